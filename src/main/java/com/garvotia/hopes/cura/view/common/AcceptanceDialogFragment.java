package com.garvotia.hopes.cura.view.common;

import androidx.fragment.app.DialogFragment;

/**
 * Holds the answer interface of an acceptance question: the action it was asked for, and whether
 * its acceptance box was ticked.
 */
public class AcceptanceDialogFragment extends DialogFragment {

    public interface AcceptanceDialogListener {
        public void onPositiveAction(String action, boolean isChecked);
    }
}
