/*
 * Loads the resident's consumables with request 37 when the activity is created. Both replies
 * arrive in onResponse, are handed to a parser, and come back to onParse, which uses the request
 * code to show either the list or the issue form. Add and Edit both go through showIssueForm,
 * which keeps the record in theSelectedConsumableToEdit and fetches the service list first.
 * onParse for request 38 uses that record and then clears it. Cancel and history both pop the back
 * stack and reload the list with forceRefresh set to true.
 */
package com.garvotia.hopes.cura.view.consumables;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestGetPatientConsumablesRecord;
import com.garvotia.hopes.cura.model.request.RequestGetServiceMasterRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetCommonRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientConsumablesRecord;
import com.garvotia.hopes.cura.parser.ParserGetServiceMasterRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.DateTimePickerDialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;
import com.garvotia.hopes.cura.webservice.WebService;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * A resident's "Consumables Issued" (extra THE_RESIDENT): the consumables issued (request 37), a
 * tapped one's details, and the issue form (ConsumableSaveUpdateFragment) for a new one (Add) or
 * the one being edited, which needs the service list (request 38) first.
 */
public class ConsumableActivity extends MobiFragmentActivity implements
		MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
		MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler,
		ConsumableListFragment.OnConsumableSelectedListener, ConsumablesDetailsFragment.OnConsumableEditListener,
		ConsumableSaveUpdateFragment.OnConsumableSaveUpdateFragmentListener,
		DateTimePickerDialogFragment.DateTimePickerDialogListener {

	public static final String TAG = "ConsumableActivity";
	private static final int MENU_ADD = 1204;

	/**
	 * Read in onCreate and used without a null check in loadConsumables and onParse, so the intent
	 * must always carry the extra.
	 */
	PatientProfile theResident;
	/**
	 * A null value means a new issue. The record is held only between showIssueForm and the parse
	 * of request 38.
	 */
	KeyValueObject theSelectedConsumableToEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		hidePageProgress();
		theResident = (PatientProfile) getIntent().getSerializableExtra("THE_RESIDENT");
		setupLeftMenuDrawerForChild(theResident);
		setupRightMenuDrawerForChild();
		getAppActionBar().setTitle("Consumables Issued");
		setResidentActionBarCustomView(theResident);
		// The first load passes false, while Refresh, Cancel and history pass true.
		loadConsumables(false);
	}

	void loadConsumables(boolean forceRefresh) {
		// The request code comes back in onResponse and onParse, and is the only thing that tells
		// the two kinds of reply apart.
		WebService.doGetPatientConsumablesRecord(37, this,
				new RequestGetPatientConsumablesRecord(this, theResident.getPatientReferenceNo()), forceRefresh);
	}

	void showIssueForm(KeyValueObject consumable) {
		theSelectedConsumableToEdit = consumable;
		// The form cannot open until the service list arrives. Until then the record waits in the
		// field, and a later call to showIssueForm overwrites it.
		WebService.doGetServiceMasterRecord(38, this, new RequestGetServiceMasterRecord(this), false);
	}

	@Override
	public void onConsumableSelected(KeyValueObject consumable) {
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, new ConsumablesDetailsFragment(consumable), true, "ConsumablesDetailsFragment");
	}

	@Override
	public void onEditConsumable(KeyValueObject consumable) {
		showIssueForm(consumable);
	}

	@Override
	public void onCancelConsumableSaveAction() {
		// After the top back-stack entry is popped, the list is fetched fresh so that any saved
		// change shows up.
		getSupportFragmentManager().popBackStack();
		loadConsumables(true);
	}

	/** History is the list of consumables issued. */
	@Override
	public void onConsumableHistory() {
		getSupportFragmentManager().popBackStack();
		loadConsumables(true);
	}

	/** A date picked from the issue form's date icons goes back to the form. */
	@Override
	public void onSetAction(Calendar dateTime, String tag) {
		// The form is found by the tag it was added with in onParse. If the form is not attached,
		// the picked date is dropped.
		ConsumableSaveUpdateFragment form = (ConsumableSaveUpdateFragment) getSupportFragmentManager().findFragmentByTag(ConsumableSaveUpdateFragment.TAG);
		if (form != null) {
			form.setDateInfo(dateTime, tag);
		}
	}

	@Override
	public void onCancelAction(String tag) {
	}

	@Override
	public void onResponse(ResponseStatus status, SoapObject response, SoapPrimitive primitive, String unparsed, int requestCode) {
		// A reply with a null status or response is ignored and nothing is shown.
		if (status == null || response == null) return;
		if (requestCode == 37) {
			// The parser is given this activity and the request code, and onParse branches on that
			// code.
			new ParserGetPatientConsumablesRecord(response, requestCode, this).execute();
		} else if (requestCode == 38) {
			new ParserGetServiceMasterRecord(response, requestCode, this).execute();
		}
	}

	@Override
	public void onParse(int requestCode, Response response) {
		if (response == null) return;
		// Both kinds of reply are read as ResponseGetCommonRecord. Any other Response type would
		// make this cast throw ClassCastException.
		ArrayList<KeyValueObject> list = ((ResponseGetCommonRecord) response).getListCommon();
		if (requestCode == 37) {
			AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, new ConsumableListFragment(list), false, "ConsumableListFragment");
		} else if (requestCode == 38) {
			ConsumableSaveUpdateFragment fragment = new ConsumableSaveUpdateFragment(theSelectedConsumableToEdit, list,
					theResident.getPatientReferenceNo(), theResident);
			// Cleared so that a later Add does not open the form with the last record that was
			// edited.
			theSelectedConsumableToEdit = null;
			AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, true, ConsumableSaveUpdateFragment.TAG);
		}
	}

	@Override
	public void onError(int requestCode, MobiException ex) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_menu, menu);
		menu.add(Menu.NONE, MENU_ADD, Menu.NONE, "Add").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Add is checked first. Every item other than refresh then goes to the shared handler, and
		// refresh reloads the list with forceRefresh set to true.
		if (item.getItemId() == MENU_ADD) {
			showIssueForm(null);
		} else if (item.getItemId() != R.id.menu_refresh) {
			handleSelectedOption(item.getItemId());
		} else {
			loadConsumables(true);
		}
		// Returning true for every item marks them all as handled here.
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
	public void onMenuSelected(String menuName) {
		// The resident is passed along so the shared menu handling can open screens for this
		// resident.
		super.onMenuSelected(menuName, theResident);
	}

	@Override
	public void HandleRecognizedSpeach(String recognizedText) {
	}
}
