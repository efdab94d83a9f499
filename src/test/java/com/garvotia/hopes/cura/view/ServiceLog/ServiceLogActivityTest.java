package com.garvotia.hopes.cura.view.ServiceLog;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Service Log from the forms hub, read only (the app has no service log save): the
 * resident's entry held by the stand-in is listed and opens with its date, and its family members
 * and staff are chosen from the lists the read brings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class ServiceLogActivityTest {

	@Test
	public void entryOpensAndTakesFamilyMembers() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			ServiceLogActivity screen = FormsHub.start(server, "Harold Brooks", "Service Log", ServiceLogActivity.class);
			ListView list = screen.findViewById(R.id.lvData);
			AppSession.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 30000);

			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
			AppSession.idle(300);
			String entry = Screen.parts(screen).get("screen");
			assertTrue(entry, entry.contains("02-12-2026"));
			ResidentScreens.clickText(screen.getWindow().getDecorView(), "Family Members");
			String dialog = Screen.parts(screen).toString();
			assertTrue(dialog, dialog.contains("Linda Brooks"));
			Dialog_Select_Family_Members pick = AppSession.findFragment(screen, Dialog_Select_Family_Members.class);
			pick.getDialog().findViewById(R.id.selectall_checkbox).performClick();
			pick.getDialog().findViewById(R.id.btnPositive).performClick();
			AppSession.idle(300);
			String shown = Screen.parts(screen).get("screen");
			assertTrue(shown, shown.contains("Family Members | Linda Brooks"));
			ResidentScreens.clickText(screen.getWindow().getDecorView(), "Staff");
			String staff = Screen.parts(screen).toString();
			assertTrue(staff, staff.contains("Sam Patel"));
		}
	}
}
