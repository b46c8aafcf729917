/*
 * Shows a simple alert dialog built from string resource ids and reports button taps to a
 * Listener. The static show methods create the fragment, write the ids and listener straight into
 * its fields, and add it to the activity's fragment manager. onCreateDialog then reads those
 * fields to build the dialog.
 */
package com.talletia.weather.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.DialogFragment;

import com.talletia.weather.R;

public class AlertFragment extends DialogFragment {

    private static final String TAG = "AlertFragment";
    /**
     * These ids start at -1, and onCreateDialog only uses ids above zero, so any id of zero or
     * less leaves that part of the dialog out.
     */
    private int title = -1;
    private int msgId = -1;
    private int positiveId = -1;
    private int negativeId = -1;
    private AlertFragment.Listener listener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ids and the listener are not saved, so a dialog recreated from saved state is closed.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        if (title > 0)
            builder.setTitle(title);
        if (msgId > 0)
            builder.setMessage(msgId);
        if (positiveId > 0) {
            // The listener is read when the click happens, and a null listener makes the button
            // only close the dialog.
            builder.setPositiveButton(positiveId, (dialog, which) -> {
                if (listener != null) {
                    listener.onPositiveButtonClicked();
                }
            });
        }
        if (negativeId > 0) {
            builder.setNegativeButton(negativeId, (dialog, which) -> {
                if (listener != null) {
                    listener.onNegativeButtonClicked();
                }
            });
        }

        return builder.create();
    }

    public static void show(BaseActivity activity, Listener listener, int title, int msgId, int positiveId, int negativeId) {
        // This returns early once state is saved, because committing the fragment transaction
        // after that point throws IllegalStateException.
        if (activity == null || activity.getSupportFragmentManager().isStateSaved() || activity.isFinishing())
            return;
        final AlertFragment fragment = new AlertFragment();
        fragment.listener = listener;
        fragment.title = title;
        fragment.msgId = msgId;
        fragment.positiveId = positiveId;
        fragment.negativeId = negativeId;

        try {
            // The tag joins TAG and the message id, so msgId 42 gives "AlertFragment42".
            fragment.show(activity.getSupportFragmentManager(), TAG + msgId);
        } catch (IllegalStateException e) {
            Log.e(TAG, "IllegalStateException e =" + e.getMessage());
        }
    }

    /**
     * This overload supplies the alert_title_attention string as the title and leaves the
     * state-saved check to the full overload.
     */
    public static void show(BaseActivity activity, Listener listener, int msgId, int positiveId, int negativeId) {
        if (activity == null || activity.isFinishing()) return;
        show(activity, listener, R.string.alert_title_attention, msgId, positiveId, negativeId);
    }

    /**
     * Only buttons given a positive id ever call back into the listener.
     */
    public interface Listener {
        void onPositiveButtonClicked();

        void onNegativeButtonClicked();
    }
}
