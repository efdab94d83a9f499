/*
 * Shows a dialog that compares one or two completed mental capacity assessments side by side. The
 * assessment data arrives serialized in the fragment arguments and is cut down in onCreate to
 * headers whose IsDataFromLog flag is true. Those headers feed two date spinners that list
 * non-draft assessments newest first. Choosing a date in an activated spinner rebuilds an
 * expandable list of seven sections, each built by getFormattedAssessmentData as rows holding a
 * label plus one value per chosen assessment. The spinners, their isActivated flags and mData are
 * the shared state, and onCreateDialog binds both spinner adapters before it attaches the
 * selection listeners.
 */
package com.garvotia.hopes.cura.view.mentalcapacity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import com.garvotia.hopes.cura.view.MobiDialog;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.SimpleListViewData;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMMentalCapacity;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DialogMentalCapacityHistory extends MobiDialog implements CSpinner.CSpinnerListener {
    /**
     * Bundle key under which newInstance stores the assessment data and onCreate reads it back.
     */
    private static final String EXTRA_DATA = "EXTRA_DATA";
    public final static String TAG = "DialogMentalCapacityHistory";

    /**
     * Both spinners list the same dates: the first picks the assessment that must be present for
     * any detail to show, and the second picks an optional one shown in the third column.
     */
    CSpinner spinAssessmentDate1, spinAssessmentDate2;
    ExpandableListView lvData1;
    ImageView ivClose;

    /**
     * Assessment data for the whole dialog; onCreate replaces its header list, and
     * getAssessmentDate later reorders that list in place.
     */
    SDMMentalCapacity.MentalCapacityToolkitDC mData;

    /**
     * Stores the data as a Serializable argument instead of passing it to a constructor, so the
     * fragment framework keeps it with the fragment's arguments.
     */
    public static DialogMentalCapacityHistory newInstance(SDMMentalCapacity.MentalCapacityToolkitDC mData) {
        DialogMentalCapacityHistory frag = new DialogMentalCapacityHistory();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_DATA, mData);

        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here, which holds when the dialog is built through
        // newInstance.
        mData = (SDMMentalCapacity.MentalCapacityToolkitDC)getArguments().getSerializable(EXTRA_DATA);

        // Keeps only headers whose IsDataFromLog is true; for example, three headers flagged true,
        // false, true become a two-item list. A null list stays null, and getAssessmentDate then
        // yields no dates.
        if (mData.AssessmentHeaderList != null) {
            ArrayList<SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC> mOnTabletAssessmentHeaderList = new ArrayList<>();
            for (SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC item : mData.AssessmentHeaderList) {
                if (CommonFunctions.isTrue(item.IsDataFromLog)) {
                    mOnTabletAssessmentHeaderList.add(item);
                }
            }
            // Assigning the filtered list back to mData means the spinners and the detail lookups
            // only ever see these headers.
            mData.AssessmentHeaderList = mOnTabletAssessmentHeaderList;
        }
    }

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        // The view is inflated with no parent because the AlertDialog built below becomes its
        // container.
        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = inflater.inflate(R.layout.layout_mentalcapacityhistory, null);
        spinAssessmentDate1 = (CSpinner) v.findViewById(R.id.spinAssessmentDate1);
        lvData1 = (ExpandableListView)v.findViewById(R.id.lvData1);
        spinAssessmentDate2 = (CSpinner) v.findViewById(R.id.spinAssessmentDate2);
        ivClose = (ImageView)v.findViewById(R.id.ivClose);

        // Registering this dialog routes CSpinner activation events to onCSpinnerActivated, which
        // rebuilds that spinner's adapter.
        spinAssessmentDate1.listener = this;
        spinAssessmentDate2.listener = this;

        final AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        builder.setView(v).setCancelable(false);

        final AlertDialog alertDialog = builder.create();
        // With outside taps disabled, ivClose is the dialog's own control for dismissing it.
        alertDialog.setCanceledOnTouchOutside(false);

        // The first spinner is bound first because binding it can switch its isActivated flag on.
        // The selection listeners are attached only after both adapters exist, since the selection
        // handler reads the selected value from both spinners.
        bindAssessmentDate1();
        bindAssessmentDate2();
        attachListener();

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });

        return alertDialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Makes the dialog full width with height fitted to its content and pins it to the top
        // centre of the screen; this runs in onResume, after the dialog and its window have been
        // created.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public void onCSpinnerActivated(CSpinner objectSender) {
        // Only the spinner that reported activation is rebound, so its adapter is recreated with
        // that spinner's current isActivated flag while the other spinner's selection is left
        // alone.
        if (objectSender == spinAssessmentDate1) {
            bindAssessmentDate1();
        } else if (objectSender == spinAssessmentDate2) {
            bindAssessmentDate2();
        }
    }

    private void attachListener() {
        spinAssessmentDate1.setOnItemSelectedListener(listenerAssessmentDate1);
        spinAssessmentDate2.setOnItemSelectedListener(listenerAssessmentDate2);
    }

    AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Selections made while the first spinner is inactive are ignored, so no comparison is
            // built from it until it has been activated.
            if (spinAssessmentDate1.isActivated == false) { return; }

            bindAssessmentDetail();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }

    };

    AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Same guard for the second spinner: a selection only rebuilds the detail once this
            // spinner is activated.
            if (spinAssessmentDate2.isActivated == false) { return; }

            bindAssessmentDetail();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }

    };

    /**
     * Activates the first spinner as soon as at least one non-draft date exists. Nothing here
     * switches it back off, so it stays active even when a later rebind finds an empty list.
     */
    private void bindAssessmentDate1() {
        ArrayList<SpinnerTextValueData> list = getAssessmentDate();

        if (list != null && list.size() > 0){
            spinAssessmentDate1.isActivated = true;
        }

        // The adapter receives the spinner's activation flag. Each call gets a freshly built list
        // from getAssessmentDate, so the two spinners never share a list instance.
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), list, spinAssessmentDate1.isActivated);
        spinAssessmentDate1.setAdapter(adapter);
    }

    /**
     * Unlike bindAssessmentDate1, this never changes isActivated, so the second spinner keeps
     * whatever state it already had; it becomes usable only through a CSpinner activation, which
     * rebinds it.
     */
    private void bindAssessmentDate2() {
        ArrayList<SpinnerTextValueData> list = getAssessmentDate();
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), list, spinAssessmentDate2.isActivated);
        spinAssessmentDate2.setAdapter(adapter);
    }

    /**
     * Reads the chosen record identifiers from both spinners, resolves them to headers through
     * DataHelperMentalCapacity, and rebuilds the expandable list with seven section lists, one per
     * section title string.
     */
    private void bindAssessmentDetail() {
        String assessmentHeaderID_01 = CommonFunctions.convertToString(SpinnerTextValueData.getSelectedValue(spinAssessmentDate1));
        String assessmentHeaderID_02 = CommonFunctions.convertToString(SpinnerTextValueData.getSelectedValue(spinAssessmentDate2));
        SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC assessmentHeaderDC01 = null;
        SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC assessmentHeaderDC02 = null;
        // Headers are looked up only for activated spinners, so an inactive second spinner gives a
        // null second header even if its adapter shows a selected date.
        if (spinAssessmentDate1.isActivated) {
            assessmentHeaderDC01 = DataHelperMentalCapacity.getDataByUniqueIdentifier(mData, assessmentHeaderID_01);
        }
        if (spinAssessmentDate2.isActivated) {
            assessmentHeaderDC02 = DataHelperMentalCapacity.getDataByUniqueIdentifier(mData, assessmentHeaderID_02);
        }

        Context context = getLifecycleActivity();
        // The first assessment must resolve before anything is shown. For example, if the first
        // spinner resolves to a header and the second is inactive, every row's third column is an
        // empty string and isBothSelected is false.
        if (assessmentHeaderDC01 != null) {
            // Each call passes a section title string, and getFormattedAssessmentData uses that
            // string alone to decide which block of rows to build.
            ArrayList<SimpleListViewData> listAssessment = getFormattedAssessmentData(mData.DynamicQuestions, assessmentHeaderDC01, assessmentHeaderDC02, context.getString(R.string.header_mentalcapacity_assessment));
            ArrayList<SimpleListViewData> listAssessment_AssessmentQuestion = getFormattedAssessmentData(mData.DynamicQuestions, assessmentHeaderDC01, assessmentHeaderDC02, context.getString(R.string.header_mentalcapacity_assessmentquestion));
            ArrayList<SimpleListViewData> listAssessment_Consultation = getFormattedAssessmentData(mData.DynamicQuestions, assessmentHeaderDC01, assessmentHeaderDC02, context.getString(R.string.header_mentalcapacity_consultation));
            ArrayList<SimpleListViewData> listAssessment_Checklist = getFormattedAssessmentData(mData.DynamicQuestions, assessmentHeaderDC01, assessmentHeaderDC02, context.getString(R.string.header_mentalcapacity_checklistforconsultation));
            ArrayList<SimpleListViewData> listAssessment_RelaventParties = getFormattedAssessmentData(mData.DynamicQuestions, assessmentHeaderDC01, assessmentHeaderDC02, context.getString(R.string.header_mentalcapacity_relevantparties));
            ArrayList<SimpleListViewData> listAssessment_RiskAssesment = getFormattedAssessmentData(mData.DynamicQuestions, assessmentHeaderDC01, assessmentHeaderDC02, context.getString(R.string.header_mentalcapacity_riskassessment));
            ArrayList<SimpleListViewData> listAssessment_Review = getFormattedAssessmentData(mData.DynamicQuestions, assessmentHeaderDC01, assessmentHeaderDC02, context.getString(R.string.header_mentalcapacity_review));
            // Tells the adapter whether a second assessment column has real data behind it.
            boolean isBothSelected = (assessmentHeaderDC01 != null && assessmentHeaderDC02 != null);
            MentalCapacityHistoryAdapter adapter1 = new MentalCapacityHistoryAdapter(getLifecycleActivity(), listAssessment, listAssessment_AssessmentQuestion, listAssessment_Consultation, listAssessment_Checklist, listAssessment_RelaventParties, listAssessment_RiskAssesment, listAssessment_Review, isBothSelected);
            lvData1.setAdapter(adapter1);
        } else {
            // With no first header the list is emptied instead of keeping the rows of an earlier
            // selection; the cast makes the null unambiguous between the setAdapter overloads.
            lvData1.setAdapter((BaseExpandableListAdapter)null);
        }
    }

    /**
     * Builds the spinner entries and always returns a list, which is empty when mData or its
     * header list is null.
     */
    private ArrayList<SpinnerTextValueData> getAssessmentDate() {
        ArrayList<SpinnerTextValueData> list = new ArrayList<SpinnerTextValueData>();
        if (mData != null && mData.AssessmentHeaderList != null) {
            // Sorts mData's header list in place, so the order of the shared list changes each
            // time the spinners are bound.
            Collections.sort(mData.AssessmentHeaderList, new SortHelper.MentalCompacity_LatestOnTopCompare());
            SpinnerTextValueData item;
            for (SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC dc : mData.AssessmentHeaderList) {
                // Draft assessments are left out, so a list made only of drafts produces an empty
                // spinner, and the first spinner is then never activated.
                if (CommonFunctions.isTrue(dc.IsDraft) == false) {// if in draft than dont show
                    item = new SpinnerTextValueData();
                    // The shown text is the client-formatted assessment date, the value is the
                    // record identifier used later for lookup, and the sort key is the raw server
                    // date string.
                    item.text = CommonUtils.convertServerDateTimeStringToClientString(dc.Assessment_DateOfAssessment);
                    item.value = CommonFunctions.convertToString(dc.UniqueRecordIdentifier);
                    item.sortValue = dc.Assessment_DateOfAssessment;
                    list.add(item);
                }
            }
        }

        // Orders the entries by sortValue with the descending comparator, which comes after the
        // header sort and sets the order the spinners finally show.
        Collections.sort(list, new SortHelper.SimpleTextSortValueDescending());

        return list;
    }

    /**
     * Builds the rows for one section: each row holds a label, the first assessment's value, and
     * the second assessment's value, or an empty string when there is no second assessment. It
     * returns null when the first header is missing or the fragment has no activity.
     */
    private ArrayList<SimpleListViewData> getFormattedAssessmentData(List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> mDynamicQuestion, SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC assessmentHeader01, SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC assessmentHeader02, String headerTitle) {
        ArrayList<SimpleListViewData> objList = new ArrayList<SimpleListViewData>();
        if (assessmentHeader01 == null) { return null; }
        String assessmentText01;
        String assessmentText02;

        CryptLib cryptLibObj = CryptHelper.getCryptLibObj();
        Context context = getLifecycleActivity();
        if (context == null) { return null; }

        // Titles are matched against localized resource strings, so a title that matches none of
        // the seven sections gives an empty list; two sections with identical text would both add
        // their rows.
        if (CommonFunctions.ifStringsSame(headerTitle, context.getString(R.string.header_mentalcapacity_assessment)) == true) {
            assessmentText01 = CommonUtils.convertServerDateTimeStringToClientString(assessmentHeader01.Assessment_DateOfAssessment);
            assessmentText02 = (assessmentHeader02 != null) ? CommonUtils.convertServerDateTimeStringToClientString(assessmentHeader02.Assessment_DateOfAssessment) : "";
            objList.add(new SimpleListViewData(context.getString(R.string.assessment_date), assessmentText01, assessmentText02));

            assessmentText01 = CommonFunctions.convertToString(assessmentHeader01.Assessment_WhatDecisionNeedstobeTaken);
            assessmentText02 = (assessmentHeader02 != null) ? CommonFunctions.convertToString(assessmentHeader02.Assessment_WhatDecisionNeedstobeTaken) : "";
            objList.add(new SimpleListViewData(context.getString(R.string.mentalcapacity_whatdecisionneedstobemade), assessmentText01, assessmentText02));

            // Decision-maker names are held encrypted and are decrypted through the shared
            // CryptLib object before display.
            assessmentText01 = cryptLibObj.decrypt(assessmentHeader01.Assessment_DecisionMakerAccessorName);
            assessmentText02 = (assessmentHeader02 != null) ? cryptLibObj.decrypt(assessmentHeader02.Assessment_DecisionMakerAccessorName) : "";
            objList.add(new SimpleListViewData(context.getString(R.string.mentalcapacity_general_nameofdecisionmaker), assessmentText01, assessmentText02));
        }

        if (CommonFunctions.ifStringsSame(headerTitle, context.getString(R.string.header_mentalcapacity_assessmentquestion)) == true) {
            if (mDynamicQuestion != null) {
                // Questions are filtered by section code; each question's answer is found in each
                // header's AllDynamicQuestionAnswers by QuestionID, giving one row per question.
                List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> relatedQuestions = DataHelperMentalCapacity.getSectionQuestion(mDynamicQuestion, DataHelperMentalCapacity.QUESTION_SECTIONCODE_ASSESSMENT);
                for (SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC question1 : relatedQuestions) {
                    assessmentText01 = DataHelperMentalCapacity.getAnswerText(assessmentHeader01.AllDynamicQuestionAnswers, question1.QuestionID);
                    assessmentText02 = (assessmentHeader02 != null) ? DataHelperMentalCapacity.getAnswerText(assessmentHeader02.AllDynamicQuestionAnswers, question1.QuestionID) : "";
                    objList.add(new SimpleListViewData(CommonFunctions.convertToString(question1.QuestionText), assessmentText01, assessmentText02));
                }
            }
        }

        if (CommonFunctions.ifStringsSame(headerTitle, context.getString(R.string.header_mentalcapacity_consultation)) == true) {
            if (mDynamicQuestion != null) {
                List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> relatedQuestions = DataHelperMentalCapacity.getSectionQuestion(mDynamicQuestion, DataHelperMentalCapacity.QUESTION_SECTIONCODE_CONSULTATION);
                for (SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC question1 : relatedQuestions) {
                    assessmentText01 = DataHelperMentalCapacity.getAnswerText(assessmentHeader01.AllDynamicQuestionAnswers, question1.QuestionID);
                    assessmentText02 = (assessmentHeader02 != null) ? DataHelperMentalCapacity.getAnswerText(assessmentHeader02.AllDynamicQuestionAnswers, question1.QuestionID) : "";
                    objList.add(new SimpleListViewData(CommonFunctions.convertToString(question1.QuestionText), assessmentText01, assessmentText02));
                }
            }
        }

        if (CommonFunctions.ifStringsSame(headerTitle, context.getString(R.string.header_mentalcapacity_checklistforconsultation)) == true) {
            assessmentText01 = CommonFunctions.convertToString(assessmentHeader01.Checklist_DecisionConsultedUpon);
            assessmentText02 = (assessmentHeader02 != null) ? CommonFunctions.convertToString(assessmentHeader02.Checklist_DecisionConsultedUpon) : "";
            objList.add(new SimpleListViewData(context.getString(R.string.mentalcapacity_checklist_decisionbeingconsultedupon), assessmentText01, assessmentText02));

            assessmentText01 = CommonFunctions.convertToString(assessmentHeader01.Checklist_InRelationTo);
            assessmentText02 = (assessmentHeader02 != null) ? CommonFunctions.convertToString(assessmentHeader02.Checklist_InRelationTo) : "";
            objList.add(new SimpleListViewData(context.getString(R.string.mentalcapacity_checklist_inrelationto), assessmentText01, assessmentText02));

            if (mDynamicQuestion != null) {
                List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> relatedQuestions = DataHelperMentalCapacity.getSectionQuestion(mDynamicQuestion, DataHelperMentalCapacity.QUESTION_SECTIONCODE_CHECKLIST);
                for (SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC question1 : relatedQuestions) {
                    assessmentText01 = DataHelperMentalCapacity.getAnswerText(assessmentHeader01.AllDynamicQuestionAnswers, question1.QuestionID);
                    assessmentText02 = (assessmentHeader02 != null) ? DataHelperMentalCapacity.getAnswerText(assessmentHeader02.AllDynamicQuestionAnswers, question1.QuestionID) : "";
                    objList.add(new SimpleListViewData(CommonFunctions.convertToString(question1.QuestionText), assessmentText01, assessmentText02));
                }
            }
        }

        if (CommonFunctions.ifStringsSame(headerTitle, context.getString(R.string.header_mentalcapacity_relevantparties)) == true) {
            // The parties-consulted row is added only when the first assessment has a list; the
            // second column then uses the second header's list as it is.
            if (assessmentHeader01.RelevantPartiesConsultedList != null) {
                assessmentText01 = DataHelperMentalCapacity.getPreviewNativeContent_RelevantPartiesConsulted(context, assessmentHeader01.RelevantPartiesConsultedList);
                assessmentText02 = (assessmentHeader02 != null) ? DataHelperMentalCapacity.getPreviewNativeContent_RelevantPartiesConsulted(context, assessmentHeader02.RelevantPartiesConsultedList) : "";
                objList.add(new SimpleListViewData(context.getString(R.string.mentalcapacity_relevantparties_personbeingconsulted), assessmentText01, assessmentText02));
            }

            if (mDynamicQuestion != null) {
                List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> relatedQuestions = DataHelperMentalCapacity.getSectionQuestion(mDynamicQuestion, DataHelperMentalCapacity.QUESTION_SECTIONCODE_RELAVENTPARTIES);
                for (SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC question1 : relatedQuestions) {
                    assessmentText01 = DataHelperMentalCapacity.getAnswerText(assessmentHeader01.AllDynamicQuestionAnswers, question1.QuestionID);
                    assessmentText02 = (assessmentHeader02 != null) ? DataHelperMentalCapacity.getAnswerText(assessmentHeader02.AllDynamicQuestionAnswers, question1.QuestionID) : "";
                    objList.add(new SimpleListViewData(CommonFunctions.convertToString(question1.QuestionText), assessmentText01, assessmentText02));
                }
            }
        }

        if (CommonFunctions.ifStringsSame(headerTitle, context.getString(R.string.header_mentalcapacity_riskassessment)) == true) {
            if (mDynamicQuestion != null) {
                List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> relatedQuestions = DataHelperMentalCapacity.getSectionQuestion(mDynamicQuestion, DataHelperMentalCapacity.QUESTION_SECTIONCODE_RISKASSESMENT);
                for (SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC question1 : relatedQuestions) {
                    assessmentText01 = DataHelperMentalCapacity.getAnswerText(assessmentHeader01.AllDynamicQuestionAnswers, question1.QuestionID);
                    assessmentText02 = (assessmentHeader02 != null) ? DataHelperMentalCapacity.getAnswerText(assessmentHeader02.AllDynamicQuestionAnswers, question1.QuestionID) : "";
                    objList.add(new SimpleListViewData(CommonFunctions.convertToString(question1.QuestionText), assessmentText01, assessmentText02));
                }
            }

            assessmentText01 = CommonFunctions.convertToString(assessmentHeader01.RiskAssessment_AdditionalInfo);
            assessmentText02 = (assessmentHeader02 != null) ? CommonFunctions.convertToString(assessmentHeader02.RiskAssessment_AdditionalInfo) : "";
            objList.add(new SimpleListViewData(context.getString(R.string.mentalcapacity_additionalinfo_considered), assessmentText01, assessmentText02));

            if (assessmentHeader01.RiskDifferentOptionsConsideredList != null) {
                assessmentText01 = DataHelperMentalCapacity.getPreviewNativeContent_RiskAssessmentOptionsConsidered(context, assessmentHeader01.RiskDifferentOptionsConsideredList);
                assessmentText02 = (assessmentHeader02 != null) ? DataHelperMentalCapacity.getPreviewNativeContent_RiskAssessmentOptionsConsidered(context, assessmentHeader02.RiskDifferentOptionsConsideredList) : "";
                // This row carries no label, so the options-considered text sits under the
                // additional-information row.
                objList.add(new SimpleListViewData("", assessmentText01, assessmentText02));
            }

            assessmentText01 = CommonFunctions.convertToString(assessmentHeader01.RiskAssessment_FinalDecisionReason);
            assessmentText02 = (assessmentHeader02 != null) ? CommonFunctions.convertToString(assessmentHeader02.RiskAssessment_FinalDecisionReason) : "";
            objList.add(new SimpleListViewData(context.getString(R.string.mentalcapacity_ifdecisionisoddwithanyconsulted), assessmentText01, assessmentText02));

            // The next-of-kin flag becomes a boolean description; the flag is passed through
            // isTrue first.
            assessmentText01 = CommonFunctions.getBooleanDescription(CommonFunctions.isTrue(assessmentHeader01.NokConsultedFlag));
            assessmentText02 = (assessmentHeader02 != null) ? CommonFunctions.getBooleanDescription(CommonFunctions.isTrue(assessmentHeader02.NokConsultedFlag)) : "";
            objList.add(new SimpleListViewData(context.getString(R.string.mentalcapacity_nokbeenconsulted), assessmentText01, assessmentText02));
        }

        if (CommonFunctions.ifStringsSame(headerTitle, context.getString(R.string.header_mentalcapacity_review)) == true) {
            assessmentText01 = cryptLibObj.decrypt(assessmentHeader01.Review_DecisionMakerName);
            assessmentText02 = (assessmentHeader02 != null) ? cryptLibObj.decrypt(assessmentHeader02.Review_DecisionMakerName) : "";
            objList.add(new SimpleListViewData(context.getString(R.string.mentalcapacity_decisionmaker), assessmentText01, assessmentText02));

            // The reviewer cell reads as the name followed by the date in brackets, for example
            // reviewer R reviewed on date D gives "R (D)". When the decrypted name is null, empty
            // or whitespace the cell is blank, even if a date exists.
            String reviewDate = CommonUtils.convertServerDateTimeStringToClientString(assessmentHeader01.Review_ReviewDate);
            String reviewer = cryptLibObj.decrypt(assessmentHeader01.Review_ReviewerName);
            assessmentText01 = reviewer + " " + "(" + reviewDate + ")";
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(reviewer)) {
                assessmentText01 = "";
            }

            if (assessmentHeader02 != null) {
                reviewDate = CommonUtils.convertServerDateTimeStringToClientString(assessmentHeader02.Review_ReviewDate);
                reviewer = cryptLibObj.decrypt(assessmentHeader02.Review_ReviewerName);
                assessmentText02 = reviewer + " " + "(" + reviewDate + ")";
                if (CommonFunctions.isNullOrEmptyOrWhiteSpace(reviewer)) {
                    assessmentText02 = "";
                }
            } else {
                assessmentText02 = "";
            }
            objList.add(new SimpleListViewData(context.getString(R.string.mentalcapacity_reviewer), assessmentText01, assessmentText02));
        }

        // Unless it returned null earlier, the method returns a list here, which is empty when the
        // title matched no section block.
        return objList;
    }
}
