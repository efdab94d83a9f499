/*
 * Binds resident-of-the-day history entries to RecyclerView rows, one row per entry in list order.
 * Each row shows the assessment date and the next review date converted for display, a status
 * string taken from the entry, and the display name looked up for NextReviewBy.
 */
package com.garvotia.hopes.cura.view.residentOfTheDay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMResidentOfTheDay;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class MainListRecyclerViewAdapter extends RecyclerView.Adapter<MainListRecyclerViewAdapter.ViewHolder> {

    /**
     * Held as passed rather than copied; getItemCount reads its size, so it must not be null.
     */
    ArrayList<SDMResidentOfTheDay.HistoryList> HistoryList;

    public MainListRecyclerViewAdapter(ArrayList<SDMResidentOfTheDay.HistoryList> HistoryList)
    {
        this.HistoryList=HistoryList;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_resident_of_the_day_list_item, parent, false);
        // ViewHolder looks up the four text views once per row view, so binding only sets their
        // text.
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position)
    {
        // The position indexes straight into HistoryList, so the adapter must be notified whenever
        // that list changes.
        SDMResidentOfTheDay.HistoryList obj=HistoryList.get(position);
        holder.date.setText(CommonUtils.convertServertoClientDateStr(obj.DateOfAssessment));
        holder.status.setText(obj.getStatusString());
        holder.nextReviewBy.setText(MobiApplication.getUserDisplayName(obj.NextReviewBy));
        holder.nextReviewDate.setText(CommonUtils.convertServertoClientDateStr(obj.NextReviewDate));
    }

    @Override
    public int getItemCount()
    {
        return HistoryList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        View mView;

        TextView date,status,nextReviewBy,nextReviewDate;

        public ViewHolder(View view)
        {
            super(view);
            mView = view;
            date = view.findViewById(com.garvotia.hopes.cura.staging.R.id.date);
            status = view.findViewById(com.garvotia.hopes.cura.staging.R.id.status);
            nextReviewBy = view.findViewById(com.garvotia.hopes.cura.staging.R.id.nextReviewBy);
            nextReviewDate = view.findViewById(com.garvotia.hopes.cura.staging.R.id.nextReviewDate);
        }
    }
}
