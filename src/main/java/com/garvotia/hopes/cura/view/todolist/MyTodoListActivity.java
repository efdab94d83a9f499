/*
 * Hosts the to-do list fragment and routes to it what the task dialogs return: filters, cancel
 * reasons, Done confirmations and deferrals all reach the fragment found by its tag. A tapped task
 * is stored, and when the list has no resident but the task names one, that resident is fetched
 * first with request code 4. onResponse parses the reply, and onParse takes the first patient and
 * opens the module. Subclasses change the list by setting theResident before onCreate and
 * overriding setupMenus.
 */
package com.garvotia.hopes.cura.view.todolist;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.EditViewDialogFragment;
import com.garvotia.hopes.cura.view.common.EditViewDialogFragmentV2;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.webservice.WebService;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * "My To Do List": the logged-in user's tasks for every resident (ToDoListResidentListFragment in
 * general mode). The task dialogs answer here and are passed on to the list; a tapped task opens
 * its module, for its resident when it names one (looked up first).
 */
public class MyTodoListActivity extends MobiFragmentActivity implements
		MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, IToDoListNavigation,
		ToDoListFilterDialogFragment.ToDoListFilterDialogFragmentListener,
		EditViewDialogFragment.EditViewDialogListener, EditViewDialogFragmentV2.EditViewDialogListenerV2,
		ToDoListActionDeferredDialog.ToDoListActionDeferredDialogListener {

	public static final String TAG = "MyTodoListActivity";

	/** The resident the list is for; null for the user's own list. */
	protected PatientProfile theResident;

	/**
	 * These hold the tapped task and its module code while the resident lookup runs, because the
	 * later callbacks receive neither.
	 */
	private ToDoListItem mSelectedItem;
	private String mSelectedModuleCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		hidePageProgress();
		// This hook runs before the fragment is added, and the resident subclass overrides it.
		setupMenus();
		// theResident must already be set here; the second argument is true only when a resident
		// is given.
		ToDoListResidentListFragment fragment = ToDoListResidentListFragment.newInstance(theResident, theResident != null);
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, ToDoListResidentListFragment.TAG);
	}

	/** The general list: title and right drawer only. */
	protected void setupMenus() {
		getAppActionBar().setTitle("My To Do List");
		setNonResidentActionBarCustomView();
		disableLeftMenu();
		setupRightMenuDrawerForChild();
	}

	protected ToDoListResidentListFragment getListFragment() {
		// Null when no fragment carries that tag, so each caller checks it.
		return (ToDoListResidentListFragment) getSupportFragmentManager().findFragmentByTag(ToDoListResidentListFragment.TAG);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_menu, menu);
		setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != R.id.menu_refresh) {
			handleSelectedOption(item.getItemId());
		} else {
			ToDoListResidentListFragment fragment = getListFragment();
			// The reload runs only while the list is on screen.
			if (fragment != null && fragment.isVisible()) {
				fragment.refreshMenuClicked();
			}
		}
		return true;
	}

	@Override
	public void onMenuActionSelected(String menuName) {
		closeAllMenu();
		handleSelectedCommonAction(menuName);
	}

	@Override
	public void onMenuResumed() {
	}

	@Override
	public void onToDoListFilterAction(String actionId, HashMap<String, Boolean> map) {
		ToDoListResidentListFragment fragment = getListFragment();
		if (fragment != null) {
			fragment.filterTasks(map);
		}
	}

	/** The cancel reason of the selected task. */
	@Override
	public void onDoneInput(String input) {
		ToDoListResidentListFragment fragment = getListFragment();
		if (fragment == null) return;
		// A static sListener equal to this marks the input as coming from the Done evidence
		// dialog; it is cleared first, so the next input is read as a cancel reason.
		if (EditViewDialogFragmentV2.sListener == this) {
			// the evidence dialog of Done; its text is not part of the status update
			EditViewDialogFragmentV2.sListener = null;
			fragment.callWSUpdateTaskStatusRecord("");
		} else {
			fragment.callWSUpdateTaskStatusAsCancelled(input);
		}
	}

	@Override
	public void onShowMessage(String title, String message) {
		AppUtils.showInfoMessageDialog(getSupportFragmentManager(), title, message, "", "OK");
	}

	@Override
	public void onDeferredAction(String actionId, String assignTo, String deferReason) {
		ToDoListResidentListFragment fragment = getListFragment();
		if (fragment != null) {
			fragment.callWSUpdateTaskStatusAsDefered(assignTo, deferReason);
		}
	}

	@Override
	public void navigateToRelatedModule(ToDoListItem item, String taskTypeCode) {
		mSelectedItem = item;
		mSelectedModuleCode = taskTypeCode;
		// The lookup runs only when the list is general and the task names a resident; otherwise
		// theResident, possibly null, is used directly.
		if (theResident == null && !CommonFunctions.isNullOrEmptyOrWhiteSpace(item.residentRefNo)) {
			WebService.doFindPatientRecord(4, this, new RequestFindPatientRecord(this, item.residentRefNo, null, null, null, null), true);
		} else {
			navigateToModule(theResident);
		}
	}

	private void navigateToModule(PatientProfile resident) {
		try {
			// Any exception from opening the module is handed to ExceptionHelper instead of being
			// thrown further.
			DataHelperToDoList.navigateToRelatedModule(this, mSelectedModuleCode, mSelectedItem, resident);
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
	}

	@Override
	public void onResponse(ResponseStatus responseStatus, SoapObject responseBodyDOM, SoapPrimitive simpleResponse, String serviceName, int requestCode) {
		// Code 4 is the resident lookup; a reply with no status or no body is dropped.
		if (requestCode == 4 && responseStatus != null && responseBodyDOM != null) {
			new ParserGetPatientRecord(responseBodyDOM, requestCode, this, this).execute();
		}
	}

	@Override
	public void onParse(int requestCode, Response response) {
		if (requestCode == 4 && response != null) {
			ArrayList<PatientProfile> patients = ((ResponseGetPatientRecord) response).getListPatients();
			// An empty or null patient list opens the module with a null resident.
			navigateToModule(patients != null && patients.size() > 0 ? patients.get(0) : null);
		}
	}

	@Override
	public void onError(int requestCode, MobiException ex) {
		if (requestCode == 4) {
			// Only a failed lookup is reported; errors for other codes are ignored.
			AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "Error", "Unable to open the task. Please try again.", "", "OK");
		}
	}
}
