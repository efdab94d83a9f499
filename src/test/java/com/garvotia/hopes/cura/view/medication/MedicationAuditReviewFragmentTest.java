package com.garvotia.hopes.cura.view.medication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.garvotia.cura.common.AuditReviewHistoryDialog;
import com.garvotia.cura.common.Dialog_AuditReview;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMMedicationReceiveBalance;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * In drawer "Medication Audit" a stock take of the resident's medication that matches the
 * book quantity is saved, and the review comes back in the audit history as succeeded; a short
 * count's review with its remedial action comes back with the action's assignee and remedial action;
 * a batch received for a medicine is offered for counting with the quantity received, beside the first batch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class MedicationAuditReviewFragmentTest {

	@Test
	public void aStockTakeIsInTheAuditHistory() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			// Each test logs in and opens the audit screen afresh, so the stock list is loaded
			// from the server for that test.
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			MedicationAuditActivity screen = ResidentScreens.openCommon(home, "Medication Audit", MedicationAuditActivity.class);
			View view = AppSession.findFragment(screen, MedicationAuditReviewFragment.class).getView();
			ExpandableListView stock = loadedStock(view);
			assertTrue(Screen.texts(view).toString(), Screen.texts(view).toString().contains("Margaret Ellis"));

			// Paracetamol's batch row, laid out below its medicine as the screen opens, with the quantity counted
			View batch = stock.getChildAt(stock.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group(stock, "Paracetamol 500mg"), 0)) - stock.getFirstVisiblePosition());
			// The batch view comes from the packed group and child position, turned into a flat
			// list position less the first visible one, which is its index among laid-out
			// children; a row off screen gives null.
			EditText counted = batch == null ? null : batch.findViewById(R.id.stockqty_edit_text);
			// A height above zero proves the row is laid out on screen before a count is typed
			// into it.
			assertTrue("the batch row is not laid out", counted != null && counted.getHeight() > 0);
			// 28 equals the book quantity, so Continue saves the review without asking for
			// remedial action.
			counted.setText("28");
			((EditText) view.findViewById(R.id.remarks_edit_text)).setText("Count matches the book");
			view.findViewById(R.id.btnContinue).performClick();
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 20000);

			// History opens asynchronously, so the wait polls until its dialog exists and shows
			// this review's remarks.
			view.findViewById(R.id.btnHistory).performClick();
			AppSession.idleUntil(() -> {
				AuditReviewHistoryDialog history = AppSession.findFragment(screen, AuditReviewHistoryDialog.class);
				return history != null && history.getDialog() != null
						&& Screen.texts(history.getDialog().getWindow().getDecorView()).toString().contains("Count matches the book");
			}, 20000);
			String shown = Screen.texts(AppSession.findFragment(screen, AuditReviewHistoryDialog.class).getDialog().getWindow().getDecorView()).toString();
			// The succeeded label is read from resources, so the check follows the app's own
			// wording.
			assertTrue(shown, shown.contains(screen.getString(R.string.label_succeeded)));
		}
	}

	@Test
	public void aFailedReviewShowsItsRemedialActionInTheHistory() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			MedicationAuditActivity screen = ResidentScreens.openCommon(home, "Medication Audit", MedicationAuditActivity.class);
			View view = AppSession.findFragment(screen, MedicationAuditReviewFragment.class).getView();
			// In this test the batch view is asked straight from the adapter with no convert view,
			// rather than found on screen.
			ExpandableListView stock = loadedStock(view);

			// three short of the book's 28: the review fails and its remedial action is asked for
			View batch = stock.getExpandableListAdapter().getChildView(group(stock, "Paracetamol 500mg"), 0, true, null, stock);
			((EditText) batch.findViewById(R.id.stockqty_edit_text)).setText("25");
			((EditText) view.findViewById(R.id.remarks_edit_text)).setText("Three tablets short");
			// 25 against the book's 28 makes the review fail, so Continue opens the remedial
			// action dialog instead of saving.
			view.findViewById(R.id.btnContinue).performClick();
			AppSession.idleUntil(() -> AppSession.findFragment(screen, Dialog_AuditReview.class) != null
					&& AppSession.findFragment(screen, Dialog_AuditReview.class).getDialog() != null, 20000);
			Dialog action = AppSession.findFragment(screen, Dialog_AuditReview.class).getDialog();
			((EditText) action.findViewById(R.id.remarks_edit_text)).setText("Pharmacy informed");
			((EditText) action.findViewById(R.id.remedialaction_edit_text)).setText("Recount with the pharmacist");
			CSpinner assignTo = action.findViewById(R.id.assignto_spinner);
			// The assignee list loads asynchronously, so the test waits for entries before
			// choosing one.
			AppSession.idleUntil(() -> assignTo.getCount() > 0, 20000);
			AppSession.choose(assignTo, "Sam Patel");
			AppSession.choose(action.findViewById(R.id.priority_spinner), "High");
			action.findViewById(R.id.btnPositive).performClick();
			// History is opened only after the action dialog's fragment is gone.
			AppSession.idleUntil(() -> AppSession.findFragment(screen, Dialog_AuditReview.class) == null, 20000);

			view.findViewById(R.id.btnHistory).performClick();
			AppSession.idleUntil(() -> {
				AuditReviewHistoryDialog history = AppSession.findFragment(screen, AuditReviewHistoryDialog.class);
				return history != null && history.getDialog() != null
						&& Screen.texts(history.getDialog().getWindow().getDecorView()).toString().contains("Three tablets short");
			}, 20000);
			String shown = Screen.texts(AppSession.findFragment(screen, AuditReviewHistoryDialog.class).getDialog().getWindow().getDecorView()).toString();
			// The failed review's history must show the chosen assignee and the remedial action
			// typed above.
			assertTrue(shown, shown.contains("Sam Patel") && shown.contains("Recount with the pharmacist"));
		}
	}

	@Test
	public void aReceivedBatchIsOfferedBesideTheFirst() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			// the receipt that RECEIVE BALANCE saves: 15 Paracetamol as batch PX-5150
			SDMMedicationReceiveBalance.SDMReceiveBalanceSave receipt = new SDMMedicationReceiveBalance.SDMReceiveBalanceSave(home);
			// The receipt names the resident by reference number and the medicine by id, with its
			// own batch number and a quantity of 15.
			receipt.PatientReferenceNo = "R0001";
			receipt.MedicationID = 501;
			receipt.BatchNo = "PX-5150";
			receipt.ReceivedQty = 15;
			AtomicBoolean saved = new AtomicBoolean();
			// Only the success callback sets the flag, so an error reply leaves the wait to run
			// out after 20000 ms.
			JSONWebService.doSaveReceiveBalance(625, new JSONWebServiceInterface() {
				public void onJSONResponse(ResponseStatus status, String response, int requestCode) { saved.set(true); }
				public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) { }
			}, receipt);
			AppSession.idleUntil(saved::get, 20000);

			MedicationAuditActivity screen = ResidentScreens.openCommon(home, "Medication Audit", MedicationAuditActivity.class);
			ExpandableListView stock = loadedStock(AppSession.findFragment(screen, MedicationAuditReviewFragment.class).getView());
			int paracetamol = group(stock, "Paracetamol 500mg");
			List<List<String>> batches = new ArrayList<>();
			// Each batch row is built from the adapter with no convert view and reduced to its
			// texts, whether or not it is on screen.
			for (int i = 0; i < stock.getExpandableListAdapter().getChildrenCount(paracetamol); i++) {
				batches.add(Screen.texts(stock.getExpandableListAdapter().getChildView(paracetamol, i, false, null, stock)));
			}
			// the medicine once (Lactulose and Paracetamol), its two batches side by side
			int groups = stock.getExpandableListAdapter().getGroupCount();
			// Two groups means the received batch joined the existing medicine rather than adding
			// a group; quantities read 28.0 and 15.0, and the new batch comes after the first.
			assertTrue(groups + " groups, " + batches, groups == 2 && batches.size() == 2
					&& batches.get(0).containsAll(List.of("B-1001", "28.0")) && batches.get(1).containsAll(List.of("PX-5150", "15.0")));
		}
	}

	/** A batch counted and then unticked is left out of the review. */
	@Test
	public void anUntickedBatchIsNotReviewed() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			MedicationAuditActivity screen = ResidentScreens.openCommon(home, "Medication Audit", MedicationAuditActivity.class);
			View view = AppSession.findFragment(screen, MedicationAuditReviewFragment.class).getView();
			ExpandableListView stock = loadedStock(view);

			View batch = stock.getExpandableListAdapter().getChildView(group(stock, "Paracetamol 500mg"), 0, true, null, stock);
			View tick = batch.findViewById(R.id.select_checkbox);
			// Ticking, typing 25 and unticking leaves a count in the field but no selected batch,
			// so Continue must show the select-some toast and open no review dialog.
			tick.performClick();
			((EditText) batch.findViewById(R.id.stockqty_edit_text)).setText("25");
			tick.performClick();
			view.findViewById(R.id.btnContinue).performClick();
			// A fixed 1000 ms idle is used, since the expected outcome is an absent dialog and
			// there is nothing to wait for.
			AppSession.idle(1000);
			assertEquals(screen.getString(R.string.message_selectsomemedicationforauditreview), ShadowToast.getTextOfLatestToast());
			assertNull(AppSession.findFragment(screen, Dialog_AuditReview.class));
		}
	}

	/** The review fragment's stock list, once it lists at least one medicine. */
	private static ExpandableListView loadedStock(View view) {
		ExpandableListView stock = view.findViewById(R.id.data_expand_listview);
		// Waits up to 20000 ms for an adapter with at least one group, as the list fills only
		// after the fragment has loaded its data.
		AppSession.idleUntil(() -> stock.getExpandableListAdapter() != null && stock.getExpandableListAdapter().getGroupCount() > 0, 20000);
		return stock;
	}

	/** The position of this medicine's group in the stock list. */
	private static int group(ExpandableListView stock, String medicine) {
		for (int i = 0; i < stock.getExpandableListAdapter().getGroupCount(); i++) {
			// Groups are matched on exact MedicationName, and the cast expects each group to be a
			// MedicationAuditReviewEntryMaster.
			if (medicine.equals(((DataHolderMedication.MedicationAuditReviewEntryMaster) stock.getExpandableListAdapter().getGroup(i)).MedicationName)) {
				return i;
			}
		}
		// -1 when no group has that name.
		return -1;
	}
}
