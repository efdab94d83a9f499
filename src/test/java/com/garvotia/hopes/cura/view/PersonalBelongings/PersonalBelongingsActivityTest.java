package com.garvotia.hopes.cura.view.PersonalBelongings;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.garvotia.cura.common.ActivityViewStateHolder;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Forms hub -> Personal Belongings; an item added under a category is listed under it
 * when the user comes back from the entry, and reopens with its Yes answer ticked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class PersonalBelongingsActivityTest {

	@Test
	public void anAddedItemIsListedUnderItsCategory() throws Exception {
		// the category last chosen is kept app-wide; a new process starts without one
		ActivityViewStateHolder.PERSONALbELONGINGSCATEGORY = "";
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			AssessmentActivity forms = FormsHub.openPanel(home, "Margaret Ellis");
			ResidentScreens.clickText(FormsHub.panel(forms), "Personal Belongings");
			PersonalBelongingsActivity belongings = ResidentScreens.started(forms, PersonalBelongingsActivity.class);

			PersonalBelongingsListFragment list = AppSession.findFragment(belongings, PersonalBelongingsListFragment.class);
			CSpinner category = list.getView().findViewById(R.id.spinCategory);
			AppSession.idleUntil(() -> category.getCount() == 2, 30000);
			// the first touch activates the category spinner (CSpinner's touch listener)
			category.isActivated = true;
			category.listener.onCSpinnerActivated(category);
			category.selectByIndex(1); // Jewellery: a Yes/No extra answer
			AppSession.idleUntil(() -> list.detailsList != null, 30000);

			list.getView().findViewById(R.id.btnAdd).performClick();
			AppSession.idleUntil(() -> AppSession.findFragment(belongings, PersonalBelongingsEntryFragment.class) != null, 30000);
			PersonalBelongingsEntryFragment entry = AppSession.findFragment(belongings, PersonalBelongingsEntryFragment.class);
			View form = entry.getView();
			((EditText) form.findViewById(R.id.edtItemName)).setText("Gold wedding ring");
			((EditText) form.findViewById(R.id.edtAddInfo)).setText("Worn on left hand");
			((RadioButton) form.findViewById(R.id.radioButtonYes)).setChecked(true);
			form.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> entry.PersonalBelongingsItemID > 0, 30000);

			belongings.onBackPressed();
			AppSession.idle(2000);
			// the list comes back with the category picked before, rebound when the categories
			// arrive again: the user picks Jewellery once more
			CSpinner again = AppSession.findFragment(belongings, PersonalBelongingsListFragment.class).getView().findViewById(R.id.spinCategory);
			again.selectByIndex(0);
			AppSession.idle(1000);
			again.selectByIndex(1);
			AppSession.idleUntil(() -> Screen.parts(belongings).get("screen").contains("Gold wedding ring"), 30000);
			String screen = Screen.parts(belongings).get("screen");
			assertTrue(screen, screen.contains("Worn on left hand") && screen.contains("Jewellery"));

			AppSession.findFragment(belongings, PersonalBelongingsListFragment.class).lvData.performItemClick(null, 0, 0);
			AppSession.idleUntil(() -> AppSession.findFragment(belongings, PersonalBelongingsEntryFragment.class) != null, 30000);
			View reopened = AppSession.findFragment(belongings, PersonalBelongingsEntryFragment.class).getView();
			assertTrue(((RadioButton) reopened.findViewById(R.id.radioButtonYes)).isChecked());
		}
	}
}
