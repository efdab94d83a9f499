/*
 * Shared save handling for petty-cash dialogs. A subclass assigns save and calls the web service
 * with requestCode(). The callbacks here hide progress and re-enable save. When the returned
 * record ID is positive, they also show a toast, reload the open PettyCashListFragment and
 * dismiss.
 */
package com.garvotia.hopes.cura.view.pettyCash;

import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.MobiDialog;

/**
 * A petty-cash dialog that saves with requestCode(): a saved record makes the list reload and
 * closes the dialog; a failed save lets the user try again.
 */
public abstract class PettyCashSaveDialog extends MobiDialog implements JSONWebServiceInterface {
    /**
     * Set by the subclass in onCreateView. Both callbacks call setEnabled on it, so it must be
     * assigned before any save is sent.
     */
    Button save;

    abstract int requestCode();

    @Override
    public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
        // A reply that arrives after the dialog is detached is dropped before it touches views or
        // the activity.
        if (!isAdded()) return;
        hideProgress();
        save.setEnabled(true);
        if (status == null || !status.isSuccess() || requestCode != requestCode()) return;
        ResponseModel.SaveRecordReturnsLong result = new Gson().fromJson(response, ResponseModel.SaveRecordReturnsLong.class);
        // The server's Result is the saved record ID. Zero or below leaves the dialog open with
        // save enabled again, and no message is shown.
        if (result != null && result.Result > 0) {
            AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
            refreshList();
            dismiss();
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        if (!isAdded()) return;
        hideProgress();
        save.setEnabled(true);
        AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Failed to save the data, Please try again.");
    }

    /** Marks the petty cash list for reload and reloads it. */
    private void refreshList() {
        // Only the first PettyCashListFragment found is flagged. Its onResume is called directly
        // so it reloads without waiting for a lifecycle change.
        for (Fragment aFragment : getFragmentManager().getFragments()) {
            if (aFragment instanceof PettyCashListFragment) {
                ((PettyCashListFragment) aFragment).isRefreshRequired = true;
                aFragment.onResume();
                break;
            }
        }
    }
}
