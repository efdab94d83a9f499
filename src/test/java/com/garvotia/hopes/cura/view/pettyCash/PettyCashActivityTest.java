/*
 * Checks the resident's money screen, opened for the first patient in the home grid. A top-up of
 * 50 from "Sister's visit" must appear in the history and set the balance text to "50.0". Then a
 * tall receipt image picked for an expense must still leave the expense dialog's Save button with
 * height. The rows helper binds every adapter item into its own holder, so the history's texts can
 * be read whether or not a row is laid out.
 */
package com.garvotia.hopes.cura.view.pettyCash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Money received for a resident, entered on the resident's money screen, lists and adds to the balance; an expense's receipt photo leaves Save in reach. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class PettyCashActivityTest {

	/** The texts of the list's rows, each bound as the list binds it. */
	static List<String> rows(RecyclerView list) {
		// A new holder is created and bound for each position, so items outside the visible area
		// are read too. Each row's texts are joined with spaces into one string.
		RecyclerView.Adapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
			adapter.bindViewHolder(holder, i);
			rows.add(String.join(" ", Screen.texts(holder.itemView)));
		}
		return rows;
	}

	@Test
	public void aTopUpIsListed() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			AppSession.idleUntil(() -> Screen.parts(home).toString().contains("Margaret Ellis"), 30000);
			GridView grid = home.findViewById(R.id.gvPatients);
			// The resident is taken from item 0 of the patient grid's adapter, not found by name.
			PatientProfile resident = (PatientProfile) grid.getAdapter().getItem(0);

			PettyCashActivity money = ResidentScreens.open(home, MenuResidentActivity.PETTY_CASH, resident, PettyCashActivity.class);
			AppSession.idle(500);
			assertTrue(money.findViewById(R.id.topUp).getHeight() > 0); // Top Up has room below the list's headings (it scrolls)

			money.findViewById(R.id.topUp).performClick();
			AppSession.idle(200);
			PettyCashTopUpDialog topUp = AppSession.findFragment(money, PettyCashTopUpDialog.class);
			((EditText) topUp.getView().findViewById(R.id.receivedAmount)).setText("50");
			((EditText) topUp.getView().findViewById(R.id.paymentFrom)).setText("Sister's visit");
			topUp.getView().findViewById(R.id.save).performClick();
			RecyclerView history = money.findViewById(R.id.recyclerView);
			// The wait polls until the adapter is attached and holds at least one item, because
			// the list is filled only after the save comes back.
			AppSession.idleUntil(() -> history.getAdapter() != null && history.getAdapter().getItemCount() > 0, 30000);
			assertTrue(rows(history).toString(), rows(history).toString().contains("Sister's visit"));
			assertEquals("50.0", ((TextView) money.findViewById(R.id.balance)).getText().toString());

			// An expense's receipt photo, picked from the gallery, leaves Save within the dialog.
			money.findViewById(R.id.addExpense).performClick();
			AppSession.idle(200);
			PettyCashAddExpenseDialog expense = AppSession.findFragment(money, PettyCashAddExpenseDialog.class);
			expense.getView().findViewById(R.id.selectPhoto).performClick();
			// A 1200 by 1600 image is taller than it is wide, so the dialog has to bound its
			// height for Save to stay visible.
			File receipt = File.createTempFile("receipt", ".png");
			try (FileOutputStream out = new FileOutputStream(receipt)) {
				Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			// The gallery intent that selectPhoto started is answered with RESULT_OK and the
			// temporary file's Uri, and the answer is delivered to the activity that hosts the
			// dialog.
			shadowOf(money).receiveResult(shadowOf(money).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(receipt)));
			AppSession.idle(200);
			assertTrue(expense.getView().findViewById(R.id.save).getHeight() > 0); // the picture is bounded and the column scrolls
		}
	}
}
