/*
 * Shows a credential prompt that lets a second user authenticate for an endorsement and hands the
 * verified identity back to the fragment that opened it. onCreateDialog finds that fragment from
 * the tag argument, builds the layout and wires the buttons. The positive button sends the typed
 * credentials through JSONWebService under request id 108. onJSONResponse and onJSONError receive
 * the reply for that id, hide the spinner, and then either call the listener, show an
 * invalid-login message, or map a server error code to a message. progressDialog and mListener
 * carry state from the request step to the callback step.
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseBasic;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebServiceException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginForEndorsementDialog extends MobiDialog  implements JSONWebServiceInterface {

    /**
     * Spinner shown while the login request is in flight; each showProgress call creates a new one
     * and overwrites this reference.
     */
    Dialog progressDialog;

    /**
     * Packs the arguments that onCreateDialog reads back: actionId is passed to the listener
     * unchanged, callingFragmentTag is used to find the listener, and an empty title falls back to
     * the review-and-endorsement label.
     */
    public static LoginForEndorsementDialog newInstance(int actionID, String callingFragmentTag, String titleString){
        LoginForEndorsementDialog  frag = new LoginForEndorsementDialog();
        Bundle args = new Bundle();
        args.putString("title", titleString);
        args.putString("callingFragmentTag", callingFragmentTag);
        args.putInt("actionId", actionID);
        frag.setArguments(args);
        return frag;
    }

    int actionId;
    /**
     * Calling fragment cast to the listener type in onCreateDialog; when it is null, a response is
     * dropped and the dialog is left open.
     */
    LoginForAcknowledgmentListener mListener ;

    public interface LoginForAcknowledgmentListener{

        /**
         * The user id and names come from the authenticated account in the server reply, not from
         * the text the user typed.
         */
        public void onLoginForAcknowledgmentAction(int actionId, int endorseeUserId, String endorseeUserName, String endorseeUserDisplayName);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater,container,savedInstanceState);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Fragment callingFragment =null;
        final String callingFragmentTag = this.getArguments().getString("callingFragmentTag");
        // Tries an exact tag match first; the class-name scan below runs only when this lookup
        // finds nothing.
        callingFragment = getLifecycleActivity().getSupportFragmentManager().findFragmentByTag(callingFragmentTag);
        FragmentManager fm = getLifecycleActivity().getSupportFragmentManager();
        if(callingFragment ==null)
        {
            // No fragment under that tag; fall back to matching the class name
            for (Fragment fragment : fm.getFragments()) {
                if (fragment != null) {
                    if(fragment.getClass()!=null)
                    {
                        if(CommonFunctions.convertToString(fragment.getClass().toString()).contains(callingFragmentTag))
                        {
                            callingFragment = fragment;
                            break;
                        }
                    }
                }
            }
        }

        String dialogTitle = this.getArguments().getString("title", "");
        if(CommonFunctions.isNullOrEmpty(dialogTitle))
            dialogTitle = getLifecycleActivity().getString(R.string.label_reviewandendorsement);
        actionId = this.getArguments().getInt("actionId");
        // A null fragment leaves mListener null, which later makes onJSONResponse return early.
        mListener = (LoginForAcknowledgmentListener)callingFragment;

        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        LayoutInflater inflater = (LayoutInflater)getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_loginforacknowledgement, null);
        Button btnPositive = (Button)layout.findViewById(R.id.btnPositive);
        Button btnNegative = (Button)layout.findViewById(R.id.btnNegative);
        final EditText edtUserName = (EditText)layout.findViewById(R.id.edtUserName);
        final EditText edtPassword = (EditText)layout.findViewById(R.id.edtPassword);
        edtUserName.clearFocus();
        edtPassword.clearFocus();

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userName = CommonFunctions.getEditTextValue(edtUserName);
                String password = CommonFunctions.getEditTextValue(edtPassword);
                // Both field values go straight into the request, with no local check for empty
                // input.
                callWSEndorsementLogin(userName, password);
            }
        });
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginForEndorsementDialog.this.dismiss();
            }
        });
        builder.setView(layout);
        AlertDialog alertDialog = builder.create();
        // Touches outside the dialog are ignored, so only the negative button or a handled
        // response closes it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setTitle(dialogTitle);

        Window window = alertDialog.getWindow();
        // Centres the window and sizes it to its content instead of the default dialog width.
        WindowManager.LayoutParams wl = alertDialog.getWindow().getAttributes();
        wl.gravity = Gravity.CENTER;
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        return alertDialog;
    }




    void callWSEndorsementLogin(String userName, String password){
        // getString and getLifecycleActivity need an attached fragment, so a click after detaching
        // does nothing.
        if(!this.isAdded())
            return;
        // In offline mode the method shows a message and returns before the spinner appears, so no
        // spinner is left to hide.
        if(NetworkHelper.HasAppInOnlineMode == false)
        {
            String featureNotAvailable = getString(R.string.message_featurenotavailableinofflinemode);
            AppUtils.showInfoMessageDialog(this.getLifecycleActivity().getSupportFragmentManager(), "", featureNotAvailable, "", "OK", false);
            return;
        }

        // The spinner is shown before the request is built and is hidden only in the response or
        // error callback.
        showProgress();
        JSONObject requestJson = new JSONObject();
        try {
            // On a fresh JSONObject each key is new, so accumulate stores a plain value just as
            // put would; ClientTypeID is sent as the string "1".
            requestJson.accumulate("TokenID", SharedPreferenceUtils.getTokenId(getLifecycleActivity()));
            requestJson.accumulate("ClientTypeID", "1");
            requestJson.accumulate("UserName", userName);
            requestJson.accumulate("Password", password);
            String requestString = requestJson.toString();
            // 108 comes back as requestId in the callbacks, and they act only on that id.
            JSONWebService.doLoginForEndorsement(108, getLifecycleActivity(), this, requestString);
        }
        catch (JSONException e){
        }
    }



    public void showProgress(){
        progressDialog =  CommonUIFunctions.getSimpleSpinnerDialog(getLifecycleActivity());
        if(progressDialog!=null)
            progressDialog.show();
    }

    public void hideProgress(){
        if(progressDialog!=null)
            progressDialog.hide();
    }





    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String responseString, int requestId) {
        if(!this.isAdded()){
            // A detached dialog is closed without parsing the reply, and the listener is not
            // called.
            LoginForEndorsementDialog.this.dismiss();  //just close
            return;
        }
        // Responses for any other request id are ignored, and the spinner stays up.
        if(requestId == 108) {
            hideProgress();
            if(mListener == null)
                return;
            // The dialog is dismissed before parsing, so the listener call or the invalid-login
            // message happens after it has closed.
            LoginForEndorsementDialog.this.dismiss();
            Gson json = new Gson();
            ResponseBasic.ResponseEndorsementLoginContainer responseContainer = json.fromJson(responseString, ResponseBasic.ResponseEndorsementLoginContainer.class);
            // The reply needs both a success status and a non-null Result; otherwise the dialog is
            // already closed and nothing else is shown.
            if(responseContainer.Status.isSuccess() && responseContainer.Result != null) {

                // AuthenticationStatus is turned into a string first, so the isTrue check works on
                // its text form.
                if(CommonFunctions.isTrue(CommonFunctions.convertToString(responseContainer.Result.AuthenticationStatus)))
                {
                    String userName = CommonFunctions.convertToString(responseContainer.Result.UserName);
                    String userDisplayName = CommonFunctions.convertToString(responseContainer.Result.UserDisplayName);
                    mListener.onLoginForAcknowledgmentAction(actionId, responseContainer.Result.UserID, userName, userDisplayName);
                }
                else
                {
                    String InvalidLogin = "Invalid Username or Password. Please try again";
                    AppUtils.showInfoMessageDialog(this.getLifecycleActivity().getSupportFragmentManager(), "", InvalidLogin, "", "OK");
                }
            }
        }
    }



    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestId, MobiException exception) {
        // The spinner is hidden for every request id, before the id is checked.
        hideProgress();
        if(requestId == 108){
            // E003 is checked before the other failure codes and shows the
            // same-person-cannot-endorse message. A failure code that matches none of the branches
            // below shows nothing.
            if(!responseStatus.isSuccess() && responseStatus.getMessage().equals("E003")) {
                AppUtils.showInfoMessageDialog(this.getLifecycleActivity().getSupportFragmentManager(), "", this.getLifecycleActivity().getString(R.string.alertmessage_samepersoncannotendorse), "", "OK");
            }
            else if (!responseStatus.isSuccess()) {
                if(CommonFunctions.ifStringsSame(responseStatus.getMessage(), "E001B")){  //E001B: account is locked
                    AppUtils.showInfoMessageDialog(this.getLifecycleActivity().getSupportFragmentManager(), "", "Your account has been locked, Please seek administrator assistance", "E001B", "OK");
                }
                else if(CommonFunctions.ifStringsSame(responseStatus.getMessage(), "E001IA")){  //E001IA : Account deactivated
                    AppUtils.showInfoMessageDialog(this.getLifecycleActivity().getSupportFragmentManager(), "", "Your account has been deactivated, Please seek administrator assistance", "E001IA", "OK");
                }
                else if(CommonFunctions.ifStringsSame(responseStatus.getMessage(), "E001MD")){
                    AppUtils.showInfoMessageDialog(this.getLifecycleActivity().getSupportFragmentManager(), "", "Mobile login has been disabled for this account, Please seek administrator assistance", "E001MD", "OK");
                }
                else if(CommonFunctions.ifStringsSame(responseStatus.getMessage(), WebServiceException.ERROR_CODE_LICENSINGVALIDATIONFAILED)) {
                    AppUtils.showInfoMessageDialog(this.getLifecycleActivity().getSupportFragmentManager(), "", WebServiceException.ERROR_MESSAGE_LICENSEVALIDATIONFAILED, WebServiceException.ERROR_CODE_LICENSINGVALIDATIONFAILED, "OK");
                }
            }
            else
            {
                // Reached when the error callback arrives with a status that still reports
                // success.
                String failedErrorMessage = "Failed to complete the process. Please try again";
                AppUtils.showInfoMessageDialog(this.getLifecycleActivity().getSupportFragmentManager(), "", failedErrorMessage, "", "OK");

            }
        }
    }

    @Override
    public void onJSONParse(int requestId, Response response) {

    }
}
