/*
 * Lets a carer record that a resident did not take their scheduled medication, marking it either
 * refused or deferred. On creation it reads the caregivers, consent data, resident and an optional
 * preselected round time from the fragment arguments, and loads the reason and defer-by choices
 * from the local master lookup. It then requests the resident's medication list (transaction type
 * 6). The response is parsed, each planned time is converted to milliseconds, and the distinct
 * scheduled times are placed in the drug round spinner with a default chosen. On submit, every
 * scheduled (non as-needed) medicine at the chosen round gets the entered action details and goes
 * to the static listener, together with the consent data and the captured evidence.
 */
package com.garvotia.hopes.cura.view.medication;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.HelperClassConvert;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextImageAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.SpinnerTextValueImageData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.ResidentConsentEvidenceContainer;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.request.RequestGetPatientMedicationsByDayForTab;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineItem;
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineListResponseItem;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.medication.DataHolderMedication.MedicationAdministrationActionData;
import com.garvotia.hopes.cura.view.medication.DataHolderMedication.MedicationDrugRoundTimeFilter;
import com.garvotia.hopes.cura.view.medication.Dialog_MedicationAdministrationConsent.MedicationConsentData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class Dialog_MedicationAdministration_ResidentNoWish extends MobiDialog implements CSpinner.CSpinnerListener, JSONWebServiceInterface {
	public static final String TAG = Dialog_MedicationAdministration_ResidentNoWish.class.getSimpleName();
	/**
	 * Argument key for the drug round time in milliseconds; 0 means none was preselected, so
	 * selectDefaultDrugRoundTime picks one by tolerance instead.
	 */
	public static final String EXTRA_DRUGROUNDTIME = "EXTRA_DRUGROUNDTIME";

	public static final String EXTRA_CONSENTDATA = "EXTRA_CONSENTDATA";
	public static final String EXTRA_CAREGIVERLIST = "EXTRA_CAREGIVERLIST";
	CSpinner spinReturnToWhom, spinReason, spinDeferBy, spinDrugRoundTime;
	RadioButton refused_radiobutton, defered_radiobutton;
	EditText edtActionTaken;
	Button btnPositive;

	/**
	 * Caregiver choices for the return-to-whom spinner; getUpdateOnDataSource also uses this list
	 * to turn the selection back into an id.
	 */
	ArrayList<SpinnerTextValueImageData> mCaregiverTextValueList;
	ArrayList<SpinnerTextValueData> mReasonSpinnerTextValueList;
	ArrayList<SpinnerTextValueData> mDeferBySpinnerTextValueList;
	MedicationConsentData mConsentData;
	/**
	 * Stays null until onJSONResponse parses the medication list, so the drug round spinner stays
	 * empty until then.
	 */
	ArrayList<ConsumptionMedicineItem> medicationList;
	/**
	 * Holds a millisecond time that is compared with the drug round spinner values; 0 selects by
	 * tolerance.
	 */
	long selectedDrugRoundTimeInt;

	ViewGroup returnToWhom_viewGroup, reason_viewGroup, defer_viewGroup;

	PatientProfile theResident;

	ResidentConsentEvidenceContainer evidenceContainer;
	LinearLayout evidencecontainer;
	
	public interface IDialog_MedicationAdministration_ResidentNoWish{
		void MedicationResidentNoWishSubmit(ArrayList<MedicationAdministrationActionData> listMedAdminActionData, MedicationConsentData consentData);
	}
	/**
	 * Static, so it is shared by every instance and must be set before the positive button is
	 * pressed. While it is null, the button only closes the dialog, with no validation and no
	 * submit.
	 */
	public static IDialog_MedicationAdministration_ResidentNoWish listener;
	/**
	 * Kept so that the button click handlers can dismiss the dialog they belong to.
	 */
	AlertDialog alertDialog;

	/**
	 * Passes every value through the arguments bundle so it survives fragment recreation. The
	 * literal "THE_RESIDENT" key must match the one read in onCreate.
	 */
	public static Dialog_MedicationAdministration_ResidentNoWish newInstance(ArrayList<SpinnerTextValueImageData> listCaregivers, MedicationConsentData consentData, PatientProfile theResident, long selectedDrugRoundTimeInt) {
		Dialog_MedicationAdministration_ResidentNoWish medicationDialog = new Dialog_MedicationAdministration_ResidentNoWish();
		Bundle args = new Bundle();
		args.putSerializable(EXTRA_CAREGIVERLIST, listCaregivers);
		args.putSerializable(EXTRA_CONSENTDATA, consentData);
		args.putSerializable("THE_RESIDENT", theResident);
		args.putLong(EXTRA_DRUGROUNDTIME, selectedDrugRoundTimeInt);
		medicationDialog.setArguments(args);
		return medicationDialog;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Now just setting the width as MATCH_PARENT
		getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		getDialog().getWindow().setGravity(Gravity.CENTER);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getSerializable returns null for a missing key; the bind methods then skip the caregiver
		// spinner instead of failing.
		mCaregiverTextValueList = (ArrayList<SpinnerTextValueImageData>) getArguments().getSerializable(EXTRA_CAREGIVERLIST);
		mConsentData = (MedicationConsentData) getArguments().getSerializable(EXTRA_CONSENTDATA);
		theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
		// Defaults to 0 (no preselected round) when the key is absent.
		selectedDrugRoundTimeInt = getArguments().getLong(EXTRA_DRUGROUNDTIME, 0);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = (LayoutInflater) this.getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; the window size is set later in onResume.
		View root = inflater.inflate(R.layout.medication_administration_residentnowish, null);
		returnToWhom_viewGroup = (ViewGroup) root.findViewById(R.id.returnToWhow_viewGroup);
		reason_viewGroup = (ViewGroup) root.findViewById(R.id.reason_viewGroup);
		defer_viewGroup = (ViewGroup) root.findViewById(R.id.defer_viewGroup);

		edtActionTaken = (EditText) root.findViewById(R.id.edtActionTaken);
		btnPositive = (Button) root.findViewById(R.id.btnPositive);
		spinReturnToWhom = (CSpinner) root.findViewById(R.id.spinReturnToWhom);
		spinReason = (CSpinner) root.findViewById(R.id.spinReason);
		refused_radiobutton = (RadioButton) root.findViewById(R.id.refused_radiobutton);
		defered_radiobutton = (RadioButton) root.findViewById(R.id.defered_radiobutton);
		spinDrugRoundTime = (CSpinner) root.findViewById(R.id.spinDrugRoundTime);
		spinDeferBy = (CSpinner) root.findViewById(R.id.spinDeferBy);
		
		progressbarcontrol = (ProgressBar) root.findViewById(R.id.progressbarcontrol);
		evidencecontainer = (LinearLayout) root.findViewById(R.id.evidencecontainer);

		// Applies the initial visibility from the radio buttons' checked state in the layout. If
		// neither is checked, all four groups start hidden.
		toggleView();

		AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
		// Not cancelable, so the back key does not close it and, with setCanceledOnTouchOutside
		// below, neither do outside touches.
		builder.setTitle(getTitle()).setView(root).setCancelable(false);
		alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);

		// Must run before bindReason and bindDeferBy, because both return early while their lists
		// are still null.
		initMasterData();
		bindReturnToWhom();
		bindReason();
		bindDeferBy();

		loadEvidenceContainer();
		attachListener();
		// Runs last; the response arrives asynchronously and fills the drug round spinner in
		// onJSONResponse.
		loadMedicationList();
		return alertDialog;
	}

	private void loadEvidenceContainer() {
		// Requires theResident to be non-null, because its name is read here.
		evidenceContainer = new ResidentConsentEvidenceContainer(evidencecontainer, null, getLifecycleActivity(), TAG, theResident.getPatientName());
	}

	private void loadMedicationList() {
		// Skips the request when the fragment is not attached, since the activity is needed to
		// build it.
		if (!isAdded()) return;
		showProgress();
		RequestGetPatientMedicationsByDayForTab requestObj = new RequestGetPatientMedicationsByDayForTab(getLifecycleActivity(), SharedPreferenceUtils.getTokenId(getLifecycleActivity()), theResident.getPatientReferenceNo(), CommonUtils.getCurrentServer());
		// Transaction type 6 is the value onJSONResponse checks before parsing the medication
		// list.
		JSONWebService.doGetPatientMedicationsByDayForTab(6, this, requestObj, true);
	}

	private void initMasterData() {
		HelperClassConvert convert = new HelperClassConvert();
		MasterLookupSQLiteHelper sqlServicetype = new MasterLookupSQLiteHelper(getLifecycleActivity());
		// Converts the lookup rows into text/value pairs. The values are later parsed as integers
		// for defer minutes and reason ids.
		mDeferBySpinnerTextValueList = convert.getSpinnerTextValue(sqlServicetype.getMedicineMasterLookUp("MD_DEFERBY_TIME"));
		mReasonSpinnerTextValueList = convert.getSpinnerTextValue(sqlServicetype.getMedicineMasterLookUp("MD_STATUS_REASON"));
	}

	/**
	 * Hides all four groups, then shows the groups for the checked mode. Deferred shows reason,
	 * action text and defer-by; refused shows return-to-whom, reason and action text. Deferred is
	 * tested first, so it wins if both are checked.
	 */
	private void toggleView() {
		returnToWhom_viewGroup.setVisibility(View.GONE);
		reason_viewGroup.setVisibility(View.GONE);
		edtActionTaken.setVisibility(View.GONE);
		defer_viewGroup.setVisibility(View.GONE);

		if (defered_radiobutton.isChecked()) {
			reason_viewGroup.setVisibility(View.VISIBLE);
			edtActionTaken.setVisibility(View.VISIBLE);
			defer_viewGroup.setVisibility(View.VISIBLE);
		} else if (refused_radiobutton.isChecked()) {
			returnToWhom_viewGroup.setVisibility(View.VISIBLE);
			reason_viewGroup.setVisibility(View.VISIBLE);
			edtActionTaken.setVisibility(View.VISIBLE);
		}
	}

	private void attachListener() {
		btnPositive.setOnClickListener(listenerPositive);
		// Each spinner reports activation to onCSpinnerActivated, which rebinds that spinner's
		// adapter.
		spinReturnToWhom.listener = this;
		spinReason.listener = this;
		spinDrugRoundTime.listener = this;
		spinDeferBy.listener = this;

		// Click listeners rather than checked-change listeners, so the groups are toggled only
		// when the user taps a radio button.
		refused_radiobutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleView();
			}
		});
		defered_radiobutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleView();
			}
		});
	}

	private void bindDeferBy() {
		if (!isAdded()) return;
		if (mDeferBySpinnerTextValueList == null) return;

		// Passes the spinner's current isActivated flag so the adapter matches that state.
		SpinnerSimpleTextAdapter spinnerAdapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), mDeferBySpinnerTextValueList, spinDeferBy.isActivated);
		spinDeferBy.setAdapter(spinnerAdapter);
	}

	private void bindReason() {
		if (!isAdded()) return;
		if (mReasonSpinnerTextValueList == null) return;

		SpinnerSimpleTextAdapter spinnerAdapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), mReasonSpinnerTextValueList, spinReason.isActivated);
		spinReason.setAdapter(spinnerAdapter);
	}

	private void bindReturnToWhom() {
		if (!isAdded()) return;
		if (mCaregiverTextValueList == null) return;

		SpinnerTextImageAdapter spinnerAdapter = new SpinnerTextImageAdapter(getLifecycleActivity(), mCaregiverTextValueList, spinReturnToWhom.isActivated);
		spinReturnToWhom.setAdapter(spinnerAdapter);
	}

	/**
	 * A failed validation returns before dismiss, so the dialog stays open for correction. A
	 * successful submit calls the listener and then closes the dialog.
	 */
	View.OnClickListener listenerPositive = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (listener != null) {
				if (!validateData()) return;
				ArrayList<MedicationAdministrationActionData> listMedAdminActionData = getUpdateOnDataSource();
				// Stores the captured evidence in the consent data object read from the arguments
				// before it is handed to the listener.
				mConsentData.evidenceAttachments = evidenceContainer.getCapturedData();
				listener.MedicationResidentNoWishSubmit(listMedAdminActionData, mConsentData);
			}
			if (alertDialog != null) {
				alertDialog.dismiss();
			}
		}
	};
	View.OnClickListener listenerNegative = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (alertDialog != null) {
				alertDialog.dismiss();
			}
		}
	};

	private String getTitle() {
		return "";
	}

	/**
	 * Only the first failing check shows a toast. A reason is required in every case, even when
	 * neither radio button is checked. Example: refused, caregiver chosen, no reason selected →
	 * the reason message is shown and false is returned.
	 */
	private boolean validateData() {
		if (refused_radiobutton.isChecked() && !spinReturnToWhom.isActivated) {
			String msg = getString(R.string.medication_admin_validation_returntowhom, "");
			AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), msg);
			return false;
		} else if (!spinReason.isActivated) {
			String msg = getString(R.string.medication_admin_validation_reason, "");
			AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), msg);
			return false;
		} else if (defered_radiobutton.isChecked() && !spinDeferBy.isActivated) {
			String msg = getString(R.string.medication_admin_validation_deferby, "");
			AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), msg);
			return false;
		}

		return true;
	}

	/**
	 * Converts the medication list, then keeps only the scheduled items whose time matches the
	 * selected round. For example, with an as-needed item, one item at the selected round and one
	 * at another round, only the middle item is returned. Each kept item is filled with the chosen
	 * action details.
	 */
	private ArrayList<MedicationAdministrationActionData> getUpdateOnDataSource() {
		ArrayList<MedicationAdministrationActionData> tempDrugItems = DataHelperMedication.getConvertedObject(medicationList);//copy of medicinedruglist
		ArrayList<MedicationAdministrationActionData> listMedAdminActionData = new ArrayList<MedicationAdministrationActionData>();

		String selectedDrugRoundTimeString = SpinnerTextValueData.getSelectedValue(spinDrugRoundTime);

		for (MedicationAdministrationActionData item : tempDrugItems) {
			if (CommonFunctions.isTrue(item.IsAsNeededMedication)) {
				continue;
			} else if (!CommonFunctions.ifStringsSame(selectedDrugRoundTimeString, item.ClientMedicationTimeInMilliSecond)) {
				continue;
			}
			item.Client_DropDown_IsAction_Activated = true;

			// If neither radio button is checked, selectedActionCode is left as it came from the
			// conversion.
			if (refused_radiobutton.isChecked()) {
				item.selectedActionCode = "MedicineStatus_Skip";
			} else if (defered_radiobutton.isChecked()) {
				item.selectedActionCode = "MedicineStatus_Defer";
			}
			// Applied whenever the spinner is activated, even in refused mode where its group is
			// hidden, because hiding a group does not clear the spinner.
			if (spinDeferBy.isActivated) {
				String deferByString = SpinnerTextValueData.getSelectedValue(spinDeferBy);
				if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(deferByString)) {
					item.selectedDeferByMinutes = CommonFunctions.getIntValue(deferByString);
				}
			}
			if (spinReason.isActivated) {
				String reasonString = SpinnerTextValueData.getSelectedValue(spinReason);
				if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(reasonString)) {
					item.selectedReasonID = CommonFunctions.getIntValue(reasonString);
				}
			}
			if (spinReturnToWhom.isActivated) {
				// Resolved through mCaregiverTextValueList because this spinner uses the image
				// adapter data.
				String returnToWhomStr = SpinnerTextValueImageData.getSelectedValue(spinReturnToWhom, mCaregiverTextValueList);
				if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(returnToWhomStr)) {
					item.selectedReturnToWhomID = CommonFunctions.getIntValue(returnToWhomStr);
				}
			}
			if (!CommonFunctions.isEditorNullOrEmpty(edtActionTaken)) {
				item.enteredActionTaken = CommonFunctions.getEditTextValue(edtActionTaken);
			}

			listMedAdminActionData.add(item);
		}
		return listMedAdminActionData;
	}



//Medication List Related - start -----------------
	private void processMedicationListData() {
		long currentTimeInMillis = new Date().getTime();
		// Tolerance in minutes converted to milliseconds; for example, 30 minutes gives 30 * 60 *
		// 1000 = 1,800,000.
		int drugRoundToleranceInMillis = DataHolderMedication.getMedicationDrugRoundTolerance() * 60 * 1000;
		if (medicationList != null) {
			for (ConsumptionMedicineItem item : medicationList) {
				String drugStartDate = item.PlannedDateTime;
				// Items with no planned time are skipped and keep their time unset, so
				// bindDrugRoundTimeMaster later excludes them when that time is 0.
				if (CommonFunctions.isNullOrEmptyOrWhiteSpace(drugStartDate)) continue;
				item.ClientIsMedicationSelected = false;
				try {
					Calendar nowDate = CommonUtils.convertServerDateTimeStringToCalendar(drugStartDate);
					item.ClientMedicationTimeInMilliSecond = nowDate.getTimeInMillis();
					// Absolute difference, so a pending dose counts as within tolerance both
					// before and after its planned time. Example: with 30 minutes tolerance, a
					// pending dose due 20 minutes from now is offered.
					long differenceTime = Math.abs(item.ClientMedicationTimeInMilliSecond - currentTimeInMillis);

					if (CommonFunctions.isTrue(item.IsAsNeededMedication)) {
						item.ClientIsMedicineNowOffered = true;
					} else if (item.ClientHasPendingAdministration() && differenceTime <= drugRoundToleranceInMillis) {
						item.ClientIsMedicineNowOffered = true;
					} else if (item.ClientHasPendingAdministration() && item.ClientMedicationTimeInMilliSecond < currentTimeInMillis) {
						item.ClientIsMedicineNowOffered = true;
					}
				} catch (Exception e) {}
			}
		}
	}

	private void bindDrugRoundTimeMaster() {
		// Clears the old adapter and selection listener before rebuilding, so a repeated call does
		// not keep stale rounds.
		spinDrugRoundTime.setAdapter(null);
		spinDrugRoundTime.setOnItemSelectedListener(null);
		ArrayList<SpinnerTextValueData> mSpinnerTextValue = new ArrayList<SpinnerTextValueData>();

		ArrayList<Long> milliSecondList = new ArrayList<Long>();
		ArrayList<MedicationDrugRoundTimeFilter> arrayOfDrugRoundTime = new ArrayList<MedicationDrugRoundTimeFilter>();

		if (medicationList != null) {
			for (ConsumptionMedicineItem result : medicationList) {
				long clientMedicationTime = result.ClientMedicationTimeInMilliSecond;
				// Skips items with no parsed time (0) and as-needed items, so the spinner lists
				// only scheduled rounds.
				if (clientMedicationTime == 0) continue;
				if (CommonFunctions.isTrue(result.IsAsNeededMedication)) continue;
				try {
					// Removes duplicate times, so several medicines due at one time give one
					// round. The colour of the first item seen at that time is used.
					if (!milliSecondList.contains(result.ClientMedicationTimeInMilliSecond)) {
						milliSecondList.add(result.ClientMedicationTimeInMilliSecond);
						MedicationDrugRoundTimeFilter model = new MedicationDrugRoundTimeFilter();
						model.MedicationDrugRoundTimeInMillSecond = result.ClientMedicationTimeInMilliSecond;
						model.DrugRoundTimeHexColor = CommonFunctions.convertToString(result.DrugTimeColorHexValue);
						arrayOfDrugRoundTime.add(model);
					}
				} catch (Exception e) {}
			}
		}

		// Sorted with the shared round-time comparator before display, so the default search below
		// checks rounds in that order.
		Collections.sort(arrayOfDrugRoundTime, new SortHelper.MedicationDrugRoundTimeFilter());

		String timeformat = CommonFunctions.getApplicationTimeFormat();
		for (MedicationDrugRoundTimeFilter item : arrayOfDrugRoundTime) 
		{
			String medicationTime = CommonUtils.convertMilliToUserFormat(item.MedicationDrugRoundTimeInMillSecond, timeformat);
			SpinnerTextValueData spinItem = new SpinnerTextValueData();
			spinItem.text = medicationTime;
			// The text shows the time in the app's format, while the value keeps the exact
			// milliseconds that getUpdateOnDataSource and selectDefaultDrugRoundTime compare
			// against.
			spinItem.value = CommonFunctions.convertToString(item.MedicationDrugRoundTimeInMillSecond);
			spinItem.itemBackGroundColorInHex = CommonFunctions.convertToString(item.DrugRoundTimeHexColor);
			mSpinnerTextValue.add(spinItem);
		}

		SpinnerSimpleTextAdapter spinnerAdapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), mSpinnerTextValue, true);
		spinDrugRoundTime.setAdapter(spinnerAdapter);

		// Must follow setAdapter, because the selection reads the adapter's data source.
		selectDefaultDrugRoundTime();
	}

	private void selectDefaultDrugRoundTime() {
		try {
			SpinnerSimpleTextAdapter adapter = (SpinnerSimpleTextAdapter) spinDrugRoundTime.getAdapter();
			if (adapter == null) return;
			ArrayList<SpinnerTextValueData> listSpinnerTextValue = adapter.getDataSource();
			if (listSpinnerTextValue == null) return;

			// An explicit round from the arguments always wins over the tolerance search below.
			if (selectedDrugRoundTimeInt != 0) {
				CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinDrugRoundTime, CommonFunctions.convertToString(selectedDrugRoundTimeInt));
				return;
			}
			// Otherwise it selects the first round, in sorted order, that DataHelperMedication
			// accepts as within the current drug round. If none matches, the spinner keeps
			// whatever the adapter selects by default.
			for (SpinnerTextValueData item : listSpinnerTextValue) {
				long medicationTime = CommonFunctions.getLongValue(item.value);
				if (DataHelperMedication.isWithInDrugRoundTime(medicationTime)) {
					CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinDrugRoundTime, CommonFunctions.convertToString(medicationTime));
					break;
				}
			}

		} catch (Exception e) {}

	}

	@Override
	public void onCSpinnerActivated(CSpinner cSpinner) {
		if (cSpinner == spinDeferBy) {
			bindDeferBy();
		}
		if (cSpinner == spinReason) {
			bindReason();
		} else if (cSpinner == spinReturnToWhom) {
			bindReturnToWhom();
		} else if (cSpinner == spinDrugRoundTime)
		{
			bindDrugRoundTimeMaster();
		}
	}
//Medication List Related - end -----------------

	@Override
	public void onJSONError(ResponseStatus responseStatus, int transactionType, MobiException ex) {
		if (!isAdded()) return;
		// On error only the progress indicator is cleared; the drug round spinner stays empty and
		// submit finds no matching items.
		hideProgress();
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String responseJSONString, int transactionType) {
		if (!isAdded()) return;
		hideProgress();
		if (transactionType == 6) {
			Gson gson = new Gson();
			ConsumptionMedicineListResponseItem data;
			try {
				// A malformed response returns silently after the progress was hidden, leaving
				// medicationList unchanged.
				data = gson.fromJson(responseJSONString, ConsumptionMedicineListResponseItem.class);
			} catch (JsonParseException e) {
				return;
			}
			if (data == null) return;
			medicationList = data.getResult();
			// Times must be parsed before binding, because bindDrugRoundTimeMaster reads
			// ClientMedicationTimeInMilliSecond.
			processMedicationListData();
			bindDrugRoundTimeMaster();
			// Caches the raw response only after a successful parse.
			WebServiceCacheSaveHelper.save_JSON(responseStatus, responseJSONString, transactionType, theResident, "", false);
		}
	}

	@Override
	public void onJSONParse(int transactionType, Response responseObj) {}
}
