/*
 * A full-screen dialog for reviewing medications. It lists the medications pending initial review,
 * takes a reviewer user name and password, and sends the selected medication and blister-pack IDs
 * to the review web service. The positive button checks that at least one item is selected and
 * encrypts the password with CryptHelper. It then calls callWSReview, which builds the JSON
 * parameters and starts doMedicationReview with request ID 152. The JSONWebServiceInterface
 * callbacks hide the progress bar, act only on that ID, and report the outcome through the static
 * sListener. The static isShown flag is set in onCreateDialog and onResume and cleared in
 * onDestroyView.
 */
package com.garvotia.hopes.cura.view.medication;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.garvotia.hopes.cura.view.MobiDialog;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.PermissionButtonHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineItem;
import com.garvotia.hopes.cura.model.json.response.model.SaveRecordReturnsInt;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Dialog_MedicationReview extends MobiDialog implements JSONWebServiceInterface {
    public static final String TAG = Dialog_MedicationReview.class.getSimpleName();
    private static final String EXTRA_MEDICATIONLIST = "EXTRA_MEDICATIONLIST";

    /**
     * Static and shared by every instance; if it is null when a response arrives, the dialog stays
     * open and no outcome is reported.
     */
    public static Dialog_MedicationReviewListener sListener;
    ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance
    DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions(R.drawable.ic_medication);
    ArrayList<ConsumptionMedicineItem> mPendingInitialReviewMedicines;
    ListView lvMedicationList;
    MedicationReviewAdapter medSelectAdapter;

    Button positiveButton = null;
    Button negativeButton = null;
    ProgressBar progressBar = null;
    EditText edtUserName,edtPassword;
    
    
    public static Dialog_MedicationReview newInstance(ArrayList<ConsumptionMedicineItem> lst) {
        Dialog_MedicationReview myFragment = new Dialog_MedicationReview();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_MEDICATIONLIST, lst);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A missing list is replaced with an empty one, so the adapter always gets a non-null
        // list.
        mPendingInitialReviewMedicines = (ArrayList<ConsumptionMedicineItem>) getArguments().getSerializable(EXTRA_MEDICATIONLIST);
        if(mPendingInitialReviewMedicines==null){
            mPendingInitialReviewMedicines = new ArrayList<ConsumptionMedicineItem>();
        }
        LayoutInflater inflater= (LayoutInflater)getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=inflater.inflate(R.layout.dialog_medicationreview,null);
        positiveButton = (Button) view.findViewById(R.id.btnPositive);
        negativeButton = (Button) view.findViewById(R.id.btnNegative);
        progressBar = (ProgressBar) view.findViewById(com.garvotia.hopes.cura.staging.R.id.progressBar);
        edtUserName = (EditText) view.findViewById(R.id.edtUserName);
        edtPassword = (EditText) view.findViewById(R.id.edtPassword);
        lvMedicationList = (ListView) view.findViewById(R.id.lvMedicationList);
        // Marks the dialog as showing before it is even built; onDestroyView resets it.
        isShown = true;
        bindMedicationDetail();
        final AlertDialog.Builder builder= new AlertDialog.Builder(getLifecycleActivity());
        builder.setTitle("Medication Review");
        builder.setCancelable(false);
        builder.setView(view);
        builder.setCancelable(false);

        final AlertDialog alertDialog =builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one regular or blister-pack medication must be selected; otherwise a
                // toast asks for a selection and nothing is sent.
                if(medSelectAdapter!=null&& (medSelectAdapter.getSelectedMedications().size() != 0 || medSelectAdapter.getSelectedBlisterBackMedications().size() != 0)){
                    String strUserName = CommonFunctions.getEditTextValue(edtUserName);
                    String strPassword = CommonFunctions.getEditTextValue(edtPassword);
                    // Only the encrypted form of the password reaches the request parameters.
                    String strEncryptedPassword = CryptHelper.getCryptLibObj().encrypt(strPassword);
                    callWSReview(strUserName,strEncryptedPassword);

                }else{
                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), getString(R.string.message_selectmedicaitionforreview));
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without calling sListener.
                alertDialog.dismiss();
            }
        });

        // Runs after the positive button is found, because both permission helpers act on that
        // button.
        handlePermission();
        return alertDialog;
    }



    /**
     * Sets the save flag only when the resident menu allows adding medication consumption;
     * displaySaveButton is called in both cases and works from whatever flag state the button has.
     */
    private void handlePermission() {
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_MEDICATION_CONSUMPTION")) {
            PermissionButtonHelper.setHasSavePermissionFlag(positiveButton);
        }
        PermissionButtonHelper.displaySaveButton(positiveButton);
    }

    /**
     * Checks the selection again, because this method can be called apart from the button. Each ID
     * list is serialised with Gson into a JSON array string, so selections 12 and 15 are sent as
     * the string value "[12,15]" under PatientMedicationIDs.
     */
    void callWSReview(String userName, String password) {
        if(isAdded()==false){
            return;
        }
        showProgress();
        if(medSelectAdapter!=null&& (medSelectAdapter.getSelectedMedications().size() != 0 || medSelectAdapter.getSelectedBlisterBackMedications().size() != 0)) {
            Gson gson = new Gson();
            String selectedMedications = gson.toJson(medSelectAdapter.getSelectedMedications());
            String selectedBlisterBack = gson.toJson(medSelectAdapter.getSelectedBlisterBackMedications());
            JSONObject params = new JSONObject();

            try {
                String tokenID = SharedPreferenceUtils.getTokenId(getLifecycleActivity());
                params.accumulate("TokenID", tokenID);
                params.accumulate("ClientTypeID", "1");
                params.accumulate("ReviewedUserName", userName);
                params.accumulate("ReviewedPassword", password);
                params.accumulate("PatientMedicationIDs", selectedMedications);
                params.accumulate("BlisterPackMedicationIDs", selectedBlisterBack);
                String strParams = params.toString();
                // The request ID 152 comes back in onJSONResponse and onJSONError, which compare
                // against it to pick this request.
                JSONWebService.doMedicationReview(152, getLifecycleActivity(), this, strParams);
            } catch (JSONException e) {

            }
        }

    }

    /**
     * Stretches the window to match the parent in both directions each time the dialog resumes,
     * and sets isShown again.
     */
    public void onResume(){
        super.onResume();
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(49);
        isShown = true;
    }

    public void showProgress() {
        if(isAdded()==false){
            return;
        }
        if(progressBar!=null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }
    public void hideProgress() {
        if(progressBar!=null) {
            progressBar.setVisibility(View.GONE);
        }
    }
    /**
     * The dialog is not dismissed on error, so the user can correct the input and submit again.
     */
    public void onJSONError(ResponseStatus responseStatus,int requestID, MobiException ex) {
        if(isAdded()==false){
            return;
        }
        hideProgress();
        if (requestID == 152) {
            AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Medication review Failed. Please try again.");
        }
    }

    public void onJSONParse(int requestID, Response dataResponse){

    }
    /**
     * Acts only on request 152. The dialog is dismissed before the body is parsed, and success
     * needs both a success Status and a Result above 0, so a Result of 0 is reported as a failure.
     * On success the blister-pack IDs are added to the regular ID list, and that combined list
     * goes to MedicationReviewDone.
     */
    public void onJSONResponse(ResponseStatus responseStatus, String jsonResponse,int requestID) {
        if(isAdded()==false){
            return;
        }
        if (requestID == 152) {
            hideProgress();
            if(sListener==null){
                return ;
            }
            this.dismiss();

            Gson gson = new Gson();
            SaveRecordReturnsInt dataContract = gson.fromJson(jsonResponse, SaveRecordReturnsInt.class);
            if(dataContract.Status.isSuccess() && dataContract.Result>0) {
                if(medSelectAdapter==null){
                    return;
                }
                ArrayList<Integer> medicineList = medSelectAdapter.getSelectedMedications();
                medicineList.addAll(medSelectAdapter.getSelectedBlisterBackMedications());
                sListener.MedicationReviewDone(medicineList);
            } else {
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Medication review Failed. Please try again.");
                sListener.MedicationReviewFailed();
            }
        }
    }

    /**
     * Rebuilt each time the dialog is created, using the pending list read from the arguments.
     */
    void bindMedicationDetail() {
        medSelectAdapter = new MedicationReviewAdapter(mPendingInitialReviewMedicines, getLifecycleActivity());
        lvMedicationList.setAdapter(medSelectAdapter);
    }

    public static boolean isShown;
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isShown = false;
    }



	/**
	 * Callers implement this and assign it to sListener to hear whether the review was saved.
	 */
	public interface Dialog_MedicationReviewListener {
        void MedicationReviewDone(ArrayList<Integer> lst);
        void MedicationReviewFailed();
    }

}
