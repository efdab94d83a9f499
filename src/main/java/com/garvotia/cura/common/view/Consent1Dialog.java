/*
 * Shows a modal Yes/No consent prompt and reports the answer, tagged with the caller's action id,
 * to a Consent1DialogListener. The listener is taken from the static callingListener, set by the
 * listener-taking newInstance, or when that is null from the fragment found by CallingFragmentTag.
 * onCreateDialog resolves it once, and onDestroy clears the static only if it still holds this
 * instance's listener.
 */
package com.garvotia.cura.common.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garvotia.hopes.cura.view.MobiDialog;
import androidx.fragment.app.Fragment;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;

public class Consent1Dialog extends MobiDialog
{
    public static final String TAG = "Consent1Dialog";
    String mCallingFragmentTag;
    String mActionID;
    /**
     * Static because a live listener object cannot be put into the argument Bundle; it is shared
     * by all instances, so the latest newInstance call wins.
     */
    static Consent1DialogListener callingListener = null;
    Consent1DialogListener mDirectListener;
    public static Consent1Dialog newInstance(String callingFragmentTag, String actionID)
    {
        Consent1Dialog tmpFrag = new Consent1Dialog();
        Bundle args = new Bundle();
        args.putString("CallingFragmentTag", callingFragmentTag);
        // Clears any listener left by an earlier dialog, so the tag lookup in onCreateDialog is
        // used instead.
        callingListener = null;
        args.putString("ActionID", actionID);
        tmpFrag.setArguments(args);
        return tmpFrag;
    }
    public static Consent1Dialog newInstance(Consent1DialogListener listener, String actionID)
    {
        Consent1Dialog tmpFrag = new Consent1Dialog();
        Bundle args = new Bundle();
        callingListener = listener;
        args.putString("ActionID", actionID);
        tmpFrag.setArguments(args);
        return tmpFrag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        mCallingFragmentTag = getArguments().getString("CallingFragmentTag");
        mActionID = getArguments().getString("ActionID");
        Consent1DialogListener listener = callingListener;
        // Remembers which static listener this instance took, so onDestroy clears only its own.
        mDirectListener = callingListener;
        if (callingListener == null)
            listener = GetListener(mCallingFragmentTag);

        final Consent1DialogListener mListener = listener;
        LayoutInflater inflater;
        Context mContext;

        mContext = new ContextThemeWrapper(getLifecycleActivity(), android.R.style.Theme_Holo_Light);
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View mView = inflater.inflate(R.layout.dialog_custom,null);
        TextView txtMessage = (TextView)mView.findViewById(R.id.txtMessage);
        Button btnPositive = (Button)mView.findViewById(R.id.btnPositive);
        Button btnNegative = (Button)mView.findViewById(R.id.btnNegative);

        // The message is always the photo-taking consent text, whatever the action id;
        // LinkMovementMethod makes links in it tappable.
        txtMessage.setText(getString(R.string.consent_photo_taking));
        txtMessage.setMovementMethod(LinkMovementMethod.getInstance());


        btnPositive.setText("Yes");
        btnNegative.setText("No");


        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("Consent");
        // Not cancelable, and outside taps are ignored, so the dialog closes only through Yes or
        // No.
        builder.setView(mView).setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);


        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the callback, so a listener that opens another screen
                // does not stack on top of it.
                alertDialog.dismiss();
                if (mListener != null)
                    mListener.onConsent1DialogPositive(mActionID);
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (mListener != null)
                    mListener.onConsent1DialogNegative(mActionID);
            }
        });

        return alertDialog;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // A newer dialog may have replaced the static listener since this one was created; that
        // newer listener is left in place.
        if (callingListener == mDirectListener)
            callingListener = null;
        mDirectListener = null;
    }

    /**
     * Returns null when no fragment has the tag, when the fragment does not implement the
     * interface (the ClassCastException is swallowed), or on any other failure.
     */
    public Consent1DialogListener GetListener(String callingFragmentTag)
    {

        try
        {
            Fragment callingFragment = AppUtils.getFragmentFromList(getLifecycleActivity().getSupportFragmentManager(), callingFragmentTag);
            if (callingFragment != null) {
                return (Consent1DialogListener)callingFragment;
            }
        }
        catch (Exception ex)
        { }
        return null;
    }

    public interface Consent1DialogListener {
        void onConsent1DialogPositive(String actionID);
        void onConsent1DialogNegative(String actionID);
    }


}
