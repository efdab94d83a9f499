package com.garvotia.hopes.cura.view.todolist;

import com.garvotia.hopes.cura.MobiFragment;

/**
 * The details pane beside a resident's list: ARG_POSITION names the selected row, TAG the pane.
 */
public class ToDoListResidentDetailsFragment extends MobiFragment {
	public static final String TAG = "ToDoListResidentDetailsFragment";
	public static final String ARG_POSITION = "ARG_POSITION";
}
