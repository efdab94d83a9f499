/*
 * Shows one handover note taken from a key-value map and offers two actions. The map comes from
 * the constructor, or from the arguments when the system recreates the fragment. Done sends the
 * note's own values back through WebService.doUpdateHandOverNotesDetailRecord, with the fragment
 * as callback, and shows a success dialog when the reply succeeds. Reassign opens
 * HandOverNotesNewEntryFragment with the same map and the residents that the hosting activity
 * provides.
 */
package com.garvotia.hopes.cura.view.handover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.RequestUpdateHandOverNotesDetailRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer.DataContractResidentProfile;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * One handover note (in its map form): its text, people, resident, priority and time. Done marks
 * it done (the note's detail is updated); Reassign opens the note form in reassign mode.
 */
public class HandOverNoteActionDetailsFragment extends MobiFragment implements WebServiceInterface {

	/**
	 * Tags the Done request so that onResponse can tell its reply apart.
	 */
	private static final int REQUEST_DONE = 48;

	/**
	 * The note's fields, keyed by names such as HeaderNotes, DetailNotes and DoneFlag; every read
	 * goes through value.
	 */
	HashMap<String, Object> mapNote;

	/** Used when the system recreates the fragment; the note comes back from the arguments. */
	public HandOverNoteActionDetailsFragment() {
	}

	/**
	 * The map is kept both in the field and in the arguments, so it is still available after the
	 * system recreates the fragment with the empty constructor.
	 */
	public HandOverNoteActionDetailsFragment(HashMap<String, Object> mapNote) {
		this.mapNote = mapNote;
		Bundle args = new Bundle();
		args.putSerializable("MAP_NOTE", mapNote);
		setArguments(args);
	}

	/**
	 * Reads one field of the note as text through CommonFunctions.convertToString; it needs
	 * mapNote to be set first.
	 */
	private String value(String key) {
		return CommonFunctions.convertToString(mapNote.get(key));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Restores the note from the arguments when the fragment was recreated.
		if (mapNote == null && getArguments() != null) {
			mapNote = (HashMap<String, Object>) getArguments().getSerializable("MAP_NOTE");
		}
		View v = inflater.inflate(R.layout.fragment_hand_over_note_details, container, false);
		((TextView) v.findViewById(R.id.txtHeader)).setText(value("HeaderNotes"));
		((TextView) v.findViewById(R.id.txtDetails)).setText(value("DetailNotes"));
		((TextView) v.findViewById(R.id.txtPosted)).setText(value("AssignedBy") + " > " + value("AssignedTo")
				+ "  " + value("CreatedDateTime"));
		((TextView) v.findViewById(R.id.txtResident)).setText(value("PatientName") + "  " + value("Priority"));
		Button btnDone = (Button) v.findViewById(R.id.btnDone);
		// The Done button is hidden for a note already flagged done.
		btnDone.setVisibility(CommonFunctions.isTrue(value("DoneFlag")) ? View.GONE : View.VISIBLE);
		btnDone.setOnClickListener(view -> markDone());
		v.findViewById(R.id.btnReAssign).setOnClickListener(view -> {
			// The resident list comes from HandOverNoteActivity when that is the host; any other
			// host gets an empty list.
			ArrayList<DataContractResidentProfile> residents = getLifecycleActivity() instanceof HandOverNoteActivity
					? ((HandOverNoteActivity) getLifecycleActivity()).residentProfiles() : new ArrayList<DataContractResidentProfile>();
			// The current map goes to the entry fragment so that it opens on this note.
			HandOverNotesNewEntryFragment fragment = new HandOverNotesNewEntryFragment(residents, null, mapNote);
			AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, HandOverNotesNewEntryFragment.TAG);
		});
		return v;
	}

	void markDone() {
		// The indicator stays until onResponse or onError hides it.
		showProgressIndicator();
		// Sends the note's current values back unchanged, along with three fixed flags.
		WebService.doUpdateHandOverNotesDetailRecord(REQUEST_DONE, this, new RequestUpdateHandOverNotesDetailRecord(getLifecycleActivity(),
				value("HandOverNotesID"), value("HandOverNotesDetailsID"), value("PatientReferenceNo"), value("DetailNotes"),
				value("AssignToID"), value("Priority"), false, true, true, value("HandoverType")));
	}

	@Override
	public void onResponse(ResponseStatus status, SoapObject response, SoapPrimitive primitive, String unparsed, int requestCode) {
		// The reply can arrive after the fragment has left its activity; the guard stops the UI
		// work below from running then.
		if (!isAdded()) return;
		hideProgressIndicator();
		// Only a successful Done reply shows the dialog; a failed reply just hides the progress
		// indicator.
		if (requestCode == REQUEST_DONE && status != null && status.isSuccess()) {
			// The action string reaches the dialog's listener when OK is pressed, so the host can
			// react to the update.
			AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "",
					"Handover Note Details updated successfully",
					HandOverNotesNewEntryFragment.ACTIION_EVENT_UPDATE_HAND_OVER_DETAILS_SUCCESS, "OK");
		}
	}

	@Override
	public void onParse(int requestCode, Response response) {
	}

	@Override
	public void onError(int requestCode, MobiException ex) {
		// Same guard as onResponse; an error only hides the progress indicator and shows no
		// message.
		if (!isAdded()) return;
		hideProgressIndicator();
	}
}
