/*
 * Turns a list of CalendarShowAvaiableGridItem entries into rows of the
 * item_list_shower_available_time layout for an AdapterView. The constructor keeps the caller's
 * list, and getCount, getItem and getView all read that same list by position. getView inflates a
 * row only when no recycled view is offered and caches the row's six TextViews in a ViewHolder
 * stored as the view's tag. It then fills the row from the item, passing the start and end times
 * through CommonUtils for display.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class CalendarShowerAvailiablityListAdapter extends BaseAdapter {

	private Context mContext = null;
	MobiFragment mFragment;
	
	private ArrayList<CalendarShowAvaiableGridItem> arlItem;

	public CalendarShowerAvailiablityListAdapter(Context context,
			MobiFragment fragment,
			ArrayList<CalendarShowAvaiableGridItem> pArrCalendarListItem) {
		super();
		this.mContext = context;
		// The list reference is kept as given, so later changes to it show up once the view
		// refreshes; a null list makes getCount throw.
		this.arlItem = pArrCalendarListItem;
		
	}

	@Override
	public int getCount() {
		return this.arlItem.size();
	}

	@Override
	public Object getItem(int position) {
		return this.arlItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever items are inserted or removed
		// before a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// findViewById runs only for newly inflated rows; recycled rows reuse the holder kept in
		// their tag.
		if (convertView == null) {
			convertView = View.inflate(this.mContext,
					R.layout.item_list_shower_available_time, null);
			ViewHolder holder = new ViewHolder();
			holder.txtStartTime = (TextView) convertView.findViewById(R.id.txtStartTime);
			holder.txtEndTime = (TextView) convertView.findViewById(R.id.txtEndTime);
			holder.txtShowerRoomName = (TextView) convertView.findViewById(R.id.txtShowerRoomName);
		
			holder.txtProperty = (TextView) convertView.findViewById(R.id.txtProperty);
			holder.txtCapacity = (TextView) convertView.findViewById(R.id.txtCapacity);
			holder.txtFloorName = (TextView) convertView.findViewById(R.id.txtFloorName);
			
			convertView.setTag(holder);
		}

		// This cast holds for new and recycled rows alike, because every row inflated above gets a
		// ViewHolder tag before it is returned.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		CalendarShowAvaiableGridItem objCalendarShowAvaiableList = arlItem.get(position);
		
		holder.txtStartTime.setText(CommonUtils.convertServertoClientTimeStr(objCalendarShowAvaiableList.getStartTime()));
		holder.txtEndTime.setText(CommonUtils.convertServertoClientTimeStr(objCalendarShowAvaiableList.getEndTime()));
		holder.txtShowerRoomName.setText(objCalendarShowAvaiableList.getShowerRoomName());
		holder.txtProperty.setText(objCalendarShowAvaiableList.getEquipment());
		holder.txtCapacity.setText(objCalendarShowAvaiableList.getCapacity());
		holder.txtFloorName.setText(objCalendarShowAvaiableList.getFloorName());

		return convertView;
	}

    /**
     * Caches one row's TextViews so that binding a recycled row needs no view lookups.
     */
    public class ViewHolder {
    	public TextView txtStartTime;
    	public TextView txtEndTime;
    	public TextView txtShowerRoomName;
    	
    	public TextView txtProperty;
    	public TextView txtCapacity;
    	public TextView txtFloorName;
    }

}
