/*
 * Shows shower rooms as grid cells and forwards a tap on a cell to the listener with that cell's
 * room. The adapter never changes the selection itself. The listener must set the room's selected
 * state and call notifyDataSetChanged for the highlight to move.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.json.response.model.CalendarShowerRoom;

import java.util.ArrayList;

/**
 * The shower rooms of a floor as grid cells (name, capacity, equipment); the selected room is
 * highlighted and a tap reports the room to the listener.
 */
public class ShowerAdapter extends BaseAdapter {

	public interface ShowerRoomListAdapterListener {
		void onShowerRoomChanged(CalendarShowerRoom calendarItem);
	}

	private final Context mContext;
	private final ShowerRoomListAdapterListener mListener;
	/**
	 * The caller's own list is kept, so changes made to it show after notifyDataSetChanged.
	 */
	private final ArrayList<CalendarShowerRoom> arlShowerRoom;

	public ShowerAdapter(Context context, ShowerRoomListAdapterListener listener, ArrayList<CalendarShowerRoom> showerRooms) {
		this.mContext = context;
		this.mListener = listener;
		this.arlShowerRoom = showerRooms;
	}

	@Override
	public int getCount() {
		return arlShowerRoom.size();
	}

	@Override
	public Object getItem(int position) {
		return arlShowerRoom.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused as they are. Every text, the background and the click listener
		// are set again below, so nothing from the room the cell showed before remains.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_grid_shower_room, null);
		}
		final CalendarShowerRoom room = arlShowerRoom.get(position);
		((TextView) convertView.findViewById(R.id.txtShowerRoomName)).setText(room.getShowerRoomName());
		((TextView) convertView.findViewById(R.id.txtCapacity)).setText("Capacity: " + room.getShowerRoomCapacity());
		((TextView) convertView.findViewById(R.id.txtProperty)).setText(room.getEquipments());
		convertView.setBackgroundColor(room.isSelected() ? Color.parseColor("#BBDEFB") : Color.TRANSPARENT);
		// The listener is replaced on each bind, so a recycled cell reports the room it now shows,
		// not the one it was made for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onShowerRoomChanged(room);
			}
		});
		return convertView;
	}
}
