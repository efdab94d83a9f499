/*
 * Walks from the home screen to the Waterlow pressure risk list and adds an assessment by ticking
 * two options found by their row text. It saves the assessment, checks the list's score graph and
 * reopens the saved row. The entry's questions arrive after the fragment does, so after Add and
 * after reopening the test waits for a known option text before touching any row. A private
 * recursive finder locates an option's radio button by the text shown beside it. The list
 * fragment's static listData is cleared first, since the test counts its entries.
 */
package com.garvotia.hopes.cura.view.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Forms hub -> Waterlow Pressure Risk; a new assessment scored from the server's questions
 * is listed, plotted by the list's score graph, and opens again with its answers and score.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class WaterLowPressureAssessmentListFragmentTest {

	@Test
	public void aScoredAssessmentIsListedAndOpensAgain() throws Exception {
		// the last list read is kept app-wide, and Add opens its first record: a new process has none
		WaterLowPressureAssessmentListFragment.listData = new java.util.ArrayList<>();
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			AssessmentActivity forms = FormsHub.openPanel(home, "Margaret Ellis");
			View hub = FormsHub.panel(forms);
			ResidentScreens.clickText(hub, "Waterlow Pressure Risk");
			AppSession.idleUntil(() -> AppSession.findFragment(forms, WaterLowPressureAssessmentListFragment.class) != null, 30000);

			hub.findViewById(R.id.btnAdd).performClick();
			AppSession.idleUntil(() -> {
				WaterLowPressureAssessmentEntryFragment entry = AppSession.findFragment(forms, WaterLowPressureAssessmentEntryFragment.class);
				// A fragment with a view is not enough; the Chairbound row must exist, showing
				// that the questions have been built.
				return entry != null && option(entry.getView(), "Chairbound") != null;
			}, 30000);
			View entry = AppSession.findFragment(forms, WaterLowPressureAssessmentEntryFragment.class).getView();
			option(entry, "Obese").setChecked(true);
			option(entry, "Restricted").setChecked(true);
			AppSession.idle(300);
			// Five is the total expected with just these two options ticked; the short idle runs
			// pending work before the label is read.
			assertEquals("5", ((TextView) entry.findViewById(R.id.lblTotalScore)).getText().toString());
			assertTrue(entry.findViewById(R.id.lblTotalScore).getHeight() > 0 && entry.findViewById(R.id.spinNextReviewType).getHeight() > 0);
			hub.findViewById(R.id.btnSave).performClick();
			// _recordID above zero marks the save as done.
			AppSession.idleUntil(() -> AppSession.findFragment(forms, WaterLowPressureAssessmentEntryFragment.class)._recordID > 0, 30000);

			// the saved assessment is read again and its questions built anew, one every 400 ms
			AppSession.idle(3000);
			// Exactly one Chairbound text after the rebuild means the old question rows were
			// replaced, not doubled.
			assertEquals(1, java.util.Collections.frequency(Screen.texts(
					AppSession.findFragment(forms, WaterLowPressureAssessmentEntryFragment.class).getView()), "Chairbound"));
			hub.findViewById(R.id.btnCancel).performClick();
			// Both parts must hold: the list read again with one entry, and the list fragment back
			// on screen.
			AppSession.idleUntil(() -> WaterLowPressureAssessmentListFragment.listData.size() == 1
					&& AppSession.findFragment(forms, WaterLowPressureAssessmentListFragment.class) != null, 30000);
			// the graph link plots the listed score (hellocharts needs the old support library)
			hub.findViewById(R.id.graph_link).performClick();
			AppSession.idle(500);
			WaterLowPressureLineChartDialog graph = AppSession.findFragment(forms, WaterLowPressureLineChartDialog.class);
			// One value on the first line matches the single listed assessment.
			assertTrue(graph != null && graph.getDialog().isShowing()
					&& graph.lineChart.getLineChartData().getLines().get(0).getValues().size() == 1);
			// The dialog is closed before the list row is clicked.
			graph.ivClose.performClick();
			((ListView) AppSession.findFragment(forms, WaterLowPressureAssessmentListFragment.class).getView().findViewById(R.id.lvData))
					.performItemClick(null, 0, 0);
			AppSession.idleUntil(() -> {
				WaterLowPressureAssessmentEntryFragment opened = AppSession.findFragment(forms, WaterLowPressureAssessmentEntryFragment.class);
				// A saved _recordID together with the Chairbound row shows that the record was
				// loaded and its questions rebuilt.
				return opened != null && opened._recordID > 0 && option(opened.getView(), "Chairbound") != null;
			}, 30000);
			AppSession.idle(500);
			View opened = AppSession.findFragment(forms, WaterLowPressureAssessmentEntryFragment.class).getView();
			// The same two ticks and the score of 5 must come back from the saved record.
			assertTrue(option(opened, "Obese").isChecked() && option(opened, "Restricted").isChecked());
			assertEquals("5", ((TextView) opened.findViewById(R.id.lblTotalScore)).getText().toString());
		}
	}

	/** The radio button of the option row that shows this text, or null. */
	private static RadioButton option(View view, String text) {
		// Only a ViewGroup can hold an option row; a plain view ends that branch with null.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				// contentEquals compares the text even when getText returns a styled CharSequence
				// rather than a String.
				if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
					// The radio is looked up in the group that holds the matching text, so it is
					// the option row's own button; findViewById also searches the group's
					// descendants and returns the first match.
					RadioButton radio = group.findViewById(R.id.rdoOption);
					if (radio != null) return radio;
				}
				// The search is depth-first: each child's subtree is searched in order, and the
				// first hit is returned.
				RadioButton found = option(child, text);
				if (found != null) return found;
			}
		}
		return null;
	}
}
