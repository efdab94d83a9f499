/*
 * Renders each medicine as a check box labelled with its name and route, and records which
 * positions are checked. The two public getters split the checked positions by the blister-pack
 * flag and map them to PatientMedicationID values, in the order the boxes were checked. The stored
 * positions stay meaningful only while the medicines list keeps its order and size.
 */
package com.garvotia.hopes.cura.view.medication;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineItem;

import java.util.ArrayList;

/**
 * The medicines waiting for their first review, each with a check box. Blister-pack medicines
 * are returned apart from the others.
 */
public class MedicationReviewAdapter extends BaseAdapter {
    final ArrayList<ConsumptionMedicineItem> medicines;
    final Context context;
    /**
     * Holds the positions of checked rows, each at most once.
     */
    final ArrayList<Integer> checked = new ArrayList<>();

    public MedicationReviewAdapter(ArrayList<ConsumptionMedicineItem> medicines, Context context) {
        // A null list is replaced by an empty one, so the count is zero rather than failing.
        this.medicines = medicines == null ? new ArrayList<ConsumptionMedicineItem>() : medicines;
        this.context = context;
    }

    @Override
    public int getCount() {
        return medicines.size();
    }

    @Override
    public Object getItem(int position) {
        return medicines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled check box is reused; any other view is replaced by a new box.
        CheckBox box = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(context);
        ConsumptionMedicineItem item = medicines.get(position);
        // The old listener is detached first so that setChecked below, on a recycled box, does not
        // record or clear the position that box showed before.
        box.setOnCheckedChangeListener(null);
        box.setText(CommonFunctions.convertToString(item.getMedicineName()) + "  " + CommonFunctions.convertToString(item.getRouteName()));
        box.setChecked(checked.contains(position));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!checked.contains(position)) checked.add(position);
                } else {
                    // Integer.valueOf makes this remove by value; remove(int) would drop the entry
                    // at that index instead.
                    checked.remove(Integer.valueOf(position));
                }
            }
        });
        return box;
    }

    private ArrayList<Integer> getSelected(boolean blisterPack) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (int position : checked) {
            ConsumptionMedicineItem item = medicines.get(position);
            // For example, if positions 3 then 1 are checked and only row 3 is a blister pack, the
            // plain getter gives [id of row 1] and the blister getter gives [id of row 3].
            if (CommonFunctions.isTrue(item.IsBlisterPackMedication) == blisterPack) ids.add(item.PatientMedicationID);
        }
        return ids;
    }

    public ArrayList<Integer> getSelectedMedications() {
        return getSelected(false);
    }

    public ArrayList<Integer> getSelectedBlisterBackMedications() {
        return getSelected(true);
    }
}
