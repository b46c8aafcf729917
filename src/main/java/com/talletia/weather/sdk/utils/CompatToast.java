package com.talletia.weather.sdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

public class CompatToast extends Toast {

    /**
     * Construct an empty Toast object.  You must call {@link #setView} before you
     * can call {@link #show}.
     *
     * @param context The context to use.  Usually your {@link Application}
     *                or {@link Activity} object.
     */
    public CompatToast(Context context) {
        super(context);
    }

    /**
     * Throws Resources.NotFoundException when resId does not exist.
     */
    public static Toast makeText(Context context,
                                 int resId, int duration)
            throws Resources.NotFoundException {
        return makeText(context, context.getResources().getText(resId), duration);
    }

    public static Toast makeText(Context context, CharSequence text,
                                 int duration) {
        // Returns a plain Toast, not a CompatToast instance.
        return Toast.makeText(context, text, duration);
    }

}
