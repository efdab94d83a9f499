/*
 * Builds one editable note per resident, sends a save request for each note that is not blank, and
 * closes itself once every request has answered. The residents list travels in the fragment
 * arguments so onCreateView can rebuild the rows. noteFields keeps the note boxes in the same
 * order as residents, and saveNotes relies on that order by index. pendingSaves counts the open
 * requests: saveNotes sets it, onResponse and onError count it down, and only the final success,
 * with no failure seen, shows the toast and closes.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.RequestSaveProgressReportRecord;
import com.garvotia.hopes.cura.model.request.SDMEventContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Adds the event to the daily report of the residents who attended it: one note per resident
 * (prefilled with the attendance and feedback), each saved as a progress report of the resident
 * (request 42) when Save is pressed.
 */
public class EventsDailyReportSection extends MobiFragment implements WebServiceInterface {
	public static final String TAG = "EventsDailyReportSection";

	private ArrayList<SDMEventContainer.DataContractEventMemberSave> residents;
	private final SelectEventParticipantSections.iEventMemberSelection _listener;
	private final int eventDetailID, eventID, branchID;
	/**
	 * Note boxes in the same order as residents, so index i in saveNotes pairs the box with
	 * residents.get(i).
	 */
	private final ArrayList<EditText> noteFields = new ArrayList<>();
	/**
	 * Requests of the current save not yet answered; each press of Save resets it to zero before
	 * counting again.
	 */
	private int pendingSaves;
	/**
	 * Set by onError so that later successful answers in the same save neither toast nor close the
	 * screen.
	 */
	private boolean saveFailed;

	/** Used when the system recreates the fragment; the residents come back from the arguments (the listener does not, close checks it). */
	public EventsDailyReportSection() {
		this(null, null, 0, 0, 0);
	}

	public EventsDailyReportSection(ArrayList<SDMEventContainer.DataContractEventMemberSave> residents, SelectEventParticipantSections.iEventMemberSelection listener,
			int eventDetailID, int eventID, int branchID) {
		// A null list becomes empty, so the loop in onCreateView draws no rows and the empty
		// message is shown instead of failing.
		this.residents = residents == null ? new ArrayList<SDMEventContainer.DataContractEventMemberSave>() : residents;
		this._listener = listener;
		this.eventDetailID = eventDetailID;
		this.eventID = eventID;
		this.branchID = branchID;
		// The list goes into the arguments so a recreated fragment, built by the no-argument
		// constructor with an empty list, gets the residents back in onCreateView.
		Bundle args = new Bundle();
		args.putSerializable("RESIDENTS", this.residents);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null) {
			residents = (ArrayList<SDMEventContainer.DataContractEventMemberSave>) getArguments().getSerializable("RESIDENTS");
		}
		View view = inflater.inflate(R.layout.fragment_events_daily_report, container, false);
		LinearLayout llResidents = (LinearLayout) view.findViewById(R.id.llResidents);
		for (SDMEventContainer.DataContractEventMemberSave resident : residents) {
			View row = inflater.inflate(R.layout.item_events_daily_report, llResidents, false);
			((TextView) row.findViewById(R.id.txtName)).setText(CryptHelper.getCryptLibObj().decrypt(resident.MemberName));
			EditText edtNote = (EditText) row.findViewById(R.id.edtNote);
			// Every row's note has the same id, so a restored view state would give each row the last row's note.
			edtNote.setSaveEnabled(false);
			// Prefill example: IsAttend "Y" with Feedback "Enjoyed it" gives "Attended the event,
			// Enjoyed it."; any other IsAttend with empty feedback gives "Took part in the event."
			edtNote.setText(("Y".equals(resident.IsAttend) ? "Attended the event" : "Took part in the event")
					+ (CommonFunctions.isNullOrEmpty(resident.Feedback) ? "." : ", " + resident.Feedback + "."));
			noteFields.add(edtNote);
			llResidents.addView(row);
		}
		view.findViewById(R.id.txtEmpty).setVisibility(residents.isEmpty() ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveNotes();
			}
		});
		view.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		return view;
	}

	void saveNotes() {
		// One timestamp, taken before the loop, is shared by every note sent in this save.
		String now = CommonUtils.converClienttoServerTimeSeconds(Calendar.getInstance());
		pendingSaves = 0;
		saveFailed = false;
		for (int i = 0; i < residents.size(); i++) {
			String note = CommonFunctions.getEditTextValue(noteFields.get(i));
			// Blank notes send nothing and are not counted, so clearing a box leaves that resident
			// out.
			if (CommonFunctions.isNullOrEmptyOrWhiteSpace(note)) continue;
			RequestSaveProgressReportRecord request = new RequestSaveProgressReportRecord(getLifecycleActivity(), residents.get(i).MemberID, now,
					note, "0", 0, "N", 0, "", "", "", "N");
			// Counted before the request goes out, so the count already includes it when its
			// answer reaches onResponse or onError.
			pendingSaves++;
			WebService.doSaveProgressReportRecord(42, this, request);
		}
		// With nothing to send, because every note is blank or there are no residents, the screen
		// closes at once with no request.
		if (pendingSaves > 0) {
			showProgressIndicator();
		} else {
			close();
		}
	}

	void close() {
		// The listener is null after the system recreates the fragment, so only the back stack is
		// popped then.
		if (_listener != null) {
			_listener.EventMemberSelectionSaveClicked();
		}
		getLifecycleActivity().getSupportFragmentManager().popBackStack();
	}

	@Override
	public void onResponse(ResponseStatus status, SoapObject soapResult, SoapPrimitive soapPrimitive, String errorMessage, int requestId) {
		// Answers that arrive after the fragment is detached, or that carry another request id,
		// are ignored and not counted.
		if (!isAdded() || requestId != 42) return;
		pendingSaves--;
		// Example: three notes sent; the first two answers leave 2 and then 1 and return here; the
		// third brings the count to 0 and closes. If an error set saveFailed, the screen stays
		// open.
		if (pendingSaves > 0 || saveFailed) return;
		hideProgressIndicator();
		AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Added to the daily report.");
		close();
	}

	@Override
	public void onError(int requestId, MobiException ex) {
		if (!isAdded()) return;
		// A failure counts down too and leaves the notes as typed; pressing Save again resets the
		// count and the flag and resends every note that is not blank.
		pendingSaves--;
		saveFailed = true;
		hideProgressIndicator();
		AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Some notes were not saved, please try again.");
	}

	@Override
	public void onParse(int requestId, Response response) {
	}
}
