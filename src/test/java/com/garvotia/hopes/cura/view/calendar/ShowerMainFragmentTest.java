package com.garvotia.hopes.cura.view.calendar;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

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
import org.robolectric.annotation.Config;

/**
 * In drawer "Shower" a free slot of a shower room is planned for a resident, and the plan
 * comes back in the room's shower plans.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class ShowerMainFragmentTest {

	@Test
	public void aPlannedSlotIsInTheShowerPlans() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			CalendarActivity screen = ResidentScreens.openCommon(home, "Shower", CalendarActivity.class);
			AppSession.idleUntil(() -> {
				ShowerMainFragment.FragmentCalendarShowerAvailiability free = AppSession.findFragment(screen, ShowerMainFragment.FragmentCalendarShowerAvailiability.class);
				return free != null && Screen.texts(free.getView()).toString().contains("Shower Room A");
			}, 20000);
			ListView slots = AppSession.findFragment(screen, ShowerMainFragment.FragmentCalendarShowerAvailiability.class).getView().findViewById(R.id.lvShowerTime);
			slots.performItemClick(null, 0, 0); // the 08:00 slot
			AppSession.idleUntil(() -> {
				ShowerMainFragment.CalendarShowerCreateFragment form = AppSession.findFragment(screen, ShowerMainFragment.CalendarShowerCreateFragment.class);
				return form != null && form.getView() != null && ((Spinner) form.getView().findViewById(R.id.spinResident)).getCount() > 0;
			}, 20000);
			View form = AppSession.findFragment(screen, ShowerMainFragment.CalendarShowerCreateFragment.class).getView();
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
			form.findViewById(R.id.btnClear).performClick(); // back to the free slots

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
}
