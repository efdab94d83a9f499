/*
 * Builds a plain list dialog from the MUAC_BMI_CATEGORY rows of the local master lookup database,
 * one entry per row's name, with an OK button.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.util.ArrayList;

/**
 * Lists the MUAC BMI categories (master lookup MUAC_BMI_CATEGORY) that a MUAC reading is placed
 * in when the height or weight cannot be taken.
 */
public class MustNutritionalScreeningMUACInfoDialog extends MobiDialog {
    public static final String TAG = "MustNutritionalScreeningMUACInfoDialog";

    public static MustNutritionalScreeningMUACInfoDialog getInstance() {
        return new MustNutritionalScreeningMUACInfoDialog();
    }

    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ArrayList<MasterLookup> categories = new MasterLookupSQLiteHelper(MobiApplication.getAppContext()).getMasterLookupByCode("MUAC_BMI_CATEGORY");
        // A null lookup result gives an empty list rather than failing.
        String[] names = new String[categories == null ? 0 : categories.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = CommonUtils.convertString(categories.get(i).MasterLookupName);
        // The items have no click listener, so they are for reading only; the lookup is read again
        // each time the dialog is created.
        return new AlertDialog.Builder(getLifecycleActivity()).setTitle("MUAC").setItems(names, null)
                .setPositiveButton("OK", null).create();
    }
}
