/*
 * Builds a progress bar above a list and sends the history request as soon as the dialog is
 * created, then fills the list from the JSON reply. Both callbacks drop replies that arrive after
 * the fragment has left its activity.
 */
package com.garvotia.cura.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMAuditReview;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.view.MobiDialog;

/**
 * Lists the audit reviews of one resident for one module, newest as the server sends them. A
 * tapped incident report reference goes to mListener, which also hears when the dialog closes.
 */
public class AuditReviewHistoryDialog extends MobiDialog implements JSONWebServiceInterface, AuditReviewHistoryAdapter.IAuditReviewHistoryAdapter {

	public static final String TAG = "AuditReviewHistoryDialog";
	/**
	 * Sent with the request and checked again in onJSONResponse, so only this request's reply
	 * fills the list.
	 */
	private static final int REQUEST_AUDIT_REVIEW_HISTORY = 237;

	public interface IAuditReviewHistoryDialog {
		void AuditReviewHistoryDialog_NavigateToIncidentEntry(int IncidentReportID);
		void AuditReviewHistoryDialog_Dismissed();
	}

	/**
	 * Static, so whichever screen opened the dialog last receives its callbacks.
	 */
	public static IAuditReviewHistoryDialog mListener;

	/**
	 * The resident and module code travel in the arguments bundle, so onCreateDialog can read them
	 * back when the fragment is recreated.
	 */
	public static AuditReviewHistoryDialog newInstance(PatientProfile theResident, String moduleCode) {
		AuditReviewHistoryDialog dialog = new AuditReviewHistoryDialog();
		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", theResident);
		args.putString("ModuleCode", moduleCode);
		dialog.setArguments(args);
		return dialog;
	}

	PatientProfile theResident;
	ListView lvHistory;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
		String moduleCode = getArguments().getString("ModuleCode");

		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		progressbarcontrol = new ProgressBar(getActivity());
		lvHistory = new ListView(getActivity());
		layout.addView(progressbarcontrol);
		layout.addView(lvHistory);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("Audit Review History");
		builder.setView(layout);
		builder.setPositiveButton("Close", null);

		SDMAuditReview.AuditReviewHistory request = new SDMAuditReview.AuditReviewHistory(getActivity());
		request.moduleCode = moduleCode;
		// Without a resident the request still goes out, with an empty reference number; both
		// dates are left empty.
		request.patientReferenceNo = theResident == null ? "" : theResident.getPatientReferenceNo();
		request.startDate = "";
		request.endDate = "";
		// The progress bar stays until onJSONResponse or onJSONError hides it.
		showProgress();
		JSONWebService.doGetAuditReviewHistory(REQUEST_AUDIT_REVIEW_HISTORY, this, request, true);
		return builder.create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (mListener != null) mListener.AuditReviewHistoryDialog_Dismissed();
	}

	@Override
	public void handleIncidentReportClicked(int incidentReportID) {
		// The dialog is closed before the listener navigates, so onDismiss also reports Dismissed
		// to mListener.
		dismiss();
		if (mListener != null) mListener.AuditReviewHistoryDialog_NavigateToIncidentEntry(incidentReportID);
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String response, int requestCode) {
		// Without this check, a reply arriving after removal would touch views with no activity
		// behind them.
		if (!isAdded()) return;
		hideProgress();
		// A failed status or another request code leaves the list empty; only the progress bar is
		// hidden.
		if (requestCode == REQUEST_AUDIT_REVIEW_HISTORY && responseStatus != null && responseStatus.isSuccess()) {
			SDMAuditReview.AuditReviewHistory.ParserGetTemplate template =
					new Gson().fromJson(response, SDMAuditReview.AuditReviewHistory.ParserGetTemplate.class);
			// A reply that parses to null, or has no Result, also leaves the list empty.
			if (template != null && template.Result != null) {
				lvHistory.setAdapter(new AuditReviewHistoryAdapter(getActivity(), template.Result, theResident, getActivity(), this));
			}
		}
	}

	@Override
	public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex) {
		if (!isAdded()) return;
		hideProgress();
		// Network or parse failures are shown to the user; the list stays empty.
		CommonUIFunctions.displayWebServiceErrorMessage(getActivity(), ex);
	}

	@Override
	public void onJSONParse(int requestCode, Response response) {
	}
}
