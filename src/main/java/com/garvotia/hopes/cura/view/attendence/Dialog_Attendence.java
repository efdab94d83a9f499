/*
 * Runs a full-screen, two-step attendance dialog in which a staff member picks their own name from
 * the branch user list, proves who they are, and clocks in or out of a scheduled shift. Step 1
 * asks who the attendance is for, and step 2 shows the matching form; toggleSteps and
 * toggleViewsBasedOnSelectedUserType set which views are visible and start the loading of lists.
 * The device location comes from the fused last location or from a one-shot GPS listener, and a
 * reverse geocoding service turns it into the address text that AddressResultReceiver writes back.
 * Login goes either to the server or to a local PIN check. It then loads the staff member's
 * schedules, shows one shift and lets them clock in or out, after checks against that shift's
 * location and time tolerances. Results arrive through JSON, SOAP, login and keypad callbacks, and
 * some shared state is kept in view tags: the session token on action_staff_login and the chosen
 * schedule id on shiftname_textview.
 */
package com.garvotia.hopes.cura.view.attendence;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.CustomDataEncryptionHelper;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.LocationCalculator;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.StaffFilterAdapter;
import com.garvotia.cura.services.ReverseGeoCodingService;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.request.SDMScheduler;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLogin;
import com.garvotia.hopes.cura.model.webservicehelper.WSHScheduler;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.common.DigitKeyboardDialog;
import com.garvotia.hopes.cura.view.common.EnableSettingHelper;
import com.garvotia.hopes.cura.view.handover.AutoCompleteTextViewCustomAdapter;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class Dialog_Attendence extends MobiDialog implements CSpinner.CSpinnerListener,
	GoogleApiClient.ConnectionCallbacks,
	GoogleApiClient.OnConnectionFailedListener, RunTimePermissionHelper.IRunTimePermissionHelper, JSONWebServiceInterface, DigitKeyboardDialog.IDigitKeyboardDialog,
	WSHLogin.IWSHLogin, WebServiceInterface {
	/**
	 * The dialog built and returned by onCreateDialog. closeDialog dismisses it, and it stays null
	 * until onCreateDialog has run.
	 */
	AlertDialog theDialog;
	public static String TAG = "Dialog_Attendence";

	/**
	 * Fetched lazily in updateCurrentLocationData, the first time no last known location is
	 * available.
	 */
	LocationManager locationManager;
	/**
	 * At most one GPS listener is registered at a time. removeLocationUpdates unregisters it and
	 * sets this field to null.
	 */
	private MyLocationListener mLocationListener;
	GoogleApiClient mGoogleApiClient;
	/**
	 * Latest device fix, from either the fused last location or MyLocationListener. It is null
	 * until the first fix, and a refresh that finds no last location sets it back to null until
	 * the GPS listener fires.
	 */
	Location mLastLocation;

	ViewGroup attendancefor_container;
	Button attendance_actionfor_staff, attendance_actionfor_visitor, attendance_actionfor_resident;

	ViewGroup attendance_container, staff_action_container, visitor_action_container, resident_action_container, staffContainer, visitorContainer, residentContainer, remarks_container, actionbutton_container;
	ViewGroup staffschedule_relatedresidentcontainer, staffschedule_relatedresident_resident_imageview_container;
	ImageView close_image_view, back_image_view, useridentification_staff_photo_imageview, refresh_location_imageview, useridentification_resident_photo_imageview, staff_action_info, staffschedule_relatedresident_resident_imageview;
	AutoCompleteTextView selectstaff_autoComplete, selectresidnet_autoComplete;
	TextView headerText, action_staff_login, shiftname_textview, shift_select_textview, welcometoorganization_textview, location_textview, viewshiftinmap_textview, useridentification_staff_name_textview, useridentification_staff_username_hiddentextview;
	TextView useridentification_resident_name_textview, useridentification_resident_resdienrefno_hiddentextview;
	Button resident_action_clockin, resident_action_clockout, visitor_action_clockin, visitor_action_clockout, staff_action_clockin, staff_action_clockout;
	/**
	 * Null until a choice button is pressed. It is set to None when the user goes back to step 1.
	 */
	private AttendanceSelectedFor mAttendanceFor;
	private AttendanceStep mAttendanceStep;
	/**
	 * Set to LoggedIn by both login paths. handleStaffLoggedIn refuses to load schedules unless it
	 * holds LoggedIn.
	 */
	private LoggedInStatus mLoggedInStatus;

	/**
	 * Replaced each time a schedule response (the 301 branch) is handled. The map popup, the shift
	 * picker and the tolerance checks all read it, and each of them treats null as "nothing
	 * loaded".
	 */
	private ArrayList<SDMScheduler.WSDataSchedule> mStaffAllScheduleList;
	/**
	 * ShiftNotSelected after setActiveSchedule(null), and ShiftSelected_ActiveShift once a
	 * schedule is shown. handleStaffClockin refuses to act in the first state.
	 */
	private AttendanceShiftStatus mStaffSelectedShiftStatus;
	ViewGroup useridentification_staff_container, useridentification_resident_container, staff_shift_container, staff_password_container;
	EditText statff_password, statff_pin, remarks_edit_text;
	TextView time_label, date_label, staffschedule_relatedresident_label, staffschedule_relatedresident_resident_name, staffschedule_relatedresident_residentids_hidden;
	/**
	 * Event code of the save in flight, either "CLOCKEDIN" or "CLOCKEDOUT". The 302 response
	 * branch reads it to pick the success message.
	 */
	private String mCurrentSaveStatusCode;

	EditText visitor_edit_text, visitingwhom_edit_text, mobileno_edit_text, carnumber_edit_text;
	/**
	 * Passed to the reverse geocoding service with each fix so that the address text can come back
	 * into location_textview.
	 */
	private AddressResultReceiver mResultReceiver;
	/**
	 * Counts failed PIN and server logins for as long as this dialog instance lives.
	 * resetAllFields does not clear it.
	 */
	private int wrongPasswordAttempt;
	private ArrayList<SDMStaff.DataContractStaffDetail> arrAllStaffList;
	private ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> arrAllResidentList;
	private EncyrptedImageLoadHelper _encLoadHelper;

	/**
	 * The arguments bundle is empty, so every instance starts from the same state and gets all its
	 * data from shared preferences and web calls.
	 */
	public static Dialog_Attendence newInstance() {
		Bundle args = new Bundle();
		Dialog_Attendence fragment = new Dialog_Attendence();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The window size is applied on every resume, so the dialog fills the screen width and
		// height and sits at the top.
		getDialog().getWindow().setLayout(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
		getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Handler is created on the thread that runs onCreate, so onReceiveResult is delivered
		// there and can update views directly.
		mResultReceiver = new AddressResultReceiver(new Handler());
		_encLoadHelper = new EncyrptedImageLoadHelper();
	}

	@Override
	public void onCSpinnerActivated(CSpinner paramCSpinner) {
	}

	@Override
	public Dialog onCreateDialog(Bundle imagebundle) {
		LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Forces the welcome step, so the toggleSteps call below shows the choice buttons and
		// resets every field.
		mAttendanceStep = AttendanceStep.Step1;
		View Dialog_Attendence_parent = inflater.inflate(R.layout.dialog_attendence, null);
		actionbutton_container = (ViewGroup) Dialog_Attendence_parent.findViewById(R.id.actionbutton_container);
		close_image_view = (ImageView) Dialog_Attendence_parent.findViewById(R.id.close_image_view);
		back_image_view = (ImageView) Dialog_Attendence_parent.findViewById(R.id.back_image_view);
		selectstaff_autoComplete = (AutoCompleteTextView) Dialog_Attendence_parent.findViewById(R.id.selectstaff_autoComplete);
		selectresidnet_autoComplete = (AutoCompleteTextView) Dialog_Attendence_parent.findViewById(R.id.selectresidnet_autoComplete);
		shiftname_textview = (TextView) Dialog_Attendence_parent.findViewById(R.id.shiftname_textview);
		shift_select_textview = (TextView) Dialog_Attendence_parent.findViewById(R.id.shift_select_textview);
		welcometoorganization_textview = (TextView) Dialog_Attendence_parent.findViewById(R.id.welcometoorganization_textview);
		staffContainer = (ViewGroup) Dialog_Attendence_parent.findViewById(R.id.staffContainer);
		location_textview = (TextView) Dialog_Attendence_parent.findViewById(R.id.location_textview);
		viewshiftinmap_textview = (TextView) Dialog_Attendence_parent.findViewById(R.id.viewshiftinmap_textview);

		visitorContainer = (ViewGroup) Dialog_Attendence_parent.findViewById(R.id.visitorContainer);
		residentContainer = (ViewGroup) Dialog_Attendence_parent.findViewById(R.id.residentContainer);
		// The "select other shift" link is hidden, so from this screen selectShift can only run if
		// something makes it visible again.
		shift_select_textview.setVisibility(View.GONE);


		useridentification_staff_photo_imageview = (ImageView) Dialog_Attendence_parent.findViewById(R.id.useridentification_staff_photo_imageview);
		useridentification_staff_name_textview = (TextView) Dialog_Attendence_parent.findViewById(R.id.useridentification_staff_name_textview);
		useridentification_staff_username_hiddentextview = (TextView) Dialog_Attendence_parent.findViewById(R.id.useridentification_staff_username_hiddentextview);
		useridentification_staff_container = (ViewGroup) Dialog_Attendence_parent.findViewById(R.id.useridentification_staff_container);
		useridentification_resident_resdienrefno_hiddentextview = (TextView) Dialog_Attendence_parent.findViewById(R.id.useridentification_resident_resdienrefno_hiddentextview);
		useridentification_resident_name_textview = (TextView) Dialog_Attendence_parent.findViewById(R.id.useridentification_resident_name_textview);
		useridentification_resident_photo_imageview = (ImageView) Dialog_Attendence_parent.findViewById(R.id.useridentification_resident_photo_imageview);
		useridentification_resident_container = (ViewGroup) Dialog_Attendence_parent.findViewById(R.id.useridentification_resident_container);

		refresh_location_imageview = (ImageView) Dialog_Attendence_parent.findViewById(R.id.refresh_location_imageview);
		date_label = (TextView) Dialog_Attendence_parent.findViewById(R.id.date_label);
		time_label = (TextView) Dialog_Attendence_parent.findViewById(R.id.time_label);

		statff_password = (EditText) Dialog_Attendence_parent.findViewById(R.id.statff_password);
		statff_pin = (EditText) Dialog_Attendence_parent.findViewById(R.id.statff_pin);

		staff_shift_container = (ViewGroup) Dialog_Attendence_parent.findViewById(R.id.staff_shift_container);
		remarks_container = (ViewGroup) Dialog_Attendence_parent.findViewById(R.id.remarks_container);
		attendance_actionfor_staff = (Button) Dialog_Attendence_parent.findViewById(R.id.attendance_actionfor_staff);
		attendance_actionfor_visitor = (Button) Dialog_Attendence_parent.findViewById(R.id.attendance_actionfor_visitor);
		attendance_actionfor_resident = (Button) Dialog_Attendence_parent.findViewById(R.id.attendance_actionfor_resident);

		attendancefor_container = (ViewGroup) Dialog_Attendence_parent.findViewById(R.id.attendancefor_container);
		attendance_container = (ViewGroup) Dialog_Attendence_parent.findViewById(R.id.attendance_container);

		close_image_view = (ImageView) Dialog_Attendence_parent.findViewById(R.id.close_image_view);
		resident_action_container = (ViewGroup) Dialog_Attendence_parent.findViewById(R.id.resident_action_container);
		visitor_action_container = (ViewGroup) Dialog_Attendence_parent.findViewById(R.id.visitor_action_container);
		staff_action_container = (ViewGroup) Dialog_Attendence_parent.findViewById(R.id.staff_action_container);

		staff_action_info = (ImageView) Dialog_Attendence_parent.findViewById(R.id.staff_action_info);
		staff_action_clockin = (Button) Dialog_Attendence_parent.findViewById(R.id.staff_action_clockin);
		staff_action_clockout = (Button) Dialog_Attendence_parent.findViewById(R.id.staff_action_clockout);
		visitor_action_clockin = (Button) Dialog_Attendence_parent.findViewById(R.id.visitor_action_clockin);
		visitor_action_clockout = (Button) Dialog_Attendence_parent.findViewById(R.id.visitor_action_clockout);
		resident_action_clockin = (Button) Dialog_Attendence_parent.findViewById(R.id.resident_action_clockin);
		resident_action_clockout = (Button) Dialog_Attendence_parent.findViewById(R.id.resident_action_clockout);

		headerText = (TextView) Dialog_Attendence_parent.findViewById(R.id.headerText);
		action_staff_login = (TextView) Dialog_Attendence_parent.findViewById(R.id.action_staff_login);
		remarks_edit_text = (EditText) Dialog_Attendence_parent.findViewById(R.id.remarks_edit_text);

		visitor_edit_text = (EditText) Dialog_Attendence_parent.findViewById(R.id.visitor_edit_text);
		visitingwhom_edit_text = (EditText) Dialog_Attendence_parent.findViewById(R.id.visitingwhom_edit_text);
		mobileno_edit_text = (EditText) Dialog_Attendence_parent.findViewById(R.id.mobileno_edit_text);
		carnumber_edit_text = (EditText) Dialog_Attendence_parent.findViewById(R.id.carnumber_edit_text);
		staff_password_container = (ViewGroup) Dialog_Attendence_parent.findViewById(R.id.staff_password_container);

		staffschedule_relatedresidentcontainer = (ViewGroup) Dialog_Attendence_parent.findViewById(R.id.staffschedule_relatedresidentcontainer);
		staffschedule_relatedresident_label = (TextView) Dialog_Attendence_parent.findViewById(R.id.staffschedule_relatedresident_label);
		staffschedule_relatedresident_resident_imageview = (ImageView) Dialog_Attendence_parent.findViewById(R.id.staffschedule_relatedresident_resident_imageview);
		staffschedule_relatedresident_resident_imageview_container = (ViewGroup) Dialog_Attendence_parent.findViewById(R.id.staffschedule_relatedresident_resident_imageview_container);
		staffschedule_relatedresident_resident_name = (TextView) Dialog_Attendence_parent.findViewById(R.id.staffschedule_relatedresident_resident_name);
		staffschedule_relatedresident_residentids_hidden = (TextView) Dialog_Attendence_parent.findViewById(R.id.staffschedule_relatedresident_residentids_hidden);

		AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
		builder.setView(Dialog_Attendence_parent);
		theDialog = builder.create();

		attachListener();
		setLabel();
		preSelectValueForLoggedInUser();
		// mAttendanceFor is still null here, so this call only hides the per-type containers and
		// clears the header; no list load is started.
		toggleViewsBasedOnSelectedUserType();
		initLocationManager();
		bindBasicDetail();
		toggleSteps();

		return theDialog;
	}

	/**
	 * Connecting triggers onConnected, which reads the location. It relies on onCreateDialog
	 * having built mGoogleApiClient first.
	 */
	@Override
	public void onStart() {
		mGoogleApiClient.connect();
		super.onStart();
	}

	@Override
	public void onStop() {
		// Stops any pending GPS listener before disconnecting, so no fix arrives while the dialog
		// is stopped.
		removeLocationUpdates();
		mGoogleApiClient.disconnect();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// The keypad listener is static. It is cleared only if it still points at this dialog, so
		// a registration made by another instance is left alone.
		if (DigitKeyboardDialog.mListener == this) {
			DigitKeyboardDialog.mListener = null;
		}
		super.onDestroy();
	}

	/**
	 * The guard avoids calling removeUpdates with null. The field is cleared in every case, so a
	 * later call always registers a fresh listener.
	 */
	private void removeLocationUpdates() {
		if (locationManager != null && mLocationListener != null) {
			locationManager.removeUpdates(mLocationListener);
		}
		mLocationListener = null;
	}

	private void preSelectValueForLoggedInUser() {
	}

	/**
	 * Step1 is the "attendance for" chooser and Step2 is the form for the chosen type.
	 */
	enum AttendanceStep {
		Step1,
		Step2
	}

	private void toggleSteps() {
		// Everything is hidden first, so each step only needs to switch on its own views.
		attendancefor_container.setVisibility(View.GONE);
		attendance_container.setVisibility(View.GONE);
		back_image_view.setVisibility(View.GONE);
		actionbutton_container.setVisibility(View.GONE);
		shiftname_textview.setText("");

		if (mAttendanceStep == AttendanceStep.Step1) {
			attendancefor_container.setVisibility(View.VISIBLE);
			// Every return to step 1 wipes the entered data, the identification cards and the
			// shown shift, so the next person starts from a blank form.
			resetAllFields();
		} else if (mAttendanceStep == AttendanceStep.Step2) {
			attendance_container.setVisibility(View.VISIBLE);
			back_image_view.setVisibility(View.VISIBLE);
			actionbutton_container.setVisibility(View.VISIBLE);
		}
		// Re-applies the per-type visibility. On entering step 2 for Staff this also starts the
		// staff list load.
		toggleViewsBasedOnSelectedUserType();
	}

	private void bindBasicDetail() {
		ResponseLoginUser userDetail = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
		if (userDetail != null) {
			welcometoorganization_textview.setText(userDetail.OrganizationName);
		}

		// The date and time are captured once per call, so the labels show the moment of the last
		// reset and do not tick.
		String strDate = CommonUtils.convertMilliToUserFormat(Calendar.getInstance().getTimeInMillis(), CommonFunctions.getApplicationDateFormat());
		String strTime = CommonUtils.convertMilliToUserFormat(Calendar.getInstance().getTimeInMillis(), CommonFunctions.getApplicationTimeFormat());

		date_label.setText(strDate);
		time_label.setText(strTime);
	}

	private void initLocationManager() {
		// The client is only built here; onStart connects it and onStop disconnects it.
		mGoogleApiClient = new GoogleApiClient.Builder(getLifecycleActivity())
			.addConnectionCallbacks(this)
			.addOnConnectionFailedListener(this)
			.addApi(LocationServices.API)
			.build();

		LocationManager manager = (LocationManager) getLifecycleActivity().getSystemService(Context.LOCATION_SERVICE);
		boolean isGPSEnabled = manager
			.isProviderEnabled(LocationManager.GPS_PROVIDER);

		// A disabled GPS provider only triggers a prompt. Setup continues either way, and a later
		// location request may still get a fix from the fused provider.
		if (!isGPSEnabled) {
			getLifecycleActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					EnableSettingHelper enableSettingHelper = new EnableSettingHelper(getLifecycleActivity());
					enableSettingHelper.displayEnableGPS();
				}
			});
		}
	}

	private void attachListener() {
		// This listener is set again further down with the same action, and the later one replaces
		// it.
		close_image_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog();

			}
		});

		back_image_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goBackToAttendanceWelcomePage();
			}
		});

		shift_select_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectShift();
			}
		});

		selectstaff_autoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The query text is cleared so that the field is empty when
				// hideStaffIdentification shows it again.
				selectstaff_autoComplete.setText("");
				StaffFilterAdapter.StaffFilterDataItem selectedItem = (StaffFilterAdapter.StaffFilterDataItem) parent.getAdapter().getItem(position);
				// The username goes into a hidden text view. validateStaffLogin and loginStaff
				// read it from there as the login name.
				displayStaffIdentificationDetail(selectedItem.name, selectedItem.photoUrl, selectedItem.username);
			}
		});
		selectstaff_autoComplete.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the field drops the current staff card and hides the password area.
				// Returning false lets the touch still reach the text view for typing.
				hideStaffIdentification();
				return false;
			}
		});

		selectresidnet_autoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectresidnet_autoComplete.setText("");
				SDMResidentDetailsContainer.DataContractResidentProfile selectedItem = (SDMResidentDetailsContainer.DataContractResidentProfile) parent.getAdapter().getItem(position);
				displayResidentIdentificationDetail(selectedItem.ResidentName, selectedItem.ResidentPhotoAccessURL, selectedItem.ResidentReferenceNo);
			}
		});
		selectresidnet_autoComplete.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Same pattern as the staff field: touching clears the shown resident and lets the
				// touch go on to the text view.
				hideResidentIdentification();
				return false;
			}
		});

		refresh_location_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A manual refresh reruns the permission check and the location lookup. Without a
				// last known fix it restarts the GPS listener.
				updateCurrentLocationData();
			}
		});

		// A single shared listener tells the three choice buttons apart by comparing the clicked
		// view.
		attendance_actionfor_staff.setOnClickListener(attendanceForClicked);
		attendance_actionfor_visitor.setOnClickListener(attendanceForClicked);
		attendance_actionfor_resident.setOnClickListener(attendanceForClicked);

		close_image_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closeDialog();
			}
		});

		action_staff_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loginStaff();
			}
		});
		// The PIN field starts in keypad mode, where a tap opens DigitKeyboardDialog instead of
		// the soft keyboard.
		toggleDigitalKeyboardListener(true);

		staff_action_clockin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				handleStaffClockin();
			}
		});

		staff_action_clockout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				handleStaffClockout();
			}
		});

		staff_action_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The message was stored on the icon's tag by setActiveSchedule. convertToString
				// is applied to the tag before display.
				String strMessage = CommonFunctions.convertToString(staff_action_info.getTag(R.string.tag_message));
				AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", strMessage
					, "", "OK", false);
			}
		});

		viewshiftinmap_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupMenu popup = new PopupMenu(getLifecycleActivity(), viewshiftinmap_textview);

				// Item ids 1 and 2 are today and tomorrow. The click handler only tests for 2, so
				// any other id maps to today.
				popup.getMenu().add(0, 1, 0, getString(R.string.today));
				popup.getMenu().add(0, 2, 0, getString(R.string.tomorrow));


				popup.show();
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem menuItem) {
						Calendar date = Calendar.getInstance();
						if (2 == menuItem.getItemId()) {
							// For example, choosing tomorrow on the 10th shows the route for
							// schedules starting on the 11th.
							date.add(Calendar.DATE, 1);//get tomorrow's date
						}
						showSchedulesOnMap(date);
						return true;
					}
				});
			}
		});

	}

	/**
	 * Builds a directions request for one day's schedules and opens it with ACTION_VIEW. It
	 * returns early if no schedules are loaded. If schedules exist but none falls on the given
	 * day, the loop adds nothing and the request carries an empty destination.
	 */
	private void showSchedulesOnMap(Calendar date) {
		if (mStaffAllScheduleList == null || mStaffAllScheduleList.size() == 0) {
			return;
		}
		ArrayList<SDMScheduler.WSDataSchedule> arrSelectedSchedules = new ArrayList<>();
		for (SDMScheduler.WSDataSchedule schedules : this.mStaffAllScheduleList) {
			Calendar startCal = CommonUtils.convertServerDateTimeStringToCalendar(schedules.ScheduledStartTime);
			// A schedule is kept when its start date matches the chosen day, so a shift that
			// starts late the day before and runs past midnight is not included.
			if (CommonFunctions.ifDateSame(startCal, date)) {
				arrSelectedSchedules.add(schedules);
			}
		}

		// Sorting by the SortHelper comparator fixes the stop order, and the last item after the
		// sort becomes the destination.
		Collections.sort(arrSelectedSchedules, new SortHelper.StaffSchedulesAscending());
		final StringBuilder waypointsStringBuilder = new StringBuilder();
		String location;
		String destination = "";
		CryptLib _crypt = CryptHelper.getCryptLibObj();

		// the last schedule is the destination, the earlier ones become waypoints
		for (int count = 0; count < arrSelectedSchedules.size(); count++) {
			SDMScheduler.WSDataSchedule schedules = arrSelectedSchedules.get(count);

			// If coordinates are missing, a toast is shown for that schedule and the stop uses its
			// decrypted, URI-encoded address text instead of "lat,lng".
			if ((CommonFunctions.isNullOrEmptyOrWhiteSpace(schedules.ScheduleLocationLatitude)) || (CommonFunctions.isNullOrEmptyOrWhiteSpace(schedules.ScheduleLocationLongitude))) {
				AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), getString(R.string.message_geolocationdatamissing_schedule));
				location = Uri.encode(_crypt.decrypt(schedules.ScheduleLocation));
			} else {
				location = schedules.ScheduleLocationLatitude + "," + schedules.ScheduleLocationLongitude;
			}

			// Example: three sorted stops A, B and C give waypoints "A|B|" and destination C. A
			// single stop gives no waypoints.
			if (count == arrSelectedSchedules.size() - 1) {
				destination = location;
			} else {
				waypointsStringBuilder.append(location);
				waypointsStringBuilder.append("|");
			}
		}
		StringBuilder googleBuilder = new StringBuilder();
		googleBuilder.append("https://www.google.com/maps/dir/?api=1&destination=");
		googleBuilder.append(destination);
		// The waypoint parameter is added only when there are at least two stops. The trailing
		// separator left by the loop is trimmed first.
		if (waypointsStringBuilder.length() > 0) {
			googleBuilder.append("&waypoints=");
			String waypoints = CommonFunctions.trimEnd(waypointsStringBuilder.toString(), "|");
			googleBuilder.append(waypoints);
		}
		Logger.showLog(googleBuilder.toString(), "d");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(googleBuilder.toString()));
		getLifecycleActivity().startActivity(intent);
	}

	/**
	 * Clearing the target type and stepping back hides every form. toggleSteps then resets all
	 * fields.
	 */
	private void goBackToAttendanceWelcomePage() {
		mAttendanceStep = AttendanceStep.Step1;
		mAttendanceFor = AttendanceSelectedFor.None;
		toggleSteps();
	}

	/**
	 * Returns true only if a staff member with a username is shown and the credentials suit the
	 * login mode. A blank username shows a dialog. Blank PIN and password show a toast asking for
	 * "password or PIN" when the staff member is the device user, or for "password" otherwise. The
	 * device user filling in both gets a toast asking for only one.
	 */
	private boolean validateStaffLogin(boolean isSameUser) {

		String pinNumber = CommonFunctions.getEditTextValue(statff_pin);
		String password = CommonFunctions.getEditTextValue(statff_password);
		String username = CommonFunctions.getTextViewValue(useridentification_staff_username_hiddentextview);
		boolean isValid = false;
		if (CommonFunctions.isNullOrEmptyOrWhiteSpace(username)) {
			AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", getString(R.string.label_staffdoesnothaveusername)
				, "", "OK", false);
		} else if (CommonFunctions.isNullOrEmptyOrWhiteSpace(pinNumber) && CommonFunctions.isNullOrEmptyOrWhiteSpace
			(password)) {
			String message;
			if (isSameUser) {
				message = CommonFunctionValidations.getEnterRequestMessage(getLifecycleActivity(), R.string.label_passwordorpin);
			} else {
				message = CommonFunctionValidations.getEnterRequestMessage(getLifecycleActivity(), R.string.label_password);
			}
			AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), message);
		} else if (isSameUser && CommonFunctions.isNullOrEmptyOrWhiteSpace(pinNumber) == false && CommonFunctions
			.isNullOrEmptyOrWhiteSpace(password) == false) {
			String message = CommonFunctionValidations.getEnterOnlyRequestMessage(getLifecycleActivity(), R.string
				.label_passwordorpin);
			AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), message);
		} else {
			isValid = true;
		}
		return isValid;
	}

	private void loginStaff() {
		// The "Y"/"N" tag was set by displayStaffIdentificationDetail. "Y" means the chosen staff
		// member is the user stored in shared preferences.
		boolean isSameUser = CommonFunctions.isTrue(CommonFunctions.convertToString(action_staff_login.getTag(R.string.tag_issameuser)));

		boolean isValid = validateStaffLogin(isSameUser);
		if (!isValid) {
			return;
		}
		String password = CommonFunctions.getEditTextValue(statff_password);
		String pin = CommonFunctions.getEditTextValue(statff_pin);


		// A PIN is checked locally only for the device's own user. Every other case, including
		// that user typing a password, goes to the server login.
		if (isSameUser && !CommonFunctions.isNullOrEmptyOrWhiteSpace(pin)) {
			//validate against local data
			ResponseLoginUser userDetail = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
			if (null == userDetail) {
				AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), getString(R.string.message_enoughdatatovalidate));
				return;
			}
			CryptLib _crypt = CryptHelper.getCryptLibObj();
			// The stored PIN is kept encrypted and is decrypted here for a direct string
			// comparison. A blank result means no PIN was set up, and the attempt stops without
			// counting as a failure.
			String originalUserLockPin = _crypt.decrypt(userDetail.UserLockPin);
			if (CommonFunctions.isNullOrEmptyOrWhiteSpace(originalUserLockPin)) {
				AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), getString(R.string.message_nopinsetupforvalidation));
				return;
			}
			if (CommonFunctions.ifStringsSame(originalUserLockPin, pin)) {
				mLoggedInStatus = LoggedInStatus.LoggedIn;
				String tokenId = SharedPreferenceUtils.getTokenId(getLifecycleActivity());
				// The local path reuses the token already held in shared preferences. The server
				// path stores the token returned by the login call on the same tag.
				action_staff_login.setTag(R.string.tag_usertokenid, tokenId);
				handleStaffLoggedIn();
			} else {
				statff_pin.setText("");
				AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), getString(R.string.message_wrongpin));
				// The PIN field is cleared before the failure is counted, so the next attempt
				// starts empty.
				handleWrongLogInAttempt();
			}

		} else {
			String username = CommonFunctions.getTextViewValue(useridentification_staff_username_hiddentextview);
			showProgress();
			// The reply comes back through IWSHLoginSuccess(ResponseLoginUser) or IWSHLoginFailed.
			// The progress shown here is hidden in those callbacks.
			WSHLogin.getInstance().validateLogin(getLifecycleActivity(), this, username, password, getString(R.string
				.message_invalidpassword));
		}
	}

	/**
	 * Loads the logged-in staff member's schedules using the token stored on the login label. The
	 * reply is handled in the 301 branch of onJSONResponse.
	 */
	private void handleStaffLoggedIn() {
		if (mLoggedInStatus != Dialog_Attendence.LoggedInStatus.LoggedIn) {
			return;
		}
		staff_password_container.setVisibility(View.GONE);

		WSHScheduler schedulerHelper = new WSHScheduler();
		//start of the previous day
		Calendar startDate = Calendar.getInstance();
		// The clear is meant to move the start to midnight, and stepping back one day then keeps
		// in view shifts that began yesterday and may still be open.
		CommonFunctions.clearTimePart(startDate);
		startDate.add(Calendar.DATE, -1);

		Calendar endDate = Calendar.getInstance();
		endDate.add(Calendar.HOUR_OF_DAY, 5);
		// The end is now plus 5 hours plus 3 days. If the clear leaves midnight, a call at 14:30
		// on the 10th asks for 00:00 on the 9th through 19:30 on the 13th.
		endDate.add(Calendar.DATE, 3);
		String startDateServer = CommonUtils.converClienttoServer(startDate);
		String endDateServer = CommonUtils.converClienttoServer(endDate);

		String tokenId = CommonFunctions.convertToString(action_staff_login.getTag(R.string.tag_usertokenid));
		schedulerHelper.loadStaffSchedules(getLifecycleActivity(), this, tokenId, true, startDateServer, endDateServer);
	}

	/**
	 * Counts both wrong PINs and failed server logins for staff.
	 */
	private void handleWrongLogInAttempt() {
		wrongPasswordAttempt++;

		// The fourth failure (count 4) returns to step 1 and clears the form. Since the count is
		// not reset, each later failure in the same dialog does the same.
		if (wrongPasswordAttempt > 3) {
			goBackToAttendanceWelcomePage();
		}
	}

	private void handleStaffClockin() {
		// The shift state is checked before the fragment's attachment, so a missing shift always
		// gets the "select a shift" message.
		if (mStaffSelectedShiftStatus == AttendanceShiftStatus.ShiftNotSelected) {
			String message = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.shift);
			AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), message);
			return;
		} else if (!isAdded()) {
			return;
		}

		boolean isValid = validateClockin();

		if (!isValid) {
			return;
		}

		// Only reached after the location and time tolerances for the shift start have passed.
		doSaveClockInOrOut("CLOCKEDIN");

	}

	/**
	 * Sends a clock event for the shift on shiftname_textview's id tag, with the current address
	 * text, coordinates and remarks. The reply arrives in the 302 branch of onJSONResponse.
	 */
	private void doSaveClockInOrOut(String eventcode) {

		// Stored before the call so the asynchronous reply can tell a clock-in from a clock-out.
		mCurrentSaveStatusCode = eventcode;

		// mLastLocation is read without a null check. Both callers reach this only after
		// hasValidLocationData has rejected a null location.
		double lat = mLastLocation.getLatitude();
		double lng = mLastLocation.getLongitude();

		String location = CommonFunctions.getTextViewValue(location_textview);
		String tokenId = CommonFunctions.convertToString(action_staff_login.getTag(R.string.tag_usertokenid));
		// This is the schedule id that setActiveSchedule placed on the tag; 0 means no shift.
		int shiftID = CommonFunctions.getIntValue(shiftname_textview.getTag(R.string.tag_id));

		String remarks = CommonFunctions.getEditTextValue(remarks_edit_text);

		showProgress();
		WSHScheduler schedulerHelper = new WSHScheduler();
		schedulerHelper.saveStaffSchedules(getLifecycleActivity(), this, tokenId, shiftID, eventcode,
			location, CommonFunctions.convertToString(lat), CommonFunctions.convertToString(lng), remarks);
	}

	/**
	 * Unlike clock-in there is no shift-state check here. A missing shift is caught inside
	 * hasValidLocationData when the id finds no schedule.
	 */
	private void handleStaffClockout() {
		if (!isAdded()) {
			return;
		}

		boolean isValid = validateClockout();

		if (!isValid) {
			return;
		}

		doSaveClockInOrOut("CLOCKEDOUT");

	}

	enum AttendanceShiftStatus {
		ShiftSelected_ActiveShift,
		ShiftSelected_NoShift,
		ShiftNotSelected

	}

	/**
	 * Exactly one of the two flags should be true. It checks that there is a fix, that the shift
	 * exists, and then the distance and time tolerances for the shift's start (clock-in) or end
	 * (clock-out). Each failure shows its own message and returns false.
	 */
	private boolean hasValidLocationData(boolean fromClockin, boolean fromClockout) {
		// Both flags set is rejected outright, because each action uses a different tolerance pair
		// and reference time.
		if (fromClockin && fromClockout) {
			return false;
		}
		if (mLastLocation == null) {
			AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), getString(R.string.message_nocurrentlocationdata));
			return false;
		}
		int scheduleID = CommonFunctions.getIntValue(shiftname_textview.getTag(R.string.tag_id));
		// The lookup is done against the loaded list by the id stored on the shift label. An id of
		// 0 or a stale id gives null.
		SDMScheduler.WSDataSchedule activeSchedule = DataHelperScheduler.getShiftByID(mStaffAllScheduleList, scheduleID);
		if (activeSchedule == null) {
			String message = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.shift);
			AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), message);
			return false;
		}

		// These start at 0, so if neither flag is set, the defaults below apply and actionTime
		// stays null.
		int locationTolerance_Meters = 0;
		int timeTolerance_Minutes = 0;
		Calendar actionTime = null;

		if (fromClockin) {
			locationTolerance_Meters = activeSchedule.ClockedInLocationTolerance;
			timeTolerance_Minutes = activeSchedule.ClockedInTimeTolerance;
			actionTime = CommonUtils.convertServerDateTimeStringToCalendar(activeSchedule.ScheduledStartTime);

		} else if (fromClockout) {
			locationTolerance_Meters = activeSchedule.ClockedOutLocationTolerance;
			timeTolerance_Minutes = activeSchedule.ClockedOutTimeTolerance;
			actionTime = CommonUtils.convertServerDateTimeStringToCalendar(activeSchedule.ScheduledEndTime);
		}

		// 0 means no tolerance configured, so defaults apply; -1 disables the check
		if (locationTolerance_Meters == 0) {
			// A configured 0 is replaced by the default, so only the named "no validation" values
			// skip a check.
			locationTolerance_Meters = DataHelperScheduler.DefaultLocationToleranceInMeter;
		}
		if (timeTolerance_Minutes == 0) {
			timeTolerance_Minutes = DataHelperScheduler.DefaultTimeToleranceInMinutes;
		}

		// The location check needs the schedule's own coordinates. If they are missing and the
		// check is enabled, the action is blocked instead of allowed.
		if (locationTolerance_Meters != DataHelperScheduler.NoLocationToleranceValidation) {
			if ((CommonFunctions.isNullOrEmptyOrWhiteSpace(activeSchedule.ScheduleLocationLatitude)) || (CommonFunctions.isNullOrEmptyOrWhiteSpace(activeSchedule.ScheduleLocationLongitude))) {
				AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), getString(R.string.message_geolocationdatamissing_schedule));
				return false;
			} else {
				double distance = LocationCalculator.distanceInMetres(CommonFunctions.ParseDouble(activeSchedule.ScheduleLocationLatitude), CommonFunctions.ParseDouble(activeSchedule.ScheduleLocationLongitude)
					, mLastLocation.getLatitude(),
					mLastLocation.getLongitude());
				// Example: with a 100 m tolerance, a fix 120 m from the shift location is rejected
				// and one 80 m away passes.
				if (distance > locationTolerance_Meters) {
					String message = getString(R.string.message_locationtoleranceexceeds);
					AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", message, "", "OK", false);

					return false;
				}
			}
		}

		// If the time check is enabled but the schedule time could not be parsed, the action is
		// rejected without a message.
		if (timeTolerance_Minutes != DataHelperScheduler.NoTimeToleranceValidation) {
			if (actionTime == null) {
				return false;
			}

			//if within schedules then fine
			if (DataHelperScheduler.isCurrentTimeWithinScheduleTime(activeSchedule)) {
				//valid
			} else {
				// The tolerance is applied on both sides of the reference time. Example: start
				// 09:00 with 15 minutes allows 08:45 to 09:15 outside the scheduled span, so 09:20
				// gives 20 minutes and is rejected.
				long diffInMinutes = CommonUtils.getDifferenceInMinutes(actionTime, Calendar.getInstance());
				if (diffInMinutes < 0) {
					diffInMinutes *= -1;
				}
				if (diffInMinutes > timeTolerance_Minutes) {
					String message = getString(R.string.message_timetoleranceexceeds);
					AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", message, "", "OK", false);
					return false;
				}
			}
		}
		return true;
	}

	private boolean validateClockin() {
		boolean isValidAction = hasValidLocationData(true, false);
		if (!isValidAction) {
			return false;
		}
		return true;
	}

	private boolean validateClockout() {
		boolean isValidAction = hasValidLocationData(false, true);

		if (!isValidAction) {
			return false;
		}
		return true;
	}

	/**
	 * Shows the chosen staff card and the password area. The PIN field is only offered when the
	 * chosen username matches the user stored in shared preferences, and that match also sets the
	 * same-user tag read by loginStaff.
	 */
	private void displayStaffIdentificationDetail(String staffName, String photoUrl, String username) {
		useridentification_staff_name_textview.setText(staffName);
		useridentification_staff_username_hiddentextview.setText(username);

		// The placeholder is set before the image load starts, so a previously shown staff photo
		// never stays up while the new one downloads.
		useridentification_staff_photo_imageview.setImageResource(R.drawable.imageplaceholderperson);

		if (!CommonFunctions.isNullOrEmpty(photoUrl)) {
			LoadEncryptedImage loadImageAsyncTask = new LoadEncryptedImage(getLifecycleActivity(), photoUrl, useridentification_staff_photo_imageview);
			loadImageAsyncTask.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
		}

		selectstaff_autoComplete.setVisibility(View.GONE);
		useridentification_staff_container.setVisibility(View.VISIBLE);
		staff_password_container.setVisibility(View.VISIBLE);

		statff_pin.setVisibility(View.GONE);
		// Set to "N" first, so a missing stored user or a different name always means server
		// login.
		action_staff_login.setTag(R.string.tag_issameuser, "N");
		ResponseLoginUser loginDetail = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
		if (null != loginDetail) {
			if (CommonFunctions.ifStringsSame(loginDetail.getUserName(), username)) {
				statff_pin.setVisibility(View.VISIBLE);
				action_staff_login.setTag(R.string.tag_issameuser, "Y");
			}
		}
	}

	/**
	 * Clearing the hidden username makes validateStaffLogin reject a login attempt until a staff
	 * member is picked again.
	 */
	private void hideStaffIdentification() {
		useridentification_staff_photo_imageview.setImageResource(R.drawable.imageplaceholderperson);
		useridentification_staff_name_textview.setText("");
		useridentification_staff_username_hiddentextview.setText("");

		selectstaff_autoComplete.setText("");
		selectstaff_autoComplete.setVisibility(View.VISIBLE);
		useridentification_staff_container.setVisibility(View.GONE);

		staff_password_container.setVisibility(View.GONE);
	}

	/**
	 * Shows the chosen resident's card. The photo follows the same placeholder-then-async-load
	 * order as the staff card.
	 */
	private void displayResidentIdentificationDetail(String residentName, String residentPhotoAccessURL, String
		residentReferenceNo) {
		useridentification_resident_name_textview.setText(residentName);
		useridentification_resident_resdienrefno_hiddentextview.setText(residentReferenceNo);

		useridentification_resident_photo_imageview.setImageResource(R.drawable.imageplaceholderperson);

		if (!CommonFunctions.isNullOrEmpty(residentPhotoAccessURL)) {
			LoadEncryptedImage loadImageAsyncTask = new LoadEncryptedImage(getLifecycleActivity(), residentPhotoAccessURL, useridentification_resident_photo_imageview);
			loadImageAsyncTask.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
		}

		selectresidnet_autoComplete.setVisibility(View.GONE);
		useridentification_resident_container.setVisibility(View.VISIBLE);

	}

	private void hideResidentIdentification() {
		useridentification_resident_photo_imageview.setImageResource(R.drawable.imageplaceholderperson);
		useridentification_resident_name_textview.setText("");
		useridentification_resident_resdienrefno_hiddentextview.setText("");

		selectresidnet_autoComplete.setText("");
		selectresidnet_autoComplete.setVisibility(View.VISIBLE);
		useridentification_resident_container.setVisibility(View.GONE);


	}

	/**
	 * Hides every per-type view, then shows the ones for mAttendanceFor and starts that type's
	 * list load. With null or None it leaves everything hidden and the header empty.
	 */
	private void toggleViewsBasedOnSelectedUserType() {
		staffContainer.setVisibility(View.GONE);
		visitorContainer.setVisibility(View.GONE);
		residentContainer.setVisibility(View.GONE);
		resident_action_container.setVisibility(View.GONE);
		visitor_action_container.setVisibility(View.GONE);
		staff_action_container.setVisibility(View.GONE);

		headerText.setText("");

		if (mAttendanceFor == AttendanceSelectedFor.Staff) {
			staffContainer.setVisibility(View.VISIBLE);
			staff_action_container.setVisibility(View.VISIBLE);
			// The branch user list is fetched again every time the staff form is entered. It
			// arrives through onResponse and onParse.
			loadInternalStaffList();
			headerText.setText(R.string.staff_attendance);
		} else if (mAttendanceFor == AttendanceSelectedFor.Visitor) {
			visitorContainer.setVisibility(View.VISIBLE);
			headerText.setText(R.string.visitor_attendance);
		} else if (mAttendanceFor == AttendanceSelectedFor.Resident) {
			residentContainer.setVisibility(View.VISIBLE);
			headerText.setText(ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(), R.string
				.resident_attendance));
			// Resident profiles are fetched again on each entry and arrive in the 175 branch of
			// onJSONResponse.
			loadResidentList();
		}
	}

	enum LoggedInStatus {
		LoggedIn,
		NotLoggedIn,
		NoLoginRequired,
	}

	enum AttendanceSelectedFor {
		Staff,
		Visitor,
		Resident,
		None
	}

	/**
	 * Each choice button sets the target type and then moves to step 2.
	 */
	View.OnClickListener attendanceForClicked = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view == attendance_actionfor_staff) {
				mAttendanceFor = AttendanceSelectedFor.Staff;
			} else if (view == attendance_actionfor_visitor) {
				mAttendanceFor = AttendanceSelectedFor.Visitor;
				AppUtils.showCommingSoonDialog(getLifecycleActivity().getSupportFragmentManager(), "", getString(R
						.string
						.message_workingonfeature_upcomingversion)
					,
					"Sorry, We are working on this module.", "OK");
			} else if (view == attendance_actionfor_resident) {
				mAttendanceFor = AttendanceSelectedFor.Resident;
				AppUtils.showCommingSoonDialog(getLifecycleActivity().getSupportFragmentManager(), "", getString(R
						.string
						.message_workingonfeature_upcomingversion)
					,
					"Sorry, We are working on this module.", "OK");
			}
			mAttendanceStep = AttendanceStep.Step2;
			toggleSteps();
		}
	};
	private void setLabel() {
		String selectShift = getString(R.string.selectothershift);
		SpannableString content = new SpannableString(selectShift);
		// Underlining the whole text makes these two labels look like links. The span covers index
		// 0 to the string's length.
		content.setSpan(new UnderlineSpan(), 0, selectShift.length(), 0);
		shift_select_textview.setText(content);

		String strLogin = getString(R.string.option_login);
		content = new SpannableString(strLogin);
		content.setSpan(new UnderlineSpan(), 0, strLogin.length(), 0);
		action_staff_login.setText(content);

		// The resident wording comes from ResourceStringHelper, so the button and the
		// related-resident label use the same adjusted text.
		String resident = ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(), R.string.label_resident);
		attendance_actionfor_resident.setText(resident);
		staffschedule_relatedresident_label.setText(resident);
	}

	private void closeDialog() {
		if (theDialog != null) {
			theDialog.dismiss();
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		updateCurrentLocationData();
	}

	/**
	 * If the fine location permission is missing it returns at once; runTimePermissionGranted
	 * calls this again once it is granted. A last known fix goes straight to reverse geocoding.
	 * Without one, a GPS listener is registered and geocoding waits for its first fix. A
	 * SecurityException ends the attempt with no message.
	 */
	private void updateCurrentLocationData() {
		try {
			RunTimePermissionHelper permissionHelper = new RunTimePermissionHelper();
			boolean hasLocation = permissionHelper.hasPermission(this, getLifecycleActivity(), Manifest.permission
				.ACCESS_FINE_LOCATION);
			if (!hasLocation) {
				return;
			}
			// This overwrites any earlier fix, so a refresh that finds no last location leaves
			// mLastLocation null until the GPS listener fires.
			mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
			if (mLastLocation != null) {
				Intent intent = new Intent(getLifecycleActivity(), ReverseGeoCodingService.class);
				intent.putExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER", mResultReceiver);
				intent.putExtra("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA", mLastLocation);
				getLifecycleActivity().startService(intent);
			} else {
				Toast.makeText(requireContext(), "Getting current location...", Toast.LENGTH_SHORT).show();
				if (locationManager == null) {
					locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
				}
				// Any earlier listener is removed first, so repeated refresh taps never leave
				// several listeners registered.
				removeLocationUpdates();
				mLocationListener = new MyLocationListener();
				// Asks for updates at most every 5000 ms or every 50 m. MyLocationListener
				// unregisters itself after the first fix, so in practice one fix is taken.
				locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER,
					5000,
					50,
					mLocationListener);
			}
		} catch (SecurityException e) {
		}
	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	@Override
	public void runTimePermissionGranted(String permissionRequested) {
		updateCurrentLocationData();
	}

	/**
	 * Hides the progress started by loadInternalStaffList, then binds the staff list to the
	 * autocomplete field, matching by name.
	 */
	private void bindStaffList() {
		hideProgress();

		// A threshold of 1 shows suggestions as soon as one character is typed.
		selectstaff_autoComplete.setThreshold(1);

		if (arrAllStaffList == null) {
			return;
		}
		CryptHelper.getCryptLibObj();

		ArrayList<StaffFilterAdapter.StaffFilterDataItem> arrayList = new ArrayList<StaffFilterAdapter.StaffFilterDataItem>();
		for (SDMStaff.DataContractStaffDetail staffs : arrAllStaffList) {
			StaffFilterAdapter.StaffFilterDataItem item = new StaffFilterAdapter.StaffFilterDataItem();

			item.name = staffs.StaffName;
			item.username = CommonFunctions.convertToString(staffs.StaffUserName);
			item.photoUrl = staffs.PhotoServiceURL;
			arrayList.add(item);
		}

		StaffFilterAdapter adapter = new StaffFilterAdapter(
			getLifecycleActivity(), arrayList, StaffFilterAdapter.eAutoCompleteStaffBy.AutoCompleteStaffByName);
		selectstaff_autoComplete.setAdapter(adapter);
	}

	/**
	 * Shows the shift and remarks areas and the schedule that
	 * DataHelperScheduler.getSingleScheduleCloseToAction picks from the loaded list. With no list,
	 * the shift label stays empty.
	 */
	private void displayStaffSchedule() {

		staff_shift_container.setVisibility(View.VISIBLE);
		remarks_container.setVisibility(View.VISIBLE);
		shiftname_textview.setText("");

		if (mStaffAllScheduleList == null) {
			return;
		}
		setActiveSchedule(DataHelperScheduler.getSingleScheduleCloseToAction(mStaffAllScheduleList));
	}

	/**
	 * Resets the shift area to "no shift" first, so a null schedule leaves tag 0, ShiftNotSelected
	 * and no resident card. For a real schedule it stores the id, shows the name and decrypted
	 * location, and shows clock-in if that is pending, otherwise clock-out if that is pending.
	 */
	private void setActiveSchedule(SDMScheduler.WSDataSchedule activeSchedule) {
		shiftname_textview.setTag(R.string.tag_id, 0);
		shiftname_textview.setText(getString(R.string.no_shift_found));
		mStaffSelectedShiftStatus = AttendanceShiftStatus.ShiftNotSelected;
		staff_action_info.setVisibility(View.GONE);
		staffschedule_relatedresidentcontainer.setVisibility(View.GONE);
		if (activeSchedule == null) {
			return;
		}
		// Other methods read this id to find the schedule again: doSaveClockInOrOut and
		// hasValidLocationData.
		shiftname_textview.setTag(R.string.tag_id, activeSchedule.ScheduleID);
		CryptLib _crypt = CryptHelper.getCryptLibObj();
		String shiftAllDetail = activeSchedule.getDisplayName();
		String location = _crypt.decrypt(activeSchedule.ScheduleLocation);
		shiftname_textview.setText(shiftAllDetail + "\n" + location);

		mStaffSelectedShiftStatus = AttendanceShiftStatus.ShiftSelected_ActiveShift;

		// Both buttons are hidden before the checks, so a schedule with nothing pending shows
		// neither.
		staff_action_clockin.setVisibility(View.GONE);
		staff_action_clockout.setVisibility(View.GONE);
		boolean isClockIn = false;
		boolean isClockOut = false;
		if (activeSchedule.isClockedInPending()) {
			isClockIn = true;
			staff_action_clockin.setVisibility(View.VISIBLE);
		} else if (activeSchedule.isClockedOutPending()) {
			isClockOut = true;
			staff_action_clockout.setVisibility(View.VISIBLE);
		}
		String info = DataHelperScheduler.getStaffActionInfo(getLifecycleActivity(), activeSchedule, isClockIn, isClockOut);
		staff_action_info.setTag(R.string.tag_message, info);
		staff_action_info.setVisibility(View.GONE);

		// The related resident card appears only when the schedule names a patient. The name is
		// stored encrypted and is decrypted for display.
		if (activeSchedule.ScheduledForPatient != null) {
			staffschedule_relatedresidentcontainer.setVisibility(View.VISIBLE);
			String residentName = _crypt.decrypt(activeSchedule.ScheduledForPatient.PatientName);
			staffschedule_relatedresident_resident_name.setText(residentName);

			// The photo frame is maroon when the critical-list flag is true and white otherwise.
			if (CommonFunctions.isTrue(activeSchedule.ScheduledForPatient.IsInCriticalList)) {
				staffschedule_relatedresident_resident_imageview_container.setBackgroundResource(R.color.maroon);
			} else {
				staffschedule_relatedresident_resident_imageview_container.setBackgroundResource(R.color.white);
			}
			_encLoadHelper.displayImage(activeSchedule.ScheduledForPatient.PatientPhotoAccessURL, staffschedule_relatedresident_resident_imageview);
		}
	}

	/**
	 * Lists every loaded schedule in a popup. With no list it shows a toast instead.
	 */
	private void selectShift() {
		if (mStaffAllScheduleList == null) {
			AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), getString(R.string.noactiveshiftatmoment));
			return;
		}

		PopupMenu popup = new PopupMenu(getLifecycleActivity(), shift_select_textview);

		for (SDMScheduler.WSDataSchedule schedule : mStaffAllScheduleList) {
			String scheduleDisplay = CommonFunctions.convertToString(schedule.getDisplayName());
			// The menu item id is the ScheduleID, so the click handler can find the schedule again
			// with getShiftByID.
			popup.getMenu().add(Menu.NONE, schedule.ScheduleID, Menu.NONE, scheduleDisplay);
		}

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				int selectedId = item.getItemId();

				// If the id matches no schedule, setActiveSchedule(null) resets the shift area to
				// "no shift".
				SDMScheduler.WSDataSchedule selectedschedule = DataHelperScheduler.getShiftByID(mStaffAllScheduleList, selectedId);
				setActiveSchedule(selectedschedule);
				return true;
			}
		});

		popup.show(); //showing popup menu
	}

	/**
	 * Hides the progress started by loadResidentList, then binds the resident profiles to the
	 * autocomplete field, matching by resident name.
	 */
	private void bindResidentList() {
		hideProgress();
		selectresidnet_autoComplete.setThreshold(1);
		if (arrAllResidentList == null) {
			return;
		}
		AutoCompleteTextViewCustomAdapter adapter = new AutoCompleteTextViewCustomAdapter(
			getLifecycleActivity(), arrAllResidentList, AutoCompleteTextViewCustomAdapter
			.eAutoCompleteResidentBy.AutoCompleteResidentByResidentName);
		selectresidnet_autoComplete.setAdapter(adapter);
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String s, int requetCode) {
		if (!isAdded()) {
			//Fragment no longer added
			return;
		}
		if (responseStatus != null && responseStatus.isSuccess()) {

			if (requetCode == 175) {
				Gson gson = new Gson();
				SDMResidentDetailsContainer.SDMResidentProfileListGet.ParserGetTemplate responseParsed = gson.fromJson(s, SDMResidentDetailsContainer.SDMResidentProfileListGet.ParserGetTemplate.class);
				if (responseParsed != null) {
					ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> arrPatientModelProfilesContracts = responseParsed.Result;
					if (arrPatientModelProfilesContracts != null) {
						// The parsed profiles go through CustomDataEncryptionHelper.GetEncrypted
						// before they become the autocomplete data.
						arrPatientModelProfilesContracts = CustomDataEncryptionHelper.GetEncrypted(arrPatientModelProfilesContracts, true);
						arrAllResidentList = arrPatientModelProfilesContracts;
						bindResidentList();
					}
				}
			} else if (requetCode == 301) {
				// This branch parses a schedule reply for handleStaffLoggedIn.
				Gson gson = new Gson();
				SDMScheduler.SDMGetStaffSchedules.ParserGetTemplate responseParsed = gson.fromJson(s, SDMScheduler.SDMGetStaffSchedules.ParserGetTemplate.class);
				if (responseParsed != null) {
					// The reply's shift list is filtered by getActionableStaffSchedule before it
					// replaces mStaffAllScheduleList, so every later lookup sees only the filtered
					// schedules.
					mStaffAllScheduleList = DataHelperScheduler.getActionableStaffSchedule(responseParsed.Result.ScheduleShiftlst);
					displayStaffSchedule();
				}
			} else if (requetCode == 302) {
				// This branch handles the reply to doSaveClockInOrOut. The progress is hidden
				// first, whatever the result.
				hideProgress();
				Gson gson = new Gson();
				ResponseModel.SaveRecordReturnsLong responseParsed = gson.fromJson(s, ResponseModel.SaveRecordReturnsLong.class);
				long id = responseParsed.Result;
				// Only a positive returned id counts as saved. Then the success message for the
				// stored event code is shown and the dialog returns to step 1. Any other id leaves
				// the form as it is.
				if (id > 0) {
					String message = "";
					if (CommonFunctions.ifStringsSame(mCurrentSaveStatusCode, "CLOCKEDIN")) {
						message = getString(R.string.message_clockedinsuccess);
					} else if (CommonFunctions.ifStringsSame(mCurrentSaveStatusCode, "CLOCKEDOUT")) {
						message = getString(R.string.message_clockedoutsuccess);
					}
					AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), message);
					goBackToAttendanceWelcomePage();
				}
			}
		} else {
			hideProgress();
			hideAllProgress();
		}
	}

	@Override
	public void onJSONError(ResponseStatus responseStatus, int i, MobiException e) {
		if (!isAdded()) {
			//Fragment no longer added
			return;
		}
		hideProgress();
		if (e != null && !CommonFunctions.isNullOrEmptyOrWhiteSpace(e.getMessage())) {
			AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), e.getMessage());
		}
	}

	/**
	 * Identifies the PIN field in keypad callbacks. It is passed when the keypad opens and
	 * compared when values come back.
	 */
	private final String DIGITALKEYBOARDIDENTIFIER_STAFF_PINNUMBER = "DIGITALKEYBOARDIDENTIFIER_STAFF_PINNUMBER";

	@Override
	public void onJSONParse(int requestCode, Response response) {

	}

	@Override
	public void DigitKeyboardEnteredValue(String identifier, String value) {
		if (CommonFunctions.ifStringsSame(identifier, DIGITALKEYBOARDIDENTIFIER_STAFF_PINNUMBER)) {
			statff_pin.setText(value);
		}
	}

	@Override
	public void DigitKeyboardShowNormalKeyboard(String identifier) {
		if (!isAdded()) {
			return;
		}
		toggleDigitalKeyboardListener(false);
		if (CommonFunctions.ifStringsSame(identifier, DIGITALKEYBOARDIDENTIFIER_STAFF_PINNUMBER)) {
			AppUtils.showKeyboard(getLifecycleActivity(), statff_pin);
		}
	}

	@Override
	public void IWSHLoginSuccess() {

	}

	@Override
	public void IWSHLoginFailed() {
		hideProgress();
		if (mAttendanceFor == AttendanceSelectedFor.Staff) {
			handleWrongLogInAttempt();
		}
	}

	@Override
	public void IWSHLoginSuccess(ResponseLoginUser loginedUserDetail) {
		if (!isAdded()) {
			return;
		}
		hideProgress();
		if (mAttendanceFor == AttendanceSelectedFor.Staff) {
			mLoggedInStatus = LoggedInStatus.LoggedIn;
			String tokenId = loginedUserDetail.TokenID;
			action_staff_login.setTag(R.string.tag_usertokenid, tokenId);
			handleStaffLoggedIn();
		}
	}

	@Override
	public void onError(int requestCode, MobiException exception) {

	}

	@Override
	public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject responseObject, SoapPrimitive responsePrimitive, String responseXML, int webServiceId) {
		if (!isAdded()) {
			//Fragment no longer added
			return;
		}
		if (webServiceId == WSHLoadBranchUsers.REQUEST_CODE_USER_LIST) {
			if (responseStatus != null && responseObject != null) {
				ParserGetUserListRecord parserGetUserListRecord = new ParserGetUserListRecord(responseObject, webServiceId, this);
				parserGetUserListRecord.execute();
			}
		}
	}

	@Override
	public void onParse(int requestecode, Response parsedResponse) {
		if (WSHLoadBranchUsers.REQUEST_CODE_USER_LIST == requestecode && parsedResponse != null) {
			ResponseGetUserListRecord responseGetUserListRecord = (ResponseGetUserListRecord) parsedResponse;
			if (responseGetUserListRecord == null) {
				return;
			} else {
				ArrayList<User> arrUserList = responseGetUserListRecord.getListUsers();
				if (arrUserList == null) {
					return;
				}
				ArrayList<SDMStaff.DataContractStaffDetail> tempStaffList = new ArrayList<>();
				HashMap<String, String> mapUser;

				String sUserDisplayname = "";
				int sUserID = 0;
				String sUserUserName = "";
				String sUserImageURL = "";
				String sUserIsInNextShift = "";
				String sUserIsInGroup = "";
				// The sUser* variables are overwritten for each user, so every record takes only
				// its own map's values.
				for (User user : arrUserList) {
					SDMStaff.DataContractStaffDetail staffDetail = new SDMStaff.DataContractStaffDetail();
					mapUser = user.getMapUser();

					sUserDisplayname = CommonFunctions.convertToString(mapUser.get("UserDisplayName"));
					sUserID = CommonFunctions.getIntValue(mapUser.get("UserID"));
					sUserImageURL = CommonFunctions.convertToString(mapUser.get("ImageAccessURL"));
					sUserIsInNextShift = CommonFunctions.convertToString(mapUser.get("IsInNextShift"));
					sUserIsInGroup = CommonFunctions.convertToString(mapUser.get("IsInGroup"));
					sUserUserName = mapUser.get("UserName");

					staffDetail.StaffName = sUserDisplayname;
					staffDetail.StaffID = sUserID;
					// This list has no ID number or birth date, so both are set to empty strings.
					staffDetail.StaffIDNumber = "";
					staffDetail.DateOfBirth = "";
					staffDetail.StaffUserName = sUserUserName;
					staffDetail.PhotoServiceURL = sUserImageURL;
					tempStaffList.add(staffDetail);
				}
				this.arrAllStaffList = tempStaffList;
				bindStaffList();
			}
		}
	}

	void loadInternalStaffList() {
		// The progress shown here is hidden in bindStaffList. That only happens when a user list
		// is parsed, so on other outcomes it stays up until another call hides it.
		showProgress();
		WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getLifecycleActivity(), this, true);
	}

	void loadResidentList() {
		// Residents are filtered by the logged-in user's branch. If no user is stored, branch 0 is
		// sent.
		showProgress();

		ResponseLoginUser loginUser = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
		long branchIdentifier = 0;
		if (loginUser != null) {
			branchIdentifier = CommonFunctions.getIntValue(loginUser.getUserBranchID());
		}

		SDMResidentDetailsContainer.SDMResidentProfileListGet residentGetProfile = new SDMResidentDetailsContainer
			.SDMResidentProfileListGet(getLifecycleActivity());
		residentGetProfile.baseTypeFilter = "BRANCH";
		residentGetProfile.branchID = branchIdentifier;
		// Request code 175 ties this request to the resident branch of onJSONResponse.
		JSONWebService.doGetResidentList(175, this,
			residentGetProfile, false);
	}

	/**
	 * With true, the PIN field cannot take focus, so taps never bring up the soft keyboard, and a
	 * tap opens DigitKeyboardDialog instead. With false, focus is restored and the tap handler is
	 * removed, so the system keyboard is used.
	 */
	private void toggleDigitalKeyboardListener(boolean showListener) {
		statff_pin.setFocusable(true);
		statff_pin.setFocusableInTouchMode(true);

		// The old handler is cleared before the mode check, so switching to false leaves no keypad
		// handler behind.
		statff_pin.setOnClickListener(null);
		if (showListener) {
			statff_pin.setFocusable(false);
			statff_pin.setFocusableInTouchMode(false);
			statff_pin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DigitKeyboardDialog dailog = DigitKeyboardDialog.newInstance(DIGITALKEYBOARDIDENTIFIER_STAFF_PINNUMBER, true);
					dailog.show(getLifecycleActivity().getSupportFragmentManager(), DigitKeyboardDialog.TAG);
					// The listener is stored after show(), in a static field that onDestroy clears
					// again when it still points at this dialog.
					DigitKeyboardDialog.mListener = Dialog_Attendence.this;
				}
			});
		}
	}

	/**
	 * Receives the address text from the reverse geocoding service and writes it, with newlines
	 * removed, into location_textview. That text is later sent as the location with each clock
	 * event.
	 */
	class AddressResultReceiver extends ResultReceiver {
		public AddressResultReceiver(Handler handler) {
			super(handler);
		}
		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			super.onReceiveResult(resultCode, resultData);
			// Results that arrive after the fragment is detached are ignored, so no detached views
			// are touched.
			if (isAdded()) {
				String locationData = resultData.getString("com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY");
				locationData = CommonUIFunctions.getNewLineRemovedFromString(locationData);
				location_textview.setText(locationData);
			}
		}
	}

	/**
	 * Clears every entered value and identification card and resets the login and shift state to
	 * "not logged in, no shift". Each return to step 1 does this through toggleSteps.
	 */
	private void resetAllFields() {
		bindBasicDetail();

		mLoggedInStatus = LoggedInStatus.NotLoggedIn;
		hideStaffIdentification();
		statff_password.setText("");
		statff_pin.setText("");

		remarks_edit_text.setText("");
		action_staff_login.setTag(R.string.tag_issameuser, "N");
		statff_pin.setVisibility(View.GONE);
		staff_shift_container.setVisibility(View.GONE);
		staff_action_clockin.setVisibility(View.GONE);
		staff_action_clockout.setVisibility(View.GONE);
		remarks_container.setVisibility(View.GONE);
		// Resetting through setActiveSchedule(null) also sets mStaffSelectedShiftStatus, so the
		// clock-in check never sees it unset after the first step 1.
		setActiveSchedule(null);

		visitor_edit_text.setText("");
		visitingwhom_edit_text.setText("");
		mobileno_edit_text.setText("");
		carnumber_edit_text.setText("");
		hideResidentIdentification();
	}

	private void hideAllProgress() {
	}

	/**
	 * A one-shot GPS listener: the first fix is stored, the listener unregisters itself, and the
	 * fix is sent to reverse geocoding the same way a last known fix is.
	 */
	private class MyLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			mLastLocation = location;

			if (locationManager != null) {
				// Removing itself right away means later fixes do not keep restarting the
				// geocoding service. mLocationListener still points here until
				// removeLocationUpdates clears it.
				locationManager.removeUpdates(this);
			}

			Intent intent = new Intent(getLifecycleActivity(), ReverseGeoCodingService.class);
			intent.putExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER", mResultReceiver);
			intent.putExtra("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA", mLastLocation);
			getLifecycleActivity().startService(intent);
		}

		@Override
		public void onStatusChanged(String s, int i, Bundle bundle) {

		}

		@Override
		public void onProviderEnabled(String s) {

		}

		@Override
		public void onProviderDisabled(String s) {

		}
	}

}
