/*
 * Declares a callback that is told when a fragment attaches.
 */
package com.talletia.weather.ui.common;

import androidx.fragment.app.Fragment;

public interface FragmentDisplayManager {
    void onFragmentAttached(Fragment fragment);
}
