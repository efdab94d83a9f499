/*
 * Edits the list of different options considered, one row per option with three text boxes and a
 * delete icon. Typed text goes straight into each item; a delete removes the item from the shared
 * list and, if the item carries a saved id, remembers it so the caller can send the deletion.
 * getUpdatedDataSource and getDeletedList together give what is to be saved.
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
 * The different options considered: each row's option, best interest and reason are edited in
 * place; a removed row that was already saved (it has a RiskAssesmentDetailID) is kept in the
 * deleted list for the save.
 */
public class MentalCapacityDifferentOptionsAdapter extends BaseAdapter {
    Context mContext;
    /**
     * Held by reference, so removals here also shrink the caller's list.
     */
    ArrayList<SDMMentalCapacity.MentalCapacityDifferentOptionsConsideredDC> dataList;
    /**
     * Starts empty for each adapter and only grows; removing the same saved row twice is not
     * possible since it leaves dataList on the first delete.
     */
    ArrayList<SDMMentalCapacity.MentalCapacityDifferentOptionsConsideredDC> deletedList = new ArrayList<>();

    public MentalCapacityDifferentOptionsAdapter(Context context, ArrayList<SDMMentalCapacity.MentalCapacityDifferentOptionsConsideredDC> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    public List<SDMMentalCapacity.MentalCapacityDifferentOptionsConsideredDC> getUpdatedDataSource() {
        return dataList;
    }

    public ArrayList<SDMMentalCapacity.MentalCapacityDifferentOptionsConsideredDC> getDeletedList() {
        return deletedList;
    }

    @Override
    public int getCount() {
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
        // A new row is built per call, so listeners belong to that row alone.
        final SDMMentalCapacity.MentalCapacityDifferentOptionsConsideredDC dc = dataList.get(position);
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        EditText edtOption = new EditText(mContext);
        edtOption.setHint("Option");
        edtOption.setText(CommonFunctions.convertToString(dc.DifferentOptionDetail));
        edtOption.addTextChangedListener(new MentalCapacitySimpleQuestionAdapter.Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher stores the box's whole text into its field after every change.
                dc.DifferentOptionDetail = s.toString();
            }
        });
        EditText edtBestInterest = new EditText(mContext);
        edtBestInterest.setHint("Best interest");
        edtBestInterest.setText(CommonFunctions.convertToString(dc.BestInterestDetail));
        edtBestInterest.addTextChangedListener(new MentalCapacitySimpleQuestionAdapter.Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                dc.BestInterestDetail = s.toString();
            }
        });
        EditText edtReason = new EditText(mContext);
        edtReason.setHint("Reason");
        edtReason.setText(CommonFunctions.convertToString(dc.ReasonDetail));
        edtReason.addTextChangedListener(new MentalCapacitySimpleQuestionAdapter.Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                dc.ReasonDetail = s.toString();
            }
        });
        ImageView imgDelete = new ImageView(mContext);
        imgDelete.setImageResource(android.R.drawable.ic_menu_delete);
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows never saved have a blank id and are simply dropped; only saved rows need to
                // be reported as deleted.
                if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(dc.RiskAssesmentDetailID))
                    deletedList.add(dc);
                // Removal is by object, not by position, so it holds after other rows have been
                // removed.
                dataList.remove(dc);
                notifyDataSetChanged();
            }
        });
        // Zero width with weight 1 gives the three boxes equal shares of the space left after the
        // delete icon.
        row.addView(edtOption, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(edtBestInterest, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(edtReason, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(imgDelete);
        return row;
    }
}
