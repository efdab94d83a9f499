package com.garvotia.hopes.cura.view;

import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's dialogs. A dialog with a progress bar assigns it to progressbarcontrol;
 * showProgress and hideProgress then show and hide it.
 */
public class MobiDialog extends DialogFragment {

    /**
     * Lets the screen that opened a dialog hear that the dialog changed something.
     */
    public interface IDialogFragment {
        void DialogHasUpdates(String key, int updateCode);

        void DialogHasUpdates(int updateCode);
    }

    protected ProgressBar progressbarcontrol;

    /** Set by a dialog once it has saved something its opener should reload. */
    public boolean DialogHasUpdates;

    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    public void showProgress() {
        if (progressbarcontrol != null)
            progressbarcontrol.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        if (progressbarcontrol != null)
            progressbarcontrol.setVisibility(View.GONE);
    }
}
