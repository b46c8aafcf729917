/*
 * Fades views with their property animator. Each call cancels the running animation first, so a
 * fade-in and a fade-out never fight. A fade-out ends INVISIBLE, which keeps the view's layout
 * space.
 */
package com.talletia.weather.util;

import android.view.View;

public class AnimUtils {

    public static void fadeIn(View view, int durationMs) {
        view.animate().cancel();
        if (view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
        }
        view.animate().alpha(1f).setDuration(durationMs);
    }

    public static void fadeOut(View view, int durationMs) {
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(durationMs)
                .withEndAction(() -> view.setVisibility(View.INVISIBLE));
    }
}
