/*
 * Opens the nursing care assessment from the forms hub and checks what it shows from the record
 * the StandInServer holds for the resident. The checks cover texts on the first page, a weight
 * field, ticked arrival rows and a hospital memo choice. Clicks then check that the entry
 * fragment's record holds the picked ids and that paging to pages four and five changes what is on
 * screen. Each test first waits until Wheelchair appears, which marks the record as shown.
 */
package com.garvotia.hopes.cura.view.assessment.nursingcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Forms hub's "Nursing Care Assessment" shows the resident's assessment as the
 * stand-in holds it (read over Retrofit; the app has no save of it); a radio choice is exclusive and
 * is stored in the record.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class NursingCareAssessmentActivityTest {

	@Test
	public void formsHubShowsTheResidentsAssessment() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			NursingCareAssessmentActivity nursing = FormsHub.start(server, "Margaret Ellis", "Nursing Care Assessment",
					NursingCareAssessmentActivity.class);

			AppSession.idleUntil(() -> Screen.parts(nursing).get("screen").contains("Wheelchair"), 30000);
			String screen = Screen.parts(nursing).get("screen");
			// The message is the screen text, so a failure shows what was rendered; the weight
			// must also be in the edit field itself.
			assertTrue(screen, screen.contains("Walking") && screen.contains("Discharge Memo from Hospital | Memo given | No memo")
					&& screen.contains("Date Received") && screen.contains("Weight (kg) | [62.5]") && screen.contains("Fasting | [")
					&& "62.5".equals(
					((EditText) nursing.findViewById(R.id.edtWeightKg)).getText().toString()));
			ViewGroup arrivalVia = nursing.findViewById(R.id.dynamicLayoutArrivalVia);
			// The stored record ticks the second arrival row only; the first must stay clear.
			assertTrue(((CheckBox) arrivalVia.getChildAt(1).findViewById(R.id.checkBox)).isChecked()
					&& !((CheckBox) arrivalVia.getChildAt(0).findViewById(R.id.checkBox)).isChecked());

			RadioGroup memo = nursing.findViewById(R.id.rdgHospital);
			memo.getChildAt(1).performClick();
			NursingCareEntryFragment entry = AppSession.findFragment(nursing, NursingCareEntryFragment.class);
			// The memo's selected ids must be just "2", so the radio choice is written into the
			// record.
			assertEquals("2", entry.getRecord().getHospitalMemoDischargelist().getSelectedIds());
			// The checked states of the two radios show that only one is on at a time.
			assertTrue(((RadioButton) memo.getChildAt(1)).isChecked() && !((RadioButton) memo.getChildAt(0)).isChecked());

			nursing.findViewById(R.id.page5).performClick();
			String page5 = Screen.parts(nursing).get("screen");
			// After paging to page five, the first page's memo text must be gone from the screen.
			assertTrue(page5, page5.contains("Assessed By") && !page5.contains("Memo given"));
		}
	}

	@Test
	public void tickingAnOptionKeepsTheSavedTicks() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			NursingCareAssessmentActivity nursing = FormsHub.start(server, "Margaret Ellis", "Nursing Care Assessment",
					NursingCareAssessmentActivity.class);
			AppSession.idleUntil(() -> Screen.parts(nursing).get("screen").contains("Wheelchair"), 30000);

			// Wheelchair (2) is ticked in the stored record; ticking Walking (1) as well keeps it
			ViewGroup arrivalVia = nursing.findViewById(R.id.dynamicLayoutArrivalVia);
			arrivalVia.getChildAt(0).findViewById(R.id.checkBox).performClick();
			NursingCareEntryFragment entry = AppSession.findFragment(nursing, NursingCareEntryFragment.class);
			// The expected string is ",1,2": each id after a comma, in ascending order, with the
			// stored 2 kept beside the new 1.
			assertEquals(",1,2", entry.getRecord().getNurArrivalviaList().getSelectedIds());
		}
	}

	@Test
	public void pageFourShowsTheSkinIntegrityChoices() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			NursingCareAssessmentActivity nursing = FormsHub.start(server, "Margaret Ellis", "Nursing Care Assessment",
					NursingCareAssessmentActivity.class);
			AppSession.idleUntil(() -> Screen.parts(nursing).get("screen").contains("Wheelchair"), 30000);

			// Intact (1) is ticked in the stored record; its row is laid out on page four
			nursing.findViewById(R.id.page4).performClick();
			AppSession.idle(300);
			// The first child of the integrity list is taken as the Intact row.
			CheckBox intact = ((ViewGroup) nursing.findViewById(R.id.recyclerViewIntegrity)).getChildAt(0).findViewById(R.id.checkBox);
			// A height above zero shows that the row is laid out on page four, besides being
			// ticked and labelled Intact.
			assertTrue("Intact".contentEquals(intact.getText()) && intact.isChecked() && intact.getHeight() > 0);
		}
	}
}
