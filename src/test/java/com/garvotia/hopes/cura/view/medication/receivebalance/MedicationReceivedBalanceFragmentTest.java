/*
 * Checks the receive-balance tab: a quantity entered in a medicine's entry dialog is saved, the
 * tab shows a raised balance after a refresh, and the reopened dialog shows less left to receive
 * and the saved batch in its history. The numbers tie together: the first medicine starts with a
 * balance of 28 and 56 to receive; receiving 14 lifts the balance to 28 + 14 = 42 and cuts what is
 * left to 56 - 14 = 42. Two helpers keep the steps short: openEntry taps the tab list's first row
 * and waits for the dialog's view, and pickToday accepts a date picker's offered date.
 */
package com.garvotia.hopes.cura.view.medication.receivebalance;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.medication.MedicationActivity;
import com.garvotia.hopes.cura.view.medication.receivebalance.dialog.EntryHistoryDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * On the resident's medication tab "Receive Balance", a quantity received for a medicine
 * is saved and comes back in that medicine's receipt history, with the balance to receive reduced
 * and the medicine's balance raised.
 */
@RunWith(RobolectricTestRunner.class)
public class MedicationReceivedBalanceFragmentTest {

	@Test
	public void aReceiptIsInTheMedicinesHistory() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			// homeWithResidents gives a logged-in home screen whose resident grid is filled, so
			// the resident can be picked by name.
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			MedicationActivity screen = ResidentScreens.open(home, "Medication",
					ResidentScreens.resident(home, "Margaret Ellis"), MedicationActivity.class);
			ResidentScreens.clickText(screen.getWindow().getDecorView(), "RECEIVE BALANCE");
			// Waits for the first medicine with its starting balance of 28, since the tab loads
			// its list asynchronously.
			AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Paracetamol 500mg Balance: 28"), 20000);

			EntryHistoryDialog entry = openEntry(screen);
			// Text index 1 of the dialog is read as the quantity still to receive, 56 before any
			// receipt.
			AppSession.idleUntil(() -> "56".contentEquals(Screen.texts(entry.requireView()).get(1)), 10000);
			View form = entry.requireView();
			// Both dates go through their pickers, one after the other, since each picker becomes
			// the latest dialog in turn.
			pickToday(form.findViewById(R.id.receivedDate));
			pickToday(form.findViewById(R.id.startDate));
			((EditText) form.findViewById(R.id.batchNo)).setText("B-2291");
			((EditText) form.findViewById(R.id.receivedQty)).setText("14");
			// Save is pressed only after the batch and quantity are set, so the saved receipt
			// carries 14 and its batch number.
			form.findViewById(R.id.save).performClick();
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 20000);
			// The dialog must leave the fragment manager first, or the next openEntry could find
			// this old dialog instead of a new one.
			AppSession.idleUntil(() -> !entry.isAdded(), 10000);
			shadowOf(screen).clickMenuItem(R.id.menu_refresh);
			// 28 + 14 = 42 is the raised balance expected after the refresh.
			AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Paracetamol 500mg Balance: 42"), 20000);

			EntryHistoryDialog again = openEntry(screen);
			// 56 - 14 = 42 is what the reopened dialog must show as still to receive.
			AppSession.idleUntil(() -> "42".contentEquals(Screen.texts(again.requireView()).get(1)), 10000);
			again.requireView().findViewById(R.id.history).performClick();
			// Texts are joined with " | " so one string can be searched for the batch number and
			// read in a failure message.
			AppSession.idleUntil(() -> String.join(" | ", Screen.texts(again.requireView())).contains("B-2291"), 10000);
			String shown = String.join(" | ", Screen.texts(again.requireView()));
			assertTrue(shown, shown.contains("14"));
		}
	}

	/** Taps the first medicine of the tab's list and returns the entry dialog it opens. */
	private static EntryHistoryDialog openEntry(MedicationActivity screen) {
		// The list sits inside the receive-balance fragment's view, so that fragment must already
		// be showing.
		ListView list = AppSession.findFragment(screen, MedicationReceivedBalanceFragment.class).getView().findViewById(R.id.lvList);
		// A null view with position 0 and id 0 fires the item listener as a tap on the first
		// medicine would.
		list.performItemClick(null, 0, 0);
		AppSession.idleUntil(() -> {
			EntryHistoryDialog d = AppSession.findFragment(screen, EntryHistoryDialog.class);
			// Both the dialog and its view must exist, since the caller's requireView() throws
			// while the view is null.
			return d != null && d.getView() != null;
		}, 10000);
		// The dialog is looked up again after the wait instead of reusing the one seen inside it.
		return AppSession.findFragment(screen, EntryHistoryDialog.class);
	}

	/** Opens the date button's picker and accepts the date it offers (today). */
	private static void pickToday(View dateButton) {
		// The click is expected to show a DatePickerDialog, which getLatestDialog then returns.
		dateButton.performClick();
		// A short idle lets the picker be shown before getLatestDialog reads it.
		AppSession.idle(200);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles again after accepting so the date listener can update the form before the next
		// field is touched.
		AppSession.idle(200);
	}
}
