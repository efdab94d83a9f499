/*
 * Binds each Task's map to a built-in two-line list row: the decrypted TaskName above the
 * TaskDueDate as stored. Rows are reused through convertView.
 */
package com.garvotia.hopes.cura.view.todolist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.hopes.cura.model.common.Task;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Caregiver's task list: one line per task, its (encrypted) name and due date.
 */
public class ToDoListCaregiverAdapter extends BaseAdapter {

	private final ArrayList<Task> listTask;
	private final LayoutInflater inflater;

	public ToDoListCaregiverAdapter(Context context, ArrayList<Task> listTask) {
		this.listTask = listTask;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null task list shows as empty instead of failing.
		return listTask == null ? 0 : listTask.size();
	}

	@Override
	public Object getItem(int position) {
		return listTask.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given, else inflates the platform's two-line activated
		// layout.
		View v = convertView != null ? convertView
				: inflater.inflate(android.R.layout.simple_list_item_activated_2, parent, false);
		// The text views are found by that layout's platform ids text1 and text2; the name is
		// decrypted and the date is shown unparsed.
		HashMap<String, String> map = listTask.get(position).getMapTask();
		((TextView) v.findViewById(android.R.id.text1)).setText(CryptHelper.getCryptLibObj().decrypt(map.get("TaskName")));
		((TextView) v.findViewById(android.R.id.text2)).setText(CommonFunctions.convertToString(map.get("TaskDueDate")));
		return v;
	}
}
