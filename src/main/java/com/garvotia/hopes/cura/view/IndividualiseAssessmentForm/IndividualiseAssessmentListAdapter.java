/*
 * Adapts a list of individualised assessment records to ListView rows. Each row shows the
 * assessment date, the PCP-updated text, the next review date and the display name of the next
 * reviewer. Inflated rows are reused through a ViewHolder kept in the view tag.
 */
package com.garvotia.hopes.cura.view.IndividualiseAssessmentForm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMIndividualizeAssessment;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.DetailedAssessmentFragment;

import java.util.ArrayList;

public class IndividualiseAssessmentListAdapter extends BaseAdapter {
    public LayoutInflater layoutInflater;
    public Context mContext;
    /**
     * Kept as the reference the caller passed in, with no copy made. The list fragment passes its
     * ListData here, so row positions match that list.
     */
    public ArrayList<SDMIndividualizeAssessment.DataContractListDetails> list;

    public IndividualiseAssessmentListAdapter(Context c, ArrayList<SDMIndividualizeAssessment.DataContractListDetails> list) {
        layoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = c;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Assumes the list is not null. The list fragment only creates this adapter after it has
        // checked ListData for null.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, not a record id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;

        // A new holder is made only when a row is first inflated. A recycled convertView brings
        // its holder back through getTag, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.layout_individualise_list_item, parent, false);
            vh = new ViewHolder();

            vh.txtDateOfAssessment = (TextView) convertView.findViewById(R.id.txtDateOfAssessment);
            vh.txtPCPUpdate = (TextView) convertView.findViewById(R.id.txtPCPUpdated);
            vh.txtNextReviewDate = (TextView) convertView.findViewById(R.id.txtNextReviewDate);
            vh.txtNextReviewBy = (TextView) convertView.findViewById(R.id.txtNextReviewBy);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        SDMIndividualizeAssessment.DataContractListDetails model = list.get(position);

        // Server date strings are converted for display. The assessment date uses the date-time
        // form and the next review date uses the date-only form.
        vh.txtDateOfAssessment.setText(CommonUtils.convertServerDateTimeStringToClientString(model.DateOfAssessment));
        vh.txtPCPUpdate.setText(model.PCPUpdated);
        vh.txtNextReviewDate.setText(CommonUtils.convertServerDateTimeStringToClientDateString(model.NextReviewDate));
        // NextReviewBy is turned into a display name through DetailedAssessmentFragment rather
        // than shown raw.
        vh.txtNextReviewBy.setText(DetailedAssessmentFragment.getUserDisplayName(model.NextReviewBy));

        return convertView;
    }

    /**
     * Holds the four TextViews found for a row so that rebinding skips the lookups.
     */
    class ViewHolder {
        TextView txtDateOfAssessment, txtPCPUpdate, txtNextReviewDate, txtNextReviewBy;
    }
}
