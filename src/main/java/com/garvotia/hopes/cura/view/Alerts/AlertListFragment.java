/*
 * Keeps one growing list of alerts filled by paged server requests. onCreateView wires the views
 * and asks for page 1, and the scroll listener asks for the page after currentPage. onJSONResponse
 * then merges each answer by its request code before bindList shows it. The fields alerts,
 * currentPage, lastRequestedPage and isLoading are shared by the request and response sides, so a
 * request must set lastRequestedPage before its answer arrives. A saved acknowledgement forces a
 * reload from page 1, which clears the list before refilling it.
 */
package com.garvotia.hopes.cura.view.Alerts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMAlerts;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The alerts of one resident, or of every resident when none is given, a page at a time (the
 * next page loads when the list is scrolled to its end). A tapped alert opens its module through
 * the activity (IAlertsNavigation); checked alerts can be acknowledged.
 */
public class AlertListFragment extends MobiFragment implements JSONWebServiceInterface {

	public static final String TAG = "AlertListFragment";

	/**
	 * Request codes passed to JSONWebService and matched in onJSONResponse, to tell an alerts page
	 * from an acknowledgement save.
	 */
	private static final int REQUEST_GET_ALERTS = 701;
	private static final int REQUEST_SAVE_ACK = 702;

	PatientProfile theResident;
	ListView lvAlerts;
	TextView txtMessage;
	Button btnAcknowledge;
	ArrayList<SDMAlerts.DataContractAlertList> alerts = new ArrayList<SDMAlerts.DataContractAlertList>();
	AlertListResidentAdapter adapter;
	/**
	 * currentPage is the highest page whose answer brought rows; lastRequestedPage is the page
	 * last asked for, and the response reads it to choose between replacing and appending.
	 */
	int currentPage = 1;
	int lastRequestedPage = 1;
	/**
	 * True from a request until its answer or error, so the scroll listener does not start a
	 * second page request meanwhile.
	 */
	boolean isLoading = false;

	public AlertListFragment() {
	}

	public AlertListFragment(PatientProfile theResident) {
		this.theResident = theResident;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_alert_list, container, false);
		lvAlerts = (ListView) v.findViewById(R.id.lvAlerts);
		txtMessage = (TextView) v.findViewById(R.id.txtMessage);
		btnAcknowledge = (Button) v.findViewById(R.id.btnAcknowledge);
		btnAcknowledge.setOnClickListener(view -> acknowledgeChecked());
		lvAlerts.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Asks for the next page only when scrolling stops with the last row in view, no
				// load is pending and the list already has rows, so an empty list never triggers
				// paging.
				if (scrollState == SCROLL_STATE_IDLE && !isLoading
						&& lvAlerts.getLastVisiblePosition() >= lvAlerts.getCount() - 1 && alerts.size() > 0) {
					loadAlerts(currentPage + 1, true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		setHasOptionsMenu(true);
		loadAlerts(1, false);
		return v;
	}

	public void refreshMenuClicked() {
		loadAlerts(1, true);
	}

	/** Alerts of the last 30 days to the next 30, page by page. */
	void loadAlerts(int page, boolean forceRefresh) {
		isLoading = true;
		lastRequestedPage = page;
		showProgressIndicator();
		SDMAlerts.SDMAlertsGet request = new SDMAlerts.SDMAlertsGet(getLifecycleActivity());
		// An empty residentRefNo is sent when the fragment was created without a resident.
		request.residentRefNo = theResident == null ? "" : CommonFunctions.convertToString(theResident.getPatientReferenceNo());
		// The window is computed from today on each call; for example, on 15 March in a non-leap
		// year it runs from 13 February to 14 April.
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DATE, -30);
		Calendar end = Calendar.getInstance();
		end.add(Calendar.DATE, 30);
		request.startDate = CommonUtils.getFormattedDate(start, AppUtils.SERVERDATEFORMAT);
		request.endDate = CommonUtils.getFormattedDate(end, AppUtils.SERVERDATEFORMAT);
		request.currentPage = page;
		JSONWebService.doGetAlertsList(REQUEST_GET_ALERTS, this, request, forceRefresh);
	}

	void acknowledgeChecked() {
		// Builds a comma-separated list of checked IDs; checked alerts 4 and 9 give "4,9", because
		// the comma is added only before the second and later IDs.
		String ids = "";
		for (SDMAlerts.DataContractAlertList alert : alerts) {
			if (alert.isChecked) {
				ids += (ids.length() > 0 ? "," : "") + CommonFunctions.convertToString(alert.AlertID);
			}
		}
		// Nothing is sent when no alert is checked; a toast is shown instead.
		if (ids.length() == 0) {
			AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), "Please select the alerts to acknowledge.");
			return;
		}
		SDMAlerts.SDMAlertAckSave request = new SDMAlerts.SDMAlertAckSave(getLifecycleActivity());
		request.PatientReferenceNo = theResident == null ? "" : CommonFunctions.convertToString(theResident.getPatientReferenceNo());
		request.AlertIDs = ids;
		request.AcknowledgeBy = SharedPreferenceUtils.getUserDetails(getLifecycleActivity()).getUserId();
		showProgressIndicator();
		JSONWebService.doSaveAlertAcknowledge(REQUEST_SAVE_ACK, this, request);
	}

	void bindList() {
		if (alerts.size() > 0) {
			txtMessage.setVisibility(View.GONE);
			lvAlerts.setVisibility(View.VISIBLE);
			// The adapter is made once and holds this same alerts list, so later pages only need
			// notifyDataSetChanged.
			if (adapter == null) {
				adapter = new AlertListResidentAdapter(getLifecycleActivity(), alerts, position -> {
					// A tap navigates only when the hosting activity implements IAlertsNavigation;
					// otherwise it does nothing.
					if (getLifecycleActivity() instanceof IAlertsNavigation) {
						SDMAlerts.DataContractAlertList item = alerts.get(position);
						((IAlertsNavigation) getLifecycleActivity()).navigateToRelatedModule(item, item.AlertTypeCode);
					}
				});
				lvAlerts.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		} else {
			txtMessage.setVisibility(View.VISIBLE);
			lvAlerts.setVisibility(View.GONE);
		}
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String response, int requestCode) {
		// Answers that arrive after the fragment was detached are dropped before any view is
		// touched.
		if (!isAdded()) return;
		hideProgressIndicator();
		isLoading = false;
		// A failed status or a null body leaves the list as it was.
		if (responseStatus == null || !responseStatus.isSuccess() || response == null) return;
		if (requestCode == REQUEST_GET_ALERTS) {
			SDMAlerts.SDMAlertsGet.ParserGetTemplate data = new Gson().fromJson(response, SDMAlerts.SDMAlertsGet.ParserGetTemplate.class);
			if (data == null) return;
			// a first page replaces the list, a later one is added below it
			if (lastRequestedPage == 1) {
				alerts.clear();
				currentPage = 1;
			} else if (data.Result != null && data.Result.size() > 0) {
				currentPage = lastRequestedPage;
			}
			if (data.Result != null) {
				alerts.addAll(data.Result);
			}
			bindList();
		} else if (requestCode == REQUEST_SAVE_ACK) {
			AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Acknowledged.");
			// Reloads from page 1 with forceRefresh, so the list is rebuilt from the server after
			// the save.
			refreshMenuClicked();
		}
	}

	@Override
	public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException exception) {
		// An error only clears the progress indicator and the loading flag, so the list keeps its
		// rows and a later scroll can retry.
		if (!isAdded()) return;
		hideProgressIndicator();
		isLoading = false;
	}

	@Override
	public void onJSONParse(int requestCode, Response response) {
	}
}
