/*
 * Binds a list of SpecialNote objects to list rows, each showing a "Posted on:" line and the note
 * text, both read from the note's map under the keys SpecialNotesDateTime and SpecialNotes. Rows
 * are recycled by keeping their two TextViews in a ViewHolder stored as the row's tag.
 */
package com.garvotia.hopes.cura.view.notes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.SpecialNote;

import java.util.ArrayList;
import java.util.HashMap;

public class NotesListAdapter extends BaseAdapter {
    private Context mContext = null;
    ArrayList<SpecialNote> listSpecialNotes;

    public NotesListAdapter(Context context, ArrayList<SpecialNote> listSpecialNotes) {
        super();
        this.mContext = context;
        this.listSpecialNotes = listSpecialNotes;
    }

    @Override
    public int getCount() {
        return this.listSpecialNotes.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return this.listSpecialNotes.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The map is raw, so each value is cast on read; the date is cast to String and the note
        // to CharSequence.
        HashMap hmNotes = listSpecialNotes.get(position).getMapSpecialNotes();
        // Only a fresh row inflates the layout and looks up its views; a recycled row reuses the
        // holder saved in its tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_list_notes, null);
            holder = new ViewHolder();
            holder.txtPosted = (TextView) convertView.findViewById(R.id.txtPosted);
            holder.txtNotes = (TextView) convertView.findViewById(R.id.txtNotes);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With a null map both texts are cleared, so a recycled row does not keep the texts of
        // the note it last showed.
        if (hmNotes != null) {
            holder.txtPosted.setText("Posted on: "+(String) hmNotes.get("SpecialNotesDateTime"));
            holder.txtNotes.setText((CharSequence) hmNotes.get("SpecialNotes"));
        } else {
            holder.txtPosted.setText("");
            holder.txtNotes.setText("");
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView txtPosted;
        public TextView txtNotes;
    }
}
