/*
 * Lists incident reports fetched by one POST and opens the entry screen for a chosen or new
 * report. onCreateView wires the Add button and row taps to openReport, registers a back-stack
 * listener and calls loadData. loadData posts the token, the client type and the resident
 * reference number, and the answer comes back to this fragment in onJSONResponse or onJSONError. A
 * successful answer replaces arrReports and the two lookup lists that openReport later hands to
 * the entry fragment, then installs a fresh ListAdapter that reads arrReports directly. The
 * back-stack listener reloads the list when the entry screen is gone, and onDestroyView removes it
 * again.
 */
package com.garvotia.hopes.cura.view.incidentreport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceAsyncTaskPost;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

/**
 * The incident reports (version 1) of the resident, or of every resident when there is none
 * (request 167, GetIncidentReportList). A tap opens the report in IncidentReportEntryFragment, Add
 * opens a new one; both get the reference-number mapping and injury types the list read brought.
 */
public class IncidentReportListFragment extends MobiFragment implements JSONWebServiceInterface {
	public static final String TAG = "IncidentReportListFragment";
	/**
	 * Request code passed to the async task and checked in onJSONResponse, so only this list
	 * request is parsed.
	 */
	private static final int REQUEST_LIST = 167;
	private static final String METHOD_NAME = "/ResidentService.svc/GetIncidentReportList";

	/** A report of the list, under the names SaveIncidentReport sends. */
	public static class IncidentReportListItem {
		public long incidentReportID;
		public String incidentRefNo;
		public String patientRefNo;
		public String incidentDateTime;
		public String incidentDetail;
		public String ActiveStatus;
	}

	/** The reports, with the reference-number mapping and the injury types a new report needs. */
	static class IncidentReportListResult {
		ArrayList<IncidentReportListItem> IncidentReportList;
		ArrayList<SDMIncidentReport.WorkFlowMapping> IncidentWorkFlowMappingList;
		ArrayList<SDMIncidentReport.DataContractInjuryType> InjuryTypeList;
	}

	static class ParserGetTemplate {
		ResponseStatus Status;
		IncidentReportListResult Result;
	}

	PatientProfile theResident;
	ListView lvList;
	ProgressBar progressBar;
	TextView txtEmpty;
	/**
	 * Starts empty rather than null, so isEmpty in the response and error handlers never fails
	 * before the first load.
	 */
	ArrayList<IncidentReportListItem> arrReports = new ArrayList<>();
	/**
	 * Both lookup lists stay null until a successful response carries them, and openReport passes
	 * whatever they hold at that moment.
	 */
	ArrayList<SDMIncidentReport.WorkFlowMapping> arrWorkFlowMapping;
	ArrayList<SDMIncidentReport.DataContractInjuryType> arrInjuryType;

	public IncidentReportListFragment(PatientProfile theResident) {
		this.theResident = theResident;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_incident_report_list, container, false);
		lvList = (ListView) view.findViewById(R.id.lvList);
		progressBar = (ProgressBar) view.findViewById(R.id.loadingProgressBar);
		txtEmpty = (TextView) view.findViewById(R.id.txtEmpty);
		Button btnAdd = (Button) view.findViewById(R.id.btnAdd);
		// Add is hidden rather than disabled when the user lacks the add right for the incident
		// report menu, so only row taps can open the entry screen.
		btnAdd.setVisibility(PermissionHelper.ResidentMenuCanAdd("TABL_R_INCIDENTREPORT") ? View.VISIBLE : View.GONE);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing 0 as the report ID tells the entry fragment to start a new report, since
				// no real report is looked up by 0.
				openReport(0);
			}
		});
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The position indexes arrReports, which is the same field ListAdapter reads, so
				// the tapped row maps to the report it shows.
				openReport(arrReports.get(position).incidentReportID);
			}
		});
		// Paired with the removal in onDestroyView; without that removal, every new view would add
		// one more listener and reload once more per back-stack change.
		getLifecycleActivity().getSupportFragmentManager().addOnBackStackChangedListener(reloadOnReturn);
		loadData();
		return view;
	}

	public void refreshMenuClicked() {
		loadData();
	}

	void openReport(long incidentReportID) {
		AppUtils.addFragmentPanel2(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame,
				new IncidentReportEntryFragment(theResident, incidentReportID, arrWorkFlowMapping, arrInjuryType, false, "", "", 0),
				true, IncidentReportEntryFragment.TAG);
	}

	/** Coming back from the entry (its back stack entry popped) reloads the list, so a saved report is listed. */
	final FragmentManager.OnBackStackChangedListener reloadOnReturn = new FragmentManager.OnBackStackChangedListener() {
		@Override
		public void onBackStackChanged() {
			// Any back-stack change while no fragment with the entry tag is present triggers a
			// reload; isAdded stops it once this fragment is detached.
			if (isAdded() && getLifecycleActivity().getSupportFragmentManager().findFragmentByTag(IncidentReportEntryFragment.TAG) == null) loadData();
		}
	};

	@Override
	public void onDestroyView() {
		getLifecycleActivity().getSupportFragmentManager().removeOnBackStackChangedListener(reloadOnReturn);
		super.onDestroyView();
	}

	void loadData() {
		// The spinner stays up and the empty text stays hidden until one of the two callbacks
		// answers.
		progressBar.setVisibility(View.VISIBLE);
		txtEmpty.setVisibility(View.GONE);
		JsonObject payload = new JsonObject();
		payload.addProperty("TokenID", SharedPreferenceUtils.getTokenId(getLifecycleActivity()));
		payload.addProperty("ClientTypeID", "1");
		payload.addProperty("PatientReferenceNo", theResident == null ? "" : CommonFunctions.convertToString(theResident.getPatientReferenceNo()));
		new JSONWebServiceAsyncTaskPost(payload.toString(), METHOD_NAME, this, REQUEST_LIST, getLifecycleActivity()).execute();
	}

	@Override
	public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
		// A response can arrive after the fragment is detached, and its views must not be touched
		// then.
		if (!isAdded()) return;
		progressBar.setVisibility(View.GONE);
		if (requestCode == REQUEST_LIST && status != null && status.isSuccess()) {
			ParserGetTemplate parsed = new Gson().fromJson(response, ParserGetTemplate.class);
			// A null body, a null Result or a missing list all give an empty list, so the rows
			// clear instead of keeping stale data.
			arrReports = parsed != null && parsed.Result != null && parsed.Result.IncidentReportList != null
					? parsed.Result.IncidentReportList : new ArrayList<IncidentReportListItem>();
			// Without a Result, the lookup lists from the last good response are kept for
			// openReport.
			if (parsed != null && parsed.Result != null) {
				arrWorkFlowMapping = parsed.Result.IncidentWorkFlowMappingList;
				arrInjuryType = parsed.Result.InjuryTypeList;
			}
			// A new adapter is set on each success; it has no copy of its own and reads the
			// arrReports field on every call.
			lvList.setAdapter(new ListAdapter());
		}
		// This runs for failed statuses too; then arrReports is unchanged and the empty text
		// reflects the previously loaded list.
		txtEmpty.setVisibility(arrReports.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
		if (!isAdded()) return;
		progressBar.setVisibility(View.GONE);
		// On error the earlier list is left as it was, and the empty text only shows if it was
		// already empty.
		txtEmpty.setVisibility(arrReports.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onJSONParse(int requestCode, Response response) {
	}

	/** Reference number and date, then the description of the incident. */
	class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return arrReports.size();
		}

		@Override
		public Object getItem(int position) {
			return arrReports.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The ID is only the position; row taps read incidentReportID from arrReports instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are inflated only when ListView has none to recycle; recycled rows are
				// simply overwritten below.
				convertView = View.inflate(getLifecycleActivity(), R.layout.item_list_two_lines, null);
			}
			// Line one joins the reference number and the incident time, converted from the
			// server's date format, with two spaces; line two holds the detail.
			IncidentReportListItem item = arrReports.get(position);
			((TextView) convertView.findViewById(R.id.txtLine1)).setText(CommonFunctions.convertToString(item.incidentRefNo) + "  "
					+ CommonUtils.convertServerDateTimeStringToClientString(item.incidentDateTime));
			((TextView) convertView.findViewById(R.id.txtLine2)).setText(CommonFunctions.convertToString(item.incidentDetail));
			return convertView;
		}
	}
}
