package com.garvotia.hopes.cura.view.complaints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMComplaintContainer;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Drawer "Comment & Feedback" -> a new complaint saved on the entry tab is listed under its category; its investigation and review read back;
 * an open entry does not stop the screen from turning.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class GeneralComplaintActivityTest {

	@Test
	public void aSavedComplaintIsListed() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			GeneralComplaintActivity screen = ResidentScreens.openCommon(home, "Comment & Feedback", GeneralComplaintActivity.class);

			View entry = newEntry(screen);
			AppSession.idleUntil(() -> ((CSpinner) entry.findViewById(R.id.spinBranch)).getCount() > 0, 10000);
			assertTrue(entry.findViewById(R.id.spinType).getHeight() > 0); // the last of the four choices Save requires has room
			entry.findViewById(R.id.imgComplaintDateTime).performClick();
			assertTrue(AppSession.dateTimePickerDays(screen).getHeight() > 0); // the picker's days have room, not only its time
			AppSession.confirmDateTimePicker(screen);
			pick(entry.findViewById(R.id.spinBranch), 0);
			pick(entry.findViewById(R.id.spinCategory), 0);
			pick(entry.findViewById(R.id.spinType), 0);
			pick(entry.findViewById(R.id.spinPriority), 0);
			((EditText) entry.findViewById(R.id.edtDetail)).setText("Lounge too cold in the evening");
			entry.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 20000);

			entry.findViewById(R.id.btnCancel).performClick();
			AppSession.idle(300);
			ComplaintListFragment list = AppSession.findFragment(screen, ComplaintListFragment.class);
			pick(list.getView().findViewById(R.id.spinCategory), 0);
			ListView rows = list.getView().findViewById(R.id.lvData);
			AppSession.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1 && rows.getChildCount() == 1, 20000);
			String row = String.join(" ", Screen.texts(rows.getChildAt(0)));
			String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
			assertTrue(row, row.contains("Complaint") && row.contains(today) && row.contains("Care"));

			// the investigation saved on the opened complaint is read back on reopening, and updated
			for (String[] results : new String[][]{{"", "Heating fixed"}, {"Heating fixed", "Radiator replaced"}, {"Radiator replaced", ""}}) {
				rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
				AppSession.idleUntil(() -> investigation(screen, results[0]) != null, 20000);
				if (results[1].isEmpty()) break;
				View tab = investigation(screen, results[0]).getView();
				((EditText) tab.findViewById(R.id.edtResultOfInvestigation)).setText(results[1]);
				ShadowToast.reset();
				tab.findViewById(R.id.btnSaveInvestigator).performClick();
				// the save reloads the complaint, and the panel caches that reply only while open: reopening reads the cache
				AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast())
						&& results[1].equals(detail(screen).ComplaintInvestigator.ResultOfInvestigation), 20000);
				tab.findViewById(R.id.btnCancel).performClick();
				AppSession.idle(300);
			}

			// the review closes it and reopens it, each with a reason from the data file's lookups; both read back on reopening
			View review = reviewer(screen, "Radiator replaced");
			review.findViewById(R.id.chkClosure).performClick();
			pick(review.findViewById(R.id.spinClosure), 0);
			pick(review.findViewById(R.id.spinClosureReason), 1);
			review.findViewById(R.id.chkReopen).performClick();
			pick(review.findViewById(R.id.spinReopenReason), 1);
			assertTrue(review.findViewById(R.id.spinReopenReason).getHeight() > 0); // the reopen reason has room below the closure's fields
			ShadowToast.reset();
			review.findViewById(R.id.btnSaveReview).performClick();
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast())
					&& detail(screen).ComplaintReviewer.ComplaintReviewerID > 0, 20000);
			review.findViewById(R.id.btnCancel).performClick();
			AppSession.idle(300);
			rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
			View reopened = reviewer(screen, "Radiator replaced");
			assertEquals("2202 2212", SpinnerTextValueData.getSelectedValue(reopened.findViewById(R.id.spinClosureReason))
					+ " " + SpinnerTextValueData.getSelectedValue(reopened.findViewById(R.id.spinReopenReason)));
		}
	}

	@Test
	public void aNewComplaintStartsOnTheUsersBranch() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			// the signed-in user works at the data file's second branch
			ResponseLoginUser user = SharedPreferenceUtils.getUserDetails(home);
			user.setUserBranchID("2");
			SharedPreferenceUtils.setUserDetails(home, user);
			GeneralComplaintActivity screen = ResidentScreens.openCommon(home, "Comment & Feedback", GeneralComplaintActivity.class);

			View entry = newEntry(screen);
			AppSession.idleUntil(() -> ((CSpinner) entry.findViewById(R.id.spinBranch)).getCount() > 1, 10000);
			AppSession.idle(300);
			assertEquals("2", SpinnerTextValueData.getSelectedValue(entry.findViewById(R.id.spinBranch)));
		}
	}

	@Test
	public void anOpenEntryOutlivesATurnOfTheTablet() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			home.handleSelectedCommonAction("Comment & Feedback");
			ActivityController<GeneralComplaintActivity> controller = ResidentScreens.startedController(home, GeneralComplaintActivity.class);
			newEntry(controller.get());

			GeneralComplaintActivity turned = controller.recreate().get();
			AppSession.idle(500);
			assertTrue(AppSession.findFragment(turned, ComplaintListFragment.class) != null);
		}
	}

	/** Taps Add on the list and gives the view of the new complaint's entry tab once it has one. */
	private static View newEntry(GeneralComplaintActivity screen) {
		AppSession.idle(300);
		screen.findViewById(R.id.btnAdd).performClick();
		AppSession.idleUntil(() -> AppSession.findFragment(screen, ComplaintAndFeedbackEntryFragment.class) != null
				&& AppSession.findFragment(screen, ComplaintAndFeedbackEntryFragment.class).getView() != null, 10000);
		return AppSession.findFragment(screen, ComplaintAndFeedbackEntryFragment.class).getView();
	}

	/** The opened complaint as its panel last read it. */
	private static SDMComplaintContainer.DataContractComplaintDetailData detail(GeneralComplaintActivity screen) {
		return AppSession.findFragment(screen, ComplaintEntryFragmentPanel.class).dataComplaintFeedbackDetail;
	}

	/** Goes from the opened complaint's investigation tab to its reviewer tab, and gives the shown tab's view. */
	private static View reviewer(GeneralComplaintActivity screen, String result) {
		AppSession.idleUntil(() -> investigation(screen, result) != null, 20000);
		((ViewPager) investigation(screen, result).getView().getParent()).setCurrentItem(2);
		View[] shown = new View[1];
		AppSession.idleUntil(() -> {
			for (androidx.fragment.app.Fragment f : AppSession.allFragments(screen.getSupportFragmentManager())) {
				View v = f.getView();
				if (f instanceof ComplaintReviewerEntryFragment && v != null && v.isAttachedToWindow()
						&& v.findViewById(R.id.btnSaveReview).getVisibility() == View.VISIBLE) shown[0] = v;
			}
			return shown[0] != null;
		}, 20000);
		return shown[0];
	}

	/** The shown investigation tab whose result reads this text, with its Save button showing, or null. */
	private static ComplaintInvestigatorEntryFragment investigation(GeneralComplaintActivity screen, String result) {
		for (androidx.fragment.app.Fragment f : AppSession.allFragments(screen.getSupportFragmentManager())) {
			View v = f.getView();
			if (f instanceof ComplaintInvestigatorEntryFragment && v != null && v.isAttachedToWindow()
					&& result.equals(((EditText) v.findViewById(R.id.edtResultOfInvestigation)).getText().toString())
					&& v.findViewById(R.id.btnSaveInvestigator).getVisibility() == View.VISIBLE) {
				return (ComplaintInvestigatorEntryFragment) f;
			}
		}
		return null;
	}

	/** Activates the spinner as its first touch does (CSpinner's touch listener) and picks a row. */
	private static void pick(CSpinner spinner, int row) {
		spinner.isActivated = true;
		spinner.listener.onCSpinnerActivated(spinner);
		spinner.selectByIndex(row);
		AppSession.idle(200);
	}
}
