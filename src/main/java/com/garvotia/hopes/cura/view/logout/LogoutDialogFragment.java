/*
 * Shows a non-cancelable 'Logging out..' progress dialog with no buttons. It sends the logout
 * request as soon as its view is created and closes itself when the web service answers or fails.
 * Creating the view also clears the session, so showing this fragment is itself the logout action.
 */
package com.garvotia.hopes.cura.view.logout;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.garvotia.hopes.cura.view.MobiDialog;

import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.request.RequestLogout;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class LogoutDialogFragment extends MobiDialog implements WebServiceInterface {

    private static String TAG = LogoutDialogFragment.class.getSimpleName();
    public static LogoutDialogFragment newInstance() {
        return new LogoutDialogFragment();
    }

    int actionId;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {



        // Keeps the soft keyboard hidden; getDialog() must already return the progress dialog from
        // onCreateDialog at this point.
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams
                        .SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // RequestLogout is built before clearSession runs on the next line, so it is made from the
        // state that exists before the session is cleared.
        WebService.doLogout(2, LogoutDialogFragment.this, new RequestLogout(getDialog().getContext()));
        AppUtils.clearSession(getLifecycleActivity());

        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState){
        ProgressDialog pd = new ProgressDialog(getLifecycleActivity());
        pd.setMessage("Logging out..");
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        // Returning true for the back key consumes it, so back never closes the dialog while the
        // request is pending; other keys go on to default handling.
        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // consume the back key
                if (i == KeyEvent.KEYCODE_BACK)
                    return true;
                return false;
            }
        });
        return pd;
    }

    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =(InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    @Override
    public void onResponse(ResponseStatus status, SoapObject response, SoapPrimitive jsonString, String responseFor, int callId) {
        // Skips the dismiss when the fragment is no longer attached, for example when the reply
        // arrives after the activity has gone; onError uses the same guard.
        if (!isAdded()) {
            return;
        }
        Logger.showFilteredLog(TAG, "on Response received");
        //hide dialog here
        dismiss();

    }

    @Override
    public void onError(int callId, MobiException errorDetails) {
        if (!isAdded()) {
            return;
        }
        dismiss();
    }

    @Override
    public void onParse(int requestId, Response response) {

    }
}
