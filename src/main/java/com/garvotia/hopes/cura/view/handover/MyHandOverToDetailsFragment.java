/*
 * Shows one handover note picked by list position from the list of maps handed to the constructor.
 * onStart reads the "Position" argument and passes it to updateHandOverDetails, which fills the
 * text views and binds the note's nested list of entries to lvNotes. The hosting activity must
 * implement OnMyHandOverToDetailsFragmentListener, which onAttach enforces. The add icon sends the
 * id of the note last loaded to that listener. A long press on an entry opens a popup whose edit
 * and delete items both show the same placeholder dialog.
 */
package com.garvotia.hopes.cura.view.handover;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.custom.CustomListView;
import com.garvotia.hopes.cura.view.custom.VerticalScrollView;

import java.util.ArrayList;
import java.util.HashMap;

public class MyHandOverToDetailsFragment extends MobiFragment {

    public static String TAG = "MyHandOverToDetailsFragment";
    /**
     * Bundle key whose int value is used as an index into mapHandOverNotes when the fragment
     * starts.
     */
    public static String ARG_POSITION = "Position";

    OnMyHandOverToDetailsFragmentListener mFragmentListener;
    TextView txtDueDate;
    TextView txtSubject;
    TextView txtPostedBy;
    TextView txtReview;
    CustomListView lvNotes;
    ImageView icNoteAdd;
    VerticalScrollView svContainer;
    /**
     * Starts empty, so tapping the add icon before any note is loaded passes an empty id to the
     * listener.
     */
    String handOverNotesId = "";

    /**
     * Each map describes one note, read by keys such as "HandOverNotesID" and
     * "HandOverNotesSubject"; "HandOverNotesDetails" holds a nested list of maps for the entry
     * list.
     */
    ArrayList<HashMap<String, Object>> mapHandOverNotes;

    /**
     * With this constructor mapHandOverNotes stays null, so updateHandOverDetails leaves the views
     * unfilled.
     */
    public MyHandOverToDetailsFragment() {
        // Required empty public constructor
    }

    public MyHandOverToDetailsFragment(ArrayList<HashMap<String, Object>> mapListItems) {
        // Keeps the caller's list reference itself, so entries are read from it at the time a
        // position is loaded.
        mapHandOverNotes = mapListItems;
    }

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        try {
            // A host that does not implement the listener fails here, and the error is rethrown
            // with a message naming the host.
            mFragmentListener = (OnMyHandOverToDetailsFragmentListener) a;
        } catch (ClassCastException e) {
            throw new ClassCastException(a.toString()
                    + " must implement mListListener");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_my_hand_over_details, container, false);

        lvNotes = (CustomListView) mainView.findViewById(R.id.lvNotes);
        txtDueDate = (TextView) mainView.findViewById(R.id.txtDueDate);
        txtPostedBy = (TextView) mainView.findViewById(R.id.txtPostedBy);
        txtSubject = (TextView) mainView.findViewById(R.id.txtSubject);
        txtReview = (TextView) mainView.findViewById(R.id.txtReview);
        icNoteAdd = (ImageView) mainView.findViewById(R.id.icNoteAdd);
        svContainer = (VerticalScrollView) mainView.findViewById(R.id.svHandoverDetailsContainer);

        icNoteAdd.setVisibility(View.VISIBLE);
        icNoteAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads handOverNotesId when the click happens, so it reports whichever note
                // updateHandOverDetails loaded last.
                mFragmentListener.onAddNewMyHandOverToDetails(handOverNotesId);
            }
        });

        return mainView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // During startup, check if arguments are passed to the fragment.
        // onStart is a good place to do this because the layout has already been
        // applied to the fragment.
        Bundle args = getArguments();
        if (args != null) {
            // Show the details for the position passed in
            Logger.showFilteredLog(TAG, "args not null");
            // Bundle.getInt returns 0 when the key is absent, so a bundle without "Position" loads
            // the first note.
            updateHandOverDetails(args.getInt(ARG_POSITION));
        } else {
            Logger.showFilteredLog(TAG, "args null");
        }
    }

    /**
     * Position must be a valid index: a null list shows nothing, but an out of range index makes
     * ArrayList.get throw.
     */
    public void updateHandOverDetails(int pos) {
        Logger.showFilteredLog(TAG, "updateHandOverDetails called");
        HashMap<String, Object> selectedDetails = mapHandOverNotes == null ? null : mapHandOverNotes.get(pos);
        if (selectedDetails != null) {
            // Each value is cast to String, so a map holding another type under these keys throws
            // ClassCastException.
            handOverNotesId = (String) selectedDetails.get("HandOverNotesID");
            txtDueDate.setText("Date: " + (String) selectedDetails.get("HandOverNotesDateTime"));
            txtPostedBy.setText("Posted by: " + (String) selectedDetails.get("HandOverNotesCreateBy"));
            txtSubject.setText((String) selectedDetails.get("HandOverNotesSubject"));
            txtReview.setText((String) selectedDetails.get("HandOverNotesRemarks"));

            ArrayList<HashMap<String, Object>> listNotes;
            // Unchecked cast; when the key is missing the list view keeps whatever adapter it had
            // before.
            listNotes = (ArrayList<HashMap<String, Object>>) selectedDetails.get("HandOverNotesDetails");
            Logger.showFilteredLog(TAG, "listNotes::" + (listNotes == null ? "null" : listNotes.size()));

            if (listNotes != null) {
                // A fresh adapter is built on every call, so loading another position replaces the
                // shown entries fully.
                MyHandOverNotesListAdapter adapter = new MyHandOverNotesListAdapter(getLifecycleActivity(),
                        listNotes);
                lvNotes.setAdapter(adapter);
                lvNotes.setOnItemLongClickListener(listenerLongClick);
            }

        }
    }

    /**
     * Shared by every adapter set in updateHandOverDetails, so it is attached once per loaded
     * note.
     */
    AdapterView.OnItemLongClickListener listenerLongClick = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            Logger.showFilteredLog(TAG, "onItemLongClick triggered");

            // Anchors the popup to the long-pressed row so it appears beside that entry.
            PopupMenu popup = new PopupMenu(getLifecycleActivity(),view);

            MenuInflater inflator = popup.getMenuInflater();
            inflator.inflate(R.menu.menu_hand_over_note_option, popup.getMenu());

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.option_edit:
                            AppUtils.showCommingSoonDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Sorry, We are working on this module.", "", "OK");
                            break;
                        case R.id.option_delete:
                            AppUtils.showCommingSoonDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Sorry, We are working on this module.", "", "OK");
                            break;
                        default:
                            break;
                    }

                    // Returns true for every item, including unknown ids, marking the click
                    // handled.
                    return true;
                }
            });

            popup.show();

            // Returning true consumes the long press, so no ordinary item click follows it.
            return true;
        }
    };

    public interface OnListSelectListener {
        public void onListItemSelected(int pos);
    }


    /**
     * Contract the host activity must implement; receives the current note id when the add icon is
     * tapped.
     */
    public interface OnMyHandOverToDetailsFragmentListener {
        public void onAddNewMyHandOverToDetails(String handOverNotesId);
    }

}
