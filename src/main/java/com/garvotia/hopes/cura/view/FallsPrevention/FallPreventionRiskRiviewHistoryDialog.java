/*
 * Shows a dialog that compares two reviews of one fall-prevention risk assessment side by side.
 * The assessment details arrive through the arguments bundle, and each review in its
 * ReviewDetailsList becomes a date entry in two CSpinners. Picking a date in the first spinner
 * fills the left column through showData. Picking one in the second fills the right column through
 * compareData, which also shades each right-hand field that differs from the left. Both selection
 * handlers resolve the chosen position through the shared arr field, and compareData reads both
 * assessmentDetails and assessmentDetails2, so a left-hand review must be chosen before the right.
 */
package com.garvotia.hopes.cura.view.FallsPrevention;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.hopes.cura.view.MobiDialog;

import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMFallPreventionRisk;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

public class FallPreventionRiskRiviewHistoryDialog extends MobiDialog implements CSpinner.CSpinnerListener {

    public static String TAG = "FallPreventionRiskRiviewHistoryDialog";
    private static final String EXTRA_DATA = "EXTRA_DATA";

    /**
     * Background colors read in onCreateDialog before any spinner can fire: one highlights a
     * right-hand value that differs from the left, and white marks a match.
     */
    int colorWhite,compareValueDifferentColor;
    /**
     * Whole assessment passed to newInstance; its ReviewDetailsList is the source of both
     * spinners' dates and of the rows shown in each column.
     */
    SDMFallPreventionRisk.DataContractFallPreventionAssessmentDetails reviewDetails;

    /**
     * Review rows currently shown in the left (first) and right (second) columns; compareData
     * dereferences both.
     */
    public SDMFallPreventionRisk.DataContractReviewer assessmentDetails,assessmentDetails2;
    CSpinner spinAssessmentDate1,spinAssessmentDate2;
    /**
     * Date entries, rebuilt by every getAssessmentDate call. Both selection listeners index into
     * this list by spinner position, which lines up because each rebuild yields the same entries
     * in the same sorted order.
     */
    ArrayList<SpinnerTextValueData> arr;

    ImageView ivClose;
    LinearLayout layoutWhole;
    TextView reviewerTextview, reviewerTextview2, remarksTxt, remarksTxt2, nxtReviewDate, nxtReviewDate2, reviewDAte2, reviewDate;
    LinearLayout remarksLayout, nxtreviewLayout, reviewDateLayout, reviewerLayout;
    String date1, date2;

    /**
     * Stores the details in the arguments bundle so that onCreate reads them back from
     * getArguments() rather than taking them through a constructor.
     */
    public static FallPreventionRiskRiviewHistoryDialog newInstance(
            SDMFallPreventionRisk.DataContractFallPreventionAssessmentDetails assessmentDetails) {
        FallPreventionRiskRiviewHistoryDialog dialog = new FallPreventionRiskRiviewHistoryDialog();

        Bundle args = new Bundle();
        args.putSerializable(EXTRA_DATA, assessmentDetails);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * This callback is called only when the dialog is first created. This is
     * where we retrieve the data model object.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Requires the bundle set by newInstance. reviewDetails may still be null, which
        // getAssessmentDate tolerates by returning an empty list.
        this.reviewDetails = (SDMFallPreventionRisk.DataContractFallPreventionAssessmentDetails) args
                .getSerializable(EXTRA_DATA);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.fall_prevention_risk_review_history_dialog, null);

        compareValueDifferentColor = getResources().getColor(R.color.comparevaluediffent);
        colorWhite = getResources().getColor(R.color.white);

        spinAssessmentDate1 =(CSpinner) view.findViewById(R.id.spinAssessmentDate1);
        spinAssessmentDate2 =(CSpinner) view.findViewById(R.id.spinAssessmentDate2);

        ivClose = (ImageView) view.findViewById(R.id.ivClose);
        layoutWhole = (LinearLayout) view.findViewById(R.id.wholeLayout);

        reviewerTextview = (TextView) view.findViewById(R.id.txtReviewer);
        reviewerTextview2 = (TextView) view.findViewById(R.id.txtReviewer2);
        reviewerLayout = (LinearLayout) view.findViewById(R.id.layout_Reviewer);

        remarksTxt = (TextView) view.findViewById(R.id.txtRemarks);
        remarksTxt2 = (TextView) view.findViewById(R.id.txtRemarks2);
        remarksLayout = (LinearLayout) view.findViewById(R.id.layout_remarks);

        nxtReviewDate = (TextView) view.findViewById(R.id.txtnextReviewDate);
        nxtReviewDate2 = (TextView) view.findViewById(R.id.txtnextReviewDate2);
        nxtreviewLayout = (LinearLayout) view.findViewById(R.id.layout_nextReviewDate);

        reviewDate = (TextView) view.findViewById(R.id.txtReviewDate);
        reviewDAte2 = (TextView) view.findViewById(R.id.txtReviewDate2);
        reviewDateLayout = (LinearLayout) view.findViewById(R.id.layout_reviewDate);

        // Cancellation is turned off for back presses and for outside taps, so in this code the
        // close icon's dismiss is what closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        builder.setView(view)
                .setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        // Registered before binding so that activation callbacks from either spinner reach
        // onCSpinnerActivated, which rebinds that spinner's adapter.
        spinAssessmentDate1.listener =this;
        spinAssessmentDate2.listener=this;

        bindAssessmentDate1();
        bindAssessmentDate2();
        attachListener();

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(alertDialog != null)
                    alertDialog.dismiss();
            }
        });
        return alertDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Window sizing is applied here because the dialog's window exists by onResume. The window
        // spans the screen width, wraps its height and sits at the top, horizontally centered.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Activates only the first spinner, and only when there is at least one review date. With an
     * empty list, the whole layout keeps the visibility it already had and isActivated is left
     * unchanged. The adapter is given the flag as it stands after that check.
     */
    public void bindAssessmentDate1() {

        ArrayList<SpinnerTextValueData> arr = getAssessmentDate();
        if(arr != null && arr.size() > 0){
            layoutWhole.setVisibility(View.VISIBLE);
            spinAssessmentDate1.isActivated = true;
        }

        SpinnerSimpleTextAdapter adapter1 = new SpinnerSimpleTextAdapter(
                getLifecycleActivity(), arr, spinAssessmentDate1.isActivated);
        spinAssessmentDate1.setAdapter(adapter1);
    }

    /**
     * Unlike bindAssessmentDate1, this never activates the spinner. It passes the spinner's
     * current isActivated flag, so it is called again from onCSpinnerActivated to rebuild the
     * adapter with the flag as it then stands.
     */
    private void bindAssessmentDate2()
    {
        ArrayList<SpinnerTextValueData> arr = getAssessmentDate();

        SpinnerSimpleTextAdapter adapter1 = new SpinnerSimpleTextAdapter(
                getLifecycleActivity(), arr, spinAssessmentDate2.isActivated);
        spinAssessmentDate2.setAdapter(adapter1);
    }

    private void attachListener() {
        spinAssessmentDate1.setOnItemSelectedListener(listenerAssessmentDate1);
        spinAssessmentDate2.setOnItemSelectedListener(listenerAssessmentDate2);
    }

    /**
     * Maps the chosen position to a raw server date through arr, then scans every review for that
     * date. Each match replaces the left row and refreshes both columns, so with duplicate dates
     * the last match in list order is what remains shown. Example: with entries sorted as [D2,
     * D1], choosing position 1 selects the row whose ReviewDate is D1.
     */
    AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Selections made while the spinner is inactive are ignored, so no row is looked
                // up.
                if ( ! spinAssessmentDate1.isActivated)
                    return;
                date1 = arr.get(i).sortValue;

            for (int j = 0; j < reviewDetails.ReviewDetailsList.size(); j++) {

                if(date1.equals(reviewDetails.ReviewDetailsList.get(j).ReviewDate)){

                    assessmentDetails = null;
                    assessmentDetails = reviewDetails.ReviewDetailsList.get(j);
                    showData();

                    compareData();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Same lookup as the first listener, but only for the right column. It calls compareData
     * without showData, so the left column stays as it was.
     */
    AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            if ( ! spinAssessmentDate2.isActivated)
                return;
            date2 = arr.get(i).sortValue;

            for (int j = 0; j < reviewDetails.ReviewDetailsList.size(); j++) {

                if(date2.equals(reviewDetails.ReviewDetailsList.get(j).ReviewDate)){

                    assessmentDetails2 = null;
                    assessmentDetails2 = reviewDetails.ReviewDetailsList.get(j);
                    compareData();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Builds one entry per review. The display text is the server date converted by CommonUtils
     * for the client, while sortValue keeps the raw server string that the listeners compare
     * against ReviewDate. Missing details or a missing list give an empty list, never null.
     */
    private ArrayList<SpinnerTextValueData> getAssessmentDate() {
        arr = new ArrayList<>();

        if(reviewDetails != null && reviewDetails.ReviewDetailsList != null) {

            for (SDMFallPreventionRisk.DataContractReviewer item : reviewDetails.ReviewDetailsList) {
                SpinnerTextValueData lookup = new SpinnerTextValueData();

                lookup.text = CommonUtils.convertServerDateTimeStringToClientString(item.ReviewDate);
                lookup.sortValue = item.ReviewDate;
                arr.add(lookup);

             }
        }

        // Ordered with the SimpleTextSortValueDescending comparator. Spinner positions are
        // positions in this sorted list, not in ReviewDetailsList.
        Collections.sort(arr, new SortHelper.SimpleTextSortValueDescending());
        return arr;
    }

    /**
     * Rebinds whichever spinner reported activation, so its adapter is recreated with the current
     * isActivated flag; any other CSpinner is ignored.
     */
    @Override
    public void onCSpinnerActivated(CSpinner cSpinner) {
        if (cSpinner == spinAssessmentDate1) {

            bindAssessmentDate1();
        }
        else if (cSpinner == spinAssessmentDate2) {

            bindAssessmentDate2();
        }
    }
    /**
     * This runs only once the second spinner is active. It needs both entries selected, and the
     * left entry's reviewer and review date must be non-null because equalsIgnoreCase is called on them.
     * Fields that are equal ignoring case, such as "Admin" and "admin", are reset to white.
     */
    public void compareData(){

        if(spinAssessmentDate2.isActivated ) {

            // Right-hand texts are set before shading, so the column shows the second row whatever
            // the comparison gives.
            reviewerTextview2.setText(assessmentDetails2.ReviewedBy);
            reviewDAte2.setText(assessmentDetails2.ReviewDate);
            nxtReviewDate2.setText(assessmentDetails2.NextReviewDate);
            remarksTxt2.setText(assessmentDetails2.ReviewRemarks);

            // Reviewer and review date are compared directly. Remarks and next review date go
            // through a null check: null on both sides counts as equal, and null on one side only
            // counts as different.
            if(! assessmentDetails.ReviewedBy.equalsIgnoreCase(assessmentDetails2.ReviewedBy))
            {
                reviewerTextview2.setBackgroundColor(compareValueDifferentColor);
            }
            else{
                reviewerTextview2.setBackgroundColor(colorWhite);
            }
            if(assessmentDetails.ReviewRemarks == null ? assessmentDetails2.ReviewRemarks != null
                    : ! assessmentDetails.ReviewRemarks.equalsIgnoreCase(assessmentDetails2.ReviewRemarks))
            {
                remarksTxt2.setBackgroundColor(compareValueDifferentColor);
            }
            else{
                remarksTxt2.setBackgroundColor(colorWhite);
            }
            if(! assessmentDetails.ReviewDate.equalsIgnoreCase(assessmentDetails2.ReviewDate))
            {
                reviewDAte2.setBackgroundColor(compareValueDifferentColor);
            }
            else{
                reviewDAte2.setBackgroundColor(colorWhite);
            }
            if(assessmentDetails.NextReviewDate == null ? assessmentDetails2.NextReviewDate != null
                    : ! assessmentDetails.NextReviewDate.equalsIgnoreCase(assessmentDetails2.NextReviewDate))
            {
                nxtReviewDate2.setBackgroundColor(compareValueDifferentColor);
            }
            else{
                nxtReviewDate2.setBackgroundColor(colorWhite);
            }
        }
    }
    /**
     * Fills only the left column from assessmentDetails; the right column and its shading change
     * only through compareData.
     */
    public void showData(){

        reviewerTextview.setText(assessmentDetails.ReviewedBy);
        reviewDate.setText(assessmentDetails.ReviewDate);
        nxtReviewDate.setText(assessmentDetails.NextReviewDate);
        remarksTxt.setText(assessmentDetails.ReviewRemarks);
    }

}
