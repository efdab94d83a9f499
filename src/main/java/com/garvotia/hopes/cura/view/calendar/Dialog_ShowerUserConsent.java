/*
 * Shows a confirmation dialog for one resident, chosen by reference number, and reports the user's
 * answer back to the fragment that opened it. onCreateDialog reads the arguments, finds the
 * listener fragment, builds the dialog with its Confirm button disabled, and starts a
 * patient-record lookup under request code 4. The web-service reply arrives in onResponse, is
 * handed to ParserGetPatientRecord, and comes back through onParse. onParse fills in the name and
 * photo and only then enables Confirm. Confirm reports 1 and Cancel reports 0 through
 * Dialog_ShowerUserConsentListener.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.hopes.cura.view.MobiDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class Dialog_ShowerUserConsent extends MobiDialog implements WebServiceInterface {

    public static final String TAG = "Dialog_ShowerUserConsent";

    public String residentRefNo= "";
    public String callingFragmentTag= "";
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();

    ImageView ivUserImage = null;
    TextView txtResidentDetail = null;
    CheckBox chkResidentIdentificationConfirmation;
    CheckBox chkResidentConsentConfirmation;
    Button positiveButton = null;

    /**
     * The arguments go into a Bundle under the two keys that onCreateDialog reads back, so the
     * values are still there when the framework recreates the fragment.
     */
    public static Dialog_ShowerUserConsent newInstance(String patientReferenceNo, String callingFragmentTag) {
        Dialog_ShowerUserConsent dialog_showerUserConsent = new Dialog_ShowerUserConsent();
        Bundle args = new Bundle();
        args.putString("PatientReferenceNo", patientReferenceNo);
        args.putString("callingFragmentTag", callingFragmentTag);
        dialog_showerUserConsent.setArguments(args);
        return dialog_showerUserConsent;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        residentRefNo = getArguments().getString("PatientReferenceNo");
        callingFragmentTag = getArguments().getString("callingFragmentTag");

        Dialog_ShowerUserConsentListener mListener = null;
        FragmentManager fm = getLifecycleActivity().getSupportFragmentManager();
        // Only these two tags are recognised. With any other tag the listener stays null, and both
        // buttons just dismiss the dialog without reporting anything.
        if (callingFragmentTag.equals("ToDoListResidentListFragment")) {
            mListener = (Dialog_ShowerUserConsentListener) fm.findFragmentByTag(callingFragmentTag);
        } else if(callingFragmentTag.equals("CalendarShowerPlanUpdateFragment")) {
            Dialog_ShowerUserConsentListener t = null;
                List<Fragment> list = fm.getFragments();
                // This scans every fragment and keeps the last one whose class string contains the
                // name. A subclass or another class whose name includes that text would also
                // match, and the cast then requires it to implement the listener.
                for(Fragment temp : list) {
                    if(temp != null && temp.getClass() != null
                            && temp.getClass().toString().contains("CalendarShowerPlanUpdateFragment")    )
                        t = (Dialog_ShowerUserConsentListener) temp;
                }
            mListener = t;
        }


        // The layout is inflated through a Holo Light themed context, so its views take that theme
        // whatever the activity theme is.
        LayoutInflater adbInflater = (LayoutInflater) new ContextThemeWrapper(getLifecycleActivity(), android.R.style.Theme_Holo_Light)
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View eventLayout = adbInflater.inflate(R.layout.dialog_showeruserconsent, null);

        positiveButton = (Button) eventLayout.findViewById(R.id.btnPositive);
        Button negativeButton  = (Button) eventLayout.findViewById(R.id.btnNegative);
        // Confirm starts disabled and is enabled only by onParse after a resident has been shown.
        // If the lookup fails, only Cancel can close the dialog.
        positiveButton.setEnabled(false);

        ivUserImage = (ImageView) eventLayout.findViewById(R.id.imgResidentToConfirm);
        txtResidentDetail = (TextView) eventLayout.findViewById(R.id.txtResidentDetail);
        chkResidentIdentificationConfirmation = (CheckBox) eventLayout.findViewById(R.id.chkResidentIdentificationConfirmation);
        chkResidentConsentConfirmation = (CheckBox) eventLayout.findViewById(R.id.chkResidentConsentConfirmation);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getLifecycleActivity(), AlertDialog.THEME_HOLO_LIGHT);
        alertDialogBuilder.setTitle("Confirmation");
        alertDialogBuilder.setView(eventLayout).setCancelable(false);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        // The anonymous click listeners can capture only final or effectively final locals, and
        // mListener is assigned in branches, so a final copy is taken.
        final Dialog_ShowerUserConsentListener finalListener = mListener;

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both boxes must be ticked. Otherwise an info dialog appears and this dialog
                // stays open, with no result sent.
                if (chkResidentIdentificationConfirmation.isChecked() && chkResidentConsentConfirmation.isChecked()) {
                    if (finalListener != null)
                        finalListener.onShowerUserConsentDialogDismissed(1);
                    alertDialog.dismiss();
                } else {
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(),"", "Please select the confirmation checkbox and try again.", "OK", "OK");
                }
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalListener != null)
                    finalListener.onShowerUserConsentDialogDismissed(0);
                alertDialog.dismiss();
            }
        });

        // The request is sent before the dialog is returned. The callbacks write into the views
        // looked up above, so those lookups must come first.
        loadResidentDetail(residentRefNo);
        setLabels();
        return alertDialog;
    }

    private void setLabels() {
        chkResidentConsentConfirmation.setText(ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(), R.string.shower_cofirm_residentconsent));
        chkResidentIdentificationConfirmation.setText(ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(), R.string.shower_cofirm_residentidentification));
    }

    private void loadResidentDetail(String patientReferenceNo) {
        // The value 4 is the request code that onResponse and onParse compare against, so all
        // three places must change together.
        int webserviceCallStatusRequestCode = 4;
        RequestFindPatientRecord data = new RequestFindPatientRecord(getLifecycleActivity(), patientReferenceNo, null, null, null, null);
        WebService.doFindPatientRecord(webserviceCallStatusRequestCode, this, data, true);
    }

    @Override
    public void onResponse(ResponseStatus responseStatus, SoapObject calenderObject,
                           SoapPrimitive loginSoapPrimitive, String responseString, int requestCode) {
        // A reply with a null status or a null SOAP object is dropped silently, which leaves
        // Confirm disabled.
        if (requestCode == 4) {
            if (responseStatus != null && calenderObject != null) {
                new ParserGetPatientRecord(calenderObject, requestCode, this, getLifecycleActivity()).execute();
            }
        }
    }

    /**
     * Errors are ignored, so after a failed lookup the resident details stay empty and Confirm
     * stays disabled.
     */
    @Override
    public void onError(int requestCode, MobiException e) {

    }

    @Override
    public void onParse(int requestCode, Response response) {
        if (4 == requestCode) {
            if (response != null) {
                // Only index 0 is used. If the lookup returns several patients, the others are
                // ignored, and an empty list leaves Confirm disabled.
                final int TEMP_INT=0;
                ArrayList<PatientProfile> arrList = ((ResponseGetPatientRecord)response).getListPatients();
                if (arrList.size() > TEMP_INT) {
                    try {
                        PatientProfile residentDetail = arrList.get(TEMP_INT);
                        String photoUrl = residentDetail.patientPhoto;
                        // The label is the name followed by the reference in parentheses; for
                        // example, name "Ann Lee" and reference "R12" give "Ann Lee (R12)".
                        String sName = residentDetail.getPatientName() + " (" +residentDetail.getPatientReferenceNo() + ")";

                        // The placeholder is set first. It stays if there is no photo URL, and it
                        // shows while the encrypted image downloads on the image thread pool.
                        ivUserImage.setImageResource(R.drawable.imageplaceholderperson);
                        if (!CommonFunctions.isNullOrEmpty(photoUrl)) {
                            LoadEncryptedImage ed = new LoadEncryptedImage(getLifecycleActivity(), photoUrl, ivUserImage);
                            ed.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
                        }
                        txtResidentDetail.setText(sName);
                        // Enabling comes last inside the try block, so any exception thrown above
                        // leaves Confirm disabled.
                        positiveButton.setEnabled(true);

                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Implemented by the calling fragment. The type argument is 1 when both confirmations were
     * ticked and Confirm was pressed, and 0 when Cancel was pressed.
     */
    public interface Dialog_ShowerUserConsentListener {
        void onShowerUserConsentDialogDismissed(int type);
    }
}
