/*
 * Shows a care plan's assessment history in a dialog that is built non-cancelable. The user picks
 * one assessment in the first date spinner and can pick a second one to compare side by side. The
 * care plan header passed through the fragment arguments drives everything: its HistoryList feeds
 * both date spinners, and a selection in either spinner rebuilds an expandable list from the
 * chosen histories, the question list and the section visibility flags. Rows are
 * SimpleListViewData triples of label, first value and second value, so the second column stays
 * empty unless a second assessment resolves. When approval mode is on and navigator details are
 * given, a bottom bar lets the user tick approval and step to the next or previous care plan,
 * reporting each action through the static bulk-consent listener.
 */
package com.garvotia.hopes.cura.view.forms.progressreport;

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
import com.garvotia.hopes.cura.view.careplan.CarePlanHistoryDataAdapter;
import com.garvotia.hopes.cura.view.careplan.DataHelperCarePlan;

import java.util.ArrayList;
import java.util.Collections;

public class DialogDynamicCarePlanHistory2 extends MobiDialog implements CSpinner.CSpinnerListener {
    public static final String TAG = "DialogDynamicCarePlanHistory";
    /**
     * Bundle keys under which the newInstance factories store their arguments and onCreate reads
     * them back, so both sides must use these same constants.
     */
    private static final String EXTRA_CAREPLANDATA = "EXTRA_CAREPLANDATA";
    private static final String EXTRA_CONSENTAUTHORITYMASTER = "EXTRA_CONSENTAUTHORITYMASTER";
    private static final String EXTRA_SHOWAPPROVAL = "EXTRA_SHOWAPPROVAL";
    private static final String EXTRA_CONSENTNAVIGATORDETAIL = "EXTRA_CONSENTNAVIGATORDETAIL";
    private static final String EXTRA_CONSENTSETTINGTYPE = "EXTRA_CONSENTSETTINGTYPE";
    /**
     * Static, so it is shared by every instance and is assigned from outside this class; while it
     * is null, the approval checkbox does nothing and the next and previous buttons only dismiss
     * the dialog.
     */
    public static DataHelperCarePlan.CarePlanBulkConsentFlagChangeListener slistenerBulkConsent;
    ImageView ivClose;
    TextView header_text_view;
    ExpandableListView data_expand_listview;
    CSpinner spinAssessmentDate1, spinAssessmentDate2;
    Button prev_button, next_button, close_button;
    ViewGroup viewBottomAction_ConsentNavigator;
    /**
     * Kept so hideDialog can dismiss the same dialog object that onCreateDialog returned.
     */
    AlertDialog alertDialog;
    SDMCarePlanContainer.DataContractDynamicCarePlanHeader carePlanObject;
    /**
     * Master list of consent authorities, used only to render who was consulted when a history's
     * ConsentFlag counts as false.
     */
    ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> mConsentAuthorityMaster;
    CheckBox approved_checkbox;
    /**
     * Approval-mode flag, navigator position and consent settings ID are all copied from the
     * arguments in onCreate. The flag is false and the navigator null when the three-argument
     * newInstance was used.
     */
    private boolean mShowConsentApprovalProcess;
    private DataHelperCarePlan.CarePlanListForConsentNavigator mConsentNavigator;
    private int mConsentSettingsID;
    /**
     * Builds the approval-mode variant by delegating to the three-argument factory and then adding
     * two more entries to the same arguments Bundle, so onCreate finds all five values.
     */
    public static DialogDynamicCarePlanHistory2 newInstance(SDMCarePlanContainer.DataContractDynamicCarePlanHeader obj, ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> masterConsentAuthorityList, boolean showApprovalProcess, DataHelperCarePlan.CarePlanListForConsentNavigator currConsentNavigatorDetails , int consentSettingsID)    {
        DialogDynamicCarePlanHistory2 frag = newInstance(obj, masterConsentAuthorityList, consentSettingsID);

        frag.getArguments().putBoolean(EXTRA_SHOWAPPROVAL, showApprovalProcess);
        frag.getArguments().putSerializable(EXTRA_CONSENTNAVIGATORDETAIL, currConsentNavigatorDetails);

        return frag;
    }
    /**
     * Packs the care plan, the consent authority master list and the consent settings ID into the
     * arguments Bundle, which the fragment keeps across re-creation. Approval mode stays off
     * unless the other overload adds its flag.
     */
    public static DialogDynamicCarePlanHistory2 newInstance(SDMCarePlanContainer.DataContractDynamicCarePlanHeader obj, ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> masterConsentAuthorityList,int type  )  {
        DialogDynamicCarePlanHistory2 frag = new DialogDynamicCarePlanHistory2();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_CAREPLANDATA, obj);
        args.putSerializable(EXTRA_CONSENTAUTHORITYMASTER, masterConsentAuthorityList);
        args.putInt(EXTRA_CONSENTSETTINGTYPE, type);
        frag.setArguments(args);

        return frag;
    }
    /**
     * Reads the arguments back before onCreateDialog runs. Missing entries give false for the
     * approval flag, null for the navigator and 0 for the settings ID, and a settings ID of 0
     * keeps the pending-consent remark enabled in getAssessmentDate.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        carePlanObject = (SDMCarePlanContainer.DataContractDynamicCarePlanHeader) getArguments().getSerializable(EXTRA_CAREPLANDATA);
        mConsentAuthorityMaster = (ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent>) getArguments().getSerializable(EXTRA_CONSENTAUTHORITYMASTER);
        mShowConsentApprovalProcess = getArguments().getBoolean(EXTRA_SHOWAPPROVAL, false);
        mConsentNavigator = (DataHelperCarePlan.CarePlanListForConsentNavigator) getArguments().getSerializable(EXTRA_CONSENTNAVIGATORDETAIL);
        mConsentSettingsID = getArguments().getInt(EXTRA_CONSENTSETTINGTYPE);
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflates with a null parent because the view becomes the AlertDialog's content through
        // setView rather than being attached to a container.
        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.layout_dynamiccareplanhistory2, null);

        spinAssessmentDate1 = (CSpinner) v.findViewById(R.id.spinAssessmentDate1);
        data_expand_listview = (ExpandableListView) v.findViewById(R.id.data_expand_listview);

        spinAssessmentDate2 = (CSpinner) v.findViewById(R.id.spinAssessmentDate2);
        ivClose = (ImageView) v.findViewById(R.id.ivClose);
        header_text_view = (TextView) v.findViewById(R.id.header_text_view);

        viewBottomAction_ConsentNavigator = (ViewGroup) v.findViewById(R.id.viewBottomAction_ConsentNavigator);
        approved_checkbox = (CheckBox) v.findViewById(R.id.approved_checkbox);
        next_button = (Button) v.findViewById(R.id.next_button);
        prev_button = (Button) v.findViewById(R.id.prev_button);
        close_button = (Button) v.findViewById(R.id.close_button);

        // Both spinners report activation back to onCSpinnerActivated, which rebuilds that
        // spinner's option list.
        spinAssessmentDate1.listener = this;
        spinAssessmentDate2.listener = this;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getLifecycleActivity());
        // The dialog is made non-cancelable and ignores outside touches, so closing goes through
        // hideDialog from ivClose or the approval bar's buttons.
        alertDialogBuilder.setView(v).setCancelable(false);
        alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        // Without a care plan the header keeps whatever text the layout gives it.
        if(carePlanObject != null)  {
            String title = getString(R.string.label_history) + " - " + carePlanObject.CarePlanName;
            header_text_view.setText(title);
        }

        // Order matters here. The spinners get their adapters first, then the item-selected
        // listeners are attached, and only after that does handleConsentApprovalSetup preselect
        // the last consented assessment in the first spinner, which needs the adapter already in
        // place.
        bindAssessmentDate1();
        bindAssessmentDate2();
        attachListener();
        handleConsentApprovalSetup();

        return alertDialog;
    }
    @Override
    public void onResume() {
        super.onResume();

        // Applied on every resume so the window keeps full width, content height and top-center
        // placement.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }
    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        if(spinner == spinAssessmentDate1)  {
            bindAssessmentDate1();
        }
        else if(spinner == spinAssessmentDate2)  {
            bindAssessmentDate2();
        }
    }

    /**
     * Does nothing when onCreateDialog has not built the dialog yet.
     */
    private void hideDialog()  {
        if(alertDialog != null)
            alertDialog.dismiss();
    }
    /**
     * Collects history entries whose ConsentDate is not blank, in HistoryList order, and returns
     * an empty list when none qualify or the history is null or empty.
     */
    private ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistory> getOnlyConsentedItems()    {
        ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistory> lstConsentedItems = new ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistory>();

        if(carePlanObject.HistoryList != null && carePlanObject.HistoryList.size() != 0)   {
            for(SDMCarePlanContainer.DataContractDynamicCarePlanHistory obj : carePlanObject.HistoryList)  {
                if(CommonFunctions.isNullOrEmptyOrWhiteSpace(obj.ConsentDate))  continue;

                lstConsentedItems.add(obj);
            }
        }
        return lstConsentedItems;
    }
    /**
     * Picks the most recently consented history by sorting the separate consented-items list with
     * the consent-date-descending comparator and taking index 0, so HistoryList's own order is
     * untouched. It returns null when nothing has a consent date. For example, entries consented
     * on the 3rd and the 10th of a month give the one from the 10th.
     */
    private SDMCarePlanContainer.DataContractDynamicCarePlanHistory getLastConsentedItem()   {
        ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistory> lstConsentedItems = getOnlyConsentedItems();

        if(lstConsentedItems != null && lstConsentedItems.size() > 0)   {
            Collections.sort(lstConsentedItems, new SortHelper.DynamicCarePlanCompareByConsentDateDesc());
            return lstConsentedItems.get(0);
        }
        return null;
    }
    /**
     * Hides the bottom bar first so it stays hidden unless approval mode is on and navigator
     * details were passed.
     */
    private void handleConsentApprovalSetup() {
        viewBottomAction_ConsentNavigator.setVisibility(View.GONE);

        if(mShowConsentApprovalProcess && mConsentNavigator != null)   {
            viewBottomAction_ConsentNavigator.setVisibility(View.VISIBLE);

            // Preselects the latest consented assessment in the first spinner, matching by its
            // AssessmentID converted to a string, the same form getAssessmentDate uses for spinner
            // values.
            SDMCarePlanContainer.DataContractDynamicCarePlanHistory lastConsentedItem = getLastConsentedItem();

            if (lastConsentedItem != null) {
                CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinAssessmentDate1, CommonFunctions.convertToString(lastConsentedItem.AssessmentID));
            }

            approved_checkbox.setChecked(mConsentNavigator.IsSelected);

            // Both stepping buttons start disabled and are enabled only by the navigator's HasNext
            // and HasPrevious flags, so neither end of the navigator's list can be stepped past.
            CommonUIFunctions.disableView(next_button);
            CommonUIFunctions.disableView(prev_button);

            if (mConsentNavigator.HasNext)
                CommonUIFunctions.enableView(next_button);

            if (mConsentNavigator.HasPrevious)
                CommonUIFunctions.enableView(prev_button);

            // Reports the checkbox's new checked state for this care plan at once, and the dialog
            // stays open.
            approved_checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (slistenerBulkConsent != null && carePlanObject != null)  {
                        slistenerBulkConsent.bulkConsentStatatusChanged(carePlanObject.CarePlanID, approved_checkbox.isChecked());
                    }
                }
            });
            // Notifies the listener first and then dismisses. The dialog closes even when no
            // listener or care plan is set.
            next_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (slistenerBulkConsent != null && carePlanObject != null)  {
                        slistenerBulkConsent.bulkConsentMoveNextHistory(carePlanObject.CarePlanID);
                    }
                    hideDialog();
                }
            });
            // Mirrors the next button, asking the listener to move to the previous history
            // instead.
            prev_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (slistenerBulkConsent != null && carePlanObject != null)  {
                        slistenerBulkConsent.bulkConsentMovePreviousHistory(carePlanObject.CarePlanID);
                    }
                    hideDialog();
                }
            });
            close_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideDialog();
                }
            });
        }
    }
    /**
     * The item-selected listeners are what rebuild the detail list, and ivClose dismisses without
     * telling the bulk-consent listener anything.
     */
    private void attachListener() {
        spinAssessmentDate1.setOnItemSelectedListener(listenerAssessmentDate1);
        spinAssessmentDate2.setOnItemSelectedListener(listenerAssessmentDate2);

        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideDialog();
            }
        });
    }
    /**
     * Fills the first spinner with every history date. isActivated is set to true when there is at
     * least one entry and is not set back to false here, and the adapter is given that state.
     */
    private void bindAssessmentDate1() {
        ArrayList<SpinnerTextValueData> lstAssessmentDate = getAssessmentDate(true, false);
        if(lstAssessmentDate != null && lstAssessmentDate.size() > 0)
            spinAssessmentDate1.isActivated = true;

        SpinnerSimpleTextAdapter spinnerCustomAdapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), lstAssessmentDate, spinAssessmentDate1.isActivated);
        spinAssessmentDate1.setAdapter(spinnerCustomAdapter);
    }
    /**
     * The second spinner gets the spinner-two list and keeps whatever isActivated state the
     * CSpinner currently has, rather than having it set here.
     */
    private void bindAssessmentDate2() {
        ArrayList<SpinnerTextValueData> lstAssessmentDate = getAssessmentDate(false, true);
        SpinnerSimpleTextAdapter spinnerCustomAdapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), lstAssessmentDate, spinAssessmentDate2.isActivated);
        spinAssessmentDate2.setAdapter(spinnerCustomAdapter);
    }
    private void bindAssessmentDetail() {

        if(carePlanObject == null || carePlanObject.HistoryList == null)    return;

        // Reads the selected spinner values as assessment IDs. A history is looked up for a
        // spinner only while that spinner is activated, so an inactive spinner counts as having no
        // selection.
        int assessmentID1 = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinAssessmentDate1));
        int assessmentID2 = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinAssessmentDate2));

        SDMCarePlanContainer.DataContractDynamicCarePlanHistory selectedCarePlanHistory1 = null;
        SDMCarePlanContainer.DataContractDynamicCarePlanHistory selectedCarePlanHistory2 = null;

        if(spinAssessmentDate1.isActivated) selectedCarePlanHistory1 = DataHelperCarePlan.getDataByCarePlanAssessmentID(carePlanObject.HistoryList, assessmentID1);
        if(spinAssessmentDate2.isActivated) selectedCarePlanHistory2 = DataHelperCarePlan.getDataByCarePlanAssessmentID(carePlanObject.HistoryList, assessmentID2);

        ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem> lstAssessmentHistoryItem1 = null;
        ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem> lstAssessmentHistoryItem2 = null;

        // The first assessment is required: without it the list is cleared and nothing else is
        // built. The second one is optional and only fills the right-hand column.
        if(selectedCarePlanHistory1 == null)    {
            data_expand_listview.setAdapter((BaseExpandableListAdapter) null);
            return;
        }

        if(selectedCarePlanHistory1 != null) lstAssessmentHistoryItem1 = selectedCarePlanHistory1.HistoryItems;
        if(selectedCarePlanHistory2 != null) lstAssessmentHistoryItem2 = selectedCarePlanHistory2.HistoryItems;

        // Builds one row list per question category, AS, AG and CP, which are passed to the
        // adapter alongside the assessment, aims-objective and care plan section headers
        // respectively.
        ArrayList<SimpleListViewData> lstAssessmentData = getFormattedHistoryData(lstAssessmentHistoryItem1, lstAssessmentHistoryItem2, "AS");
        ArrayList<SimpleListViewData> lstAimsObjectiveData = getFormattedHistoryData(lstAssessmentHistoryItem1, lstAssessmentHistoryItem2, "AG");
        ArrayList<SimpleListViewData> lstCarePlanData = getFormattedHistoryData(lstAssessmentHistoryItem1, lstAssessmentHistoryItem2, "CP");

        ArrayList<SimpleListViewData> lstRoughDetail = getBasicDescription(selectedCarePlanHistory1, selectedCarePlanHistory2);
        SimpleListViewData consentData_Attchment = getConsent(selectedCarePlanHistory1, selectedCarePlanHistory2);
        ArrayList<SimpleListViewData> lstReviewData = getEvaluationText(selectedCarePlanHistory1, selectedCarePlanHistory2);

        boolean isCompareMode = false;
        String assessmentSectionHeader = "", aimsObjective = "", carePlan = "";

        // Compare mode turns on only when both spinners resolved to a history.
        if (selectedCarePlanHistory1 != null && selectedCarePlanHistory2 != null)  {
            isCompareMode = true;
        }
        if(carePlanObject != null) {
            assessmentSectionHeader = carePlanObject.AssessmentSectionHeader;
            aimsObjective = carePlanObject.AimsObjectiveSectionHeader;
            carePlan = carePlanObject.CarePlanSectionHeader;
        }

        // Each section title is resolved by DataHelperCarePlan from a fixed section index, 1, 2 or
        // 3, together with the header text stored on the care plan.
        String assessmentSectionHeaderToUse = DataHelperCarePlan.getSubSectionName(1, assessmentSectionHeader, getLifecycleActivity(), "");
        String aimsObjectiveSectionHeaderToUse = DataHelperCarePlan.getSubSectionName(2, aimsObjective, getLifecycleActivity(), "");
        String carePlanSectionHeaderToUse = DataHelperCarePlan.getSubSectionName(3, carePlan, getLifecycleActivity(), "");

        // A section whose visibility flag is not true loses both its rows and its header, so the
        // adapter receives an empty list and an empty title for it.
        if(carePlanObject != null) {
            if(!CommonFunctions.isTrue(carePlanObject.AssessmentSectionHeaderVisible))    {
                lstAssessmentData = new ArrayList<SimpleListViewData>();
                assessmentSectionHeaderToUse = "";
            }
            if(!CommonFunctions.isTrue(carePlanObject.AimsObjectiveSectionHeaderVisible))    {
                lstAimsObjectiveData = new ArrayList<SimpleListViewData>();
                aimsObjectiveSectionHeaderToUse = "";
            }
            if(!CommonFunctions.isTrue(carePlanObject.CarePlanSectionHeaderVisible))    {
                lstCarePlanData = new ArrayList<SimpleListViewData>();
                carePlanSectionHeaderToUse = "";
            }
        }
        // Consent data goes in as a single row, while the detail, section and review parts go in
        // as lists.
        CarePlanHistoryDataAdapter carePlanHistoryDataAdapter = new CarePlanHistoryDataAdapter(getLifecycleActivity(), lstRoughDetail, lstAssessmentData, lstAimsObjectiveData, lstCarePlanData, consentData_Attchment, lstReviewData, isCompareMode, assessmentSectionHeaderToUse, aimsObjectiveSectionHeaderToUse, carePlanSectionHeaderToUse);
        data_expand_listview.setAdapter(carePlanHistoryDataAdapter);
    }

    /**
     * Builds the consent text for one history. A true ConsentFlag gives "by <resident label> On
     * <client date>" plus the consent document URL. A flag for which isFalse holds gives the HTML
     * list of consulted authorities, resolved against the master list. Any other flag value leaves
     * both strings empty.
     */
    private ConsentSimpleListObject getConsentValue(SDMCarePlanContainer.DataContractDynamicCarePlanHistory selectedHistoryItem)   {
        if (selectedHistoryItem == null)    return null;

        String consentValue = "";
        String consentDocumentURL = "";

        boolean consentFlag = CommonFunctions.isTrue(selectedHistoryItem.ConsentFlag);

        if (consentFlag)  {
            String convertedConsentDateTime = CommonUtils.convertServerDateTimeStringToClientString(selectedHistoryItem.ConsentDate);
            String can = ResourceStringHelper.getResidentLabelUpdatedString(getString(R.string.label_resident));
            consentValue = "by "+can + " On " + convertedConsentDateTime;
            consentDocumentURL = CommonFunctions.convertToString(selectedHistoryItem.ConsentDocumentURL);
        }
        else if (CommonFunctions.isFalse(selectedHistoryItem.ConsentFlag)) {
            consentValue = DataHelperCarePlan.getHTMLFormattedConsultedAuthority(getLifecycleActivity(), selectedHistoryItem.ConsentGivenAuthorityList, mConsentAuthorityMaster);
        }

        ConsentSimpleListObject obj = new ConsentSimpleListObject();
        obj.consentDetail = consentValue;
        obj.consentAttachmentURL = consentDocumentURL;

        return obj;
    }

    /**
     * Combines up to two consent values into one row with an empty label. The second text and link
     * stay empty when there is no second history, and both links are passed to setLink1 and
     * setLink2 even when empty.
     */
    private SimpleListViewData getConsent(SDMCarePlanContainer.DataContractDynamicCarePlanHistory selectedHistoryItem1, SDMCarePlanContainer.DataContractDynamicCarePlanHistory selectedHistoryItem2)   {
        if (selectedHistoryItem1 == null)    return null;

        ConsentSimpleListObject consent1 = getConsentValue(selectedHistoryItem1);
        ConsentSimpleListObject consent2 = null;

        if (selectedHistoryItem2 != null) consent2 = getConsentValue(selectedHistoryItem2);

        String consentValue1 = "";
        String consentDocumentURL1 = "";
        String consentValue2 = "";
        String consentDocumentURL2 = "";

        if (consent1 != null)   {
            consentValue1 = consent1.consentDetail;
            consentDocumentURL1 = consent1.consentAttachmentURL;
        }
        if (consent2 != null)   {
            consentValue2 = consent2.consentDetail;
            consentDocumentURL2 = consent2.consentAttachmentURL;
        }

        SimpleListViewData objSimpleListViewData = new SimpleListViewData("", consentValue1, consentValue2);
        objSimpleListViewData.setLink1(consentDocumentURL1, true, true);
        objSimpleListViewData.setLink2(consentDocumentURL2, true, true);
        return objSimpleListViewData;
    }
    /**
     * A reviewed history shows the content built from reviewer name and review date, with the
     * signed document URL attached only when ReviewByType is "S". An unreviewed history shows the
     * not-yet-reviewed message and no link.
     */
    private ReviewSimpleListObject getReviewValue(SDMCarePlanContainer.DataContractDynamicCarePlanHistory selectedHistoryItem)   {
        if (selectedHistoryItem == null)    return null;

        String value = "";
        String ReviewAttachmentURL = "";

        boolean reviewFlag = CommonFunctions.isTrue(selectedHistoryItem.ReviewFlag);

        if (reviewFlag)  {
            value = CommonUIFunctions.getLastReviewContent(selectedHistoryItem.ReviewByUsername, selectedHistoryItem.ReviewDate);

            if(CommonFunctions.ifStringsSame(selectedHistoryItem.ReviewByType, "S")) {
                ReviewAttachmentURL = selectedHistoryItem.ReviewBySignDocumentURL;
            }
        }
        else {
            value = getString(R.string.message_notyetreviewed);
        }

        ReviewSimpleListObject obj = new ReviewSimpleListObject();
        obj.reviewDetail = value;
        obj.reviewAttachmentURL = ReviewAttachmentURL;

        return obj;
    }
    /**
     * Same shape as getConsent: one unlabeled row, with the first column from the first history
     * and the second column empty when there is no second history.
     */
    private SimpleListViewData getReview(SDMCarePlanContainer.DataContractDynamicCarePlanHistory selectedHistoryItem1, SDMCarePlanContainer.DataContractDynamicCarePlanHistory selectedHistoryItem2)   {
        if (selectedHistoryItem1 == null)    return null;

        ReviewSimpleListObject review1 = getReviewValue(selectedHistoryItem1);
        ReviewSimpleListObject review2 = null;

        if (selectedHistoryItem2 != null) review2 = getReviewValue(selectedHistoryItem2);

        String value1 = "";
        String reviewAttachmentURL1 = "";
        String value2 = "";
        String reviewAttachmentURL2 = "";

        if (review1 != null)   {
            value1 = review1.reviewDetail;
            reviewAttachmentURL1 = review1.reviewAttachmentURL;
        }
        if (review2 != null)   {
            value2 = review2.reviewDetail;
            reviewAttachmentURL2 = review2.reviewAttachmentURL;
        }

        SimpleListViewData objSimpleListViewData = new SimpleListViewData("", value1, value2);
        objSimpleListViewData.setLink1(reviewAttachmentURL1, true, true);
        objSimpleListViewData.setLink2(reviewAttachmentURL2, true, true);

        return objSimpleListViewData;
    }

    /**
     * Returns the review row followed by the labelled evaluation row, or an empty list when there
     * is no first history. Evaluation text is used as stored, with no conversion.
     */
    private ArrayList<SimpleListViewData> getEvaluationText(SDMCarePlanContainer.DataContractDynamicCarePlanHistory selectedHistoryItem1, SDMCarePlanContainer.DataContractDynamicCarePlanHistory selectedHistoryItem2) {
        ArrayList<SimpleListViewData> lstRoughDetails = new ArrayList<SimpleListViewData>();

        if (selectedHistoryItem1 == null) return lstRoughDetails;

        SimpleListViewData ObjReviewData = getReview(selectedHistoryItem1, selectedHistoryItem2);

        lstRoughDetails.add(ObjReviewData);

        String EvaluationText1, EvaluationText2;

        EvaluationText1 = selectedHistoryItem1.Evaluation;
        EvaluationText2 = "";
        if (selectedHistoryItem2 != null) EvaluationText2 = selectedHistoryItem2.Evaluation;

        SimpleListViewData objSimpleListViewEvaluationData = new SimpleListViewData(getString(R.string.label_evaluation), EvaluationText1, EvaluationText2);
        lstRoughDetails.add(objSimpleListViewEvaluationData);

        return lstRoughDetails;
    }
    /**
     * Builds the two leading rows: the assessment date converted to client format and the
     * prepared-by user name. Each has a blank second column when only one history is chosen.
     */
    private ArrayList<SimpleListViewData> getBasicDescription(SDMCarePlanContainer.DataContractDynamicCarePlanHistory selectedHistoryItem1, SDMCarePlanContainer.DataContractDynamicCarePlanHistory selectedHistoryItem2) {
        ArrayList<SimpleListViewData> lstRoughDetails = new ArrayList<SimpleListViewData>();
        if (selectedHistoryItem1 == null)    return lstRoughDetails;

        String assessmentDate1, assessmentDate2;
        assessmentDate1 = CommonUtils.convertServerDateTimeStringToClientString(selectedHistoryItem1.CarePlanDate);
        assessmentDate2 = "";
        if (selectedHistoryItem2 != null) assessmentDate2 = CommonUtils.convertServerDateTimeStringToClientString(selectedHistoryItem2.CarePlanDate);
        SimpleListViewData objSimpleListViewData = new SimpleListViewData(getString(R.string.assessment_date), assessmentDate1, assessmentDate2);
        lstRoughDetails.add(objSimpleListViewData);

        String PreparedBy1, PreparedBy2;
        PreparedBy1 = CommonFunctions.convertToString(selectedHistoryItem1.CarePlanPreparedByUserName);
        PreparedBy2 = "";
        if (selectedHistoryItem2 != null) PreparedBy2 = CommonFunctions.convertToString(selectedHistoryItem2.CarePlanPreparedByUserName);
        SimpleListViewData objSimpleListViewDataPrepareBy = new SimpleListViewData(getString(R.string.label_prepareby), PreparedBy1, PreparedBy2);
        lstRoughDetails.add(objSimpleListViewDataPrepareBy);

        return lstRoughDetails;
    }
    /**
     * Walks the care plan's QuestionList in order, keeps only questions of the given category, and
     * emits a row only for questions answered in the first history. The second column is blank
     * when the second history lacks that question. Returns null rather than an empty list when
     * there is no question list or no first history items.
     */
    private ArrayList<SimpleListViewData> getFormattedHistoryData(ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem> lstHistoryItem1, ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem> lstHistoryItem2, String categoryType)    {
        ArrayList<SimpleListViewData> lstFormattedData = new ArrayList<SimpleListViewData>();

        if(carePlanObject == null || carePlanObject.QuestionList == null)     return null;
        if(lstHistoryItem1 == null)     return null;

        try {
            for (int i = 0; i < carePlanObject.QuestionList.size(); i++) {
                SDMCarePlanContainer.DataContractDynamicCarePlanQuestion objDataContractDynamicCarePlanQuestion = carePlanObject.QuestionList.get(i);
                if(objDataContractDynamicCarePlanQuestion == null || !CommonFunctions.ifStringsSame(categoryType, objDataContractDynamicCarePlanQuestion.CategoryType))   continue;

                int questionID = objDataContractDynamicCarePlanQuestion.QuestionID;

                SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem hItem1 = getHistoryItem(lstHistoryItem1, questionID);
                if(hItem1 != null)  {
                    SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem hItem2 = null;

                    if(lstHistoryItem2 != null)  hItem2 = getHistoryItem(lstHistoryItem2, questionID);

                    String questionText = CommonFunctions.convertToString(objDataContractDynamicCarePlanQuestion.QuestionDescription);
                    String Option1 = "";
                    String Option2 = "";

                    if (hItem1 != null)
                        Option1 = getAnswerDescription(objDataContractDynamicCarePlanQuestion, hItem1.SelectedAnswer);
                    if (hItem2 != null)
                        Option2 = getAnswerDescription(objDataContractDynamicCarePlanQuestion, hItem2.SelectedAnswer);

                    SimpleListViewData objSimpleListViewData = new SimpleListViewData(questionText, Option1, Option2);
                    lstFormattedData.add(objSimpleListViewData);
                }
            }
        }
        catch (Exception ex)    {
            ExceptionHelper.HandleException(ex);
        }
        return lstFormattedData;
    }
    /**
     * Linear search that returns the first item with a matching QuestionID, or null when none
     * matches.
     */
    private SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem getHistoryItem(ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem> lstHistoryItem, int questionID) {
        if(lstHistoryItem == null)  return null;

        for(SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem obj : lstHistoryItem)   {
            if(obj.QuestionID == questionID)   {
                return obj;
            }
        }
        return null;
    }

    /**
     * Builds spinner options from HistoryList, each labelled with the client-format care plan date
     * plus a remark and valued by AssessmentID. It sorts HistoryList itself in place with the
     * ID-descending comparator, then sorts the output by sortValue, which is derived from date and
     * ID.
     */
    private ArrayList<SpinnerTextValueData> getAssessmentDate(boolean isSpinner1, boolean isSpinner2) {
        ArrayList<SpinnerTextValueData> lst = new ArrayList<SpinnerTextValueData>();

        if(carePlanObject == null || carePlanObject.HistoryList == null)     return lst;

        int lastConsentedID = 0;

        // Computed before HistoryList is sorted. The consented-items list is a separate list, so
        // sorting it does not reorder HistoryList.
        SDMCarePlanContainer.DataContractDynamicCarePlanHistory lastConsentedItem = getLastConsentedItem();

        if(lastConsentedItem != null)
            lastConsentedID = lastConsentedItem.AssessmentID;

        Collections.sort(carePlanObject.HistoryList, new SortHelper.DynamicCarePlanCompareByID_Desc());

        for (int i = 0; i < carePlanObject.HistoryList.size(); i++) {
            SDMCarePlanContainer.DataContractDynamicCarePlanHistory obj = carePlanObject.HistoryList.get(i);

            boolean consentApproveFlag = CommonFunctions.isTrue(obj.ConsentApproveFlag);
            boolean reviewFlag = CommonFunctions.isTrue(obj.ReviewFlag);

            // Settings IDs 2, 4 and 5 switch off the pending-consent remark, so for those settings
            // the first entry can only be marked pending review or confirmed.
            boolean isConsentFlagEnabled = true;

            if (mConsentSettingsID == 4 || mConsentSettingsID == 2 || mConsentSettingsID == 5)
                isConsentFlagEnabled = false;

            String remarks = "";

            // Outside approval mode, only index 0 after the ID-descending sort gets a status
            // remark. It is pending consent when consent applies and ConsentApproveFlag is
            // non-empty and not true; otherwise ReviewFlag decides between pending review and
            // confirmed.
            if(i == 0 && !mShowConsentApprovalProcess) {
                if(isConsentFlagEnabled && !consentApproveFlag && !obj.ConsentApproveFlag.equalsIgnoreCase(""))  {
                    remarks = " (" + getString(R.string.pending_consent) + ")";
                }
                else if(!reviewFlag)  {
                    remarks = " (" + getString(R.string.pending_review) + ")";
                }
                else if(reviewFlag)  {
                    remarks = " (" + getString(R.string.confirmed) + ")";
                }
            }
            // In approval mode, spinner two offers only assessments newer than the last consented
            // one. For example, with last consented ID 12 and entries 15, 12 and 9, spinner two
            // lists only 15, while spinner one lists all three and labels 12 as last consented.
            if(mShowConsentApprovalProcess) {
                if(isSpinner2 && lastConsentedID >= obj.AssessmentID)   continue;

                if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(obj.ConsentDate) && lastConsentedID == obj.AssessmentID)  {
                    remarks = " (" + getString(R.string.lastconsented) + ")";
                }
            }

            SpinnerTextValueData objSpinnerTextValueData = new SpinnerTextValueData();

            objSpinnerTextValueData.text = CommonUtils.convertServerDateTimeStringToClientString(obj.CarePlanDate) + " " + CommonFunctions.convertToString(remarks);
            objSpinnerTextValueData.value = CommonFunctions.convertToString(obj.AssessmentID);
            objSpinnerTextValueData.sortValue = DataHelperCarePlan.getSortValueForSortingDynamicCarePlan(obj.CarePlanDate, obj.AssessmentID);
            objSpinnerTextValueData.OtherValueHolder = remarks;

            lst.add(objSpinnerTextValueData);
        }
        // The remark is also kept in OtherValueHolder, and the final option order comes from the
        // descending comparator on sortValue rather than from the loop.
        Collections.sort(lst, new SortHelper.SimpleTextSortValue_Date_ID_Descending());

        return lst;
    }

    /**
     * Selections are ignored while the first spinner is inactive. Otherwise a change rebuilds the
     * whole detail list from both spinners' current selections.
     */
    AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if(!spinAssessmentDate1.isActivated)    return;

            bindAssessmentDetail();
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * Same rule for the second spinner, so picking a comparison date redraws both columns.
     */
    AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if(!spinAssessmentDate2.isActivated)    return;

            bindAssessmentDetail();
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Turns a list of selected answers into display text, sorting the caller's list in place
     * first, which fixes both the output order and which answer wins below. An answer with its own
     * non-blank AnswerDescription is returned at once, dropping anything gathered so far.
     * Otherwise every option with the same AnswerID adds its description, with OtherRemarksValue
     * in brackets if present, plus a separator. For example, answers 3 and 7 matching "Walks" and
     * "Other" with remark "cane" build "Walks, Other(cane), ", which ends up as "Walks,
     * Other(cane)".
     */
    public static String getAnswerDescription(SDMCarePlanContainer.DataContractDynamicCarePlanQuestion objDataContractDynamicCarePlanQuestion, ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanAnswer> lst) {
        if (objDataContractDynamicCarePlanQuestion == null || objDataContractDynamicCarePlanQuestion.Options == null || lst == null) return "";

        //important - sort options
        Collections.sort(lst, new SortHelper.DynamicCarePlanSortAnswerOptions());

        StringBuilder sb = new StringBuilder();

        for (SDMCarePlanContainer.DataContractDynamicCarePlanAnswer objDataContractDynamicCarePlanLastSelectedAnswer : lst) {
            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(objDataContractDynamicCarePlanLastSelectedAnswer.AnswerDescription))
                return objDataContractDynamicCarePlanLastSelectedAnswer.AnswerDescription;

            for (SDMCarePlanContainer.DataContractDynamicCarePlanAnswer objDataContractDynamicCarePlanAnswer : objDataContractDynamicCarePlanQuestion.Options) {
                if (objDataContractDynamicCarePlanLastSelectedAnswer.AnswerID == objDataContractDynamicCarePlanAnswer.AnswerID) {
                    String answer = CommonFunctions.convertToString(objDataContractDynamicCarePlanAnswer.AnswerDescription);
                    if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(objDataContractDynamicCarePlanLastSelectedAnswer.OtherRemarksValue))    {
                        answer += "("+objDataContractDynamicCarePlanLastSelectedAnswer.OtherRemarksValue+")";
                    }
                    sb.append(answer);
                    sb.append(", ");
                }
            }
        }
        // Trailing spaces are trimmed before trailing commas because the built text ends with ",
        // ", and the comma is only exposed once the space is gone.
        String value = CommonFunctions.trimEnd(sb.toString(), " ");
        value = CommonFunctions.trimEnd(value, ",");

        return value;
    }

    /**
     * Pairs the text and attachment URL for one consent column, which getConsent unpacks into a
     * row.
     */
    private class ConsentSimpleListObject {
        String consentDetail;
        String consentAttachmentURL;
    }
    /**
     * Same pairing for one review column, used by getReview.
     */
    private class ReviewSimpleListObject {
        String reviewDetail;
        String reviewAttachmentURL;
    }
}
