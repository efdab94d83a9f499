/*
 * Turns own-medicine assessment history entries into read-only rows showing the assessment date,
 * next review date, observation and resident level. The two dates pass through a server-to-client
 * date conversion, and the text fields go through convertToString. The list fragment creates this
 * adapter only when it has at least one entry.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class OwnMedicineListAdapter extends BaseAdapter {
    private Context mContext = null;
    private ArrayList<SDMAssessmentContainer.OwnMedicationHistory> arlItem;
    MobiFragment mFragment;
    public OwnMedicineListAdapter(Context c, MobiFragment fragment, ArrayList<SDMAssessmentContainer.OwnMedicationHistory> arrData) {

        mContext = c;
        // The list is the same one the fragment holds, so a clicked position maps back to the same
        // history entry there.
        arlItem = arrData;
    }

    public int getCount() {
        // Requires a non-null list; the fragment's binData sets a null adapter instead of building
        // one over a null or empty list.
        return arlItem.size();
    }

    public Object getItem(int position) {
        return arlItem.get(position);
    }

    public long getItemId(int position) {
        // The position serves as the row ID, so IDs carry no meaning beyond order in the list.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row rather than reusing convertView.
        View itemView = View.inflate(mContext, R.layout.item_list_assessment_selfmedicine, null);

        final ViewHolder viewHolder = new ViewHolder();

        viewHolder.txtAssessmentDate = (TextView) itemView.findViewById(R.id.txtAssessmentDate);
        viewHolder.txtNextReviewDate = (TextView) itemView.findViewById(R.id.txtNextReviewDate);
        viewHolder.txtObservation = (TextView) itemView.findViewById(R.id.txtObservation);
        viewHolder.txtResidentLevel = (TextView) itemView.findViewById(R.id.txtResidentLevel);

        final SDMAssessmentContainer.OwnMedicationHistory myDataitem = (SDMAssessmentContainer.OwnMedicationHistory) arlItem.get(position);

        String txtAssessmentDate, txtNextReviewDate, txtObservation, txtResidentLevel;
        // Both dates arrive as server date-time strings and are shown as client date strings.
        txtAssessmentDate = CommonUtils.convertServerDateTimeStringToClientDateString(myDataitem.DateAssessment);
        txtNextReviewDate = CommonUtils.convertServerDateTimeStringToClientDateString(myDataitem.NextReviewDate);
        txtObservation = CommonFunctions.convertToString(myDataitem.Observation);
        txtResidentLevel = CommonFunctions.convertToString(myDataitem.ResidentLevel);

        viewHolder.txtAssessmentDate.setText(txtAssessmentDate);
        viewHolder.txtNextReviewDate.setText(txtNextReviewDate);
        viewHolder.txtObservation.setText(txtObservation);
        viewHolder.txtResidentLevel.setText(txtResidentLevel);

        return itemView;
    }

    public class ViewHolder {
        public TextView txtAssessmentDate, txtNextReviewDate, txtObservation, txtResidentLevel;;
    }
}
