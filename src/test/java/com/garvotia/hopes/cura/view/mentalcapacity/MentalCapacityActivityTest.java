/*
 * Exercises the mental capacity toolkit on a 1280 by 800 dp screen. A decision, additional
 * information, a Yes/No answer and a consultation text are typed and saved as a draft, and a
 * second activity built from the same intent must load them back. On that second instance the
 * Review section is signed through the confirm-by-user dialog, first by the carer, who is refused
 * with a toast, then by the manager, and saved. After the form clears, a second decision is signed
 * and saved. The History dialog must then list two saves and, once its second date spinner picks
 * the other save, show each changed row as new value over old.
 */
package com.garvotia.hopes.cura.view.mentalcapacity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.SimpleListViewData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The forms hub's "Mental Capacity" opens the mental capacity toolkit; a draft saved
 * there (its decision, its additional information and its answers) is what the toolkit shows when it is opened
 * again; its Review section, signed by the manager (the carer is refused), saves it; two signed saves are listed
 * in History and compared there, their typed checklist answers among the rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class MentalCapacityActivityTest {

	@Test
	public void aSavedDraftShowsWhenReopened() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			// FormsHub.start opens the forms hub for the resident and returns the toolkit activity
			// the Mental Capacity entry starts.
			MentalCapacityActivity toolkit = FormsHub.start(server, "Margaret Ellis", "Mental Capacity", MentalCapacityActivity.class);
			// A fixed two-second idle lets the toolkit's first loads finish before fields are
			// typed; no visible signal is waited on here.
			AppSession.idle(2000);
			((EditText) toolkit.findViewById(R.id.general_whatdecision_edit_text)).setText("Whether to have the flu vaccine");
			((EditText) toolkit.findViewById(R.id.riskassessment_additionalinfo_edit_text)).setText("Asked twice, same answer");
			((ViewGroup) firstRow(toolkit.findViewById(R.id.assessmentquestions_listview), 1)).getChildAt(0).performClick();
			((EditText) firstRow(toolkit.findViewById(R.id.consulation_listview), 1)).setText("Would rather wait until spring");
			// The draft save holds the two texts, the clicked answer and the consultation text
			// typed above.
			toolkit.findViewById(R.id.btnSavedraft).performClick();
			// A fixed three-second idle; nothing confirms the draft save before the toolkit is
			// reopened.
			AppSession.idle(3000);

			// A fresh activity built from the first one's intent and taken through setup has only
			// the saved draft to show what was typed.
			MentalCapacityActivity again = Robolectric.buildActivity(MentalCapacityActivity.class, toolkit.getIntent()).setup().get();
			// Polls up to 30 seconds, since the reopened toolkit loads its draft asynchronously.
			AppSession.idleUntil(() -> "Whether to have the flu vaccine".equals(
					((EditText) again.findViewById(R.id.general_whatdecision_edit_text)).getText().toString()), 30000);
			assertEquals("Asked twice, same answer", ((EditText) again.findViewById(R.id.riskassessment_additionalinfo_edit_text)).getText().toString());
			// The first child of the answer group was clicked before saving and must come back
			// checked.
			assertTrue(((CompoundButton) ((ViewGroup) firstRow(again.findViewById(R.id.assessmentquestions_listview), 1)).getChildAt(0)).isChecked());
			// Read through the same firstRow helper used to type it, so both go through the
			// adapter's first row.
			assertEquals("Would rather wait until spring", ((EditText) firstRow(again.findViewById(R.id.consulation_listview), 1)).getText().toString());

			// Review shows its own fields alone; the carer may not sign it, the manager signs and saves it
			again.findViewById(R.id.heading_Review_button).performClick();
			// Opening Review hides the general section's fields, so Review's fields are the only
			// ones shown.
			assertFalse(again.findViewById(R.id.general_whatdecision_edit_text).isShown());
			// The dialog is opened from the reviewer image and reused for both logins below.
			Dialog confirm = AppSession.openConfirmByUser(again, again.findViewById(R.id.review_reviewer_imageview));
			AppSession.confirmAs(confirm, AppSession.CARER, AppSession.CARER_PASSWORD);
			// The carer's login is refused with this exact toast, and the dialog stays open for
			// another try.
			AppSession.idleUntil(() -> "This user does not have permission to review.".equals(ShadowToast.getTextOfLatestToast()), 20000);
			// The manager logs in through the same dialog the carer was refused in.
			AppSession.confirmAs(confirm, AppSession.MANAGER, AppSession.MANAGER_PASSWORD);
			// Kept as a field to poll, since its text is filled and later cleared by the screen.
			EditText reviewer = again.findViewById(R.id.review_reviewername_edit_text);
			// The reviewer name must be both shown and filled with the manager's name before the
			// checklist is typed and saved.
			AppSession.idleUntil(() -> reviewer.isShown() && "Alex Morgan".equals(reviewer.getText().toString()), 20000);
			((EditText) again.findViewById(R.id.checklist_decisionconsultedupon_edit_text)).setText("The flu vaccine");
			((EditText) again.findViewById(R.id.checklist_inrelationto_edit_text)).setText("Her health");
			// Save is pressed after the checklist's two fields are filled with the first
			// decision's answers.
			again.findViewById(R.id.btnSave).performClick();
			// A 30-second limit covers the signed save's round trip.
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 30000);

			// a second signed save with another decision: History lists both saves and compares them
			AppSession.idleUntil(() -> reviewer.length() == 0 && AppSession.findFragment(again, ConfirmByUserDialog.class) == null, 30000);
			((EditText) again.findViewById(R.id.general_whatdecision_edit_text)).setText("Whether to move rooms");
			((EditText) again.findViewById(R.id.checklist_decisionconsultedupon_edit_text)).setText("A room move");
			((EditText) again.findViewById(R.id.checklist_inrelationto_edit_text)).setText("Her comfort");
			// The second save is signed by the manager alone, after the form was cleared by the
			// first.
			Dialog confirm2 = AppSession.openConfirmByUser(again, again.findViewById(R.id.review_reviewer_imageview));
			AppSession.confirmAs(confirm2, AppSession.MANAGER, AppSession.MANAGER_PASSWORD);
			// Waits for the reviewer name to come back before pressing Save.
			AppSession.idleUntil(() -> "Alex Morgan".equals(reviewer.getText().toString()), 20000);
			// Clears the first save's toast so the next wait cannot pass on the old "Saved
			// Successfully.".
			ShadowToast.reset();
			again.findViewById(R.id.btnSave).performClick();
			// The cleared reviewer field marks that this second save finished too.
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()) && reviewer.length() == 0, 30000);
			// History opens a dialog fragment, polled for before its views are read.
			again.findViewById(R.id.btnHistory).performClick();
			AppSession.idleUntil(() -> AppSession.findFragment(again, DialogMentalCapacityHistory.class) != null, 10000);
			Dialog history = AppSession.findFragment(again, DialogMentalCapacityHistory.class).getDialog();
			CSpinner date2 = history.findViewById(R.id.spinAssessmentDate2);
			// Two entries in the first date spinner show that both signed saves are listed.
			assertEquals(2, ((CSpinner) history.findViewById(R.id.spinAssessmentDate1)).getCount());
			// The spinner's activated field and listener are set by hand, as a first touch would,
			// before an index is chosen.
			date2.isActivated = true;
			date2.listener.onCSpinnerActivated(date2);
			// Index 1 picks the other save, so the rows compare the second decision (first column)
			// with the first (second column).
			date2.setSelection(1);
			// A short idle lets the comparison rows rebuild after the selection.
			AppSession.idle(500);
			ExpandableListView rows = history.findViewById(R.id.lvData1);
			// Child 1 of group 0 is the decision row; ValueText holds the second save's value and
			// Value2Text the first's.
			SimpleListViewData decision = (SimpleListViewData) rows.getExpandableListAdapter().getChild(0, 1);
			assertEquals("Whether to move rooms / Whether to have the flu vaccine", decision.ValueText + " / " + decision.Value2Text);
			// Group 3 holds the checklist rows: child 0 is what was consulted upon, child 1 what
			// it was in relation to.
			SimpleListViewData consulted = (SimpleListViewData) rows.getExpandableListAdapter().getChild(3, 0);
			SimpleListViewData inRelationTo = (SimpleListViewData) rows.getExpandableListAdapter().getChild(3, 1);
			assertEquals("A room move / The flu vaccine", consulted.ValueText + " / " + consulted.Value2Text);
			assertEquals("Her comfort / Her health", inRelationTo.ValueText + " / " + inRelationTo.Value2Text);
		}
	}

	/** A part of a question list's first row: 1 is its answer (the Yes/No group or the text). */
	private static View firstRow(ListView list, int part) {
		// Builds a fresh first-row view from the adapter, passing no recycled view, instead of
		// taking an on-screen child, so it works whether or not the list has been laid out.
		return ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(part);
	}
}
