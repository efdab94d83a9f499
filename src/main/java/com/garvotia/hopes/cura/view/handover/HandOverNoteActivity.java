/*
 * Hosts the handover summary fragment and feeds it from two web-service replies told apart by
 * request code: the notes (REQUEST_NOTES) and the admitted residents (REQUEST_RESIDENTS). onCreate
 * shows the summary before any data arrives, then starts both requests. onResponse hands each
 * reply to its parser, and onParse either swaps in the notes and rebuilds the summary or swaps in
 * the residents and rebinds it. The summary is redrawn only while it is visible, so a reply that
 * lands while the new note form is open leaves the form alone. position, listPatients and
 * listAllNotes are shared by the arrows, the summary and the note form.
 */
package com.garvotia.hopes.cura.view.handover;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestGetHandOverNotesRecord;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer.DataContractResidentProfile;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetCommonRecord;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetHandOverNotesRecord;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePickerDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.webservice.WebService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * "Handover Note": the handover summary (newer notes and history) for all residents or one, with
 * the left and right arrows stepping through "All" and each admitted resident. Add opens the new
 * note form; a saved note (or a filter) reloads the summary: the user's handover notes (request 8,
 * each row in the map form the summary reads) and the admitted residents.
 */
public class HandOverNoteActivity extends MobiFragmentActivity implements
		MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, InfoDialogFragment.InfoDialogListener,
		HandOverNoteFilterDialogFragment.HandOverNoteFilterDialogFragmentListener, DateTimePickerDialogFragment.DateTimePickerDialogListener {

	public static final String TAG = "HandOverNoteActivity";
	private static final int MENU_ADD = 1201;
	private static final int MENU_FILTER = 1202;
	/**
	 * Request codes passed to WebService and checked again in onResponse and onParse to tell the
	 * two replies apart.
	 */
	private static final int REQUEST_NOTES = 8;
	private static final int REQUEST_RESIDENTS = 9;

	/**
	 * Replaced as a whole on each notes reply. Each entry is one note's key-value map, handed to
	 * the summary fragment.
	 */
	ArrayList<HashMap<String, Object>> listAllNotes = new ArrayList<HashMap<String, Object>>();
	ArrayList<PatientProfile> listPatients = new ArrayList<PatientProfile>();
	/**
	 * Filter state kept across dialog openings: onFilterAction replaces filterMap, and onSetAction
	 * replaces fromDate and toDate. Each Filter tap passes all three to a new dialog.
	 */
	HashMap<String, Boolean> filterMap = new HashMap<String, Boolean>();
	/**
	 * Both dates start at the moment the activity is created.
	 */
	Calendar fromDate = Calendar.getInstance(), toDate = Calendar.getInstance();
	/** 0 is "All", then one position per resident in listPatients. */
	int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		getAppActionBar().setTitle("Handover Note");
		setNonResidentActionBarCustomView();
		hidePageProgress();
		disableLeftMenu();
		setupRightMenuDrawerForChild();
		// The first summary is built with empty lists; the replies from the call below fill it in.
		showSummary();
		callWSGetHandOverNotesRecord(false);
	}

	private String selectedReferenceNo() {
		// For example, position 2 maps to listPatients.get(1), the second resident, and position 0
		// maps to the literal "All".
		return position == 0 ? "All" : listPatients.get(position - 1).getPatientReferenceNo();
	}

	void showSummary() {
		// Each call builds a new fragment from the current listAllNotes, position and reference
		// number, so scrolling and note reloads are both shown this way.
		HandOverNoteSummaryFragment fragment = HandOverNoteSummaryFragment.newInstance(listAllNotes, position, selectedReferenceNo());
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, HandOverNoteSummaryFragment.TAG);
	}

	/** Reads the handover notes and the admitted residents the summary steps through, then shows the summary again. */
	public void callWSGetHandOverNotesRecord(boolean forceRefresh) {
		// forceRefresh reaches only the residents request; the notes request is sent the same way
		// every time.
		WebService.doGetHandOverNotesRecord(REQUEST_NOTES, this, new RequestGetHandOverNotesRecord(this));
		RequestGetMyPatientRecord request = new RequestGetMyPatientRecord(this);
		// Only admitted residents become arrow positions and entries in the note form.
		request.patientStatus = "ADMITTED";
		WebService.doGetMyPatientRecord(REQUEST_RESIDENTS, this, request, forceRefresh);
	}

	public void scrollLeft() {
		// Stops at 0, the "All" position.
		if (position > 0) {
			position--;
			showSummary();
		}
	}

	public void scrollRight() {
		// position can reach listPatients.size() because position 0 is "All". With three residents
		// the valid positions are 0 to 3.
		if (position < listPatients.size()) {
			position++;
			showSummary();
		}
	}

	void addNewNote() {
		// The form receives the residents loaded so far, converted by residentProfiles.
		HandOverNotesNewEntryFragment fragment = new HandOverNotesNewEntryFragment(residentProfiles(), null);
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, true, HandOverNotesNewEntryFragment.TAG);
	}

	/** The admitted residents in the form the note form lists them. */
	ArrayList<DataContractResidentProfile> residentProfiles() {
		ArrayList<DataContractResidentProfile> residents = new ArrayList<DataContractResidentProfile>();
		for (PatientProfile patient : listPatients) {
			// A new profile for each patient, copying the name, reference number and photo URL.
			DataContractResidentProfile resident = new DataContractResidentProfile();
			resident.ResidentName = patient.getPatientName();
			resident.ResidentReferenceNo = patient.getPatientReferenceNo();
			resident.ResidentPhotoAccessURL = patient.patientPhoto;
			residents.add(resident);
		}
		return residents;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_menu, menu);
		menu.add(Menu.NONE, MENU_ADD, Menu.NONE, "Add").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(Menu.NONE, MENU_FILTER, Menu.NONE, "Filter").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_ADD) {
			addNewNote();
		} else if (item.getItemId() == MENU_FILTER) {
			// The dialog is shown under the tag that onSetAction looks up, so the two strings must
			// stay equal.
			HandOverNoteFilterDialogFragment.newInstance(TAG, filterMap, new HashMap<String, String>(), fromDate, toDate)
					.show(getSupportFragmentManager(), "HandOverNoteFilterDialogFragment");
		} else if (item.getItemId() != R.id.menu_refresh) {
			handleSelectedOption(item.getItemId());
		} else {
			callWSGetHandOverNotesRecord(true);
		}
		// Returns true for every item, so no item reaches the superclass handler.
		return true;
	}

	@Override
	public void onFilterAction(String actionId, HashMap<String, Boolean> map) {
		// The new choices are kept for the next dialog, then both lists are requested again.
		filterMap = map;
		callWSGetHandOverNotesRecord(true);
	}

	/** A From or To date picked from the open filter's icons: kept, and shown in its field. */
	@Override
	public void onSetAction(Calendar dateTime, String tag) {
		// Finds the open filter dialog by the tag used when it was shown, so its date fields can
		// be updated.
		HandOverNoteFilterDialogFragment filter = (HandOverNoteFilterDialogFragment) getSupportFragmentManager().findFragmentByTag("HandOverNoteFilterDialogFragment");
		String shown = CommonUtils.getFormattedDate(dateTime, CommonFunctions.getUserDateFormat());
		// The picker's tag decides which date and field change; any other tag changes nothing.
		if (HandOverNoteFilterDialogFragment.TAG_FROM.equals(tag)) {
			fromDate = dateTime;
			filter.in_time.setText(shown);
		} else if (HandOverNoteFilterDialogFragment.TAG_TO.equals(tag)) {
			toDate = dateTime;
			filter.out_time.setText(shown);
		}
	}

	@Override
	public void onCancelAction(String tag) {
	}

	/** A note saved or updated: back to the summary, reloaded. */
	@Override
	public void onOKAction(String action) {
		if (HandOverNotesNewEntryFragment.ACTIION_EVENT_ADD_NEW_HAND_OVER_DETAILS_SUCCESS.equals(action)
				|| HandOverNotesNewEntryFragment.ACTIION_EVENT_UPDATE_HAND_OVER_DETAILS_SUCCESS.equals(action)) {
			// Pops the whole back stack, including the note form, to return to the summary before
			// reloading.
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			callWSGetHandOverNotesRecord(true);
		}
	}

	@Override
	public void onMenuActionSelected(String menuName) {
		closeAllMenu();
		handleSelectedCommonAction(menuName);
	}

	@Override
	public void onMenuResumed() {
	}

	@Override
	public void onResponse(ResponseStatus status, SoapObject response, SoapPrimitive primitive, String unparsed, int requestCode) {
		// The residents reply is parsed whenever a status and body are present. The notes reply is
		// parsed only when status.isSuccess(). Replies with any other code are ignored.
		if (requestCode == REQUEST_RESIDENTS && status != null && response != null) {
			new ParserGetPatientRecord(response, requestCode, this, this).execute();
		} else if (requestCode == REQUEST_NOTES && status != null && status.isSuccess()) {
			new ParserGetHandOverNotesRecord(response, requestCode, this).execute();
		}
	}

	@Override
	public void onParse(int requestCode, Response response) {
		if (requestCode == REQUEST_NOTES && response != null) {
			// A new list is built, and each note's map is copied into a fresh HashMap.
			listAllNotes = new ArrayList<HashMap<String, Object>>();
			for (KeyValueObject note : ((ResponseGetCommonRecord) response).getListCommon()) {
				listAllNotes.add(new HashMap<String, Object>(note.getMapKeyValue()));
			}
			// The rebuild is skipped while another panel, such as the note form, covers the
			// summary.
			Fragment shown = getSupportFragmentManager().findFragmentByTag(HandOverNoteSummaryFragment.TAG);
			if (shown != null && shown.isVisible()) {
				showSummary();
			}
		} else if (requestCode == REQUEST_RESIDENTS && response != null) {
			ArrayList<PatientProfile> patients = ((ResponseGetPatientRecord) response).getListPatients();
			// A null list becomes empty, leaving only the "All" position.
			listPatients = patients != null ? patients : new ArrayList<PatientProfile>();
			// Keeps position in range after the resident list shrinks. For example, position 4
			// with two residents now gives 4 > 2, so it resets to 0 ("All"). Position 2 would
			// remain valid.
			if (position > listPatients.size()) {
				position = 0;
			}
			HandOverNoteSummaryFragment fragment = (HandOverNoteSummaryFragment) getSupportFragmentManager().findFragmentByTag(HandOverNoteSummaryFragment.TAG);
			if (fragment != null && fragment.isVisible()) {
				// Rebinds the shown fragment in place with the current notes and whether "All" is
				// selected.
				fragment.bindData(1, selectedReferenceNo(), listAllNotes, position == 0);
			}
		}
	}

	@Override
	public void onError(int requestCode, MobiException ex) {
	}
}
