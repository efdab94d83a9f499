package com.garvotia.hopes.cura.view.todolist;

import android.content.Intent;

/**
 * The older resident to-do screen opened from MenuResidentActivity (extras THE_RESIDENT,
 * pref_key_resident_name, pref_key_resident_to_do_list). It shows the resident's list and tells
 * its caller, through KEY_IS_DATA_CHANGED, that the tasks may have changed.
 */
public class ToDoListResidentActivity extends ResidentToDoListActivity {

	/** TaskStatus of a task not yet done. */
	public static final String STATUS_PENDING = "P";
	public static final String KEY_IS_DATA_CHANGED = "KEY_IS_DATA_CHANGED";

	@Override
	public void finish() {
		setResult(RESULT_OK, new Intent().putExtra(KEY_IS_DATA_CHANGED, true));
		super.finish();
	}
}
