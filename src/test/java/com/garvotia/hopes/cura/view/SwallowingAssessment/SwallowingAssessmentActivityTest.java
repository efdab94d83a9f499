package com.garvotia.hopes.cura.view.SwallowingAssessment;

import static org.junit.Assert.assertTrue;

import android.view.View;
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
 * The forms hub's SALT swallowing assessment: Add shows the stand-in's observations, a
 * high-risk one ticked and saved gives a high-risk assessment in the resident's list, also when
 * it is ticked after a first save on the same screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class SwallowingAssessmentActivityTest {

	@Test
	public void aHighRiskObservationGivesAHighRiskAssessment() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			SwallowingAssessmentActivity salt = FormsHub.start(server, "Margaret Ellis", "Swallowing Assessment",
					SwallowingAssessmentActivity.class);
			View entry = openNewEntryWithItsObservations(salt);
			ListView high = entry.findViewById(R.id.listviewObservationsHigh);
			assertTrue(entry.findViewById(R.id.radioYes).getHeight() > 0); // the medication question's answers have room below the lists
			ResidentScreens.clickText(high.getAdapter().getView(0, null, high), "Coughs or chokes when swallowing");
			entry.findViewById(R.id.btnSave).performClick();
			AppSession.idle(3000);

			backToTheListShowingAHighRisk(salt);
		}
	}

	@Test
	public void saveWithTheObservationsUnloadedKeepsTheEntryOpen() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			SwallowingAssessmentActivity salt = FormsHub.start(server, "Margaret Ellis", "Swallowing Assessment",
					SwallowingAssessmentActivity.class);
			server.close(); // the server is gone, so the entry's observations don't load
			AppSession.findFragment(salt, SwallowingAssessmentListFragment.class).getView().findViewById(R.id.btnAdd).performClick();
			AppSession.idle(1000);
			SwallowingAssessmentEntryFragment entry = AppSession.findFragment(salt, SwallowingAssessmentEntryFragment.class);
			entry.getView().findViewById(R.id.btnSave).performClick();
			AppSession.idle(500);
			assertTrue(entry.isAdded());
		}
	}

	@Test
	public void anObservationTickedAfterASaveGoesWithTheSecondSave() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			SwallowingAssessmentActivity salt = FormsHub.start(server, "Margaret Ellis", "Swallowing Assessment",
					SwallowingAssessmentActivity.class);
			View entry = openNewEntryWithItsObservations(salt);
			ListView high = entry.findViewById(R.id.listviewObservationsHigh);
			entry.findViewById(R.id.btnSave).performClick();
			AppSession.idle(3000);
			ResidentScreens.clickText(high.getAdapter().getView(0, null, high), "Coughs or chokes when swallowing");
			entry.findViewById(R.id.btnSave).performClick();
			AppSession.idle(3000);

			backToTheListShowingAHighRisk(salt);
		}
	}

	/** Taps the list's Add and waits until the new entry lists its two high-risk observations; gives the entry's view. */
	private static View openNewEntryWithItsObservations(SwallowingAssessmentActivity salt) {
		AppSession.findFragment(salt, SwallowingAssessmentListFragment.class).getView().findViewById(R.id.btnAdd).performClick();
		AppSession.idle(1000);
		View entry = AppSession.findFragment(salt, SwallowingAssessmentEntryFragment.class).getView();
		ListView high = entry.findViewById(R.id.listviewObservationsHigh);
		AppSession.idleUntil(() -> high.getAdapter() != null && high.getAdapter().getCount() == 2, 30000);
		return entry;
	}

	/** Goes back and waits until the list shows "Level of risk: High". */
	private static void backToTheListShowingAHighRisk(SwallowingAssessmentActivity salt) {
		salt.onBackPressed();
		AppSession.idleUntil(() -> {
			SwallowingAssessmentListFragment list = AppSession.findFragment(salt, SwallowingAssessmentListFragment.class);
			return list != null && list.getView() != null
					&& Screen.texts(list.getView()).toString().contains("Level of risk: High");
		}, 30000);
	}
}
