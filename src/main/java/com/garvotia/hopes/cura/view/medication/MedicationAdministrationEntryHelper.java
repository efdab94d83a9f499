/*
 * Builds a sign-in dialog whose positive button posts the typed user name and password, together
 * with the current token, to the endorsement login call. When the reply succeeds and its
 * AuthenticationStatus is true, the dialog closes and the fragment's
 * saveData_ResidentWishToTakeWorkFlow is called with false and the signed-in user's ID. Any other
 * reply, or a failed call, leaves the dialog open with an invalid-password error on the password
 * field.
 */
package com.garvotia.hopes.cura.view.medication;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseBasic;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The witness a controlled or witnessed medicine needs: a second member of staff signs in, and
 * the administration is saved again with that staff member as witness.
 */
public class MedicationAdministrationEntryHelper {

    /**
     * The fragment passed in is the one whose save resumes after a successful sign-in. The
     * listeners keep a reference to it until the dialog goes away.
     */
    public static void loadAuthorizationWitnessDialog(final Context context, final MedicationAdministrationEntryFragment fragment) {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_loginforacknowledgement, null);
        final EditText edtUserName = layout.findViewById(R.id.edtUserName);
        final EditText edtPassword = layout.findViewById(R.id.edtPassword);
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle("Witnessed By").setView(layout).create();
        // An outside tap does not close the dialog; only the buttons, or the back key, do.
        dialog.setCanceledOnTouchOutside(false);
        ((Button) layout.findViewById(R.id.btnNegative)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((Button) layout.findViewById(R.id.btnPositive)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each key is written once on a fresh object, so accumulate stores it just as put
                // would.
                JSONObject request = new JSONObject();
                try {
                    request.accumulate("TokenID", SharedPreferenceUtils.getTokenId(context));
                    request.accumulate("ClientTypeID", "1");
                    request.accumulate("UserName", CommonFunctions.getEditTextValue(edtUserName));
                    request.accumulate("Password", CommonFunctions.getEditTextValue(edtPassword));
                } catch (JSONException e) {
                    // If building the JSON fails, the tap is dropped silently and the dialog stays
                    // open for another try.
                    return;
                }
                JSONWebService.doLoginForEndorsement(108, context, new JSONWebServiceInterface() {
                    @Override
                    public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
                        ResponseBasic.ResponseEndorsementLoginContainer container = new Gson().fromJson(response, ResponseBasic.ResponseEndorsementLoginContainer.class);
                        // A missing Status or Result counts as failure, the same as a false
                        // AuthenticationStatus.
                        if (container != null && container.Status != null && container.Status.isSuccess() && container.Result != null
                                && CommonFunctions.isTrue(container.Result.AuthenticationStatus)) {
                            dialog.dismiss();
                            // The fragment may have been removed while the login call ran, so the
                            // save runs only if it is still added; the dialog is dismissed in
                            // either case.
                            if (fragment.isAdded()) fragment.saveData_ResidentWishToTakeWorkFlow(false, container.Result.UserID);
                        } else {
                            // The same message appears whether the credentials were wrong or the
                            // reply could not be read.
                            edtPassword.setError(context.getString(R.string.message_invalidpassword));
                        }
                    }

                    @Override
                    public void onJSONError(ResponseStatus status, int requestCode, MobiException exception) {
                        // A transport failure is shown the same way as wrong credentials, and the
                        // user can submit again.
                        edtPassword.setError(context.getString(R.string.message_invalidpassword));
                    }

                    @Override
                    public void onJSONParse(int requestCode, Response response) {
                    }
                }, request.toString());
            }
        });
        dialog.show();
    }
}
