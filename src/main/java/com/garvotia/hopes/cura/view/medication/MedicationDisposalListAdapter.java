/*
 * Feeds disposal candidate rows into the list and gives each row a spinner of disposal types. The
 * types are read once, in the constructor, from the local master lookup under the DisposeType key.
 * Each spinner gets its own shallow copy of that list, and the fragment reads the same master list
 * to map a selection back to an id. getView inflates or reuses a row, fills it from the item at
 * that position, and registers this adapter as the spinner listener so an activated spinner gets
 * rebound.
 */
package com.garvotia.hopes.cura.view.medication;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.RequestMedicationDisposal;

import java.util.ArrayList;
import java.util.List;

public class MedicationDisposalListAdapter extends BaseAdapter implements CSpinner.CSpinnerListener {
    Context mContext;
    /**
     * The constructor replaces this initial list with the caller's list, so a null argument makes
     * getCount fail.
     */
    private ArrayList<RequestMedicationDisposal.ParserHelperGet> lstData = new ArrayList<>();
    private LayoutInflater inflater = null;
    /**
     * Stays null until the constructor builds it. The fragment reads it through
     * getDisposalTypeMasterData.
     */
    private ArrayList<SpinnerTextValueData> lstDisposalTypeMaster = null;

    public MedicationDisposalListAdapter(Context context, ArrayList<RequestMedicationDisposal.ParserHelperGet> arrData) {
        this.mContext = context;
        this.lstData = arrData;

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        bindDisposalTypeMasterData();
    }

    /**
     * Each lookup row becomes a text/value pair whose value is the id as a string. An empty lookup
     * gives spinners with no entries.
     */
    void bindDisposalTypeMasterData() {
        lstDisposalTypeMaster = new ArrayList<SpinnerTextValueData>();

        MasterLookupSQLiteHelper dbHelper = new MasterLookupSQLiteHelper(mContext);
        List<MasterLookup> lst = dbHelper.getMedicineMasterLookUp("DisposeType");
        for (MasterLookup item : lst) {
            SpinnerTextValueData objTemp = new SpinnerTextValueData();
            objTemp.text = item.getMasterLookupName();
            objTemp.value = CommonFunctions.convertToString(item.getMasterLookupID());
            lstDisposalTypeMaster.add(objTemp);
        }
    }

    public ArrayList<SpinnerTextValueData> getDisposalTypeMasterData() {
        return lstDisposalTypeMaster;
    }

    void bindDisposalTypeToControl(CSpinner spinDisposal) {
        if (lstDisposalTypeMaster != null) {

            // The clone gives each spinner its own list object sharing the same entries, so one
            // spinner's adapter cannot change the master list's contents.
            ArrayList<SpinnerTextValueData> arryDisposalType = (ArrayList<SpinnerTextValueData>) lstDisposalTypeMaster
                    .clone();
            SpinnerSimpleTextAdapter spinnerAdapter = new SpinnerSimpleTextAdapter(
                    mContext, arryDisposalType, spinDisposal.isActivated);
            spinDisposal.setAdapter(spinnerAdapter);
        }
    }

    @Override
    public int getCount() {
        return lstData.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        // A recycled row view is reused as is. Only a fresh row is inflated.
        if (convertView == null) {
            itemView = inflater.inflate(R.layout.item_list_medication_disposal,
                    parent, false);
        }
        // The ViewHolder fields are static and point only at the row currently being bound. They
        // are reassigned on every call before use and must not be read after getView returns.
        ViewHolder.lblMedication = (TextView) itemView.findViewById(R.id.lblMedication);
        ViewHolder.lblLotNo = (TextView) itemView.findViewById(R.id.lblLotNo);
        ViewHolder.hdMedicationID = (TextView) itemView.findViewById(R.id.hdMedicationID);
        ViewHolder.hdMedicationConsumptionID = (TextView) itemView.findViewById(R.id.hdMedicationConsumptionID);
        ViewHolder.lblDateTime = (TextView) itemView.findViewById(R.id.lblDateTime);
        ViewHolder.lblResident = (TextView) itemView.findViewById(R.id.lblResident);
        ViewHolder.lblPrescribedDosage = (TextView) itemView.findViewById(R.id.lblPrescribedDosage);
        ViewHolder.lblDisposed = (TextView) itemView.findViewById(R.id.lblDisposed);
        ViewHolder.spinDisposalType = (CSpinner) itemView.findViewById(R.id.spinDisposalType);
        ViewHolder.chkEnable = (CheckBox) itemView.findViewById(R.id.chkEnable);
        // A row whose spinner is already activated keeps its adapter and its selection only while
        // it still shows the same item. A row reused for another item goes back to the prompt.
        // Inactive spinners are bound here.
        if (itemView.getTag(R.id.spinDisposalType) != lstData.get(position)) {
            // The check compares by reference. A view that showed item A and is now bound to item
            // B fails it and has its spinner reset.
            ViewHolder.spinDisposalType.isActivated = false;
        }
        if (!ViewHolder.spinDisposalType.isActivated) {
            bindDisposalTypeToControl(ViewHolder.spinDisposalType);
        }
        // The tag, keyed by the spinner's id, remembers which item this row view last showed, for
        // the check above on the next bind.
        itemView.setTag(R.id.spinDisposalType, lstData.get(position));

        RequestMedicationDisposal.ParserHelperGet objTemp = lstData.get(position);

        ViewHolder.lblMedication.setText(CommonFunctions.convertToString(objTemp.MedicationName));
        ViewHolder.lblLotNo.setText(CommonFunctions.convertToString(objTemp.MedicationLotNo));
        ViewHolder.hdMedicationConsumptionID.setText(CommonFunctions.convertToString(objTemp.MedicationConsumptionID));
        ViewHolder.lblDateTime.setText(CommonFunctions.convertToString(objTemp.MedicationTime));
        ViewHolder.lblResident.setText(CommonFunctions.convertToString(objTemp.MedicationForResident));
        ViewHolder.lblPrescribedDosage.setText(CommonFunctions.convertToString(objTemp.MedicationPrescribedDosage));
        ViewHolder.lblDisposed.setText(CommonFunctions.convertToString(objTemp.DisposableDetail));
        CommonUIFunctions.setCheckBoxStatus(ViewHolder.chkEnable, objTemp.EnableState);
        // Set on every bind, because a recycled view's spinner needs this adapter as its listener.
        ViewHolder.spinDisposalType.listener = this;
        return itemView;
    }

    /**
     * A single set of static fields shared by all rows, filled afresh in each getView call.
     */
    public static class ViewHolder {
        public static TextView lblMedication;
        public static TextView lblLotNo;
        public static TextView hdMedicationID;
        public static TextView hdMedicationConsumptionID;

        public static TextView lblDateTime;
        public static TextView lblResident;
        public static TextView lblPrescribedDosage;
        public static TextView lblDisposed;
        public static CSpinner spinDisposalType;
        public static CheckBox chkEnable;
    }

    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        bindDisposalTypeToControl(spinner);
    }
}
