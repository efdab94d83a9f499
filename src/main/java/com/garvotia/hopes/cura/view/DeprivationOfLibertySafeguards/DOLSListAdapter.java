/*
 * Shows a list of DOLS assessment entries as rows, each with an authorisation date, a next review
 * date and a next-review-by value. getView inflates layout_dols_list_item only when there is no
 * recycled row. It then keeps the row's three TextViews in a ViewHolder stored as the row's tag,
 * so reused rows skip the findViewById lookups. The two dates are reformatted with CommonUtils
 * before display, and the reviewer text is shown as received.
 */
package com.garvotia.hopes.cura.view.DeprivationOfLibertySafeguards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMDeprivationOfLibertySafeguards;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class DOLSListAdapter extends BaseAdapter{
    private LayoutInflater layoutInflater;

    /**
     * Held by reference as passed in, so changes the caller makes to the list show up on the next
     * getCount or getView.
     */
    ArrayList<SDMDeprivationOfLibertySafeguards.SDMDOLSAssessmentList> dataList;

    public DOLSListAdapter(Context context, ArrayList<SDMDeprivationOfLibertySafeguards.SDMDOLSAssessmentList> tabsWeightAssessment) {
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = tabsWeightAssessment;
    }
    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView shows nothing instead of failing on
        // size().
        if(dataList == null){
            return 0;
        }
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id, so ids are stable only while the list order is
        // unchanged.
        return i;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;

        // A null view means no recycled row is available, so the layout is inflated and the holder
        // built once for that row.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.layout_dols_list_item,
                    viewGroup, false);
            holder = new ViewHolder();
            holder.txtAssessmentDate = (TextView)view.findViewById(R.id.txtAssessmentDate);
            holder.txtNextReviewDate = (TextView)view.findViewById(R.id.txtNextReviewDate);
            holder.txtNextReviewBy = (TextView)view.findViewById(R.id.txtNextReviewBy);

            view.setTag(holder);
        } else {
            // Recycled rows always come from this adapter, so their tag is the ViewHolder set when
            // they were first inflated.
            holder = (ViewHolder) view.getTag();
        }

        SDMDeprivationOfLibertySafeguards.SDMDOLSAssessmentList item = (SDMDeprivationOfLibertySafeguards.SDMDOLSAssessmentList) getItem(i);
        // The assessment-date field shows the item's AuthorisationDate, converted from the server
        // date-time format to the client format.
        holder.txtAssessmentDate.setText(CommonUtils.convertServerDateTimeStringToClientString(item.AuthorisationDate));
        holder.txtNextReviewDate.setText(CommonUtils.convertServerDateTimeStringToClientString(item.NextReviewDate));
        holder.txtNextReviewBy.setText(item.NextReviewBy);
        return view;
    }


    private class ViewHolder {

        public TextView txtAssessmentDate;
        public TextView txtToalScore;
        public TextView txtNextReviewDate;
        public TextView txtNextReviewBy;


    }
}
