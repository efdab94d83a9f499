package com.garvotia.hopes.cura.view.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.CommonFunctions;

/**
 * Tells the user that a feature is not available yet: the message, with the detail under it when
 * there is one, and one button. A hosting activity that implements CommingSoonDialogListener hears
 * when the button is pressed.
 */
public class CommingSoonDialogFragment extends DialogFragment {

    public static final String TAG = "CommingSoonDialogFragment";

    public interface CommingSoonDialogListener {
        public void onOKAction(String action);
    }

    public static CommingSoonDialogFragment newInstance(String title, String message, String messageDetails, String buttonText) {
        CommingSoonDialogFragment fragment = new CommingSoonDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("messageDetails", messageDetails);
        args.putString("buttonText", buttonText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        String message = CommonFunctions.convertToString(getArguments().getString("message"));
        String messageDetails = getArguments().getString("messageDetails");
        String buttonText = getArguments().getString("buttonText");
        // The detail is left out when it only repeats the message.
        if (!CommonFunctions.isNullOrEmpty(messageDetails) && !messageDetails.equals(message)) {
            message = message + "\n\n" + messageDetails;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        if (!CommonFunctions.isNullOrEmpty(title)) builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(CommonFunctions.isNullOrEmpty(buttonText) ? "OK" : buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getActivity() instanceof CommingSoonDialogListener) {
                    ((CommingSoonDialogListener) getActivity()).onOKAction(TAG);
                }
            }
        });
        return builder.create();
    }
}
