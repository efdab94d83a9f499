/*
 * A dialog that records one administration action (partial, defer or skip) with its details and
 * hands the updated action data to a static listener. newInstance packs the action data and a
 * caregiver list into the arguments, and onCreate reads them back. onCreateDialog finds the views
 * and shows only the fields that the action code needs. It then loads the defer-by and reason
 * lists from the master lookup tables and binds all three spinners. The positive button copies
 * spinner and text choices into the action data before calling the listener. A spinner that
 * reports activation has its adapter rebuilt so the adapter sees its new activated state.
 */
package com.garvotia.hopes.cura.view.medication;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.garvotia.hopes.cura.view.MobiDialog;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.HelperClassConvert;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextImageAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.SpinnerTextValueImageData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

public class Dialog_MedicationAdministration_SelectAllOption extends MobiDialog implements CSpinner.CSpinnerListener {
    public static final String TAG = Dialog_MedicationAdministration_SelectAllOption.class.getSimpleName();

    AlertDialog alertDialog;
    Button btnPositive, btnNegative;
    ViewGroup defer_viewGroup, returnToWhom_viewGroup, reason_viewGroup;
    EditText edtActionTaken;
    CSpinner spinDeferBy, spinReturnToWhom, spinReason;

    /**
     * Read from the arguments in onCreate; selectedActionCode picks the visible fields and the
     * title, and the positive button overwrites its selected fields in place before handing this
     * same object to the listener.
     */
    DataHolderMedication.MedicationAdministrationActionData mAdministrationData;
    /**
     * Caregiver choices come from the caller rather than the lookup tables, and the same list is
     * needed again later to turn the return-to-whom selection back into a value.
     */
    ArrayList<SpinnerTextValueImageData> mCaregiverTextValueList;
    ArrayList<SpinnerTextValueData> mDeferBySpinnerTextValueList;
    ArrayList<SpinnerTextValueData> mReasonSpinnerTextValueList;

    public static final String EXTRA_ACTIONDATA = "EXTRA_ACTIONDATA";
    public static final String EXTRA_CAREGIVERLIST = "EXTRA_CAREGIVERLIST";
    /**
     * Static, so it is shared by every instance and must be set from outside; when it is null, the
     * positive button only closes the dialog.
     */
    public static IDialog_MedicationAdministration_SelectAllOption listener;


    /**
     * Both values go into the Bundle as Serializable so the fragment can rebuild them after
     * recreation; onCreate reads them back with the same keys.
     */
    public static Dialog_MedicationAdministration_SelectAllOption newInstance(DataHolderMedication.MedicationAdministrationActionData mAdministrationData,ArrayList<SpinnerTextValueImageData> CaregiverTextValueList){
        Dialog_MedicationAdministration_SelectAllOption myFragment = new Dialog_MedicationAdministration_SelectAllOption();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_ACTIONDATA, mAdministrationData);
        args.putSerializable(EXTRA_CAREGIVERLIST, CaregiverTextValueList);
        myFragment.setArguments(args);
        return myFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These casts must match the types stored in newInstance, or they throw
        // ClassCastException.
        mAdministrationData = (DataHolderMedication.MedicationAdministrationActionData)getArguments().getSerializable(EXTRA_ACTIONDATA);
        mCaregiverTextValueList = (ArrayList<SpinnerTextValueImageData>)getArguments().getSerializable(EXTRA_CAREGIVERLIST);
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater)getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.medication_administration_selectalloption, null);
        defer_viewGroup =(ViewGroup) view.findViewById(R.id.defer_viewGroup);
        returnToWhom_viewGroup =(ViewGroup) view.findViewById(R.id.returnToWhow_viewGroup);
        reason_viewGroup =(ViewGroup) view.findViewById(R.id.reason_viewGroup);
        edtActionTaken = (EditText) view.findViewById(R.id.edtActionTaken);
        btnPositive = (Button)view.findViewById(R.id.btnPositive);
        btnNegative = (Button)view.findViewById(R.id.btnNegative);
        spinDeferBy = (CSpinner) view.findViewById(R.id.spinDeferBy);
        spinReturnToWhom = (CSpinner) view.findViewById(R.id.spinReturnToWhom);
        spinReason = (CSpinner) view.findViewById(R.id.spinReason);
        // Runs once the views are found because it hides or shows them, and it reads
        // mAdministrationData, which onCreate must already have set.
        toggleView();
        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        builder.setTitle(getTitle());
        builder.setView(view);
        // With no cancel by back press or by an outside touch, the dialog closes only through its
        // two buttons.
        builder.setCancelable(false);

        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        // Must run before the bind calls, because bindDeferBy and bindReason return early while
        // their lists are still null.
        initMasterData();
        bindReturnToWhom();
        bindReason();
        bindDeferBy();
        attachListener();
        return alertDialog;
    }

    private void initMasterData() {
        HelperClassConvert objConvert = new HelperClassConvert();
        MasterLookupSQLiteHelper masterHelper = new MasterLookupSQLiteHelper(getLifecycleActivity());
        // Each lookup group key gives a text/value list; the value of the chosen row is later
        // parsed as an int, such as minutes for the defer field.
        mDeferBySpinnerTextValueList = objConvert.getSpinnerTextValue(masterHelper.getMedicineMasterLookUp("MD_DEFERBY_TIME"));
        mReasonSpinnerTextValueList = objConvert.getSpinnerTextValue(masterHelper.getMedicineMasterLookUp("MD_STATUS_REASON"));
    }

    /**
     * Returns an empty title when there is no action data; otherwise it joins the label_all
     * string, one space, and the description of the action code.
     */
    private String getTitle() {
        String strTitle = "";
        if(mAdministrationData ==null){
            strTitle = "";
        }else{
            String strActionDescription =  DataHelperMedication.getMedicationAdministrationDescription(mAdministrationData.selectedActionCode);
            String strAllLabel = getString(R.string.label_all);
            strTitle = strAllLabel + " " + strActionDescription;
        }
        return strTitle;
    }
    /**
     * Hides all four fields first, then reveals a set per code: Partial shows reason,
     * return-to-whom and action taken; Defer shows defer-by, reason and action taken; Skip shows
     * return-to-whom, reason and action taken. Any other code leaves every field hidden.
     */
    private void toggleView() {
        defer_viewGroup.setVisibility(View.GONE);
        returnToWhom_viewGroup.setVisibility(View.GONE);
        reason_viewGroup.setVisibility(View.GONE);
        edtActionTaken.setVisibility(View.GONE);
        if(CommonFunctions.ifStringsSame(mAdministrationData.selectedActionCode, "MedicineStatus_Partial")){
            reason_viewGroup.setVisibility(View.VISIBLE);
            returnToWhom_viewGroup.setVisibility(View.VISIBLE);
            edtActionTaken.setVisibility(View.VISIBLE);
        }else if(CommonFunctions.ifStringsSame(mAdministrationData.selectedActionCode, "MedicineStatus_Defer")){
            defer_viewGroup.setVisibility(View.VISIBLE);
            reason_viewGroup.setVisibility(View.VISIBLE);
            edtActionTaken.setVisibility(View.VISIBLE);
        }else if(CommonFunctions.ifStringsSame(mAdministrationData.selectedActionCode, "MedicineStatus_Skip")){
            returnToWhom_viewGroup.setVisibility(View.VISIBLE);
            reason_viewGroup.setVisibility(View.VISIBLE);
            edtActionTaken.setVisibility(View.VISIBLE);
        }
    }
    private void attachListener() {
        btnPositive.setOnClickListener(listenerPositive);
        btnNegative.setOnClickListener(listenerNegative);
        // Registers this dialog as the CSpinnerListener so onCSpinnerActivated can rebind the
        // matching adapter.
        spinDeferBy.listener = this;
        spinReturnToWhom.listener = this;
        spinReason.listener = this;
    }
    /**
     * Writes the choices into the action data before notifying the listener, so the listener sees
     * the filled-in values; the dialog closes whether or not a listener is set.
     */
    View.OnClickListener listenerPositive = new View.OnClickListener() {
        public void onClick(View v) {
            if(listener!=null){
                if(mAdministrationData !=null){
                    updateOnDataSource();
                    listener.medicationAdministrationSelectAllOption(mAdministrationData);
                }
            }
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }
    };
    View.OnClickListener listenerNegative = new View.OnClickListener() {
        public void onClick(View v) {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }
    };

    /**
     * Reads only spinners whose isActivated flag is set; a blank selected value leaves the old
     * field unchanged, and a non-blank one is parsed to int with getIntValue.
     */
    private void updateOnDataSource() {
        if(mAdministrationData ==null){
            return;
        }
        if(spinDeferBy.isActivated) {
            String selectedValue = SpinnerTextValueData.getSelectedValue(spinDeferBy);
            if(CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedValue)==false){
                mAdministrationData.selectedDeferByMinutes = CommonFunctions.getIntValue(selectedValue);
            }
        }
        if(spinReason.isActivated) {
            String selectedValue = SpinnerTextValueData.getSelectedValue(spinReason);
            if(CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedValue)==false){
                mAdministrationData.selectedReasonID = CommonFunctions.getIntValue(selectedValue);
            }
        }
        if(spinReturnToWhom.isActivated) {
            // Unlike the other two spinners, this one resolves its selection through the caregiver
            // list that was used to build its adapter.
            String selectedValue = SpinnerTextValueImageData.getSelectedValue(spinReturnToWhom,mCaregiverTextValueList);
            if(CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedValue)==false){
                mAdministrationData.selectedReturnToWhomID = CommonFunctions.getIntValue(selectedValue);
            }
        }
        // Action text is copied only when the box is non-empty, so an empty box keeps any earlier
        // enteredActionTaken.
        if(CommonFunctions.isEditorNullOrEmpty(edtActionTaken)==false){
            mAdministrationData.enteredActionTaken = CommonFunctions.getEditTextValue(edtActionTaken);
        }
    }
    /**
     * Skips binding once the fragment is detached or while the lookup list is missing; the adapter
     * is given the spinner's current isActivated flag, so each activation change needs a new
     * adapter.
     */
    private void bindDeferBy() {
        if(isAdded()==false){
            return;
        }
        if(mDeferBySpinnerTextValueList==null){
            return;
        }
        SpinnerSimpleTextAdapter spinnerAdapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), mDeferBySpinnerTextValueList, spinDeferBy.isActivated);
        spinDeferBy.setAdapter(spinnerAdapter);

    }
    private void bindReason() {
        if(isAdded()==false){
            return;
        }
        if(mReasonSpinnerTextValueList==null){
            return;
        }
        SpinnerSimpleTextAdapter spinnerAdapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), mReasonSpinnerTextValueList, spinReason.isActivated);
        spinReason.setAdapter(spinnerAdapter);

    }
    /**
     * Same pattern as bindDeferBy, but it uses the image adapter over the caregiver list that the
     * caller passed in.
     */
    private void bindReturnToWhom() {
        if(isAdded()==false){
            return;
        }
        if(mCaregiverTextValueList==null){
            return;
        }
        SpinnerTextImageAdapter spinnerAdapter = new SpinnerTextImageAdapter(getLifecycleActivity(), mCaregiverTextValueList, spinReturnToWhom.isActivated);
        spinReturnToWhom.setAdapter(spinnerAdapter);
    }
    /**
     * Routes by reference identity to the bind method for the spinner that fired; spinners not
     * listed here are ignored.
     */
    @Override
    public void onCSpinnerActivated(final CSpinner spinner) {
        if(spinner == spinDeferBy){
            bindDeferBy();
        }else if(spinner== spinReason){
            bindReason();
        }else if(spinner== spinReturnToWhom){
            bindReturnToWhom();
        }
    }
}
