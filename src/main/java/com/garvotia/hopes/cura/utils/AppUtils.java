package com.garvotia.hopes.cura.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.hopes.db.OfflineDataUpdateSqliteHelper;
import com.garvotia.cura.hopes.db.entity.OfflineDataUpdateEntity;
import com.garvotia.cura.repairmaintanance.SearchDialog;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.apiServicesRetrofit.Constants;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.view.common.CommingSoonDialogFragment;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.DateTimePickerDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.common.NumberPickerDialogFragment1;
import com.garvotia.hopes.cura.view.common.ProgressDialogFragment;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.home.QuickLinkDialog;
import com.garvotia.hopes.cura.view.login.ChangePasswordDialogFragment;
import com.garvotia.hopes.cura.view.login.LoginDialogFragment;
import com.garvotia.hopes.cura.view.logout.LogoutCheckInListDialogFragment;
import com.garvotia.hopes.cura.view.logout.LogoutConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.settings.CleanDeviceDialog;
import com.garvotia.hopes.cura.view.settings.ServerConfigDialogFragment;
import com.garvotia.hopes.cura.view.settings.SettingsDialogFragment;
import com.garvotia.cura.common.offlinemode.OfflineDataUploadDialogFragment;
import com.garvotia.hopes.cura.view.todolist.ToDoListMultiChoiceAutonotesDialogFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * App-wide helpers: the server's date formats, the dialogs every screen shows (messages,
 * confirmations, pickers, progress), fragment panels, toasts, the session, and the app's files
 * (photos, recordings, documents, caches).
 */
public class AppUtils {


	/** How the server writes a date-time, a date and a time of day. */
	public static final String SERVERDATETIMEFORMAT = "dd-MM-yyyy hh:mm:ss a";
	public static final String SERVERDATEFORMAT = "dd-MM-yyyy";
	public static final String SERVERTIMEFORMAT = "hh:mm a";
	/** A date-time for the user on a 24-hour clock. */
	public static final String CLIENTDATETIMEFORMAT_24HOURS = "dd-MM-yyyy HH:mm";

	/** Line kinds of getLineView. */
	public static final int VERTICAL_LINE = 1;

	private static final String TEMP_ALBUM_FOLDER_NAME = "CuraTabletTemp";
	private static final String PROGRESS_DIALOG_TAG = "ProgressDialogFragment";

	// region dates

	/** The format of the dates the JSON services send and expect (a date alone). */
	public static SimpleDateFormat getJSONServerDateFormat() {
		return new SimpleDateFormat(SERVERDATEFORMAT, Locale.ENGLISH);
	}

	public static String getClientDateFormat() {
		return CommonFunctions.getUserDateFormat();
	}

	/** The day of a server date(-time) as dd-MM-yyyy; "" when it is not a date. */
	public static String parseDateToddMMyyyy(String serverDateTime) {
		return CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(serverDateTime), "dd-MM-yyyy");
	}

	// endregion

	// region session and licence

	/** Logged in while a session token and the user are stored. */
	public static boolean isUserLoggedIn(Context context) {
		return !CommonFunctions.isNullOrEmptyOrWhiteSpace(SharedPreferenceUtils.getTokenId(context))
				&& SharedPreferenceUtils.getUserDetails(context).getUserId() != null;
	}

	/**
	 * Ends the session on this tablet: the stored token and user, the rights and the selected
	 * resident are cleared, and the app returns to its start screen (the login).
	 */
	public static void clearSession(Context context) {
		Context appContext = MobiApplication.getAppContext();
		SharedPreferenceUtils.setTokenId(appContext, "");
		SharedPreferenceUtils.setUserDetails(appContext, null);
		MobiApplication.arrPermissionGeneralMenu = null;
		MobiApplication.arrPermissionResidentMenu = null;
		MobiApplication.theSelectedResident = null;
		MobiApplication.nightCheckResident = null;
		try {
			Intent intent = new Intent(appContext, HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			appContext.startActivity(intent);
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
	}

	/** The branch of the logged-in user; 0 when nobody is logged in. */
	public static int getUserBranchId(Context context) {
		ResponseLoginUser user = SharedPreferenceUtils.getUserDetails(context);
		return user == null ? 0 : CommonFunctions.getIntValue(user.getUserBranchID());
	}

	/** The app's own message that this tablet's licence is not activated. */
	public static void displayDeviceNotActivated(FragmentActivity activity) {
		showInfoMessageDialog(activity.getSupportFragmentManager(), "", activity.getString(R.string.msg_devicenotactivated), "", "OK");
	}

	/** Whether offline records wait for upload. */
	public static boolean hasOfflinePendingData() {
		try {
			OfflineDataUpdateSqliteHelper db = new OfflineDataUpdateSqliteHelper(MobiApplication.getAppContext());
			ArrayList<OfflineDataUpdateEntity> rows = db.fetchOnlyPendingParentData();
			return rows != null && !rows.isEmpty();
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
			return false;
		}
	}

	/** Whether spoken feedback (the speaker) is switched on. */
	public static boolean isSpeakEnabled() {
		return CommonFunctions.isTrue(SharedPreferenceUtils.getPreference(
				com.garvotia.hopes.cura.constant.Constants.KeyValueSQLiteHelperKeyNames.SPEAKER_ENABLE_STATUS));
	}

	// endregion

	// region fragment panels

	/** Puts the fragment in the container in place of what it shows, on the back stack when asked. */
	public static void addFragmentPanel(FragmentManager fragmentManager, int containerId, Fragment fragment, boolean addToBackStack, String tag) {
		FragmentTransaction transaction = fragmentManager.beginTransaction().replace(containerId, fragment, tag);
		if (addToBackStack) {
			transaction.addToBackStack(tag);
		}
		transaction.commit();
	}

	/** The same, also when the activity has already saved its state. */
	public static void addFragmentPanelStateloss(FragmentManager fragmentManager, int containerId, Fragment fragment, boolean addToBackStack, String tag) {
		FragmentTransaction transaction = fragmentManager.beginTransaction().replace(containerId, fragment, tag);
		if (addToBackStack) {
			transaction.addToBackStack(tag);
		}
		transaction.commitAllowingStateLoss();
	}

	/** Adds the fragment over what the container shows, which stays in place beneath it. */
	public static void addFragmentPanel2(FragmentManager fragmentManager, int containerId, Fragment fragment, boolean addToBackStack, String tag) {
		FragmentTransaction transaction = fragmentManager.beginTransaction().add(containerId, fragment, tag);
		if (addToBackStack) {
			transaction.addToBackStack(tag);
		}
		transaction.commit();
	}

	public static void requestToPopBackFragmentStack(FragmentManager fragmentManager) {
		fragmentManager.popBackStack();
	}

	/** The fragment with the tag, else the first one whose class name contains it; null for none. */
	public static Fragment getFragmentFromList(FragmentManager fragmentManager, String tag) {
		if (fragmentManager == null || CommonFunctions.isNullOrEmpty(tag)) {
			return null;
		}
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment != null) {
			return fragment;
		}
		for (Fragment item : fragmentManager.getFragments()) {
			if (item != null && item.getClass().getName().contains(tag)) {
				return item;
			}
		}
		return null;
	}

	// endregion

	// region dialogs

	public static void showInfoMessageDialog(FragmentManager fragmentManager, String title, String message, String actionKey, String buttonText) {
		showInfoMessageDialog(fragmentManager, title, message, actionKey, buttonText, true);
	}

	/**
	 * A message with one button. The host's InfoDialogListener.onOKAction receives actionKey when
	 * the button is pressed.
	 */
	public static void showInfoMessageDialog(FragmentManager fragmentManager, String title, String message, String actionKey, String buttonText, boolean isCancelable) {
		showDialog(fragmentManager, InfoDialogFragment.newInstance(title, message, actionKey, buttonText, isCancelable), InfoDialogFragment.TAG);
	}

	/** A question with two buttons; the host's ConfirmationDialogListener receives actionKey. */
	public static void showConfirmationDialog(FragmentManager fragmentManager, String title, String message, String actionKey, String positiveText, String negativeText) {
		showDialog(fragmentManager, ConfirmationDialogFragment.newInstance(title, message, actionKey, positiveText, negativeText), ConfirmationDialogFragment.TAG);
	}

	/** Tells the user that a feature is not ready yet. */
	public static void showCommingSoonDialog(FragmentManager fragmentManager, String title, String message, String messageDetails, String buttonText) {
		showDialog(fragmentManager, CommingSoonDialogFragment.newInstance(title, message, messageDetails, buttonText), CommingSoonDialogFragment.TAG);
	}

	/** Picks from the items; the selected positions start as given. */
	public static void showMultiChoiceDialog(FragmentManager fragmentManager, String title, ArrayList<CharSequence> items, ArrayList<Integer> selectedItems,
			String tag, String positiveText, String negativeText) {
		showDialog(fragmentManager, ToDoListMultiChoiceAutonotesDialogFragment.newInstance(title, items, selectedItems, 0, positiveText, negativeText),
				CommonFunctions.isNullOrEmpty(tag) ? "ToDoListMultiChoiceAutonotesDialogFragment" : tag);
	}

	/** A date and time picker; the fragment tagged callingFragmentTag receives the result under tag. */
	public static void showDateTimePicker1Dialog(FragmentManager fragmentManager, String callingFragmentTag, String tag, String title, Calendar dateTime) {
		showDialog(fragmentManager, DateTimePicker1DialogFragment.newDateTimePickerInstance(dateTime, callingFragmentTag, tag, title), tag);
	}

	/** A date picker; the fragment tagged callingFragmentTag receives the result under tag. */
	public static void showDatePicker1Dialog(FragmentManager fragmentManager, String callingFragmentTag, String tag, String title, Calendar dateTime) {
		showDialog(fragmentManager, DateTimePicker1DialogFragment.newDatePickerInstance(dateTime, callingFragmentTag, tag, title), tag);
	}

	/** A time picker; the fragment tagged callingFragmentTag receives the result under tag. */
	public static void showTimePicker1Dialog(FragmentManager fragmentManager, String callingFragmentTag, String tag, String title, Calendar dateTime) {
		showDialog(fragmentManager, DateTimePicker1DialogFragment.newTimePickerInstance(dateTime, callingFragmentTag, tag, title), tag);
	}

	/** A date (and time, unless isDateOnly) picker whose result goes to the host activity under tag. */
	public static void showDateTimePickerDialog(FragmentManager fragmentManager, String tag, String title, Calendar dateTime, boolean isDateOnly) {
		showDialog(fragmentManager, DateTimePickerDialogFragment.newInstance(dateTime, tag, title, isDateOnly), tag);
	}

	/** A time picker whose result goes to the host activity under tag. */
	public static void showTimePickerDialog(FragmentManager fragmentManager, String tag, String title, Calendar dateTime) {
		showDialog(fragmentManager, DateTimePickerDialogFragment.newTimePickerInstance(dateTime, tag, title), tag);
	}

	/** A number picker from min to max whose result goes to the host activity under tag. */
	public static void showNumberPickerDialog(FragmentManager fragmentManager, String tag, String title, String value,
			int min, int max, boolean isDecimal) {
		showNumberPicker1Dialog(fragmentManager, null, tag, title, value, min, max, isDecimal);
	}

	/** The same; the fragment tagged callingFragmentTag receives the result. */
	public static void showNumberPicker1Dialog(FragmentManager fragmentManager, String callingFragmentTag, String tag, String title, String value,
			int min, int max, boolean isDecimal) {
		showDialog(fragmentManager, NumberPickerDialogFragment1.newInstance(callingFragmentTag, tag, title, value, min, max, isDecimal), tag);
	}

	/** A pick among the given numbers; the fragment tagged callingFragmentTag receives the result. */
	public static void showNumberPicker1Dialog(FragmentManager fragmentManager, String callingFragmentTag, String tag, String title, String value,
			List<Integer> values) {
		ArrayList<String> texts = new ArrayList<String>();
		for (Integer item : values) {
			texts.add(String.valueOf(item));
		}
		showDialog(fragmentManager, NumberPickerDialogFragment1.newInstance(callingFragmentTag, tag, title, value, texts), tag);
	}

	/** A spinner over the screen until dismissProgressDialog; only one is shown at a time. */
	public static void showProgressDialog(FragmentManager fragmentManager, String message) {
		if (fragmentManager == null || fragmentManager.findFragmentByTag(PROGRESS_DIALOG_TAG) != null) {
			return;
		}
		showDialog(fragmentManager, ProgressDialogFragment.newInstance(message), PROGRESS_DIALOG_TAG);
	}

	public static void dismissProgressDialog(FragmentManager fragmentManager) {
		if (fragmentManager == null) {
			return;
		}
		Fragment fragment = fragmentManager.findFragmentByTag(PROGRESS_DIALOG_TAG);
		if (fragment instanceof DialogFragment) {
			((DialogFragment) fragment).dismissAllowingStateLoss();
		}
	}

	public static void showLoginDialogFragment(FragmentManager fragmentManager, int actionId) {
		showDialog(fragmentManager, LoginDialogFragment.newInstance(actionId), "LoginDialogFragment");
	}

	public static void showChangePasswordDialogFragment(FragmentManager fragmentManager, int actionId) {
		showDialog(fragmentManager, ChangePasswordDialogFragment.newInstance(actionId), "ChangePasswordDialogFragment");
	}

	public static void showServerConfigDialogFragment(FragmentManager fragmentManager, int actionId) {
		showDialog(fragmentManager, ServerConfigDialogFragment.newInstance(actionId), "ServerConfigDialogFragment");
	}

	public static void showSettingsDialogFragment(FragmentManager fragmentManager, int actionId) {
		showDialog(fragmentManager, SettingsDialogFragment.newInstance(actionId), "SettingsDialogFragment");
	}

	/** Records a cleaning of this tablet. */
	public static void showCleanTabletDialogFragment(FragmentManager fragmentManager) {
		showDialog(fragmentManager, CleanDeviceDialog.newInstance(), "CleanDeviceDialog");
	}

	/** With residents still checked in at the night check, the list to check them out; else the confirmation. */
	public static void showLogoutConfirmation(FragmentManager fragmentManager, Activity activity) {
		if (!MobiApplication.checkedInResidents.isEmpty()) {
			showDialog(fragmentManager, LogoutCheckInListDialogFragment.newInstance(MobiApplication.checkedInResidents), "LogoutCheckInListDialogFragment");
			return;
		}
		showDialog(fragmentManager, LogoutConfirmationDialogFragment.newInstance(), "LogoutConfirmationDialogFragment");
	}

	/** The offline records waiting for upload. */
	public static void showOfflinePendingUpdateDialog(FragmentManager fragmentManager) {
		showDialog(fragmentManager, OfflineDataUploadDialogFragment.newInstance(), OfflineDataUploadDialogFragment.TAG);
	}

	public static void showQuickLinkDialog(FragmentManager fragmentManager, QuickLinkDialog.QuickResidentLinkDialogListener listener) {
		showDialog(fragmentManager, QuickLinkDialog.newInstance(listener), "QuickLinkDialog");
	}

	/** The resident search; the host's ISearchDialogListener receives the result under callerTag. */
	public static void showSearchDialog(FragmentManager fragmentManager, String callerTag) {
		showDialog(fragmentManager, new SearchDialog(callerTag), "SearchDialog");
	}

	private static void showDialog(FragmentManager fragmentManager, DialogFragment dialog, String tag) {
		try {
			dialog.show(fragmentManager, tag);
		} catch (IllegalStateException ex) {
			// The host has saved its state; the dialog is added without the state check.
			fragmentManager.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
		}
	}

	// endregion

	// region toasts (shown on the main thread, whichever thread asks)

	/** The outcome of a save or load. */
	public static void showToastTransactionStatusMessage(Context context, String message) {
		showToast(context, message, Toast.LENGTH_LONG);
	}

	public static void showToastLongTransactionStatusMessage(Context context, String message) {
		showToast(context, message, Toast.LENGTH_LONG);
	}

	/** What is missing or wrong in a form. */
	public static void showToastTransactionValidationErrors(Context context, String message) {
		showToast(context, message, Toast.LENGTH_LONG);
	}

	/** Why an action is not available to the user. */
	public static void showToastAccessabilityMessage(Context context, String message) {
		showToast(context, message, Toast.LENGTH_LONG);
	}

	/** Technical error details, shown only in a debuggable build. */
	public static void showToastTransactionDebugErrors(Context context, String message) {
		if (context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			showToast(context, message, Toast.LENGTH_LONG);
		}
	}

	public static void showShortToast(Context context, String message) {
		showToast(context, message, Toast.LENGTH_SHORT);
	}

	public static void showLongToast(Context context, String message) {
		showToast(context, message, Toast.LENGTH_LONG);
	}

	/** Keeps the message on screen for about the given seconds. */
	public static void showToastMessageForDuration(final Context context, final String message, final int seconds) {
		if (context == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				final Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
				toast.show();
				new CountDownTimer(seconds * 1000L, 1000L) {
					@Override
					public void onTick(long millisUntilFinished) {
						toast.show();
					}

					@Override
					public void onFinish() {
						toast.cancel();
					}
				}.start();
			}
		});
	}

	private static void showToast(final Context context, final String message, final int duration) {
		if (context == null || CommonFunctions.isNullOrEmptyOrWhiteSpace(message)) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context.getApplicationContext(), message, duration).show();
			}
		});
	}

	// endregion

	// region views

	public static void hideKeyboard(View view) {
		if (view == null) {
			return;
		}
		CommonUtils.hideKeyboard(view.getContext(), view);
	}

	public static void showKeyboard(Context context, EditText editText) {
		if (context == null || editText == null) {
			return;
		}
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** Whether some app can handle the intent. */
	public static boolean isIntentHandlerAvailable(Intent intent) {
		return !MobiApplication.getAppContext().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	/** How images from the server are shown: cached, with the placeholder while loading or on failure. */
	public static DisplayImageOptions getDisplayImageLoaderOptions() {
		return getDisplayImageLoaderOptions(R.drawable.imageplaceholder);
	}

	public static DisplayImageOptions getDisplayImageLoaderOptions(int placeholderResId) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholderResId)
				.showImageForEmptyUri(placeholderResId)
				.showImageOnFail(placeholderResId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
	}

	/** A 1-dp grey line: upright for VERTICAL_LINE, else across. */
	public static View getLineView(Context context, int lineType) {
		View line = new View(context);
		int size = CommonUIFunctions.dPToPX(1);
		if (lineType == VERTICAL_LINE) {
			line.setLayoutParams(new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
		}
		line.setBackgroundColor(Color.LTGRAY);
		return line;
	}

	/**
	 * Adds one cell to a column: the text, the detail under it when given, in bold when asked,
	 * with the icon (for example a phone for a number) before it.
	 */
	public static void loadLinerLayoutView(Context context, LinearLayout layout, String text, String detail, boolean isBold, Drawable icon) {
		TextView cell = new TextView(context);
		String value = CommonFunctions.convertToString(text);
		if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(detail)) {
			value = value + "\n" + detail;
		}
		cell.setText(value);
		int padding = CommonUIFunctions.dPToPX(8);
		cell.setPadding(padding, padding, padding, padding);
		cell.setGravity(Gravity.CENTER_VERTICAL);
		if (isBold) {
			cell.setTypeface(null, Typeface.BOLD);
		}
		if (icon != null) {
			cell.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
			cell.setCompoundDrawablePadding(padding);
		}
		layout.addView(cell, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** Adds a row of label (bold) and value to the table. */
	public static void loadTableRow(Context context, TableLayout table, String label, String value) {
		TableRow row = new TableRow(context);
		int padding = CommonUIFunctions.dPToPX(6);
		TextView labelView = new TextView(context);
		labelView.setText(CommonFunctions.convertToString(label));
		labelView.setTypeface(null, Typeface.BOLD);
		labelView.setPadding(padding, padding, padding, padding);
		TextView valueView = new TextView(context);
		valueView.setText(CommonFunctions.convertToString(value));
		valueView.setPadding(padding, padding, padding, padding);
		row.addView(labelView);
		row.addView(valueView);
		table.addView(row);
	}

	// endregion

	// region files

	public static String getFileSize(long bytes) {
		return CommonFunctions.getFileSizeWithUnit(bytes);
	}

	/** Where the app keeps documents it has opened or written for viewing (CuraTabletExternalCache). */
	public static File getExternalCacheDirectory() {
		File dir = new File(MobiApplication.getAppContext().getExternalCacheDir(), "CuraTabletExternalCache");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** Where photos, recordings and videos wait until they are uploaded. */
	public static File getTempAlbumDir() {
		File dir = new File(MobiApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), TEMP_ALBUM_FOLDER_NAME);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public static void clearTempAlbumDir() {
		deleteFilesIn(getTempAlbumDir());
	}

	public static void clearExternalCache() {
		deleteFilesIn(getExternalCacheDirectory());
	}

	private static void deleteFilesIn(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile()) {
				file.delete();
			}
		}
	}

	private static String getTimeStamp() {
		return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
	}

	/** A new empty photo file "IMG_<time>...jpg" in the folder. */
	public static File createImageFile(File dir) throws IOException {
		return File.createTempFile(Constants.FILE.JPEG_FILE_PREFIX + getTimeStamp() + "_", Constants.FILE.JPEG_FILE_SUFFIX, dir);
	}

	/** The photo file with the given name (".jpg" added) in the folder. */
	public static File createImageFile(String name, File dir) throws IOException {
		File file = new File(dir, name + Constants.FILE.JPEG_FILE_SUFFIX);
		file.createNewFile();
		return file;
	}

	/** A new empty PDF file "PDF_<time>...pdf" in the folder. */
	public static File createPDFFile(File dir) throws IOException {
		return File.createTempFile(Constants.FILE.PDF_FILE_PREFIX + getTimeStamp() + "_", Constants.FILE.PDF_FILE_SUFFIX, dir);
	}

	/** A new video file "VID<time>.3gp" in the temporary album. */
	public static File creatVideoFilePath() {
		return new File(getTempAlbumDir(), Constants.FILE.VIDEO_FILE_PREFIX + getTimeStamp() + Constants.FILE.VIDEO_FILE_SUFFIX);
	}

	/** The video file with the given name (".3gp" added) in the folder. */
	public static File creatVideoFilePath(String name, File dir) {
		return new File(dir, name + Constants.FILE.VIDEO_FILE_SUFFIX);
	}

	/** A new recording file "AUD<time>.3gp" in the temporary album. */
	public static File createAudioFilePath() {
		return new File(getTempAlbumDir(), Constants.FILE.AUDIO_FILE_PREFIX + getTimeStamp() + Constants.FILE.AUDIO_FILE_SUFFIX);
	}

	/** The path of the recording with the given name (".3gp" added) in the folder. */
	public static String createAudioFilePath(String name, File dir) {
		return new File(dir, name + Constants.FILE.AUDIO_FILE_SUFFIX).getAbsolutePath();
	}

	/**
	 * A readable copy, in the external cache, of a document the app stored encrypted
	 * (CuraTabletData): the file holds the local encryption of the document's Base64 text. null
	 * when it cannot be read.
	 */
	public static File decrypteIntoExternal(File encryptedFile) {
		try {
			byte[] stored = MediaUtilFunctions.getBytes(new java.io.FileInputStream(encryptedFile));
			String base64 = CryptHelper.getCryptLibObj().decryptLocal(new String(stored, "UTF-8"));
			File target = new File(getExternalCacheDirectory(), encryptedFile.getName());
			FileOutputStream out = new FileOutputStream(target);
			try {
				out.write(Base64.decode(base64, Base64.DEFAULT));
			} finally {
				out.close();
			}
			return target;
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
			return null;
		}
	}

	// endregion
}
