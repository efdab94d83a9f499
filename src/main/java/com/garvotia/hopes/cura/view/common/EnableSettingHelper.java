/*
 * Keeps one activity and shows it a non-cancelable dialog about GPS. The Settings button opens the
 * system location-source settings screen, and Cancel only closes the dialog.
 */
package com.garvotia.hopes.cura.view.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Asks the user to switch on a device setting the screen needs, and opens that setting's page.
 */
public class EnableSettingHelper {

    private final Activity mActivity;

    public EnableSettingHelper(Activity activity) {
        mActivity = activity;
    }

    public void displayEnableGPS() {
        // A missing or finishing activity has no usable window to attach a dialog to.
        if (mActivity == null || mActivity.isFinishing()) return;
        new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle("Location")
                .setMessage("GPS is switched off. Please enable it to record the location.")
                .setCancelable(false)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This only opens the settings page, and the app is not told whether GPS
                        // was switched on. Callers must check the location state again themselves.
                        mActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
