package com.garvotia.hopes.cura.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.home.PatientGridFragment;
import com.garvotia.hopes.cura.view.medication.Dialog_MedicationAdministrationConsent;
import com.garvotia.hopes.cura.view.medication.MedicationActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

/**
 * A resident's screens as the user reaches them: log in on an activated device, wait for the
 * resident list, pick a resident's menu label (MobiFragmentActivity.onMenuSelected) and open the
 * activity the app started for it.
 */
public final class ResidentScreens {

	private ResidentScreens() {
	}

	/** HomeActivity after login, with the stand-in's residents loaded. */
	public static HomeActivity homeWithResidents(StandInServer server) {
		AppSession.pointServerSettingAt(server.getBaseUrl());
		ActivityController<HomeActivity> controller = AppSession.launchHome();
		HomeActivity home = controller.get();
		AppSession.logInActivated(home, AppSession.MANAGER, AppSession.MANAGER_PASSWORD);
		controller.pause().resume();
		AppSession.idleUntil(() -> resident(home, "Margaret Ellis") != null, 30000);
		return home;
	}

	/** The resident of this name in the grid's list, or null. */
	@SuppressWarnings("unchecked")
	public static PatientProfile resident(HomeActivity home, String name) {
		PatientGridFragment grid = AppSession.findFragment(home, PatientGridFragment.class);
		if (grid == null) {
			return null;
		}
		try {
			Field field = PatientGridFragment.class.getDeclaredField("listPatients");
			field.setAccessible(true);
			List<PatientProfile> list = (List<PatientProfile>) field.get(grid);
			for (PatientProfile p : list == null ? List.<PatientProfile>of() : list) {
				if (name.equals(p.getPatientName())) {
					return p;
				}
			}
			return null;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Clicks the shown view whose text is this (a grid or list item, a button). */
	public static void clickText(View root, String text) {
		View view = findText(root, text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" on the screen");
		}
		view.performClick();
		AppSession.idle(300);
	}

	private static View findText(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		if (view instanceof AdapterView) {
			// a row not laid out (yet, or scrolled out of view), as the adapter makes it
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				View found = findText(list.getAdapter().getView(i, null, list), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The activity this one started last, built and shown. */
	public static <T extends Activity> T started(Activity from, Class<T> type) {
		T activity = startedController(from, type).get();
		AppSession.idle(300);
		return activity;
	}

	/** The controller of the activity this one started last, built and shown (to recreate it, say). */
	public static <T extends Activity> ActivityController<T> startedController(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError(from.getClass().getSimpleName() + " started " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Picks this label of the resident's menu and builds the activity the app started. */
	public static <T extends Activity> T open(HomeActivity home, String label, PatientProfile resident, Class<T> type) {
		home.onMenuSelected(label, resident);
		return started(home, type);
	}

	/**
	 * Picks this label of the named resident's menu, builds the activity the app started and waits
	 * until it shows this fragment (and half a second more for the fragment's first reads).
	 */
	public static <T extends FragmentActivity> T openShowing(HomeActivity home, String label, String residentName,
			Class<T> type, Class<? extends Fragment> shown) {
		T activity = open(home, label, resident(home, residentName), type);
		AppSession.idleUntil(() -> AppSession.findFragment(activity, shown) != null, 30000);
		AppSession.idle(500);
		return activity;
	}

	/** Opens the resident's medication screen and answers its consent: resident identified, wishes to take. */
	public static MedicationActivity medicationRound(HomeActivity home, String residentName) {
		MedicationActivity screen = open(home, "Medication", resident(home, residentName), MedicationActivity.class);
		AppSession.idleUntil(() -> AppSession.findFragment(screen, Dialog_MedicationAdministrationConsent.class) != null, 20000);
		Dialog consent = AppSession.findFragment(screen, Dialog_MedicationAdministrationConsent.class).getDialog();
		((CheckBox) consent.findViewById(R.id.question_identifiedresident_checkbox)).setChecked(true);
		consent.findViewById(R.id.btnWishToTake_Yes).performClick();
		AppSession.idle(500);
		return screen;
	}

	/** Picks this item of the drawer (MobiFragmentActivity.handleSelectedCommonAction) and builds the activity the app started. */
	public static <T extends Activity> T openCommon(HomeActivity home, String label, Class<T> type) {
		home.handleSelectedCommonAction(label);
		return started(home, type);
	}

	/**
	 * On a round's resident list (R.id.resident_list_view): waits until it shows this resident, picks
	 * the resident's row and returns the intent of the screen the round started for the resident.
	 */
	public static Intent pickInRound(AppCompatActivity round, String residentName) {
		AppSession.idleUntil(() -> Screen.parts(round).get("screen").contains(residentName), 20000);
		while (shadowOf(round).getNextStartedActivity() != null) {
			// the round's start asks for the location permission
		}
		ListView list = round.findViewById(R.id.resident_list_view);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (residentName.equals(((PatientProfile) list.getAdapter().getItem(i)).getPatientName())) {
				list.performItemClick(null, i, i);
			}
		}
		AppSession.idleUntil(() -> shadowOf(round).peekNextStartedActivity() != null, 20000);
		return shadowOf(round).getNextStartedActivity();
	}
}
