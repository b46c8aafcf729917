/*
 * Stand-in for the Google Mobile Ads SDK (not served here): a banner size in dp.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    private static final int BANNER_HEIGHT_DP = 50;

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, BANNER_HEIGHT_DP);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
