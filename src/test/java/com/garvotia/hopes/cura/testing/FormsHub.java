package com.garvotia.hopes.cura.testing;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.assessment.DetailedAssessmentFragment;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.robolectric.android.controller.ActivityController;

/**
 * The resident's forms hub (the "Forms" menu) as the user reaches it, and a form picked in it:
 * a form shown in the hub's own panel, or one whose screen the hub starts.
 */
public final class FormsHub {

	private FormsHub() {
	}

	/** Logs in, opens this resident's forms hub and waits until it lists its forms. */
	public static AssessmentActivity open(StandInServer server, String residentName) {
		HomeActivity home = ResidentScreens.homeWithResidents(server);
		AssessmentActivity forms = ResidentScreens.open(home, "Forms", ResidentScreens.resident(home, residentName),
				AssessmentActivity.class);
		AppSession.idleUntil(() -> Screen.parts(forms).get("screen").contains("Braden"), 30000);
		return forms;
	}

	/**
	 * Opens this resident's forms hub from a home that has loaded its residents and waits until the
	 * hub shows its panel (DetailedAssessmentFragment), then a second for the panel to fill its grid.
	 */
	public static AssessmentActivity openPanel(HomeActivity home, String residentName) {
		AssessmentActivity forms = ResidentScreens.openShowing(home, "Forms", residentName, AssessmentActivity.class,
				DetailedAssessmentFragment.class);
		AppSession.idle(500);
		return forms;
	}

	/** The hub's panel: the grid of forms, and the Add, Save and Cancel buttons of the form shown in it. */
	public static View panel(AssessmentActivity forms) {
		return AppSession.findFragment(forms, DetailedAssessmentFragment.class).getView();
	}

	/** Opens the hub and picks this form in its grid; the form shows in the hub's panel. */
	public static AssessmentActivity pick(StandInServer server, String residentName, String formLabel) {
		AssessmentActivity forms = open(server, residentName);
		assertTrue("the forms grid has no height", panel(forms).findViewById(R.id.gridViewLink).getHeight() > 0);
		ResidentScreens.clickText(forms.getWindow().getDecorView(), formLabel);
		AppSession.idle(1000);
		return forms;
	}

	/** Opens the hub, picks this form and builds the screen the hub started for it. */
	public static <T extends android.app.Activity> T start(StandInServer server, String residentName, String formLabel,
			Class<T> type) {
		return ResidentScreens.started(pick(server, residentName, formLabel), type);
	}

	/**
	 * Opens this resident's forms hub as a screen that a test can recreate (a turned tablet), picks
	 * this form and waits until its list shows in the hub's panel.
	 */
	public static ActivityController<AssessmentActivity> listToTurn(StandInServer server, String residentName, String formLabel,
			Class<? extends Fragment> list) {
		HomeActivity home = ResidentScreens.homeWithResidents(server);
		home.onMenuSelected("Forms", ResidentScreens.resident(home, residentName));
		ActivityController<AssessmentActivity> controller = ResidentScreens.startedController(home, AssessmentActivity.class);
		AppSession.idleUntil(() -> AppSession.findFragment(controller.get(), DetailedAssessmentFragment.class) != null, 30000);
		AppSession.idle(1000);
		ResidentScreens.clickText(panel(controller.get()), formLabel);
		AppSession.idleUntil(() -> AppSession.findFragment(controller.get(), list) != null, 30000);
		return controller;
	}

	/** Taps this row of the list shown in the hub's panel (its lvData) and returns the form that opens. */
	public static View openRow(AssessmentActivity forms, Class<? extends Fragment> list, int row, Class<? extends Fragment> entry) {
		((ListView) AppSession.findFragment(forms, list).getView().findViewById(R.id.lvData)).performItemClick(null, row, row);
		AppSession.idle(2000);
		return AppSession.findFragment(forms, entry).getView();
	}
}
