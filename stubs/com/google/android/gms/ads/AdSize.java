/*
 * Stand-in for the Google Mobile Ads SDK (not served here): a banner size in dp.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    private static final int BANNER_HEIGHT_DP = 50;

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    /**
     * Width is ignored here, while the SDK's height depends on it.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(BANNER_HEIGHT_DP);
    }

    public int getHeight() {
        return height;
    }
}
