/*
 * Shows a password-change dialog that cannot be cancelled. It checks the inputs locally and then
 * passes them to the host activity, which must implement LoginDialogFragment.DialogListener.
 * onCreateDialog builds the view, prefills the user name and wires two buttons. Change runs
 * validChaeck, which uses comparePasswords and isValidPassword, then sends the stored user id and
 * new password to the host with action id -1. Cancel clears the session and sends a logout
 * request. Both paths end in hideDialog, and because the web service callbacks are empty, the
 * logout outcome is not acted on here.
 */
package com.garvotia.hopes.cura.view.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.garvotia.hopes.cura.view.MobiDialog;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.RequestLogout;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ChangePasswordDialogFragment extends MobiDialog implements WebServiceInterface {


    /**
     * Views bound in onCreateDialog; they are null until that has run, so validChaeck dereferences
     * them only after the dialog is built.
     */
    Button btnChange ;
    public EditText  edtUserName ;
    public EditText  edtNewPassword ;
    public EditText edtConfirmPassword ;
    Button btnCancel;

    /**
     * Host callback contract: onLoginAction receives an action id with a user name and password,
     * and onCancelAction receives only an action id.
     */
    public interface DialogListener {
        void onLoginAction(int actionId, String userName, String passWord);
        void onCancelAction(int actionId);
    }

    /**
     * Title and action id go into the arguments bundle so the framework can recreate the fragment
     * with them; the action id is not read anywhere else in this class.
     */
    public static ChangePasswordDialogFragment newInstance(int actionId) {
        ChangePasswordDialogFragment frag = new ChangePasswordDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", "Chnage Password");
        args.putInt("actionId", actionId);
        frag.setArguments(args);
        return frag;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the soft keyboard closed when the dialog first appears, even though the view holds
        // text fields.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        getArguments().getString("title");
        // The host activity is cast to the login dialog's listener type, so a host that does not
        // implement it makes this line throw ClassCastException.
        final LoginDialogFragment.DialogListener mListener = (LoginDialogFragment.DialogListener) getLifecycleActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_change_password, null);
        btnChange = (Button) view.findViewById(R.id.btnChange);
        edtUserName = (EditText) view.findViewById(R.id.edtUserName);
        edtNewPassword = (EditText) view.findViewById(R.id.edtNewPassword);
        edtConfirmPassword = (EditText) view.findViewById(R.id.edtConfirmNewPassword);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        // The user name field is filled from the last login only for display.
        String loggedInUserName = SharedPreferenceUtils.getLastLoginUserName(getLifecycleActivity());
        edtUserName.setText(loggedInUserName);


        builder.setView(view);
        // Cancel protection is set on both the fragment and the built dialog, and outside touches
        // are ignored, so the two buttons are the only way out.
        setCancelable(false);
		AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              if(validChaeck())
              {
                  // The name sent comes from the stored user details, not from the edit text, so
                  // editing the user name field does not change what is sent.
                  String userName = SharedPreferenceUtils.getUserDetails(getLifecycleActivity()).getUserId();
                  String pasword =  CommonFunctions.getEditTextValue( edtNewPassword);
                  if (mListener != null) {
                      // Removing the listener before calling the host stops a second tap from
                      // sending the change twice while the dismissal is still pending. Without a
                      // listener nothing happens and the dialog stays open.
                      btnChange.setOnClickListener(null);
                      mListener.onLoginAction(-1, userName, pasword);
                      hideDialog();
                  }
              }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session is cleared before the dialog closes, so cancelling a password change
                // also logs the user out.
                logout();
                hideDialog();

            }
        });
        Window window = alertDialog.getWindow();
		//Put dialog in center
		android.view.WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
		// Centres the dialog and sizes the window to its content rather than to the full screen.
		lp.gravity = Gravity.CENTER;

		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
        return alertDialog;
    }

    /**
     * Posts the dismissal to the current thread's looper so it runs after the click handler has
     * returned; an exception while posting is swallowed and leaves the dialog open.
     */
    void hideDialog() {
        try {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ChangePasswordDialogFragment.this.getDialog().dismiss();
                }
            });
        }
        catch (Exception ex) {

        }
    }


    /**
     * Checks run in this order and stop at the first failure with a toast: empty user name, empty
     * new password, empty confirmation, mismatch, then strength. For example, "abc" entered twice
     * passes the match test but fails because it is shorter than 6. "Pass1!" passes: it has six
     * characters, an uppercase letter, a digit and a special character.
     */
    public boolean validChaeck(){
        if("".equals(edtUserName.getText().toString())){
            AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(), getString(R.string.label_checkUserName));
            return  false;
        }else if("".equals(edtNewPassword.getText().toString())){
            AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(), getString(R.string.label_checkNewPassword));
            return  false;
        }else if("".equals(edtConfirmPassword.getText().toString())){
            AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(), getString(R.string.label_checkconfirmNewPassword));
            return  false;
        }else if(!comparePasswords(edtNewPassword.getText().toString(),edtConfirmPassword.getText().toString())){
            Log.d("edt", "con passwords do not match");
            AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(), getString(R.string.label_passwordsNotSame));
            return  false;
        }
        else if (edtNewPassword.getText().toString().length() <6 || !isValidPassword(edtNewPassword.getText().toString())){
            AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(), getString(R.string.hint_password_constraint));
            return  false;
        }

        return true;
    }

    // Requires a digit, an uppercase letter, a special character and no whitespace.
    public static boolean isValidPassword(final String password) {

        // The pattern accepts four characters, so the six-character minimum comes only from
        // validChaeck. Only @#$%^&+=!* count as special, so "Pass1?" fails. The pattern is
        // compiled again on every call.
        Pattern pattern;
        Matcher matcher;

        final String PASSWORD_PATTERN =
                "^(?=.*[0-9])(?=.*[A-Z])(?=.*[@#$%^&+=!*])(?=\\S+$).{4,}$";

        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);

        return matcher.matches();

    }

    /**
     * Exact, case-sensitive comparison, so "Abc" and "abc" differ; a null first argument throws
     * NullPointerException.
     */
    public static boolean comparePasswords(String pass,String conPass) {
      if(pass.equals(conPass ))
          return  true;
      else
          return  false;

    }
    /**
     * Clears the local session first, so it is gone even if the request cannot be sent. The logout
     * request uses action id 2 with this fragment as callback, and any exception goes to
     * ExceptionHelper.
     */
    private void logout() {
        try {
            AppUtils.clearSession(getLifecycleActivity());
            RequestLogout requestLogout = new RequestLogout(MobiApplication.getAppContext());

            WebService.doLogout(2, this, requestLogout);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }


    /**
     * All three callbacks are empty, so neither logout success nor logout failure changes this
     * dialog.
     */
    @Override
    public void onError(int actionID, MobiException error) {

    }
    @Override
    public void onParse(int actionID, Response response) {

    }
    @Override
    public void onResponse(ResponseStatus status, SoapObject request, SoapPrimitive response, String rawResponse, int actionID) {

    }

}
