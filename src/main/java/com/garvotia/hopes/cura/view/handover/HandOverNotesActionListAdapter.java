/*
 * Renders each handover note as a two-line platform list row and converts notes to and from
 * string-keyed maps. getView builds the first line from the header and detail text, and the second
 * from the assigner, assignee, resident, priority and creation time. dataToTag and TagToData are
 * mirror images, so a map made by one reads back through the other. Every field comes back as a
 * string except HandOverNotesID, which is converted to an integer.
 */
package com.garvotia.hopes.cura.view.handover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.request.SDMHandOverNotes;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the handover summary (newer notes or history): the note, for whom and by whom, the
 * resident, priority and time. dataToTag / TagToData turn a note into the map form the screens
 * pass around (the resident's reference under "PatientReferenceNo") and back.
 */
public class HandOverNotesActionListAdapter extends BaseAdapter {

	private final ArrayList<SDMHandOverNotes.DataContractHandoverNotes> items;
	private final boolean isHistory;
	private final boolean canAdd;
	private final LayoutInflater inflater;

	public HandOverNotesActionListAdapter(Context context, ArrayList<SDMHandOverNotes.DataContractHandoverNotes> items, boolean isHistory) {
		// Shorter form that passes canAdd as false.
		this(context, items, isHistory, false);
	}

	public HandOverNotesActionListAdapter(Context context, ArrayList<SDMHandOverNotes.DataContractHandoverNotes> items, boolean isHistory, boolean canAdd) {
		this.items = items;
		this.isHistory = isHistory;
		this.canAdd = canAdd;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when one is given; otherwise it inflates the platform two-line
		// layout.
		View v = convertView != null ? convertView : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		SDMHandOverNotes.DataContractHandoverNotes note = items.get(position);
		// For example, header "Fall" with detail "Bed 2" gives "Fall - Bed 2". An empty header
		// with the same detail gives just "Bed 2", because the separator is added only after
		// non-empty text.
		String text = CommonFunctions.convertToString(note.HeaderNotes);
		if (!CommonFunctions.isNullOrEmpty(note.DetailNotes)) {
			text += (text.length() > 0 ? " - " : "") + note.DetailNotes;
		}
		((TextView) v.findViewById(android.R.id.text1)).setText(text);
		// For example, "Ann > Ben  J. Doe  High  <created time>", with two spaces between the
		// later parts.
		String info = CommonFunctions.convertToString(note.AssignedBy) + " > " + CommonFunctions.convertToString(note.AssignedTo)
				+ "  " + CommonFunctions.convertToString(note.PatientName)
				+ "  " + CommonFunctions.convertToString(note.Priority)
				+ "  " + CommonFunctions.convertToString(note.CreatedDateTime);
		// "(Done)" is added only in the history list and only when DoneFlag reads as true.
		if (isHistory && CommonFunctions.isTrue(note.DoneFlag)) {
			info += "  (Done)";
		}
		((TextView) v.findViewById(android.R.id.text2)).setText(info);
		return v;
	}

	/**
	 * Every key matches its field name except the resident reference, which is stored under
	 * "PatientReferenceNo". Values are stored without conversion.
	 */
	public static HashMap<String, Object> dataToTag(SDMHandOverNotes.DataContractHandoverNotes note) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("HandOverNotesID", note.HandOverNotesID);
		map.put("AssignedTo", note.AssignedTo);
		map.put("AssignedBy", note.AssignedBy);
		map.put("AssignToID", note.AssignToID);
		map.put("Priority", note.Priority);
		map.put("CreatedDateTime", note.CreatedDateTime);
		map.put("DoneFlag", note.DoneFlag);
		map.put("ReasonForVoid", note.ReasonForVoid);
		map.put("PatientReferenceNo", note.PatientRefNo);
		map.put("PatientName", note.PatientName);
		map.put("HandOverNotesDetailsID", note.HandOverNotesDetailsID);
		map.put("DetailNotes", note.DetailNotes);
		map.put("HeaderNotes", note.HeaderNotes);
		map.put("ReadFlag", note.ReadFlag);
		map.put("HandoverType", note.HandoverType);
		map.put("ReAssignedFlag", note.ReAssignedFlag);
		return map;
	}

	public static SDMHandOverNotes.DataContractHandoverNotes TagToData(HashMap<String, Object> map) {
		SDMHandOverNotes.DataContractHandoverNotes note = new SDMHandOverNotes.DataContractHandoverNotes();
		// The ID is read as a string first and then converted to an integer.
		note.HandOverNotesID = CommonFunctions.convertToInteger(CommonFunctions.convertToString(map.get("HandOverNotesID")));
		note.AssignedTo = CommonFunctions.convertToString(map.get("AssignedTo"));
		note.AssignedBy = CommonFunctions.convertToString(map.get("AssignedBy"));
		note.AssignToID = CommonFunctions.convertToString(map.get("AssignToID"));
		note.Priority = CommonFunctions.convertToString(map.get("Priority"));
		note.CreatedDateTime = CommonFunctions.convertToString(map.get("CreatedDateTime"));
		note.DoneFlag = CommonFunctions.convertToString(map.get("DoneFlag"));
		note.ReasonForVoid = CommonFunctions.convertToString(map.get("ReasonForVoid"));
		// Reads the same "PatientReferenceNo" key that dataToTag writes for PatientRefNo.
		note.PatientRefNo = CommonFunctions.convertToString(map.get("PatientReferenceNo"));
		note.PatientName = CommonFunctions.convertToString(map.get("PatientName"));
		note.HandOverNotesDetailsID = CommonFunctions.convertToString(map.get("HandOverNotesDetailsID"));
		note.DetailNotes = CommonFunctions.convertToString(map.get("DetailNotes"));
		note.HeaderNotes = CommonFunctions.convertToString(map.get("HeaderNotes"));
		note.ReadFlag = CommonFunctions.convertToString(map.get("ReadFlag"));
		note.HandoverType = CommonFunctions.convertToString(map.get("HandoverType"));
		note.ReAssignedFlag = CommonFunctions.convertToString(map.get("ReAssignedFlag"));
		return note;
	}
}
