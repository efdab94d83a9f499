/*
 * Lists the observations of one risk group as check boxes. Observations whose HasRemarks is "Y"
 * also get an editable remarks field under the box. The constructor resets every tick, then
 * outside new-entry mode ticks the observations found in savedIDs and in savedDetails, and copies
 * the saved remarks from the latter. getView builds each row afresh, and both the box and the
 * remarks field write straight back into the item, so the caller reads ticks and text from the
 * list it passed in.
 */
package com.garvotia.hopes.cura.view.SwallowingAssessment;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.request.SDMSwallowingAssessment;

import java.util.ArrayList;

/**
 * One check box per observation of a risk group, kept in checkedStatus, with a remarks field when
 * the observation takes remarks (HasRemarks "Y"). Outside new-entry mode the observations of the
 * assessment shown (matched on ObservationRecordID) start ticked with their saved remarks.
 */
public class ObservationsSwallowingAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<SDMSwallowingAssessment.DataContractObservationsDetails> arrData;

    public ObservationsSwallowingAdapter(Context context, boolean isNewEntryMode, ArrayList<SDMSwallowingAssessment.DataContractObservationsDetails> arrData,
                                         ArrayList<SDMSwallowingAssessment.DataContractObservationsDetails> savedDetails,
                                         ArrayList<SDMSwallowingAssessment.DataContractObservationsDetails> savedIDs) {
        mContext = context;
        this.arrData = arrData != null ? arrData : new ArrayList<SDMSwallowingAssessment.DataContractObservationsDetails>();
        for (SDMSwallowingAssessment.DataContractObservationsDetails item : this.arrData) {
            // Flags are reset for every item, also in new-entry mode, so earlier ticks on shared
            // objects never carry over.
            item.checkedStatus = false;
            // New entries start with nothing ticked and keep whatever remarks the items already
            // hold.
            if (isNewEntryMode) continue;
            // savedIDs only sets ticks; remarks come from savedDetails alone.
            if (savedIDs != null)
                for (SDMSwallowingAssessment.DataContractObservationsDetails saved : savedIDs)
                    if (saved.ObservationRecordID == item.ObservationRecordID) item.checkedStatus = true;
            // This pass runs after the ID pass, so for a match in both lists the remarks come from
            // savedDetails. With savedIDs holding 4 and savedDetails holding 6 with remarks "dry",
            // both 4 and 6 are ticked, and only 6 gets "dry".
            if (savedDetails != null)
                for (SDMSwallowingAssessment.DataContractObservationsDetails saved : savedDetails)
                    if (saved.ObservationRecordID == item.ObservationRecordID) {
                        item.checkedStatus = true;
                        // When several saved entries share an ID, the remarks of the last one
                        // stay.
                        item.ObservationRemarks = saved.ObservationRemarks;
                    }
        }
    }

    @Override
    public int getCount() {
        return arrData.size();
    }

    @Override
    public Object getItem(int position) {
        return arrData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SDMSwallowingAssessment.DataContractObservationsDetails item = arrData.get(position);
        // The vertical row stacks the remarks field under its box.
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.VERTICAL);
        CheckBox checkBox = new CheckBox(mContext);
        checkBox.setText(item.Description);
        checkBox.setChecked(item.checkedStatus);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.checkedStatus = isChecked;
            }
        });
        row.addView(checkBox);
        // Comparing from the literal means a null HasRemarks gives no remarks field rather than an
        // error.
        if ("Y".equals(item.HasRemarks)) {
            EditText remarks = new EditText(mContext);
            remarks.setHint("Remarks");
            // The text is set before the watcher is added, so filling the field does not rewrite
            // the item.
            remarks.setText(CommonFunctions.convertToString(item.ObservationRemarks));
            remarks.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit replaces the stored remarks with the whole current text.
                    item.ObservationRemarks = s.toString();
                }
            });
            row.addView(remarks);
        }
        return row;
    }
}
