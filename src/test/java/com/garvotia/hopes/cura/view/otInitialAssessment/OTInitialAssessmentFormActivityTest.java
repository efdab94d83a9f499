/*
 * Two checks of the OT initial assessment. The first goes from Home to the PT/OT Forms hub and
 * then to the form, adds an assessment with today's date and a diagnosis, saves it, and then needs
 * exactly one history row, which must refill the diagnosis when tapped. The second needs no
 * server: it attaches ADLQuestionNewCheckedListener to a RadioGroup of five grades and checks that
 * the fragment's history keeps the last grade checked for question "7". It does this through
 * OTInitialAssessmentFormHelper.
 */
package com.garvotia.hopes.cura.view.otInitialAssessment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.ptotforms.AssessmentPTOTActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * An OT initial assessment saved over Retrofit comes back in the history list and opens
 * again with what was typed.
 */
@RunWith(RobolectricTestRunner.class)
public class OTInitialAssessmentFormActivityTest {

	@Test
	public void aSavedAssessmentIsListedAndOpens() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			AssessmentPTOTActivity hub = ResidentScreens.open(home, "PT/OT Forms",
					ResidentScreens.resident(home, "Margaret Ellis"), AssessmentPTOTActivity.class);
			AppSession.idleUntil(() -> Screen.parts(hub).get("screen").contains("OT Initial Assessment Form"), 30000);
			ResidentScreens.clickText(hub.getWindow().getDecorView(), "OT Initial Assessment Form");
			OTInitialAssessmentFormActivity form = ResidentScreens.started(hub, OTInitialAssessmentFormActivity.class);
			// The add button is used only after the progress bar is gone, so the initial load has
			// finished.
			AppSession.idleUntil(() -> form.findViewById(R.id.progressBar).getVisibility() == View.GONE, 30000);

			form.findViewById(R.id.btn_add).performClick();
			AppSession.idle(300);
			((EditText) form.findViewById(R.id.et_date_of_assessment)).setText(
					CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat()));
			((EditText) form.findViewById(R.id.et_diagnosis)).setText("Right shoulder capsulitis");
			form.findViewById(R.id.btn_save).performClick();

			// The history RecyclerView is looked up again on each poll and may be null, so the
			// wait ends only once it exists and has a row laid out.
			AppSession.idleUntil(() -> {
				RecyclerView history = form.findViewById(R.id.rv_initial_assessment_history);
				return history != null && history.getChildCount() > 0;
			}, 30000);
			RecyclerView history = form.findViewById(R.id.rv_initial_assessment_history);
			// Each test starts its own server, so the one saved assessment is the only item
			// expected.
			assertEquals(1, history.getAdapter().getItemCount());
			// Tapping the first history row loads that record back into the form's fields.
			history.getChildAt(0).performClick();
			AppSession.idle(300);
			assertEquals("Right shoulder capsulitis", ((EditText) form.findViewById(R.id.et_diagnosis)).getText().toString());
		}
	}

	/** An option chosen for an ADL question is kept as that question's latest answer. */
	@Test
	public void aChosenAdlOptionIsKeptForItsQuestion() {
		OTInitialAssessmentFormEntryFragment fragment = new OTInitialAssessmentFormEntryFragment();
		// An empty history is set first, so the listener has a history object in which to record
		// the chosen option.
		fragment.setHistory(new ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory());
		ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormADLList dressing =
				new ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormADLList();
		dressing.questionId = "7";
		dressing.questionName = "Dressing";
		RadioGroup grades = new RadioGroup(RuntimeEnvironment.getApplication());
		for (int option = 1; option <= 5; option++) {
			RadioButton grade = new RadioButton(RuntimeEnvironment.getApplication());
			// The view id and the tag both carry the option number, so grades.check(4) selects the
			// button whose tag is "4".
			grade.setId(option);
			grade.setText("Grade " + option);
			grade.setTag(R.string.tag_id, String.valueOf(option));
			grades.addView(grade);
		}
		grades.setOnCheckedChangeListener(new ADLQuestionNewCheckedListener(dressing, grades, fragment));

		// Two checks in a row raise two change events, first 2 and then 4. The answer kept must be
		// the later one, not the first or both.
		grades.check(2);
		grades.check(4);

		ResponseGetOTInitialAssessmentFormHistoryList.ADLOptions answer = OTInitialAssessmentFormHelper.INSTANCE
				.getLatestADLAssessmentHistory("7", fragment.getHistory().selectedADLAssessment);
		// A missing answer compares as null and fails the assertion with a message, instead of
		// throwing a NullPointerException.
		assertEquals("4", answer == null ? null : answer.optionID);
	}
}
