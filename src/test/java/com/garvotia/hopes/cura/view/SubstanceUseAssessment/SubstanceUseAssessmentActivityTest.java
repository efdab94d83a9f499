package com.garvotia.hopes.cura.view.SubstanceUseAssessment;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 108: Substance Use Assessment from the forms hub: a new assessment is saved, listed and opens with its answers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class SubstanceUseAssessmentActivityTest {

	@Test
	public void newAssessmentIsSavedListedAndOpened() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			SubstanceUseAssessmentActivity screen = FormsHub.start(server, "Harold Brooks", "Substance Use Assessment", SubstanceUseAssessmentActivity.class);
			AppSession.idleUntil(() -> AppSession.findFragment(screen, SubstanceUseAssessmentListFragment.class).draftListData != null, 30000);

			screen.findViewById(R.id.btnAdd).performClick();
			AppSession.idle(300);
			assertTrue(screen.findViewById(R.id.radioeyeopeneryes).getHeight() > 0); // the last question's answers
			assertTrue(Screen.parts(screen).get("screen").contains("Cut down | No | Yes | Annoyed | No | Yes | Guilty | No | Yes | Eye-opener | No | Yes")); // each pair under its question
			assertTrue(screen.findViewById(R.id.spinNextReviewBy).getHeight() > 0); // the reviewer, which saving requires
			screen.findViewById(R.id.radiocutdownyes).performClick();
			screen.findViewById(R.id.radioannoyedno).performClick();
			screen.findViewById(R.id.radioguiltyyes).performClick();
			screen.findViewById(R.id.radioeyeopenerno).performClick();
			((Spinner) screen.findViewById(R.id.spinNextReviewType)).setSelection(1); // Weekly
			AppSession.idle(300);
			AppSession.pickFirstReviewerAndSave(screen);

			screen.onBackPressed();
			AppSession.idleUntil(() -> rows(screen).contains("Moderate risk"), 30000);
			ListView list = screen.findViewById(R.id.lvData);
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
			AppSession.idle(300);
			assertTrue(((RadioButton) screen.findViewById(R.id.radiocutdownyes)).isChecked()
					&& ((RadioButton) screen.findViewById(R.id.radioannoyedno)).isChecked()
					&& ((RadioButton) screen.findViewById(R.id.radioguiltyyes)).isChecked()
					&& ((RadioButton) screen.findViewById(R.id.radioeyeopenerno)).isChecked());
		}
	}

	private static String rows(SubstanceUseAssessmentActivity screen) {
		ListView list = screen.findViewById(R.id.lvData);
		return list == null ? "" : String.join(" | ", Screen.texts(list));
	}
}
