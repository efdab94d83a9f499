/*
 * Builds an indeterminate ProgressDialog that shows the message from the arguments. The back
 * button and outside taps are both blocked, so only code can remove it.
 */
package com.garvotia.hopes.cura.view.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A spinner with a message that the user cannot dismiss; AppUtils.showProgressDialog shows it and
 * AppUtils.dismissProgressDialog takes it away.
 */
public class ProgressDialogFragment extends DialogFragment {

    public static ProgressDialogFragment newInstance(String message) {
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        progressDialogFragment.setArguments(args);
        // This is set on the fragment before it is shown, which blocks the back button. Outside
        // taps are blocked separately on the dialog itself.
        progressDialogFragment.setCancelable(false);
        return progressDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getArguments().getString("message"));
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
