package com.garvotia.hopes.cura.view.calendar;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * In drawer "Shower" a free slot of a shower room is planned for a resident, and the plan
 * comes back in the room's shower plans; a slot is also planned after the tablet turns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class ShowerMainFragmentTest {

	@Test
	public void aPlannedSlotIsInTheShowerPlans() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			CalendarActivity screen = ResidentScreens.openCommon(home, "Shower", CalendarActivity.class);
			openFirstFreeSlot(screen);
			plannedForMargaretEllis(screen).findViewById(R.id.btnClear).performClick(); // back to the free slots

			ResidentScreens.clickText(screen.getWindow().getDecorView(), "SHOWER PLANS");
			AppSession.idleUntil(() -> {
				ShowerMainFragment.FragmentCalendarShowerTime plans = AppSession.findFragment(screen, ShowerMainFragment.FragmentCalendarShowerTime.class);
				return plans != null && Screen.texts(plans.getView()).toString().contains("Margaret Ellis");
			}, 20000);
			String planned = Screen.texts(AppSession.findFragment(screen, ShowerMainFragment.FragmentCalendarShowerTime.class).getView()).toString();
			assertTrue(planned, planned.contains("08:00"));

			// the plan opens with its carer and equipment ticked
			((ListView) AppSession.findFragment(screen, ShowerMainFragment.FragmentCalendarShowerTime.class).getView().findViewById(R.id.lvShowerTime)).performItemClick(null, 0, 0);
			for (int list : new int[] {R.id.lvCareGiver, R.id.lvEquitment}) {
				AppSession.idleUntil(() -> {
					ShowerMainFragment.CalendarShowerPlanUpdateFragment plan = AppSession.findFragment(screen, ShowerMainFragment.CalendarShowerPlanUpdateFragment.class);
					ListView chosen = plan == null || plan.getView() == null ? null : plan.getView().findViewById(list);
					return chosen != null && chosen.getAdapter() != null && chosen.getAdapter().getCount() > 0;
				}, 20000);
				ListView chosen = AppSession.findFragment(screen, ShowerMainFragment.CalendarShowerPlanUpdateFragment.class).getView().findViewById(list);
				assertTrue(((CheckBox) chosen.getAdapter().getView(0, null, chosen)).isChecked());
				assertTrue(chosen.getHeight() > 0); // the plan's lists have room, its buttons scroll below them
			}
		}
	}

	@Test
	public void aSlotIsPlannedAfterTheTabletTurns() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			home.handleSelectedCommonAction("Shower");
			ActivityController<CalendarActivity> controller = ResidentScreens.startedController(home, CalendarActivity.class);
			CalendarActivity turned = controller.recreate().get();
			openFirstFreeSlot(turned);
			plannedForMargaretEllis(turned);
		}
	}

	/** Waits for Shower Room A's free slots and taps the first (08:00), which opens the plan form. */
	private static void openFirstFreeSlot(CalendarActivity screen) {
		AppSession.idleUntil(() -> {
			View free = shown(screen, ShowerMainFragment.FragmentCalendarShowerAvailiability.class);
			return free != null && Screen.texts(free).toString().contains("Shower Room A");
		}, 20000);
		ListView slots = shown(screen, ShowerMainFragment.FragmentCalendarShowerAvailiability.class).findViewById(R.id.lvShowerTime);
		slots.performItemClick(null, 0, 0);
	}

	/** Waits for the plan form's residents, picks Margaret Ellis, the first carer and equipment, saves and checks the plan is created; gives the form. */
	private static View plannedForMargaretEllis(CalendarActivity screen) {
		AppSession.idleUntil(() -> {
			View form = shown(screen, ShowerMainFragment.CalendarShowerCreateFragment.class);
			return form != null && ((Spinner) form.findViewById(R.id.spinResident)).getCount() > 0;
		}, 20000);
		View form = shown(screen, ShowerMainFragment.CalendarShowerCreateFragment.class);
		Spinner resident = form.findViewById(R.id.spinResident);
		for (int i = 0; i < resident.getCount(); i++) {
			if ("Margaret Ellis".equals(((PatientProfile) resident.getAdapter().getItem(i)).getPatientName())) {
				resident.setSelection(i);
			}
		}
		ListView carers = form.findViewById(R.id.lvCareGiver), equipment = form.findViewById(R.id.lvEquitment);
		AppSession.idleUntil(() -> carers.getAdapter() != null && carers.getAdapter().getCount() > 0
				&& equipment.getAdapter() != null && equipment.getAdapter().getCount() > 0, 20000);
		carers.getAdapter().getView(0, null, carers).performClick();
		equipment.getAdapter().getView(0, null, equipment).performClick();
		form.findViewById(R.id.btnSave).performClick();
		String shown = AppSession.infoOk(screen, 20000);
		assertTrue(shown, shown.contains("New shower plan have created successfully."));
		return form;
	}

	/** The view of the page of this class that the screen shows (a turned screen also holds the pages it had before), or null. */
	private static View shown(CalendarActivity screen, Class<? extends Fragment> page) {
		for (Fragment fragment : AppSession.allFragments(screen.getSupportFragmentManager())) {
			if (page.isInstance(fragment) && fragment.getView() != null && fragment.getView().isShown()) {
				return fragment.getView();
			}
		}
		return null;
	}
}
