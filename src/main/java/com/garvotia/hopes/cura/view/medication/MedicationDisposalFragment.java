/*
 * Lists medication awaiting disposal, lets the user tick rows and pick a disposal type for each,
 * and saves them under the logged-in user as disposer. Loading sends web request 109, and its
 * reply rebuilds the list adapter. Saving gathers the ticked rows from the list's child views,
 * validates them, and sends request 110. A successful save clears the form and reloads. The save
 * button stays disabled until an endorsement login succeeds, and it is disabled again whenever the
 * endorsement is cleared.
 */
package com.garvotia.hopes.cura.view.medication;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.LoginForEndorsementDialog;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.RequestMedicationDisposal;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class MedicationDisposalFragment extends MobiFragment implements JSONWebServiceInterface,
        LoginForEndorsementDialog.LoginForAcknowledgmentListener {
    public static final String TAG = "MedicationDisposalFragment";
    /**
     * Request code given to the endorsement login dialog. The callback does not check it.
     */
    private final int DIALOG_LOGINFORENDORESEMENT = 1;
    ListView lstData;
    EditText edtRemarks;
    CheckBox chkEnable;
    Button btnSave;
    TextView lblDisposedBy;
    /**
     * Hidden view holding the disposer's user id as text. bindDisposeUserInfo writes it and
     * saveData reads it back.
     */
    TextView hdDisposedByUserID;
    /**
     * Rows from the last successful load reply.
     */
    ArrayList<RequestMedicationDisposal.ParserHelperGet> arrList;
    MedicationDisposalListAdapter disposalListadapter;
    private TextView lblResident;

    LinearLayout ltEndorsement;
    EditText edtReviewandendorsementdate1;
    EditText edtReviewandendorsementname1;
    EditText hdReviewandendorsementusername1;
    ImageView imgEndorsement1Clear;
    ImageView imgEndorsementHide;
    ImageView imgEnorsement;
    /**
     * Set by the login callback and cleared by clearEndorsement and initEndorsement.
     * endorseClicked uses it to decide whether save is enabled.
     */
    Boolean hasEndorsed = false;

    ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_medicationdisposal, container, false);

        lstData = (ListView) rootView.findViewById(R.id.lstData);
        btnSave = (Button) rootView.findViewById(R.id.btnSave);
        chkEnable = (CheckBox) rootView.findViewById(R.id.chkEnable);
        lblDisposedBy = (TextView) rootView.findViewById(R.id.lblDisposedBy);
        hdDisposedByUserID = (TextView) rootView.findViewById(R.id.hdDisposedByUserID);

        edtRemarks = (EditText) rootView.findViewById(R.id.edtRemarks);
        lblResident = (TextView) rootView.findViewById(R.id.lblResident);

        btnSave.setOnClickListener(listenerSave);
        chkEnable.setOnCheckedChangeListener(listenerSelectAll);

        // This must run after btnSave has been looked up, because initEndorsement disables that
        // button.
        initEndorsement(rootView);
        loadData();
        bindDisposeUserInfo();

        // initEndorsement has already disabled save. This call also hides it unless the user may
        // add disposal records, so the button needs both permission and endorsement before it can
        // be used.
        handlePermission();
        setLabels();
        return rootView;
    }



    private void setLabels() {
        lblResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(), R.string.label_resident));
    }

    void handlePermission() {
        // INVISIBLE keeps the button's layout space, so the screen does not shift when it is
        // shown.
        btnSave.setVisibility(View.INVISIBLE);

        if (PermissionHelper.GeneralMenuCanAdd("TABL_G_MEDICATIONDISPOSAL")) {
            btnSave.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jsonResponseString, int requestCode) {
        // A reply can arrive after the fragment is detached. Touching its views or activity then
        // would fail, so the reply is dropped.
        if (!isAdded()) return;
        hideProgress();
        // Request 109 is the list load and request 110 is the save. Any other code is ignored.
        if (requestCode == 109)
            {

            Gson gson = new Gson();
            RequestMedicationDisposal.ParserHelperGetResponseTemplate resultObj=null;
            resultObj = gson.fromJson(jsonResponseString,RequestMedicationDisposal.ParserHelperGetResponseTemplate.class);
            // The list is rebound only when the reply parses to a non-null Result with a success
            // status. In any other case the rows already on screen stay as they are.
            if (resultObj != null) {
                if (resultObj.Result != null) {
                    if (resultObj.Status.isSuccess()) {
                        arrList = resultObj.Result;
                        bindDisposalList();
                    }
                }
            }
        }
        else if (requestCode == 110)
        {

            Gson gson = new Gson();
            ResponseModel.SaveRecordReturnsLong resultObj = null;
            // Gson is called only on non-null text. A null reply leaves resultObj null and nothing
            // happens.
            if (jsonResponseString != null) {
                resultObj = gson.fromJson(jsonResponseString, ResponseModel.SaveRecordReturnsLong.class);
            }
            if (resultObj != null) {
                // Only a positive Result counts as success. Zero or a negative value leaves the
                // form untouched and shows no message.
                if (resultObj.Result > 0) {
                    // Clears the inputs, then reloads so the saved rows show their new state from
                    // the server.
                    clearData();
                    AppUtils.showToastTransactionStatusMessage(this.getLifecycleActivity(),"Saved Successfully.");
                    loadData();

                }
            }
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response responseObj) {
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException exceptionError) {
        // Errors only dismiss the progress indicator. No message is shown and the form keeps its
        // input.
        hideProgress();
    }

    void bindDisposalList() {
        {
            // Unticking select-all fires listenerSelectAll, which unticks the visible rows of the
            // old adapter before it is replaced.
            chkEnable.setChecked(false);
            if (arrList != null) {
                if (arrList.size() > 0) {
                    // A new adapter is built on each load, which also re-reads the disposal-type
                    // master data. A null or empty list detaches the adapter, leaving the list
                    // blank.
                    disposalListadapter = new MedicationDisposalListAdapter(getLifecycleActivity(), arrList);
                    lstData.setAdapter(disposalListadapter);
                } else lstData.setAdapter(null);
            } else lstData.setAdapter(null);
        }
        hideProgress();
    }


    View.OnClickListener listenerSave = new View.OnClickListener() {

        public void onClick(View v) {
            saveData();
        }
    };

    void refreshMenuClicked() {
        loadData();
    }

    /**
     * Code 109 routes the reply to the load branch of onJSONResponse.
     */
    void loadData() {
        showProgress();
        JSONWebService.doGetDataForMedicationDisposalRecord(109,
                this, new RequestMedicationDisposal.GetMedicationForDisposal(getLifecycleActivity()));
    }

    void saveData(){
            ArrayList<RequestMedicationDisposal.SaveMedicationDisposal.DisposeDetail> lstDispose = getDisposeDataForUpdate();
            // null means a validation toast has already been shown, so the save stops here.
            if(lstDispose==null) return;

            String remarks = CommonFunctions.getEditTextValue(edtRemarks);
            long disposedByUserID = CommonFunctions.getTextViewIntValue(hdDisposedByUserID);

            // A disposer id of 0 is treated as no disposer.
            if (disposedByUserID == 0) {
                String validationMessage = CommonFunctionValidations.getFieldValidationMessage(getLifecycleActivity(), R.string.label_disposedby);
                AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), validationMessage);
                return;
            }
            RequestMedicationDisposal.SaveMedicationDisposal objSave = new RequestMedicationDisposal.SaveMedicationDisposal(getLifecycleActivity());
            objSave.disposedByUserID=disposedByUserID;
            objSave.remarks = remarks;
            objSave.endorsement1DisplayName = CommonFunctions.getEditTextValue(edtReviewandendorsementname1);
            objSave.endorsement1UserName = CommonFunctions.getEditTextValue(hdReviewandendorsementusername1);
            // The endorsement time is sent only when an endorsement is present, and it is
            // converted from client time to server time.
            if (calEndorsementDateTime != null)
                objSave.endorsement1DateTime = CommonUtils.converClienttoServer(calEndorsementDateTime);

            Gson gson = new Gson();
            // The row details go inside the request as one JSON text field, not as a nested
            // object.
            objSave.disposeDetailList = CommonFunctions.convertToString(gson.toJson(lstDispose));

            showProgress();
            // Code 110 routes the reply to the save branch of onJSONResponse.
            JSONWebService.doSaveMedicationDisposalRecord(110
                    , this, objSave);
    }
    void clearData() {
            // Rows are not removed here. The reload that follows a save repopulates them.
            chkEnable.setChecked(false);
            edtRemarks.setText("");
            // Also disables save, so each new save needs a fresh endorsement.
            clearEndorsement();
    }

    void showProgress() {
        showProgressIndicator();
    }

    void hideProgress() {
        hideProgressIndicator();
    }

    CompoundButton.OnCheckedChangeListener listenerSelectAll = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // getCount is the adapter's row count, but getChildAt indexes only the child views
            // laid out on screen. It returns null past the last one, hence the null check, and
            // rows scrolled out of view are not toggled.
            for (int i = 0; i < lstData.getCount(); i++) {
                if (lstData.getChildAt(i) != null) {
                    CheckBox chkEnableChild = (CheckBox) lstData.getChildAt(i).findViewById(R.id.chkEnable);
                    if (isChecked)
                        chkEnableChild.setChecked(true);
                    else chkEnableChild.setChecked(false);
                }
            }
        }
    };

    @Override
    public void onLoginForAcknowledgmentAction(int requestCode, int resultCode, String reviewedByUserName, String reviewedByDisplayName) {
        hasEndorsed = true;
        hdReviewandendorsementusername1.setText(reviewedByUserName);
        edtReviewandendorsementname1.setText(reviewedByDisplayName);
        Calendar calNow = Calendar.getInstance();
        calEndorsementDateTime= calNow;
        // The text shown uses the user's date-time format. The raw Calendar is kept so saveData
        // can convert it for the server.
        String defaultDateTime = CommonUtils.getFormattedDate(calNow, CommonFunctions.getUserDateTimeFormat());
        edtReviewandendorsementdate1.setText(defaultDateTime);
        imgEndorsement1Clear.setVisibility(View.VISIBLE);
        ltEndorsement.setVisibility(View.VISIBLE);
        CommonUIFunctions.ToggleButtonEnableState(btnSave, true);
    }

    /**
     * Resets every endorsement field and disables save. The panel's visibility is left as it is.
     */
    void clearEndorsement() {
        hasEndorsed = false;
        hdReviewandendorsementusername1.setText("");
        edtReviewandendorsementname1.setText("");
        calEndorsementDateTime = null;
        edtReviewandendorsementdate1.setText("");
        imgEndorsement1Clear.setVisibility(View.GONE);
        CommonUIFunctions.ToggleButtonEnableState(btnSave, false);
    }

    /**
     * Toggles the endorsement panel. When opening it without an endorsement, it starts the login
     * dialog and keeps the panel hidden until the callback shows it. Afterwards, save enablement
     * is set to match hasEndorsed.
     */
    void endorseClicked() {
        if (ltEndorsement.getVisibility() == View.VISIBLE) {
            ltEndorsement.setVisibility(View.GONE);
        } else {
            ltEndorsement.setVisibility(View.VISIBLE);
            imgEndorsement1Clear.setVisibility(View.VISIBLE);
            if (!hasEndorsed) {
                LoginForEndorsementDialog loginDialog = LoginForEndorsementDialog.newInstance(DIALOG_LOGINFORENDORESEMENT, "MedicationDisposalFragment",
                        getResources().getString(R.string.label_witnesedBy));
                loginDialog.show(getFragmentManager(), "LoginForEndorsement");
                // Panel and clear icon are hidden again right after the dialog opens.
                // onLoginForAcknowledgmentAction reveals them once a login succeeds.
                ltEndorsement.setVisibility(View.GONE);
                imgEndorsement1Clear.setVisibility(View.GONE);
            }
        }
        if (hasEndorsed) CommonUIFunctions.ToggleButtonEnableState(btnSave, true);
        else CommonUIFunctions.ToggleButtonEnableState(btnSave, false);
    }

    /**
     * Time of the current endorsement, or null when there is none. saveData skips the date field
     * when it is null.
     */
    Calendar calEndorsementDateTime;

    /**
     * Looks up the endorsement views and starts with the panel hidden and save disabled. The
     * endorse icon toggles the panel, the clear icon drops the endorsement, and the hide icon only
     * collapses the panel while keeping the endorsement.
     */
    void initEndorsement(View rootView) {
        ltEndorsement = (LinearLayout) rootView.findViewById(R.id.ltEndorsement);
        edtReviewandendorsementname1 = (EditText) rootView.findViewById(R.id.edtReviewandendorsementname1);
        edtReviewandendorsementdate1 = (EditText) rootView.findViewById(R.id.edtReviewandendorsementdate1);
        hdReviewandendorsementusername1 = (EditText) rootView.findViewById(R.id.hdReviewandendorsementusername1);
        imgEndorsement1Clear = (ImageView) rootView.findViewById(R.id.imgEndorsement1Clear);
        imgEndorsementHide = (ImageView) rootView.findViewById(R.id.imgEndorsementHide);
        imgEnorsement = (ImageView) rootView.findViewById(R.id.imgEnorsement);
        ltEndorsement.setVisibility(View.GONE);
        imgEnorsement.setVisibility(View.VISIBLE);
        CommonUIFunctions.ToggleButtonEnableState(btnSave, false);

        imgEnorsement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endorseClicked();
            }
        });
        imgEndorsement1Clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearEndorsement();
            }
        });

        imgEndorsementHide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ltEndorsement.setVisibility(View.GONE);
            }
        });
        hasEndorsed = false;
    }

    /**
     * The logged-in user is the disposer. The display name is preferred and the user name is the
     * fallback. With no stored user, the label and hidden id keep their layout values.
     */
    void bindDisposeUserInfo() {
        ResponseLoginUser objUser = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
        if (objUser == null) return;

        if (!CommonFunctions.isNullOrEmpty(objUser.getUserDisplayName())) {
            lblDisposedBy.setText(CommonFunctions.convertToString(objUser.getUserDisplayName()));
        } else lblDisposedBy.setText(CommonFunctions.convertToString(objUser.getUserName()));

        hdDisposedByUserID.setText(CommonFunctions.convertToString(objUser.getUserId()));
    }

    /**
     * Walks the visible row views and builds one detail for each ticked row. The first ticked row
     * without a disposal type shows a toast and makes the whole method return null, so nothing is
     * sent. For example, with rows 0 and 2 ticked and row 2's spinner never activated, row 0 is
     * built, then row 2 returns null. An empty result also returns null with a toast.
     */
    ArrayList<RequestMedicationDisposal.SaveMedicationDisposal.DisposeDetail> getDisposeDataForUpdate() {
        ArrayList<RequestMedicationDisposal.SaveMedicationDisposal.DisposeDetail> lstUpdateAbility = new ArrayList<RequestMedicationDisposal.SaveMedicationDisposal.DisposeDetail>();
        if (lstData != null && disposalListadapter != null) {
            // The adapter's master list is needed to turn a spinner selection back into a
            // disposal-type id.
            ArrayList<SpinnerTextValueData> lstDisposeType = disposalListadapter.getDisposalTypeMasterData();
            for (int i = 0; i < lstData.getCount(); i++) {
                if (lstData.getChildAt(i) != null) {
                    CheckBox chkEnable = (CheckBox) lstData.getChildAt(i).findViewById(R.id.chkEnable);
                    CSpinner spinDisposalType = (CSpinner) lstData.getChildAt(i).findViewById(R.id.spinDisposalType);
                    TextView hdMedicationConsumptionID = (TextView) lstData.getChildAt(i).findViewById(R.id.hdMedicationConsumptionID);
                    TextView lblPrescribedDosage = (TextView) lstData.getChildAt(i).findViewById(R.id.lblPrescribedDosage);

                    if (chkEnable.isChecked()) {
                        // An inactive spinner counts as no disposal type chosen.
                        if (!spinDisposalType.isActivated) {
                            AppUtils.showToastTransactionValidationErrors(this.getLifecycleActivity(), getString(R.string.validation_selectdisposaltype));
                            return null;
                        } else {
                            long disposalTypeSelectedID = CommonFunctions.getLongValue(SpinnerTextValueData.getSelectedValue(spinDisposalType, lstDisposeType));
                            // The value comes from the row's hidden consumption-id view.
                            long dayResidentTimingId = CommonFunctions.getLongValue(CommonFunctions.getTextViewValue(hdMedicationConsumptionID));
                            // A selected value that converts to 0 is treated as no disposal type.
                            if (disposalTypeSelectedID == 0) {
                                String validationMessage = CommonFunctionValidations.getFieldValidationMessage(getLifecycleActivity(), R.string.label_howdisposed);
                                AppUtils.showToastTransactionValidationErrors(this.getLifecycleActivity(), validationMessage);
                                return null;
                            } else {

                                RequestMedicationDisposal.SaveMedicationDisposal.DisposeDetail objTemp = new RequestMedicationDisposal.SaveMedicationDisposal.DisposeDetail();
                                objTemp.DisposalType = disposalTypeSelectedID;
                                // Dosage is sent as the text shown in the row.
                                objTemp.Dosage = CommonFunctions.getTextViewValue(lblPrescribedDosage);
                                objTemp.MedicationConsumptionID = dayResidentTimingId;
                                lstUpdateAbility.add(objTemp);
                            }
                        }
                    }

                }
            }
        }
        // Also reached when there is no adapter yet or nothing is ticked.
        if (lstUpdateAbility.size() == 0) {
            AppUtils.showToastTransactionValidationErrors(this.getLifecycleActivity(), getString(R.string.validation_pleaseselectsomedata));
            return null;
        }
        return lstUpdateAbility;
    }
}
