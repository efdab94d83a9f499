/*
 * Shows the task list and reports item taps to the host activity, which onAttach requires to
 * implement OnListSelectListener. After the activity is created, it selects the first task
 * automatically when the list is non-empty. setDisabledOverlayView adds or removes an overlay in
 * the parent container and enables or disables the list. The parent container and inflater saved
 * in onCreateView are what setDisabledOverlayView uses.
 */
package com.garvotia.hopes.cura.view.todolist;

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
import com.garvotia.hopes.cura.model.common.Task;

import java.util.ArrayList;

public class ToDoListCaregiverListFragment extends MobiFragment {
	
    private OnListSelectListener mListListener;

	private ListView lvList;
	private ArrayList<Task> listTask;
	public static String TAG = "ToDoListCaregiverListFragment";
	/**
	 * Both stay null until onCreateView runs, so setDisabledOverlayView does nothing before then.
	 */
	ViewGroup container;
	LayoutInflater inflater;
	View disableOverlayView;
	
	public interface OnListSelectListener {
        public void onListItemSelected(int position);
    }
	
    public ToDoListCaregiverListFragment(){}
    
	public ToDoListCaregiverListFragment(ArrayList<Task> list) {
		this.listTask = list;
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		this.container = container;
		View viewMain = inflater.inflate(R.layout.fragment_list, container, false);
		lvList = (ListView) viewMain.findViewById(R.id.lvList);
		// listTask is empty when the system recreated the fragment without a list.
		if (listTask == null) {
			listTask = new ArrayList<Task>();
		}
		lvList.setAdapter(new ToDoListCaregiverAdapter(getLifecycleActivity(),listTask));
		// Marks row 0 as checked even when the list is empty.
		lvList.setItemChecked(0, true);
		Logger.showFilteredLog(TAG, "listTask::" + listTask.size());
		return viewMain;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				mListListener.onListItemSelected(position);
			}
		});
		
		// An empty list leaves the host with no selection.
		if(listTask.size()>0){
			mListListener.onListItemSelected(0);
		}
		
	}

	public void setDisabledOverlayView(boolean isDisable){
		if(container != null){
			if(isDisable){
				Logger.showFilteredLog(TAG, "Add view called");
				// A child count of 1 means no overlay has been added yet, so repeated disable
				// calls add only one. Index 1 places the overlay after the first child.
				if (container.getChildCount() == 1) {
					disableOverlayView = inflater.inflate(R.layout.overlay_pane, container, false);
					container.addView(disableOverlayView, 1);
				}
			}else{
				// Removes whatever child sits at index 1.
				if (container.getChildCount() > 1) {
					container.removeViewAt(1);
				}
			}
			lvList.setEnabled(!isDisable);
			if(listTask != null && listTask.size()>0){
				// Both enabling and disabling re-select the first task, but row 0 is shown as
				// checked only when the list is enabled.
				mListListener.onListItemSelected(0);
				lvList.setItemChecked(0, !isDisable);
			}
		}
	}
}
