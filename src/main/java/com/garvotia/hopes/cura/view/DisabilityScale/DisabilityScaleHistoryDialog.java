/*
 * Shows two saved disability scale assessments side by side so their scores can be compared. The
 * response object given to newInstance travels in the fragment arguments and is read back in
 * onCreate. onCreateDialog then inflates the layout, fills both date spinners from the same list
 * and wires their selection listeners. Choosing a date in either spinner looks up the assessment
 * with that exact DateOfAssessment, writes its five values into its column, and calls compareData,
 * which tints each second-column cell whose value differs from the first. Both listeners index
 * into the shared arr field, so it must hold the list the spinners were built from.
 */
package com.garvotia.hopes.cura.view.DisabilityScale;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.hopes.cura.view.MobiDialog;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMDisabilityScale;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

public class DisabilityScaleHistoryDialog extends MobiDialog
        implements CSpinner.CSpinnerListener {

    /**
     * Key under which newInstance stores the response and onCreate reads it back.
     */
    private static final String EXTRA_DATA = "EXTRA_DATA";
    /**
     * Assessment picked in the first spinner, read by showData and compareData; it keeps its
     * previous value when no list entry matches the selected date.
     */
    public SDMDisabilityScale.DataContractDisabilityScaleList assessment;
    /**
     * Assessment picked in the second spinner; its column is the one compareData tints.
     */
    public SDMDisabilityScale.DataContractDisabilityScaleList assessment2;
    public SDMDisabilityScale.DisabilityScaleGetDC mData;
    TextView workScore,workScore2,familyLifeScore,familyLifeScore2,socialLifeScore,socialLifeScore2,daysLost,daysLost2;
    TextView daysUnproductive,daysUnproductive2;
    /**
     * Resolved once in onCreate and reused as the background for matching and differing cells.
     */
    int compareValueDifferentColor,colorWhite;
    /**
     * Last list built by getAssessmentDate; spinner positions index into it, and every rebind
     * replaces it.
     */
    ArrayList<SpinnerTextValueData> arr;
    /**
     * Raw server date strings of the current selections, matched by equality against
     * DateOfAssessment.
     */
    String date1,date2;
    CSpinner spinAssessmentDate1,spinAssessmentDate2;
    public static final String TAG = DisabilityScaleHistoryDialog.class.getCanonicalName();
    ImageView ivClose;
    LinearLayout layoutwork,layoutsocial,layoutfamily,layoutdaysLost,layoutDaysUnproductive;

    /**
     * The response goes into the arguments bundle rather than a field, so the framework restores
     * it when it recreates the fragment and onCreate can read it again.
     */
    public static DisabilityScaleHistoryDialog newInstance(SDMDisabilityScale.DisabilityScaleGetDC responseData) {
        DisabilityScaleHistoryDialog d = new DisabilityScaleHistoryDialog();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_DATA, responseData);
        d.setArguments(args);
        return d;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateDialog, so mData and both colors are ready by the time the
        // spinners are bound.
        mData = (SDMDisabilityScale.DisabilityScaleGetDC) getArguments().getSerializable(EXTRA_DATA);
        compareValueDifferentColor = getResources().getColor(R.color.comparevaluediffent);
        colorWhite = getResources().getColor(R.color.white);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizing the window after the dialog is shown makes it span the full width, only as tall
        // as its content, pinned to the top.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * The system calls this only when creating the layout in a dialog.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        getLifecycleActivity();
        // Inflate the layout to use as dialog or embedded fragment
        View vItem = inflater.inflate(R.layout.layout_disability_scale_history_dialog, null);
        spinAssessmentDate1 = (CSpinner) vItem.findViewById(R.id.spinAssessmentDate1);
        spinAssessmentDate2 = (CSpinner) vItem.findViewById(R.id.spinAssessmentDate2);
        workScore = (TextView)vItem.findViewById(R.id.txtwork);
        workScore2 = (TextView)vItem.findViewById(R.id.txtwork2);
        socialLifeScore = (TextView)vItem.findViewById(R.id.txtSocialLife);
        socialLifeScore2 = (TextView)vItem.findViewById(R.id.txtSocialLife2);
        familyLifeScore = (TextView)vItem.findViewById(R.id.txtFamilyLife);
        familyLifeScore2 = (TextView)vItem.findViewById(R.id.txtFamilyLife2);
        daysLost = (TextView)vItem.findViewById(R.id.txtDaysLost);
        daysLost2 = (TextView)vItem.findViewById(R.id.txtDaysLost2);
        daysUnproductive = (TextView)vItem.findViewById(R.id.txtDaysUnproductive);
        daysUnproductive2 = (TextView)vItem.findViewById(R.id.txtDaysUnproductive2);
        layoutwork = (LinearLayout)vItem.findViewById(R.id.linearLayoutWork);
        layoutsocial = (LinearLayout)vItem.findViewById(R.id.linearLayoutSocialLife);
        layoutfamily = (LinearLayout)vItem.findViewById(R.id.linearLayoutFamilyLife);
        layoutdaysLost = (LinearLayout)vItem.findViewById(R.id.linearLayoutDaysLost);
        layoutDaysUnproductive = (LinearLayout)vItem.findViewById(R.id.linearLayoutDaysUnproductive);
        ivClose = (ImageView) vItem.findViewById(R.id.ivClose);
        // Registers for CSpinner activation callbacks, which rebind the reporting spinner through
        // onCSpinnerActivated.
        spinAssessmentDate1.listener = this;
        spinAssessmentDate2.listener = this;

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getLifecycleActivity());
        builder.setView(vItem)
                .setCancelable(false);

        final android.app.AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        // The first spinner is marked activated when at least one assessment exists, while the
        // second keeps whatever isActivated state it already had.
        bindAssessmentDate1();
        bindAssessmentDate2();
        attachListener();

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null)
                    alertDialog.dismiss();
            }
        });


        return alertDialog;
    }

    /**
     * Rebuilds arr from mData and gives the first spinner a new adapter. isActivated is set to
     * true when a date exists but never cleared here, so an empty list leaves the flag unchanged;
     * the adapter receives the flag.
     */
    public void bindAssessmentDate1() {
        ArrayList<SpinnerTextValueData> listData = getAssessmentDate();

        if (listData != null && listData.size() > 0)
            spinAssessmentDate1.isActivated = true;

        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), listData, spinAssessmentDate1.isActivated);
        spinAssessmentDate1.setAdapter(adapter);
    }

    /**
     * Same rebuild for the second spinner, but isActivated is not changed here;
     * onCSpinnerActivated calls this again when the spinner reports activation.
     */
    private void bindAssessmentDate2() {
        ArrayList<SpinnerTextValueData> listData = getAssessmentDate();
        SpinnerSimpleTextAdapter adapter=new SpinnerSimpleTextAdapter(getLifecycleActivity(),listData,spinAssessmentDate2.isActivated);
        spinAssessmentDate2.setAdapter(adapter);
    }

    private void attachListener() {
        spinAssessmentDate1.setOnItemSelectedListener(listenerAssessmentDate1);
        spinAssessmentDate2.setOnItemSelectedListener(listenerAssessmentDate2);
    }

    AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
            // Selections are ignored while the spinner is not activated, so no assessment is
            // loaded and nothing is drawn.
            if(!spinAssessmentDate1.isActivated)
                return;
            date1 = arr.get(position).sortValue;
            // Scans every entry: if two share a date, the last one wins; if none match, assessment
            // keeps its old value.
            for (int i = 0 ; i <mData.DisabilityScaleList.size(); i++)
            {
                if(date1.equals(mData.DisabilityScaleList.get(i).DateOfAssessment)){
                    assessment = null;
                    assessment = mData.DisabilityScaleList.get(i);
                }
            }
            // The comparison only runs when the second spinner is activated, and then reads both
            // assessment and assessment2.
            showData();
            compareData();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };
    AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
            if(!spinAssessmentDate2.isActivated)
                return;
            date2 = arr.get(position).sortValue;
            for (int i = 0 ; i <mData.DisabilityScaleList.size(); i++)
            {
                if(date2.equals(mData.DisabilityScaleList.get(i).DateOfAssessment)){
                    assessment2 = null;
                    assessment2 = mData.DisabilityScaleList.get(i);
                    // Unlike the first listener, the rows are made visible and the second column
                    // drawn only when a match is found, once per matching entry.
                    showLayouts();
                    showData2();
                    compareData();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    @Override
    public void onCSpinnerActivated(CSpinner vSpin) {
        if (vSpin == spinAssessmentDate1) {
            bindAssessmentDate1();
        }else if (vSpin == spinAssessmentDate2) {
            bindAssessmentDate2();
        }
    }

    /**
     * INVISIBLE hides the five rows but keeps their space in the layout; showLayouts reverses it.
     */
    public void hideLayouts(){
        layoutwork.setVisibility(View.INVISIBLE);
        layoutsocial.setVisibility(View.INVISIBLE);
        layoutfamily.setVisibility(View.INVISIBLE);
        layoutdaysLost.setVisibility(View.INVISIBLE);
        layoutDaysUnproductive.setVisibility(View.INVISIBLE);
    }
    public void showLayouts(){
        layoutwork.setVisibility(View.VISIBLE);
        layoutsocial.setVisibility(View.VISIBLE);
        layoutfamily.setVisibility(View.VISIBLE);
        layoutdaysLost.setVisibility(View.VISIBLE);
        layoutDaysUnproductive.setVisibility(View.VISIBLE);
    }

    /**
     * One entry per assessment: text is the date converted for display by CommonUtils, while
     * sortValue keeps the raw server string so the listeners can compare it with DateOfAssessment.
     * Yields an empty list when mData is null or has no assessments, and also stores the result in
     * arr.
     */
    private ArrayList<SpinnerTextValueData> getAssessmentDate() {

        arr = new ArrayList<SpinnerTextValueData>();

        if (mData != null && mData.DisabilityScaleList.size() > 0) {
            for (SDMDisabilityScale.DataContractDisabilityScaleList item : mData.DisabilityScaleList) {
                SpinnerTextValueData spinnerText = new SpinnerTextValueData();
                spinnerText.text = CommonUtils.convertServerDateTimeStringToClientString(item.DateOfAssessment);
                spinnerText.sortValue = item.DateOfAssessment;
                arr.add(spinnerText);
            }
        }
        // This comparator fixes the spinner order; position p maps to arr.get(p) because both
        // adapters are built from lists sorted the same way.
        Collections.sort(arr, new SortHelper.SimpleTextSortValueDescending());
        return arr;
    }
    /**
     * Acts only when the second spinner is activated. Each of the five values is compared with ==:
     * equal leaves the second-column cell white, different tints it. Example: WorkScore 3 against
     * 5 tints the second work cell, DaysLost 2 against 2 leaves it white. The first column is
     * never tinted.
     */
    public void compareData(){

        if(spinAssessmentDate2.isActivated){
            if(assessment.WorkScore == assessment2.WorkScore){
                workScore2.setBackgroundColor(colorWhite);
            }else{
                workScore2.setBackgroundColor(compareValueDifferentColor);
            }
            if(assessment.SocialLifeScore == assessment2.SocialLifeScore){
                socialLifeScore2.setBackgroundColor(colorWhite);
            }else{
                socialLifeScore2.setBackgroundColor(compareValueDifferentColor);
            }
            if(assessment.FamilyLifeScore == assessment2.FamilyLifeScore){
                familyLifeScore2.setBackgroundColor(colorWhite);
            }else{
                familyLifeScore2.setBackgroundColor(compareValueDifferentColor);
            }
            if(assessment.DaysLost == assessment2.DaysLost){
                daysLost2.setBackgroundColor(colorWhite);
            }else{
                daysLost2.setBackgroundColor(compareValueDifferentColor);
            }
            if(assessment.DaysUnproductive == assessment2.DaysUnproductive){
                daysUnproductive2.setBackgroundColor(colorWhite);
            }else{
                daysUnproductive2.setBackgroundColor(compareValueDifferentColor);
            }
        }
    }

    /**
     * Fills the right-hand cells with the second assessment's five values, converted to text by
     * CommonFunctions.convertToString.
     */
    public void showData2(){
        workScore2.setText(CommonFunctions.convertToString(assessment2.WorkScore));
        socialLifeScore2.setText(CommonFunctions.convertToString(assessment2.SocialLifeScore));
        familyLifeScore2.setText(CommonFunctions.convertToString(assessment2.FamilyLifeScore));
        daysLost2.setText(CommonFunctions.convertToString(assessment2.DaysLost));
        daysUnproductive2.setText(CommonFunctions.convertToString(assessment2.DaysUnproductive));
    }
    /**
     * Fills the left-hand cells the same way from the first assessment.
     */
    public void showData(){
        workScore.setText(CommonFunctions.convertToString(assessment.WorkScore));
        socialLifeScore.setText(CommonFunctions.convertToString(assessment.SocialLifeScore));
        familyLifeScore.setText(CommonFunctions.convertToString(assessment.FamilyLifeScore));
        daysLost.setText(CommonFunctions.convertToString(assessment.DaysLost));
        daysUnproductive.setText(CommonFunctions.convertToString(assessment.DaysUnproductive));
    }
}
