/*
 * Asks the user to scan a blister pack barcode, compares the scanned text with the expected
 * resident ID, and reports a match or mismatch to the fragment that opened the dialog.
 * onCreateDialog reads the arguments, finds that fragment by tag to use as the listener, builds a
 * dialog that cannot be cancelled, and launches an external scanner. The scanned text arrives
 * later through handleBarCodeScanning. That method sets bIdentificationStatusSuccess and the
 * status line, enables the button, and starts a patient lookup with the scanned text. The lookup's
 * SOAP reply passes through onResponse, the parser and onParse, which fill in the photo, name and
 * NRIC.
 */
package com.garvotia.hopes.cura.view.medication;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotia.hopes.cura.view.MobiDialog;
import androidx.fragment.app.Fragment;

import com.garvotia.cura.common.CommonFunctions;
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

/**
 * onResponse and onParse first check isAdded, so a lookup reply that arrives after the dialog is
 * detached is dropped.
 */
public class Dialog_BlisterPackIdentification extends MobiDialog implements WebServiceInterface
{
    /**
     * Implemented by the calling fragment. Each button click reports at most one of these, chosen
     * by bIdentificationStatusSuccess.
     */
    public interface  Dialog_BlisterPackIdentificationListener
    {
        void BlisterPackIdentificationSucess();
        void BlisterPackIdentificationWrong();
    }

    public static final String TAG = "Dialog_BlisterPackIdentification";

    public String callingFragmentTag = "";
    public String residentIdNo = "";
    public String residentRefNo = "";

    /**
     * The values go into the arguments Bundle, not into fields, so they are kept with the
     * fragment. The reference number uses the key "PatientReferenceNo", and onCreateDialog must
     * read it with the same spelling.
     */
    public static Dialog_BlisterPackIdentification newInstance(String callingFragmentTag, String residentIdNo, String patientReferenceNo) {
        Dialog_BlisterPackIdentification f = new Dialog_BlisterPackIdentification();
        Bundle args = new Bundle();
        args.putString("callingFragmentTag", callingFragmentTag);
        args.putString("residentIdNo", residentIdNo);
        args.putString("PatientReferenceNo", patientReferenceNo);
        f.setArguments(args);
        return f;
    }

    ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance
    DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();
    ImageView imgPhoto;
    TextView txtResidentName;
    TextView txtResidentNRIC;
    TextView txtResidentMatchStatus;
    Button positiveButton = null;
    ProgressBar progressBar = null;
    /**
     * Starts false. If no scanner is found, the button is enabled while this is still false, so a
     * click reports BlisterPackIdentificationWrong.
     */
    boolean bIdentificationStatusSuccess;


    public Dialog onCreateDialog(Bundle savedInstanceState) {
        callingFragmentTag = getArguments().getString("callingFragmentTag");
        residentRefNo = getArguments().getString("PatientReferenceNo");
        residentIdNo = getArguments().getString("residentIdNo");

        // Null when no fragment has that tag or the fragment does not implement the listener; the
        // button then only dismisses.
        final Dialog_BlisterPackIdentificationListener listener = GetListener(callingFragmentTag);

        // The layout is inflated through a Holo Light theme wrapper so the custom view matches the
        // Holo Light AlertDialog built below.
        LayoutInflater dialogInflater = (LayoutInflater) new ContextThemeWrapper(getLifecycleActivity(), android.R.style.Theme_Holo_Light)
                .getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View dialogView = dialogInflater.inflate(R.layout.dialog_blisterpackidentification, null);

        positiveButton = dialogView.findViewById(R.id.btnPositive);
        imgPhoto = dialogView.findViewById(R.id.imgPhoto);
        txtResidentName = dialogView.findViewById(R.id.txtResidentName);
        txtResidentNRIC = dialogView.findViewById(R.id.txtResidentNRIC);
        txtResidentMatchStatus = dialogView.findViewById(R.id.txtResidentMatchStatus);
        progressBar = dialogView.findViewById(com.garvotia.hopes.cura.staging.R.id.progressBar);
        // Stays disabled until a scan result arrives or no scanner is found, so the dialog cannot
        // be closed with no outcome.
        positiveButton.setEnabled(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("Blister pack Identification");
        builder.setCancelable(false);
        builder.setView(dialogView).setCancelable(false);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (bIdentificationStatusSuccess)
                        listener.BlisterPackIdentificationSucess();
                    else
                        listener.BlisterPackIdentificationWrong();
                }
                alertDialog.dismiss();
            }
        });

        // The scanner's result goes to the hosting activity with request code 101, not to this
        // dialog, so handleBarCodeScanning has to be called with the scanned text from outside.
        startBarcodeScan();
        return alertDialog;
    }
    private void startBarcodeScan()
    {
        // The bar is hidden again before this method returns, because starting the scanner
        // activity does not wait for its result.
        showProgress();
        if (!isAdded())
            return;

        final String scanner_name = "com.google.zxing.client.android.SCAN";
        PackageManager packageManager = getLifecycleActivity().getPackageManager();
        Intent intent = new Intent(scanner_name);
        // An empty list means no installed app handles the scan action. Launching anyway would
        // throw ActivityNotFoundException, so the toast branch enables the button instead.
        List<ResolveInfo> list =  packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        boolean isIntentSafe = list.size() > 0;
        if(isIntentSafe){
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            getLifecycleActivity().startActivityForResult(intent, 101);
        }
        else {
            Toast.makeText(getContext(), "You don't have Barcode scanner", Toast.LENGTH_SHORT).show();
            positiveButton.setEnabled(true);
        }

        hideProgress();
    }

    /**
     * A missing fragment, a failed cast or any exception during the lookup all yield null; the
     * exception is swallowed.
     */
    public Dialog_BlisterPackIdentificationListener GetListener(String callingFragmentTag)
    {
        try
        {
            Fragment frag = com.garvotia.hopes.cura.utils.AppUtils.getFragmentFromList(getLifecycleActivity().getSupportFragmentManager(), callingFragmentTag);
            if (frag!=null)
                return (Dialog_BlisterPackIdentificationListener) frag;
        }
        catch (Exception ex)
        {
        }
        return  null;
    }

    /**
     * Example: residentIdNo "A1" and scan "A1", when ifStringsSame treats them as the same, give
     * the green text and a true flag. A scan of "B2" gives the maroon text and a false flag. In
     * both cases the button is enabled.
     */
    public void handleBarCodeScanning(String scanResult) {
        if (!isAdded())
            return;

        // Clears the previous scan's details so stale values are not shown while the new lookup
        // runs.
        clearResidentDetail();
        hideProgress();
        if (CommonFunctions.ifStringsSame(residentIdNo, scanResult))
        {
            txtResidentMatchStatus.setText("Resident Matched, Please proceed to deliver medicine");
            txtResidentMatchStatus.setTextColor(getResources().getColor(R.color.green_success));
            bIdentificationStatusSuccess = true;
            positiveButton.setEnabled(true);

        }
        else
        {
            txtResidentMatchStatus.setText("Resident not matched, Please scan the correct medicine.");
            txtResidentMatchStatus.setTextColor(getResources().getColor(R.color.maroon));
            bIdentificationStatusSuccess = false;
            positiveButton.setEnabled(true);

        }
        // The lookup uses the scanned text, not residentRefNo, so the details shown come from the
        // scanned value even on a mismatch.
        callWebServiceFindPatient(scanResult);

    }
    void callWebServiceFindPatient(String refNo)
    {
        if (!isAdded())
            return;

        showProgress();
        RequestFindPatientRecord request = new RequestFindPatientRecord(getLifecycleActivity(),null,null, refNo,null,null);
        // 4 tags this request. onResponse and onParse act only on that type, so the number must
        // match in all three places.
        WebService.doFindPatientRecord(4, this, request, true);
    }

    @Override
    public void onResponse(ResponseStatus responseStatus, SoapObject response, SoapPrimitive rawResponse, String jsonData, int webserviceType) {
        if (!isAdded())
            return;

        if (webserviceType == 4) {
            if (responseStatus!=null) {
                if (response!=null)
                    new ParserGetPatientRecord(response, webserviceType, this, getLifecycleActivity()).execute();
            }
        }
    }

    @Override
    public void onParse(int webserviceType, Response response) {
        if (!isAdded())
            return;

        if (webserviceType == 4) {
            if (response!=null) {
                hideProgress();
                ArrayList<PatientProfile> listPatients = ((ResponseGetPatientRecord)response).getListPatients();
                if (listPatients.size()>0)
                {
                    PatientProfile patient = listPatients.get(0);
                    setDetails(patient);
                }
                else
                {
                    com.garvotia.hopes.cura.utils.AppUtils.showToastMessageForDuration(getLifecycleActivity(), "No records found.", 2);
                }

            }
        }
    }

    /**
     * A failure only hides the progress bar; the match result already set by handleBarCodeScanning
     * stands.
     */
    @Override
    public void onError(int webserviceType, MobiException ex) {
        hideProgress();
    }

    public void showProgress() {
        if (!isAdded())
            return;

        if (progressBar!=null)
            progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        if (progressBar!=null)
            progressBar.setVisibility(View.GONE);
    }
    /**
     * Starts from the placeholder photo and replaces it only when the profile has a photo value,
     * which LoadEncryptedImage loads on the image download pool.
     */
    private void setDetails(PatientProfile patient)
    {
        if (!isAdded())
            return;

        if (patient!=null)
        {

            imgPhoto.setImageResource(R.drawable.imageplaceholderperson);
            if (!CommonFunctions.isNullOrEmpty(patient.patientPhoto)) {
                new LoadEncryptedImage(getLifecycleActivity(), patient.patientPhoto, imgPhoto).executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);

            }

            txtResidentName.setText("Name : "+patient.getPatientName());
            txtResidentNRIC.setText("NRIC No. : "+patient.getNricNumber());
        }
    }
    private void clearResidentDetail()
    {
        txtResidentName.setText("");
        txtResidentNRIC.setText("");
        txtResidentMatchStatus.setText("");
        imgPhoto.setImageResource(R.drawable.imageplaceholderperson);
    }

}
