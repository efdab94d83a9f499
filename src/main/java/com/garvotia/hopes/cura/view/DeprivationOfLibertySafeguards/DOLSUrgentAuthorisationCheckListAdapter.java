/*
 * Turns the check-list items into one check box each, and each item's checkedStatus is the single
 * place its ticked state lives. The constructor sets the starting state, and getView shows it and
 * writes each toggle back to the item, so the caller reads the result from the list it passed in.
 */
package com.garvotia.hopes.cura.view.DeprivationOfLibertySafeguards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.request.SDMDeprivationOfLibertySafeguards;

import java.util.ArrayList;

/**
 * The urgent authorisation check list: one check box per item, stored in the item's
 * checkedStatus. Items whose ID is among the selected options start ticked, the others unticked.
 */
public class DOLSUrgentAuthorisationCheckListAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<SDMDeprivationOfLibertySafeguards.SDMCheckListDC> arrData;

    /**
     * Both lists must be non-null, as each is iterated directly. Every item is reset to unticked
     * first, so an earlier state does not carry over. An item becomes ticked when its CheckListID,
     * read as an int, equals any option's UrgentOtherisationID; for example, a CheckListID of 4
     * matches an option with ID 4.
     */
    public DOLSUrgentAuthorisationCheckListAdapter(Context context, ArrayList<SDMDeprivationOfLibertySafeguards.SDMCheckListDC> arrData,
                                                   ArrayList<SDMDeprivationOfLibertySafeguards.SDMUrgentAuthorisationOptions> selected) {
        mContext = context;
        this.arrData = arrData;
        for (SDMDeprivationOfLibertySafeguards.SDMCheckListDC item : arrData) {
            item.checkedStatus = false;
            for (SDMDeprivationOfLibertySafeguards.SDMUrgentAuthorisationOptions option : selected)
                if (CommonFunctions.getIntValue(item.CheckListID) == option.UrgentOtherisationID)
                    item.checkedStatus = true;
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
        final SDMDeprivationOfLibertySafeguards.SDMCheckListDC item = arrData.get(position);
        // A new box is made for every position and convertView is ignored. The state is set before
        // the listener is attached, so showing it does not write back.
        CheckBox checkBox = new CheckBox(mContext);
        checkBox.setText(item.CheckListName);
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
