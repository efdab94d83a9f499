/*
 * Shows the given review form records as a read-only list in a dialog with a Close button, turning
 * each record into text with RecordText.describeAll.
 */
package com.garvotia.hopes.cura.view.reviewform;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.assessment.RecordText;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMReviewForm;

import java.util.ArrayList;

/**
 * Every review form of the resident with all its values, read only.
 */
public class ReviewFormHistoryFragment extends MobiDialog {
    public static final String TAG = "ReviewFormHistoryFragment";
    /**
     * Set only by newInstance, not through arguments, so it is null if the system recreates the
     * dialog with a new instance.
     */
    ArrayList<?> records;

    public ReviewFormHistoryFragment newInstance(PatientProfile theResident, ArrayList<SDMReviewForm.ReviewFormHistoryList> history, ArrayList<SDMReviewForm.ReviewReasonList> reasonList, ArrayList<SDMReviewForm.CounsellorNameList> counsellorList, ArrayList<UserModel> userModelList) {
        ReviewFormHistoryFragment dialog = new ReviewFormHistoryFragment();
        dialog.records = history;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (records == null) dismissAllowingStateLoss();
        // A null item listener means tapping a row neither acts nor closes the dialog. Only Close
        // dismisses it.
        return new AlertDialog.Builder(getLifecycleActivity()).setTitle("Review Form History")
                .setItems(RecordText.describeAll(records), null).setPositiveButton("Close", null).create();
    }
}
