package com.garvotia.hopes.cura.view.PersonalCheckList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * At the tablet size the checklist shows each sub-activity and the year choice, and the
 * month's remarks saved on it come back on refresh, with the saving user and time under "Last updated".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class PersonalCheckListActivityTest {

	@Test
	public void savedRemarksComeBack() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			PersonalCheckListActivity checklist = ResidentScreens.open(home, MenuResidentActivity.PERSONALCHECKLIST,
					ResidentScreens.resident(home, "Margaret Ellis"), PersonalCheckListActivity.class);
			AppSession.idleUntil(() -> Screen.parts(checklist).get("screen").contains("Bathing"), 20000);
			ViewGroup subActivities = checklist.findViewById(R.id.personalchecklist_sublistview);
			AppSession.idleUntil(() -> subActivities.getChildCount() == 2, 20000);
			AppSession.idle(200);
			assertTrue(subActivities.getChildAt(1).getWidth() > 0); // the second sub-activity (Shower) has room below the first
			assertTrue(checklist.findViewById(R.id.year_spinner).getHeight() > 0);

			EditText remarks = checklist.findViewById(R.id.remarks_edit_text);
			remarks.setText("Prefers a shower in the evening");
			checklist.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 20000);
			AppSession.idle(1000);

			remarks.setText("");
			AppSession.optionsMenu(checklist).performIdentifierAction(R.id.menu_refresh, 0);
			AppSession.idleUntil(() -> "Prefers a shower in the evening".contentEquals(remarks.getText()), 20000);
			AppSession.idleUntil(() -> ((TextView) checklist.findViewById(R.id.updatedByText)).getText().toString().endsWith("Alex Morgan")
					&& ((TextView) checklist.findViewById(R.id.updatedDateText)).getText().toString().matches(".*\\d\\d:\\d\\d.*"), 20000); // Last updated: the saving user and time
		}
	}

	@Test
	public void aMonthPickedButNotSearchedIsNotSavedOver() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			PersonalCheckListActivity checklist = ResidentScreens.open(home, MenuResidentActivity.PERSONALCHECKLIST,
					ResidentScreens.resident(home, "Margaret Ellis"), PersonalCheckListActivity.class);
			ViewGroup subActivities = checklist.findViewById(R.id.personalchecklist_sublistview);
			AppSession.idleUntil(() -> subActivities.getChildCount() == 2, 20000);
			AppSession.idle(500);

			// another month is picked; its checklist is not loaded (no search), so Save has nothing of that month to send
			Spinner month = checklist.findViewById(R.id.month_spinner);
			month.setSelection(month.getSelectedItemPosition() == 1 ? 2 : 1);
			AppSession.idle(500);
			int toasts = ShadowToast.shownToastCount();
			checklist.findViewById(R.id.btnSave).performClick();
			AppSession.idle(3000);
			assertEquals(toasts, ShadowToast.shownToastCount()); // no "Saved Successfully.": the shown month's checks are not stored under it
		}
	}
}
