/*
 * Shows a care plan's assessment history in a dialog and lets the user compare two assessments
 * side by side. newInstance packs the header, consent authority list, settings ID and next review
 * date, plus the optional approval flag and navigator data, into the arguments; onCreate reads
 * them back. onCreateDialog inflates the layout, fills both date spinners, attaches listeners and
 * sets up the consent approval bar. When a spinner selection changes on an activated spinner,
 * bindAssessmentDetail looks up the chosen assessments in HistoryList and hands the formatted rows
 * to CarePlanHistoryDataAdapter. Approval actions are reported through the static
 * slistenerBulkConsent, which every instance shares.
 */
package com.garvotia.hopes.cura.view.careplan;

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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.hopes.cura.view.MobiDialog;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.DataHelperPageMenuLink;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SimpleListViewData;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements CSpinnerListener so each date spinner can ask for its adapter to be rebuilt through
 * onCSpinnerActivated; both spinners register this dialog as their listener in onCreateDialog.
 */
public class DialogDynamicCarePlanHistory  extends MobiDialog implements CSpinner.CSpinnerListener {
    public static final String TAG = DialogDynamicCarePlanHistory.class.getSimpleName();

    private static final String EXTRA_CAREPLANDATA = "EXTRA_CAREPLANDATA";
    private static final String EXTRA_CONSENTAUTHORITYMASTER = "EXTRA_CONSENTAUTHORITYMASTER";
    private static final String EXTRA_SHOWAPPROVAL = "EXTRA_SHOWAPPROVAL";
    private static final String EXTRA_CONSENTNAVIGATORDETAIL = "EXTRA_CONSENTNAVIGATORDETAIL";
    private static final String EXTRA_CONSENTSETTINGTYPE = "EXTRA_CONSENTSETTINGTYPE";

    private static final String EXTRA_NEXT_REVIEW_EFFECTIVE_DATE = "EXTRA_NEXT_REVIEW_EFFECTIVE_DATE";

    /**
     * Static, so whichever caller set it last receives the checkbox, next and previous events for
     * every open instance. While it is null those clicks report nothing, but next and previous
     * still dismiss the dialog.
     */
    public static DataHelperCarePlan.CarePlanBulkConsentFlagChangeListener slistenerBulkConsent;
    AlertDialog alertDialog;
    SDMCarePlanContainer.DataContractDynamicCarePlanHeader carePlanObject;
    /**
     * Master list of consent authorities from the arguments; getConsentValue passes it to
     * DataHelperCarePlan to format the names of the authorities who gave consent.
     */
    ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> mConsentAuthorityMaster;
    /**
     * Starts as the argument value, but getAssessmentDate overwrites it with
     * carePlanObject.NextReviewEffectiveDate whenever ConsentWorkflowOptions is above zero.
     */
    private String nextReviewEffectiveDate;

    TextView header_text_view;
    ImageView ivClose;
    CSpinner spinAssessmentDate1, spinAssessmentDate2;
    ExpandableListView data_expand_listview;

    ViewGroup viewBottomAction_ConsentNavigator;
    CheckBox approved_checkbox;
    Button next_button, prev_button, close_button;

    private boolean mShowConsentApprovalProcess;
    private DataHelperCarePlan.CarePlanListForConsentNavigator mConsentNavigator;
    /**
     * Defaults to 0 and is loaded from the arguments in onCreate. Like nextReviewEffectiveDate,
     * getAssessmentDate may replace it with carePlanObject.ConsentWorkflowOptions before it is
     * used to compute the status label.
     */
    private int mConsentSettingsID=0;

    /**
     * Selections on the first spinner are ignored until the spinner is activated, which
     * bindAssessmentDate1 does once it has at least one date. bindAssessmentDetail then reads both
     * spinners, so changing either one rebuilds the whole comparison.
     */
    AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            if(spinAssessmentDate1.isActivated==false){return;}
            bindAssessmentDetail();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
    /**
     * Same gate for the second spinner; its isActivated flag is not set anywhere in this class,
     * only read, so the comparison column stays empty until the spinner itself reports activation.
     */
    AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            if(spinAssessmentDate2.isActivated==false){return;}
            bindAssessmentDetail();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Builds the dialog for plain history viewing. No approval flag or navigator is stored here,
     * so onCreate reads the flag as false and the navigator as null, which keeps the consent bar
     * hidden.
     */
    public static DialogDynamicCarePlanHistory newInstance(SDMCarePlanContainer.DataContractDynamicCarePlanHeader carePlanHeader,
                                                           ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> consentAuthorityMaster,
                                                           int mConsentSettingsID, String nextReviewEffectiveDate) {
        DialogDynamicCarePlanHistory fragment = new DialogDynamicCarePlanHistory();

        Bundle b = new Bundle();
        b.putSerializable(EXTRA_CAREPLANDATA,carePlanHeader);
        b.putSerializable(EXTRA_CONSENTAUTHORITYMASTER, consentAuthorityMaster);
        b.putInt(EXTRA_CONSENTSETTINGTYPE, mConsentSettingsID);
        b.putString(EXTRA_NEXT_REVIEW_EFFECTIVE_DATE, nextReviewEffectiveDate);
        fragment.setArguments(b);
        return fragment;
    }
    /**
     * Adds approval mode on top of the basic factory by writing two more keys into the same
     * arguments bundle. The consent bar appears only when showConsentApprovalProcess is true and
     * consentNavigatorData is non-null.
     */
    public static DialogDynamicCarePlanHistory newInstance(SDMCarePlanContainer.DataContractDynamicCarePlanHeader carePlanHeader,
                                                           ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> consentAuthorityMaster,
                                                           boolean showConsentApprovalProcess, DataHelperCarePlan.CarePlanListForConsentNavigator consentNavigatorData,
                                                           int mConsentSettingsID, String nextReviewEffectiveDate) {
        DialogDynamicCarePlanHistory fragment = newInstance(carePlanHeader,consentAuthorityMaster, mConsentSettingsID, nextReviewEffectiveDate);

        fragment.getArguments().putBoolean(EXTRA_SHOWAPPROVAL,showConsentApprovalProcess);
        fragment.getArguments().putSerializable(EXTRA_CONSENTNAVIGATORDETAIL,consentNavigatorData);
        return fragment;
    }

    /**
     * Unpacks the arguments into fields before onCreateDialog runs, because every binding method
     * there reads carePlanObject, the approval flag and the navigator.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The casts assume the values were stored by one of the newInstance factories with these
        // exact types; a missing key yields null.
        carePlanObject = (SDMCarePlanContainer.DataContractDynamicCarePlanHeader) getArguments().getSerializable(EXTRA_CAREPLANDATA);
        mConsentAuthorityMaster = (ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent>) getArguments().getSerializable(EXTRA_CONSENTAUTHORITYMASTER);
        mShowConsentApprovalProcess = getArguments().getBoolean(EXTRA_SHOWAPPROVAL, false);
        mConsentNavigator = (DataHelperCarePlan.CarePlanListForConsentNavigator) getArguments().getSerializable(EXTRA_CONSENTNAVIGATORDETAIL);

        this.mConsentSettingsID = getArguments().getInt(EXTRA_CONSENTSETTINGTYPE);
        this.nextReviewEffectiveDate = getArguments().getString(EXTRA_NEXT_REVIEW_EFFECTIVE_DATE);
    }

    /**
     * Order matters: the views must be found and the spinner listeners set before binding, and
     * handleConsentApprovalSetup runs after both spinners have adapters, because it preselects a
     * value in the first spinner's list.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogContainer = inflater.inflate(R.layout.layout_dynamiccareplanhistory, null);

        spinAssessmentDate1 = (CSpinner) dialogContainer.findViewById(R.id.spinAssessmentDate1);
        data_expand_listview = (ExpandableListView) dialogContainer.findViewById(R.id.data_expand_listview);
        spinAssessmentDate2 = (CSpinner) dialogContainer.findViewById(R.id.spinAssessmentDate2);
        ivClose = (ImageView) dialogContainer.findViewById(R.id.ivClose);
        header_text_view = (TextView) dialogContainer.findViewById(R.id.header_text_view);

        viewBottomAction_ConsentNavigator = (ViewGroup) dialogContainer.findViewById(R.id.viewBottomAction_ConsentNavigator);
        approved_checkbox = (CheckBox) dialogContainer.findViewById(R.id.approved_checkbox);
        next_button = (Button) dialogContainer.findViewById(R.id.next_button);
        prev_button = (Button) dialogContainer.findViewById(R.id.prev_button);
        close_button = (Button) dialogContainer.findViewById(R.id.close_button);

        spinAssessmentDate1.listener = this;
        spinAssessmentDate2.listener = this;

        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        // Back presses and outside touches cannot dismiss the dialog, so it closes only through
        // ivClose, close_button, or the next and previous buttons.
        builder.setView(dialogContainer).setCancelable(false);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        if(carePlanObject!=null){
            // The title is the history label joined to the care plan name with " - "; without a
            // header object the layout's default title text stays.
            String title = getString(R.string.label_history) + " - " + carePlanObject.CarePlanName;
            header_text_view.setText(title);
        }

        bindAssessmentDate1();
        bindAssessmentDate2();
        attachListener();

        handleConsentApprovalSetup();

        return alertDialog;
    }

    /**
     * The window exists only once the dialog is shown, so the full width, content height and
     * top-centred position are applied here rather than in onCreateDialog.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    }

    /**
     * Called back by a CSpinner; the matching list is rebuilt so the adapter picks up that
     * spinner's current isActivated state.
     */
    @Override
    public void onCSpinnerActivated(CSpinner cspinner) {
        if(cspinner== spinAssessmentDate1){
            bindAssessmentDate1();
        }else if(cspinner== spinAssessmentDate2){
            bindAssessmentDate2();
        }
    }

    private void hideDialog(){
        if(alertDialog!=null){
            alertDialog.dismiss();
        }
    }

    /**
     * Collects history entries whose ConsentDate is not blank, in HistoryList order; a null or
     * empty HistoryList gives an empty list rather than null.
     */
    private ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistory> getOnlyConsentedItems(){
        ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistory> items = new ArrayList<>();

        if(carePlanObject.HistoryList!=null && carePlanObject.HistoryList.size()!=0) {
            for (SDMCarePlanContainer.DataContractDynamicCarePlanHistory itemSub : carePlanObject.HistoryList) {
                if(CommonFunctions.isNullOrEmptyOrWhiteSpace(itemSub.ConsentDate) == false){
                    items.add(itemSub);
                }
            }
        }

        return items;
    }
    /**
     * Sorts the new list by consent date, latest first, and returns its head. HistoryList itself
     * is not reordered, because the sort works on the copy built by getOnlyConsentedItems. Returns
     * null when nothing has been consented.
     */
    private SDMCarePlanContainer.DataContractDynamicCarePlanHistory getLastConsentedItem(){
        ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistory> items = getOnlyConsentedItems();

        if(items!=null && items.size()>0){
            Collections.sort(items,new SortHelper.DynamicCarePlanCompareByConsentDateDesc());
            return items.get(0);
        }
        return null;
    }
    /**
     * The bar is hidden first so that it stays hidden unless approval mode is on and navigator
     * data exists.
     */
    private void handleConsentApprovalSetup() {
        viewBottomAction_ConsentNavigator.setVisibility(View.GONE);
        if (mShowConsentApprovalProcess) {
            if (mConsentNavigator != null) {
                viewBottomAction_ConsentNavigator.setVisibility(View.VISIBLE);
                // Preselects the last consented assessment in the first spinner. The value is the
                // AssessmentID as text, matching the value getAssessmentDate stores, so an ID of
                // 12 selects the entry whose value is "12".
                SDMCarePlanContainer.DataContractDynamicCarePlanHistory item = getLastConsentedItem();
                if(item!=null){
                    CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinAssessmentDate1, CommonFunctions.convertToString(Integer.valueOf(item.AssessmentID)));
                }
                approved_checkbox.setChecked(mConsentNavigator.IsSelected);
                // Both buttons are disabled first and then enabled individually from HasNext and
                // HasPrevious, so a navigator at either end of its list leaves that direction
                // disabled.
                CommonUIFunctions.disableView(next_button);
                CommonUIFunctions.disableView(prev_button);

                if (mConsentNavigator.HasNext) {
                    CommonUIFunctions.enableView(next_button);
                }
                if (mConsentNavigator.HasPrevious) {
                    CommonUIFunctions.enableView(prev_button);
                }

                // Reports the care plan ID and the checkbox's new state after the click; no check
                // happens here, and the dialog stays open.
                approved_checkbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (slistenerBulkConsent != null) {
                            if (carePlanObject != null) {
                                slistenerBulkConsent.bulkConsentStatatusChanged(carePlanObject.CarePlanID, approved_checkbox.isChecked());
                            }
                        }
                    }
                });

                // Reports the move to the listener, then always closes this dialog; showing the
                // next plan is left to the listener.
                next_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (slistenerBulkConsent != null) {
                            if (carePlanObject != null) {
                                slistenerBulkConsent.bulkConsentMoveNextHistory(carePlanObject.CarePlanID);
                            }
                        }
                        hideDialog();
                    }
                });
                prev_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (slistenerBulkConsent != null) {
                            if (carePlanObject != null) {
                                slistenerBulkConsent.bulkConsentMovePreviousHistory(carePlanObject.CarePlanID);
                            }
                        }
                        hideDialog();
                    }
                });
                // close_button is wired only in approval mode, because the bar holding it is
                // hidden otherwise; ivClose remains the exit in both modes.
                close_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideDialog();
                    }
                });
            }
        }
    }
    /**
     * Wires both spinners to their selection listeners and makes ivClose dismiss the dialog.
     */
    private void attachListener(){
        spinAssessmentDate1.setOnItemSelectedListener(listenerAssessmentDate1);
        spinAssessmentDate2.setOnItemSelectedListener(listenerAssessmentDate2);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideDialog();
            }
        });
    }
    /**
     * Lists every history entry, with onlyNotConsented false. A non-empty list activates the
     * spinner, but an empty one leaves the flag unchanged. The adapter receives the activation
     * state it should render.
     */
    private void bindAssessmentDate1(){
        ArrayList<SpinnerTextValueData> spinnerDataAssessmentDate = getAssessmentDate(true,false);
        if(spinnerDataAssessmentDate!=null && spinnerDataAssessmentDate.size()>0){
            spinAssessmentDate1.isActivated=true;
        }
        SpinnerSimpleTextAdapter adapterAssessmentDate1 = new SpinnerSimpleTextAdapter(getLifecycleActivity(),spinnerDataAssessmentDate, spinAssessmentDate1.isActivated);
        spinAssessmentDate1.setAdapter(adapterAssessmentDate1);
    }
    private void bindAssessmentDate2(){
        // Passes onlyNotConsented true, so in approval mode only assessments newer than the last
        // consented one are offered. Example: last consented ID 12 and history IDs 15, 12 and 9
        // leave only 15 in this spinner.
        ArrayList<SpinnerTextValueData> spinnerDataAssessmentDate = getAssessmentDate(false,true);
        SpinnerSimpleTextAdapter adapterAssessmentDate2 = new SpinnerSimpleTextAdapter(getLifecycleActivity(),spinnerDataAssessmentDate, spinAssessmentDate2.isActivated);
        spinAssessmentDate2.setAdapter(adapterAssessmentDate2);
    }
    /**
     * Rebuilds the comparison table from the two selected assessment IDs. A spinner that is not
     * activated contributes no assessment even if it has a selection.
     */
    private void bindAssessmentDetail(){
        if(carePlanObject!=null && carePlanObject.HistoryList!=null){
            String assessmentID1String = SpinnerTextValueData.getSelectedValue(spinAssessmentDate1);
            String assessmentID2String = SpinnerTextValueData.getSelectedValue(spinAssessmentDate2);
            int assessmentID1 = CommonFunctions.getIntValue(assessmentID1String);
            int assessmentID2 = CommonFunctions.getIntValue(assessmentID2String);

            SDMCarePlanContainer.DataContractDynamicCarePlanHistory assessment1=null;
            SDMCarePlanContainer.DataContractDynamicCarePlanHistory assessment2=null;

            if(spinAssessmentDate1.isActivated) {
                assessment1 = DataHelperCarePlan.getDataByCarePlanAssessmentID(carePlanObject.HistoryList, assessmentID1);
            }
            if(spinAssessmentDate2.isActivated) {
                assessment2 = DataHelperCarePlan.getDataByCarePlanAssessmentID(carePlanObject.HistoryList, assessmentID2);
            }

            // The first column is required. Without a match for the first spinner the list is
            // cleared and nothing is shown, even if the second spinner has a valid assessment.
            if(assessment1==null){
                data_expand_listview.setAdapter((BaseExpandableListAdapter)null);
                return;
            }

            ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem> itemList1 = null;
            ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem> itemList2 = null;

            if(assessment1!=null){itemList1 = assessment1.HistoryItems;}
            if(assessment2!=null){itemList2 = assessment2.HistoryItems;}

            // "AS", "AG" and "CP" are matched against each question's CategoryType and feed the
            // three section lists. Each list may be null when there are no questions or no first
            // assessment items.
            ArrayList<SimpleListViewData> dataA_assessments = getFormattedHistoryData(itemList1,itemList2,"AS");
            ArrayList<SimpleListViewData> dataB_AimsObjective = getFormattedHistoryData(itemList1,itemList2,"AG");
            ArrayList<SimpleListViewData> dataC_Careplans = getFormattedHistoryData(itemList1,itemList2,"CP");
            ArrayList<SimpleListViewData> dataA_Basic = getBasicDescription(assessment1, assessment2);
            SimpleListViewData dataConsent = getConsent(assessment1, assessment2);
            ArrayList<SimpleListViewData> dataReview = getEvaluationText(assessment1, assessment2);

            // Tells the adapter whether to fill the second column; it is true only when both
            // spinners resolved to history entries.
            boolean twoDataSet = (assessment1!=null && assessment2!=null)?true:false;

            String headerTitle1=(carePlanObject!=null)?carePlanObject.AssessmentSectionHeader:"";
            String headerTitle2=(carePlanObject!=null)?carePlanObject.AimsObjectiveSectionHeader:"";
            String headerTitle3=(carePlanObject!=null)?carePlanObject.CarePlanSectionHeader:"";
            // The index 1 to 3 identifies which section name getSubSectionName builds from the
            // header text and the context.
            String subHeaderTitle1 = DataHelperCarePlan.getSubSectionName(1,headerTitle1,getLifecycleActivity(),"");
            String subHeaderTitle2 = DataHelperCarePlan.getSubSectionName(2, headerTitle2, getLifecycleActivity(), "");
            String subHeaderTitle3 = DataHelperCarePlan.getSubSectionName(3, headerTitle3, getLifecycleActivity(), "");

            // A section whose visibility flag is not true is blanked out: its sub-header becomes
            // empty and its rows are replaced by an empty list, so the adapter still receives
            // non-null data for hidden sections.
            if(carePlanObject!=null){
                if(CommonFunctions.isTrue(carePlanObject.AssessmentSectionHeaderVisible) == false){
                    subHeaderTitle1 = "";
                    dataA_assessments = new ArrayList<SimpleListViewData>();
                }
                if(CommonFunctions.isTrue(carePlanObject.AimsObjectiveSectionHeaderVisible) == false){
                    subHeaderTitle2 = "";
                    dataB_AimsObjective = new ArrayList<SimpleListViewData>();
                }
                if(CommonFunctions.isTrue(carePlanObject.CarePlanSectionHeaderVisible) == false){
                    subHeaderTitle3 = "";
                    dataC_Careplans = new ArrayList<SimpleListViewData>();
                }
            }

            CarePlanHistoryDataAdapter dataAdapter = new CarePlanHistoryDataAdapter(getLifecycleActivity(), dataA_Basic,
                    dataA_assessments, dataB_AimsObjective, dataC_Careplans,
                    dataConsent,dataReview,twoDataSet,
                    subHeaderTitle1, subHeaderTitle2, subHeaderTitle3);
            data_expand_listview.setAdapter(dataAdapter);
        }

    }

    /**
     * Builds the consent text and document link for one assessment. When ConsentFlag is true, the
     * text names the resident label and the converted consent date, with the consent document URL.
     * When it is false, the text is the HTML-formatted list of authorities matched against
     * mConsentAuthorityMaster, and there is no link. If neither check holds, both strings stay
     * empty.
     */
    private ConsentSimpleListObject getConsentValue(SDMCarePlanContainer.DataContractDynamicCarePlanHistory assessment){
        if(assessment==null){return null;}

        String consentValue = "";
        String consentAttachmentURL = "";


        if(CommonFunctions.isTrue(assessment.ConsentFlag) == true){
            String consentDate = CommonUtils.convertServerDateTimeStringToClientString(assessment.ConsentDate);
            String consentBy = ResourceStringHelper.getResidentLabelUpdatedString(getString(R.string.label_resident));
            consentAttachmentURL = CommonFunctions.convertToString(assessment.ConsentDocumentURL);
            consentValue = "by " + consentBy + " On " + consentDate;
        }
        else if(CommonFunctions.isFalse( assessment.ConsentFlag)){
            ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> selectedCaregivers = assessment.ConsentGivenAuthorityList;
            // selectedCaregivers is not read further; the same list is passed directly to the
            // formatter.
            consentValue = DataHelperCarePlan.getHTMLFormattedConsultedAuthority(getLifecycleActivity(),assessment.ConsentGivenAuthorityList,mConsentAuthorityMaster);
        }


        ConsentSimpleListObject obj = new ConsentSimpleListObject();
        obj.consentDetail = consentValue;
        obj.consentAttachmentURL = consentAttachmentURL;
        return obj;
    }
    /**
     * A reviewed assessment shows the reviewer name and date from getLastReviewContent. An
     * attachment is offered only when ReviewByType is "S", using the reviewer's signed document
     * URL. An unreviewed one shows the not-yet-reviewed message with no link.
     */
    private ReviewSimpleListObject getReviewValue(SDMCarePlanContainer.DataContractDynamicCarePlanHistory assessment){
        if(assessment==null){return null;}

        String reviewValue = "";
        String reviewAttachmentURL = "";


        if(CommonFunctions.isTrue(assessment.ReviewFlag) == true){
            reviewValue = CommonUIFunctions.getLastReviewContent(assessment.ReviewByUsername, assessment.ReviewDate);
            if( CommonFunctions.ifStringsSame(assessment.ReviewByType,"S")==true){
                reviewAttachmentURL = assessment.ReviewBySignDocumentURL;
            }
        }
        else{
            reviewValue = getString(R.string.message_notyetreviewed);
        }

        ReviewSimpleListObject obj = new ReviewSimpleListObject();
        obj.reviewDetail = reviewValue;
        obj.reviewAttachmentURL = reviewAttachmentURL;
        return obj;
    }

    /**
     * Produces one unlabeled row with the consent text for each column. Both attachment links are
     * set even when a URL is empty, so the second column has a link value in every case.
     */
    private SimpleListViewData getConsent(SDMCarePlanContainer.DataContractDynamicCarePlanHistory data1, SDMCarePlanContainer.DataContractDynamicCarePlanHistory data2){
        if (data1 == null) {
            return null;
        }

        ConsentSimpleListObject obj1 = getConsentValue(data1);
        ConsentSimpleListObject obj2=null;
        if(data2!=null){
            obj2 = getConsentValue(data2);
        }

        String label1 = "";
        String row1Value1 = "";
        String row1Value2 = "";
        String consentAttachement1Url = "";
        String consentAttachement2Url = "";
        if(obj1!=null) {
            row1Value1 = obj1.consentDetail;
            consentAttachement1Url = obj1.consentAttachmentURL;
        }
        if(obj2!=null) {
            row1Value2 = obj2.consentDetail;
            consentAttachement2Url = obj2.consentAttachmentURL;
        }

        SimpleListViewData row = new SimpleListViewData(label1, row1Value1, row1Value2);

        row.setLink1(consentAttachement1Url, true, true);
        row.setLink2(consentAttachement2Url, true, true);

        return row;
    }

    /**
     * Same layout as getConsent but with review text and review attachments; returns null when
     * there is no first assessment.
     */
    private SimpleListViewData getReview(SDMCarePlanContainer.DataContractDynamicCarePlanHistory data1, SDMCarePlanContainer.DataContractDynamicCarePlanHistory data2){
        if (data1 == null) {
            return null;
        }

        ReviewSimpleListObject obj1 = getReviewValue(data1);
        ReviewSimpleListObject obj2=null;
        if(data2!=null){
            obj2 = getReviewValue(data2);
        }

        String label1 = "";
        String row1Value1 = "";
        String row1Value2 = "";
        String reviewAttachement1Url = "";
        String reviewAttachement2Url = "";
        if(obj1!=null) {
            row1Value1 = obj1.reviewDetail;
            reviewAttachement1Url = obj1.reviewAttachmentURL;
        }
        if(obj2!=null) {
            row1Value2 = obj2.reviewDetail;
            reviewAttachement2Url = obj2.reviewAttachmentURL;
        }

        SimpleListViewData row = new SimpleListViewData(label1, row1Value1, row1Value2);

        row.setLink1(reviewAttachement1Url, true, true);
        row.setLink2(reviewAttachement2Url, true, true);

        return row;
    }

    /**
     * Returns two rows for the review section: the review status row from getReview, then the
     * Evaluation row. The second column is empty when there is no second assessment; an empty list
     * means there is no first assessment.
     */
    private ArrayList<SimpleListViewData> getEvaluationText(SDMCarePlanContainer.DataContractDynamicCarePlanHistory data1, SDMCarePlanContainer.DataContractDynamicCarePlanHistory data2){
        ArrayList<SimpleListViewData> list = new ArrayList<>();
        if (data1 == null) {
            return list;
        }
        
        list.add(getReview(data1,data2));
        String row2Value1 = data1.Evaluation;
        String row2Value2 = "";
        if(data2!=null) {
            row2Value2 = data2.Evaluation;
        }
        list.add(new SimpleListViewData(getString(R.string.label_evaluation), row2Value1, row2Value2));

        return list;
    }

    /**
     * Returns the assessment date, converted to the client format, and the preparer's name as two
     * rows. The second column stays empty when only one assessment is selected.
     */
    private ArrayList<SimpleListViewData> getBasicDescription(SDMCarePlanContainer.DataContractDynamicCarePlanHistory data1, SDMCarePlanContainer.DataContractDynamicCarePlanHistory data2){
        ArrayList<SimpleListViewData> list = new ArrayList<>();
        if (data1 == null) {
            return list;
        }
        String row2Value1 = CommonUtils.convertServerDateTimeStringToClientString(data1.CarePlanDate);
        String row2Value2 = "";
        if(data2!=null) {
            row2Value2 = CommonUtils.convertServerDateTimeStringToClientString(data2.CarePlanDate);
        }
        list.add(new SimpleListViewData(getString(R.string.assessment_date), row2Value1, row2Value2));

        row2Value1 = CommonFunctions.convertToString(data1.CarePlanPreparedByUserName);
        row2Value2 = "";
        if(data2!=null) {
            row2Value2 = CommonFunctions.convertToString(data2.CarePlanPreparedByUserName);
        }
        list.add(new SimpleListViewData(getString(R.string.label_prepareby), row2Value1, row2Value2));

        return list;
    }

    /**
     * Walks QuestionList in its stored order and keeps questions of the given category. It pairs
     * each question with the answer item from each assessment, and a question is listed only if
     * the first assessment has an item for it. Questions answered only in the second assessment
     * are therefore not shown.
     */
    private ArrayList<SimpleListViewData> getFormattedHistoryData(ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem> itemList1,
                                                                  ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem> itemList2,
                                                                  String categoryType){
        ArrayList<SimpleListViewData> data = new ArrayList<>();
        // Returns null instead of an empty list when there are no questions or no first assessment
        // items; callers pass this null straight into the adapter.
        if(carePlanObject==null || carePlanObject.QuestionList==null){return null;}
        if(itemList1==null){return null;}
        int questionID;
        try {
            SDMCarePlanContainer.DataContractDynamicCarePlanQuestion question;
            for (int xx = 0; xx < carePlanObject.QuestionList.size(); xx++) {
                question = carePlanObject.QuestionList.get(xx);
                if(question==null){continue;}
                if( CommonFunctions.ifStringsSame(categoryType,question.CategoryType)==false){continue;}

                questionID = question.QuestionID;
                SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem q1Data = getHistoryItem(itemList1, questionID);
                SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem q2Data = null;

                if (q1Data == null) {
                    continue;
                }
                if (itemList2 != null) {
                    q2Data = getHistoryItem(itemList2, questionID);
                }

                String dataA_row = CommonFunctions.convertToString(question.QuestionDescription);
                String dataC_value1 = "";
                String dataC_value2 = "";

                if (q1Data != null) {
                    dataC_value1 = getAnswerDescription(question, q1Data.SelectedAnswer);
                }
                if (q2Data != null) {
                    dataC_value2 = getAnswerDescription(question, q2Data.SelectedAnswer);
                }

                data.add(new SimpleListViewData(dataA_row, dataC_value1, dataC_value2));
            }
        }catch (Exception ex){
            ExceptionHelper.HandleException(ex);
        }
        return data;
    }



    /**
     * Linear scan returning the first item with the given QuestionID, or null when the list is
     * null or has no match; a duplicate question ID after the first is never returned.
     */
    private SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem getHistoryItem(ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem> list, int questionID){
        if(list==null){return null;}
        for (SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem item: list
        ) {
            if( item.QuestionID == questionID){
                return item;
            }
        }
        return null;
    }
    /**
     * Builds the spinner entries for every history item, with text set to the client-format date
     * plus a status suffix, value set to the AssessmentID, and sortValue derived from the date and
     * the ID. HistoryList is sorted in place by ID, highest first. This reorders the shared
     * carePlanObject list that bindAssessmentDetail later searches. The result is sorted again by
     * date and ID, descending, before it is returned.
     */
    private ArrayList<SpinnerTextValueData> getAssessmentDate(boolean includeAllAssessments, boolean onlyNotConsented){
        int lastAssessmentConsentID=0;
        ArrayList<SpinnerTextValueData> lstSortedDate = new ArrayList<SpinnerTextValueData>();

        if(carePlanObject!=null && carePlanObject.HistoryList!=null){
            SpinnerTextValueData simpleItem;
            String carePlanStatus="",statusString="";

            boolean isConsentApproved=false;
            boolean isReviewed=false;
            SDMCarePlanContainer.DataContractDynamicCarePlanHistory lastConsentedItem = getLastConsentedItem();
            if(lastConsentedItem!=null){lastAssessmentConsentID = lastConsentedItem.AssessmentID;}

            Collections.sort(carePlanObject.HistoryList, new SortHelper.DynamicCarePlanCompareByID_Desc());

            for (int xx = 0; xx < carePlanObject.HistoryList.size(); xx++) {
                SDMCarePlanContainer.DataContractDynamicCarePlanHistory item = carePlanObject.HistoryList.get(xx);
                isConsentApproved = CommonFunctions.isTrue(item.ConsentApproveFlag);
                isReviewed = CommonFunctions.isTrue(item.ReviewFlag);

                // Runs on every iteration but copies the same header values each time; once
                // copied, the fields keep them for later calls as well.
                if (carePlanObject.ConsentWorkflowOptions > 0){
                    mConsentSettingsID = carePlanObject.ConsentWorkflowOptions;
                    nextReviewEffectiveDate = carePlanObject.NextReviewEffectiveDate;
                }
                statusString="";

                // Only the entry first in the ID-sorted list, the highest ID, gets the care plan
                // status suffix. Status strings other than the four recognised ones leave the
                // suffix empty.
                if(xx==0) {
                    if(carePlanObject!=null){
                        carePlanStatus = DataHelperPageMenuLink.getStatus(mConsentSettingsID,nextReviewEffectiveDate,carePlanObject,carePlanObject.HistoryList);
                        if("Draft".equalsIgnoreCase(carePlanStatus)){statusString = " (" + getString(R.string.draft) + ")";}
                        else if ("Pending Consent".equalsIgnoreCase(carePlanStatus)) {statusString = " (" + getString(R.string.pending_consent) + ")"; }
                        else if ("Pending Review".equalsIgnoreCase(carePlanStatus)) {statusString = " (" + getString(R.string.pending_review) + ")";}
                        else if ("Confirmed".equalsIgnoreCase(carePlanStatus)) {statusString = " (" + getString(R.string.confirmed) + ")";}
                    }
                }

                // In approval mode the "only not consented" filter drops entries whose ID is at or
                // below the last consented ID. The entry that was consented last has its suffix
                // replaced by the last-consented label, even if it was the first entry with a
                // status.
                if(mShowConsentApprovalProcess==true) {
                    if (onlyNotConsented == true && lastAssessmentConsentID >= item.AssessmentID) {
                        continue;
                    }
                    if(CommonFunctions.isNullOrEmptyOrWhiteSpace(item.ConsentDate)==false && lastAssessmentConsentID== item.AssessmentID){
                        statusString = " (" + getString(R.string.lastconsented) + ")";
                    }
                }

                simpleItem = new SpinnerTextValueData();
                // The date and suffix are joined by a space, so an entry without a status still
                // ends in a trailing space.
                simpleItem.text = CommonUtils.convertServerDateTimeStringToClientString(item.CarePlanDate) + " " + CommonFunctions.convertToString(statusString);
                simpleItem.value = CommonFunctions.convertToString(item.AssessmentID);
                simpleItem.sortValue = DataHelperCarePlan.getSortValueForSortingDynamicCarePlan(item.CarePlanDate,item.AssessmentID);
                simpleItem.OtherValueHolder = statusString;

                lstSortedDate.add(simpleItem);
            }
        }

        Collections.sort(lstSortedDate, new SortHelper.SimpleTextSortValue_Date_ID_Descending());
        return lstSortedDate;
    }

    /**
     * Turns the selected answers of one question into display text; it returns an empty string if
     * the question, its options or the answers are null. The answers list is sorted in place
     * before use, which also changes the caller's list.
     */
    public static String getAnswerDescription(SDMCarePlanContainer.DataContractDynamicCarePlanQuestion question, ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanAnswer> answers) {
        if(question==null || question.Options==null || answers==null){return "";}

        StringBuilder stringBuild = new StringBuilder();
        // After the sort, the first answer with a non-blank AnswerDescription wins, and no option
        // text is built.
        Collections.sort(answers, new SortHelper.DynamicCarePlanSortAnswerOptions());
        //an answer carrying its own description is returned as is
        for (SDMCarePlanContainer.DataContractDynamicCarePlanAnswer answerItemResponse : answers) {
            if(CommonFunctions.isNullOrEmptyOrWhiteSpace(answerItemResponse.AnswerDescription)==false){
                return answerItemResponse.AnswerDescription ;
            }
        }

        //without an answer description, the description is built from the matching options
        String remarks;
        for (SDMCarePlanContainer.DataContractDynamicCarePlanAnswer answerItem : answers) {
            remarks="";

            // Each answer is matched against every option by AnswerID, and each match appends the
            // option text plus ", ". Example: answers 2 and 5 matching options "Walks" and
            // "Other", with remarks "cane" on 5, build "Walks, Other(cane), ". A repeated option
            // ID is appended once for each match.
            for (SDMCarePlanContainer.DataContractDynamicCarePlanAnswer option : question.Options) {
                if(answerItem.AnswerID == option.AnswerID){
                    remarks = CommonFunctions.convertToString(option.AnswerDescription);
                    if(CommonFunctions.isNullOrEmptyOrWhiteSpace(answerItem.OtherRemarksValue)==false){
                        remarks = remarks + "(" + answerItem.OtherRemarksValue + ")";
                    }
                    stringBuild.append(remarks);
                    stringBuild.append(", ");
                }
            }
        }
        // The space is trimmed before the comma because the separator ", " was appended in that
        // order, leaving "Walks, Other(cane)" in the example above.
        String finalString = stringBuild.toString();
        finalString = CommonFunctions.trimEnd(finalString, " ");
        finalString = CommonFunctions.trimEnd(finalString, ",");
        return finalString;
    }


    /**
     * Carries the consent text and its attachment URL out of getConsentValue together, so
     * getConsent can fill one column and its link in one step.
     */
    private class ConsentSimpleListObject{
        String consentDetail;
        String consentAttachmentURL;

    }
    /**
     * Carries the review text and its signed-document URL from getReviewValue to getReview in the
     * same way.
     */
    private class ReviewSimpleListObject{
        String reviewDetail;
        String reviewAttachmentURL;

    }
}
