/*
 * Shows a full-screen lock dialog that the user cannot cancel. It either unlocks the session with
 * a PIN or the account password, or lets the user set a new PIN. The mode comes from a boolean
 * passed to getInstance and read in onCreate; handleScreenOpenMode then shows the unlock panel or
 * the setup panel. A PIN unlock is checked against the decrypted PIN in the stored user details,
 * while a password unlock goes through WSHLogin and comes back via IWSHLoginSuccess or
 * IWSHLoginFailed. PIN setup validates both entries, asks the user to log in again, then stores
 * the encrypted PIN locally and sends it to the server. State shared with the rest of the app sits
 * in the static alertDialog, MobiApplication.isLockScreenDialogShown and the
 * SessionValidationHelper lock calls.
 */
package com.garvotia.cura.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.SaveRecordReturnsInt;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHAuthentication;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLogin;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.common.DigitKeyboardDialog;

/**
 * Acts as listener for the re-login dialog, web-service results, the login helper and the digit
 * keyboard. The two child dialogs are wired by assigning this object to their static mListener
 * fields right after they are shown.
 */
public class LockScreenDialog extends MobiDialog implements
		LoginForUserIdenficationDialog.LoginForUserIdentificationListener,
		JSONWebServiceInterface, WSHLogin.IWSHLogin,
		DigitKeyboardDialog.IDigitKeyboardDialog {

	Button logout_button, locksetup_button, UnLock_button,
			UnLock_password_button;
	EditText pinnumber_edit_text, pinnumber_setup_edit_text,
			pinnumber_setup_reenter_edit_text;
	TextView autolockstatus_text_view, autolockstime_text_view;

	/**
	 * Bundle key for the open mode; it is written in getInstance and read once in onCreate.
	 */
	private static final String EXTRA_OPENFORSETUPLOCKSCREEN = "EXTRA_OPENFORSETUPLOCKSCREEN";

	ViewGroup lltLockSetup;
	ViewGroup unlock_container_layout;
	TextView setup_link_text_view;
	ImageView autolock_image_view;
	TextView enterpasswordtounlock_text_view;
	EditText unlockpassword_edit_text;

	/**
	 * Action code handed to the login dialog and checked again in
	 * onLoginForUserIdentificationAction, so only a re-login started from PIN setup leads to
	 * saving the PIN.
	 */
	private static final int LOGINFORLOCKPINSETUP = 1;

	/**
	 * Left empty; the result is read from the raw response string in onJSONResponse instead.
	 */
	@Override
	public void onJSONParse(int fragmentactionrequestcode, Response obj) {
	}

	@Override
	public void onJSONResponse(ResponseStatus status, String response,
			int requestCode) {
		// Callbacks can arrive after the fragment has been detached, when getLifecycleActivity and
		// the views can no longer be used, so they are dropped.
		if (!isAdded()) {
			return;
		}
		hideProgress();

		// Only request code 237 is acted on; any other code just hides the progress indicator.
		switch (requestCode) {
		case 237: // PIN setting saved on server
			Gson gson = null;
			String strResponse = response;
			SaveRecordReturnsInt resultPINSetting = null;
			gson = new Gson();
			// Gson maps the raw JSON onto SaveRecordReturnsInt. A Result of 5 counts as saved and
			// closes the dialog, while 0 or a negative value leaves it open with no message.
			resultPINSetting = gson.fromJson(strResponse,
					SaveRecordReturnsInt.class);
			if (resultPINSetting.Result > 0) {
				AppUtils.showToastTransactionStatusMessage(
						getLifecycleActivity(), "Saved Successfully.");
				removeDialog();
				// Cleared after removeDialog so that other code reading the flag knows the lock
				// screen has gone.
				MobiApplication.isLockScreenDialogShown = false;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestCode,
			MobiException exception) {
		if (!isAdded()) {
			return;
		}
		hideProgress();
		// The dialog stays open on this error. The PIN was already written to local preferences
		// before the request was sent, so that local copy keeps the new value.
		if (requestCode == 237) {
			AppUtils.showToastTransactionStatusMessage(
					getLifecycleActivity(), "Could not save PIN on server.");
		}
	}

	/**
	 * Filled from the arguments in onCreate. When true, the setup panel stays visible and the
	 * setup link text is not set.
	 */
	private boolean openForSetupLockScreen = false;

	// return instance, opened either for PIN setup or for unlock
	public static synchronized LockScreenDialog getInstance(
			boolean openassetuplock) {
		// Only one lock dialog is tracked at a time, so any earlier one is dismissed through
		// removeDialog before a new instance is built.
		if (alertDialog != null) {
			removeDialog();
		}
		// The same counter update runs again in removeDialog, so it happens both when a lock
		// screen is created and when one is closed.
		SessionValidationHelper.updateLockCounter(true);
		LockScreenDialog fragment = null;
		fragment = new LockScreenDialog();
		Bundle bundle = new Bundle();
		// Kept in the arguments bundle rather than a field so that the mode survives when the
		// framework recreates the fragment.
		bundle.putBoolean(EXTRA_OPENFORSETUPLOCKSCREEN, openassetuplock);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments is assumed to be non-null, which holds when the instance comes from
		// getInstance.
		openForSetupLockScreen = getArguments().getBoolean(
				EXTRA_OPENFORSETUPLOCKSCREEN);
		MobiApplication.isLockScreenDialogShown = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sizing is applied on every resume, after the dialog window exists, so the lock screen
		// fills the whole screen and is anchored to the top.
		getDialog()
				.getWindow()
				.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
		getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		// Set again on every resume, so the flag is true whenever this dialog is in the
		// foreground.
		MobiApplication.isLockScreenDialogShown = true;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	@Override
	public void onDestroyView() {
		// The static reference is cleared only if it still points at this fragment's dialog, so a
		// newer instance's dialog is not lost.
		if (alertDialog == getDialog()) {
			alertDialog = null;
		}
		super.onDestroyView();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater dialogInflater = (LayoutInflater) getLifecycleActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because the AlertDialog supplies the container through setView.
		final View myView = dialogInflater.inflate(R.layout.dialog_lockscreen,
				null);

		// Button
		logout_button = myView
				.findViewById(R.id.logout_button);
		locksetup_button = myView
				.findViewById(R.id.locksetup_button);

		UnLock_button = myView.findViewById(R.id.UnLock_button);
		UnLock_password_button = myView
				.findViewById(R.id.UnLock_password_button);

		// EditText
		pinnumber_edit_text = myView
				.findViewById(R.id.pinnumber_edit_text);
		pinnumber_setup_edit_text = myView
				.findViewById(R.id.pinnumber_setup_edit_text);
		pinnumber_setup_reenter_edit_text = myView
				.findViewById(R.id.pinnumber_setup_reenter_edit_text);

		// TextView and layouts
		autolockstatus_text_view = myView
				.findViewById(R.id.autolockstatus_text_view);
		autolockstime_text_view = myView
				.findViewById(R.id.autolockstime_text_view);
		lltLockSetup = myView
				.findViewById(R.id.lltLockSetup);
		unlock_container_layout = myView
				.findViewById(R.id.unlock_container_layout);
		setup_link_text_view = myView
				.findViewById(R.id.setup_link_text_view);
		autolock_image_view = myView.findViewById(R.id.autolock_image_view);

		enterpasswordtounlock_text_view = myView
				.findViewById(R.id.enterpasswordtounlock_text_view);
		unlockpassword_edit_text = myView
				.findViewById(R.id.unlockpassword_edit_text);

		// Progress Bar
		progressbarcontrol = myView
				.findViewById(R.id.progressbarcontrol);

		AlertDialog.Builder builder = new AlertDialog.Builder(
				getLifecycleActivity());
		builder.setView(myView);
		// create alert dialog
		alertDialog = builder.create();
		// With cancelable off, Back and outside taps do not close the dialog; it closes only
		// through removeDialog after unlock, a saved PIN, or too many failures.
		setCancelable(false);

		// Every view reference must already be found at this point, because these helpers,
		// attachListener and handleScreenOpenMode all use them directly.
		bindAutoLockSetting();
		setLabels();

		// Attach Listener
		attachListener();
		handleScreenOpenMode();
		// Paired with setLockModeNotActivated in removeDialog.
		SessionValidationHelper.setLockModeActivated();
		// The same dialog is also held in the static alertDialog, which lets the static
		// removeDialog dismiss it.
		return alertDialog;
	}

	private void handleScreenOpenMode() {
		// Both panels are hidden first, so exactly one is visible afterwards whatever the layout
		// default was.
		unlock_container_layout.setVisibility(View.GONE);
		lltLockSetup.setVisibility(View.GONE);
		if (openForSetupLockScreen) {
			// setup pin mode
			lltLockSetup.setVisibility(View.VISIBLE);
			return;
		}
		// unlock mode
		unlock_container_layout.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns an empty string when no user is stored; the result feeds both the unlock prompt and
	 * the password check.
	 */
	private String getLoginUserName() {
		ResponseLoginUser objResponseLoginUser = SharedPreferenceUtils
				.getUserDetails(getLifecycleActivity());
		if (objResponseLoginUser == null) {
			return "";
		}
		return CommonFunctions.convertToString(objResponseLoginUser
				.getUserName());
	}

	private void setLabels() {
		String userName = getLoginUserName();
		enterpasswordtounlock_text_view.setText(getString(
				R.string.message_enterpasswordtounlock, userName));

		// The setup link is only labelled in unlock mode; in setup mode the setup panel is always
		// shown instead.
		if (!openForSetupLockScreen) {
			// show the setup link as underlined text
			SpannableString content = CommonUIFunctions
					.getUnderlineSpannableString(getString(R.string.link_lockscreenpinsetup));
			setup_link_text_view.setText(content);
		}
	}

	private void bindAutoLockSetting() {
		// A value of 15 shows the enabled status plus getTimeWithUnit(15). Zero or a negative
		// value shows not enabled and blanks the time text.
		int locktime = SharedPreferenceUtils.getDeviceAutoLockTimeInMinutes();
		if (locktime > 0) {
			autolockstatus_text_view.setText(getString(R.string.desc_enabled));
			String lockTimeWithUnit = CommonFunctions
					.getTimeWithUnit(locktime);
			autolockstime_text_view.setText(lockTimeWithUnit);
		} else {
			autolockstatus_text_view.setText(getString(R.string.desc_notenabled));
			autolockstime_text_view.setText("");
		}
	}

	private void attachListener() {
		logout_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtils.showLogoutConfirmation(getLifecycleActivity()
						.getSupportFragmentManager(), getLifecycleActivity());
			}
		});
		locksetup_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both PIN entries must pass validation before the re-login dialog is opened.
				if (!validatePINSetup()) {
					return;
				}
				// show login screen for confirming user login again
				handlePINSetup();
			}
		});
		UnLock_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handleUnlockUsingPIN();
			}
		});
		UnLock_password_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handleUnlockUsingPassword();
			}

		});
		setup_link_text_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// toggle layout
				handleSetupPinToggle();
			}
		});
		autolock_image_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String messSTR = getString(R.string.info_autolock);
				AppUtils.showInfoMessageDialog(
						getLifecycleActivity().getSupportFragmentManager(),
						"", messSTR, "", "OK", false);
			}
		});

		// The PIN fields start in digit-keyboard mode, where tapping one opens
		// DigitKeyboardDialog.
		toggleDigitalKeyboardListener(true);
	}

	private void handlePINSetup() {
		if (!isAdded()) {
			return;
		}
		// With no stored user there is no user name to confirm, so setup stops silently.
		ResponseLoginUser objResponseLoginUser = SharedPreferenceUtils
				.getUserDetails(getLifecycleActivity());
		if (objResponseLoginUser == null) {
			return;
		}
		// show login screen for confirming user login again
		LoginForUserIdenficationDialog loginUserDialog = LoginForUserIdenficationDialog
				.newInstance(
						LOGINFORLOCKPINSETUP,
						CommonFunctions.convertToString(objResponseLoginUser
								.getUserName()), false);
		loginUserDialog.show(getLifecycleActivity().getSupportFragmentManager(),
				LoginForUserIdenficationDialog.TAG);
		// The listener is a static field on the login dialog, so the most recently assigned owner
		// receives the result.
		LoginForUserIdenficationDialog.mListener = this;
	}

	/**
	 * In setup mode the panel is forced visible. In unlock mode each tap on the link flips it
	 * between visible and gone.
	 */
	private void handleSetupPinToggle() {
		// toggle layout
		if (openForSetupLockScreen) {
			// always visible
			lltLockSetup.setVisibility(View.VISIBLE);
			return;
		}
		if (lltLockSetup.getVisibility() == View.VISIBLE) {
			lltLockSetup.setVisibility(View.GONE);
		} else {
			lltLockSetup.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Checks run in order: new PIN empty, re-entry empty, new PIN shorter than 4, entries differ;
	 * the first failure shows a toast and returns false. For example, "123" with "123" fails on
	 * length, and "1234" with "1243" fails on the match.
	 */
	private boolean validatePINSetup() {

		String strpinnumber = CommonFunctions
				.getEditTextValue(pinnumber_setup_edit_text);
		String strpinnumber_renter = CommonFunctions
				.getEditTextValue(pinnumber_setup_reenter_edit_text);

		if (CommonFunctions.isNullOrEmptyOrWhiteSpace(strpinnumber)) {
			String validationMSG = CommonFunctionValidations
					.getEnterRequestMessage(getLifecycleActivity(),
							R.string.label_enternewlockpin);
			AppUtils.showToastTransactionValidationErrors(
					getLifecycleActivity(), validationMSG);
			return false;
		}
		if (CommonFunctions.isNullOrEmptyOrWhiteSpace(strpinnumber_renter)) {
			String validationMSG = CommonFunctionValidations
					.getEnterRequestMessage(getLifecycleActivity(),
							R.string.label_reenternewlockpin);
			AppUtils.showToastTransactionValidationErrors(
					getLifecycleActivity(), validationMSG);
			return false;
		}

		// check for length, pin need to have minimun 4 digits
		if (strpinnumber.length() < 4) {
			String validationMSG = CommonFunctionValidations
					.getEnterRequestMessage(getLifecycleActivity(),
							R.string.message_pinlenghtinvalid);
			AppUtils.showToastTransactionValidationErrors(
					getLifecycleActivity(), validationMSG);
			return false;
		}

		if (!CommonFunctions.ifStringsSame(strpinnumber, strpinnumber_renter)) {
			String validationMSG = CommonFunctionValidations
					.getEnterRequestMessage(getLifecycleActivity(),
							R.string.message_pinnotmatch);
			AppUtils.showToastTransactionValidationErrors(
					getLifecycleActivity(), validationMSG);
			return false;
		}

		return true;
	}

	private void handleUnlockUsingPassword() {
		if (!isAdded()) {
			return;
		}
		// check password entered is correct
		// and unlock the screen
		String strpassword = CommonFunctions
				.getEditTextValue(unlockpassword_edit_text);
		if (CommonFunctions.isNullOrEmptyOrWhiteSpace(strpassword)) {
			String validationMSG = CommonFunctionValidations
					.getEnterRequestMessage(getLifecycleActivity(),
							R.string.label_password);
			AppUtils.showToastTransactionValidationErrors(
					getLifecycleActivity(), validationMSG);
			return;
		}
		// The user name comes from the stored details and may be empty if none are stored.
		String username = getLoginUserName();				

		// Progress stays visible until WSHLogin calls back; IWSHLoginSuccess and IWSHLoginFailed
		// both hide it.
		showProgress();
		WSHLogin.getInstance().validateLogin(getLifecycleActivity(),this, username, strpassword, getString(R.string.message_invalidpassword));		
	}

	private void handleUnlockUsingPIN() {
		if (!isAdded()) {
			return;
		}

		// check pin number
		// and unlock the screen
		String entereddpin = CommonFunctions
				.getEditTextValue(pinnumber_edit_text);
		if (CommonFunctions.isNullOrEmptyOrWhiteSpace(entereddpin)) {
			String validationMSG = CommonFunctionValidations
					.getEnterRequestMessage(getLifecycleActivity(),
							R.string.label_lockpin);
			AppUtils.showToastTransactionValidationErrors(
					getLifecycleActivity(), validationMSG);
			return;
		}

		// check for validation

		ResponseLoginUser objResponseLoginUser = SharedPreferenceUtils
				.getUserDetails(getLifecycleActivity());

		// Without stored user details there is no PIN to compare against.
		if (objResponseLoginUser == null) {
			// NO DATA AVAILABLE TO VALIDATE, CANNOT PROCEED
			AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(),
					getString(R.string.message_enoughdatatovalidate));
			return;
		}

		// The stored PIN is held encrypted in the user details and is decrypted only for this
		// comparison.
		CryptLib objCryptLib = CryptHelper.getCryptLibObj();
		// decrypt before use
		String actualPin = objCryptLib
				.decrypt(objResponseLoginUser.UserLockPin);

		// An empty result after decryption is treated as no PIN having been set for this user.
		if (CommonFunctions.isNullOrEmptyOrWhiteSpace(actualPin)) {
			// NO PIN SETUP FOR USER, YOU CANNOT DO THIS
			AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(),
					getString(R.string.message_nopinsetupforvalidation));
			return;
		}

		if (CommonFunctions.ifStringsSame(actualPin, entereddpin)) {
			// handle validation success
			// unlock the screen
			handlePinValidationSuccess();
		} else {
			// The wrong entry is cleared so the next attempt starts from an empty field.
			pinnumber_edit_text.setText("");
			AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(),
					getString(R.string.message_wrongpin));
			// This counter is shared with failed password attempts and starts at 0 for each new
			// instance. On the fourth failure of either kind the count reaches 4, which clears the
			// session and closes the dialog; three wrong PINs followed by one wrong password also
			// triggers it.
			wrongUnlockAttempt = wrongUnlockAttempt + 1;
			// too many wrong entries: clear the session
			if (wrongUnlockAttempt > 3) {
				AppUtils.clearSession(MobiApplication.getAppContext());
				removeDialog();
				MobiApplication.isLockScreenDialogShown = false;
			}
		}
	}

	/**
	 * Unlock needs no server call: the dialog is closed and the shown flag is cleared.
	 */
	private void handlePinValidationSuccess() {
		removeDialog();
		MobiApplication.isLockScreenDialogShown = false;
	}

	public static final String TAG = LockScreenDialog.class.getSimpleName();
	/**
	 * Static so that getInstance and removeDialog can reach it without an instance. It holds the
	 * dialog built in onCreateDialog and is cleared in onDestroyView.
	 */
	static AlertDialog alertDialog;

	/**
	 * An instance field, so every dialog created through getInstance starts counting from zero.
	 */
	private int wrongUnlockAttempt = 0;

	/**
	 * The lock-mode flag and counter are updated even when no dialog is tracked; only the dismiss
	 * call depends on alertDialog.
	 */
	private static void removeDialog() {
		try {
			SessionValidationHelper.setLockModeNotActivated();
			SessionValidationHelper.updateLockCounter(true);
			if (alertDialog != null) {
				alertDialog.dismiss();
			}
		} catch (Exception ex) {

		}
	}

	public static boolean isShown = false;

	@Override
	public void onLoginForUserIdentificationAction(int action, String username,
			String strpassword, ResponseLoginUser objResponseLoginUser) {
		if (!isAdded()) {
			return;
		}

		// Only the PIN-setup re-login is handled; any other action code is ignored.
		if (action == LOGINFORLOCKPINSETUP) {
			// login successfull for own user
			if (objResponseLoginUser == null) {
				return;
			}

			// The user details are read back from preferences, not taken from the login result,
			// and are then updated and saved back.
			ResponseLoginUser objResponseLoginUserLocal = SharedPreferenceUtils
					.getUserDetails(getLifecycleActivity());

			if (objResponseLoginUserLocal == null) {
				return;
			}

			CryptLib objCryptLib = CryptHelper.getCryptLibObj();
			// The PIN is taken from the setup field, which validatePINSetup checked before the
			// login dialog was opened.
			String entereddPin = CommonFunctions
					.getEditTextValue(pinnumber_setup_edit_text);
			// encrypt before use
			String encryptedPIN = objCryptLib.encrypt(entereddPin);

			// The encrypted form is written to the stored details, so handleUnlockUsingPIN must
			// decrypt it before comparing.
			objResponseLoginUserLocal.UserLockPin = CommonFunctions
					.convertToString(encryptedPIN);

			// set to prefrence
			SharedPreferenceUtils.setUserDetails(getLifecycleActivity(),
					objResponseLoginUserLocal);

			// login record update
			String encryptedUsernameloc = objCryptLib.encryptLocal(username);
			// The credentials for the local login cache use encryptLocal, not the encrypt call
			// used for the PIN.
			String encryptedPasswordloc = objCryptLib.encryptLocal(strpassword);
			LoginHelper.addLoginToLocalCache(getLifecycleActivity(),
					objResponseLoginUserLocal, encryptedUsernameloc,
					encryptedPasswordloc);

			// The user id is converted to an int for the request.
			int userid = CommonFunctions
					.getIntValue(objResponseLoginUserLocal.getUserId());
			// update the pin on server for this user

			showProgress();
			// The reply arrives in onJSONResponse or onJSONError; both hide the progress shown
			// just before the call.
			WSHAuthentication wsh = new WSHAuthentication();
			wsh.updateLoginUserPinLock(getLifecycleActivity(), this, userid,
					encryptedPIN);
		}
	}

	/**
	 * Only the overload without arguments acts on a successful password check; this one does
	 * nothing.
	 */
	@Override
	public void IWSHLoginSuccess(ResponseLoginUser user) {
	}

	@Override
	public void IWSHLoginSuccess() {
		//login status is success, we hide progress and remove dialog
		if (!isAdded()) {
			return;
		}
		hideProgress();
		removeDialog();
		MobiApplication.isLockScreenDialogShown = false;
	}

	@Override
	public void IWSHLoginFailed() {
		if (!isAdded()) {
			return;
		}
		hideProgress();

		// A wrong password clears its field and adds to the same counter that wrong PINs use.
		unlockpassword_edit_text.setText("");
		AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(),
				getString(R.string.message_wrongpassword));
		wrongUnlockAttempt = wrongUnlockAttempt + 1;
		// too many wrong entries: clear the session
		if (wrongUnlockAttempt > 3) {
			AppUtils.clearSession(MobiApplication.getAppContext());
			removeDialog();
			MobiApplication.isLockScreenDialogShown = false;

		}
	}

	/**
	 * These identifiers are passed to DigitKeyboardDialog and matched in the callbacks to find
	 * which field the keyboard was opened for.
	 */
	private static final String DIGITALKEYBOARDIDENTIFIER_PINNUMBER_EDIT_TEXT = "DIGITALKEYBOARDIDENTIFIER_PINNUMBER_EDIT_TEXT";
	private static final String DIGITALKEYBOARDIDENTIFIER_PINNUMBER_SETUP_EDIT_TEXT = "DIGITALKEYBOARDIDENTIFIER_PINNUMBER_SETUP_EDIT_TEXT";
	private static final String DIGITALKEYBOARDIDENTIFIER_PINNUMBER_SETUP_REENTER_EDIT_TEXT = "DIGITALKEYBOARDIDENTIFIER_PINNUMBER_SETUP_REENTER_EDIT_TEXT";

	@Override
	public void DigitKeyboardEnteredValue(String KeyboardIdentifier,
			String enteredValue) {
		// A value for the unlock field triggers the PIN check at once. The setup fields are only
		// filled, and the setup button still has to be pressed. An unknown identifier is ignored.
		if (CommonFunctions.ifStringsSame(KeyboardIdentifier,
				DIGITALKEYBOARDIDENTIFIER_PINNUMBER_EDIT_TEXT)) {
			pinnumber_edit_text.setText(enteredValue);
			handleUnlockUsingPIN();
		} else if (CommonFunctions.ifStringsSame(KeyboardIdentifier,
				DIGITALKEYBOARDIDENTIFIER_PINNUMBER_SETUP_EDIT_TEXT)) {
			pinnumber_setup_edit_text.setText(enteredValue);
		} else if (CommonFunctions.ifStringsSame(KeyboardIdentifier,
				DIGITALKEYBOARDIDENTIFIER_PINNUMBER_SETUP_REENTER_EDIT_TEXT)) {
			pinnumber_setup_reenter_edit_text.setText(enteredValue);
		}
	}

	@Override
	public void DigitKeyboardShowNormalKeyboard(String KeyboardIdentifier) {
		if (!isAdded()) {
			return;
		}
		// Switching to the system keyboard turns off digit-keyboard mode for all three fields, not
		// only the one named.
		toggleDigitalKeyboardListener(false);
		if (CommonFunctions.ifStringsSame(KeyboardIdentifier,
				DIGITALKEYBOARDIDENTIFIER_PINNUMBER_EDIT_TEXT)) {
			// need to show normal keyboard here
			AppUtils.showKeyboard(getLifecycleActivity(), pinnumber_edit_text);
		} else if (CommonFunctions.ifStringsSame(KeyboardIdentifier,
				DIGITALKEYBOARDIDENTIFIER_PINNUMBER_SETUP_EDIT_TEXT)) {
			AppUtils.showKeyboard(getLifecycleActivity(),
					pinnumber_setup_edit_text);
		} else if (CommonFunctions.ifStringsSame(KeyboardIdentifier,
				DIGITALKEYBOARDIDENTIFIER_PINNUMBER_SETUP_REENTER_EDIT_TEXT)) {
			AppUtils.showKeyboard(getLifecycleActivity(),
					pinnumber_setup_reenter_edit_text);
		}
	}

	/**
	 * All three fields are first reset to focusable with no click listener, which is the state
	 * kept when enable is false. When enable is true they are made non-focusable, so a tap fires
	 * the click listener that opens the digit keyboard instead of the system keyboard.
	 */
	private void toggleDigitalKeyboardListener(boolean enable) {
		pinnumber_edit_text.setFocusable(true);
		pinnumber_setup_edit_text.setFocusable(true);
		pinnumber_setup_reenter_edit_text.setFocusable(true);

		pinnumber_edit_text.setFocusableInTouchMode(true);
		pinnumber_setup_edit_text.setFocusableInTouchMode(true);
		pinnumber_setup_reenter_edit_text.setFocusableInTouchMode(true);

		pinnumber_edit_text.setOnClickListener(null);
		pinnumber_setup_edit_text.setOnClickListener(null);
		pinnumber_setup_reenter_edit_text.setOnClickListener(null);

		if (enable) {
			pinnumber_edit_text.setFocusable(false);
			pinnumber_setup_edit_text.setFocusable(false);
			pinnumber_setup_reenter_edit_text.setFocusable(false);

			pinnumber_edit_text.setFocusableInTouchMode(false);
			pinnumber_setup_edit_text.setFocusableInTouchMode(false);
			pinnumber_setup_reenter_edit_text.setFocusableInTouchMode(false);

			// Each listener opens a keyboard tagged with its own field's identifier and then makes
			// this dialog the keyboard's static listener.
			pinnumber_edit_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DigitKeyboardDialog
							.newInstance(
									DIGITALKEYBOARDIDENTIFIER_PINNUMBER_EDIT_TEXT,
									true)
							.show(getLifecycleActivity()
									.getSupportFragmentManager(),
									DigitKeyboardDialog.TAG);
					DigitKeyboardDialog.mListener = LockScreenDialog.this;
				}
			});

			pinnumber_setup_edit_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DigitKeyboardDialog
							.newInstance(
									DIGITALKEYBOARDIDENTIFIER_PINNUMBER_SETUP_EDIT_TEXT,
									true)
							.show(getLifecycleActivity()
									.getSupportFragmentManager(),
									DigitKeyboardDialog.TAG);
					DigitKeyboardDialog.mListener = LockScreenDialog.this;

				}
			});

			pinnumber_setup_reenter_edit_text
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DigitKeyboardDialog
									.newInstance(
											DIGITALKEYBOARDIDENTIFIER_PINNUMBER_SETUP_REENTER_EDIT_TEXT,
											true)
									.show(getLifecycleActivity()
											.getSupportFragmentManager(),
											DigitKeyboardDialog.TAG);
							DigitKeyboardDialog.mListener = LockScreenDialog.this;
						}
					});
		}
	}

}
