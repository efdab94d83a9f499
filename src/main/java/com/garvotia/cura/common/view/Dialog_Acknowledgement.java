/*
 * Shows a modal acknowledgement dialog whose confirm button stays disabled until the user ticks a
 * checkbox, then reports the choice to the host activity through Dialog_AcknowledgementListener.
 * newInstance packs the calling tag, the text and the cancel flag into the arguments bundle, and
 * onCreateDialog reads them back, builds the view and wires the button, checkbox and back-key
 * handlers. canCancel decides whether a decline button is offered and what the back key does;
 * touching outside or pressing back never simply closes the dialog.
 */
package com.garvotia.cura.common.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garvotia.hopes.cura.view.MobiDialog;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class Dialog_Acknowledgement extends MobiDialog {
    public static final String TAG = "Dialog_Acknowledgement";

    public String callingFragmentTag = "";
    public boolean canCancel = false;
    public String content = "";


    ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance
    DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();


    TextView txtAcknowledgementDetail = null;
    Button positiveButton = null;

    /**
     * Values travel in the arguments bundle, and onCreateDialog reads them only from
     * getArguments(), so instances should be created through this method.
     */
    public static Dialog_Acknowledgement newInstance(String callingFragmentTag, String content, boolean canCancel) {
        Dialog_Acknowledgement dialog_acknowledgement = new Dialog_Acknowledgement();
        Bundle args = new Bundle();
        args.putString("callingFragmentTag", callingFragmentTag);
        args.putString("content", content);
        args.putBoolean("canCancel", canCancel);
        dialog_acknowledgement.setArguments(args);
        return dialog_acknowledgement;
    }

    /**
     * The host activity implements this; the positive callback fires only with the checkbox
     * ticked, and the negative one only from the decline button, which is visible only when
     * canCancel is true.
     */
    public interface Dialog_AcknowledgementListener {
        void onAcknowledgementDialogPositiveDone();

        void onAcknowledgementDialogNegativeDone();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        callingFragmentTag = getArguments().getString("callingFragmentTag");
        content = getArguments().getString("content");
        canCancel = getArguments().getBoolean("canCancel", false);

        // A host activity that does not implement the interface makes this cast throw
        // ClassCastException; a null activity gives a null listener, which both click handlers
        // check before calling it.
        final Dialog_AcknowledgementListener mListener = (Dialog_AcknowledgementListener) getLifecycleActivity();
        Context contextThemeWrapper = new ContextThemeWrapper(getLifecycleActivity(), android.R.style.Theme_Holo_Light);
        LayoutInflater localInflater = (LayoutInflater) contextThemeWrapper.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        View layout = localInflater.inflate(R.layout.dialog_generalacknowledgement, null);
        positiveButton = (Button) layout.findViewById(R.id.btnPositive);
        Button negativeButton = (Button) layout.findViewById(R.id.btnNegative);
        // The checkbox handler below is the only place that enables this button.
        positiveButton.setEnabled(false);
        if(canCancel == false) {
            negativeButton.setVisibility(View.GONE);
        }

        txtAcknowledgementDetail = (TextView) layout.findViewById(R.id.txtAcknowledgementDetail);
        txtAcknowledgementDetail.setText(content);
        final CheckBox chkAcknowledgement = (CheckBox) layout.findViewById(R.id.chkAcknowledgement);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getLifecycleActivity(), AlertDialog.THEME_HOLO_LIGHT);
        alertDialogBuilder.setTitle("Acknowledgement");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setView(layout).setCancelable(false);


        final AlertDialog alertDialog = alertDialogBuilder.create();
        // With the builder's setCancelable(false), only the buttons close the dialog, or the back
        // key when canCancel is false, which finishes the whole activity.
        alertDialog.setCanceledOnTouchOutside(false);

        if(canCancel == false) {
            // Back key closes the activity when the dialog cannot be cancelled
            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    // Acting only on ACTION_UP finishes the activity once per press rather than on
                    // both the down and up events; returning false leaves the event unconsumed.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            getLifecycleActivity().finish();
                        }
                    }
                    return false;
                }
            });
        }



        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is enabled only while the box is ticked, so this is a second guard;
                // if it is reached unticked, an info dialog asks the user to tick it and this
                // dialog stays open.
                if(chkAcknowledgement.isChecked()) {
                    if (mListener != null) {
                        mListener.onAcknowledgementDialogPositiveDone();
                    }
                    alertDialog.dismiss();
                }
                else
                {
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Please select the acknowledgement checkbox and try again.", "OK", "OK");
                }
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onAcknowledgementDialogNegativeDone();
                }
                alertDialog.dismiss();
            }
        });

        chkAcknowledgement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the checkbox state onto the confirm button on every click, so unticking
                // disables it again.
                if(chkAcknowledgement.isChecked()) {
                    positiveButton.setEnabled(true);
                }
                else
                {
                    positiveButton.setEnabled(false);
                }

            }
        });

        return alertDialog;
    }

}
