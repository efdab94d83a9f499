/*
 * Lists a resident's appointments and tells the host activity which row was tapped. The activity
 * must implement OnAppointmentListSelectListener, which onAttach checks. The adapter is created in
 * onCreateView, and the click listener is added in onActivityCreated. Both run only when the list
 * given to the constructor is not null.
 */
package com.garvotia.hopes.cura.view.dailyevent.crcattendance;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.view.custom.CustomListView;

import java.util.ArrayList;

public class CRCAttendanceResidentAppointmentListFragment extends MobiFragment {
	public final static String TAG = "CRCAttendanceResidentAppointmentListFragment";
	
	ArrayList<KeyValueObject> listCRCAttendance;
	CustomListView lvList;
    OnAppointmentListSelectListener mListener;

    /**
     * Reports only the tapped row index, so the host must keep the same list to resolve it.
     */
    public interface OnAppointmentListSelectListener {
        public void onAppointmentListItemSelected(int position);
    }
	/**
	 * The list is shared, not copied. With the no-argument constructor it stays null and no
	 * adapter is set.
	 */
	public CRCAttendanceResidentAppointmentListFragment(ArrayList<KeyValueObject> listAppointments) {
		listCRCAttendance = listAppointments;
	}

	public CRCAttendanceResidentAppointmentListFragment() {
	}
	
	/**
	 * A host activity that does not implement the listener fails here at attach time, rather than
	 * on the first tap.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (OnAppointmentListSelectListener) activity;
	    }
	    catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString() + " must implement mListListener");
	    }
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_list_inner, container, false);
		lvList = (CustomListView)rootView.findViewById(R.id.lvList);
		
		if(listCRCAttendance!=null){
			lvList.setAdapter(new CRCAttendanceResidentAppointmentListAdapter(getLifecycleActivity(),listCRCAttendance));
			// Marks the first row as checked, for the first appointment.
			lvList.setItemChecked(0, true);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This is attached here, after onCreateView has bound lvList, so lvList must not be null
		// at this point.
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mListener.onAppointmentListItemSelected(position);
			}
		});
	}
}
