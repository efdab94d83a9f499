/*
 * Shows one special note as its text, a blank line, then "Posted on:" and the posting time. The
 * list of notes arrives through the constructor. The note's index comes from the ARG_POSITION
 * argument, and the back button is hidden.
 */
package com.garvotia.hopes.cura.view.notes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.SpecialNote;
import com.garvotia.hopes.cura.view.todolist.ToDoListResidentDetailsFragment;

import java.util.ArrayList;
import java.util.HashMap;

/** One special note, its text and when it was posted; the note is chosen by the ARG_POSITION argument. */
public class NotesResidentDetailsFragment extends MobiFragment {
    public static final String TAG = "NotesResidentDetailsFragment";

    ArrayList<SpecialNote> listSpecialNotes;
    TextView txtDetails;

    /**
     * When the system recreates the fragment it uses this constructor, which leaves the list null,
     * so no note is filled in.
     */
    public NotesResidentDetailsFragment() {
    }

    /**
     * The list is kept only in this field, not in the arguments.
     */
    public NotesResidentDetailsFragment(ArrayList<SpecialNote> listSpecialNotes) {
        this.listSpecialNotes = listSpecialNotes;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record_details, container, false);
        view.findViewById(R.id.btnBack).setVisibility(View.GONE);
        txtDetails = view.findViewById(R.id.txtDetails);
        // No arguments, or no ARG_POSITION key, gives index 0, because Bundle.getInt returns 0 for
        // a missing key.
        int position = getArguments() == null ? 0 : getArguments().getInt(ToDoListResidentDetailsFragment.ARG_POSITION);
        // An index at or past the end of the list leaves the text view unfilled.
        if (listSpecialNotes != null && position < listSpecialNotes.size()) updateNotesDetails(listSpecialNotes.get(position).getMapSpecialNotes());
        return view;
    }

    public void updateNotesDetails(HashMap<String, String> note) {
        // Before onCreateView has run, the text view is null and the call does nothing.
        if (txtDetails == null) return;
        // A null map gives an empty text. Otherwise a missing key is passed through
        // convertToString, so the layout stays "text, blank line, Posted on: time".
        txtDetails.setText(note == null ? "" : CommonFunctions.convertToString(note.get("SpecialNotes"))
                + "\n\nPosted on: " + CommonFunctions.convertToString(note.get("SpecialNotesDateTime")));
    }
}
