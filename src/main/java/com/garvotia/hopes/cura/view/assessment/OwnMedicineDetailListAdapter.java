/*
 * Binds a list of self-medicine detail entries to rows that either display an existing medicine or
 * offer inputs for a new one. Each row's delete and save icons pass the row's ID, or the typed
 * text, to an IOwnMedicineDetailListener. The listener, not the adapter, acts on those requests,
 * so the list changes only when the host replaces it.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;

import java.util.ArrayList;

public class OwnMedicineDetailListAdapter extends BaseAdapter {
    private Context mContext = null;
    private ArrayList<SDMAssessmentContainer.DataContractSelfMedicineDetail> arlItem;
    IOwnMedicineDetailListener _listener;

    public OwnMedicineDetailListAdapter(Context c, ArrayList<SDMAssessmentContainer.DataContractSelfMedicineDetail> arrData, IOwnMedicineDetailListener listener) {

        mContext = c;
        arlItem = arrData;
        _listener = listener;
    }

    public int getCount() {
        return arlItem.size();
    }

    public Object getItem(int position) {
        return arlItem.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so the ViewHolder only
        // groups this row's view lookups and is not stored on the view.
        View itemView = View.inflate(mContext, R.layout.item_list_assessment_selfmedicine_detail, null);

        final ViewHolder viewHolder = new ViewHolder();

        viewHolder.lltHeader = (LinearLayout) itemView.findViewById(R.id.lltHeader);

        viewHolder.txtMedicine = (TextView) itemView.findViewById(R.id.txtMedicine);
        viewHolder.txtAdministeredBy = (TextView) itemView.findViewById(R.id.txtAdministeredBy);
        viewHolder.edtMedicine = (EditText) itemView.findViewById(R.id.edtMedicine);
        viewHolder.edtAdministeredBy = (EditText) itemView.findViewById(R.id.edtAdministeredBy);
        viewHolder.ivDelete = (ImageView) itemView.findViewById(R.id.ivDelete);
        viewHolder.ivSaveMedicine = (ImageView) itemView.findViewById(R.id.ivSaveMedicine);

        viewHolder.lltView = (LinearLayout) itemView.findViewById(R.id.lltView);
        viewHolder.lltNew = (LinearLayout) itemView.findViewById(R.id.lltNew);

        final SDMAssessmentContainer.DataContractSelfMedicineDetail myDataitem = arlItem.get(position);

        String txtMedicineName, txtAdministeredBy;
        txtMedicineName = CommonFunctions.convertToString(myDataitem.MedicineDescription);
        txtAdministeredBy = CommonFunctions.convertToString(myDataitem.AdministeredBy);

        viewHolder.txtMedicine.setText(txtMedicineName);
        viewHolder.txtAdministeredBy.setText(txtAdministeredBy);

        // Visibility is reset first and then set for position 0, so the column header appears
        // once, above the first row only.
        viewHolder.lltHeader.setVisibility(View.GONE);
        if(position == 0) {
            viewHolder.lltHeader.setVisibility(View.VISIBLE);
        }

        // Exactly one section is shown per row: entries flagged IsEmptyRow get the input section,
        // and all others get the read-only section.
        viewHolder.lltView.setVisibility(View.GONE);
        viewHolder.lltNew.setVisibility(View.GONE);
        if(myDataitem.IsEmptyRow) {
            viewHolder.lltNew.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.lltView.setVisibility(View.VISIBLE);
        }

        viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // myDataitem is captured as final per row, so each delete icon reports the
                // ClientMedicineID of its own entry.
                _listener.deleteOwnMedicine(myDataitem.ClientMedicineID);
            }
        });

        viewHolder.ivSaveMedicine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String medicineName, administeredBy;
                // The two fields are read when the icon is clicked, not when the row is bound, so
                // the listener gets whatever the user has typed by then.
                medicineName = CommonFunctions.getEditTextValue(viewHolder.edtMedicine);
                administeredBy = CommonFunctions.getEditTextValue(viewHolder.edtAdministeredBy);
                _listener.addOwnMedicine(medicineName, administeredBy);
            }
        });

        return itemView;
    }

    /**
     * Implemented by the host to perform deletes by client medicine ID and adds from the typed
     * name and administrator text.
     */
    public interface IOwnMedicineDetailListener {
        void deleteOwnMedicine(String lClientMedicineId);
        void addOwnMedicine(String medicineName, String administeredBy);
    }

    public class ViewHolder {
        public LinearLayout lltHeader;
        public EditText edtMedicine, edtAdministeredBy;
        public ImageView ivDelete, ivSaveMedicine;
        public TextView txtMedicine,txtAdministeredBy;
        LinearLayout lltNew,lltView;
    }
}
