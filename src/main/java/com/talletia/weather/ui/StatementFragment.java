package com.talletia.weather.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.talletia.weather.R;
import com.talletia.weather.provider.settings.WeatherSettings;

/**
 * The first-run statement. Until it is accepted nothing locates or updates in the background;
 * the answer goes to the host activity, which must be a Listener.
 */
public class StatementFragment extends DialogFragment {

    private static final String TAG = "StatementFragment";

    public interface Listener {
        void onAccept();

        void onReject();
    }

    /**
     * True when the statement was accepted before; otherwise shows it and returns false.
     */
    public static boolean hasAcceptStatement(FragmentActivity activity) {
        // Only an acceptance is stored. Rejecting leaves this false, so the statement shows again
        // next time.
        if (WeatherSettings.getInstance().hasAccepted()) {
            return true;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        // Not shown after the state is saved, where show() would throw, nor a second time while
        // one is already added under TAG. Either way, the result is false.
        if (!fm.isStateSaved() && fm.findFragmentByTag(TAG) == null) {
            new StatementFragment().show(fm, TAG);
        }
        return false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Neither Back nor outside taps close it, so one of the buttons must be chosen.
        setCancelable(false);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.statement_title)
                .setMessage(R.string.statement_message)
                .setPositiveButton(R.string.statement_accept, (dialog, which) -> {
                    // Both flags are stored before the host hears onAccept, so the host already
                    // sees the statement as accepted.
                    WeatherSettings.getInstance().setAccepted(true);
                    WeatherSettings.getInstance().setShown(true);
                    ((Listener) requireActivity()).onAccept();
                })
                .setNegativeButton(R.string.statement_reject,
                        (dialog, which) -> ((Listener) requireActivity()).onReject())
                .create();
    }
}
