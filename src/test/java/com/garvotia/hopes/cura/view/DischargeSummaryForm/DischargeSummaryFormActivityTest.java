/*
 * Walks from home through the PT/OT forms hub to the PT discharge summary history for one resident
 * and opens the single summary held there. It waits on the hub's text, then on the history
 * RecyclerView's laid-out rows, then on the form fragment, since each of these appears only after
 * loading. The checks read the combined screen text and individual radio groups and checkboxes. No
 * screen size qualifier is set here.
 */
package com.garvotia.hopes.cura.view.DischargeSummaryForm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.ptotforms.AssessmentPTOTActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * "PT Discharge Summary Form" lists the resident's discharge summaries as the stand-in
 * holds them (read over Retrofit; the app has no save of them); an opened one shows its
 * values, each option list ticked in its own box.
 */
@RunWith(RobolectricTestRunner.class)
public class DischargeSummaryFormActivityTest {

	@Test
	public void theHeldSummariesAreListed() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			AssessmentPTOTActivity hub = ResidentScreens.open(home, "PT/OT Forms",
					ResidentScreens.resident(home, "Margaret Ellis"), AssessmentPTOTActivity.class);
			// Screen.parts gives named texts, and the "screen" entry is the activity's visible
			// text; waiting for the form's caption ensures the hub list exists before it is
			// clicked.
			AppSession.idleUntil(() -> Screen.parts(hub).get("screen").contains("PT Discharge Summary Form"), 30000);
			ResidentScreens.clickText(hub.getWindow().getDecorView(), "PT Discharge Summary Form");
			DischargeSummaryFormActivity form = ResidentScreens.started(hub, DischargeSummaryFormActivity.class);

			RecyclerView list = form.findViewById(R.id.rv_discharge_summary_history);
			// Waiting for laid-out children rather than an adapter guarantees that a row view
			// exists for the lookup below.
			AppSession.idleUntil(() -> list.getChildCount() > 0, 30000);
			assertEquals(1, list.getAdapter().getItemCount());
			String screen = Screen.parts(form).get("screen");
			assertTrue(screen, screen.contains("Ruth Hale"));

			// findViewById on the list returns the first ll_item it meets, so this opens the first
			// row, the only one held.
			list.findViewById(R.id.ll_item).performClick();
			AppSession.idleUntil(() -> AppSession.findFragment(form, DischargeSummaryFormFragment.class) != null, 30000);
			AppSession.idle(300);
			assertTrue(Screen.parts(form).get("screen").contains("[Walks with frame]"));
			// getCheckedRadioButtonId returns a view id, or -1 when nothing is checked; here it is
			// compared with 11 as it stands.
			assertEquals(11, ((RadioGroup) form.findViewById(R.id.rg_sitting_bal_static)).getCheckedRadioButtonId());
			// Each range-of-motion block has its own chk1, so the box is looked up inside its
			// block; a lookup on the whole form would only reach the first one.
			assertTrue(((CheckBox) form.findViewById(R.id.ll_upper_limb_left_range_of_motion).findViewById(R.id.chk1)).isChecked());
			assertTrue(((CheckBox) form.findViewById(R.id.ll_lower_limb_right_range_of_motion).findViewById(R.id.chk1)).isChecked());
		}
	}
}
