/*
 * Lists diagnosis items as check boxes whose ticks are written back into the items themselves. The
 * constructor first clears every flag. When not in new-entry mode, it then ticks each item whose
 * DiagnosisID matches one in savedDetails, and getView builds the boxes from those flags.
 */
package com.garvotia.hopes.cura.view.SwallowingAssessment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.garvotia.hopes.cura.model.request.SDMSwallowingAssessment;

import java.util.ArrayList;

/**
 * One check box per diagnosis, diet or medication item, kept in the item's checkedStatus. Outside
 * new-entry mode the items of the assessment shown (matched on DiagnosisID) start ticked.
 */
public class DiagnosisSwallowingAdapter extends BaseAdapter {
    Context mContext;
    /**
     * These are the same objects as in the caller's list, so the caller can read the ticks from
     * that list afterwards. It is never null after construction.
     */
    ArrayList<SDMSwallowingAssessment.DataContractDiagnosisList> arrData;

    public DiagnosisSwallowingAdapter(Context context, boolean isNewEntryMode, ArrayList<SDMSwallowingAssessment.DataContractDiagnosisList> arrData,
                                      ArrayList<SDMSwallowingAssessment.DataContractDiagnosisList> savedDetails) {
        mContext = context;
        this.arrData = arrData != null ? arrData : new ArrayList<SDMSwallowingAssessment.DataContractDiagnosisList>();
        for (SDMSwallowingAssessment.DataContractDiagnosisList item : this.arrData) {
            // Clearing first drops ticks left from an earlier use of the same items, so only
            // savedDetails decides the starting state. For items 1, 2 and 3 and saved items 2 and
            // 3, items 2 and 3 start ticked and item 1 starts clear.
            item.checkedStatus = false;
            // In new-entry mode, or with no saved list, every item starts clear.
            if (!isNewEntryMode && savedDetails != null)
                for (SDMSwallowingAssessment.DataContractDiagnosisList saved : savedDetails)
                    if (saved.DiagnosisID == item.DiagnosisID) item.checkedStatus = true;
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
        final SDMSwallowingAssessment.DataContractDiagnosisList item = arrData.get(position);
        // A fresh check box is made on each call, with its state set before the listener, so
        // drawing a row never writes to an item or to another row's item.
        CheckBox checkBox = new CheckBox(mContext);
        checkBox.setText(item.Description);
        checkBox.setChecked(item.checkedStatus);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.checkedStatus = isChecked;
            }
        });
        return checkBox;
    }
}
