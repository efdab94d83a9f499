/*
 * Builds one row per attendance record for a session list, with a present/absent switch, a note
 * icon and tappable vital-sign areas. getView reads each record's key-value map, fills the row's
 * views and wires every click to the OnAttendanceListListener passed in at construction. The
 * adapter never changes the records itself. Attendance and note callbacks report the row position.
 * Vital-sign callbacks report the record's PatientReferenceNo and the tapped view, so the listener
 * decides what to change, then refreshes the list.
 */
package com.garvotia.hopes.cura.view.dailyevent.crcattendance;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.utils.imagedownloder.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class CRCAttendanceListAdapter extends BaseAdapter {
		
		private Context mContext = null;
	    ArrayList<KeyValueObject> listObjects;
	    
	    OnAttendanceListListener mListener;

	    /**
	     * Callbacks raised by row taps. The first two identify the record by its list position.
	     * The rest pass the patient reference string plus the clicked view, for example to anchor
	     * a popup.
	     */
	    public interface OnAttendanceListListener {
	        void onAttandaceMarked(int position, String attendanceStatus);
	        void onAddAttendanceNote(int position, String note);
	        void onClickTemperature(String patientUserToken, View v);
	        void onClickPulseRate(String patientUserToken, View v);
	        void onClickBloodSugar(String patientUserToken, View v);
	        void onClickBloodPressure(String patientUserToken, View v);
	        void onClickMore(String patientUserToken, View v);
	    }
	    
	    /**
	     * The fragment argument is stored as the listener, which compiles only because that
	     * fragment type implements OnAttendanceListListener. The list is kept by reference, so
	     * later changes to it show after a refresh.
	     */
	    public CRCAttendanceListAdapter(Context c, CRCAttandanceListFragment l, ArrayList<KeyValueObject> objects) {
	    	try {
	    		mListener = l;
	        }
	        catch (ClassCastException e) {
	            throw new ClassCastException(l.toString() + " must implement menuSelectedListener");
	        }
	    	
	    	mContext = c;
	    	listObjects = objects;
	    }
	     
	    @Override
	    public int getCount() {
	        return listObjects.size();
	    }
	 
	    @Override
	    public Object getItem(int position) {
	        return listObjects.get(position);
	    }
	 
	    @Override
	    public long getItemId(int position) {
	        // The row position doubles as the item ID, so IDs are not stable when the list order
	        // changes.
	        return position;
	    }
	 
	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	    	// AttendanceStatus and PatientPhoto must be present in this map, because both are
	    	// dereferenced below without a null check.
	    	HashMap<String, String> theAttendance =  listObjects.get(position).getMapKeyValue();
	        
	        // A fresh row is inflated on every call and convertView is not reused, so each row
	        // gets its own holder and its own listeners bound to this position and map.
	        convertView = View.inflate(mContext, R.layout.item_list_attendance, null);
			ViewHolder holder = new ViewHolder();
			holder.imgPhoto = (ImageView) convertView.findViewById(R.id.imgPhoto);
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.txtNRIC = (TextView) convertView.findViewById(R.id.txtNRIC);
			holder.txtAppointmentDate = (TextView) convertView.findViewById(R.id.txtAppointmentDate);
			holder.txtStatus = (TextView) convertView.findViewById(R.id.txtStatus);
			holder.togglePresent = (Switch) convertView.findViewById(R.id.toggle);
			holder.imgNote = (ImageView) convertView.findViewById(R.id.imgNote);
			holder.lastTemperatureLayout = (LinearLayout) convertView.findViewById(R.id.lastTemperatureLayout);
			holder.lastPulseRateLayout = (LinearLayout) convertView.findViewById(R.id.lastPulseRateLayout);
			holder.lastBloodSugarLayout = (LinearLayout) convertView.findViewById(R.id.lastBloodSugarLayout);
			holder.lastBloodPressureLayout = (LinearLayout) convertView.findViewById(R.id.lastBloodPressureLayout);
			holder.moreVitalSigns = (Button) convertView.findViewById(R.id.moreVitalSigns);
			convertView.setTag(holder);
			ViewHolder mHolder = (ViewHolder) convertView.getTag();
				
			mHolder.txtName.setText(theAttendance.get("PatientName"));
			mHolder.txtNRIC.setText("NRIC : " + theAttendance.get("NRICNumber"));
			mHolder.txtAppointmentDate.setText("Date Time : " + theAttendance.get("AppointmentDate") + " " + theAttendance.get("AttendanceInTime"));
			mHolder.txtStatus.setVisibility(View.INVISIBLE);
			mHolder.togglePresent.setTextOn("Present");
			mHolder.togglePresent.setTextOff("Absent");
			// The match ignores case, so "p" or "P" turns the switch on and shows the note icon.
			// Any other status turns it off and hides the icon, but the icon keeps its space
			// because INVISIBLE is used.
			if(theAttendance.get("AttendanceStatus").equalsIgnoreCase("P")){
				mHolder.togglePresent.setChecked(true);
				mHolder.togglePresent.setVisibility(View.VISIBLE);
				mHolder.imgNote.setVisibility(View.VISIBLE);
			}else{
				mHolder.togglePresent.setChecked(false);
				mHolder.togglePresent.setVisibility(View.VISIBLE);
				mHolder.imgNote.setVisibility(View.INVISIBLE);
			}
			mHolder.imgNote.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View view) {
		        		mListener.onAddAttendanceNote(position,theAttendance.get("EarlyExitReason"));
		            }
		        });
			

			mHolder.togglePresent.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View view) {
		            	// The new status is worked out from the stored record, not from the
		            	// switch's checked state. Stored "P" reports "A", and any other value
		            	// reports "P". The record stays unchanged until the listener updates it.
		            	String newAttendanceStatus = theAttendance.get("AttendanceStatus").equalsIgnoreCase("P") ? "A" : "P";
		            	mListener.onAttandaceMarked(position,newAttendanceStatus);
		            }
		        });
			
			// The photo URL comes wrapped in one character on each side
			String url = theAttendance.get("PatientPhoto");
			// For a value of length n this keeps the characters from 1 to n-2. A value shorter
			// than two characters makes substring throw.
			url = url.substring(1, url.length()-1);
			// The context given to the constructor must be an Activity, or this cast fails.
			ImageLoader imageLoader = new ImageLoader((Activity) mContext);
			imageLoader.displayImage(url,mHolder.imgPhoto, R.drawable.imageplaceholderperson);
			
			// Each vital-sign handler reads the patient reference at click time from the same map,
			// and skips the callback when no listener is set.
			holder.lastTemperatureLayout.setOnClickListener(v -> {
				String patientUserToken = theAttendance.get("PatientReferenceNo");
				if(mListener!=null){
					mListener.onClickTemperature(patientUserToken, v);
				}
			});

			holder.lastPulseRateLayout.setOnClickListener(v -> {
				String patientUserToken = theAttendance.get("PatientReferenceNo");
				if(mListener!=null){
					mListener.onClickPulseRate(patientUserToken, v);
				}
			});

			holder.lastBloodSugarLayout.setOnClickListener(v -> {
				String patientUserToken = theAttendance.get("PatientReferenceNo");
				if(mListener!=null){
					mListener.onClickBloodSugar(patientUserToken, v);
				}
			});

			holder.lastBloodPressureLayout.setOnClickListener(v -> {
				String patientUserToken = theAttendance.get("PatientReferenceNo");
				if(mListener!=null){
					mListener.onClickBloodPressure(patientUserToken, v);
				}
			});

			holder.moreVitalSigns.setOnClickListener(v -> {
				String patientUserToken = theAttendance.get("PatientReferenceNo");
				if(mListener!=null){
					mListener.onClickMore(patientUserToken, v);
				}
			});


	        return convertView;
	    }

	    /**
	     * Holds the row's views so later code can reach them through the view's tag. The five
	     * vital-sign fields are package-private, while the others are public.
	     */
	    public class ViewHolder {
	    	public ImageView imgPhoto;
	    	public TextView txtName;
	    	public TextView txtNRIC;
	    	public TextView txtAppointmentDate;
	    	public TextView txtStatus;
	    	public Switch togglePresent;
	    	public ImageView imgNote;
			LinearLayout lastTemperatureLayout;
			LinearLayout lastPulseRateLayout;
			LinearLayout lastBloodSugarLayout;
			LinearLayout lastBloodPressureLayout;
			Button moreVitalSigns;
		}

}
