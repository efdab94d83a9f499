/*
 * Dialog that records review remarks and up to two photos for a health and safety checklist.
 * newInstance stores the checklist id, resident reference, branch id and calling tag in the
 * arguments; onCreateView reads them back, wires the buttons, shows Save only with add permission
 * and starts camera picking. Saving checks the remarks, builds a review with a template type
 * decided by whether a resident reference exists, names the photos from one unique id, sends the
 * review as JSON request 164 and then uploads each photo as SOAP request 50 under the same names.
 * A positive result for request 164 closes the dialog; a failed or non-positive result shows a
 * toast and keeps it open.
 */
package com.garvotia.hopes.cura.view.health.regulation;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SharedDataModal.ImagePickedData;
import com.garvotia.cura.common.view.CustomDialogBase;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.RequestUploadFileByModule;
import com.garvotia.hopes.cura.model.request.SDMHealthSafetyContainer.SDMHSCheckListSaveReview;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class DialogHealthCheckListReview extends CustomDialogBase implements JSONWebServiceInterface,
        WebServiceInterface {
    public static final String TAG = "DialogHealthCheckListReview";
    /**
     * Tag of the fragment that opened the dialog, used by GetListener to find it in the fragment
     * manager.
     */
    public String callingFragmentTag = "";
    /**
     * Id of the checklist under review; also sent as the module reference for photo uploads.
     */
    long selectedCheckListID;
    EditText edtRemarks;

    Button btnSave;

    /**
     * Null or empty means the checklist belongs to staff rather than a resident; see saveData.
     */
    private String _residentRefNo;
    private String selectedBranchID;

    /**
     * Arguments go into a Bundle so onCreateView can read them back; the keys here must match the
     * ones read there.
     */
    public static DialogHealthCheckListReview newInstance(String callingFragmentTag, long checkListID,
                                                          String residentRefNo,
                                                          String branchID) {
        DialogHealthCheckListReview frag = new DialogHealthCheckListReview();
        Bundle mArgs = new Bundle();
        mArgs.putString("CallingFragmentTag", callingFragmentTag);
        mArgs.putLong("CheckListID", checkListID);
        mArgs.putString("ResidentRefNo", residentRefNo);
        mArgs.putString("BranchID", branchID);

        frag.setArguments(mArgs);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the view is returned, since the window feature has to be requested
        // before content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Assumes arguments exist, which holds when the dialog is created through newInstance.
        this.callingFragmentTag = getArguments().getString("CallingFragmentTag");
        this.selectedCheckListID = getArguments().getLong("CheckListID");
        _residentRefNo = getArguments().getString("ResidentRefNo");
        selectedBranchID = getArguments().getString("BranchID");

        GetListener(callingFragmentTag);

        View view = inflater.inflate(R.layout.dialog_healthchecklist_review, null);
        btnSave = (Button) view.findViewById(R.id.btnPositive);
        Button btnNegative = (Button) view.findViewById(R.id.btnNegative);
        edtRemarks = (EditText) view.findViewById(R.id.edtRemarks);

        mPhotoPickImageView1 = (ImageView) view.findViewById(R.id.mImageView1);
        mPhotoPickImageView2 = (ImageView) view.findViewById(R.id.mImageView2);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Needs btnSave already found, so it runs after the view lookups.
        handlePermission();

        init();

        return view;
    }

    private void handlePermission() {

        // Save starts hidden and is shown when either the resident add right or the general add
        // right for the checklist menu is granted; with neither, the dialog can only be cancelled.
        btnSave.setVisibility(View.GONE);
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_HEALTH&SAFETYCHECK") || PermissionHelper.GeneralMenuCanAdd("TABL_G_HEALTH&SAFETYCHECKLIST")) {
            btnSave.setVisibility(View.VISIBLE);
            return;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    void init() {
        initCameraPick();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the window to full width and content height, anchored to the top centre, each time
        // the dialog resumes.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Returns null when no fragment has the tag or when it does not implement the listener; the
     * cast failure is swallowed.
     */
    public DialogHealthCheckListReviewListener GetListener(String callingFragmentTag) {
        DialogHealthCheckListReviewListener mfragment = null;
        try {
            Fragment mCallingFragment = AppUtils.getFragmentFromList(getLifecycleActivity().getSupportFragmentManager(), callingFragmentTag);
            if (mCallingFragment != null) {
                mfragment = (DialogHealthCheckListReviewListener) mCallingFragment;
            }
        } catch (Exception ex) {
        }
        return mfragment;
    }

    private void saveData() {

        String sRemarks = CommonFunctions.getEditTextValue(edtRemarks);

        // Empty remarks stop the save with a validation toast, before any request or upload is
        // made.
        if (CommonFunctions.isNullOrEmpty(sRemarks)) {
            String sMsg = CommonFunctionValidations.getEnterRequestMessage(getLifecycleActivity(), R.string.label_remarks);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), sMsg);
            return;
        }

        // No resident reference means a staff checklist
        String sTemplateType = "1"; // RESIDENT
        // Example: a resident reference present gives template type "1"; null or empty gives "2".
        if (CommonFunctions.isNullOrEmpty(_residentRefNo) == true) {
            sTemplateType = "2"; // STAFF
        }

        SDMHSCheckListSaveReview mSDMHSCheckListSaveReview = new SDMHSCheckListSaveReview(getLifecycleActivity());
        mSDMHSCheckListSaveReview.residentRefNo = _residentRefNo;
        mSDMHSCheckListSaveReview.templateType = sTemplateType;
        mSDMHSCheckListSaveReview.checkListID = selectedCheckListID;
        mSDMHSCheckListSaveReview.reviewRemarks = sRemarks;

        mSDMHSCheckListSaveReview.reviewDate = "";

        String sFileName = "";
        String sFileName1 = "";
        String sFileName2 = "";

        // Only the first two picked images receive names in the loop below.
        ArrayList<ImagePickedData> listImage = getPickedImages(true,
                false);
        // Both names share one id: for an id U, the first picture becomes U_1.jpg and the second
        // U_2.jpg, and these names are stored on the review and reused for the uploads.
        String sUniqueID = CommonFunctions.getUniqueID();
        for (int picIndex = 0; picIndex < listImage.size(); picIndex++) {
            ImagePickedData photo = listImage.get(picIndex);
            if (picIndex == 0) {
                sFileName1 = sUniqueID + "_1" + ".jpg";
                sFileName = sFileName1;
            } else if (picIndex == 1) {
                sFileName2 = sUniqueID + "_2" + ".jpg";
                sFileName = sFileName2;
            }
        }

        mSDMHSCheckListSaveReview.reviewImage1Name = sFileName1;
        mSDMHSCheckListSaveReview.reviewImage2Name = sFileName2;

        mSDMHSCheckListSaveReview.branchID = selectedBranchID;

        // The progress dialog is dismissed in onJSONResponse or onJSONError when request 164
        // returns.
        AppUtils.showProgressDialog(getLifecycleActivity().getSupportFragmentManager(), "");

        // Request code 164 is what onJSONResponse matches to read the save result.
        JSONWebService.doSaveHealthSafetyCheckListReview(164, this, mSDMHSCheckListSaveReview);

        // Uploads are issued here right after the save request is made, not from its response
        // handler, and they use the same file names recorded on the review.
        for (int picIndex = 0; picIndex < listImage.size(); picIndex++) {
            ImagePickedData photo = listImage.get(picIndex);
            if (picIndex == 0) {
                sFileName = sFileName1;
            } else if (picIndex == 1) {
                sFileName = sFileName2;
            }
            UploadPhoto(sFileName, photo.imageInByte);
        }
    }

    private void UploadPhoto(String fileName, byte[] photoData) {
        // Every photo is filed under module "HEALTHSAFETY" with the checklist id as its reference;
        // request code 50 is matched in onResponse and onError.
        String selectedModuleRefID = CommonFunctions.convertToString(selectedCheckListID);
        WebService.doUploadFileByModule(50, this, new RequestUploadFileByModule(getLifecycleActivity(), this._residentRefNo, "HEALTHSAFETY", selectedModuleRefID, fileName, photoData));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onJSONResponse(ResponseStatus response, String jsonString,
                               int requestCode) {
        // Callbacks can arrive after the dialog was dismissed; without this check the activity
        // lookups below would run on a detached fragment.
        if (this.isAdded() == false)
            return;
        AppUtils.dismissProgressDialog(getLifecycleActivity().getSupportFragmentManager());

        // When the response is missing or unsuccessful the progress dialog is closed but no
        // message is shown.
        if (jsonString != null && response != null && response.isSuccess()) {
            if (requestCode == 164) {
                Gson gson = new Gson();
                ResponseModel.SaveRecordReturnsLong obj = gson.fromJson(jsonString, ResponseModel.SaveRecordReturnsLong.class);
                long lRetVal = obj.Result;
                // The server returns a long; a value above zero counts as saved and closes the
                // dialog, zero or less shows a failure toast and leaves it open to retry.
                if (lRetVal > 0) {
                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                    this.dismiss();
                } else {
                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Failed to save the data, Please try again.");
                }
            }
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response mResponse) {

    }


    @Override
    public void onJSONError(ResponseStatus response, int requestCode, MobiException ex) {
        if (this.isAdded() == false)
            return;
        AppUtils.dismissProgressDialog(getLifecycleActivity().getSupportFragmentManager());
        // Any JSON error shows the same failure toast and leaves the dialog open so the user can
        // save again.
        AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Failed to save the data, Please try again.");
    }

    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject object,
                           SoapPrimitive response, String msg, int requestId) {
        // Same guard as the JSON callbacks, skipping work once the dialog is no longer attached.
        if (this.isAdded() == false)
            return;

        switch (requestId) {
            case 50:
                if (responseStatus.isSuccess() == true) {

                }
                break;
        }
    }

    @Override
    public void onParse(int requestCode, Response mResponse) {

    }

    @Override
    public void onError(int requestId, MobiException ex) {
        if (this.isAdded() == false)
            return;
        switch (requestId) {
            case 50:
                break;
        }
    }


    /**
     * Empty interface; GetListener casts the calling fragment to it, so the caller only needs to
     * declare it.
     */
    public interface DialogHealthCheckListReviewListener {

    }

}
