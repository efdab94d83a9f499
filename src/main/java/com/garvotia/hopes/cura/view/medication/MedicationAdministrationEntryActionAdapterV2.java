/*
 * Renders medication administration rows in a RecyclerView and writes the user's choices back onto
 * each row's item in medicationList, which the host reads through getSubmitableData,
 * getAdministrableData and getOfferedMedication. The constructor runs initData, which sorts
 * medicationList in place, flags group headers and loads spinner sources from the master lookup
 * database. onBindViewHolder raises Client_DataBinding_InProgress on the item while it fills the
 * row, and several of the per-holder listeners, re-pointed to the bound position on each bind,
 * skip their writes while that flag is set. Batch scanning takes two calls:
 * scanForMedicationBatchNo parks the row's spinner in a static field and asks the listener to
 * scan, then the host passes the result to scanForBatchNoFinishedSuccessfully.
 */
package com.garvotia.hopes.cura.view.medication;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.HelperClassConvert;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextImageAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.SpinnerTextValueImageData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.FullScreenImageAdapter;
import com.garvotia.cura.common.view.FullScreenImageViewActivity;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineItem;
import com.garvotia.hopes.cura.model.request.SDMAppBasicInfo;
import com.garvotia.hopes.cura.model.request.SDMMedicationContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MedicationAdministrationEntryActionAdapterV2 extends RecyclerView.Adapter<MedicationAdministrationEntryActionAdapterV2.ViewHolder>
        implements CSpinner.CSpinnerListener {

    private final String MedicineStatus_ReturnedUnopened = "MedicineStatus_ReturnedUnopened";
    /**
     * Host callback that scanForMedicationBatchNo uses to start a batch-number scan for a
     * medication id. When it is null, the scan request is dropped after the spinner has been
     * parked.
     */
    iMedicationAdministrationEntryActionAdapter listener;
    /**
     * Decrypts the name of the user who last administered the medication, shown in the row's last
     * administration summary.
     */
    CryptLib _cryptLib;
    /**
     * Action options built from the MedicineStatus lookup in initData. getActionIDByCode searches
     * this list by code to find the numeric value that the action spinner is selected by.
     */
    ArrayList<SpinnerTextValueData> actionTextValue_list;
    /**
     * initData fills the defer-by, reason and unable-to-take lists. While a list is still null,
     * its bind method returns without setting an adapter.
     */
    ArrayList<SpinnerTextValueData> deferBySpinnerTextValueList = null;
    ArrayList<SpinnerTextValueData> reasonSpinnerTextValueList = null;
    /**
     * Holds the two fixed entries built in initData, with codes "O" and "N". Their text and value
     * are the same words, so a row can be reselected by value from its stored MedType.
     */
    ArrayList<SpinnerTextValueData> unableToTakeReasonSpinnerTextValueList = null;
    /**
     * Caregiver entries supplied by the caller. They feed the return-to-whom spinner and are also
     * needed to turn that spinner's selection back into an id.
     */
    ArrayList<SpinnerTextValueImageData> mCaregiverTextValueList;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    /**
     * Receives the body map request raised from a row's body map button.
     */
    IMedicationAdministrationEntry handler;
    boolean isAddable;
    /**
     * Shared by the whole adapter, not kept per row. MyActionSelectionListener overwrites it on
     * every action selection with the original item for that row's medication. toggleBasedOnAction
     * uses it only after checking that its PatientMedicationID matches the row being toggled.
     */
    DataHolderMedication.MedicationAdministrationActionData dataItemOriginal;
    /**
     * One adapter shared by the application-method spinner of every row. Its positions line up
     * with applicationMethodValues because both come from the same sorted list.
     */
    ArrayAdapter applicationMethodAdapter;
    MasterLookupSQLiteHelper masterLookupDb;
    public IMedicationAdministrationEntryActionAdapterV2 mIMedicationAdministrationEntryActionAdapterV2;
    /**
     * Application methods sorted by sequence number in initData. The selected spinner position is
     * used as an index into this list to read MasterLookupID.
     */
    ArrayList<MasterLookup> applicationMethodValues = new ArrayList<>();
    /**
     * Shared by all rows. The server response handler in toggleBasedOnAction sets it to the next
     * planned round, and the adjust-time picker replaces it. Whichever row touched it last decides
     * the default that the next row shows.
     */
    Calendar selectedFromDateTime = Calendar.getInstance();
    /**
     * Server time taken from the basic-info response. It is kept both as a calendar and as
     * milliseconds for the tolerance comparison in toggleBasedOnAction.
     */
    Calendar currentServerTime;
    long currentTimeMilliSecond;
    private Context context;
    LayoutInflater layoutInflater;
    private FragmentActivity mActivity;
    FragmentManager supportFragmentManager;
    /**
     * Static, so every adapter instance shares it. It keeps the batch spinner of the row whose
     * scan was last requested until scanForBatchNoFinishedSuccessfully selects the scanned batch
     * in it.
     */
    private static CSpinner ScanForBatchNoSpinner;
    /**
     * Rows in display order. doGrouping sorts this caller-owned list in place, so the caller sees
     * the new order too. Listeners and dialogs index this list by position.
     */
    ArrayList<DataHolderMedication.MedicationAdministrationActionData> medicationList;
    /**
     * getOriginalDataItem searches this list by PatientMedicationID to recover the original
     * entered quantities for a medication.
     */
    ArrayList<DataHolderMedication.MedicationAdministrationActionData> medicationListOriginal;
    /**
     * When this equals "All", rows that are not as-needed or blister pack show their planned round
     * time. Otherwise the round time is hidden.
     */
    String selectedDrugRoundTime;
    int asNeededHeaderPosition = 0;
    int asNeededPrescribedHeaderPosition = 0;

    /**
     * toggleBasedOnAction scans this list for every round of the same medication, so it can find
     * the planned round that follows the bound one.
     */
    ArrayList<DataHolderMedication.MedicationAdministrationActionData> medicationListOriginalCopy;
    HelperClassConvert helperClassConvert;

    String userTimeFormat;
    PatientProfile theResident;
    /**
     * Told when a group header's select-all box changes. It may be null, in which case the change
     * is only stored on the item.
     */
    CallBack callBack;

    /**
     * Takes the activity, the round filter, the display and lookup lists and the host callbacks,
     * then runs initData. initData depends on context and mActivity already being assigned.
     */
    public MedicationAdministrationEntryActionAdapterV2(FragmentActivity context, String selectedDrugRoundTime, ArrayList<DataHolderMedication.MedicationAdministrationActionData> medicationList, ArrayList<DataHolderMedication.MedicationAdministrationActionData> medicationListOriginal,
                                                        iMedicationAdministrationEntryActionAdapter listener,
                                                        ArrayList<SpinnerTextValueImageData> mCaregiverTextValueList, PatientProfile theResident,
                                                        IMedicationAdministrationEntry handler, boolean isAddable,
                                                        ArrayList<DataHolderMedication.MedicationAdministrationActionData> medicationListOriginalCopy, CallBack callBack) {

        // Get the current view context and layoutinflater
        this.supportFragmentManager = context.getSupportFragmentManager();
        this.selectedDrugRoundTime = selectedDrugRoundTime;
        this.context = context;
        this.medicationList = medicationList;
        this.medicationListOriginal = medicationListOriginal;
        this.layoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
        this.mCaregiverTextValueList = mCaregiverTextValueList;

        _cryptLib = CryptHelper.getCryptLibObj();
        this.theResident = theResident;

        options = AppUtils.getDisplayImageLoaderOptions(R.drawable.ic_medication);
        this.handler = handler;
        this.isAddable = isAddable;
        this.medicationListOriginalCopy = medicationListOriginalCopy;
        this.callBack = callBack;
        // The parameter is already typed as FragmentActivity, so this check fails only when it is
        // null, which leaves mActivity null.
        if (context instanceof FragmentActivity) {
            this.mActivity = context;
        }

        // Must stay last. initData reads context and mActivity, and the doGrouping call inside it
        // sorts medicationList before the first bind.
        initData();
    }

    /**
     * Prepares what binding needs: header flags through doGrouping, the action, defer-by and
     * reason lists from the master lookup database, the fixed unable-to-take list, and the shared
     * application-method adapter.
     */
    private void initData() {
        userTimeFormat = CommonFunctions.getApplicationTimeFormat();
        doGrouping();
        helperClassConvert = new HelperClassConvert();
        masterLookupDb = new MasterLookupSQLiteHelper(context);
        ArrayList<MasterLookup> masterLookupList = masterLookupDb.getMedicineMasterLookUp("MedicineStatus");
        masterLookupList = getAdministrationType(masterLookupList);
        actionTextValue_list = helperClassConvert.getSpinnerTextValue(masterLookupList);

        ArrayList<MasterLookup> masterLookupList1 = masterLookupDb.getMedicineMasterLookUp("MD_DEFERBY_TIME");
        deferBySpinnerTextValueList = helperClassConvert.getSpinnerTextValue(masterLookupList1);

        ArrayList<MasterLookup> masterLookupList2 = masterLookupDb.getMedicineMasterLookUp("MD_STATUS_REASON");
        reasonSpinnerTextValueList = helperClassConvert.getSpinnerTextValue(masterLookupList2);

        // Built by hand instead of read from the database. Each value repeats its text, so
        // onBindViewHolder can select "Opened" or "Not Opened" by value.
        ArrayList<SpinnerTextValueData> spinnerTextValueDataArrayList = new ArrayList<>();
        SpinnerTextValueData spinnerTextValueData = new SpinnerTextValueData();
        spinnerTextValueData.code = "O";
        spinnerTextValueData.text = "Opened";
        spinnerTextValueData.value = "Opened";
        SpinnerTextValueData spinnerTextValueData1 = new SpinnerTextValueData();
        spinnerTextValueData1.code = "N";
        spinnerTextValueData1.text = "Not Opened";
        spinnerTextValueData1.value = "Not Opened";
        spinnerTextValueDataArrayList.add(spinnerTextValueData);
        spinnerTextValueDataArrayList.add(spinnerTextValueData1);
        unableToTakeReasonSpinnerTextValueList = spinnerTextValueDataArrayList;

        //Peg Medication Initialization
        MasterLookupSQLiteHelper masterLookupSQLiteHelper = new MasterLookupSQLiteHelper(mActivity);
        applicationMethodValues = masterLookupSQLiteHelper.getMasterLookupByCode("PEG_FEED_APPLICATION_METHOD");
        // Sorting before the names are copied keeps spinner position n pointing at entry n of
        // applicationMethodValues, which the item-selected listener relies on.
        Collections.sort(applicationMethodValues, new SortHelper.MasterLookupSequenceNo());
        ArrayList<String> applicationMethodName = new ArrayList<>();
        for (MasterLookup value : applicationMethodValues) {
            applicationMethodName.add(CommonUtils.convertString(value.MasterLookupName));
        }
        applicationMethodAdapter = new ArrayAdapter(mActivity, R.layout.spinner_item_small, applicationMethodName);
        applicationMethodAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
    }

    /**
     * Sorts medicationList with the SortHelper comparator, then makes four passes, each setting
     * one header flag on the first item of a category. The categories are normal (none of the
     * three medication flags), blister pack, prescribed as-needed and as-needed. For example, rows
     * [A normal, B normal, C blister, D as-needed] give A the normal header, C the blister header
     * and D the as-needed header; B shows none. The method only sets flags and does not clear
     * them. Any exception is swallowed, leaving the list partly grouped or not grouped.
     */
    private void doGrouping() {
        try {
            Collections.sort(medicationList, new SortHelper.MedicationAdmListCompare_AsNeededToBottom());

            for (DataHolderMedication.MedicationAdministrationActionData item : medicationList) {
                if (!CommonFunctions.isTrue(item.IsAsNeededMedication) && !CommonFunctions.isTrue(item.IsBlisterPackMedication) && !CommonFunctions.isTrue(item.IsAsNeededPrescribedMedication)) {
                    item.ClientDisplayNormalMedicationGroup = true;
                    break;
                }
            }

            for (DataHolderMedication.MedicationAdministrationActionData item : medicationList) {
                if (CommonFunctions.isTrue(item.IsBlisterPackMedication)) {
                    item.ClientDisplayBlisterPackGroup = true;
                    break;
                }
            }

            for (DataHolderMedication.MedicationAdministrationActionData item : medicationList) {
                if (CommonFunctions.isTrue(item.IsAsNeededPrescribedMedication)) {
                    item.ClientDisplayAsNeededPrescribedGroup = true;
                    break;
                }
            }

            for (DataHolderMedication.MedicationAdministrationActionData item : medicationList) {
                if (CommonFunctions.isTrue(item.IsAsNeededMedication)) {
                    item.ClientDisplayAsNeededGroup = true;
                    break;
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Inflates the row layout and creates a fresh set of fourteen listener objects for the holder.
     * The ViewHolder constructor attaches them once, and onBindViewHolder only re-points them at
     * the bound position.
     */
    @NonNull
    @Override
    public MedicationAdministrationEntryActionAdapterV2.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.itemlist_medicineadministration_entry, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view, new MyPartialTakenWatcher(), new MyReasonForGivingWatcher(), new MyPartialReturnWatcher(), new MyBatchNoScanClickListener(), new MyActionSelectionListener(), new MyReturnToWhomSelectionListener(), new MyReasonSelectionListener(), new MyDeferBySelectionListener(), new MyBatchNoSelectionListener(), new MyImageClickListener(), new MyOfferButtonChangeListener(), new ShowBodyMapOnClickListener(), new UnableToTakeReasonSelectionListener(), new ShowBlisterPackInfoListener());
        return viewHolder;
    }

    /**
     * Fills one row from medicationList.get(i) in a fixed order: header and status texts, offered
     * checkbox rules, run-out and expiry warnings, spinner restoration, action-dependent sections,
     * vitals and peg-feeding handlers. Later steps depend on earlier ones. The clearest case is
     * the offered checkbox: later checks may disable it, and its final enabled state decides
     * whether the stored offered choice is restored.
     */
    @Override
    public void onBindViewHolder(@NonNull MedicationAdministrationEntryActionAdapterV2.ViewHolder viewHolder, int i) {
        DataHolderMedication.MedicationAdministrationActionData dataItem = medicationList.get(i);
        // Raised before any control is set, so selection and click listeners fired by programmatic
        // changes do not write back into the item. It is lowered again right after
        // toggleBasedOnAction, so steps placed after that point are not covered by it.
        dataItem.Client_DataBinding_InProgress = true;
        // The listeners receive getAdapterPosition rather than i and use it to look the item up in
        // medicationList. Both must point at the same row for writes to land on the right item.
        viewHolder.mPartialTakenWatcher.updatePosition(viewHolder, viewHolder.getAdapterPosition());
        viewHolder.myReasonForGivingWatcher.updatePosition(viewHolder, viewHolder.getAdapterPosition());
        viewHolder.mPartialReturnWatcher.updatePosition(viewHolder, viewHolder.getAdapterPosition());
        viewHolder.mBatchNoClickListener.updatePosition(viewHolder, viewHolder.getAdapterPosition());
        viewHolder.mActionSelectionListener.updatePosition(viewHolder, viewHolder.getAdapterPosition());
        viewHolder.mReturnToWhomSelectionListener.updatePosition(viewHolder, viewHolder.getAdapterPosition());
        viewHolder.mReasonSelectionListener.updatePosition(viewHolder, viewHolder.getAdapterPosition());
        viewHolder.mDeferBySelectionListener.updatePosition(viewHolder, viewHolder.getAdapterPosition());
        viewHolder.mBatchNoSelectionListener.updatePosition(viewHolder, viewHolder.getAdapterPosition());
        viewHolder.mImageClickListener.updatePosition(viewHolder, viewHolder.getAdapterPosition());
        viewHolder.mOfferButtonChangeListener.updatePosition(viewHolder, viewHolder.getAdapterPosition());
        viewHolder.bodyMapOnClickListener.updatePosition(viewHolder, viewHolder.getAdapterPosition());
        viewHolder.unableToTakeReasonSelectionListener.updatePosition(viewHolder, viewHolder.getAdapterPosition());
        viewHolder.blisterPackInfoListener.updatePosition(viewHolder, viewHolder.getAdapterPosition());

        // "Y" is matched after trimming and ignoring case. INVISIBLE keeps the icon's space, so
        // the row layout does not shift.
        if (dataItem.getIsModified() != null && dataItem.getIsModified().trim().equalsIgnoreCase("Y")) {
            viewHolder.imgModification.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgModification.setVisibility(View.INVISIBLE);
        }

        // Joins the status description, the decrypted administering user's name and the converted
        // date in the form "<status>, By <name> On <date>".
        if (dataItem.hasAlreadyAdministered()) {
            String lastAdministrationStatus = DataHelperMedication.getMedicationAdministrationDescription(dataItem.LastMedicationAdministerStatus) + ", By " + _cryptLib.decrypt(dataItem.LastMedicationAdministerByName) + " On " + CommonUtils.serverDateTimeStringToClientStringTodayAware(dataItem.LastMedicationAdministerDateTime);
            viewHolder.lastAdmininstrationDescription_text_view.setText(lastAdministrationStatus);
            viewHolder.lastAdministration_viewgroup.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lastAdmininstrationDescription_text_view.setText("");
            viewHolder.lastAdministration_viewgroup.setVisibility(View.GONE);
        }

        // Header precedence is as-needed, then prescribed as-needed, then blister pack, then
        // normal. An item that doGrouping flagged for more than one group shows only the first of
        // these headers.
        if (dataItem.ClientDisplayAsNeededGroup) {
            viewHolder.headersection.setVisibility(View.VISIBLE);
            viewHolder.headersection_headertext.setText(context.getString(R.string.group_asneededmedication));
        } else if (dataItem.ClientDisplayAsNeededPrescribedGroup) {
            viewHolder.headersection.setVisibility(View.VISIBLE);
            viewHolder.headersection_headertext.setText(context.getString(R.string.group_asneeded_prescribed_medication));
        } else {
            if (dataItem.ClientDisplayBlisterPackGroup) {
                viewHolder.headersection.setVisibility(View.VISIBLE);
                viewHolder.headersection_headertext.setText(context.getString(R.string.group_blister_pack_medication));
            } else if (dataItem.ClientDisplayNormalMedicationGroup) {
                viewHolder.headersection.setVisibility(View.VISIBLE);
                viewHolder.headersection_headertext.setText(context.getString(R.string.group_prescribed_or_must_complete_medication));
            } else {
                viewHolder.headersection.setVisibility(View.GONE);
            }
        }
        // The old listener is removed before the stored state is restored, so setChecked does not
        // fire a callback on a recycled row. The new listener then captures this row's item.
        viewHolder.SelectAllGroupItems.setOnCheckedChangeListener(null);
        viewHolder.SelectAllGroupItems.setChecked(dataItem.isSelectAllChecked);
        viewHolder.SelectAllGroupItems.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored on the item so a recycled holder restores the same checkbox state. The
                // group flags decide which callback method, if any, is told, using the same
                // precedence as the header text.
                dataItem.isSelectAllChecked = isChecked;
                if (dataItem.ClientDisplayAsNeededGroup) {
                    if (callBack != null) {
                        callBack.onClickAsNeededGroup(isChecked);
                    }
                } else if (dataItem.ClientDisplayAsNeededPrescribedGroup) {
                    if (callBack != null) {
                        callBack.onClickAsNeededPrescribedGroup(isChecked);
                    }
                } else if (dataItem.ClientDisplayBlisterPackGroup) {
                    if (callBack != null) {
                        callBack.onClickBlisterPackGroup(isChecked);
                    }
                } else if (dataItem.ClientDisplayNormalMedicationGroup) {
                    if (callBack != null) {
                        callBack.onClickNormalMedicationGroup(isChecked);
                    }
                }
            }
        });

        // Holders are recycled, so optional sections are hidden first. Each is shown again below
        // only when this item has data for it.
        viewHolder.lastTaken_viewgroup.setVisibility(View.GONE);
        viewHolder.reasonForGiving_viewgroup.setVisibility(View.GONE);
        viewHolder.witnessedByLayout.setVisibility(View.GONE);
        viewHolder.requiredgap_viewgroup.setVisibility(View.GONE);
        viewHolder.nextReminderLayout.setVisibility(View.GONE);
        viewHolder.btnSetTime.setVisibility(View.GONE);
        viewHolder.rateOfHourLayout.setVisibility(View.GONE);

        // The bind position is kept in the button's tag and read back on click to choose which
        // item receives the reminder time.
        viewHolder.btnSetTime.setTag(i);
        viewHolder.btnSetTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                showTimePicker(viewHolder.nextReminder, position);
            }
        });

        // Only the time of the planned date-time is shown. The date part is moved to today and the
        // result is formatted in the user's time format, so a planned slot on an earlier day at
        // 08:00 still shows as 08:00.
        Calendar calendar = CommonUtils.convertServerDateTimeStringToCalendar(dataItem.PlannedDateTime);

        CommonFunctions.setTodayDatePart(calendar);
        String time = CommonUtils.convertMilliToUserFormat(calendar.getTimeInMillis(), userTimeFormat);
        viewHolder.drugRoundTime.setText(CommonUtils.convertString(time));

        // The round time is hidden for as-needed, prescribed as-needed and blister pack rows.
        // Other rows show it only when the round filter is "All".
        if (CommonFunctions.isTrue(dataItem.IsAsNeededPrescribedMedication) || CommonFunctions.isTrue(dataItem.IsAsNeededMedication) || CommonFunctions.isTrue(dataItem.IsBlisterPackMedication)) {
            viewHolder.drugRoundTime.setVisibility(View.GONE);
            viewHolder.drugRoundTime.postInvalidate();
        } else {
            viewHolder.drugRoundTime.setVisibility(CommonFunctions.ifStringsSame(selectedDrugRoundTime, "All") ? View.VISIBLE : View.GONE);
            viewHolder.drugRoundTime.postInvalidate();
        }

        // First pass at the offered checkbox. It is enabled only for items offered now, and a
        // disabled box is ticked when the item was already administered. The balance, maximum
        // dosage and expiry checks further down can disable it again.
        if (dataItem.ClientIsMedicineNowOffered) {
            viewHolder.offered_checkbox.setEnabled(true);
        } else {
            viewHolder.offered_checkbox.setEnabled(false);
            if (dataItem.hasAlreadyAdministered()) {
                viewHolder.offered_checkbox.setChecked(true);
            } else {
                viewHolder.offered_checkbox.setChecked(false);
            }
        }

        // Shown only when a previous taken time exists. Otherwise it stays hidden from the reset
        // above.
        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(dataItem.PreviousTakenDateTime)) {
            String lastTakenDate = CommonUtils.serverDateTimeStringToClientStringTodayAware(dataItem.PreviousTakenDateTime);
            viewHolder.lastTakenDate_text_view.setText(lastTakenDate);
            viewHolder.lastTaken_viewgroup.setVisibility(View.VISIBLE);
        }

        // The full reason is also stored in the tag, so the click handler can show it in a dialog
        // even when the row text is cut off.
        if (!Strings.isEmptyOrWhitespace(dataItem.Reason)) {
            viewHolder.reasonForGiving_viewgroup.setVisibility(View.VISIBLE);
            viewHolder.reasonForGiving.setText(dataItem.Reason);
            viewHolder.reasonForGiving.setTag(dataItem.Reason);
            viewHolder.reasonForGiving.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = (String) v.getTag();
                    CommonUIFunctions.showAlertDialog(context, context.getString(R.string.label_reasonForGiving), text);
                }
            });
        }

        // Shown only when the permitted gap description is not blank. Otherwise it stays hidden
        // from the reset above.
        String s = dataItem.getPermittedGapToConsumeDesc();

        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(s)) {
            viewHolder.medicationrequiredGap_text_view.setText(s);
            viewHolder.requiredgap_viewgroup.setVisibility(View.VISIBLE);
        }

        // The saved reminder appears for prescribed as-needed items that have a reminder time. The
        // offered block further down may show the layout again for offered prescribed as-needed
        // items.
        if (CommonFunctions.isTrue(dataItem.IsAsNeededPrescribedMedication) && !Strings.isEmptyOrWhitespace(dataItem.NextReminderDateTime)) {
            viewHolder.nextReminderLayout.setVisibility(View.VISIBLE);
            viewHolder.nextReminder.setText(CommonUtils.serverDateTimeStringToClientStringTodayAware(dataItem.NextReminderDateTime));
        } else {
            viewHolder.nextReminderLayout.setVisibility(View.GONE);
        }

        if (Strings.isEmptyOrWhitespace(dataItem.WitnessedBy)) {
            viewHolder.witnessedByLayout.setVisibility(View.GONE);
        } else {
            viewHolder.witnessedByLayout.setVisibility(View.VISIBLE);
            viewHolder.witnessedBy.setText(CommonUtils.convertString(dataItem.WitnessedBy));
        }

        // A positive rate per hour is shown. Zero or a negative rate hides the section.
        if (dataItem.RateOfHour > 0) {
            viewHolder.rateOfHourLayout.setVisibility(View.VISIBLE);
            viewHolder.rateOfHour.setText(CommonUtils.convertString(dataItem.RateOfHour));
        } else {
            viewHolder.rateOfHourLayout.setVisibility(View.GONE);
        }

        // Blister pack rows swap the quantity details for an info icon. Other rows disable
        // offering when the balance is zero or below: a balance of 0 shows the empty-quantity text
        // and disables the checkbox.
        if (CommonFunctions.isTrue(dataItem.IsBlisterPackMedication)) {
            viewHolder.emptyQuantity.setVisibility(View.GONE);
            viewHolder.infoLayout.setVisibility(View.GONE);
            viewHolder.blisterInfo.setVisibility(View.VISIBLE);
        } else {
            viewHolder.infoLayout.setVisibility(View.VISIBLE);
            viewHolder.blisterInfo.setVisibility(View.GONE);

            if (dataItem.getBalanceQty() <= 0) {
                viewHolder.offered_checkbox.setEnabled(false);
                viewHolder.emptyQuantity.setVisibility(View.VISIBLE);
            } else {
                viewHolder.emptyQuantity.setVisibility(View.GONE);
            }

            // Offering is blocked when the day's summed dosage and the maximum per day are both
            // positive and the sum has reached the maximum. A maximum of 4 with 4 already taken
            // disables the checkbox, while a maximum of 0 skips the check.
            double maxDosagePerDay = CommonUtils.convertDouble(dataItem.getMaxDosagePerDay());
            viewHolder.maxDosageAlreadyTakenForToday.setVisibility(View.GONE);
            if (dataItem.SumMaxDosage > 0 && maxDosagePerDay > 0) {
                if (dataItem.SumMaxDosage >= maxDosagePerDay) {
                    viewHolder.offered_checkbox.setEnabled(false);
                    viewHolder.maxDosageAlreadyTakenForToday.setVisibility(View.VISIBLE);
                }
            }
        }

        if (CommonFunctions.isTrue(dataItem.RequireWitnessForConsumption)) {
            viewHolder.witnessRequired.setVisibility(View.VISIBLE);
        } else {
            viewHolder.witnessRequired.setVisibility(View.GONE);
        }

        if (CommonFunctions.isTrue(dataItem.IsPegFeedingMedication)) {
            viewHolder.pegFeedingNilByMouth.setVisibility(View.VISIBLE);
        } else {
            viewHolder.pegFeedingNilByMouth.setVisibility(View.GONE);
        }

        // region medication run out
        Calendar endDate = CommonUtils.convertServertoClient(dataItem.getEndDate());
        Calendar runOutDate = CommonUtils.convertServertoClient(dataItem.getRunoutDate());
        Calendar alertRunoutDate = CommonUtils.convertServertoClient(dataItem.getAlertRunoutDate());

        // Run-out warnings are considered only when both the run-out date and the end date convert
        // and the end date is still in the future. Otherwise the warning is hidden.
        if (runOutDate != null && endDate != null && Calendar.getInstance().before(endDate)) {
            Calendar todayCalendar = Calendar.getInstance();
            Date toDate = runOutDate.getTime();
            Date fromDate = todayCalendar.getTime();

            // difference counts whole days from now to the run-out date, and diff counts from the
            // run-out date to now. Both are truncated toward zero, so a run-out 2.5 days ahead
            // gives difference 2 and diff -2.
            long difference = getDifferenceDays(fromDate, toDate);
            todayCalendar.getTimeInMillis();
            runOutDate.getTimeInMillis();
            long diff = getDifferenceDays(toDate, fromDate);
            //region non-prn medication
            //show the current date    days left if today is same as intended medication running out
            //show the currend day    days over when running out
            if (!CommonFunctions.isTrue(dataItem.IsAsNeededMedication) && !CommonFunctions.isTrue(dataItem.IsAsNeededPrescribedMedication)) {
                // The "running out today" test compares day, month and year. The alert-day test
                // compares only the day-of-month fields.
                int day = Calendar.getInstance().get(Calendar.DATE);
                int alertDate = alertRunoutDate != null ? alertRunoutDate.get(Calendar.DATE) : 0;
                // For items that are not as-needed, the cases are tried in this order: running out
                // today; run-out passed with no balance left (days since); run-out ahead with the
                // alert reached (days left); otherwise hidden. When the run-out is ahead but the
                // alert is not yet reached, the view stays visible with empty text.
                viewHolder.medRunOut.setVisibility(View.VISIBLE);

                if (CommonUtils.isSameDay(runOutDate, Calendar.getInstance())) {
                    viewHolder.medRunOut.setText(R.string.med_is_running_out);
                } else if (Calendar.getInstance().after(runOutDate) && dataItem.getBalanceQty() <= 0) {
                    // diff is the whole number of days since the run-out date, so a run-out 3 days
                    // and 5 hours ago gives 3.
                    viewHolder.medRunOut.setText(ResourceStringHelper.getMedicationRunOutDaysUpdatedString(context, R.string.med_has_run_out_before_number_days, (int) (diff)));
                } else if (Calendar.getInstance().before(runOutDate)) {
                    // The alert is reached when today's day of month equals the alert date's day
                    // of month, or when now is past the alert date. The count shown is difference
                    // + 1, so a run-out 2.5 days ahead reads as 3 days.
                    if (alertRunoutDate != null && (day == alertDate || Calendar.getInstance().after(alertRunoutDate))) {
                        viewHolder.medRunOut.setText(ResourceStringHelper.getMedicationRunOutDaysUpdatedString(context, R.string.med_is_going_to_run_out_in_number_days, (int) (difference + 1)));
                    } else {
                        viewHolder.medRunOut.setText("");
                    }
                } else {
                    viewHolder.medRunOut.setVisibility(View.GONE);
                }
            } else if (dataItem.getBalanceQty() <= dataItem.RunOutQty) {
                viewHolder.medRunOut.setVisibility(View.VISIBLE);
                viewHolder.medRunOut.setText(R.string.med_going_to_run_out);
            } else {
                viewHolder.medRunOut.setVisibility(View.GONE);
            }
        } else {
            viewHolder.medRunOut.setVisibility(View.GONE);
        }

        //endregion

        //region med expires
        if (!Strings.isEmptyOrWhitespace(dataItem.getExipresDate())) {
            // Today is turned into a server date string and parsed with the same format as the
            // expiry date. Both dates then have the same precision before the whole-day difference
            // is taken.
            String datenow = CommonUtils.converClienttoServerDate(Calendar.getInstance());
            Date dateObject1 = null;
            try {
                dateObject1 = AppUtils.getJSONServerDateFormat().parse(dataItem.getExipresDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Date dateObject2 = null;
            try {
                dateObject2 = AppUtils.getJSONServerDateFormat().parse(datenow);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Whole days from today to expiry, truncated toward zero, so an expiry 3 days and 5
            // hours away gives 3.
            long medexpiresDays = getDifferenceDays(dateObject2, dateObject1);

            // 1 to 10 days left shows a countdown. Zero or fewer days shows the expiry date and
            // disables offering, unless the expiry equals the fixed date string in the condition.
            // More than 10 days hides the text.
            if (medexpiresDays <= 10 && medexpiresDays > 0) {
                viewHolder.medExpiresDays.setVisibility(View.VISIBLE);
                viewHolder.medExpiresDays.setText(ResourceStringHelper.getMedicationRunOutDaysUpdatedString(context, R.string.med_is_going_to_expires_in_number_days, (int) medexpiresDays));
            } else if (medexpiresDays <= 0 && !CommonUtils.isStringSame("1900-01-01 00:00", dataItem.getExipresDate())) {
                viewHolder.medExpiresDays.setVisibility(View.VISIBLE);
                viewHolder.medExpiresDays.setText(mActivity.getResources().getString(R.string.med_has_expired_before_number_days) + " " +
                        CommonUtils.convertServerDateTimeStringToClientDateString(dataItem.getExipresDate()));
                viewHolder.offered_checkbox.setEnabled(false);
            } else {
                viewHolder.medExpiresDays.setVisibility(View.GONE);
            }
        } else {
            viewHolder.medExpiresDays.setVisibility(View.GONE);
        }
        //endregion

        //region Application Instruction
        if (Strings.isEmptyOrWhitespace(dataItem.ApplicationInstructions)) {
            // INVISIBLE rather than GONE keeps the space of this info block, and the tag holds the
            // full text for the dialog shown on click. The precaution and maximum dosage blocks
            // below follow the same pattern.
            viewHolder.applicationInstructionsLayout.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.applicationInstructionsLayout.setVisibility(View.VISIBLE);
            viewHolder.applicationInstructions.setText(dataItem.ApplicationInstructions);
            viewHolder.applicationInstructions.setTag(dataItem.ApplicationInstructions);
            viewHolder.applicationInstructions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = (String) v.getTag();
                    CommonUIFunctions.showAlertDialog(context, context.getResources().getString(R.string.medication_application_instructions), text);
                }
            });
        }
        //endregion

        //region precaution
        if (Strings.isEmptyOrWhitespace(dataItem.getPrecaution())) {
            viewHolder.preCautionLayout.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.preCautionLayout.setVisibility(View.VISIBLE);
            viewHolder.preCaution.setText(dataItem.getPrecaution());
            viewHolder.preCaution.setTag(dataItem.getPrecaution());
            viewHolder.preCaution.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = (String) v.getTag();
                    CommonUIFunctions.showAlertDialog(context, context.getResources().getString(R.string.medication_precaution), text);
                }
            });
        }
        //endregion

        //region max dos per day
        if (Strings.isEmptyOrWhitespace(dataItem.getMaxDosagePerDay())) {
            viewHolder.maxDosagePerDayLayout.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.maxDosagePerDayLayout.setVisibility(View.VISIBLE);
            try {
                // A parsed positive maximum is shown as a double, so "2" shows "2.0". Zero or a
                // negative value shows " - " with a hint text in the tag. Text that does not parse
                // is shown and tagged as stored.
                double maxDosagePerDay = Double.valueOf(dataItem.getMaxDosagePerDay());
                if (maxDosagePerDay > 0) {
                    viewHolder.maxDosagePerDay.setText(String.valueOf(maxDosagePerDay));
                    viewHolder.maxDosagePerDay.setTag(String.valueOf(maxDosagePerDay));
                } else {
                    viewHolder.maxDosagePerDay.setText(" - ");
                    viewHolder.maxDosagePerDay.setTag("( - ) Not defined. Please update from Cura web");
                }
            } catch (Exception e) {
                viewHolder.maxDosagePerDay.setText(dataItem.getMaxDosagePerDay());
                viewHolder.maxDosagePerDay.setTag(dataItem.getMaxDosagePerDay());
            }
            viewHolder.maxDosagePerDay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = (String) v.getTag();
                    CommonUIFunctions.showAlertDialog(context, context.getResources().getString(R.string.medication_max_dosage_per_day), text);
                }
            });
        }
        //endregion

        if (viewHolder.offered_checkbox.isEnabled()) {
            // Sets the final checkbox state. An enabled box shows the stored offered choice. A
            // disabled box is ticked for administered items and otherwise keeps whatever state the
            // earlier steps left.
            viewHolder.offered_checkbox.setChecked(dataItem.Client_IsOffered);
        } else {
            if (dataItem.hasAlreadyAdministered())
                viewHolder.offered_checkbox.setChecked(true);
        }

        // Offered prescribed as-needed rows show the reminder section with its set-time button.
        // Other offered rows hide both.
        if (dataItem.Client_IsOffered) {
            if (CommonFunctions.isTrue(dataItem.IsAsNeededPrescribedMedication)) {
                viewHolder.nextReminderLayout.setVisibility(View.VISIBLE);
                viewHolder.btnSetTime.setVisibility(View.VISIBLE);
            } else {
                viewHolder.nextReminderLayout.setVisibility(View.GONE);
                viewHolder.btnSetTime.setVisibility(View.GONE);
            }
        }

        // Runs before the action selection is restored. For an item that is not offered,
        // toggleActionListBasedOnOfferStatus clears selectedActionCode, so no action is reselected
        // below.
        viewHolder.spinAction.setEnabled(dataItem.Client_IsOffered);
        toggleActionListBasedOnOfferStatus(dataItem, viewHolder);
        // The "1" under this key tells onCSpinnerActivated that the view is the action spinner.
        // The reason, return-to-whom, defer-by and unable-to-take spinners get their own keys the
        // same way.
        viewHolder.spinAction.setTag(R.string.viewtag_control_medicationadminentry_action, "1");
        viewHolder.spinAction.listener = this;
        // A stored action code marks the dropdown as activated, rebinds the options and selects
        // the entry whose value equals the id found by getActionIDByCode. With no code, the
        // spinner is bound in its current activated state.
        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(dataItem.selectedActionCode)) {
            dataItem.Client_DropDown_IsAction_Activated = true;
            bindAction(viewHolder.spinAction, dataItem.Client_DropDown_IsAction_Activated, dataItem);
            int actionID = getActionIDByCode(dataItem.selectedActionCode);
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(mActivity, viewHolder.spinAction, CommonFunctions.convertToString(actionID));
        } else {
            bindAction(viewHolder.spinAction, dataItem.Client_DropDown_IsAction_Activated, dataItem);
        }

        viewHolder.spinReturnToWhom.setTag(R.string.viewtag_control_medicationadminentry_returntowhom, "1");
        viewHolder.spinReturnToWhom.listener = this;
        // An id of zero means nothing was chosen, so the spinner is bound without a selection. Any
        // other id activates the dropdown and reselects that caregiver. Reason and defer-by below
        // follow the same rule with their own zero values.
        if (dataItem.selectedReturnToWhomID != 0) {
            dataItem.Client_DropDown_IsReturnToWhom_Activated = true;
            bindReturnToWhom(viewHolder.spinReturnToWhom, dataItem.Client_DropDown_IsReturnToWhom_Activated);
            CommonFunctions.selectSpinnerSimpleTextImageDefaultValue(viewHolder.spinReturnToWhom, CommonFunctions.convertToString(dataItem.selectedReturnToWhomID));
        } else {
            bindReturnToWhom(viewHolder.spinReturnToWhom, dataItem.Client_DropDown_IsReturnToWhom_Activated);
        }

        viewHolder.spinReason.setTag(R.string.viewtag_control_medicationadminentry_reason, "1");
        viewHolder.spinReason.listener = this;
        if (dataItem.selectedReasonID != 0) {
            dataItem.Client_DropDown_IsReason_Activated = true;
            bindReason(viewHolder.spinReason, dataItem.Client_DropDown_IsReason_Activated);
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(mActivity, viewHolder.spinReason, CommonFunctions.convertToString(dataItem.selectedReasonID));
        } else {
            bindReason(viewHolder.spinReason, dataItem.Client_DropDown_IsReason_Activated);
        }

        viewHolder.spinDeferBy.setTag(R.string.viewtag_control_medicationadminentry_deferby, "1");
        viewHolder.spinDeferBy.listener = this;
        if (dataItem.selectedDeferByMinutes != 0) {
            dataItem.Client_DropDown_IsDeferBy_Activated = true;
            bindDeferBy(viewHolder.spinDeferBy, dataItem.Client_DropDown_IsDeferBy_Activated);
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(mActivity, viewHolder.spinDeferBy, CommonFunctions.convertToString(dataItem.selectedDeferByMinutes));
        } else {
            bindDeferBy(viewHolder.spinDeferBy, dataItem.Client_DropDown_IsDeferBy_Activated);
        }

        // The batch spinner is rebuilt from this item's batch list on every bind. It is then
        // reselected by the stored batch number when one exists.
        bindBatchNo(viewHolder.spinBatchNo, dataItem);

        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(dataItem.selectedBatchNo)) {
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(mActivity, viewHolder.spinBatchNo, CommonFunctions.convertToString(dataItem.selectedBatchNo));
        }

        // Quantities are shown with one decimal, so 1.5 shows "1.5". The watchers on these fields
        // run on setText and write the parsed text back onto the item.
        viewHolder.edtPartialQuantityTaken.setText(CommonFunctions.formatDouble(dataItem.enteredTakenQuantity, 1));
        viewHolder.edtPartialQuantityReturn.setText(CommonFunctions.formatDouble(dataItem.enteredReturnQuantity, 1));
        viewHolder.edtActionTaken.setText(CommonFunctions.convertToString(dataItem.enteredActionTaken));
        viewHolder.txtMedicineName.setText(CommonFunctions.convertToString(dataItem.getMedicineName()));

        viewHolder.txtDosage.setText(dataItem.getDosageUOMDescription());

        if (CommonFunctions.isTrue(dataItem.IsControlledDrug)) {
            viewHolder.controlled_drug_image_view.setVisibility(View.VISIBLE);
        } else {
            viewHolder.controlled_drug_image_view.setVisibility(View.GONE);
        }

        // Remote images load only when there is a URL and the app is in online mode. Otherwise the
        // bundled medication icon is shown.
        String imageURL = CommonFunctions.convertToString(dataItem.getMedicationImage());
        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(imageURL) && NetworkHelper.HasAppInOnlineMode) {
            imageLoader.displayImage(imageURL, viewHolder.imgMedicine, options);
        } else {
            viewHolder.imgMedicine.setImageResource(R.drawable.ic_medication);
        }

        // Called while the binding flag is still raised, so the peg-feeding values on the item
        // survive the rebind.
        toggleBasedOnAction(viewHolder, dataItem);

        dataItem.Client_DataBinding_InProgress = false;

        // Body map history is shown only for the dosage types "Patches", "Injections" and "Cream"
        // (in any case) that have a history URL. The image loads on the image download pool
        // without the image cache, and tapping it opens the full image.
        if (dataItem.getDosageTypeName().equalsIgnoreCase("Patches") || dataItem.getDosageTypeName().equalsIgnoreCase("Injections") || dataItem.getDosageTypeName().equalsIgnoreCase("Cream")) {
            if (!CommonFunctions.isNullOrEmpty(dataItem.BodyMapHistoryImageURL)) {
                viewHolder.bodyMapHistoryLayout.setVisibility(View.VISIBLE);
                LoadEncryptedImage downloadimage = new LoadEncryptedImage(context, dataItem.BodyMapHistoryImageURL, viewHolder.bodyMapHistoryImage);
                downloadimage.showDefaultProfile = false;
                downloadimage.loadFromImageCache(false);
                downloadimage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR, new String[0]);
                viewHolder.bodyMapHistoryImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBodyMapPatchesImage(dataItem.BodyMapHistoryImageURL);
                    }
                });
            }
        } else {
            viewHolder.bodyMapHistoryLayout.setVisibility(View.GONE);
        }

        // Uses the same activation tag scheme as the other spinners. The fixed "Opened"/"Not
        // Opened" list is bound here and reselected from MedType below.
        viewHolder.spinUnableToTake.setTag(R.string.viewtag_control_medicationadminentry_unableToTake_reason, "1");
        viewHolder.spinUnableToTake.listener = this;
        bindUnableToTakeReason(viewHolder.spinUnableToTake, dataItem.Client_DropDown_IsUnableToTakeReason_Activated);
        // A stored MedType "N" selects "Not Opened" again by its value. Otherwise "Opened" is
        // selected.
        CommonFunctions.selectSpinnerSimpleTextDefaultValue(mActivity, viewHolder.spinUnableToTake, CommonFunctions.ifStringsSame(dataItem.MedType, "N") ? "Not Opened" : "Opened");

        //last reading
        if (viewHolder.offered_checkbox.isEnabled()) {
            viewHolder.lastReading.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lastReading.setVisibility(View.GONE);
        }

        viewHolder.lastReading.setVisibility(View.INVISIBLE);
        // Vitals can be edited only on rows whose offered box is ticked. The edit icon uses
        // Context.getDrawable, which needs API 21, so older devices get no icon while the layouts
        // are still enabled.
        if (viewHolder.offered_checkbox.isChecked()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                viewHolder.lastBlodTest.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getDrawable(R.drawable.ic_edit_black_24dp), null);
                viewHolder.lastPulseRate.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getDrawable(R.drawable.ic_edit_black_24dp), null);
                viewHolder.lastBloodSugar.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getDrawable(R.drawable.ic_edit_black_24dp), null);
                viewHolder.lastBloodPressure.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getDrawable(R.drawable.ic_edit_black_24dp), null);
            }
            viewHolder.lastBloodTestLayout.setEnabled(true);
            viewHolder.lastPulseRateLayout.setEnabled(true);
            viewHolder.lastBloodSugarLayout.setEnabled(true);
            viewHolder.lastBloodPressureLayout.setEnabled(true);
        } else {
            viewHolder.lastBlodTest.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            viewHolder.lastPulseRate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            viewHolder.lastBloodSugar.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            viewHolder.lastBloodPressure.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            viewHolder.lastBloodTestLayout.setEnabled(false);
            viewHolder.lastPulseRateLayout.setEnabled(false);
            viewHolder.lastBloodSugarLayout.setEnabled(false);
            viewHolder.lastBloodPressureLayout.setEnabled(false);
        }
        viewHolder.lastReading.setText("Last 10 mins Reading");
        // Each reading is shown with its unit when present: BloodTest "2.5" shows "2.5 INR" and
        // PulseRate "72" shows "72 Beats/min". An absent or non-positive value clears the text.
        if (CommonFunctions.hasDoubleValue(dataItem.BloodTest)) {
            viewHolder.lastBlodTest.setText(dataItem.BloodTest + " INR");
        } else {
            viewHolder.lastBlodTest.setText("");
        }

        if (CommonFunctions.convertToInteger(dataItem.PulseRate) > 0) {
            viewHolder.lastPulseRate.setText(dataItem.PulseRate + " Beats/min");
        } else {
            viewHolder.lastPulseRate.setText("");
        }

        if (CommonFunctions.hasDoubleValue(dataItem.BloodSugar)) {
            viewHolder.lastBloodSugar.setText(dataItem.BloodSugar + " mmol/L");
        } else {
            viewHolder.lastBloodSugar.setText("");
        }

        // Builds "systolic / \n diastolic" and uses " - " for a half that is missing. For example,
        // 120 and 0 give "120 mmHg / \n - ". When neither half is positive, the text is cleared.
        int pSystolicBP = CommonFunctions.convertToInteger(dataItem.SystolicBP);
        int pDiastolicBP = CommonFunctions.convertToInteger(dataItem.DiastolicBP);

        String pressureText = "";

        if (pSystolicBP > 0) {
            pressureText += dataItem.SystolicBP + " mmHg / \n";
        } else {
            pressureText += " - / \n";
        }

        if (pDiastolicBP > 0) {
            pressureText += dataItem.DiastolicBP + " mmHg";
        } else {
            pressureText += " - ";
        }

        // Any positive half keeps the built text. Only when neither half is positive is the view
        // cleared.
        if (pSystolicBP > 0 && pDiastolicBP > 0) {
            viewHolder.lastBloodPressure.setText(pressureText);
        } else {
            if (pSystolicBP > 0 || pDiastolicBP > 0) {
                viewHolder.lastBloodPressure.setText(pressureText);
            } else {
                viewHolder.lastBloodPressure.setText("");
            }
        }

        // The layout's tag carries the TextView it updates, so the dialog handler can write the
        // new reading without going through the holder.
        viewHolder.lastBloodTestLayout.setTag(viewHolder.lastBlodTest);
        viewHolder.lastBloodTestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = mActivity.getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.medication_add_blood_test, null);
                final EditText edtBloodTest = (EditText) dialogView.findViewById(R.id.edtBloodTest);
                final EditText edtBloodTestDouble = (EditText) dialogView.findViewById(R.id.edtBloodTestDouble);
                final TextView lastBlodTest = (TextView) v.getTag();
                // The bind position i travels in the dialog's EditText tag and is read on OK to
                // pick the item. The reading therefore lands on the item this row held when it was
                // bound.
                edtBloodTest.setTag(i);
                AlertDialog dialog = new AlertDialog.Builder(context)
                        .setTitle("Blood Test Reading")
                        .setView(dialogView)
                        .setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                int position = (int) edtBloodTest.getTag();
                                String sTest = edtBloodTest.getText().toString();
                                String sTestDouble = edtBloodTestDouble.getText().toString();
                                if (!Strings.isEmptyOrWhitespace(sTest)) {
                                    // The reading is joined from a whole part and a decimal part:
                                    // "2" and "" give "2.0", "" and "5" give "0.5", and "2" and
                                    // "35" give "2.35". Only positive results are stored and
                                    // shown. Two empty parts show "Invalid value".
                                    String value = sTest + "." + (Strings.isEmptyOrWhitespace(sTestDouble) ? "0" : sTestDouble);
                                    if (CommonFunctions.ParseDouble(value) > 0) {
                                        medicationList.get(position).BloodTest = value;
                                        lastBlodTest.setText(value + " INR");
                                        lastBlodTest.invalidate();
                                    }
                                } else if (Strings.isEmptyOrWhitespace(sTest) && !Strings.isEmptyOrWhitespace(sTestDouble)) {
                                    sTest = "0.";
                                    String value = sTest + sTestDouble;
                                    if (CommonFunctions.ParseDouble(value) > 0) {
                                        medicationList.get(position).BloodTest = value;
                                        lastBlodTest.setText(value + " INR");
                                        lastBlodTest.invalidate();
                                    }
                                } else {
                                    Toast.makeText(mActivity, "Invalid value", Toast.LENGTH_SHORT).show();
                                }
                                dialog.dismiss();
                            }
                        }).create();

                dialog.show();
            }
        });

        viewHolder.lastPulseRateLayout.setTag(viewHolder.lastPulseRate);
        viewHolder.lastPulseRateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = mActivity.getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.medication_add_pulse_rate, null);
                final EditText edtPulseRate = (EditText) dialogView.findViewById(R.id.edtPulseRate);
                final TextView lastPulseRate = (TextView) v.getTag();
                edtPulseRate.setTag(i);
                AlertDialog dialog = new AlertDialog.Builder(context)
                        .setTitle("Heart Rate (Pulse) Reading")
                        .setView(dialogView)
                        .setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String pulseRate = edtPulseRate.getText().toString();
                                // A positive whole number is stored and shown, so "72" becomes "72
                                // Beats/min". An empty entry or zero shows "Invalid value".
                                if (!Strings.isEmptyOrWhitespace(pulseRate) && Integer.valueOf(pulseRate) > 0) {
                                    int position = (int) edtPulseRate.getTag();
                                    medicationList.get(position).PulseRate = pulseRate;
                                    lastPulseRate.setText(pulseRate + " Beats/min");
                                } else {
                                    Toast.makeText(mActivity, "Invalid value", Toast.LENGTH_SHORT).show();
                                }
                                dialog.dismiss();
                            }
                        }).create();
                dialog.show();
            }
        });

        viewHolder.lastBloodSugarLayout.setTag(viewHolder.lastBloodSugar);
        viewHolder.lastBloodSugarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = mActivity.getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.medication_add_blood_sugar, null);
                final EditText edtBloodSugar = (EditText) dialogView.findViewById(R.id.edtBloodSugar);
                final EditText edtBloodSugarDecimal = (EditText) dialogView.findViewById(R.id.edtBloodSugarDecimal);
                final TextView lastBloodSugar = (TextView) v.getTag();
                edtBloodSugar.setTag(i);
                AlertDialog dialog = new AlertDialog.Builder(context)
                        .setTitle("Blood Sugar Reading")
                        .setView(dialogView)
                        .setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Uses the same two-part scheme as the blood test reading, so "5"
                                // and "6" give "5.6 mmol/L".
                                String sTest = edtBloodSugar.getText().toString();
                                String sTestDouble = edtBloodSugarDecimal.getText().toString();

                                if (!Strings.isEmptyOrWhitespace(sTest)) {
                                    String value = sTest + "." + (Strings.isEmptyOrWhitespace(sTestDouble) ? "0" : sTestDouble);
                                    if (CommonFunctions.ParseDouble(value) > 0) {
                                        int position = (int) edtBloodSugar.getTag();
                                        medicationList.get(position).BloodSugar = value;
                                        lastBloodSugar.setText(value + " mmol/L");
                                    }
                                } else if (Strings.isEmptyOrWhitespace(sTest) && !Strings.isEmptyOrWhitespace(sTestDouble)) {
                                    sTest = "0.";
                                    String value = sTest + sTestDouble;
                                    if (CommonFunctions.ParseDouble(value) > 0) {
                                        int position = (int) edtBloodSugar.getTag();
                                        medicationList.get(position).BloodSugar = value;
                                        lastBloodSugar.setText(value + " mmol/L");
                                    }
                                } else {
                                    Toast.makeText(mActivity, "Invalid value", Toast.LENGTH_SHORT).show();
                                }
                                dialog.dismiss();

                            }
                        }).create();

                dialog.show();
            }
        });


        viewHolder.lastBloodPressureLayout.setTag(viewHolder.lastBloodPressure);
        viewHolder.lastBloodPressureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = mActivity.getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.medication_add_blood_pressure, null);
                final EditText edtSystolicBP = (EditText) dialogView.findViewById(R.id.edtSystolicBP);
                final EditText edtDiastolicBP = (EditText) dialogView.findViewById(R.id.edtDiastolicBP);
                final TextView lastBloodPressure = (TextView) v.getTag();
                edtSystolicBP.setTag(i);
                AlertDialog dialog = new AlertDialog.Builder(context)
                        .setTitle("Blood Pressure Reading")
                        .setView(dialogView)
                        .setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Each positive half is stored on the item on its own, so one
                                // valid half is kept even when the other is missing. The combined
                                // text then replaces the partial texts: 120 and 80 give "120 mmHg
                                // / \n80 mmHg", and 120 alone gives "120 mmHg / \n-". When neither
                                // half is positive, nothing is stored and "Invalid value" is
                                // shown.
                                String systolicBP = edtSystolicBP.getText().toString();
                                String diastolicBP = edtDiastolicBP.getText().toString();
                                boolean success = true;
                                int position = (int) edtSystolicBP.getTag();
                                int pSystolicBP = CommonFunctions.convertToInteger(systolicBP);
                                int pDiastolicBP = CommonFunctions.convertToInteger(diastolicBP);

                                if (pSystolicBP > 0) {
                                    medicationList.get(position).SystolicBP = systolicBP;
                                    viewHolder.lastBloodPressure.setText(systolicBP + " mmHg");
                                }
                                if (pDiastolicBP > 0) {
                                    medicationList.get(position).DiastolicBP = diastolicBP;
                                    viewHolder.lastBloodPressure.setText(diastolicBP + " mmHg");
                                }

                                if (pSystolicBP > 0 && pDiastolicBP > 0) {
                                    lastBloodPressure.setText(systolicBP + " mmHg" + " / \n" + diastolicBP + " mmHg");
                                } else {
                                    if (pSystolicBP > 0 && pDiastolicBP <= 0) {
                                        lastBloodPressure.setText(systolicBP + " mmHg" + " / \n" + "-");
                                    } else {
                                        if (pSystolicBP <= 0 && pDiastolicBP > 0) {
                                            lastBloodPressure.setText(" - / \n" + diastolicBP + " mmHg");
                                        } else {
                                            success = false;
                                        }
                                    }
                                }
                                if (!success) {
                                    Toast.makeText(mActivity, "Invalid value", Toast.LENGTH_SHORT).show();
                                }
                                dialog.dismiss();
                            }
                        }).create();
                dialog.show();
            }
        });

        // The flush choice is stored as "Y" or "N". The listener is replaced on every bind, so it
        // writes into the item currently bound.
        viewHolder.rdoGroupFlush.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.noFlush:
                        dataItem.IsFlushedWithWater = "N";
                        break;
                    case R.id.yesFlush:
                        dataItem.IsFlushedWithWater = "Y";
                        break;
                }
            }
        });

        // Selecting an application method stores the MasterLookupID at the same index in
        // applicationMethodValues, which shares the adapter's order.
        viewHolder.applicationMethodSpinner.setAdapter(applicationMethodAdapter);
        viewHolder.applicationMethodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                dataItem.ApplicationMethodID = applicationMethodValues.get(position).MasterLookupID;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The previous row's watcher is kept in the view tag and removed before the text is
        // restored. This stops the restore from writing into the item that was bound before. The
        // new watcher is then stored in the tag for the next bind.
        if (viewHolder.rateOfFeed.getTag() instanceof TextWatcher) {
            viewHolder.rateOfFeed.removeTextChangedListener((TextWatcher) viewHolder.rateOfFeed.getTag());
        }
        viewHolder.rateOfFeed.setText(CommonUtils.convertString(dataItem.RateOfHour));

        TextWatcher rateOfFeedWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-reads the whole field on every edit and stores it as a double rate on the
                // item.
                dataItem.RateOfHour = CommonUtils.convertDouble(viewHolder.rateOfFeed.getText().toString());
            }
        };
        viewHolder.rateOfFeed.addTextChangedListener(rateOfFeedWatcher);
        viewHolder.rateOfFeed.setTag(rateOfFeedWatcher);

        // The time picker helper leaves the chosen calendar in the view's tag under tag_calendar.
        // The callback converts it to a server-format string on the item. End time and rotation
        // time below work the same way.
        viewHolder.startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showTimePicker(v.getContext(), viewHolder.startTime, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Calendar calendar = (Calendar) view.getTag(R.string.tag_calendar);
                        dataItem.StartTime = CommonUtils.converClienttoServer(calendar);
                    }
                });
            }
        });

        viewHolder.endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showTimePicker(v.getContext(), viewHolder.endTime, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Calendar calendar = (Calendar) view.getTag(R.string.tag_calendar);
                        dataItem.EndTime = CommonUtils.converClienttoServer(calendar);
                    }
                });
            }
        });

        viewHolder.timeRotated360.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showTimePicker(v.getContext(), viewHolder.timeRotated360, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Calendar calendar = (Calendar) view.getTag(R.string.tag_calendar);
                        dataItem.TimeRotated = CommonUtils.converClienttoServer(calendar);
                    }
                });
            }
        });

        // Uses the same remove-then-add pattern as the rate of feed field, so typed remarks go
        // only to the item currently bound.
        if (viewHolder.remark.getTag() instanceof TextWatcher) {
            viewHolder.remark.removeTextChangedListener((TextWatcher) viewHolder.remark.getTag());
        }
        TextWatcher remarkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dataItem.Remarks = CommonUtils.convertString(viewHolder.remark.getText().toString());
            }
        };
        viewHolder.remark.addTextChangedListener(remarkWatcher);
        viewHolder.remark.setTag(remarkWatcher);
    }

    /**
     * Returns the whole days from d1 to d2, truncated toward zero by TimeUnit. 36 hours ahead
     * gives 1, 36 hours behind gives -1, and 23 hours gives 0.
     */
    public static long getDifferenceDays(Date d1, Date d2) {
        long diff = d2.getTime() - d1.getTime();
        return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
    }

    public static long getDifferenceDaysNew(Date d1, Date d2) {
        long diff = d2.getDate() - d1.getDate();
        return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
    }

    private boolean canTakeMoreMedicineToday(int consumbtionId) {
        if (null == medicationList) {
            return false;
        }
        for (ConsumptionMedicineItem item : medicationList) {
            if (item.ClientIsMedicineNowOffered) {
                CommonFunctions.isTrue(item.IsAsNeededPrescribedMedication);
            }
        }
        return false;
    }

    /**
     * Shows the body map image in a full-screen translucent dialog, centred, sized to wrap its
     * content and with a transparent background. A non-null URL is loaded through
     * LoadEncryptedImage from the cache, with a fresh download forced while online. A null URL
     * shows the placeholder.
     */
    public void showBodyMapPatchesImage(String imageUrl) {
        Dialog alertDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setContentView(R.layout.dialog_body_map_image_view);

        ImageView showImageView = (ImageView) alertDialog.findViewById(R.id.showImage);

        DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions(R.drawable.imageplaceholder);
        if (imageUrl != null) {
            LoadEncryptedImage downloadimage = new LoadEncryptedImage(context, imageUrl, showImageView);
            downloadimage.showDefaultProfile = false;
            downloadimage.loadFromImageCache(true);
            downloadimage.alwaysDownload = NetworkHelper.HasAppInOnlineMode;
            downloadimage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR, new String[0]);
        } else {
            showImageView.setImageResource(R.drawable.imageplaceholder);
        }
        alertDialog.show();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (medicationList == null) {
            return 0;
        }
        return medicationList.size();
    }

    /**
     * Returns null when the list is missing or the position is at or past its end. Listeners treat
     * null as nothing to update.
     */
    private DataHolderMedication.MedicationAdministrationActionData getDataItem(int position) {
        if (medicationList != null && medicationList.size() > position) {
            return medicationList.get(position);
        }
        return null;
    }

    /**
     * Linear search by PatientMedicationID. Returns the first match, or null when none matches or
     * the original list is missing.
     */
    private DataHolderMedication.MedicationAdministrationActionData getOriginalDataItem(int patientMedicationID) {
        DataHolderMedication.MedicationAdministrationActionData dataItemOriginal = null;
        if (medicationListOriginal != null) {
            for (DataHolderMedication.MedicationAdministrationActionData _dataItem : medicationListOriginal) {
                if (patientMedicationID == _dataItem.PatientMedicationID) {
                    dataItemOriginal = _dataItem;
                    break;
                }
            }
        }
        return dataItemOriginal;
    }

    /**
     * Errors are cleared first and set again on both fields only when both hold a value and their
     * sum differs from the dosage. A dosage of 2 with 1.5 taken and 0.5 returned passes, while 1
     * and 0.5 marks both fields. An empty field leaves both fields without an error.
     */
    private void displayErrorForPartial(DataHolderMedication.MedicationAdministrationActionData dataItem, EditText edtPartialQuantityTaken, EditText edtPartialQuantityReturn) {
        if (dataItem == null || edtPartialQuantityTaken == null || edtPartialQuantityReturn == null) {
            return;
        }
        // sum of partial taken and returned quantity must equal the dosage
        CommonUIFunctions.clearError(edtPartialQuantityTaken);
        CommonUIFunctions.clearError(edtPartialQuantityReturn);

        if (!CommonFunctions.isEditorNullOrEmpty(edtPartialQuantityTaken) && !CommonFunctions.isEditorNullOrEmpty(edtPartialQuantityReturn)) {
            double dosage = CommonFunctions.getFloatValue(dataItem.getDosageMedication());
            double partialTotalQty = CommonFunctions.getFloatValue(CommonFunctions.getEditTextValue(edtPartialQuantityTaken)) + CommonFunctions.getFloatValue(CommonFunctions.getEditTextValue(edtPartialQuantityReturn));
            if (dosage != partialTotalQty) {
                CommonUIFunctions.setError(edtPartialQuantityTaken, "Incorrect dosage quantity.");
                CommonUIFunctions.setError(edtPartialQuantityReturn, "Incorrect dosage quantity.");
            }
        }
    }

    private void displayErrorForAsNeededMedication(DataHolderMedication.MedicationAdministrationActionData dataItem, EditText edtPartialQuantityTaken) {
        if (dataItem == null || edtPartialQuantityTaken == null) {
            return;
        }
        CommonUIFunctions.clearError(edtPartialQuantityTaken);
        if (CommonFunctions.isEditorNullOrEmpty(edtPartialQuantityTaken)) {
            return;
        }
        if (CommonFunctions.getFloatValue(dataItem.MaxDosagePerDay) < CommonFunctions.getFloatValue(CommonFunctions.getEditTextValue(edtPartialQuantityTaken))) {
        }
    }

    /**
     * Hides every action-dependent section, clears the peg-feeding values when not binding, then
     * shows the sections for the selected action code. Taken and family member share a final
     * block. The other codes each pick their own sections, and blister pack items show only the
     * additional information field.
     */
    private void toggleBasedOnAction(ViewHolder viewHolder, DataHolderMedication.MedicationAdministrationActionData dataItem) {
        if (viewHolder == null || dataItem == null) {
            return;
        }

        // Hidden first because holders are recycled and an earlier action may have shown any of
        // these sections.
        viewHolder.batchNo_viewGroup.setVisibility(View.GONE);
        viewHolder.partial_viewGroup.setVisibility(View.GONE);
        viewHolder.actionTakenPartialLayout.setVisibility(View.GONE);
        viewHolder.defer_viewGroup.setVisibility(View.GONE);
        viewHolder.reason_viewGroup.setVisibility(View.GONE);
        viewHolder.returnToWhow_viewGroup.setVisibility(View.GONE);
        viewHolder.edtActionTaken.setVisibility(View.GONE);
        viewHolder.unableToTakeLayout.setVisibility(View.GONE);
        viewHolder.edtReasonForGiving.setVisibility(View.GONE);
        viewHolder.pegFeedingAdditionalLayout.setVisibility(View.GONE);

        // Each call outside binding clears the peg-feeding values held on the item: flush flag,
        // application method, start, end, rotation time and remarks. The call made on every bind
        // keeps them, so these values survive until the action changes again.
        if (!dataItem.Client_DataBinding_InProgress) {
            dataItem.IsFlushedWithWater = "";
            dataItem.ApplicationMethodID = 0;
            dataItem.StartTime = "";
            dataItem.EndTime = "";
            dataItem.TimeRotated = "";
            dataItem.Remarks = "";
        }

        // Taken and family member actions share the batch number and quantity layout below
        boolean isTakenOrFamilyMember = false;
        String selectedActionCode = CommonFunctions.convertToString(dataItem.selectedActionCode);
        switch (selectedActionCode) {
            case "MedicineStatus_Taken":
                isTakenOrFamilyMember = true;
                // For a taken action, the server time is fetched only when rescheduling today is
                // allowed and the item is a scheduled medication or a blister pack.
                if (CommonFunctions.isTrue(CommonFunctions.convertToString(dataItem.AllowReschedulingForToday)) && ((!CommonFunctions.isTrue(dataItem.IsAsNeededPrescribedMedication) && !CommonFunctions.isTrue(dataItem.IsAsNeededMedication)) || CommonFunctions.isTrue(dataItem.IsBlisterPackMedication))) {
                    // The request is asynchronous. The response may arrive after the row has been
                    // recycled or rebound, which the handler checks before touching the views.
                    JSONWebService.doGetAppBasicInfo("", 191, new JSONWebServiceInterface() {
                        @Override
                        public void onJSONParse(int serviceId, Response response) {

                        }

                        @Override
                        public void onJSONResponse(ResponseStatus status, String jsonResponse, int serviceId) {
                            // A failed or missing status leaves the adjust-time section as it was.
                            if (status == null || !status.isSuccess()) {
                                return;
                            }
                            // The holder may now show another item, so the response is applied
                            // only when the holder is still bound to this same item.
                            int boundPosition = viewHolder.getAdapterPosition();
                            if (boundPosition == RecyclerView.NO_POSITION || getDataItem(boundPosition) != dataItem) {
                                return;
                            }
                            if (serviceId == 191) {
                                Gson gson = new Gson();
                                SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate objContract = gson.fromJson(jsonResponse, SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate.class);
                                if (objContract == null || objContract.Result == null) {
                                    return;
                                }
                                // The server's current time is used instead of the device clock
                                // for the tolerance comparison below.
                                String serverIso8601DateTime = CommonFunctions.convertToString(objContract.Result.ServerDateTimeNow);
                                currentServerTime = CommonUtils.convertServerDateTimeWithSecondsStringToCalendar(serverIso8601DateTime);
                                currentTimeMilliSecond = currentServerTime.getTimeInMillis();

                                // Tolerance minutes are turned into milliseconds, so 30 minutes
                                // gives 1,800,000.
                                int tolerancePeriod = DataHolderMedication.getMedicationToleranceTimeInMintues();
                                int MINUTE = 60 * 1000;
                                long tolerance = tolerancePeriod * MINUTE;
                                // This item's planned time in milliseconds, compared below against
                                // server time after adding the tolerance.
                                long checkCal = CommonUtils.convertServerDateTimeStringToCalendar(dataItem.PlannedDateTime).getTimeInMillis();
                                List<DataHolderMedication.MedicationAdministrationActionData> medicationAdministrationActionDataList = new ArrayList<>();

                                // Collects every round of this medication from the copy, in list
                                // order.
                                for (DataHolderMedication.MedicationAdministrationActionData item : medicationListOriginalCopy) {
                                    if (item.PatientMedicationID == dataItem.PatientMedicationID) {
                                        medicationAdministrationActionDataList.add(item);
                                    }
                                }

                                // True when this item's planned time equals that of the last
                                // collected round, that is, when the item is the final round of
                                // its medication in the copy.
                                boolean isSelectedNearPlannedTime = false;
                                if (medicationAdministrationActionDataList.size() > 0) {
                                    if (CommonUtils.isStringSame(medicationAdministrationActionDataList.get(medicationAdministrationActionDataList.size() - 1).PlannedDateTime, dataItem.PlannedDateTime)) {
                                        isSelectedNearPlannedTime = true;
                                    }
                                }

                                // When the item is found, has later rounds and is not the last,
                                // the shared selectedFromDateTime becomes the next round's planned
                                // time. With rounds at 08:00, 12:00 and 18:00 and this item at
                                // 12:00, it becomes 18:00. Otherwise the shared value keeps
                                // whatever an earlier row or picker left in it.
                                if (medicationAdministrationActionDataList.size() > 0) {
                                    for (DataHolderMedication.MedicationAdministrationActionData item : medicationAdministrationActionDataList) {
                                        if (CommonUtils.isStringSame(dataItem.PlannedDateTime, item.PlannedDateTime)) {
                                            if (medicationAdministrationActionDataList.size() > 1) {
                                                if (!isSelectedNearPlannedTime) {
                                                    selectedFromDateTime = CommonUtils.convertServerDateTimeStringToCalendar(medicationAdministrationActionDataList.get(medicationAdministrationActionDataList.indexOf(item) + 1).PlannedDateTime);
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }

                                // The adjust-time row appears when the planned time plus the
                                // tolerance has already passed by server time and the item is not
                                // the last round. Planned 08:00 with a 30-minute tolerance shows
                                // it at a server time of 09:00 and hides it at 08:20.
                                if ((checkCal + tolerance) < currentTimeMilliSecond && !isSelectedNearPlannedTime) {
                                    viewHolder.ll_adjust_time.setVisibility(View.VISIBLE);
                                    viewHolder.et_adjust_time.setTag(viewHolder.et_adjust_time);
                                    viewHolder.et_adjust_time.setText(CommonUtils.getFormattedDate(selectedFromDateTime, CommonFunctions.getUserTimeFormat()));
                                    // The default next adjusted time is saved on the item right
                                    // away, so it is kept even if the picker is never opened.
                                    dataItem.setNextAdjustedDateTime(CommonUtils.getFormattedDate(selectedFromDateTime, 16));
                                    // Each matching response installs a new click listener that
                                    // opens the picker seeded with the shared
                                    // selectedFromDateTime.
                                    viewHolder.et_adjust_time.setOnClickListener(view -> {
                                        DateTimePicker1DialogFragment fragment = DateTimePicker1DialogFragment.newTimePickerInstance(selectedFromDateTime, "MedicationAdministrationEntryFragment", "MEDICATION_ENTRY_ADAPTER", "Select Time");
                                        fragment.show(mActivity.getSupportFragmentManager(), "MedicationAdministrationEntryFragment");
                                        fragment.mListenerPick = new DateTimePicker1DialogFragment.DateTimePicker1DialogListener() {
                                            @Override
                                            public void onDateTimePicker1SetAction(Calendar calendar, String TAG) {
                                                // The picked time replaces the shared
                                                // selectedFromDateTime. It is written to this item's
                                                // NextAdjustedDateTime in the same format as the
                                                // default.
                                                selectedFromDateTime = calendar;
                                                viewHolder.et_adjust_time.setText(CommonUtils.getFormattedDate(selectedFromDateTime, CommonFunctions.getUserTimeFormat()));
                                                dataItem.setNextAdjustedDateTime(CommonUtils.getFormattedDate(selectedFromDateTime, 16));
                                                Log.d("NextAdjustedDateTime", dataItem.getNextAdjustedDateTime());
                                            }

                                            @Override
                                            public void onDateTimePicker1CancelAction(String TAG) {

                                            }
                                        };
                                    });
                                } else {
                                    viewHolder.ll_adjust_time.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onJSONError(ResponseStatus status, int serviceId, MobiException mobiException) {

                        }
                    }, new SDMAppBasicInfo.SDMAppBasicInfoGet(mActivity));

                    if (CommonFunctions.isTrue(dataItem.IsPegFeedingMedication)) {
                        viewHolder.pegFeedingAdditionalLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case "MedicineStatus_ReturnedUnopened":
                // The remaining action codes hide the adjust-time row. Items that are not blister
                // packs show the sections their action needs. Blister items get only the action
                // text box, hinted as additional information.
                viewHolder.edtActionTaken.setVisibility(View.VISIBLE);
                viewHolder.ll_adjust_time.setVisibility(View.GONE);
                if (CommonFunctions.isTrue(dataItem.IsBlisterPackMedication)) {
                    viewHolder.edtActionTaken.setHint(R.string.additional_info);
                }
                if (CommonFunctions.isTrue(dataItem.IsPegFeedingMedication)) {
                    viewHolder.pegFeedingAdditionalLayout.setVisibility(View.VISIBLE);
                }
                break;
            case "MedicineStatus_Defer":
                viewHolder.ll_adjust_time.setVisibility(View.GONE);
                if (CommonFunctions.isTrue(dataItem.IsBlisterPackMedication)) {
                    viewHolder.edtActionTaken.setVisibility(View.VISIBLE);
                    viewHolder.edtActionTaken.setHint(R.string.additional_info);
                } else {
                    // Defer shows the defer-by and reason choices together with a free-text note.
                    viewHolder.defer_viewGroup.setVisibility(View.VISIBLE);
                    viewHolder.reason_viewGroup.setVisibility(View.VISIBLE);
                    viewHolder.edtActionTaken.setVisibility(View.VISIBLE);
                }
                if (CommonFunctions.isTrue(dataItem.IsPegFeedingMedication)) {
                    viewHolder.pegFeedingAdditionalLayout.setVisibility(View.VISIBLE);
                }
                break;
            case "MedicineStatus_Partial":
                viewHolder.ll_adjust_time.setVisibility(View.GONE);
                if (CommonFunctions.isTrue(dataItem.IsBlisterPackMedication)) {
                    viewHolder.edtActionTaken.setVisibility(View.VISIBLE);
                    viewHolder.edtActionTaken.setHint(R.string.additional_info);
                } else {
                    viewHolder.batchNo_viewGroup.setVisibility(View.VISIBLE);
                    viewHolder.partial_viewGroup.setVisibility(View.VISIBLE);
                    viewHolder.returnToWhow_viewGroup.setVisibility(View.VISIBLE);
                    viewHolder.reason_viewGroup.setVisibility(View.VISIBLE);
                    viewHolder.edtActionTaken.setVisibility(View.VISIBLE);
                    // Partial shows both quantity fields, including the return field's layout,
                    // plus return-to-whom and reason. The taken and returned amounts are checked
                    // together against the dosage.
                    viewHolder.partial_viewGroup.findViewById(R.id.returnTextInputLayout).setVisibility(View.VISIBLE);
                    viewHolder.edtPartialQuantityTaken.setVisibility(View.VISIBLE);
                    viewHolder.edtPartialQuantityReturn.setVisibility(View.VISIBLE);
                }
                if (CommonFunctions.isTrue(dataItem.IsPegFeedingMedication)) {
                    viewHolder.pegFeedingAdditionalLayout.setVisibility(View.VISIBLE);
                }
                break;
            case "MedicineStatus_Unabletotakemedication":
                viewHolder.ll_adjust_time.setVisibility(View.GONE);
                if (CommonFunctions.isTrue(dataItem.IsBlisterPackMedication)) {
                    viewHolder.edtActionTaken.setVisibility(View.VISIBLE);
                    viewHolder.edtActionTaken.setHint(R.string.additional_info);
                } else {
                    // Unable to take shows the batch, return-to-whom and the opened/not-opened
                    // choice. Not required below shows the same sections.
                    viewHolder.batchNo_viewGroup.setVisibility(View.VISIBLE);
                    viewHolder.returnToWhow_viewGroup.setVisibility(View.VISIBLE);
                    viewHolder.unableToTakeLayout.setVisibility(View.VISIBLE);
                    viewHolder.edtActionTaken.setVisibility(View.VISIBLE);
                }
                if (CommonFunctions.isTrue(dataItem.IsPegFeedingMedication)) {
                    viewHolder.pegFeedingAdditionalLayout.setVisibility(View.VISIBLE);
                }
                break;
            case "MedicineStatus_Skip":
                viewHolder.ll_adjust_time.setVisibility(View.GONE);
                if (CommonFunctions.isTrue(dataItem.IsBlisterPackMedication)) {
                    viewHolder.edtActionTaken.setVisibility(View.VISIBLE);
                    viewHolder.edtActionTaken.setHint(R.string.additional_info);
                } else {
                    // Skip shows the batch, return-to-whom and reason sections with a free-text
                    // note.
                    viewHolder.batchNo_viewGroup.setVisibility(View.VISIBLE);
                    viewHolder.returnToWhow_viewGroup.setVisibility(View.VISIBLE);
                    viewHolder.reason_viewGroup.setVisibility(View.VISIBLE);
                    viewHolder.edtActionTaken.setVisibility(View.VISIBLE);
                }
                if (CommonFunctions.isTrue(dataItem.IsPegFeedingMedication)) {
                    viewHolder.pegFeedingAdditionalLayout.setVisibility(View.VISIBLE);
                }
                break;
            case "MedicineStatus_FamilyMember":
                // Family member has no sections of its own and relies on the shared block after
                // the switch, like taken.
                isTakenOrFamilyMember = true;
                break;
            case "MedicineStatus_NotRequired":
                viewHolder.ll_adjust_time.setVisibility(View.GONE);
                if (CommonFunctions.isTrue(dataItem.IsBlisterPackMedication)) {
                    viewHolder.edtActionTaken.setVisibility(View.VISIBLE);
                    viewHolder.edtActionTaken.setHint(R.string.additional_info);
                } else {
                    viewHolder.batchNo_viewGroup.setVisibility(View.VISIBLE);
                    viewHolder.returnToWhow_viewGroup.setVisibility(View.VISIBLE);
                    viewHolder.unableToTakeLayout.setVisibility(View.VISIBLE);
                    viewHolder.edtActionTaken.setVisibility(View.VISIBLE);
                }
                if (CommonFunctions.isTrue(dataItem.IsPegFeedingMedication)) {
                    viewHolder.pegFeedingAdditionalLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
        // Shared by taken and family member, and always shows the batch section. Topical or
        // apply-to-skin routes get the partial action layout. As-needed and prescribed as-needed
        // items show only the taken quantity, with the return field hidden, plus the reason for
        // giving. Blister packs keep the batch section's space but hide it.
        if (isTakenOrFamilyMember) {
            viewHolder.batchNo_viewGroup.setVisibility(View.VISIBLE);
            if (isDisplayActionTakenPartial(dataItem.getRouteName())) {
                viewHolder.actionTakenPartialLayout.setVisibility(View.VISIBLE);
                viewHolder.edtLocationApplied.setVisibility(View.INVISIBLE);
            }
            if (CommonFunctions.isTrue(dataItem.IsAsNeededMedication)) {
                viewHolder.partial_viewGroup.setVisibility(View.VISIBLE);
                viewHolder.partial_viewGroup.findViewById(R.id.returnTextInputLayout).setVisibility(View.GONE);
                viewHolder.edtPartialQuantityTaken.setVisibility(View.VISIBLE);
                viewHolder.edtPartialQuantityTaken.setTag(R.string.tag_isNeededMedication, true);
                viewHolder.edtReasonForGiving.setVisibility(View.VISIBLE);
            } else if (CommonFunctions.isTrue(dataItem.IsAsNeededPrescribedMedication)) {
                viewHolder.partial_viewGroup.setVisibility(View.VISIBLE);
                viewHolder.partial_viewGroup.findViewById(R.id.returnTextInputLayout).setVisibility(View.GONE);
                viewHolder.edtPartialQuantityTaken.setVisibility(View.VISIBLE);
                viewHolder.edtPartialQuantityTaken.setTag(R.string.tag_isNeededMedication, true);
                viewHolder.edtReasonForGiving.setVisibility(View.VISIBLE);
            } else if (CommonFunctions.isTrue(dataItem.IsBlisterPackMedication)) {
                viewHolder.edtActionTaken.setVisibility(View.VISIBLE);
                viewHolder.edtActionTaken.setHint(R.string.additional_info);
                viewHolder.batchNo_viewGroup.setVisibility(View.INVISIBLE);
            }
            // dataItemOriginal is the adapter-wide item last looked up by
            // MyActionSelectionListener. The entered quantities are refilled from it only when it
            // belongs to this row's medication.
            if (dataItemOriginal != null && dataItemOriginal.PatientMedicationID == dataItem.PatientMedicationID) {
                // Quantities are refilled from the original item only when that item matches this
                // medication.
                viewHolder.edtPartialQuantityTaken.setText(CommonFunctions.formatDouble(dataItemOriginal.enteredTakenQuantity, 1));
                viewHolder.edtPartialQuantityReturn.setText(CommonFunctions.formatDouble(dataItemOriginal.enteredReturnQuantity, 1));
            }
            if (CommonFunctions.isTrue(dataItem.IsPegFeedingMedication)) {
                viewHolder.pegFeedingAdditionalLayout.setVisibility(View.VISIBLE);
            }
        }
        // Re-attaches the shared application-method adapter after the sections are arranged.
        viewHolder.applicationMethodSpinner.setAdapter(applicationMethodAdapter);
    }

    /**
     * When the item is no longer offered, the action is reset to none. The spinner is disabled,
     * its activation flag and code are cleared, the prompt listener is reattached and the options
     * are rebound before the action sections are hidden. When called from a click outside binding,
     * that toggle also clears the item's peg-feeding values.
     */
    private void toggleActionListBasedOnOfferStatus(DataHolderMedication.MedicationAdministrationActionData dataItem, ViewHolder viewHolder) {
        if (dataItem == null || viewHolder == null || viewHolder.spinAction == null) {
            return;
        }
        if (dataItem.Client_IsOffered) {
            viewHolder.spinAction.setEnabled(true);
        } else {
            viewHolder.spinAction.setEnabled(false);
            dataItem.Client_DropDown_IsAction_Activated = false;
            dataItem.selectedActionCode = "";
            viewHolder.spinAction.reAttachSelectPromptListener(this);
            bindAction(viewHolder.spinAction, dataItem.Client_DropDown_IsAction_Activated, dataItem);
            toggleBasedOnAction(viewHolder, dataItem);
        }
    }

    /**
     * As-needed and prescribed as-needed items are limited to the taken, family member and dropped
     * statuses, matched by code ignoring case. Other items get the full MedicineStatus list. The
     * lookup is read from the database on each call.
     */
    ArrayList<SpinnerTextValueData> getOptionsForSelectedMedicationType(DataHolderMedication.MedicationAdministrationActionData dataItem) {
        ArrayList<MasterLookup> masterLookupList = new ArrayList<>();
        ArrayList<SpinnerTextValueData> spinnerTextValueDataArrayList;
        masterLookupList = masterLookupDb.getMedicineMasterLookUp("MedicineStatus");
        if (CommonFunctions.isTrue(dataItem.IsAsNeededMedication) || CommonFunctions.isTrue(dataItem.IsAsNeededPrescribedMedication)) {
            ArrayList<MasterLookup> list = new ArrayList<>();
            for (MasterLookup masterLookup : masterLookupList) {
                if (("MedicineStatus_Taken").equalsIgnoreCase(masterLookup.MasterLookupCode) || ("MedicineStatus_FamilyMember").equalsIgnoreCase(masterLookup.MasterLookupCode) || ("MedicineStatus_Dropped").equalsIgnoreCase(masterLookup.MasterLookupCode)) {
                    list.add(masterLookup);
                }
            }
            list = getAdministrationType(list);
            spinnerTextValueDataArrayList = helperClassConvert.getSpinnerTextValue(list);
        } else {
            masterLookupList = getAdministrationType(masterLookupList);
            spinnerTextValueDataArrayList = helperClassConvert.getSpinnerTextValue(masterLookupList);
        }
        return spinnerTextValueDataArrayList;
    }

    /**
     * Builds a new adapter on each call. The activated flag passed in decides how the spinner
     * adapter presents its options.
     */
    private void bindAction(CSpinner spinAction, boolean isActionViewActivated, DataHolderMedication.MedicationAdministrationActionData dataItem) {
        spinAction.setAdapter(new SpinnerSimpleTextAdapter(context, getOptionsForSelectedMedicationType(dataItem), isActionViewActivated));
    }

    /**
     * Returns the integer value of the first entry with a matching code. Returns 0 when the list
     * is missing or no code matches.
     */
    private int getActionIDByCode(String code) {
        if (actionTextValue_list == null) {
            return 0;
        }

        int actionID = 0;
        for (SpinnerTextValueData item : actionTextValue_list) {
            if (CommonFunctions.ifStringsSame(item.code, code)) {
                actionID = CommonFunctions.getIntValue(item.value);
                break;
            }
        }
        return actionID;
    }

    /**
     * The batch list comes from the item's own ConsumptionBatchNoMaster. It is bound as activated,
     * with the short batch/lot label as the prompt.
     */
    private void bindBatchNo(CSpinner spinBatchNo, ConsumptionMedicineItem item) {
        if (spinBatchNo == null || item == null) {
            return;
        }

        ArrayList<SpinnerTextValueData> listdata = DataHelperMedication.getSpinnerSource(item.ConsumptionBatchNoMaster);
        spinBatchNo.setAdapter(new SpinnerSimpleTextAdapter(context, listdata, true, context.getString(R.string.label_batchlotnoshort)));
    }

    /**
     * The defer-by, reason, unable-to-take and return-to-whom bindings each return without change
     * when the spinner or its source list is null.
     */
    private void bindDeferBy(CSpinner spinDeferBy, boolean isActionViewActivated) {
        if (spinDeferBy == null || deferBySpinnerTextValueList == null) {
            return;
        }
        spinDeferBy.setAdapter(new SpinnerSimpleTextAdapter(context, deferBySpinnerTextValueList, isActionViewActivated, context.getString(R.string.medication_defer_by)));
    }

    private void bindReason(CSpinner spinReason, boolean isActionViewActivated) {
        if (spinReason == null || reasonSpinnerTextValueList == null) {
            return;
        }
        spinReason.setAdapter(new SpinnerSimpleTextAdapter(context, reasonSpinnerTextValueList, isActionViewActivated, context.getString(R.string.label_reason)));
    }

    private void bindUnableToTakeReason(CSpinner spinReason, boolean isActionViewActivated) {
        if (spinReason == null || unableToTakeReasonSpinnerTextValueList == null) {
            return;
        }
        spinReason.setAdapter(new SpinnerSimpleTextAdapter(context, unableToTakeReasonSpinnerTextValueList, isActionViewActivated, context.getString(R.string.label_reason)));
    }

    private void bindReturnToWhom(CSpinner spinReturnToWhom, boolean isActionViewActivated) {
        if (spinReturnToWhom == null || mCaregiverTextValueList == null) {
            return;
        }
        spinReturnToWhom.setAdapter(new SpinnerTextImageAdapter(context, mCaregiverTextValueList, isActionViewActivated, context.getString(R.string.medication_return_to_whom)));
    }

    /**
     * The spinner is parked before the listener is checked, so it is recorded even when no scan
     * can be started.
     */
    private void scanForMedicationBatchNo(int patientMedicationID, CSpinner spinBatchNo) {
        MedicationAdministrationEntryActionAdapterV2.ScanForBatchNoSpinner = spinBatchNo;
        if (listener == null) {
            return;
        }
        listener.MedicationAdministrationScanForBatchNo(patientMedicationID);
    }

    /**
     * Ignored when no spinner was parked, the list is missing or the scanned text is blank. The
     * scan is matched against entry text, and the spinner then selects that entry by its value.
     * With no match, a toast asks for a valid batch number. The cast relies on bindBatchNo having
     * set a SpinnerSimpleTextAdapter.
     */
    public void scanForBatchNoFinishedSuccessfully(int patientMedicationID, String batchNo) {
        if (MedicationAdministrationEntryActionAdapterV2.ScanForBatchNoSpinner == null || medicationList == null) {
            return;
        }
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(batchNo)) {
            return;
        }

        boolean exists = false;
        ArrayList<SpinnerTextValueData> list = ((SpinnerSimpleTextAdapter) MedicationAdministrationEntryActionAdapterV2.ScanForBatchNoSpinner.getAdapter()).getDataSource();
        if (list != null) {
            for (SpinnerTextValueData item : list) {
                if (CommonFunctions.ifStringsSame(item.text, batchNo)) {
                    exists = true;
                    CommonFunctions.selectSpinnerSimpleTextDefaultValue(mActivity, MedicationAdministrationEntryActionAdapterV2.ScanForBatchNoSpinner, CommonFunctions.convertToString(item.value));
                    break;
                }
            }
        }
        if (!exists) {
            AppUtils.showToastTransactionStatusMessage(context, "Please scan with a valid medication Batch No.");
        }
    }

    /**
     * Called when a CSpinner is activated. The type tag holding "1" tells which spinner it is,
     * checked in the order action, reason, return-to-whom, defer-by, unable-to-take. That
     * spinner's activation flag is set on the item, and the spinner is rebound with activated
     * options.
     */
    @Override
    public void onCSpinnerActivated(CSpinner view) {
        String actionTag = CommonFunctions.convertToString(view.getTag(R.string.viewtag_control_medicationadminentry_action));
        String reasonTag = CommonFunctions.convertToString(view.getTag(R.string.viewtag_control_medicationadminentry_reason));
        String returnToWhomTag = CommonFunctions.convertToString(view.getTag(R.string.viewtag_control_medicationadminentry_returntowhom));
        String deferByTag = CommonFunctions.convertToString(view.getTag(R.string.viewtag_control_medicationadminentry_deferby));
        String unableToTehReasonTag = CommonFunctions.convertToString(view.getTag(R.string.viewtag_control_medicationadminentry_unableToTake_reason));
        // The position comes from the tag written in updateSpinnerPosition. A missing item ends
        // the call without change.
        int pos = CommonFunctions.getIntValue(view.getTag(R.string.viewtag_control_spinnerposition));
        DataHolderMedication.MedicationAdministrationActionData dataItem = getDataItem(pos);
        if (dataItem == null) {
            return;
        }
        if (CommonFunctions.ifStringsSame(actionTag, "1")) {
            dataItem.Client_DropDown_IsAction_Activated = true;
            bindAction(view, dataItem.Client_DropDown_IsAction_Activated, dataItem);
        } else if (CommonFunctions.ifStringsSame(reasonTag, "1")) {
            dataItem.Client_DropDown_IsReason_Activated = true;
            bindReason(view, dataItem.Client_DropDown_IsReason_Activated);
        } else if (CommonFunctions.ifStringsSame(returnToWhomTag, "1")) {
            dataItem.Client_DropDown_IsReturnToWhom_Activated = true;
            bindReturnToWhom(view, dataItem.Client_DropDown_IsReturnToWhom_Activated);
        } else if (CommonFunctions.ifStringsSame(deferByTag, "1")) {
            dataItem.Client_DropDown_IsDeferBy_Activated = true;
            bindDeferBy(view, dataItem.Client_DropDown_IsDeferBy_Activated);
        } else if (CommonFunctions.ifStringsSame(unableToTehReasonTag, "1")) {
            dataItem.Client_DropDown_IsUnableToTakeReason_Activated = true;
            bindUnableToTakeReason(view, dataItem.Client_DropDown_IsUnableToTakeReason_Activated);
        }
    }


    /**
     * Returns only the data items that have been offered.
     */
    public ArrayList<DataHolderMedication.MedicationAdministrationActionData> getSubmitableData() {
        // Keeps list order, and returns an empty list when there are no rows. getOfferedMedication
        // below applies the same filter.
        ArrayList<DataHolderMedication.MedicationAdministrationActionData> list = new ArrayList<>();
        if (medicationList == null) {
            return list;
        }
        for (DataHolderMedication.MedicationAdministrationActionData dataItem : medicationList) {
            if (!dataItem.Client_IsOffered) {
                continue;
            }
            list.add(dataItem);
        }
        return list;
    }

    /**
     * Returns the items flagged as administrable now (ClientIsMedicineNowOffered), in list order.
     * The list is empty when there are no rows.
     */
    public ArrayList<DataHolderMedication.MedicationAdministrationActionData> getAdministrableData() {
        ArrayList<DataHolderMedication.MedicationAdministrationActionData> list = new ArrayList<>();
        if (medicationList == null) {
            return list;
        }
        for (DataHolderMedication.MedicationAdministrationActionData dataItem : medicationList) {
            if (!dataItem.ClientIsMedicineNowOffered) {
                continue;
            }
            list.add(dataItem);
        }
        return list;
    }

    /**
     * Uses the same filter as getSubmitableData: items whose offered box is ticked, in list order.
     */
    public ArrayList<DataHolderMedication.MedicationAdministrationActionData> getOfferedMedication() {
        ArrayList<DataHolderMedication.MedicationAdministrationActionData> list = new ArrayList<>();
        if (medicationList == null) {
            return list;
        }
        for (DataHolderMedication.MedicationAdministrationActionData dataItem : medicationList) {
            if (!dataItem.Client_IsOffered) {
                continue;
            }
            list.add(dataItem);
        }
        return list;
    }

    /**
     * Stores the row position on the spinner, so onCSpinnerActivated can find the item from the
     * view alone.
     */
    private void updateSpinnerPosition(CSpinner view, int position) {
        if (view != null) {
            view.setTag(R.string.viewtag_control_spinnerposition, position);
        }
    }

    /**
     * Reacts to a tap on the offered checkbox. Outside binding, it copies the checkbox state into
     * Client_IsOffered, resets or enables the action list and tells the host. It also shows the
     * reminder controls for prescribed as-needed items and, on API 21 and up, enables or disables
     * the vital sign editors with their edit icons.
     */
    private class MyOfferButtonChangeListener implements View.OnClickListener {
        private ViewHolder mViewHolder;
        private int mPosition;

        public void updatePosition(ViewHolder holder, int position) {
            mViewHolder = holder;
            mPosition = position;
        }

        @Override
        public void onClick(View buttonView) {
            DataHolderMedication.MedicationAdministrationActionData dataItem = getDataItem(mPosition);
            if (dataItem == null) {
                return;
            }
            // Ignored while the row is being bound, because restoring the checkbox state is not a
            // user choice.
            if (mViewHolder != null && !dataItem.Client_DataBinding_InProgress) {
                dataItem.Client_IsOffered = mViewHolder.offered_checkbox.isChecked();
                toggleActionListBasedOnOfferStatus(dataItem, mViewHolder);
                if (mIMedicationAdministrationEntryActionAdapterV2 != null) {
                    mIMedicationAdministrationEntryActionAdapterV2.MedicationOfferedStatusChanged();
                }
                if (CommonFunctions.isTrue(dataItem.IsAsNeededPrescribedMedication)) {
                    mViewHolder.nextReminderLayout.setVisibility(mViewHolder.offered_checkbox.isChecked() ? View.VISIBLE : View.GONE);
                    mViewHolder.btnSetTime.setVisibility(mViewHolder.offered_checkbox.isChecked() ? View.VISIBLE : View.GONE);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (mViewHolder.offered_checkbox.isChecked()) {
                        mViewHolder.lastBloodTestLayout.setEnabled(true);
                        mViewHolder.lastPulseRateLayout.setEnabled(true);
                        mViewHolder.lastBloodSugarLayout.setEnabled(true);
                        mViewHolder.lastBloodPressureLayout.setEnabled(true);
                        mViewHolder.lastBlodTest.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getDrawable(R.drawable.ic_edit_black_24dp), null);
                        mViewHolder.lastPulseRate.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getDrawable(R.drawable.ic_edit_black_24dp), null);
                        mViewHolder.lastBloodSugar.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getDrawable(R.drawable.ic_edit_black_24dp), null);
                        mViewHolder.lastBloodPressure.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getDrawable(R.drawable.ic_edit_black_24dp), null);
                    } else {
                        mViewHolder.lastBloodTestLayout.setEnabled(false);
                        mViewHolder.lastPulseRateLayout.setEnabled(false);
                        mViewHolder.lastBloodSugarLayout.setEnabled(false);
                        mViewHolder.lastBloodPressureLayout.setEnabled(false);
                        mViewHolder.lastBlodTest.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        mViewHolder.lastPulseRate.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        mViewHolder.lastBloodSugar.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        mViewHolder.lastBloodPressure.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                }
            }
        }
    }

    /**
     * Opens the full-screen image viewer with the images of all rows, starting at this row's
     * position.
     */
    private class MyImageClickListener implements View.OnClickListener {
        private ViewHolder mViewHolder;
        private int mPosition;

        public void updatePosition(ViewHolder holder, int position) {
            mViewHolder = holder;
            mPosition = position;
        }

        @Override
        public void onClick(View view) {
            if (context == null) {
                return;
            }
            ArrayList<FullScreenImageAdapter.GridImageListData> listdata = getImageList();
            Intent i = new Intent(context, FullScreenImageViewActivity.class);
            i.putExtra("position", mPosition);
            i.putExtra("list", listdata);
            context.startActivity(i);
        }
    }

    /**
     * Builds one entry per row, with each URL marked as not encrypted. List index n therefore
     * matches row n and the viewer's start position.
     */
    private ArrayList<FullScreenImageAdapter.GridImageListData> getImageList() {
        ArrayList<FullScreenImageAdapter.GridImageListData> listData = new ArrayList<>();
        if (medicationList == null) {
            return listData;
        }
        for (ConsumptionMedicineItem item : medicationList) {
            FullScreenImageAdapter.GridImageListData objData = new FullScreenImageAdapter.GridImageListData();
            objData.ImageURL = item.getMedicationImage();
            objData.IsImageEncrypted = false;
            listData.add(objData);
        }
        return listData;
    }

    /**
     * Exact, case-sensitive match on the two route names that show the partial action layout.
     */
    public boolean isDisplayActionTakenPartial(String routeName) {
        return routeName.equals("Apply to skin") || routeName.equals("Topical");
    }

    /**
     * Attached to the taken quantity, action text and location fields, so editing any of them
     * copies all three into the item and re-runs validation.
     */
    private class MyPartialTakenWatcher implements TextWatcher {
        private ViewHolder mViewHolder;
        private int mPosition;

        public void updatePosition(ViewHolder holder, int position) {
            mViewHolder = holder;
            mPosition = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            DataHolderMedication.MedicationAdministrationActionData dataItem = getDataItem(mPosition);
            if (dataItem == null) {
                return;
            }

            dataItem.enteredTakenQuantity = CommonFunctions.getFloatValue(CommonFunctions.getEditTextValue(mViewHolder.edtPartialQuantityTaken));

            // Prescribed as-needed items go through the as-needed check, and plain as-needed items
            // get no check. Other items are checked for taken plus returned being equal to the
            // dosage.
            if (CommonFunctions.isTrue(dataItem.IsAsNeededMedication) || CommonFunctions.isTrue(dataItem.IsAsNeededPrescribedMedication)) {
                if (CommonFunctions.isTrue(dataItem.IsAsNeededPrescribedMedication)) {
                    displayErrorForAsNeededMedication(dataItem, mViewHolder.edtPartialQuantityTaken);
                }
            } else {
                displayErrorForPartial(dataItem, mViewHolder.edtPartialQuantityTaken, mViewHolder.edtPartialQuantityReturn);
            }
            dataItem.LocationApplied = mViewHolder.edtLocationApplied.getText().toString();
            dataItem.enteredActionTaken = mViewHolder.edtActionTaken.getText().toString();
        }
    }

    /**
     * Copies the reason-for-giving text into the item's Reason on every edit.
     */
    private class MyReasonForGivingWatcher implements TextWatcher {
        private ViewHolder mViewHolder;
        private int mPosition;

        public void updatePosition(ViewHolder holder, int position) {
            mViewHolder = holder;
            mPosition = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            DataHolderMedication.MedicationAdministrationActionData dataItem = getDataItem(mPosition);
            if (dataItem == null) {
                return;
            }
            dataItem.Reason = mViewHolder.edtReasonForGiving.getText().toString();
        }
    }

    /**
     * Stores the returned quantity and re-checks the partial sum against the dosage. An error
     * therefore appears on both fields as soon as either side makes the sum wrong.
     */
    private class MyPartialReturnWatcher implements TextWatcher {
        private ViewHolder mViewHolder;
        private int mPosition;

        public void updatePosition(ViewHolder holder, int position) {
            mViewHolder = holder;
            mPosition = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            DataHolderMedication.MedicationAdministrationActionData dataItem = getDataItem(mPosition);
            if (dataItem == null) {
                return;
            }
            dataItem.enteredReturnQuantity = CommonFunctions.getFloatValue(CommonFunctions.getEditTextValue(mViewHolder.edtPartialQuantityReturn));
            displayErrorForPartial(dataItem, mViewHolder.edtPartialQuantityTaken, mViewHolder.edtPartialQuantityReturn);
        }
    }

    /**
     * Outside binding, stores the selected entry's code as the received batch id and its value as
     * the batch number. During binding, the stored selection is left untouched.
     */
    private class MyBatchNoSelectionListener implements AdapterView.OnItemSelectedListener {
        private ViewHolder mViewHolder;
        private int mPosition;

        public void updatePosition(ViewHolder holder, int position) {
            mViewHolder = holder;
            mPosition = position;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (mViewHolder == null) {
                return;
            }
            DataHolderMedication.MedicationAdministrationActionData dataItem = getDataItem(mPosition);
            if (dataItem == null) {
                return;
            }
            if (dataItem.Client_DataBinding_InProgress) {
                return;
            }
            int selectedBatchNoID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedCode(mViewHolder.spinBatchNo));
            String selectedBatchNoValue = CommonFunctions.convertToString(SpinnerTextValueData.getSelectedValue(mViewHolder.spinBatchNo));
            dataItem.selectedBatchNoMedicationReceivedID = selectedBatchNoID;
            dataItem.selectedBatchNo = selectedBatchNoValue;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Writes the chosen defer minutes only after the dropdown was activated and only outside
     * binding, so the initial prompt selection does not overwrite the item. Reason and
     * return-to-whom use the same guard.
     */
    private class MyDeferBySelectionListener implements AdapterView.OnItemSelectedListener {
        private ViewHolder mViewHolder;
        private int mPosition;

        /**
         * Also records the position on the spinner for onCSpinnerActivated.
         */
        public void updatePosition(ViewHolder holder, int position) {
            mViewHolder = holder;
            mPosition = position;
            if (mViewHolder != null) {
                updateSpinnerPosition(mViewHolder.spinDeferBy, mPosition);
            }
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            DataHolderMedication.MedicationAdministrationActionData dataItem = getDataItem(mPosition);
            if (dataItem == null) {
                return;
            }
            if (mViewHolder != null && dataItem.Client_DropDown_IsDeferBy_Activated) {
                if (dataItem.Client_DataBinding_InProgress) {
                    return;
                }
                dataItem.selectedDeferByMinutes = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(mViewHolder.spinDeferBy));
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    private class MyReasonSelectionListener implements AdapterView.OnItemSelectedListener {
        private ViewHolder mViewHolder;
        private int mPosition;

        public void updatePosition(ViewHolder holder, int position) {
            mViewHolder = holder;
            mPosition = position;
            if (mViewHolder != null) {
                updateSpinnerPosition(mViewHolder.spinReason, mPosition);
            }
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            DataHolderMedication.MedicationAdministrationActionData dataItem = getDataItem(mPosition);
            if (dataItem == null) {
                return;
            }
            if (mViewHolder != null && dataItem.Client_DropDown_IsReason_Activated) {
                if (dataItem.Client_DataBinding_InProgress) {
                    return;
                }
                dataItem.selectedReasonID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(mViewHolder.spinReason));
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    private class MyReturnToWhomSelectionListener implements AdapterView.OnItemSelectedListener {
        private ViewHolder mViewHolder;
        private int mPosition;

        public void updatePosition(ViewHolder holder, int position) {
            mViewHolder = holder;
            mPosition = position;
            if (mViewHolder != null) {
                updateSpinnerPosition(mViewHolder.spinReturnToWhom, mPosition);
            }
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            DataHolderMedication.MedicationAdministrationActionData dataItem = getDataItem(mPosition);
            if (dataItem == null) {
                return;
            }
            if (mViewHolder != null && dataItem.Client_DropDown_IsReturnToWhom_Activated) {
                if (dataItem.Client_DataBinding_InProgress) {
                    return;
                }
                // The caregiver list is passed in to turn the selected row of the image adapter
                // back into an id.
                dataItem.selectedReturnToWhomID = CommonFunctions.getIntValue(SpinnerTextValueImageData.getSelectedValue(mViewHolder.spinReturnToWhom, mCaregiverTextValueList));
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Handles an action choice. The adapter-wide dataItemOriginal is refreshed before the guards,
     * so it follows the row of the latest selection even during binding.
     */
    private class MyActionSelectionListener implements AdapterView.OnItemSelectedListener {
        private ViewHolder mViewHolder;
        private int mPosition;

        public void updatePosition(ViewHolder holder, int position) {
            mViewHolder = holder;
            mPosition = position;
            if (mViewHolder != null) {
                updateSpinnerPosition(mViewHolder.spinAction, mPosition);
            }
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            DataHolderMedication.MedicationAdministrationActionData dataItem = getDataItem(mPosition);
            if (dataItem == null) {
                return;
            }
            dataItemOriginal = getOriginalDataItem(dataItem.getPatientMedicationID());
            if (mViewHolder != null && dataItem.Client_DropDown_IsAction_Activated) {
                if (dataItem.Client_DataBinding_InProgress) {
                    return;
                }
                // Stores the code, rearranges the row's sections and notifies the host. This is
                // skipped while binding, so restoring a selection does not clear the peg-feeding
                // values.
                dataItem.selectedActionCode = SpinnerTextValueData.getSelectedCode(mViewHolder.spinAction);
                toggleBasedOnAction(mViewHolder, dataItem);
                if (mIMedicationAdministrationEntryActionAdapterV2 != null) {
                    mIMedicationAdministrationEntryActionAdapterV2.MedicationActionChanged();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    private class MyBatchNoScanClickListener implements View.OnClickListener {
        private ViewHolder mViewHolder;
        private int mPosition;

        public void updatePosition(ViewHolder holder, int position) {
            mViewHolder = holder;
            mPosition = position;
        }

        @Override
        public void onClick(View view) {
            if (mViewHolder == null) {
                return;
            }
            DataHolderMedication.MedicationAdministrationActionData dataItem = getDataItem(mPosition);
            if (dataItem == null) {
                return;
            }
            // Hands this row's medication id and batch spinner to scanForMedicationBatchNo.
            scanForMedicationBatchNo(dataItem.getPatientMedicationID(), mViewHolder.spinBatchNo);
        }
    }

    /**
     * Stores the chosen code, "O" or "N", as MedType. Unlike the other spinners, it does not wait
     * for activation, only for binding to finish.
     */
    private class UnableToTakeReasonSelectionListener implements AdapterView.OnItemSelectedListener {
        private ViewHolder mViewHolder;
        private int mPosition;

        public void updatePosition(ViewHolder holder, int position) {
            mViewHolder = holder;
            mPosition = position;

            if (mViewHolder != null) {
                updateSpinnerPosition(mViewHolder.spinUnableToTake, mPosition);
            }
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            DataHolderMedication.MedicationAdministrationActionData dataItem = getDataItem(mPosition);
            if (dataItem == null) {
                return;
            }
            if (mViewHolder != null) {
                if (dataItem.Client_DataBinding_InProgress) {
                    return;
                }
                dataItem.MedType = SpinnerTextValueData.getSelectedCode(mViewHolder.spinUnableToTake);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Opens an OK-only dialog listing every blister pack component with its name, route,
     * instructions and precaution. Rows are added to the dialog's layout after the dialog is
     * shown. Does nothing for items without a component list.
     */
    private class ShowBlisterPackInfoListener implements View.OnClickListener {
        private ViewHolder mViewHolder;
        private int mPosition;

        public void updatePosition(ViewHolder holder, int position) {
            mViewHolder = holder;
            mPosition = position;
        }

        @Override
        public void onClick(View view) {
            DataHolderMedication.MedicationAdministrationActionData dataItem = medicationList.get(mPosition);
            if (dataItem == null || dataItem.BlisterPackMedicationList == null) {
                return;
            }
            View mView = View.inflate(view.getContext(), R.layout.dialog_blister_pack_info, null);

            AlertDialog alertDialog = new AlertDialog.Builder(context).setView(mView).setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();

            LinearLayout dynamicLayout = (LinearLayout) mView.findViewById(R.id.dynamicLayout);
            for (ConsumptionMedicineItem.BlisterPackMedicationList item : dataItem.BlisterPackMedicationList) {
                View itemView = View.inflate(view.getContext(), R.layout.dialog_blister_pack_info_item, null);
                dynamicLayout.addView(itemView);
                TextView name = (TextView) itemView.findViewById(R.id.name);
                TextView route = (TextView) itemView.findViewById(R.id.route);
                TextView applicationInstructions = (TextView) itemView.findViewById(R.id.applicationInstructions);
                TextView precaution = (TextView) itemView.findViewById(R.id.precaution);

                name.setText(CommonUtils.convertString(item.MedicineName));
                route.setText(CommonUtils.convertString(item.RouteName));
                applicationInstructions.setText(CommonUtils.convertString(item.ApplicationInstruction));
                precaution.setText(CommonUtils.convertString(item.Precaution));
            }
            dynamicLayout.invalidate();
        }
    }

    private class ShowBodyMapOnClickListener implements View.OnClickListener {
        private ViewHolder mViewHolder;
        private int mPosition;

        public void updatePosition(ViewHolder holder, int position) {
            mViewHolder = holder;
            mPosition = position;
        }

        @Override
        public void onClick(View view) {
            DataHolderMedication.MedicationAdministrationActionData dataItem = medicationList.get(mPosition);
            if (dataItem == null) {
                return;
            }
            // Records the row position on the item before asking the handler to show the body map
            // with the resident and the item's document details.
            dataItem.selectedListPosition = mPosition;
            handler.onShowBodyMap(mPosition, theResident, dataItem.FileGUID, dataItem.DocumentList, dataItem.DocumentDisplayName);
        }
    }

    /**
     * Looks up all row views once and keeps the listener objects created in onCreateViewHolder,
     * attaching them to their controls here. Rebinding then only needs to update the listeners'
     * positions.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgMedicine;
        ImageView controlled_drug_image_view;
        TextView txtMedicineName;
        TextView drugRoundTime;
        TextView txtDosage;
        CSpinner spinAction;
        ViewGroup batchNo_viewGroup;
        ViewGroup partial_viewGroup;
        LinearLayout actionTakenPartialLayout;
        Button imgShowBodyMap;
        EditText edtPartialQuantityTaken, edtPartialQuantityReturn;
        ViewGroup defer_viewGroup;
        CSpinner spinDeferBy, spinReturnToWhom, spinReason;
        ViewGroup reason_viewGroup, returnToWhow_viewGroup;
        CSpinner spinBatchNo;
        ImageView batchNoScanImageView;
        EditText edtActionTaken, edtReasonForGiving;
        CheckBox offered_checkbox;
        ViewGroup headersection;
        CheckBox SelectAllGroupItems;
        TextView headersection_headertext;
        ViewGroup lastAdministration_viewgroup;
        ViewGroup lastTaken_viewgroup;
        ViewGroup requiredgap_viewgroup;
        ViewGroup reasonForGiving_viewgroup;
        ViewGroup witnessedByLayout;
        ViewGroup rateOfHourLayout;

        TextView rateOfHour;
        TextView reasonForGiving;
        TextView lastAdmininstrationDescription_text_view;
        TextView lastTakenDate_text_view;
        TextView medicationrequiredGap_text_view;
        TextView witnessedBy;
        EditText edtLocationApplied;
        ImageView imgModification;
        LinearLayout bodyMapHistoryLayout;
        ImageView bodyMapHistoryImage;
        LinearLayout unableToTakeLayout;
        CSpinner spinUnableToTake;
        TextView emptyQuantity;
        TextView medRunOut, medExpiresDays;
        TextView maxDosageAlreadyTakenForToday;
        TextView witnessRequired;
        TextView pegFeedingNilByMouth;
        LinearLayout infoLayout;
        ImageView blisterInfo;
        LinearLayout applicationInstructionsLayout;
        TextView applicationInstructions;
        LinearLayout maxDosagePerDayLayout;
        TextView maxDosagePerDay;
        LinearLayout preCautionLayout;
        TextView preCaution;
        public LinearLayout nextReminderLayout;
        public TextView nextReminder;
        public Button btnSetTime;
        TextView lastReading;

        TextView lastBlodTest;
        TextView lastPulseRate;
        TextView lastBloodSugar;
        TextView lastBloodPressure;

        LinearLayout lastBloodTestLayout;
        LinearLayout lastPulseRateLayout;
        LinearLayout lastBloodSugarLayout;
        LinearLayout lastBloodPressureLayout;

        ViewGroup pegFeedingAdditionalLayout;
        RadioGroup rdoGroupFlush;
        RadioButton yesFlush;
        RadioButton noFlush;
        Spinner applicationMethodSpinner;
        EditText rateOfFeed;
        Button startTime, endTime, timeRotated360;
        EditText remark;
        LinearLayout ll_adjust_time;
        EditText et_adjust_time;
        MyPartialTakenWatcher mPartialTakenWatcher;
        MyReasonForGivingWatcher myReasonForGivingWatcher;
        MyPartialReturnWatcher mPartialReturnWatcher;
        MyBatchNoScanClickListener mBatchNoClickListener;
        MyActionSelectionListener mActionSelectionListener;
        MyReturnToWhomSelectionListener mReturnToWhomSelectionListener;
        MyReasonSelectionListener mReasonSelectionListener;
        MyDeferBySelectionListener mDeferBySelectionListener;
        MyBatchNoSelectionListener mBatchNoSelectionListener;
        MyImageClickListener mImageClickListener;
        MyOfferButtonChangeListener mOfferButtonChangeListener;
        ShowBodyMapOnClickListener bodyMapOnClickListener;
        UnableToTakeReasonSelectionListener unableToTakeReasonSelectionListener;
        ShowBlisterPackInfoListener blisterPackInfoListener;

        public ViewHolder(View itemView, MyPartialTakenWatcher myPartialTakenWatcher,
                          MyReasonForGivingWatcher myReasonForGivingWatcher, MyPartialReturnWatcher myPartialReturnWatcher, MyBatchNoScanClickListener myBatchNoScanClickListener,
                          MyActionSelectionListener myActionSelectionListener, MyReturnToWhomSelectionListener myReturnToWhomSelectionListener, MyReasonSelectionListener myReasonSelectionListener,
                          MyDeferBySelectionListener myDeferBySelectionListener, MyBatchNoSelectionListener myBatchNoSelectionListener,
                          MyImageClickListener myImageClickListener, MyOfferButtonChangeListener myOfferButtonChangeListener,
                          ShowBodyMapOnClickListener showBodyMapOnClickListener,
                          UnableToTakeReasonSelectionListener unableToTakeReasonSelectionListener, ShowBlisterPackInfoListener blisterPackInfoListener) {
            super(itemView);
            imgMedicine = (ImageView) itemView.findViewById(R.id.imgMedicine);
            controlled_drug_image_view = (ImageView) itemView.findViewById(R.id.controlled_drug_image_view);
            txtMedicineName = (TextView) itemView.findViewById(R.id.txtMedicineName);
            drugRoundTime = (TextView) itemView.findViewById(R.id.drugRoundTime);
            txtDosage = (TextView) itemView.findViewById(R.id.txtDosage);
            spinAction = (CSpinner) itemView.findViewById(R.id.spinAction);
            batchNo_viewGroup = (ViewGroup) itemView.findViewById(R.id.batchNo_viewGroup);
            partial_viewGroup = (ViewGroup) itemView.findViewById(R.id.partial_viewGroup);
            actionTakenPartialLayout = (LinearLayout) itemView.findViewById(R.id.partial_action_taken);
            imgShowBodyMap = (Button) itemView.findViewById(R.id.imgShowBodyMap);
            edtPartialQuantityTaken = (EditText) itemView.findViewById(R.id.edtPartialQuantityTaken);
            edtPartialQuantityReturn = (EditText) itemView.findViewById(R.id.edtPartialQuantityReturn);
            defer_viewGroup = (ViewGroup) itemView.findViewById(R.id.defer_viewGroup);
            spinDeferBy = (CSpinner) itemView.findViewById(R.id.spinDeferBy);
            spinReturnToWhom = (CSpinner) itemView.findViewById(R.id.spinReturnToWhom);
            spinReason = (CSpinner) itemView.findViewById(R.id.spinReason);
            reason_viewGroup = (ViewGroup) itemView.findViewById(R.id.reason_viewGroup);
            returnToWhow_viewGroup = (ViewGroup) itemView.findViewById(R.id.returnToWhow_viewGroup);
            spinBatchNo = (CSpinner) itemView.findViewById(R.id.batchno_spinner);
            batchNoScanImageView = (ImageView) itemView.findViewById(R.id.batchno_icon);
            edtActionTaken = (EditText) itemView.findViewById(R.id.edtActionTaken);
            edtReasonForGiving = (EditText) itemView.findViewById(R.id.edtReasonForGiving);

            offered_checkbox = (CheckBox) itemView.findViewById(R.id.offered_checkbox);
            headersection = (ViewGroup) itemView.findViewById(R.id.headersection);
            SelectAllGroupItems = (CheckBox) itemView.findViewById(R.id.SelectAllGroupItems);
            headersection_headertext = (TextView) itemView.findViewById(R.id.headersection_headertext);
            lastAdministration_viewgroup = (ViewGroup) itemView.findViewById(R.id.lastAdministration_viewgroup);
            lastTaken_viewgroup = (ViewGroup) itemView.findViewById(R.id.lastTaken_viewgroup);
            requiredgap_viewgroup = (ViewGroup) itemView.findViewById(R.id.requiredgap_viewgroup);
            reasonForGiving_viewgroup = (ViewGroup) itemView.findViewById(R.id.reasonForGiving_viewgroup);
            witnessedByLayout = (ViewGroup) itemView.findViewById(R.id.witnessedByLayout);
            rateOfHourLayout = (ViewGroup) itemView.findViewById(R.id.rateOfHourLayout);
            rateOfHour = (TextView) itemView.findViewById(R.id.rateOfHour);

            reasonForGiving = (TextView) itemView.findViewById(R.id.reasonForGiving);
            lastAdmininstrationDescription_text_view = (TextView) itemView.findViewById(R.id.lastAdmininstrationDescription_text_view);
            lastTakenDate_text_view = (TextView) itemView.findViewById(R.id.lastTakenDate_text_view);
            medicationrequiredGap_text_view = (TextView) itemView.findViewById(R.id.medicationrequiredGap_text_view);
            witnessedBy = (TextView) itemView.findViewById(R.id.witnessedBy);
            edtLocationApplied = (EditText) itemView.findViewById(R.id.edtLocationApplied);
            imgModification = (ImageView) itemView.findViewById(R.id.imgMedicineModification);

            bodyMapHistoryLayout = (LinearLayout) itemView.findViewById(R.id.bodyMapHistoryLayout);
            // Hidden until onBindViewHolder finds a body map history for the item.
            bodyMapHistoryLayout.setVisibility(View.GONE);
            bodyMapHistoryImage = (ImageView) itemView.findViewById(R.id.bodyMapHistoryImage);

            unableToTakeLayout = (LinearLayout) itemView.findViewById(R.id.unableToTakeLayout);
            spinUnableToTake = (CSpinner) itemView.findViewById(R.id.spinUnableToTake);
            emptyQuantity = (TextView) itemView.findViewById(R.id.emptyQuantity);
            medRunOut = (TextView) itemView.findViewById(R.id.medRunOut);
            medExpiresDays = (TextView) itemView.findViewById(R.id.medExpiresDays);
            maxDosageAlreadyTakenForToday = (TextView) itemView.findViewById(R.id.maxDosageAlreadyTakenForToday);
            witnessRequired = (TextView) itemView.findViewById(R.id.witnessRequired);
            pegFeedingNilByMouth = (TextView) itemView.findViewById(R.id.pegFeedingNilByMouth);
            infoLayout = (LinearLayout) itemView.findViewById(R.id.infoLayout);
            blisterInfo = (ImageView) itemView.findViewById(R.id.blisterInfo);
            applicationInstructionsLayout = (LinearLayout) itemView.findViewById(R.id.applicationInstructionsLayout);
            applicationInstructions = (TextView) itemView.findViewById(R.id.applicationInstructions);
            maxDosagePerDayLayout = (LinearLayout) itemView.findViewById(R.id.maxDosagePerDayLayout);
            maxDosagePerDay = (TextView) itemView.findViewById(R.id.maxDosagePerDay);
            preCautionLayout = (LinearLayout) itemView.findViewById(R.id.preCautionLayout);
            preCaution = (TextView) itemView.findViewById(R.id.preCaution);
            nextReminderLayout = (LinearLayout) itemView.findViewById(R.id.nextReminderLayout);
            nextReminder = (TextView) itemView.findViewById(R.id.nextReminder);
            btnSetTime = (Button) itemView.findViewById(R.id.btnSetTime);
            lastReading = (TextView) itemView.findViewById(R.id.lastReading);
            lastBlodTest = (TextView) itemView.findViewById(R.id.lastBlodTest);
            lastPulseRate = (TextView) itemView.findViewById(R.id.lastPulseRate);
            lastBloodSugar = (TextView) itemView.findViewById(R.id.lastBloodSugar);
            lastBloodPressure = (TextView) itemView.findViewById(R.id.lastBloodPressure);
            lastBloodTestLayout = (LinearLayout) itemView.findViewById(R.id.lastBloodTestLayout);
            lastPulseRateLayout = (LinearLayout) itemView.findViewById(R.id.lastPulseRateLayout);
            lastBloodSugarLayout = (LinearLayout) itemView.findViewById(R.id.lastBloodSugarLayout);
            lastBloodPressureLayout = (LinearLayout) itemView.findViewById(R.id.lastBloodPressureLayout);
            pegFeedingAdditionalLayout = (ViewGroup) itemView.findViewById(R.id.pegFeedingAdditionalLayout);
            rdoGroupFlush = (RadioGroup) itemView.findViewById(R.id.rdoGroupFlush);
            yesFlush = (RadioButton) itemView.findViewById(R.id.yesFlush);
            noFlush = (RadioButton) itemView.findViewById(R.id.noFlush);
            applicationMethodSpinner = (Spinner) itemView.findViewById(R.id.applicationMethodSpinner);
            rateOfFeed = (EditText) itemView.findViewById(R.id.rateOfFeed);
            startTime = (Button) itemView.findViewById(R.id.startTime);
            endTime = (Button) itemView.findViewById(R.id.endTime);
            timeRotated360 = (Button) itemView.findViewById(R.id.timeRotated360);
            remark = (EditText) itemView.findViewById(R.id.remark);
            ll_adjust_time = (LinearLayout) itemView.findViewById(R.id.ll_adjust_time);
            et_adjust_time = (EditText) itemView.findViewById(R.id.et_adjust_time);
            this.mPartialTakenWatcher = myPartialTakenWatcher;
            this.myReasonForGivingWatcher = myReasonForGivingWatcher;
            this.mPartialReturnWatcher = myPartialReturnWatcher;
            this.mBatchNoClickListener = myBatchNoScanClickListener;
            this.mActionSelectionListener = myActionSelectionListener;
            this.mReturnToWhomSelectionListener = myReturnToWhomSelectionListener;
            this.mReturnToWhomSelectionListener = myReturnToWhomSelectionListener;
            this.mReasonSelectionListener = myReasonSelectionListener;
            this.mDeferBySelectionListener = myDeferBySelectionListener;
            this.mBatchNoSelectionListener = myBatchNoSelectionListener;
            this.mImageClickListener = myImageClickListener;
            this.mOfferButtonChangeListener = myOfferButtonChangeListener;
            this.bodyMapOnClickListener = showBodyMapOnClickListener;
            this.unableToTakeReasonSelectionListener = unableToTakeReasonSelectionListener;
            this.blisterPackInfoListener = blisterPackInfoListener;

            // add the various handlers to the form controls
            edtPartialQuantityTaken.addTextChangedListener(mPartialTakenWatcher);
            edtPartialQuantityReturn.addTextChangedListener(mPartialReturnWatcher);
            batchNoScanImageView.setOnClickListener(mBatchNoClickListener);
            spinAction.setOnItemSelectedListener(mActionSelectionListener);
            spinReturnToWhom.setOnItemSelectedListener(mReturnToWhomSelectionListener);
            spinReason.setOnItemSelectedListener(mReasonSelectionListener);
            spinDeferBy.setOnItemSelectedListener(mDeferBySelectionListener);
            spinBatchNo.setOnItemSelectedListener(mBatchNoSelectionListener);
            imgMedicine.setOnClickListener(mImageClickListener);
            offered_checkbox.setOnClickListener(mOfferButtonChangeListener);
            imgShowBodyMap.setOnClickListener(bodyMapOnClickListener);
            // The action text and location fields share the taken-quantity watcher, so all three
            // values are copied together on any edit.
            edtActionTaken.addTextChangedListener(mPartialTakenWatcher);
            edtReasonForGiving.addTextChangedListener(myReasonForGivingWatcher);
            edtLocationApplied.addTextChangedListener(mPartialTakenWatcher);
            spinUnableToTake.setOnItemSelectedListener(unableToTakeReasonSelectionListener);

            blisterInfo.setOnClickListener(blisterPackInfoListener);


            // The Done action closes the keyboard instead of moving to the next field.
            edtPartialQuantityTaken.setImeOptions(EditorInfo.IME_ACTION_DONE);
            edtPartialQuantityReturn.setImeOptions(EditorInfo.IME_ACTION_DONE);
            edtActionTaken.setImeOptions(EditorInfo.IME_ACTION_DONE);
            edtReasonForGiving.setImeOptions(EditorInfo.IME_ACTION_DONE);
            edtLocationApplied.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
    }

    /**
     * Shows a 12-hour time picker for the next reminder. On a valid pick, it writes the
     * server-format time into the item at position and the display text into the view. Only hours
     * ahead are added, wrapping past midnight: at 22:10, picking 01:30 adds 3 hours to reach 01:10
     * the next day, then sets the minute to 30.
     */
    public void showTimePicker(TextView nextReminder, int position) {
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                Calendar nextDateTime = Calendar.getInstance();
                int serverHour = nextDateTime.get(Calendar.HOUR_OF_DAY);
                int serverMinute = nextDateTime.get(Calendar.MINUTE);
                int hours = 0;
                // Later hours add the gap and earlier hours wrap: at 22:xx, picking 23 adds 1 hour
                // and picking 1 adds 24 - 22 + 1 = 3 hours.
                if (hourOfDay == serverHour) {
                    hours = 0;
                } else {
                    if (hourOfDay > serverHour) {
                        hours = hourOfDay - serverHour;
                    } else {
                        hours = Math.abs(24 - serverHour + hourOfDay);
                    }
                }

                if (hours < 0) {
                    hours = 0;
                }

                // Adding to HOUR moves the time by whole hours, as HOUR_OF_DAY would. The minute
                // is then replaced, not added.
                nextDateTime.add(Calendar.HOUR, hours);
                nextDateTime.set(Calendar.MINUTE, minute);

                // The gap between the current and picked minute ignores direction: at 22:10, both
                // 22:05 and 22:15 give 5.
                int diff = Math.abs(serverMinute - minute);

                // Within the same hour, the minute gap must be more than 5. At 22:10, picking
                // 22:10 asks for a reminder time, and picking 22:13 or 22:15 asks for at least 5
                // minutes.
                if (hours == 0) {
                    if (diff == 0) {
                        Toast.makeText(context, "Please select reminder time", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        if (diff > 5) {

                        } else {
                            Toast.makeText(context, "Please select minimal 5 minutes", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }

                // Catches same-hour picks in the past: at 22:10, picking 22:00 passes the minute
                // check with a gap of 10 but is before now.
                if (nextDateTime.getTime().before(Calendar.getInstance().getTime())) {
                    Toast.makeText(context, "Please select future time", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The item gets the server-format string, and the view and toast get the
                // today-aware display text.
                String nextReminderDateTime = CommonUtils.converClienttoServer(nextDateTime);
                String nextReminderDateTimeString = CommonUtils.convertCalendarTodayAware(nextDateTime);
                nextReminder.setText(nextReminderDateTimeString);
                Toast.makeText(context, "Reminder set at " + nextReminderDateTimeString, Toast.LENGTH_SHORT).show();
                // Written by list position, using the position captured when the row was bound.
                medicationList.get(position).NextReminderDateTime = nextReminderDateTime;
            }
        }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), false);
        timePickerDialog.setTitle("Select Reminder Time");
        timePickerDialog.show();
    }

    /**
     * Whole days between two calendars, truncated toward zero by integer division: 36 hours apart
     * gives 1, and 47 hours apart also gives 1.
     */
    public int countDaysBetweenTwoCalendar(Calendar before, Calendar after) {
        long timeBefore = before.getTimeInMillis();
        long timeAfter = after.getTimeInMillis();
        int noOfDays = (int) ((timeAfter - timeBefore) / (24 * 60 * 60 * 1000));
        return noOfDays;
    }

    private ArrayList<MasterLookup> getAdministrationType(ArrayList<MasterLookup> masterLookupList) {

        return masterLookupList;
    }

    /**
     * Host side of the body map button. onShowBodyMap receives the row position, the resident and
     * the item's file and document details.
     */
    public interface IMedicationAdministrationEntry {
        public void onFinishedLoading(int total, int filledForm);

        public void onShowBodyMap(int objPosition, PatientProfile residentInfo, String fileGuid, ArrayList<SDMMedicationContainer.DataContractMedicationDocumentList> documentList, String documentDisplayName);
    }

    /**
     * Host hooks called after an action selection and after a tap on the offered checkbox.
     */
    public interface IMedicationAdministrationEntryActionAdapterV2 {
        public void MedicationActionChanged();

        public void MedicationOfferedStatusChanged();
    }

    /**
     * Item decoration that sets only the left and top offsets of each item. The right and bottom
     * offsets are left as RecyclerView passes them.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int left, top;

        public SpacesItemDecoration(int left, int top) {
            this.left = left;
            this.top = top;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = left;
            outRect.top = top;
        }
    }

    /**
     * Has one method per group header, each called with that header's new select-all state.
     */
    public interface CallBack {
        public void onClickAsNeededGroup(boolean isSelectAll);

        public void onClickAsNeededPrescribedGroup(boolean isSelectAll);

        public void onClickBlisterPackGroup(boolean isSelectAll);

        public void onClickNormalMedicationGroup(boolean isSelectAll);
    }
}
