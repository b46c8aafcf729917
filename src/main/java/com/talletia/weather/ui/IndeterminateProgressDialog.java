/*
 * Shows a spinner dialog that cannot be cancelled, as a platform DialogFragment, and delays
 * dismissAllowingStateLoss until the requested minimum time has passed since show. Title and
 * message travel in the arguments bundle. The minimum and the start time are plain fields set by
 * show.
 */
package com.talletia.weather.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A spinner that cannot be cancelled and, once shown, stays at least the given time, so a quick
 * answer does not make it flash.
 */
@SuppressWarnings("deprecation")
public class IndeterminateProgressDialog extends DialogFragment {

    private static final String TAG = "IndeterminateProgressDialog";
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mMinShowMillis;
    /**
     * Taken from uptimeMillis, which changes to the wall clock do not move.
     */
    private long mShownAt;

    public static IndeterminateProgressDialog show(FragmentManager fragmentManager, CharSequence title,
                                                   CharSequence message, long minShowMillis) {
        IndeterminateProgressDialog dialog = new IndeterminateProgressDialog();
        Bundle args = new Bundle();
        args.putCharSequence(ARG_TITLE, title);
        args.putCharSequence(ARG_MESSAGE, message);
        dialog.setArguments(args);
        dialog.mMinShowMillis = minShowMillis;
        dialog.mShownAt = SystemClock.uptimeMillis();
        // Back and taps outside cannot close it; only the dismiss path ends it.
        dialog.setCancelable(false);
        dialog.show(fragmentManager, TAG);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setTitle(getArguments().getCharSequence(ARG_TITLE));
        dialog.setMessage(getArguments().getCharSequence(ARG_MESSAGE));
        return dialog;
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Example: shown at 1,000 with a 500 ms minimum and dismissed at 1,200 gives 300, so the
        // real dismiss runs 300 ms later. Dismissed at 1,600 it gives -100, and the dialog closes
        // at once.
        long left = mShownAt + mMinShowMillis - SystemClock.uptimeMillis();
        if (left > 0) {
            mHandler.postDelayed(super::dismissAllowingStateLoss, left);
        } else {
            super.dismissAllowingStateLoss();
        }
    }
}
