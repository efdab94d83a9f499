/*
 * Checks the Braden scale form of the forms hub, reached through FormsHub.pick for one resident.
 * One test answers every question with the second radio option and expects a total of 12 with High
 * Risk, then saves, polls the list and opens the graph. Another test saves once, then moves the
 * date back to yesterday and expects a refusal message. The third test feeds the list fragment a
 * JSON answer directly and checks that a tapped row sets the static selectedBradenScaleAssessment
 * to that row's own record.
 */
package com.garvotia.hopes.cura.view.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMBradenScale;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

/**
 * The forms hub's Braden scale: Add shows the stand-in's questions, an answer to each
 * gives the total and risk, Save keeps it, the list shows the new assessment and its graph opens;
 * one dated before a saved assessment is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class BradenScaleListFragmentTest {

	@Test
	public void aScoredAssessmentIsSavedAndListed() throws Exception {
		// the entry scrolls its questions smoothly, which ends only when frames take time, as on
		// a device (Robolectric resets both after the test)
		ShadowChoreographer.setPaused(true);
		// Sixteen milliseconds per frame is about sixty frames a second.
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		try (StandInServer server = StandInServer.start()) {
			AssessmentActivity forms = FormsHub.pick(server, "Margaret Ellis", "Braden Scale");
			forms.findViewById(R.id.btnAdd).performClick();
			AppSession.idle(1000);
			BradenScaleEntryFragment entry = AppSession.findFragment(forms, BradenScaleEntryFragment.class);
			ListView questions = entry.getView().findViewById(R.id.lvData_entry);
			// The question adapter is set only after the questions load, so the answering loop
			// must wait for it.
			AppSession.idleUntil(() -> questions.getAdapter() != null, 30000);
			// The message is the entry's whole text, so a failed count shows what actually loaded.
			assertTrue(Screen.texts(entry.getView()).toString(), questions.getAdapter().getCount() == 6);
			for (int i = 0; i < questions.getAdapter().getCount(); i++) {
				// getView with a null convertView inflates a new row bound to question i, so rows
				// off the screen can be answered too; the total read below shows whether the
				// clicks took effect.
				View row = questions.getAdapter().getView(i, null, questions);
				((RadioButton) row.findViewById(R.id.radio2)).performClick();
			}
			String score = ((TextView) entry.getView().findViewById(R.id.txt_Assessmenttotalscore)).getText().toString();
			String risk = ((TextView) entry.getView().findViewById(R.id.txt_Assessmentlevelofrisk)).getText().toString();
			// With all six questions answered on radio2, the form must total 12 and label it High
			// Risk.
			assertTrue(score + " " + risk, score.equals("12") && risk.equals("High Risk"));
			assertTrue(entry.getView().findViewById(R.id.txt_Assessmenttotalscore).getHeight() > 0 && entry.getView().findViewById(R.id.txt_Assessmentlevelofrisk).getHeight() > 0);

			forms.findViewById(R.id.btnSave).performClick();
			// The save runs asynchronously, so a fixed wait gives it time before Cancel returns to
			// the list.
			AppSession.idle(3000);
			forms.findViewById(R.id.btnCancel).performClick();
			AppSession.idleUntil(() -> {
				BradenScaleListFragment list = AppSession.findFragment(forms, BradenScaleListFragment.class);
				ListView rows = list == null || list.getView() == null ? null : list.getView().findViewById(R.id.lvData);
				// The row text joins score and risk as "12, High Risk", so this checks the saved
				// record and not just the row count.
				return rows != null && rows.getAdapter() != null && rows.getAdapter().getCount() == 1
						&& Screen.texts(rows.getAdapter().getView(0, null, rows)).toString().contains("12, High Risk");
			}, 30000);
			assertTrue(forms.findViewById(R.id.graph_link).getHeight() > 0); // the graph link below the list is seen
			forms.findViewById(R.id.graph_link).performClick();
			// The graph opens as a dialog fragment; the test polls for it for up to five seconds.
			AppSession.idleUntil(() -> AppSession.findFragment(forms, DialogBradenScaleGraph.class) != null, 5000);
		}
	}

	@Test
	public void anAssessmentDatedBeforeASavedOneIsRefused() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			AssessmentActivity forms = FormsHub.pick(server, "Margaret Ellis", "Braden Scale");
			forms.findViewById(R.id.btnAdd).performClick();
			AppSession.idle(1000);
			BradenScaleEntryFragment entry = AppSession.findFragment(forms, BradenScaleEntryFragment.class);
			ListView questions = entry.getView().findViewById(R.id.lvData_entry);
			AppSession.idleUntil(() -> questions.getAdapter() != null, 30000);
			for (int i = 0; i < questions.getAdapter().getCount(); i++) {
				((RadioButton) questions.getAdapter().getView(i, null, questions).findViewById(R.id.radio2)).performClick();
			}
			forms.findViewById(R.id.btnSave).performClick();
			// The refusal depends on an assessment already saved with a later date, so the first
			// save must finish, which the toast shows, before the date is changed.
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 30000);
			AppSession.idle(2000);

			Calendar yesterday = Calendar.getInstance();
			yesterday.add(Calendar.DAY_OF_MONTH, -1);
			// The callback is called directly with yesterday and the action key
			// ACTIION_ASSESSMENT_DATE, which sets the entry's date without opening a picker.
			entry.onDateTimePicker1SetAction(yesterday, "ACTIION_ASSESSMENT_DATE");
			forms.findViewById(R.id.btnSave).performClick();
			// The refusal text is read through AppSession.infoOk, which is given up to ten
			// seconds.
			assertTrue(AppSession.infoOk(forms, 10000).contains("An assessment already exists for a later date"));
		}
	}

	@Test
	public void aTappedRowOpensTheAssessmentItShows() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			AssessmentActivity forms = FormsHub.pick(server, "Margaret Ellis", "Braden Scale");
			// Lets the list's own load settle before a service answer is fed in by hand.
			AppSession.idle(2000);
			BradenScaleListFragment list = AppSession.findFragment(forms, BradenScaleListFragment.class);
			// the service's answer, the older assessment first
			Calendar older = Calendar.getInstance();
			older.add(Calendar.DAY_OF_MONTH, -5);
			// There are two records: ID 1 dated five days ago with a total of 12, and ID 2 dated
			// now with a total of 18. The list may reorder them, so the test reads which record is
			// shown first instead of assuming it.
			String answer = "{\"Status\":{\"Success\":true},\"Result\":{\"AssessmentList\":["
					+ "{\"BradenScaleScoreID\":1,\"DateOfAssessment\":\"" + CommonUtils.converClienttoServer(older) + "\",\"TotalScore\":12},"
					+ "{\"BradenScaleScoreID\":2,\"DateOfAssessment\":\"" + CommonUtils.converClienttoServer(Calendar.getInstance()) + "\",\"TotalScore\":18}],"
					+ "\"QuestionList\":[]}}";
			ResponseStatus success = new ResponseStatus();
			success.Success = true;
			// The handler is called directly with a success status and this JSON, with 245 as its
			// third argument, as if the service had answered.
			list.onJSONResponse(success, answer, 245);

			ListView rows = list.getView().findViewById(R.id.lvData);
			// getItem gives the record behind row 0, which is the record the tap below must open.
			int shownFirst = ((SDMBradenScale.DataContractAssessmentBradenScaleDetials) rows.getAdapter().getItem(0)).BradenScaleScoreID;
			rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
			assertEquals(shownFirst, BradenScaleEntryFragment.selectedBradenScaleAssessment.BradenScaleScoreID);
		}
	}
}
