/*
 * Answers the Sleep question of a resident's progress record and checks that the answer reads
 * back. The option helper searches the details fragment's view tree for a radio button whose text
 * ends with the wanted answer, and returns null while the fragment or its view is missing, so the
 * waits can keep polling it. After Save, the test waits for a new details fragment that shows the
 * answer chosen. It then checks the updated time, the graph and the values Save would send.
 */
package com.garvotia.hopes.cura.view.forms.progressrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A weekly question's answer saved on its details is shown chosen when today's record is read back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class ProgressRecordActivityTest {

	@Test
	public void aSavedAnswerIsReadBack() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			ProgressRecordActivity screen = ResidentScreens.open(home, MenuResidentActivity.FORMS_PROGRESS_RECORD,
					ResidentScreens.resident(home, "Margaret Ellis"), ProgressRecordActivity.class);
			// the questions are listed and the first one, Sleep, opens on the week's rows: none answered yet
			AppSession.idleUntil(() -> option(screen, "Restless") != null, 20000);
			assertTrue(Screen.texts(screen.findViewById(R.id.lvExpandableProgressRecord)).contains("1. Sleep"));
			ProgressRecordDetailsFragment first = AppSession.findFragment(screen, ProgressRecordDetailsFragment.class);
			assertFalse(option(screen, "Restless").isChecked());
			// A height above zero shows the answer row is laid out, not squeezed to nothing by the
			// graph above it.
			assertTrue(option(screen, "Restless").getHeight() > 0); // the answers below the week's graph

			option(screen, "Restless").performClick();
			first.getView().findViewById(R.id.btnSave).performClick();
			// Requiring a fragment other than first makes the wait need a read back, since the old
			// fragment still shows the test's own click as checked.
			AppSession.idleUntil(() -> AppSession.findFragment(screen, ProgressRecordDetailsFragment.class) != first
					&& option(screen, "Restless") != null && option(screen, "Restless").isChecked(), 20000);
			String updated = ((TextView) screen.findViewById(R.id.txtUpdatedOn)).getText().toString();
			// Only the date is compared, the first ten characters of getCurrentDate(1), so the
			// time of day does not matter; the endsWith check rejects the midnight time a
			// date-only value would show.
			assertTrue(updated, updated.startsWith("Updated on " + CommonUtils.getCurrentDate(1).substring(0, 10))
					&& !updated.endsWith("12:00:00 AM"));
			// Exactly one child in llGraph, the drawing of the week's answers.
			assertEquals(1, ((ViewGroup) screen.findViewById(R.id.llGraph)).getChildCount()); // the week's answers drawn
			// Save now sends the Sleep question (1) with its answer Restless (12)
			ProgressRecordDetailsFragment again = AppSession.findFragment(screen, ProgressRecordDetailsFragment.class);
			assertEquals("1", again.observationId);
			assertEquals("12", again.observationValue);
		}
	}

	/** The details' option that shows this text, or null. */
	private static RadioButton option(ProgressRecordActivity screen, String text) {
		ProgressRecordDetailsFragment details = AppSession.findFragment(screen, ProgressRecordDetailsFragment.class);
		// Returns null rather than throwing while the fragment is being replaced, which is when
		// the waits call this.
		return details == null || details.getView() == null ? null : find(details.getView(), text);
	}

	private static RadioButton find(View view, String text) {
		// endsWith matches a label whose text ends with the answer, whatever comes before it.
		if (view instanceof RadioButton && ((RadioButton) view).getText().toString().endsWith(text)) {
			return (RadioButton) view;
		}
		// Children are searched depth-first in order and the first match wins, so if two options
		// end in the same text, the earlier one is returned.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			RadioButton found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		// No radio button below this view matched, so the caller's search goes on with the next
		// sibling.
		return null;
	}
}
