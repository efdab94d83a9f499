/*
 * Backs an editable list of the people consulted for a mental capacity record. getView builds each
 * row from one MentalCapacityRelevantPartiesDC and binds its two text fields to PersonName and
 * ViewsDetail, so typing writes straight into the list the constructor received.
 * getUpdatedDataSource hands that same list back. The delete icon takes the row out of that list
 * and, when the row has a RelevantPartyID, also adds it to deletedList. A caller saving the form
 * reads both lists once editing is over.
 */
package com.garvotia.hopes.cura.view.mentalcapacity;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.request.SDMMentalCapacity;

import java.util.ArrayList;
import java.util.List;

/**
 * The persons consulted: each row's name and views are edited in place; a removed row that was
 * already saved (it has a RelevantPartyID) is kept in the deleted list for the save.
 */
public class MentalCapacityPersonConsultedAdapter extends BaseAdapter {
    Context mContext;
    /**
     * The constructor's list is held as is, so edits and removals made here are seen by anyone
     * holding the same list.
     */
    ArrayList<SDMMentalCapacity.MentalCapacityRelevantPartiesDC> dataList;
    /**
     * Grows only through the delete icon and nothing here clears it, so entries build up for the
     * life of the adapter.
     */
    ArrayList<SDMMentalCapacity.MentalCapacityRelevantPartiesDC> deletedList = new ArrayList<>();

    public MentalCapacityPersonConsultedAdapter(Context context, ArrayList<SDMMentalCapacity.MentalCapacityRelevantPartiesDC> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    public List<SDMMentalCapacity.MentalCapacityRelevantPartiesDC> getUpdatedDataSource() {
        return dataList;
    }

    public ArrayList<SDMMentalCapacity.MentalCapacityRelevantPartiesDC> getDeletedList() {
        return deletedList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is built on every call and convertView is ignored, so each watcher below stays
        // tied to the one dc it was made for and is never carried to another position.
        final SDMMentalCapacity.MentalCapacityRelevantPartiesDC dc = dataList.get(position);
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        EditText edtName = new EditText(mContext);
        edtName.setHint("Name");
        edtName.setText(CommonFunctions.convertToString(dc.PersonName));
        // The text is set before the watcher is added, so filling the field from the model does
        // not write back. After that, each edit copies the whole field text into dc.
        edtName.addTextChangedListener(new MentalCapacitySimpleQuestionAdapter.Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                dc.PersonName = s.toString();
            }
        });
        EditText edtViews = new EditText(mContext);
        edtViews.setHint("Views");
        edtViews.setText(CommonFunctions.convertToString(dc.ViewsDetail));
        edtViews.addTextChangedListener(new MentalCapacitySimpleQuestionAdapter.Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                dc.ViewsDetail = s.toString();
            }
        });
        ImageView imgDelete = new ImageView(mContext);
        imgDelete.setImageResource(android.R.drawable.ic_menu_delete);
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only rows with an ID are remembered for the save. A row without one just drops
                // out of the list.
                if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(dc.RelevantPartyID))
                    deletedList.add(dc);
                dataList.remove(dc);
                // Redraws the list, so the removed row goes and the rows after it move up one
                // position.
                notifyDataSetChanged();
            }
        });
        // With zero widths, weights 1 and 2 give the name one third and the views two thirds of
        // the space left after the delete icon takes its natural size.
        row.addView(edtName, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(edtViews, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
        row.addView(imgDelete);
        return row;
    }
}
