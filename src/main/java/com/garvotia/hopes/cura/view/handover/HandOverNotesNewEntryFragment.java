/*
 * Provides the form that creates a new handover note or reassigns an existing one, with a choice
 * between a general note and a resident note. The two-map constructor switches the fragment to
 * reassign mode, which uses the edit layout, pre-fills the previous note, resident and priority,
 * and saves through the detail-update call. A new note is saved in two steps: the header request
 * comes first, and its success callback passes the returned header id to the detail request. The
 * assignees are kept as comma-separated user ids in a hidden text view, and their display names
 * are shown in the link text view. Both selection dialogs write into these two views.
 */
package com.garvotia.hopes.cura.view.handover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_SelectUsersAndAllGroupsHOModule;
import com.garvotia.cura.common.view.Dialog_SelectUsersAndAllGroupsHandoverNotes;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.RequestGetUserListRecord;
import com.garvotia.hopes.cura.model.request.RequestSaveHandOverNotesDetailRecord;
import com.garvotia.hopes.cura.model.request.RequestSaveHandOverNotesHeaderRecord;
import com.garvotia.hopes.cura.model.request.RequestUpdateHandOverNotesDetailRecord;
import com.garvotia.hopes.cura.model.request.SDMGroupUsers.SDMGroupUsersDCDetail;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer.DataContractResidentProfile;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.view.home.ResidentListAdapter;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class HandOverNotesNewEntryFragment extends MobiFragment implements WebServiceInterface, CSpinner.CSpinnerListener,
		Dialog_SelectUsersAndAllGroupsHandoverNotes.Dialog_SelectUsersAndAllGroupsHandoverNotesListner,
		Dialog_SelectUsersAndAllGroupsHOModule.Dialog_SelectUsersAndAllGroupsListener {
	public static final String TAG = HandOverNotesNewEntryFragment.class.getSimpleName();
	/**
	 * Tag passed to both selection dialogs; the selection callbacks only write the assignees when
	 * the returned tag matches it.
	 */
	public static final String USERCHOOSEFORASSIGNTO = "USERCHOOSEFORASSIGNTO";

	/**
	 * The link view shows the chosen assignees' names; the hidden view holds their comma-separated
	 * user ids, which are read back when saving.
	 */
	TextView assignToLink_textView, assignTo_hiddenIDs;

	/**
	 * Switches between the resident spinner and the autocomplete search box on each click.
	 */
	View.OnClickListener listenerSearchResident = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			handleSearchActionResident();
		}
	};

	EditText edtHandOverNotes, edtOldHandOverNotes;
	Spinner spinResident;
	CSpinner spinPriority;
	Button btnSave, btnCancel;
	RadioGroup radio_group;
	RadioButton radioButtonGeneral, radioButtonResident;
	ViewGroup residentContainer;
	private TextView lblResident;

	List<String> listPriority;
	ArrayList<DataContractResidentProfile> listPatients;
	ArrayList<User> listUsers;
	ResidentListAdapter patientSpinnerAdapter;
	ArrayAdapter<String> dataCategoryAdapter, dataPriorityAdapter;
	ArrayAdapter<String> dataResidentsAdapter;
	/**
	 * Set only by the three-argument constructor. It picks the edit layout, pre-filling and the
	 * update request instead of the header-then-detail save.
	 */
	boolean isReAssign = false;
	HashMap<String, Object> mapHandoverNote;

	/**
	 * Event tags passed to the success info dialogs, one for each kind of completed save.
	 */
	public static String ACTIION_EVENT_ADD_NEW_HAND_OVER_HEADER_SUCCESS = "actiion_event_add_new_hand_over_header_success";
	public static String ACTIION_EVENT_ADD_NEW_HAND_OVER_DETAILS_SUCCESS = "actiion_event_add_new_hand_over_details_success";
	public static String ACTIION_EVENT_UPDATE_HAND_OVER_DETAILS_SUCCESS = "actiion_update_new_hand_over_details_success";

	public HandOverNotesNewEntryFragment(ArrayList<DataContractResidentProfile> listPatients, ArrayList<User> listUsers) {
		super();
		this.listPatients = listPatients;
		this.listUsers = listUsers;
	}

	/**
	 * Reassign mode: the map must hold keys such as HandoverType, HeaderNotes, PatientReferenceNo,
	 * Priority, HandOverNotesID, HandOverNotesDetailsID and DoneFlag, which later steps read.
	 */
	public HandOverNotesNewEntryFragment(ArrayList<DataContractResidentProfile> listPatients, ArrayList<User> listUsers,
			HashMap<String, Object> mapHandoverNote) {
		super();
		this.listPatients = listPatients;
		this.listUsers = listUsers;
		isReAssign = true;
		this.mapHandoverNote = mapHandoverNote;
	}

	/**
	 * Leaves the lists and map null and keeps new-entry mode. setResidentSpinner and the
	 * autocomplete setup handle a null patient list.
	 */
	public HandOverNotesNewEntryFragment() {
	}

	ImageView actionSearch;
	AutoCompleteTextView autoCompleteTVResident;
	/**
	 * True while the autocomplete search box is shown in place of the resident spinner.
	 */
	boolean isSearchActionActivated = false;
	/**
	 * Becomes true once the user touches or searches the resident spinner, or when a reassigned
	 * note is of resident type. Until then, no resident reference number is reported as selected.
	 */
	boolean isResidentSelected = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootview;
		if (isReAssign) {
			rootview = inflater.inflate(R.layout.fragment_hand_over_edit_entry, container, false);
			// The old-notes field is only bound in reassign mode, so bindReAssignDetail is its
			// only user.
			edtOldHandOverNotes = (EditText) rootview.findViewById(R.id.edtOldHandOverNotes);
		} else {
			rootview = inflater.inflate(R.layout.fragment_hand_over_new_entry, container, false);
		}

		residentContainer = (ViewGroup) rootview.findViewById(R.id.residentContainer);

		spinPriority = (CSpinner) rootview.findViewById(R.id.spinPriority);
		spinResident = (Spinner) rootview.findViewById(R.id.spinResident);
		actionSearch = (ImageView) rootview.findViewById(R.id.actionSearch);
		radioButtonGeneral = (RadioButton) rootview.findViewById(R.id.radioGeneral);
		radioButtonResident = (RadioButton) rootview.findViewById(R.id.radioResident);
		radio_group = (RadioGroup) rootview.findViewById(R.id.radio_group);
		autoCompleteTVResident = (AutoCompleteTextView) rootview.findViewById(R.id.autoCompleteTVResident);
		autoCompleteTVResident.setThreshold(1);
		actionSearch.setOnClickListener(listenerSearchResident);

		edtHandOverNotes = (EditText) rootview.findViewById(R.id.edtHandOverNotes);
		btnSave = (Button) rootview.findViewById(R.id.btnSave);
		btnCancel = (Button) rootview.findViewById(R.id.btnCancel);
		lblResident = (TextView) rootview.findViewById(R.id.lblResident);

		assignToLink_textView = (TextView) rootview.findViewById(R.id.assignToLink_textView);
		assignTo_hiddenIDs = (TextView) rootview.findViewById(R.id.assignTo_hiddenIDs);

		// Hidden by default; toggleResidentContainer below shows it only when the resident radio
		// button is checked.
		residentContainer.setVisibility(View.GONE);
		spinPriority.listener = this;

		// The radio buttons are checked here before the change listener is attached in
		// attachListener. The container state is therefore applied directly by the following
		// toggle call.
		if (isReAssign) {
			String handoverType = CommonFunctions.convertToString(mapHandoverNote.get("HandoverType"));
			if (CommonFunctions.ifStringsSame(handoverType, "R")) {
				isResidentSelected = true;
				radioButtonResident.setChecked(true);
			} else {
				radioButtonGeneral.setChecked(true);
			}
		}
		toggleResidentContainer();

		// Order matters: the adapter built in bindPriority and the value sent when saving both
		// index into this list by spinner position, so position 0 is "High".
		listPriority = new ArrayList<String>();
		listPriority.add("High");
		listPriority.add("Medium");
		listPriority.add("Low");

		spinResident.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// The first touch marks a resident as chosen and rebuilds the adapter with that
				// flag. Returning false lets the spinner still open normally.
				if (!isResidentSelected) {
					isResidentSelected = true;
					setResidentSpinner();
				}
				return false;
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The button's enabled state is set from the same permission at the end of
				// onCreateView, but the check is repeated when the click happens.
				if (!PermissionHelper.GeneralMenuCanAdd("TABL_G_HANDOVERNOTES")) {
					CommonUIFunctions.showAlertSavePermissionDenied(getContext());
					return;
				}

				handleSaveHandOverNote();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Any failure while popping the back stack is ignored, so cancelling never
					// throws.
					getFragmentManager().popBackStack();
				} catch (Exception e) {

				}
			}
		});

		autoCompleteTVResident.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				try {
					DataContractResidentProfile dcd = (DataContractResidentProfile) adapterView.getAdapter().getItem(i);
					// Called while the search box is active, so this switches back to the spinner
					// and clears the search. The spinner is then rebuilt and set to the picked
					// resident's reference number.
					handleSearchActionResident();
					isResidentSelected = true;
					setResidentSpinner();

					if (dcd != null)
						SpinnerHelper.selectResidentSpinner(spinResident, dcd.ResidentReferenceNo, listPatients);
				} catch (Exception e) {

				}
			}
		});

		bindPriority();

		// Must run before bindReAssignDetail so the spinner already has an adapter when the
		// reassigned resident is selected.
		setResidentSpinner();
		setUpResidentAutoCompleteSearch();
		// Runs after bindPriority and setResidentSpinner because it selects values in both
		// spinners.
		if (isReAssign)
			bindReAssignDetail();

		attachListener();
		setLabels();
		CommonUIFunctions.ToggleButtonEnableState(btnSave,
				PermissionHelper.GeneralMenuCanAdd("TABL_G_HANDOVERNOTES"), true);
		return rootview;
	}

	/**
	 * Wires the assign-to link and the general/resident radio group. The dialog that opens depends
	 * on which radio button is checked, and nothing opens if neither is checked.
	 */
	private void attachListener() {
		assignToLink_textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listUsers == null || listUsers.size() == 0) {
					// user list not loaded yet: fetch it, then open the selection dialog
					showProgressIndicator();
					// Request code 26 is checked in both callbacks, so this inline handler only
					// acts on its own user-list request. The parsed result is sent back to onParse
					// on this handler.
					WebService.doGetUserListRecord(26,
							new WebServiceInterface() {
								@Override
								public void onResponse(ResponseStatus responseStatus, SoapObject responseDetail,
										SoapPrimitive primitiveData, String sRequestUUID, int requestCode) {
									hideProgressIndicator();
									if (26 == requestCode) {
										if (responseStatus != null && responseDetail != null) {
											new ParserGetUserListRecord(responseDetail,
													requestCode, this).execute();
											WebServiceCacheSaveHelper.save_SOAP(
													requestCode, responseStatus,
													sRequestUUID, "", true);
										}
									}
								}

								@Override
								public void onParse(int requestCode, Response responseData) {
									hideProgressIndicator();
									if (26 == requestCode) {
										if (responseData != null) {
											ResponseGetUserListRecord response = (ResponseGetUserListRecord) responseData;
											if (response != null) {
												// Stores the fetched list so that later clicks skip
												// the network call and open the dialog directly.
												listUsers = response.getListUsers();
												if (radioButtonGeneral.isChecked())
													openUserSelectionDialog();
												else if (radioButtonResident.isChecked())
													openHandoverUserSelectionDialog();
											}
										}
									}
								}

								@Override
								public void onError(int requestCode, MobiException ex) {
									hideProgressIndicator();
								}
							}, new RequestGetUserListRecord(getContext()), true);
				} else {
					if (radioButtonGeneral.isChecked())
						openUserSelectionDialog();
					else if (radioButtonResident.isChecked()) {
						openHandoverUserSelectionDialog();
					}
				}
			}
		});

		radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				toggleResidentContainer();
			}
		});
	}

	/**
	 * The dialog gets the current hidden ids so it can show the existing selection. Its static
	 * listener is set to this fragment before it is shown, and it reports back through
	 * onGroupSelected.
	 */
	private void openUserSelectionDialog() {
		String userIds = CommonFunctions.getTextViewValue(assignTo_hiddenIDs);
		Dialog_SelectUsersAndAllGroupsHOModule dsug = Dialog_SelectUsersAndAllGroupsHOModule.newInstance(0, "USERCHOOSEFORASSIGNTO", userIds);
		Dialog_SelectUsersAndAllGroupsHOModule._listener = this;
		dsug.show(getLifecycleActivity().getSupportFragmentManager(), Dialog_SelectUsersAndAllGroupsHOModule.TAG);
	}

	/**
	 * Used for resident notes; it reports back through onUsersSelected, since the listener is
	 * assigned on this dialog's static field.
	 */
	void openHandoverUserSelectionDialog() {
		String userIds = CommonFunctions.getTextViewValue(assignTo_hiddenIDs);
		Dialog_SelectUsersAndAllGroupsHandoverNotes dsug = Dialog_SelectUsersAndAllGroupsHandoverNotes.newInstance(0, "USERCHOOSEFORASSIGNTO",
				userIds);
		Dialog_SelectUsersAndAllGroupsHandoverNotes._listener = this;
		dsug.show(getLifecycleActivity().getSupportFragmentManager(), Dialog_SelectUsersAndAllGroupsHandoverNotes.TAG);
	}

	/**
	 * Does nothing when neither button is checked, so the container keeps its current visibility.
	 */
	private void toggleResidentContainer() {
		if (radioButtonGeneral.isChecked()) {
			residentContainer.setVisibility(View.GONE);
		} else if (radioButtonResident.isChecked()) {
			residentContainer.setVisibility(View.VISIBLE);
		}
	}

	private void setLabels() {
		try {
			// Any failure while building the resident label is ignored, which leaves the layout's
			// default text.
			lblResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(), R.string.label_resident));
			radioButtonResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(), R.string.label_resident));
		} catch (Exception ex) {
		}
	}

	/**
	 * Fills the reassign form with the note's previous text, resident and priority. Null map
	 * values are converted with CommonFunctions.convertToString before use.
	 */
	private void bindReAssignDetail() {

		String notes = CommonFunctions.convertToString(mapHandoverNote.get("HeaderNotes"));
		edtOldHandOverNotes.setText(notes + "");

		String patientReferenceNo = CommonFunctions.convertToString(mapHandoverNote.get("PatientReferenceNo"));
		SpinnerHelper.selectResidentSpinner(spinResident, patientReferenceNo, listPatients);

		String priority = CommonFunctions.convertToString(mapHandoverNote.get("Priority"));
		CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinPriority, priority);

	}

	/**
	 * Checks in this order and stops at the first failure with a toast: a type must be checked, a
	 * resident if the type is resident, non-empty notes, then at least one assignee. After that it
	 * picks the two-step new save or the single update.
	 */
	private void handleSaveHandOverNote() {
		String handoverNotes = CommonFunctions.getEditTextValue(edtHandOverNotes);
		if (radioButtonGeneral.isChecked() == false && radioButtonResident.isChecked() == false) {
			AppUtils.showToastAccessabilityMessage(getLifecycleActivity(),
					CommonFunctionValidations.getEnterRequestMessage(getLifecycleActivity(), R.string.label_handovernotestype));
			return;
		} else if (CommonFunctions.isNullOrEmptyOrWhiteSpace(getSelectedPatientReferenceNo()) && radioButtonResident.isChecked() == true) {
			String resident = ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(), R.string.label_resident);
			AppUtils.showToastAccessabilityMessage(getLifecycleActivity(),
					CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), resident));
			return;
		}

		// Uses isNullOrEmpty rather than the whitespace variant, so notes made only of spaces pass
		// this check.
		if (CommonFunctions.isNullOrEmpty(handoverNotes) == true) {

			AppUtils.showToastAccessabilityMessage(getLifecycleActivity(),
					CommonFunctionValidations.getEnterRequestMessage(getLifecycleActivity(), R.string.label_notes));
			return;
		}

		if (CommonFunctions.isNullOrEmptyOrWhiteSpace(getSelectedAssignedToId())) {
			AppUtils.showToastAccessabilityMessage(getLifecycleActivity(),
					CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.handover_assign_to));
			return;
		}

		if (!isReAssign) {
			callWSSaveMyHandOverToHeader();
		} else {
			callWebserviceToSaveHandOverNotesDetails(CommonFunctions.convertToString(mapHandoverNote.get("HandOverNotesID")));
		}

	}

	/**
	 * web service call to save handover note
	 */
	private void callWSSaveMyHandOverToHeader() {
		showProgressIndicator();
		int handOverNotesID = 0;
		if (isReAssign && mapHandoverNote != null) {
			handOverNotesID = CommonFunctions.getIntValue(mapHandoverNote.get("HandOverNotesID"));
		}
		String handOverNotesHeaderNote = edtHandOverNotes.getText().toString();
		String handOverNotesDetailsNote = edtHandOverNotes.getText().toString();

		String assignedTo = getSelectedAssignedToId();
		// Any state other than general, including resident, is sent as "R".
		String handoverType = radioButtonGeneral.isChecked() ? "G" : "R";
		WebService.doSaveHandOverNotesHeaderRecord(27,
				HandOverNotesNewEntryFragment.this, new RequestSaveHandOverNotesHeaderRecord(getLifecycleActivity(), handOverNotesID,
						CommonUtils.getCurrentServer(), handOverNotesHeaderNote, handOverNotesDetailsNote, assignedTo, handoverType));
	}

	/**
	 * Code 25 adds the first detail under the header id returned by the header save. Code 48
	 * updates the existing detail identified by the map. Both send trimmed notes and the priority
	 * text chosen by spinner position.
	 */
	private void callWebserviceToSaveHandOverNotesDetails(String handOverNotesID) {
		showProgressIndicator();
		String notes = edtHandOverNotes.getText().toString().trim();
		String handoverType = radioButtonGeneral.isChecked() ? "G" : "R";
		if (!isReAssign) {
			WebService.doSaveHandOverNotesDetailRecord(25, this,
					new RequestSaveHandOverNotesDetailRecord(getLifecycleActivity(), handOverNotesID, getSelectedPatientReferenceNo(), notes,
							getSelectedAssignedToId(), listPriority.get(spinPriority.getSelectedItemPosition()), handoverType));
		} else {
			String handOverNotesDetailsID = (String) mapHandoverNote.get("HandOverNotesDetailsID");
			// DoneFlag must be present as a String. Only the exact value "Y" keeps the note marked
			// as done in the update.
			boolean isDone = ((String) mapHandoverNote.get("DoneFlag")).equals("Y");
			WebService.doUpdateHandOverNotesDetailRecord(48, this,
					new RequestUpdateHandOverNotesDetailRecord(getLifecycleActivity(), handOverNotesID, handOverNotesDetailsID,
							getSelectedPatientReferenceNo(), notes, getSelectedAssignedToId(),
							listPriority.get(spinPriority.getSelectedItemPosition()), false, isDone, true, handoverType));
		}
	}

	/**
	 * Returns "" when the spinner has no adapter yet or no resident has been chosen. An empty
	 * result makes save validation fail for resident notes, and a general note is sent with no
	 * resident.
	 */
	private String getSelectedPatientReferenceNo() {
		if (patientSpinnerAdapter == null)
			return "";

		if (isResidentSelected == false)
			return "";

		return SpinnerHelper.getSelectedResidentValue(spinResident);
	}

	/**
	 * Normalises the hidden id text: it splits on commas, skips blank pieces, passes each through
	 * getIntValue and drops the final comma. For "12,,7," the split gives "12", "", "7", which is
	 * rebuilt as "12,7". Any exception yields the ids gathered so far, which is "" unless the trim
	 * was reached.
	 */
	private String getSelectedAssignedToId() {
		String userIds = "";
		try {
			String hiddenIds = CommonFunctions.getTextViewValue(assignTo_hiddenIDs);

			if (CommonFunctions.isNullOrEmptyOrWhiteSpace(hiddenIds))
				return "";
			String[] tempIds = hiddenIds.split(",");

			StringBuilder sbIds = new StringBuilder();
			for (String id : tempIds) {
				if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(id)) {
					sbIds.append(CommonFunctions.getIntValue(id));
					sbIds.append(",");
				}
			}

			userIds = CommonFunctions.trimEnd(sbIds.toString(), ",");
		} catch (Exception dde) {
		}
		return userIds;
	}

	private void setUpResidentAutoCompleteSearch() {
		// The adapter gets its own shallow copy of the list, so changes it makes to its list do
		// not touch listPatients.
		ArrayList<DataContractResidentProfile> listPatients2 = listPatients != null
				? (ArrayList<DataContractResidentProfile>) listPatients.clone()
				: new ArrayList<DataContractResidentProfile>();
		AutoCompleteTextViewCustomAdapter autoAdapter = new AutoCompleteTextViewCustomAdapter(getLifecycleActivity(),
				listPatients2);
		autoCompleteTVResident.setAdapter(autoAdapter);
	}

	/**
	 * Toggles between two states. Activating forces the soft keyboard up, hides the spinner, shows
	 * and focuses the search box, and swaps the icon to cancel. Deactivating hides the keyboard,
	 * restores the spinner and clears the search text. It then rebuilds the autocomplete adapter
	 * from a fresh copy.
	 */
	public void handleSearchActionResident() {
		if (!isSearchActionActivated) {
			InputMethodManager imm = (InputMethodManager) getLifecycleActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInputFromWindow(autoCompleteTVResident.getApplicationWindowToken(),
					InputMethodManager.SHOW_FORCED, 0);
			isSearchActionActivated = true;
			spinResident.setVisibility(View.INVISIBLE);
			autoCompleteTVResident.setVisibility(View.VISIBLE);
			actionSearch.setImageResource(R.drawable.ic_action_cancel);

			autoCompleteTVResident.requestFocus();
		} else {
			InputMethodManager imm = (InputMethodManager) getLifecycleActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInputFromWindow(autoCompleteTVResident.getApplicationWindowToken(),
					InputMethodManager.SHOW_IMPLICIT, 0);
			getLifecycleActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

			isSearchActionActivated = false;
			spinResident.setVisibility(View.VISIBLE);
			autoCompleteTVResident.setVisibility(View.GONE);
			actionSearch.setImageResource(R.drawable.ic_action_search_dark);

			autoCompleteTVResident.setText("");
			setUpResidentAutoCompleteSearch();
		}
	}

	EditText currentSelectedEditText;

	/**
	 * Opens the full-screen text editor with the field's text, cursor position and input type. The
	 * field is remembered so setTextToEditText can write the result back, so that method must only
	 * run after this one.
	 */
	public void onExpandEditText(View selectedEditText, int requestCode) {
		currentSelectedEditText = (EditText) selectedEditText;

		Intent intent = new Intent(getLifecycleActivity(), EditTextActivity.class);
		intent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
		intent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
		intent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
		getLifecycleActivity().startActivityForResult(intent, requestCode);
		getLifecycleActivity().overridePendingTransition(0, 0);
	}

	public void setTextToEditText(String result) {
		currentSelectedEditText.setText(result);
		currentSelectedEditText.setCursorVisible(true);
	}

	private void bindPriority() {
		// The adapter is only set when the conversion returns a list, so on null the priority
		// spinner keeps its existing adapter.
		ArrayList<SpinnerTextValueData> listItem = CommonFunctions.getTextValueObject(listPriority);
		if (listItem != null) {
			SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), listItem, true);
			spinPriority.setAdapter(adapter);
		}
	}

	/**
	 * Builds a new adapter each time so the current isResidentSelected flag is applied. With a
	 * null patient list the spinner keeps its old adapter.
	 */
	private void setResidentSpinner() {
		if (listPatients != null) {
			patientSpinnerAdapter = new ResidentListAdapter(getLifecycleActivity(), listPatients, isResidentSelected);
			spinResident.setAdapter(patientSpinnerAdapter);
		}
	}

	/**
	 * Parsing is only used by the inline user-list handler, so this callback does nothing.
	 */
	@Override
	public void onParse(int requestCode, Response responseData) {

	}

	/**
	 * The fourth argument carries the id returned by the header save, which is used when the
	 * request code is 27. A response that comes after the fragment has been detached is ignored.
	 */
	@Override
	public void onResponse(ResponseStatus responseStatus, SoapObject responseDetail, SoapPrimitive primitiveData,
			String headerId, int requestCode) {
		if (!isAdded()) // fragment not attached to an activity
			return;
		hideProgressIndicator();

		// Codes 25 and 48 end the flow with a success dialog, and code 27 moves on to the detail
		// save. A failed or null status just clears the progress indicator, with no message.
		if (requestCode == 25) {
			if (responseStatus != null) {
				if (responseStatus.isSuccess()) {
					AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "",
							"New Handover Note Details added successfully",
							ACTIION_EVENT_ADD_NEW_HAND_OVER_DETAILS_SUCCESS, "OK");
				}
			}
		} else if (requestCode == 48) {
			if (responseStatus != null) {
				if (responseStatus.isSuccess()) {
					AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "",
							"Handover Note Details updated successfully",
							ACTIION_EVENT_UPDATE_HAND_OVER_DETAILS_SUCCESS, "OK");
				}
			}
		} else if (requestCode == 27) {
			if (responseStatus != null) {
				if (responseStatus.isSuccess()) {
					// header saved: save the details under the returned header id
					callWebserviceToSaveHandOverNotesDetails(headerId);
				}
			}
		}

	}

	@Override
	public void onError(int requestCode, MobiException mobiException) {
		// Errors only hide the progress indicator; no message is shown.
		if (!isAdded()) // fragment not attached to an activity
			return;
		hideProgressIndicator();
	}

	/**
	 * The ids and names are joined with a trailing comma, for example "4,9," and "Ann,Bob,".
	 * getSelectedAssignedToId removes the extra comma from the ids when saving.
	 */
	@Override
	public void onUsersSelected(String dialogTag, ArrayList<UserModel> listAssignUsers) {
		if (listAssignUsers == null)
			return;

		StringBuilder selectedIds = new StringBuilder();
		StringBuilder selectedUserNames = new StringBuilder();

		for (UserModel user : listAssignUsers) {
			selectedIds.append(CommonFunctions.convertToString(user.UserID) + ",");
			String nameToShow = user.UserDisplayName;
			// Falls back to the login name when the display name is blank.
			if (Strings.isEmptyOrWhitespace(nameToShow)) {
				nameToShow = user.Username;
			}
			selectedUserNames.append(nameToShow + ",");
		}

		if (CommonFunctions.ifStringsSame(dialogTag, USERCHOOSEFORASSIGNTO)) {
			assignTo_hiddenIDs.setText(selectedIds.toString());
			assignToLink_textView.setText(selectedUserNames.toString());
		}
	}

	/**
	 * The ids always come from the selected users. The displayed names come from the group entries
	 * when any groups are chosen, and from the users otherwise.
	 */
	@Override
	public void onGroupSelected(String dialogTag, ArrayList<SDMGroupUsersDCDetail> listAssignGroups,
			ArrayList<UserModel> listAssignUsers) {


		// If the user list is null, nothing changes, even when groups were chosen.
		if (listAssignUsers == null)
			return;

		StringBuilder selectedIds = new StringBuilder();
		StringBuilder selectedUserNames = new StringBuilder();

		for (UserModel user : listAssignUsers) {
			selectedIds.append(CommonFunctions.convertToString(user.UserID));
			selectedIds.append(",");
		}
		
		if (listAssignGroups == null || listAssignGroups.size() == 0) {
			for (UserModel user : listAssignUsers) {
				String nameToShow = user.UserDisplayName;
				if (Strings.isEmptyOrWhitespace(nameToShow)) {
					nameToShow = user.Username;
				}
				selectedUserNames.append(nameToShow);
				selectedUserNames.append(",");
			}
		} else {
			for (SDMGroupUsersDCDetail group : listAssignGroups) {
				selectedUserNames.append(group.UserName);
				selectedUserNames.append(",");
			}
		}

		if (CommonFunctions.ifStringsSame(dialogTag, USERCHOOSEFORASSIGNTO)) {
			assignTo_hiddenIDs.setText(selectedIds.toString());
			assignToLink_textView.setText(selectedUserNames.toString());
		}

	}

	/**
	 * Required by the spinner listener set on the priority spinner; nothing happens when it is
	 * activated.
	 */
	@Override
	public void onCSpinnerActivated(CSpinner spinnerName) {


	}
}
