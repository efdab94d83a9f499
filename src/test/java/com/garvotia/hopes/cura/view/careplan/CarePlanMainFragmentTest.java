package com.garvotia.hopes.cura.view.careplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * As far as the stand-in allows, the resident's "Care Plan" menu opens the general and
 * night care plans, and Add opens the new care plan form with the care plan categories to pick; a
 * care plan saved there is listed under its category's name and opens again with its category's
 * review, whose evaluation comes back on the plan; for a resident whose
 * authority consents, an authority's consent with its method of discussion is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class CarePlanMainFragmentTest {

	@Test
	public void addOpensTheCarePlanFormWithItsCategories() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			CarePlanActivity plan = ResidentScreens.open(home, "Care Plan",
					ResidentScreens.resident(home, "Margaret Ellis"), CarePlanActivity.class);
			AppSession.idle(2000);
			String screen = Screen.parts(plan).toString();
			assertTrue(screen, screen.contains("GENERAL CARE PLANS") && screen.contains("NIGHT CARE PLANS"));

			plan.findViewById(R.id.btnAdd).performClick();
			AppSession.idle(1000);
			View detail = AppSession.findFragment(plan, CarePlanDetailFragment.class).getView();
			Spinner category = detail.findViewById(R.id.spinCategoryEdit);
			assertTrue("categories: " + category.getCount(), category.getCount() > 1);
			for (int i = 0; i < category.getCount(); i++) {
				if ("Daily Living Assessment".equals(((SpinnerTextValueData) category.getItemAtPosition(i)).text)) category.setSelection(i);
			}
			((EditText) detail.findViewById(R.id.edtAssessmentDetail)).setText("Needs help to dress");
			detail.findViewById(R.id.imgAssessmentDate).performClick(); // recalculates the next review from the review type
			AppSession.confirmDateTimePicker(plan);
			AppSession.pickFirstReviewerAndSave(plan); // the manager, Alex Morgan
			AppSession.idle(500);

			detail.findViewById(R.id.btnClear).performClick();
			AppSession.idleUntil(() -> Screen.parts(plan).get("screen").contains("Daily Living Assessment"), 30000);
			ListView rows = AppSession.findFragment(plan, CarePlanFragment.class).getView().findViewById(R.id.lvData);
			rows.performItemClick(null, 0, 0);
			AppSession.idle(1000);
			View opened = AppSession.findFragment(plan, CarePlanDetailFragment.class).getView();
			assertEquals("Needs help to dress", ((EditText) opened.findViewById(R.id.edtAssessmentDetail)).getText().toString());

			// the category's review setting offers the review, with its evaluation; only the user the plan names reviews it
			assertEquals(View.VISIBLE, opened.findViewById(R.id.review_button).getVisibility());
			opened.findViewById(R.id.review_button).performClick();
			((EditText) opened.findViewById(R.id.edtEvaluation)).setText("Dresses with prompting");
			Dialog confirm = AppSession.openConfirmByUser(plan, opened.findViewById(R.id.review_reviewer_imageview));
			AppSession.confirmAs(confirm, AppSession.CARER, AppSession.CARER_PASSWORD);
			AppSession.idleUntil(() -> "This user does not have permission to review.".equals(ShadowToast.getTextOfLatestToast()), 20000);
			AppSession.confirmAs(confirm, AppSession.MANAGER, AppSession.MANAGER_PASSWORD);
			EditText reviewer = opened.findViewById(R.id.review_reviewername_edit_text);
			AppSession.idleUntil(() -> "Alex Morgan".equals(reviewer.getText().toString()), 20000);
			ShadowToast.reset();
			opened.findViewById(R.id.btnSaveReview).performClick();
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 30000);
			ShadowToast.reset();

			// back on the list, read again: the review comes back on the plan
			AppSession.idle(2000);
			((ListView) AppSession.findFragment(plan, CarePlanFragment.class).getView().findViewById(R.id.lvData)).performItemClick(null, 0, 0);
			AppSession.idle(1000);
			View reopened = AppSession.findFragment(plan, CarePlanDetailFragment.class).getView();
			assertEquals("Dresses with prompting", ((EditText) reopened.findViewById(R.id.edtEvaluation)).getText().toString());
		}
	}

	@Test
	public void authorityConsentIsSaved() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			CarePlanActivity plan = ResidentScreens.open(home, "Care Plan",
					ResidentScreens.resident(home, "Edith Clarke"), CarePlanActivity.class);
			AppSession.idle(2000);
			View detail = addPlan(plan, "Needs help to dress");

			detail.findViewById(R.id.consent_button).performClick();
			AppSession.idle(500);
			assertEquals(View.VISIBLE, detail.findViewById(R.id.relativeconsent_viewgroup).getVisibility());
			ViewGroup row = (ViewGroup) ((ListView) detail.findViewById(R.id.relativeconsent_listview)).getChildAt(0);
			row.getChildAt(0).performClick();
			((Spinner) row.getChildAt(1)).setSelection(1);
			row.getChildAt(2).performClick();
			AppSession.confirmDateTimePicker(plan);
			detail.findViewById(R.id.btnSaveConsent).performClick();
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 30000);
			ShadowToast.reset();

			// a second plan, never consented, reopens listing the authority; its consent is recorded,
			// and each plan reopens with its own consents
			detail.findViewById(R.id.btnClear).performClick();
			AppSession.idle(2000);
			addPlan(plan, "Needs help to wash");
			ViewGroup unconsented = (ViewGroup) authorities(plan, 1).getChildAt(0);
			assertEquals("Joan Clarke", ((CheckBox) unconsented.getChildAt(0)).getText().toString());
			((Spinner) unconsented.getChildAt(1)).setSelection(2);
			unconsented.getChildAt(2).performClick();
			AppSession.confirmDateTimePicker(plan);
			AppSession.findFragment(plan, CarePlanDetailFragment.class).getView().findViewById(R.id.btnSaveConsent).performClick();
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 30000);
			ViewGroup second = (ViewGroup) authorities(plan, 1).getChildAt(0);
			assertTrue(((CheckBox) second.getChildAt(0)).isChecked());
			assertEquals(2, ((Spinner) second.getChildAt(1)).getSelectedItemPosition());
			ViewGroup consented = (ViewGroup) authorities(plan, 0).getChildAt(0);
			assertTrue(((CheckBox) consented.getChildAt(0)).isChecked());
			assertEquals(1, ((Spinner) consented.getChildAt(1)).getSelectedItemPosition());
		}
	}

	/** Adds a plan of the second category with this detail, saves it and returns its form. */
	static View addPlan(CarePlanActivity plan, String assessmentDetail) {
		plan.findViewById(R.id.btnAdd).performClick();
		AppSession.idle(1000);
		View detail = AppSession.findFragment(plan, CarePlanDetailFragment.class).getView();
		((Spinner) detail.findViewById(R.id.spinCategoryEdit)).setSelection(1);
		((EditText) detail.findViewById(R.id.edtAssessmentDetail)).setText(assessmentDetail);
		detail.findViewById(R.id.btnSave).performClick();
		AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 30000);
		ShadowToast.reset();
		return detail;
	}

	/** Back to the list, opens its plan at this row and shows the plan's authority consents. */
	static ListView authorities(CarePlanActivity plan, int row) {
		AppSession.findFragment(plan, CarePlanDetailFragment.class).getView().findViewById(R.id.btnClear).performClick();
		AppSession.idleUntil(() -> {
			CarePlanFragment list = AppSession.findFragment(plan, CarePlanFragment.class);
			return list != null && list.data != null && list.data.GeneralCarePlanList.size() == 2;
		}, 30000);
		ListView rows = AppSession.findFragment(plan, CarePlanFragment.class).getView().findViewById(R.id.lvData);
		rows.performItemClick(null, row, 0);
		AppSession.idle(1000);
		View opened = AppSession.findFragment(plan, CarePlanDetailFragment.class).getView();
		opened.findViewById(R.id.consent_button).performClick();
		AppSession.idle(500);
		return opened.findViewById(R.id.relativeconsent_listview);
	}
}
