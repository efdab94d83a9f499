package com.garvotia.hopes.cura.view.todolist;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.UserModel;

import java.util.ArrayList;

/**
 * Rows of one to-do tab: the task (its name arrives encrypted), its detail, who assigned it, its
 * due date and a priority strip, with the task's actions, which go to the listener.
 */
public class ToDoListSectionListAdapter extends BaseAdapter {

	/**
	 * Callbacks for the row buttons. Each one receives the item of the row whose button was
	 * tapped, and the adapter does nothing else on a tap.
	 */
	public interface ToDoListSectionListAdapterListener {
		void onPartial(ToDoListItem item);
		void onDefer(ToDoListItem item);
		void onDone(ToDoListItem item);
		void onCancel(ToDoListItem item);
		void onRemove(ToDoListItem item);
		void onReAssign(ToDoListItem item);
	}

	private final Context mContext;
	private final ToDoListSectionListAdapterListener mListener;
	private final ArrayList<ToDoListItem> items;
	private final ArrayList<UserModel> userModelList;
	private final LayoutInflater inflater;

	public ToDoListSectionListAdapter(Context context, ToDoListSectionListAdapterListener listener,
			ArrayList<ToDoListItem> items, ArrayList<UserModel> userModelList) {
		this.mContext = context;
		this.mListener = listener;
		this.items = items;
		this.userModelList = userModelList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list reads as an empty tab rather than failing.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the ID, so an ID follows the position and not the task when
		// the list changes order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row comes back with its old content, so every text, colour, visibility and
		// listener below is set on each call. Skipping one would leave the previous item's value
		// on the row.
		View v = convertView != null ? convertView : inflater.inflate(R.layout.list_item_todo, parent, false);
		final ToDoListItem item = items.get(position);

		((TextView) v.findViewById(R.id.txtNotes)).setText(CryptHelper.getCryptLibObj().decrypt(item.taskName));
		((TextView) v.findViewById(R.id.txtDescription)).setText(CommonFunctions.convertToString(item.taskDetail));
		((TextView) v.findViewById(R.id.txtPosted)).setText("Assigned By : " + CommonFunctions.convertToString(item.assignedBy));
		((TextView) v.findViewById(R.id.txtDate)).setText("Due Date : " + CommonFunctions.convertToString(item.dueDate)
				+ (item.isOverDue() ? " (Overdue)" : ""));

		// Priority is matched without case, so "high" and "HIGH" both get priority_high. Any other
		// value, including an empty one, sets the strip to transparent so a recycled row does not
		// keep an old colour.
		View viewPriority = v.findViewById(R.id.viewPriority);
		if (item.getPriority().equalsIgnoreCase("High")) {
			viewPriority.setBackgroundColor(mContext.getResources().getColor(R.color.priority_high));
		} else if (item.getPriority().equalsIgnoreCase("Medium")) {
			viewPriority.setBackgroundColor(mContext.getResources().getColor(R.color.priority_medium));
		} else if (item.getPriority().equalsIgnoreCase("Low")) {
			viewPriority.setBackgroundColor(mContext.getResources().getColor(R.color.priority_low));
		} else {
			viewPriority.setBackgroundColor(Color.TRANSPARENT);
		}

		// Listeners are replaced on every bind and capture this call's final item, so a tap on a
		// recycled row reports the item the row now shows.
		v.findViewById(R.id.btnDone).setOnClickListener(view -> mListener.onDone(item));
		v.findViewById(R.id.btnPartial).setOnClickListener(view -> mListener.onPartial(item));
		v.findViewById(R.id.btnDeferred).setOnClickListener(view -> mListener.onDefer(item));
		v.findViewById(R.id.btnCancel).setOnClickListener(view -> mListener.onCancel(item));
		v.findViewById(R.id.btnReAssign).setOnClickListener(view -> mListener.onReAssign(item));
		Button btnRemove = (Button) v.findViewById(R.id.btnRemove);
		// only a task someone added by hand can be removed
		btnRemove.setVisibility(item.isManualTask ? View.VISIBLE : View.GONE);
		btnRemove.setOnClickListener(view -> mListener.onRemove(item));
		return v;
	}
}
