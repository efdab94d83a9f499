package com.garvotia.hopes.cura.view.PersonalCheckList;

import android.widget.EditText;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 61: the month's remarks saved on the personal care checklist come back on refresh. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCheckListActivityTest {

	@Test
	public void savedRemarksComeBack() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			PersonalCheckListActivity checklist = ResidentScreens.open(home, MenuResidentActivity.PERSONALCHECKLIST,
					ResidentScreens.resident(home, "Margaret Ellis"), PersonalCheckListActivity.class);
			AppSession.idleUntil(() -> Screen.parts(checklist).get("screen").contains("Bathing"), 20000);

			EditText remarks = checklist.findViewById(R.id.remarks_edit_text);
			remarks.setText("Prefers a shower in the evening");
			checklist.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 20000);
			AppSession.idle(1000);

			remarks.setText("");
			AppSession.optionsMenu(checklist).performIdentifierAction(R.id.menu_refresh, 0);
			AppSession.idleUntil(() -> "Prefers a shower in the evening".contentEquals(remarks.getText()), 20000);
		}
	}
}
