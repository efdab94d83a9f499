package com.garvotia.hopes.cura.view.todolist;

import android.os.Bundle;

import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

/**
 * A resident's "To Do List" (extra THE_RESIDENT): the same list filtered for the resident, with
 * the resident's menu on the left.
 */
public class ResidentToDoListActivity extends MyTodoListActivity implements
		MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		theResident = (PatientProfile) getIntent().getSerializableExtra("THE_RESIDENT");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setupMenus() {
		setupLeftMenuDrawerForChild(theResident);
		setupRightMenuDrawerForChild();
		getAppActionBar().setTitle("To Do List");
		setResidentActionBarCustomView(theResident);
	}

	@Override
	public void onMenuSelected(String menuName) {
		super.onMenuSelected(menuName, theResident);
	}

	@Override
	public void HandleRecognizedSpeach(String recognizedText) {
	}
}
