/*
 * Runs one manual handling assessment through the forms hub. It taps Add, answers the first
 * question by its option text, checks the total and saves. It then cancels back, refreshes, polls
 * the list until it holds one row scoring 4, and checks that the graph link has a height. Fixed
 * idles cover steps that have no visible end, and idleUntil covers the loads.
 */
package com.garvotia.hopes.cura.view.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The forms hub's manual handling assessment: Add shows the stand-in's questions, a
 * ticked answer gives the total score, Save keeps it, and the refreshed list shows that score.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class ManualHandlingListFragmentTest {

	@Test
	public void aScoredAssessmentIsSavedAndListed() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			AssessmentActivity forms = FormsHub.pick(server, "Margaret Ellis", "Manual Handling");
			AppSession.idle(1000);
			forms.findViewById(R.id.btnAdd).performClick();
			AppSession.idle(1000);
			View entry = AppSession.findFragment(forms, ManualHanlingEntryFragment.class).getView();
			ListView questions = entry.findViewById(R.id.lvData);
			AppSession.idleUntil(() -> questions.getAdapter() != null, 30000);
			// The option shows its score in brackets. Only this one question is answered, so its 4
			// is the whole total.
			ResidentScreens.clickText(questions.getAdapter().getView(0, null, questions), "Needs two carers or a hoist (4)");
			assertEquals("4", ((TextView) entry.findViewById(R.id.txtTotalScore)).getText().toString());
			forms.findViewById(R.id.btnSave).performClick();
			AppSession.idle(3000);

			forms.findViewById(R.id.btnCancel).performClick();
			// The list must be showing again before Refresh is fired from the menu.
			AppSession.idle(1000);
			// clickMenuItem fires the refresh item directly, without opening the menu. This reload
			// is what brings the saved assessment into the list.
			shadowOf(forms).clickMenuItem(R.id.menu_refresh);
			AppSession.idleUntil(() -> {
				ManualHandlingListFragment list = AppSession.findFragment(forms, ManualHandlingListFragment.class);
				ListView rows = list == null || list.getView() == null ? null : list.getView().findViewById(R.id.lvData);
				return rows != null && rows.getAdapter() != null && rows.getAdapter().getCount() == 1
						&& "4".equals(((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.txtTotalScore)).getText().toString());
			}, 30000);
			assertTrue(forms.findViewById(R.id.graph_link).getHeight() > 0); // the graph link below the list is seen
		}
	}
}
