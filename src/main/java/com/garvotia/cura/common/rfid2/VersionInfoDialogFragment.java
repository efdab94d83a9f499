/*
 * Builds and returns an empty AlertDialog (no title, message or buttons) on the activity from
 * getLifecycleActivity(), as this dialog fragment's dialog.
 */
package com.garvotia.cura.common.rfid2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.garvotia.hopes.cura.view.MobiDialog;
import androidx.fragment.app.FragmentActivity;

public class VersionInfoDialogFragment extends MobiDialog{
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        FragmentActivity parentActivity = getLifecycleActivity();
    	AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);

        return builder
                .create();
    }
	
    
}
