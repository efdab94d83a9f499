/*
 * Adapts a list of earlier body-map entries into rows that show position, description and nursing
 * care, each with voice, video and delete buttons. The adapter only reports button taps, passing
 * the row's BodyMapItem to its BodyMapSectionListAdapterListener; playing media and removing the
 * entry are left to the listener.
 */
package com.garvotia.hopes.cura.view.bodymap;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.json.response.model.BodyMapItem;

import java.util.ArrayList;

/** The resident's earlier body-map entries; voice and video play, delete removes the entry. */
public class PatientBodyMapHistoryGridViewAdapter extends BaseAdapter {

    /**
     * Receives the row button taps; every callback gets the item of the row that was tapped.
     */
    public interface BodyMapSectionListAdapterListener {
        void onVoiceClick(BodyMapItem item);

        void onVideoClick(BodyMapItem item);

        void onHotSpotDelete(BodyMapItem item);
    }

    final Activity activity;
    final BodyMapSectionListAdapterListener listener;
    /**
     * The list is held, not copied, so changes to it appear after notifyDataSetChanged; it must
     * not be null, because getCount reads its size.
     */
    final ArrayList<BodyMapItem> items;

    public PatientBodyMapHistoryGridViewAdapter(Activity activity, BodyMapSectionListAdapterListener listener, ArrayList<BodyMapItem> items) {
        this.activity = activity;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are the entries' PatientBodyMapID values.
        return items.get(position).getPatientBodyMapID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, so the text, the button visibility and all three listeners are
        // set again on every call to replace the previous item's state.
        View view = convertView != null ? convertView : LayoutInflater.from(activity).inflate(R.layout.item_bodymap_history, parent, false);
        final BodyMapItem item = items.get(position);
        ((TextView) view.findViewById(R.id.txtDescription)).setText(CommonFunctions.convertToString(item.getPosition()) + "\n"
                + CommonFunctions.convertToString(item.getDescription()) + "\n" + CommonFunctions.convertToString(item.getNursingCare()));
        // The voice and video buttons show only when the item has the matching media; the delete
        // button keeps the visibility set in the layout.
        view.findViewById(R.id.btnVoice).setVisibility(item.hasAudio1 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.btnVideo).setVisibility(item.hasVideo1 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.btnVoice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVoiceClick(item);
            }
        });
        view.findViewById(R.id.btnVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVideoClick(item);
            }
        });
        view.findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onHotSpotDelete(item);
            }
        });
        return view;
    }
}
