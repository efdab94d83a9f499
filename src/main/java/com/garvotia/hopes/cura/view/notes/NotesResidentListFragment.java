/*
 * Shows the resident's notes in a ListView through NotesListAdapter and reports taps to the host
 * through OnListSelectListener. Each load selects the first note automatically. While the add form
 * is open, the host can lay a disabling overlay over this pane and re-enable it later.
 */
package com.garvotia.hopes.cura.view.notes;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.SpecialNote;

import java.util.ArrayList;

public class NotesResidentListFragment extends MobiFragment {

    public static String TAG = NotesResidentListFragment.class.getSimpleName();
    ArrayList<SpecialNote> listSpecialNotes;
    private ListView lvList;
    private OnListSelectListener mListListener;

    /**
     * Kept from onCreateView so setDisabledOverlayView can inflate and add the overlay later.
     */
    ViewGroup container;
    LayoutInflater inflater;
    View disableOverlayView;

    public NotesResidentListFragment() {
        super();
    }

    /**
     * The list passed in is loaded when the view is created; with the no-argument constructor it
     * stays null and nothing loads.
     */
    public NotesResidentListFragment(ArrayList<SpecialNote> listSpecialNotes) {
        super();
        this.listSpecialNotes = listSpecialNotes;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListListener = (OnListSelectListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement mListListener");
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;

        View view = inflater.inflate(R.layout.fragment_list, container, false);
        this.container = container;
        lvList = (ListView) view.findViewById(R.id.lvList);
        if(listSpecialNotes!=null){
            loadSpecialNotesList(this.listSpecialNotes);
        }
        return view;
    }

    /**
     * Needs lvList, so it only works after onCreateView. Each call sets a new adapter; a nonempty
     * list selects and checks row 0 and reports it, while an empty list leaves the right pane
     * unchanged.
     */
    public void loadSpecialNotesList(ArrayList<SpecialNote> listSpecialNotes){
        lvList.setAdapter(new NotesListAdapter(getLifecycleActivity(), listSpecialNotes));

        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                mListListener.onListItemSelected(position);
            }
        });
        if(listSpecialNotes.size()>0) {
            mListListener.onListItemSelected(0);
            lvList.setItemChecked(0, true);
        }
    }
    /**
     * Does nothing before onCreateView has stored the container.
     */
    public void setDisabledOverlayView(boolean columnToDisable){
        if (container != null){
            if(columnToDisable){
                Logger.showFilteredLog(TAG, "Add view called");
                // The overlay is added only when the container holds just the list, and removed
                // only when more children exist, so repeated calls neither stack overlays nor
                // remove the list.
                if (container.getChildCount()==1) {
                    disableOverlayView = inflater.inflate(R.layout.overlay_pane, container, false);
                    container.addView(disableOverlayView, 1);
                }
            }else{
                if (container.getChildCount()>1) {
                    container.removeViewAt(1);
                }
            }

            lvList.setEnabled(!columnToDisable);
            // Reports row 0 again either way; its checked mark is shown only while the list is
            // enabled.
            if(listSpecialNotes!=null && listSpecialNotes.size()>0) {
                mListListener.onListItemSelected(0);
                lvList.setItemChecked(0, !columnToDisable);
            }
        }
    }


    public interface OnListSelectListener {
        public void onListItemSelected(int position);
    }
}
