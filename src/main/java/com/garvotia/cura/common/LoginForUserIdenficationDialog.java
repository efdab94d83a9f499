/*
 * Asks for a username and password, checks them through WSHLogin, and on success passes the typed
 * credentials and the login response to a static listener. onCreate reads the arguments.
 * onCreateDialog builds the view, optionally locking the prefilled username. The positive button
 * starts validateLogin behind a spinner. The IWSHLogin callbacks hide the spinner, and on success
 * they notify the listener and close the dialog. The edit-text and alertDialog fields link dialog
 * construction to those callbacks.
 */
package com.garvotia.cura.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.garvotia.hopes.cura.view.MobiDialog;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLogin;

public class LoginForUserIdenficationDialog extends MobiDialog  implements WSHLogin.IWSHLogin {
    public static String TAG = "LoginForUserIdenficationDialog";
    int mActionID;

    private static final String EXTRA_DEFAULTUSERNAME = "EXTRA_DEFAULTUSERNAME";
    private static final String EXTRA_CANCHANGEUSERNAME = "EXTRA_CANCHANGEUSERNAME";
    String mDefaultUsername;
    boolean mCanEditUsername;

    public interface LoginForUserIdentificationListener{
        void onLoginForUserIdentificationAction(int actionId, String userName, String password, ResponseLoginUser responseLoginUser);

    }
    /**
     * Static, so it is shared by every instance and is never set in this class; when it is null, a
     * successful login only closes the dialog.
     */
    public static com.garvotia.cura.common.LoginForUserIdenficationDialog.LoginForUserIdentificationListener mListener;


    public static LoginForUserIdenficationDialog newInstance(int actionId, String defaultUsername, boolean canEditUsername) {
        LoginForUserIdenficationDialog newFragment = new LoginForUserIdenficationDialog();
        Bundle args = new Bundle();
        args.putInt("actionId", actionId);
        args.putString(EXTRA_DEFAULTUSERNAME, defaultUsername);
        args.putBoolean(EXTRA_CANCHANGEUSERNAME, canEditUsername);
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so the values are ready before onCreateDialog fills the username field.
        this.mDefaultUsername = getArguments().getString(EXTRA_DEFAULTUSERNAME);
        this.mActionID =  getArguments().getInt("actionId");
        this.mCanEditUsername = getArguments().getBoolean(EXTRA_CANCHANGEUSERNAME);
    }

    AlertDialog alertDialog;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        LayoutInflater inflater = (LayoutInflater)getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_loginforuseridentification, null);

        Button btnPositive = layout.findViewById(R.id.btnPositive);
        Button btnNegative = layout.findViewById(R.id.btnNegative);
        // Kept as fields because the success callback reads the entered values again.
        edtUserName = layout.findViewById(R.id.edtUserName);
        edtPassword = layout.findViewById(R.id.edtPassword);

        edtUserName.setText(mDefaultUsername);
        // A locked username is still read from the disabled field and sent with the login.
        if(!mCanEditUsername){
            edtUserName.setEnabled(false);
        }

        edtUserName.clearFocus();
        edtPassword.clearFocus();


        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userName = CommonFunctions.getEditTextValue(edtUserName);
                String password = CommonFunctions.getEditTextValue(edtPassword);

                callWSLogin(userName, password);
            }
        });
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog();
            }
        });
        builder.setView(layout);
        // Kept so closeDialog can dismiss the AlertDialog itself.
        alertDialog = builder.create();

        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams wl = alertDialog.getWindow().getAttributes();
        wl.gravity = Gravity.CENTER;
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        return alertDialog;
    }

    private void closeDialog(){
        if(alertDialog!=null)
            alertDialog.dismiss();
    }


    EditText edtUserName;
    EditText edtPassword;

    void callWSLogin(String userName, String password){
        if(!this.isAdded())
            return;

        showProgress();
        // The last argument is the invalid-password message string, handed to WSHLogin along with
        // the credentials.
        WSHLogin.getInstance().validateLogin(getLifecycleActivity(),
                this, userName, password, getString(R.string.message_invalidpassword));

    }

    Dialog progressDialog;
    public void showProgress(){
        // Created lazily once and reused, so repeated attempts show the same spinner.
        if(progressDialog == null)
            progressDialog =  CommonUIFunctions.getSimpleSpinnerDialog(getLifecycleActivity());
        if(progressDialog!=null)
            progressDialog.show();
    }

    public void hideProgress(){
        if(progressDialog!=null)
            progressDialog.dismiss();
    }

    @Override
    public void onDestroyView() {
        // Dismisses the spinner here so it does not outlive the dialog's view.
        hideProgress();
        super.onDestroyView();
    }



    @Override
    public void IWSHLoginFailed(){
        if(!this.isAdded())
            return;

        // On failure only the spinner is hidden, and the dialog stays open for another attempt.
        hideProgress();
    }

    @Override
    public void IWSHLoginSuccess(){

    }

    @Override
    public void IWSHLoginSuccess(ResponseLoginUser responseLoginUser) {
        if(!this.isAdded())
            return;

        hideProgress();
        if(mListener != null)
        {
            // Credentials are read from the fields at callback time, so the listener gets whatever
            // the fields hold then.
            String userName = CommonFunctions.getEditTextValue(edtUserName);
            String password = CommonFunctions.getEditTextValue(edtPassword);
            mListener.onLoginForUserIdentificationAction(mActionID, userName, password, responseLoginUser);
        }

        // Closes even when no listener is set.
        closeDialog();
    }
}
