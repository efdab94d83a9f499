package com.garvotia.hopes.cura.testing;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteException;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.hopes.db.ServerManagerSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.ServerConfigEntity;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.apiServicesRetrofit.Api;
import com.garvotia.hopes.cura.model.request.SDMDeviceRegistration;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.DateTimePickerDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.login.LoginDialogFragment;
import com.garvotia.hopes.cura.view.settings.InitialSettingDialog;
import com.google.firebase.FirebaseApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What a test does in the host's and the user's place: the server setting, the launch, the login
 * through the app's own dialog, and letting the app's background calls finish.
 */
public final class AppSession {

	/** The name under which the stand-in is stored in the app's server list. */
	public static final String SERVER_NAME = "Stand-in";
	/** Users of stubs/data.json. */
	public static final String MANAGER = "manager";
	public static final String MANAGER_PASSWORD = "Manager#2024";
	public static final String CARER = "carer";
	public static final String CARER_PASSWORD = "Carer#2024";

	private AppSession() {
	}

	/**
	 * Stores the server as the server configuration screen does (a new row with name and URL) and
	 * makes it the default that the login dialog preselects; the login dialog itself marks it as the
	 * logged-in server. Returns the row's ID.
	 */
	public static int pointServerSettingAt(String baseUrl) {
		ServerManagerSQLiteHelper db = new ServerManagerSQLiteHelper(RuntimeEnvironment.getApplication());
		try {
			db.getWritableDatabase();
		} catch (SQLiteException e) {
			// the application's start-up calls created the database at the same moment on another thread
			db.close();
			db = new ServerManagerSQLiteHelper(RuntimeEnvironment.getApplication());
		}
		ServerConfigEntity item = new ServerConfigEntity();
		item.setServerName(SERVER_NAME);
		item.setServerURL(baseUrl);
		int serverID = (int) db.insertServer(item);
		db.updateDefaultServer(serverID);
		db.close();
		return serverID;
	}

	/**
	 * Creates, starts, resumes and shows HomeActivity, as the launcher does. Robolectric keeps the
	 * app's static fields from one test to the next in a JVM, so first the in-memory initial-setting
	 * and licence state, the user's rights, the selected resident and the server client of an earlier
	 * test are dropped (a new process starts without it).
	 */
	public static ActivityController<HomeActivity> launchHome() {
		InitialSettingDialog.setInitialSettingRequired();
		DataHelperDeviceRegistration.setDeviceActivationStatus(null, false);
		MobiApplication.arrPermissionGeneralMenu = null;
		MobiApplication.arrPermissionResidentMenu = null;
		MobiApplication.theSelectedResident = null;
		MobiApplication.nightCheckResident = null;
		Api.INSTANCE.setRetrofit(null);
		// the platform runs the manifest's FirebaseInitProvider when the process starts; Robolectric does not
		FirebaseApp.clearInstancesForTest();
		FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		idle(200);
		return controller;
	}

	/** The options menu the activity created (null before it created one). */
	public static Menu optionsMenu(Activity activity) {
		return shadowOf(activity).getOptionsMenu();
	}

	/**
	 * Picks the login item of the options menu, types the user name and password into the login
	 * dialog, selects the stand-in's server row when another is selected, and clicks login.
	 */
	public static void logIn(FragmentActivity activity, String userName, String password) {
		Menu menu = optionsMenu(activity);
		MenuItem item = menu == null ? null : menu.findItem(R.id.menu_login);
		if (item == null || !item.isVisible() || !item.isEnabled()) {
			throw new AssertionError("the options menu shows no login item");
		}
		menu.performIdentifierAction(R.id.menu_login, 0);
		idle(200);
		LoginDialogFragment login = findFragment(activity, LoginDialogFragment.class);
		if (login == null || login.getDialog() == null) {
			throw new AssertionError("the login dialog did not open");
		}
		Dialog dialog = login.getDialog();
		((EditText) dialog.findViewById(R.id.edtUserName)).setText(userName);
		((EditText) dialog.findViewById(R.id.edtPassword)).setText(password);
		Spinner spinServer = dialog.findViewById(R.id.spinServer);
		Object selected = spinServer.getSelectedItem();
		if (!(selected instanceof SpinnerTextValueData) || !SERVER_NAME.equals(((SpinnerTextValueData) selected).text)) {
			for (int i = 0; i < spinServer.getCount(); i++) {
				Object row = spinServer.getItemAtPosition(i);
				if (row instanceof SpinnerTextValueData && SERVER_NAME.equals(((SpinnerTextValueData) row).text)) {
					spinServer.setSelection(i);
				}
			}
		}
		dialog.findViewById(R.id.btnlogin).performClick();
		idle(200);
	}

	/**
	 * Marks this tablet's licence as activated, for tests only: stores the activated registration
	 * answer where the app keeps the server's answer. The app's own initial setting (step 1) asks the
	 * stand-in again at login and stores its refusal, so call this after that step has finished.
	 */
	public static void markDeviceActivated() {
		SDMDeviceRegistration.DeviceRegistrationStatus status = new SDMDeviceRegistration.DeviceRegistrationStatus();
		status.IsDeviceActivated = true;
		DataHelperDeviceRegistration.setDeviceActivationStatus(status, true);
	}

	/**
	 * Logs in, waits until the app's initial setting has finished (its step 1 stores the
	 * stand-in's refusal of the licence) and then marks the device activated for the test. Screens
	 * opened or resumed after this see an activated device (the resident grid loads its list when
	 * HomeActivity resumes: controller.pause().resume()).
	 */
	public static void logInActivated(FragmentActivity activity, String userName, String password) {
		logIn(activity, userName, password);
		idleUntil(() -> !InitialSettingDialog.isInitialSettingRequired(), 60000);
		markDeviceActivated();
	}

	/** HomeActivity started against this server and logged in as the manager on an activated device (logInActivated). */
	public static HomeActivity loggedInHome(String baseUrl) {
		pointServerSettingAt(baseUrl);
		HomeActivity home = launchHome().get();
		logInActivated(home, MANAGER, MANAGER_PASSWORD);
		return home;
	}

	/** Taps the signer (a sign or reviewer picture) and gives the confirm-by-user dialog it opens, on its log-in choice. */
	public static Dialog openConfirmByUser(FragmentActivity activity, View signer) {
		signer.performClick();
		idleUntil(() -> findFragment(activity, ConfirmByUserDialog.class) != null, 10000);
		Dialog confirm = findFragment(activity, ConfirmByUserDialog.class).getDialog();
		confirm.findViewById(R.id.login_radio_button).performClick();
		return confirm;
	}

	/** Signs in on a confirm-by-user dialog (ConfirmByUserDialog) as this user. */
	public static void confirmAs(Dialog confirm, String user, String password) {
		((EditText) confirm.findViewById(R.id.edtUserName)).setText(user);
		((EditText) confirm.findViewById(R.id.edtPassword)).setText(password);
		confirm.findViewById(R.id.btnPositive).performClick();
	}

	/** Opens the list (its prompt gives way to the choices) and picks the choice shown as name, which must be there. */
	public static void choose(CSpinner spinner, String name) {
		if (!spinner.isActivated && spinner.listener != null) {
			spinner.isActivated = true;
			spinner.listener.onCSpinnerActivated(spinner);
		}
		boolean found = false;
		for (int i = 0; i < spinner.getCount(); i++) {
			if (Screen.texts(spinner.getAdapter().getView(i, null, spinner)).contains(name)) {
				spinner.setSelection(i);
				found = true;
			}
		}
		if (!found) throw new AssertionError(name);
		idle(300);
	}

	/**
	 * On a form with a "next review by" list (R.id.spinNextReviewBy) and a Save button: touches the
	 * list (a CSpinner takes a pick only after the user touched it), picks its first entry, clicks
	 * Save and waits for the app's "Saved Successfully." toast.
	 */
	public static void pickFirstReviewerAndSave(Activity form) {
		CSpinner reviewer = form.findViewById(R.id.spinNextReviewBy);
		reviewer.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
		reviewer.setSelection(0);
		form.findViewById(R.id.btnSave).performClick();
		idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 30000);
	}

	/** Waits for the date and time picker the screen opened and gives its calendar's weeks (its days), as laid out. */
	public static View dateTimePickerDays(FragmentActivity activity) {
		idleUntil(() -> findFragment(activity, DateTimePicker1DialogFragment.class) != null, 10000);
		idle(200);
		return findFragment(activity, DateTimePicker1DialogFragment.class).getDialog().findViewById(R.id.calView).findViewById(android.R.id.list);
	}

	/** Waits for the date and time picker the screen opened and confirms its preset date. */
	public static void confirmDateTimePicker(FragmentActivity activity) {
		idleUntil(() -> findFragment(activity, DateTimePicker1DialogFragment.class) != null, 10000);
		findFragment(activity, DateTimePicker1DialogFragment.class).getDialog().findViewById(R.id.btnPositive).performClick();
	}

	/**
	 * In the date picker the screen opened, taps a day of its calendar's first week shown and sets it; gives the date it showed.
	 * The calendar scrolls smoothly, which ends only when frames take time, as on a device: they do while it is open.
	 */
	public static String pickDate(FragmentActivity activity) {
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		idleUntil(() -> findFragment(activity, DateTimePickerDialogFragment.class) != null, 10000);
		idle(500);
		Dialog picker = findFragment(activity, DateTimePickerDialogFragment.class).getDialog();
		String shown = ((TextView) picker.findViewById(R.id.txtDateTime)).getText().toString();
		View week = ((ViewGroup) picker.findViewById(R.id.calView).findViewById(android.R.id.list)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		float x = week.getWidth() * 0.95f, y = week.getHeight() / 2f;
		week.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		week.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		String picked = ((TextView) picker.findViewById(R.id.txtDateTime)).getText().toString();
		assertNotEquals(shown, picked);
		picker.findViewById(R.id.btnPositive).performClick();
		ShadowChoreographer.setPaused(false);
		idle(300);
		return picked;
	}

	/** Lets the main looper run for about this long, in step with real time. */
	public static void idle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep(50);
		} while (System.currentTimeMillis() < end);
	}

	/** Idles until the condition holds; fails after timeoutMillis. */
	public static void idleUntil(BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in " + timeoutMillis + " ms");
			}
			idle(100);
		}
	}

	/** Waits for the info dialog, taps its OK and gives what the screen showed with it (Screen.parts). */
	public static String infoOk(AppCompatActivity activity, long timeoutMillis) {
		idleUntil(() -> {
			InfoDialogFragment info = findFragment(activity, InfoDialogFragment.class);
			return info != null && info.getDialog() != null;
		}, timeoutMillis);
		String shown = Screen.parts(activity).toString();
		((AlertDialog) findFragment(activity, InfoDialogFragment.class).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return shown;
	}

	/** The first added fragment of this class in the activity's fragment managers, or null. */
	public static <T extends Fragment> T findFragment(FragmentActivity activity, Class<T> type) {
		for (Fragment fragment : allFragments(activity.getSupportFragmentManager())) {
			if (type.isInstance(fragment)) {
				return type.cast(fragment);
			}
		}
		return null;
	}

	/** The added fragments of this manager and of their child managers. */
	public static List<Fragment> allFragments(FragmentManager manager) {
		List<Fragment> list = new ArrayList<>();
		for (Fragment fragment : manager.getFragments()) {
			if (fragment.isAdded()) {
				list.add(fragment);
				list.addAll(allFragments(fragment.getChildFragmentManager()));
			}
		}
		return list;
	}

	/** The DialogFragment that owns this dialog, or null. */
	public static DialogFragment ownerOf(FragmentActivity activity, Dialog dialog) {
		for (Fragment fragment : allFragments(activity.getSupportFragmentManager())) {
			if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() == dialog) {
				return (DialogFragment) fragment;
			}
		}
		return null;
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
