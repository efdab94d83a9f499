/*
 * Binds each history entry to a one-line row. The row is built from the entry's report time, the
 * name of the feed option whose ID equals its ApplicationMethodID, and its amount in ml. The
 * option lists and the history are held as passed in.
 */
package com.garvotia.hopes.cura.view.tubeFeeding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.request.SDMTubeFeeding;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

/**
 * Rows of the tube feeding history (time, feed and amount); a tap on a row is handled by the
 * list's ItemClickSupport.
 */
public class ListRecyclerViewAdapter extends RecyclerView.Adapter<ListRecyclerViewAdapter.ViewHolder> {
    ArrayList<SDMTubeFeeding.Options> FeedOptions;
    ArrayList<SDMTubeFeeding.Options> AspirationOptions;
    ArrayList<SDMTubeFeeding.HistoryList> History;

    public ListRecyclerViewAdapter(ArrayList<SDMTubeFeeding.Options> FeedOptions, ArrayList<SDMTubeFeeding.Options> AspirationOptions, ArrayList<SDMTubeFeeding.HistoryList> History) {
        this.FeedOptions = FeedOptions;
        this.AspirationOptions = AspirationOptions;
        this.History = History;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SDMTubeFeeding.HistoryList item = History.get(position);
        String feed = "";
        // Linear scan over the feed options. A null list or no match leaves the name empty, and if
        // several options share the ID the last one wins.
        for (int i = 0; FeedOptions != null && i < FeedOptions.size(); i++) {
            if (FeedOptions.get(i).MasterLookupID == item.ApplicationMethodID) feed = FeedOptions.get(i).MasterLookupName;
        }
        // The amount goes through getIntValue before the ml unit, and the converted report time
        // comes first on the row.
        holder.text.setText(CommonUtils.convertServerDateTimeStringToClientString(item.ReportDateTime) + " " + feed + " "
                + CommonFunctions.getIntValue(item.IntakeOutputAmount) + " ml");
    }

    @Override
    public int getItemCount() {
        return History.size();
    }

    /**
     * Holds the single text1 view of simple_list_item_1, looked up once per row view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        public ViewHolder(View view) {
            super(view);
            text = view.findViewById(android.R.id.text1);
        }
    }
}
