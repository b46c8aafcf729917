package com.talletia.weather.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

/**
 * A blurred copy of a background picture: scaled down, then up again, which smooths it.
 */
public class FastBlur {

    private static final int SCALE = 8;

    /**
     * Null when the resource is not a bitmap.
     */
    public static BitmapDrawable getBlurBitmap(Context context, int resId, boolean filter) {
        Bitmap source = BitmapFactory.decodeResource(context.getResources(), resId);
        if (source == null) {
            return null;
        }
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / SCALE),
                Math.max(1, source.getHeight() / SCALE), filter);
        Bitmap blurred = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), filter);
        return new BitmapDrawable(context.getResources(), blurred);
    }
}
