/*
 * Builds the complaint and feedback entry form, fills its pickers, and sends the entry to the
 * server, either as a new record or as an edit of a record handed in by a panel. onCreateView
 * finds the views, wires the listeners, starts the branch request, and fills the category, type
 * and priority lists from local sources. When the branch response arrives, bindBranch fills the
 * branch list and calls reBindData, which copies an edit-mode record into the form once. Saving
 * checks the four pickers, sends request 178, and on success stores the returned ID, uploads the
 * picked photos one request each, and notifies the panel. Several static flags are shared with
 * other screens: ActivityViewStateHolder.COMPLAINTCATEGORY,
 * ComplaintEntryFragmentPanel.bUserHasComplaintRights and ComplaintListFragment.isRefresh.
 */
package com.garvotia.hopes.cura.view.complaints;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.ActivityViewStateHolder;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.DataModal;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_SelectResidents;
import com.garvotia.cura.common.view.Dialog_SelectStaffs;
import com.garvotia.cura.common.view.PhotoChooserContainer;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.RequestUploadFileByModule;
import com.garvotia.hopes.cura.model.request.SDMBranch;
import com.garvotia.hopes.cura.model.request.SDMComplaintContainer;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * One instance takes all callbacks for the page: date picker, resident and staff dialogs, JSON and
 * SOAP web service replies, and CSpinner activation. The dialogs' static _listener fields are
 * pointed at this instance just before each dialog is shown.
 */
public class ComplaintAndFeedbackEntryFragment extends MobiFragment implements DateTimePicker1DialogFragment.DateTimePicker1DialogListener, Dialog_SelectResidents.Dialog_SelectResidentsListener, Dialog_SelectStaffs.Dialog_SelectStaffsListener, JSONWebServiceInterface, WebServiceInterface, CSpinner.CSpinnerListener {
    public static final String TAG = "ComplaintAndFeedbackEntryFragment";
    /**
     * Passed to the date-time picker as its action and checked in onDateTimePicker1SetAction, so
     * only this picker's result changes the complaint date.
     */
    private static final String ACTION_COMPLAINT_DATETIME = "ACTION_COMPLAINT_DATETIME";
    /**
     * Passed to the resident dialog as its action source; onResidentsSelected writes the chosen
     * residents only when this value comes back.
     */
    public static final String RESIDENTCHOOSEFORINVOLVED = "RESIDENTCHOOSEFORINVOLVED";
    /**
     * Passed to the staff dialog as its action source; onStaffsSelected fills the staff fields
     * only when this value comes back.
     */
    public static final String STAFFCHOOSEFORINVOLVED = "STAFFCHOOSEFORINVOLVED";

    EditText edtComplaintRefNo;
    EditText edtComplaintDateTime;
    ImageView imgComplaintDateTime;
    CSpinner spinBranch;
    CSpinner spinCategory;
    CSpinner spinType;
    CheckBox chkIsInvolvedResident;
    TextView lblInvolvedResidentDetail;
    /**
     * Holds comma-terminated resident reference numbers such as "1001,1002,". The Add link reads
     * it as the dialog's preselection, and saveData sends it as complaintFeedbackPatientID.
     */
    TextView hdInvolvedResidentIDS;
    TextView lnkAddInvolvedResident;
    CheckBox chkIsInvolvedStaff;
    TextView lblInvolvedStaffDetail;
    /**
     * Holds comma-terminated staff IDs in the same form as the resident IDs; it is the staff
     * dialog's preselection and is sent as complaintFeedbackStaffID.
     */
    TextView hdInvolvedStaffIDS;
    TextView lnkAddInvolvedStaff;
    CheckBox chkIsInvolvedOthers;
    EditText edtInvolvedOthers;
    CSpinner spinPriority;
    EditText edtDetail;
    TextView titleLastUpdated;
    Button btnSave;
    Button btnCancel;
    /**
     * Only setData sets this true, and only for a record whose ID is above zero. It decides
     * whether reBindData fills the form and whether involvedResidentDefaultSet pre-fills the
     * resident.
     */
    boolean isEditMode=false;
    /**
     * Once true, reBindData returns at once, so a record fills the form at most once per instance.
     * This matters because bindBranch calls reBindData every time the branch list is bound.
     */
    boolean isRebinded=false;

    /**
     * 0 means a new record. It is sent as complaintFeedbackID and is replaced by the ID the server
     * returns after a save, so a second save from the same form targets that record. It is also
     * the module ID for photo uploads.
     */
    private long selectedRecordID=0;
    /**
     * Replaced by the parsed result of request 166. bindBranch returns early while it is empty.
     */
    private ArrayList<SDMBranch.DataContractBranch> arrBranchList = new ArrayList<>();
    /**
     * May be null. When set, a new entry starts with this resident marked as involved, and its
     * reference number goes with each photo upload.
     */
    private PatientProfile theResident;

    View.OnClickListener listenerSave=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveData();
        }
    };
    View.OnClickListener listenerCancel=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            backToListScreen();
        }
    };
    View.OnClickListener listenerInvolvedResidentCheckbox=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleResidentInvolved();
        }
    };
    View.OnClickListener listenerInvolvedStaffCheckbox=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleStaffInvolved();
        }
    };
    View.OnClickListener listenerInvolvedOtherCheckbox=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleOthersInvolved();
        }
    };

    private View.OnClickListener listenerInvolvedResidentAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the IDs already chosen so the dialog opens with them preselected.
            String preselectedIDS=CommonFunctions.getTextViewValue(hdInvolvedResidentIDS);
            // The dialog is scoped by the branch ID taken from the branch spinner's selected
            // value, converted to int, plus this fragment's action tag and the preselected IDs.
            Dialog_SelectResidents dlgBox = Dialog_SelectResidents.newInstance("BRANCH", CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch)),RESIDENTCHOOSEFORINVOLVED,preselectedIDS);
            // A static field, so whichever instance sets it last receives the selection callback;
            // it has to be set before show.
            Dialog_SelectResidents._listener = ComplaintAndFeedbackEntryFragment.this;
            dlgBox.show(getLifecycleActivity().getSupportFragmentManager(), "Dialog_SelectResidents");
        }
    };
    private View.OnClickListener listenerInvolvedStaffAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String preselectedIDS=CommonFunctions.getTextViewValue(hdInvolvedStaffIDS);
            // Same pattern as for residents: selected branch ID, action tag and preselected staff
            // IDs, with an empty final argument.
            Dialog_SelectStaffs dlgBox = Dialog_SelectStaffs.newInstance(CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch)), STAFFCHOOSEFORINVOLVED,preselectedIDS,"");

            Dialog_SelectStaffs._listener = ComplaintAndFeedbackEntryFragment.this;
            dlgBox.show(getLifecycleActivity().getSupportFragmentManager(), "Dialog_SelectStaffs");
        }
    };
    View.OnClickListener listenerIncidentDateTime=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Static listener set before showing, so the picked value returns to this instance.
            DateTimePicker1DialogFragment._listener = ComplaintAndFeedbackEntryFragment.this;
            // The current calComplaintDateTime is passed so the picker opens on the date already
            // shown.
            AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(),"", ACTION_COMPLAINT_DATETIME, "Date Time", calComplaintDateTime);
        }
    };
    /**
     * Set to the current time in onCreateView, then replaced by a picked value or by the record's
     * server date in reBindData. saveData converts it to server format.
     */
    Calendar calComplaintDateTime;
    AdapterView.OnItemSelectedListener listenerCategory = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Selections made while the spinner is not activated are ignored, so filling the
            // adapter does not overwrite the stored category.
            if(!spinCategory.isActivated)return;

            // Kept in a static holder so rebindSelectedCategoryFromViewState can restore the
            // category when the view is built again.
            ActivityViewStateHolder.COMPLAINTCATEGORY=SpinnerTextValueData.getSelectedValue(spinCategory);
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * Decrypts the resident and staff names that come with a record in reBindData; names returned
     * by the selection dialogs are shown as given.
     */
    CryptLib cryptLib = CryptHelper.getCryptLibObj();
    /**
     * May be null. When present, it is told the record ID after each successful save.
     */
    private IComplaintEntryFragmentPanel listenerComplaintDataChange;
    /** Used when the system recreates the page with its panel; the panel then hands it the record. */
    public ComplaintAndFeedbackEntryFragment() {
        // With a null record, setData leaves isEditMode false and selectedRecordID at 0.
        this(null, null, null);
    }

    public ComplaintAndFeedbackEntryFragment(SDMComplaintContainer.DataContractComplaintDetailData dataComplaintFeedbackDetail,PatientProfile theResident,IComplaintEntryFragmentPanel listenerComplaintDataChange) {
        super();
        // Runs before any view exists, so setData only sets fields; the form is filled later by
        // reBindData.
        setData(dataComplaintFeedbackDetail);
        this.theResident = theResident;
        this.listenerComplaintDataChange=listenerComplaintDataChange;
    }

    public SDMComplaintContainer.DataContractComplaintDetailData dataComplaintFeedbackDetail;
    /**
     * A record counts as edit mode only if ComplaintFeedbackID is positive; an ID of 0 or a null
     * record leaves the fields as they were. Nothing here turns isEditMode back to false.
     */
    private void setData(SDMComplaintContainer.DataContractComplaintDetailData dataFeedbackDetail) {
        this.dataComplaintFeedbackDetail = dataFeedbackDetail;

        if (dataComplaintFeedbackDetail != null) {
            if(dataComplaintFeedbackDetail.ComplaintFeedbackID > 0) {
                selectedRecordID = dataComplaintFeedbackDetail.ComplaintFeedbackID;
                isEditMode=true;
            }
        }
    }
    /**
     * Panel entry point for a new or changed record. Visibility is applied first, so a rights
     * change takes effect even when the record is null. btnSave is used, so this must run after
     * onCreateView.
     */
    public void dataSourceGotUpdated(SDMComplaintContainer.DataContractComplaintDetailData complaintDetailData){

        handleSectionVisiblity();

        if(complaintDetailData==null)return;

        setData(complaintDetailData);
        // Fills the form only if the branch spinner is activated and no earlier rebind has run.
        reBindData();
        handleSectionVisiblity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complaintfeedbackentry, container, false);

        edtComplaintRefNo = (EditText) view.findViewById(R.id.edtComplaintRefNo);
        edtComplaintDateTime = (EditText) view.findViewById(R.id.edtComplaintDateTime);
        imgComplaintDateTime = (ImageView) view.findViewById(R.id.imgComplaintDateTime);
        spinBranch = (CSpinner) view.findViewById(R.id.spinBranch);
        spinCategory = (CSpinner) view.findViewById(R.id.spinCategory);
        spinType = (CSpinner) view.findViewById(R.id.spinType);
        chkIsInvolvedResident = (CheckBox) view.findViewById(R.id.chkIsInvolvedResident);
        lblInvolvedResidentDetail = (TextView) view.findViewById(R.id.lblInvolvedResidentDetail);
        hdInvolvedResidentIDS = (TextView) view.findViewById(R.id.hdInvolvedResidentIDS);
        lnkAddInvolvedResident = (TextView) view.findViewById(R.id.lnkAddInvolvedResident);
        chkIsInvolvedStaff = (CheckBox) view.findViewById(R.id.chkIsInvolvedStaff);
        lblInvolvedStaffDetail = (TextView) view.findViewById(R.id.lblInvolvedStaffDetail);
        hdInvolvedStaffIDS = (TextView) view.findViewById(R.id.hdInvolvedStaffIDS);
        lnkAddInvolvedStaff = (TextView) view.findViewById(R.id.lnkAddInvolvedStaff);
        chkIsInvolvedOthers = (CheckBox) view.findViewById(R.id.chkIsInvolvedOthers);
        edtInvolvedOthers = (EditText) view.findViewById(R.id.edtInvolvedOthers);


        TextView lblBranchNo=(TextView)view.findViewById(R.id.lblBranchNo);
        // The branch label shows the stored user's BranchORLocation only when user details are
        // stored; otherwise the layout text stays.
        if(SharedPreferenceUtils.getUserDetails(getContext())!=null){

            lblBranchNo.setText( SharedPreferenceUtils.getUserDetails(getContext()).BranchORLocation);
        }

        spinPriority = (CSpinner) view.findViewById(R.id.spinPriority);
        edtDetail = (EditText) view.findViewById(R.id.edtDetail);
        titleLastUpdated = (TextView) view.findViewById(R.id.titleLastUpdated);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);

        // Runs before the listeners are wired: it sets the labels and hides the involved sections
        // according to the checkboxes' starting state.
        handleViewForPageLoad();

        // Each CSpinner reports activation to onCSpinnerActivated, which rebuilds that spinner's
        // list.
        spinBranch.listener = ComplaintAndFeedbackEntryFragment.this;
        spinCategory.listener = ComplaintAndFeedbackEntryFragment.this;
        spinType.listener = ComplaintAndFeedbackEntryFragment.this;
        spinPriority.listener = ComplaintAndFeedbackEntryFragment.this;


        imgComplaintDateTime.setOnClickListener(listenerIncidentDateTime);
        chkIsInvolvedResident.setOnClickListener(listenerInvolvedResidentCheckbox);
        chkIsInvolvedStaff.setOnClickListener(listenerInvolvedStaffCheckbox);
        chkIsInvolvedOthers.setOnClickListener(listenerInvolvedOtherCheckbox);
        lnkAddInvolvedResident.setOnClickListener(listenerInvolvedResidentAdd);
        lnkAddInvolvedStaff.setOnClickListener(listenerInvolvedStaffAdd);
        spinCategory.setOnItemSelectedListener(listenerCategory);

        // Starts the complaint date at the current time. Passing it through the picker callback
        // formats it into the date field with the user's date-time format.
        calComplaintDateTime = Calendar.getInstance();
        onDateTimePicker1SetAction(calComplaintDateTime, ACTION_COMPLAINT_DATETIME);

        btnSave.setOnClickListener(listenerSave);
        btnCancel.setOnClickListener(listenerCancel);

        // The photo chooser is added before reBindData so an edit record's photo can be attached
        // to it.
        loadPhotoChooserContainer();
        displayLastUpdateDetailContainer("","");
        // Asynchronous: the branch list arrives later in onJSONResponse under code 166.
        loadBranch();
        bindMasterLookup();
        rebindSelectedCategoryFromViewState();
        handleSectionVisiblity();
        // Fills the form here only if spinBranch is already activated; otherwise the fill waits
        // until bindBranch runs after the branch response.
        reBindData();
        // Runs last and only in new mode, marking the passed resident as involved.
        involvedResidentDefaultSet();

        return view;
    }

    /**
     * Shows Save only while the static rights flag is true. The flag is shared with the panel and
     * is also updated by response 182.
     */
    void handleSectionVisiblity(){
        btnSave.setVisibility(View.VISIBLE);

        if(!ComplaintEntryFragmentPanel.bUserHasComplaintRights){
            btnSave.setVisibility(View.GONE);
        }
    }
    void loadBranch() {
        showProgressIndicator();
        // Code 166 selects the branch-list branch in onJSONResponse. The progress indicator is
        // hidden there or in onJSONError.
        JSONWebService.doGetUserBranch(166,this,new SDMBranch.SDMBranchesGet(getLifecycleActivity()), false);
    }

    void bindMasterLookup(){
        bindCategory();
        bindPriority();
        bindType();
    }
    /**
     * Restores a category saved by listenerCategory. The spinner is activated before binding so
     * the adapter is built in activated mode, then the saved value is selected.
     */
    void rebindSelectedCategoryFromViewState(){
        if(!CommonFunctions.isNullOrEmpty(ActivityViewStateHolder.COMPLAINTCATEGORY))
        {

            spinCategory.isActivated=true;
            bindCategory();

            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinCategory, ActivityViewStateHolder.COMPLAINTCATEGORY);
        }
    }

    PhotoChooserContainer theFragmentPhotoChooser;
    /**
     * Places a photo chooser child fragment in content_photoplaceholder. saveData reads its picked
     * images, and reBindData attaches the record's photo URL to it.
     */
    void loadPhotoChooserContainer() {
        PhotoChooserContainer.PhotoChooserPhotoEditableStatus parm = new PhotoChooserContainer.PhotoChooserPhotoEditableStatus(true, false, false);
        theFragmentPhotoChooser = PhotoChooserContainer.newInstance(parm);
        AppUtils.addFragmentPanel(getChildFragmentManager(), R.id.content_photoplaceholder, theFragmentPhotoChooser, false, "PhotoChooserContainer");
    }

    void displayLastUpdateDetailContainer(String fullName, String updateDate) {
        // Empty name and date at load; reBindData later shows the record's UpdatedBy and
        // UpdatedDate.
        CommonUIFunctions.setLastUpdateContent(titleLastUpdated, fullName, updateDate);
    }

    /**
     * Filled by saveData and consumed by uploadComplaintImage only after the save succeeds; null
     * means nothing is waiting to be uploaded.
     */
    private ArrayList<SharedDataModal.ImagePickedData> arrPendingImageUpload;
    /**
     * New mode only, and only with a resident. The values follow the comma-terminated format the
     * save sends: reference 1001 and name A become "1001," and "A,".
     */
    void involvedResidentDefaultSet() {
        if(!isEditMode) {

            if(theResident!=null){

                String refNo=CommonFunctions.convertToString(theResident.getPatientReferenceNo());
                refNo+=",";
                String name=CommonFunctions.convertToString(theResident.getPatientName());
                name+=",";

                chkIsInvolvedResident.setChecked(true);

                hdInvolvedResidentIDS.setText(refNo);
                lblInvolvedResidentDetail.setText(name);
                // setChecked does not fire the checkbox's click listener, so the toggle is called
                // here to show the name label and the Add link.
                toggleResidentInvolved();
            }
        }

    }
    /**
     * Fills the form from the record only in edit mode, only once the branch spinner is activated,
     * only once, and only while the fragment is attached.
     */
    void reBindData() {
        if (!isEditMode || dataComplaintFeedbackDetail == null) return;
        if(!spinBranch.isActivated) return;
        if(isRebinded)return;
        if(!isAdded())return;
        // Set before the Runnable is posted, so calls made while it waits in the queue do not post
        // a second fill.
        isRebinded=true;
        // Posted to the UI thread because this can be reached from web service callbacks.
        getLifecycleActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                edtComplaintRefNo.setText(CommonFunctions.convertToString(dataComplaintFeedbackDetail.ComplaintFeedbackReferenceNo));

                // Replaces the current calendar with the record's server date so a later save
                // sends that date unless the user picks another.
                calComplaintDateTime = CommonUtils.convertServerDateTimeStringToCalendar(dataComplaintFeedbackDetail.ComplaintFeedbackDateTime);
                edtComplaintDateTime.setText(CommonUtils.getFormattedDate(calComplaintDateTime,CommonFunctions.getUserDateTimeFormat()));
                // Each picker is activated, rebound and set to the record's value. A zero or empty
                // value leaves the picker as it was. bindBranch calls reBindData again, which
                // returns at once because isRebinded is already true.
                if(dataComplaintFeedbackDetail.BranchID >0){
                    spinBranch.isActivated=true;
                    bindBranch();
                    CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinBranch,CommonFunctions.convertToString(dataComplaintFeedbackDetail.BranchID));
                }
                if(!CommonFunctions.isNullOrEmpty(dataComplaintFeedbackDetail.ComplaintFeedbackCategory)){
                    spinCategory.isActivated=true;
                    bindCategory();
                    CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinCategory,dataComplaintFeedbackDetail.ComplaintFeedbackCategory);
                }
                if(dataComplaintFeedbackDetail.ComplaintFeedbackType >0){
                    spinType.isActivated=true;
                    bindType();
                    CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinType,CommonFunctions.convertToString(dataComplaintFeedbackDetail.ComplaintFeedbackType));
                }
                if(dataComplaintFeedbackDetail.Priority >0){
                    spinPriority.isActivated=true;
                    bindPriority();
                    CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinPriority,CommonFunctions.convertToString(dataComplaintFeedbackDetail.Priority));
                }

                // All three checkboxes are cleared first, so any flag that isTrue does not accept
                // ends up unchecked.
                chkIsInvolvedResident.setChecked(false);
                chkIsInvolvedStaff.setChecked(false);
                chkIsInvolvedOthers.setChecked(false);


                String isInvolvedResident = CommonFunctions.convertToString(dataComplaintFeedbackDetail.ComplaintByIsResident);
                String isInvolvedStaff = CommonFunctions.convertToString(dataComplaintFeedbackDetail.ComplaintByIsStaff);
                String isInvolvedOthers = CommonFunctions.convertToString(dataComplaintFeedbackDetail.ComplaintByIsOthers);

                if (CommonFunctions.isTrue(isInvolvedResident))
                           chkIsInvolvedResident.setChecked(true);
                if (CommonFunctions.isTrue(isInvolvedStaff))
                           chkIsInvolvedStaff.setChecked(true);
                if (CommonFunctions.isTrue(isInvolvedOthers))
                           chkIsInvolvedOthers.setChecked(true);

                edtInvolvedOthers.setText(CommonFunctions.convertToString(dataComplaintFeedbackDetail.ComplaintFeedbackOthers));

                ArrayList<SDMComplaintContainer.DataContractComplaintResident> arrInvolvedResident = dataComplaintFeedbackDetail.ComplaintFeedbackPatients;
                ArrayList<SDMComplaintContainer.DataContractComplaintStaff> arrInvolvedStaff = dataComplaintFeedbackDetail.ComplaintFeedbackStaff;
                // Builds the same strings the resident dialog writes, with decrypted names. For
                // residents 1001 and 1002 named A and B this gives "1001,1002," and "A, B, ".
                if (arrInvolvedResident != null) {
                    StringBuilder refNos = new StringBuilder();
                    StringBuilder names = new StringBuilder();
                    for (SDMComplaintContainer.DataContractComplaintResident objItem : arrInvolvedResident) {
                        refNos.append(CommonFunctions.convertToString(objItem.ResidentReferenceNo) + ",");
                        names.append(cryptLib.decrypt(objItem.ResidentName) + ", ");
                    }
                    lblInvolvedResidentDetail.setText(names.toString());
                    hdInvolvedResidentIDS.setText(refNos.toString());
                }
                // Same build for staff: comma-terminated IDs and ", "-separated decrypted names.
                if (arrInvolvedStaff != null) {
                    StringBuilder staffIDS = new StringBuilder();
                    StringBuilder staffNames = new StringBuilder();
                    for (SDMComplaintContainer.DataContractComplaintStaff objItem : arrInvolvedStaff) {
                        staffIDS.append(CommonFunctions.convertToString(objItem.StaffId) + ",");
                        staffNames.append(cryptLib.decrypt(objItem.StaffName) + ", ");
                    }
                    lblInvolvedStaffDetail.setText(staffNames.toString());
                    hdInvolvedStaffIDS.setText(staffIDS.toString());
                }


                edtDetail.setText(CommonFunctions.convertToString(dataComplaintFeedbackDetail.ComplaintFeedbackDetail));
                // The chooser is null only if loadPhotoChooserContainer has not run.
                if(theFragmentPhotoChooser!=null){
                    theFragmentPhotoChooser.attachPhoto(dataComplaintFeedbackDetail.ComplaintFeedbackPhotoUrl);
                }


                // Applied after the checkbox states are set, because setChecked does not trigger
                // the click listeners that normally do this.
                toggleResidentInvolved();
                toggleStaffInvolved();
                toggleOthersInvolved();
                displayLastUpdateDetailContainer(dataComplaintFeedbackDetail.UpdatedBy, dataComplaintFeedbackDetail.UpdatedDate);
            }
        });
    }

    void handleViewForPageLoad() {
        setLabels();
        toggleResidentInvolved();
        toggleStaffInvolved();
        toggleOthersInvolved();
    }

    /**
     * The resident checkbox label comes from ResourceStringHelper. One underlined "Add"
     * SpannableString is set on both links.
     */
    private void setLabels() {
        chkIsInvolvedResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(), R.string.label_resident));
        SpannableString sLinkAdd = new SpannableString("Add");
        sLinkAdd.setSpan(new UnderlineSpan(), 0, sLinkAdd.length(), 0);

        lnkAddInvolvedResident.setText(sLinkAdd);
        lnkAddInvolvedStaff.setText(sLinkAdd);
    }
    /**
     * A picker counts as chosen when its isActivated is true. Checks run in the order branch,
     * category, type, priority; the first failure shows a toast and returns false. Any exception
     * also yields false.
     */
    boolean validateData() {
        boolean bReturn = false;
        try {
            if(!spinBranch.isActivated) {
                String ret = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_branch);
                AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), ret);
                return false;
            }
            if(!spinCategory.isActivated) {
                String ret = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_category);
                AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), ret);
                return false;
            }
            if(!spinType.isActivated) {
                String ret = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_type);
                AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), ret);
                return false;
            }
            if(!spinPriority.isActivated) {
                String ret = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_priority);
                AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), ret);
                return false;
            }
            bReturn = true;
        } catch (Exception ex) {

        }
        return bReturn;
    }

    /**
     * Builds the save request from the form. Each involved group defaults to "N" with empty text
     * and becomes "Y" with its stored IDs or text only when its checkbox is checked, so IDs kept
     * under an unchecked box are not sent.
     */
    void saveData(){
        if(!validateData())return;
        SDMComplaintContainer.SDMComplaintSave saveData= new SDMComplaintContainer.SDMComplaintSave(getLifecycleActivity());

        saveData.complaintFeedbackID=selectedRecordID;

        // Converts the client calendar to the server date format.
        saveData.complaintFeedbackDateTime=CommonUtils.converClienttoServer(calComplaintDateTime);
        // Picker values are the string values from the adapters, such as the branch ID or master
        // lookup ID.
        saveData.branchID=SpinnerTextValueData.getSelectedValue(spinBranch);
        saveData.complaintFeedbackCategory=SpinnerTextValueData.getSelectedValue(spinCategory);
        saveData.complaintFeedbackType=SpinnerTextValueData.getSelectedValue(spinType);
        saveData.complaintFeedbackPatientID="";
        saveData.complaintFeedbackStaffID="";
        saveData.complaintFeedbackOthers="";

        saveData.complaintByIsResident="N";
        saveData.complaintByIsStaff="N";
        saveData.complaintByIsOthers="N";
        if(chkIsInvolvedResident.isChecked()){

            saveData.complaintFeedbackPatientID=CommonFunctions.getTextViewValue(hdInvolvedResidentIDS);
            saveData.complaintByIsResident="Y";
        }
        if(chkIsInvolvedStaff.isChecked()){

            saveData.complaintFeedbackStaffID=CommonFunctions.getTextViewValue(hdInvolvedStaffIDS);
            saveData.complaintByIsStaff="Y";
        }
        if(chkIsInvolvedOthers.isChecked()){
            saveData.complaintFeedbackOthers=CommonFunctions.getEditTextValue(edtInvolvedOthers);
            saveData.complaintByIsOthers="Y";
        }
        saveData.priority=SpinnerTextValueData.getSelectedValue(spinPriority);
        saveData.complaintFeedbackDetail=CommonFunctions.getEditTextValue(edtDetail);

        saveData.complaintFeedbackImages=new ArrayList<>();

        // Cleared first so images from an earlier save are not uploaded again.
        arrPendingImageUpload=null;
        if(theFragmentPhotoChooser!=null) {
            // Only file names go into the save request; the image bytes stay in
            // arrPendingImageUpload until the record ID is known.
            arrPendingImageUpload=theFragmentPhotoChooser.getPickedImages(true,false);
            for(int i=0;i<arrPendingImageUpload.size();i++){
                SharedDataModal.ImagePickedData data=arrPendingImageUpload.get(i);
                SDMComplaintContainer.DataContractComplaintFiles file=new SDMComplaintContainer.DataContractComplaintFiles();
                file.FileName=data.uniqueFileName;
                file.DisplayFileName=data.displayFileName;
                saveData.complaintFeedbackImages.add(file);
            }
        }
        showProgressIndicator();
        // Code 178 selects the save-result branch in onJSONResponse.
        JSONWebService.doSaveComplaint(178, ComplaintAndFeedbackEntryFragment.this, saveData);
    }
    /**
     * Called only after a save response with a positive ID, so uploads carry the saved record's
     * ID.
     */
    void saveDetailData(){
        uploadComplaintImage();
    }
    /**
     * Sends one upload request per pending image under the module name "COMPLAINTFEEDBACKPHOTOS",
     * with the record ID and, when there is one, the resident's reference number. The list is then
     * cleared so a later response cannot send it twice. Each failed upload shows a toast through
     * onError.
     */
    void uploadComplaintImage() {
        if(arrPendingImageUpload==null)return;

        String pRefNo="";
        if(theResident!=null){
            pRefNo=CommonFunctions.convertToString(theResident.getPatientReferenceNo());
        }
        for(int i=0;i<arrPendingImageUpload.size();i++){
            SharedDataModal.ImagePickedData data=arrPendingImageUpload.get(i) ;
            String pID=CommonFunctions.convertToString(selectedRecordID);
            WebService.doUploadFileByModule(50, ComplaintAndFeedbackEntryFragment.this, new RequestUploadFileByModule(getLifecycleActivity(),pRefNo,"COMPLAINTFEEDBACKPHOTOS",pID,data.uniqueFileName, data.imageInByte));
        }
        arrPendingImageUpload=null;
    }
    void backToListScreen(){
        // Leaves the page through the activity's back handling.
        getLifecycleActivity().onBackPressed();
    }
    /**
     * The name label and Add link are shown only while the box is checked. Stored IDs stay when
     * the box is unchecked; saveData skips them.
     */
    void toggleResidentInvolved() {
        int visible_mode = View.GONE;
        if (chkIsInvolvedResident.isChecked())
            visible_mode = View.VISIBLE;
        lblInvolvedResidentDetail.setVisibility(visible_mode);
        lnkAddInvolvedResident.setVisibility(visible_mode);
    }

    void toggleStaffInvolved() {
        int visible_mode = View.GONE;
        if (chkIsInvolvedStaff.isChecked())
            visible_mode = View.VISIBLE;
        lblInvolvedStaffDetail.setVisibility(visible_mode);
        lnkAddInvolvedStaff.setVisibility(visible_mode);
    }

    /**
     * The free-text field for others is shown only while its box is checked; hidden text is not
     * sent.
     */
    void toggleOthersInvolved() {
        int visible_mode = View.GONE;
        if (chkIsInvolvedOthers.isChecked())
            visible_mode = View.VISIBLE;
        edtInvolvedOthers.setVisibility(visible_mode);
    }


    /**
     * Returns while no branches are loaded. Each branch becomes a name and ID pair, the spinner is
     * marked activated so validation accepts it, and reBindData is called so an edit record can
     * fill once branches exist.
     */
    void bindBranch() {
        if (arrBranchList == null || arrBranchList.size() == 0) return;
        ArrayList<SpinnerTextValueData> listData = new ArrayList<>();
        for (SDMBranch.DataContractBranch item : arrBranchList) {
            String text = CommonFunctions.convertToString(item.BranchName);
            String value = CommonFunctions.convertToString(item.BranchId);
            SpinnerTextValueData data = new SpinnerTextValueData();
            data.text = text;
            data.value = CommonFunctions.convertToString(value);
            listData.add(data);
        }

        spinBranch.isActivated = true;
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), listData, spinBranch.isActivated);
        spinBranch.setAdapter(adapter);
        ResponseLoginUser currentUser = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
        // Preselects the signed-in user's branch when user details are stored, in the adapter
        // just set, which would otherwise reset the selection.
        if(currentUser !=null)
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinBranch, currentUser.getUserBranchID());

        reBindData();
    }

    /**
     * The category list comes from DataModal; the adapter is built with the spinner's current
     * activation state.
     */
    void bindCategory() {
        ArrayList<SpinnerTextValueData> listData = DataModal.getSpinnerComplaintFeedbackCategory(getLifecycleActivity());
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), listData, spinCategory.isActivated);
        spinCategory.setAdapter(adapter);
    }

    /**
     * Reads the local master lookup rows with code "CF_Type", using each row's ID as the value,
     * and opens a new DB helper on every call.
     */
    void bindType() {
        ArrayList<SpinnerTextValueData> listData = new ArrayList<>();
        MasterLookupSQLiteHelper mlDBHelper = new MasterLookupSQLiteHelper(getLifecycleActivity());
        List<MasterLookup> masterLookups = mlDBHelper.getMasterLookupByCode("CF_Type");
        for (MasterLookup mItem : masterLookups) {
            SpinnerTextValueData data = new SpinnerTextValueData();
            data.text = mItem.getMasterLookupName();
            data.value = CommonFunctions.convertToString(mItem.getMasterLookupID());
            listData.add(data);
        }
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), listData, spinType.isActivated);
        spinType.setAdapter(adapter);
    }
    /**
     * Same as bindType, but with lookup code "TASKPRIORITY".
     */
    void bindPriority() {
        ArrayList<SpinnerTextValueData> listData = new ArrayList<>();
        MasterLookupSQLiteHelper mlDBHelper = new MasterLookupSQLiteHelper(getLifecycleActivity());
        List<MasterLookup> masterLookups = mlDBHelper.getMasterLookupByCode("TASKPRIORITY");
        for (MasterLookup mItem : masterLookups) {
            SpinnerTextValueData data = new SpinnerTextValueData();
            data.text = mItem.getMasterLookupName();
            data.value = CommonFunctions.convertToString(mItem.getMasterLookupID());
            listData.add(data);
        }
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), listData, spinPriority.isActivated);
        spinPriority.setAdapter(adapter);
    }

    @Override
    public void onDateTimePicker1SetAction(Calendar pickedDateTime, String action) {
        // Ignored once the fragment is detached; during onCreateView the fragment is attached, so
        // the first call goes through.
        if(!isAdded())return;

        // The action is compared without regard to case.
        if (action.equalsIgnoreCase(ACTION_COMPLAINT_DATETIME)) {
            final Calendar dateTime = pickedDateTime;
            getLifecycleActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Keeps the picker's Calendar object itself as the complaint date.
                    calComplaintDateTime = dateTime;
                    edtComplaintDateTime.setText(CommonUtils.getFormattedDate(dateTime,CommonFunctions.getUserDateTimeFormat()));
                }
            });
        }
    }

    /**
     * Cancelling leaves the date unchanged.
     */
    @Override
    public void onDateTimePicker1CancelAction(String actionSource) {

    }

    @Override
    public void onResidentsSelected(String actionSource,ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> lstSelected, ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> lstSelectedFromServer) {
            // Ignored when the fragment is detached or nothing is returned.
            if(!isAdded())return;
        if (lstSelected == null) return;
        final StringBuilder refNos = new StringBuilder();
        final StringBuilder names = new StringBuilder();
        // Builds the same formats as reBindData, using names as the dialog supplies them:
        // "1001,1002," and "A, B, ".
        for (SDMResidentDetailsContainer.DataContractResidentProfile objItem : lstSelected) {
            refNos.append(CommonFunctions.convertToString(objItem.ResidentReferenceNo)+",");
            names.append(CommonFunctions.convertToString(objItem.ResidentName)+", ");
        }

        // Only the involved-resident action writes to the form.
        if(CommonFunctions.ifStringsSame(actionSource,RESIDENTCHOOSEFORINVOLVED)){

            // UI thread, because dialog callbacks write into views.
            getLifecycleActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                   lblInvolvedResidentDetail.setText( names.toString());
                   hdInvolvedResidentIDS.setText(refNos.toString());
                }
            });
        }
    }

    @Override
    public void onStaffsSelected(String actionSource,ArrayList<SDMStaff.DataContractStaffDetail> lstSelected, ArrayList<SDMStaff.DataContractStaffDetail> lstSelectedFromServer) {

        // Staff names come from clientDecryptedStaffName, so no decryption is done here.
        if (lstSelected == null) return;
        final StringBuilder staffIDS = new StringBuilder();
        final StringBuilder staffNames = new StringBuilder();
        for (SDMStaff.DataContractStaffDetail objStaff : lstSelected) {
             staffIDS.append(CommonFunctions.convertToString(objStaff.StaffID)+",");
             staffNames.append(CommonFunctions.convertToString(objStaff.clientDecryptedStaffName)+", ");
        }

        // Only the involved-staff action writes to the form.
        if(CommonFunctions.ifStringsSame(actionSource,STAFFCHOOSEFORINVOLVED)){

            lblInvolvedStaffDetail.setText(staffNames.toString());
            hdInvolvedStaffIDS.setText(staffIDS.toString());
        }
    }

    /**
     * Callback to the owner of this fragment, given the saved record's ID after each successful
     * save.
     */
    public interface IComplaintEntryFragmentPanel {
        void ComplaintEntryDataUpdated(long complaintFeedbackID);
    }
    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject result, SoapPrimitive response, String requestName, int requestCode) {
        // SOAP replies are ignored apart from the attachment check.
        if(!isAdded())return;
    }

    @Override
    public void onParse(int requestCode, com.garvotia.hopes.cura.model.response.Response theResponse) { //WebService Interface
        // Hides the progress indicator; nothing else is done with the parsed reply.
        if(!isAdded())return;
        hideProgressIndicator();


    }

    @Override
    public void onError(int requestCode, MobiException theException) {
        // Code 50 is the photo upload request, so only upload failures show this message, and only
        // while the fragment is attached.
        if (requestCode == 50 && isAdded())
            AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Photo upload failed. Please attach the photo again and save.");
    }

    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String jsonString, int requestCode) {//JsonWB
        // The indicator is hidden before the null and failure checks, so a failed reply does not
        // leave it showing. A failed reply does nothing else.
        if(!isAdded())return;
        hideProgressIndicator();
        if(jsonString==null || responseStatus==null)return;
        if(!responseStatus.isSuccess())return;

        // Branch list: parse it, keep it, bind it, then cache the raw JSON.
        if(requestCode==166){
            Gson gson = new Gson();
            SDMBranch.SDMBranchesGet.ParserGetTemplate ParserTemplate = gson.fromJson(jsonString, SDMBranch.SDMBranchesGet.ParserGetTemplate.class);
            if (ParserTemplate == null || ParserTemplate.Result == null) return;

            arrBranchList = ParserTemplate.Result;

            bindBranch();

            WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonString, requestCode, "", true);
        }else if(requestCode==178){
            Gson gson = new Gson();
            ResponseModel.SaveRecordReturnsLong ParserTemplate = gson.fromJson(jsonString, ResponseModel.SaveRecordReturnsLong.class);
            // A missing result or an ID of 0 or below ends here: no toast, no uploads, no panel
            // notice.
            if (ParserTemplate == null || ParserTemplate.Result<=0) return;
            // Keeps the returned ID so later saves update this record and photo uploads use it.
            selectedRecordID=ParserTemplate.Result;
            saveDetailData();
            AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");

            // Static flag shared with the list screen.
            ComplaintListFragment.isRefresh=true;
            if(listenerComplaintDataChange!=null){
                listenerComplaintDataChange.ComplaintEntryDataUpdated(selectedRecordID);
            }
        }
        else if (requestCode == 182) {

            // If the string result is accepted by isTrue, the rights flag becomes true; any other
            // non-empty result makes it false, and an empty result leaves it unchanged. Visibility
            // is then applied again.
            Gson gson = new Gson();
            ResponseModel.FetchRecordReturnsString ParserTemplate = gson.fromJson(jsonString, ResponseModel.FetchRecordReturnsString.class);

            if(ParserTemplate==null || CommonFunctions.isNullOrEmpty(ParserTemplate.Result))return;

            if (CommonFunctions.isTrue(ParserTemplate.Result)) {
                ComplaintEntryFragmentPanel.bUserHasComplaintRights = true;

            } else {
                ComplaintEntryFragmentPanel.bUserHasComplaintRights = false;
            }
            handleSectionVisiblity();

        }
    }

    @Override
    public void onJSONParse(int requestCode, Response theResponse) {//JsonWB
    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, int requestCode, MobiException theException) {
        // Only hides the progress indicator; no message is shown.
        hideProgressIndicator();
    }

    @Override
    public void onCSpinnerActivated(CSpinner cSpinner) {
        // Rebuilds the list of whichever spinner reported activation, so its adapter matches its
        // new state. Rebinding the branch also calls reBindData.
        if(cSpinner==spinBranch){
            bindBranch();
        }
        else if(cSpinner==spinCategory){
            bindCategory();
        }
        else if(cSpinner==spinType){
            bindType();
        }
        else if(cSpinner==spinPriority){
            bindPriority();
        }
    }

}
