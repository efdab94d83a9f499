/*
 * Renders one read-only row per resident appointment, showing the appointment date, the session
 * name and a readable attendance status. Rows are recycled through a ViewHolder stored as the view
 * tag.
 */
package com.garvotia.hopes.cura.view.dailyevent.crcattendance;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.KeyValueObject;

import java.util.ArrayList;
import java.util.HashMap;

public class CRCAttendanceResidentAppointmentListAdapter extends BaseAdapter {
	
	private Context mContext = null;
    ArrayList<KeyValueObject> listObjects;
    
    /**
     * The list is kept by reference, so items added or removed elsewhere appear after a refresh.
     */
    public CRCAttendanceResidentAppointmentListAdapter(Context c, ArrayList<KeyValueObject> objects) {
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
        return position;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	HashMap<String, String> mapKeyValue = listObjects.get(position).getMapKeyValue();
        
        // Views are inflated and looked up only when the list supplies no recycled row. Otherwise
        // the holder from the tag is reused, so every field must be set below on each call.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_list_resident_attendance, null);
            ViewHolder holder = new ViewHolder();
            holder.txtPosted = (TextView) convertView.findViewById(R.id.txtPosted);
            holder.txtHeader = (TextView) convertView.findViewById(R.id.txtHeader);
            holder.txtStatus = (TextView) convertView.findViewById(R.id.txtStatus);
            convertView.setTag(holder);
        }
		
        ViewHolder mHolder = (ViewHolder) convertView.getTag();
        mHolder.txtHeader.setText(mapKeyValue.get("AppointmentDate"));
		mHolder.txtPosted.setText(mapKeyValue.get("SessionName"));
		String attendanceStatus = "";
		// "P" and "A" match regardless of case. An empty status shows the app's not_available
		// string. A missing or unrecognised status leaves the text empty.
		if("P".equalsIgnoreCase(mapKeyValue.get("AttendanceStatus")))
		{
			attendanceStatus = "Present";
		}else
		if("A".equalsIgnoreCase(mapKeyValue.get("AttendanceStatus")))
		{
			attendanceStatus = "Absent";
		}else if("".equalsIgnoreCase(mapKeyValue.get("AttendanceStatus")))
		{
			attendanceStatus = mContext.getString(R.string.not_available);
		}
		mHolder.txtPosted.setText(mapKeyValue.get("SessionName"));
		mHolder.txtStatus.setText(attendanceStatus);
        return convertView;
    }

    public class ViewHolder {
    	public TextView txtHeader;
    	public TextView txtPosted;
    	public TextView txtStatus;
	}

}
