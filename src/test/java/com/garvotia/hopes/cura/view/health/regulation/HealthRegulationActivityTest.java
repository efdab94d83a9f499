package com.garvotia.hopes.cura.view.health.regulation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import androidx.viewpager.widget.ViewPager;

import com.garvotia.hopes.cura.R;

import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.view.common.DialogHealthCheckListPending;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Drawer "Health & Safety" opens on the regulations and standards of the user's branch,
 * as the stand-in holds them (topic and its sub-topics); on its safety check list a question
 * answered Yes is read back answered Yes when the screen opens again; answered Pending, it asks for a due date, whose picker
 * shows its days. A search by a standard's topic finds it when the server sends it with no
 * sub-topics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class HealthRegulationActivityTest {

	@Test
	public void theRegulationsAreShown() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			home.handleSelectedCommonAction("Health & Safety");
			Intent intent = shadowOf(home).getNextStartedActivity();
			HealthRegulationActivity screen = Robolectric.buildActivity(HealthRegulationActivity.class, intent).setup().get();

			try {
				AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Fire safety"), 20000);
			} catch (AssertionError e) {
				throw new AssertionError(Screen.parts(screen).toString(), e);
			}
			String shown = Screen.parts(screen).get("screen");
			assertTrue(shown, shown.contains("REGULATIONS & STANDARDS") && shown.contains("Fire doors"));

			checkListQuestion(screen).findViewById(R.id.btnYes).performClick();
			AppSession.idleUntil(() -> {
				Button yes = checkListQuestion(Robolectric.buildActivity(HealthRegulationActivity.class, intent).setup().get())
						.findViewById(R.id.btnYes);
				return yes.getTypeface() != null && (yes.getTypeface().getStyle() & Typeface.BOLD) != 0;
			}, 20000);

			checkListQuestion(screen).findViewById(R.id.btnPending).performClick();
			AppSession.idleUntil(() -> AppSession.findFragment(screen, DialogHealthCheckListPending.class) != null, 20000);
			AppSession.idle(300);
			AppSession.findFragment(screen, DialogHealthCheckListPending.class).getDialog().findViewById(R.id.imgDueDate).performClick();
			assertTrue(AppSession.dateTimePickerDays(screen).getHeight() > 0); // the picker's days have room, not only its time
		}
	}

	@Test
	public void aSearchFindsAStandardWithNoSubTopics() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			JsonObject standard = new JsonObject();
			standard.addProperty("HealthSafetyRegulationCategoryTopic", "Infection control");
			standard.addProperty("HealthSafetyRegulationCategoryDesc", "Regulation 12: preventing infection");
			server.holds("SaveHealthStandard", standard);
			home.handleSelectedCommonAction("Health & Safety");
			Intent intent = shadowOf(home).getNextStartedActivity();
			HealthRegulationActivity screen = Robolectric.buildActivity(HealthRegulationActivity.class, intent).setup().get();
			AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Infection control"), 20000);

			screen.onSearchActionDone("", "Infection");
			AppSession.idle(300);
			String shown = Screen.parts(screen).get("screen");
			assertTrue(shown, shown.contains("Infection control") && !shown.contains("Regulation 12: safe premises"));
		}
	}

	/** The safety check list tab's question row "Fire exits kept clear", once the list is read. */
	private static View checkListQuestion(HealthRegulationActivity screen) {
		((ViewPager) screen.findViewById(R.id.pagerHealthRegulation)).setCurrentItem(1);
		AppSession.idleUntil(() -> {
			HealthRegulationMainFragment.HealthSafetyCheckListHeaderFragment list = AppSession.findFragment(screen,
					HealthRegulationMainFragment.HealthSafetyCheckListHeaderFragment.class);
			return list != null && list.expView.getExpandableListAdapter() != null;
		}, 20000);
		ExpandableListView view = AppSession.findFragment(screen, HealthRegulationMainFragment.HealthSafetyCheckListHeaderFragment.class).expView;
		view.layout(0, 0, 1000, 1000);
		for (int i = 0; i < view.getChildCount(); i++) {
			View row = view.getChildAt(i);
			if (Screen.texts(row).contains("Fire exits kept clear")) {
				return row;
			}
		}
		throw new AssertionError(Screen.parts(screen).toString());
	}
}
