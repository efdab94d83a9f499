/*
 * Asks the user to confirm logout in a dialog that neither back nor an outside touch can cancel.
 * Confirming leaves kin mode if it is active, then clears the external cache and the session and
 * sends a logout request with id 2, dismissing the dialog whatever the outcome. The cancel button
 * only dismisses. The WebServiceInterface callbacks have empty bodies, so the reply to the logout
 * call is not acted on here.
 */
package com.garvotia.hopes.cura.view.logout;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.garvotia.hopes.cura.view.MobiDialog;

import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.KinModeHelper;
import com.garvotia.cura.common.view.AccessabilityHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.RequestLogout;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class LogoutConfirmationDialogFragment extends MobiDialog implements WebServiceInterface {

    private static final String TAG = "LogoutConfirmationDialogFragment";

    public static LogoutConfirmationDialogFragment newInstance() {
        return new LogoutConfirmationDialogFragment();
    }

    CheckBox chkClearDataCache;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService(getLifecycleActivity().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_logout, null);

        ImageView ivClearCacheInfo = (ImageView) view.findViewById(R.id.ivClearCacheInfo);
        chkClearDataCache = (CheckBox) view.findViewById(R.id.chkClearDataCache);
        Button btnPositive = (Button) view.findViewById(R.id.btnPositive);

        Button btnNegative = (Button) view.findViewById(R.id.btnNegative);

        // Attaches the helper's detail-message behavior to the info icon beside the clear-cache
        // checkbox, using the activity's fragment manager.
        new AccessabilityHelper().initImageViewDetailMessage(ivClearCacheInfo, getLifecycleActivity().getSupportFragmentManager());

        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());

        builder.setView(view)
                .setCancelable(false);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Kin mode is exited before logout() runs; outside kin mode this step is skipped.
                if(KinModeHelper.isAppInKinMode()){
                    KinModeHelper.exitKinMode();
                }
                logout();
                alertDialog.dismiss();
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        return alertDialog;
    }

    /**
     * Clears local state first and then sends the request. Any exception from these steps is
     * passed to ExceptionHelper and goes no further, so the click handler always goes on to
     * dismiss. RequestLogout is built from the application context rather than from the activity.
     */
    private void logout() {
        try {
            AppUtils.clearExternalCache();
            AppUtils.clearSession(getLifecycleActivity());
            WebService.doLogout(2, this, new RequestLogout(MobiApplication.getAppContext()));
        } catch (Exception e) {
            ExceptionHelper.HandleException(e);
        }
    }

    @Override
    public void onResponse(ResponseStatus responseStatus, SoapObject responseTable, SoapPrimitive soapPrimitive, String jsonString, int requestId) {

    }

    @Override
    public void onError(int requestId, MobiException error) {

    }

    @Override
    public void onParse(int requestId, Response response) {

    }
}
