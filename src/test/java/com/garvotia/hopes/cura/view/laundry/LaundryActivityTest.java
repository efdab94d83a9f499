package com.garvotia.hopes.cura.view.laundry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The resident's "Laundry"; an item of the provider's list put in the cart and saved on a
 * laundry slip, with a Collected date picked through its icon, is in the laundry summary with that
 * date when the laundry is opened again, and opening it there
 * lists the item on the slip; the slip marked Received keeps its number in the summary; a slip
 * is saved, with its picked date, after the tablet has turned.
 * The app runs on tablets: the slip's item list needs a tablet's screen to show its rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class LaundryActivityTest {

	@Test
	public void aSavedSlipIsInTheSummary() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			PatientProfile resident = ResidentScreens.resident(home, "Margaret Ellis");
			LaundryActivity laundry = ResidentScreens.open(home, "Laundry", resident, LaundryActivity.class);
			LaundryMainFragment main = AppSession.findFragment(laundry, LaundryMainFragment.class);
			AppSession.idleUntil(() -> main.lvLaundry != null && main.lvLaundry.getAdapter() != null
					&& main.lvLaundry.getAdapter().getCount() == 2 && main.lvLaundry.getChildCount() == 2, 30000);

			addToCart(main.lvLaundry.getChildAt(0), 2, 2);
			main.editVoucherNumber.setText("LV-2041");
			laundry.findViewById(R.id.imgCollectedDate).performClick();
			String collected = AppSession.pickDate(laundry);
			main.btnSave.performClick();
			AppSession.idleUntil(() -> AppSession.findFragment(laundry, InfoDialogFragment.class) != null, 30000);

			LaundryActivity again = ResidentScreens.open(home, "Laundry", resident, LaundryActivity.class);
			AppSession.idleUntil(() -> Screen.parts(again).get("screen").contains("LV-2041"), 30000);
			assertTrue(main.arlSelectedItem.size() == 1 && "Shirt".equals(main.arlSelectedItem.get(0).getItemName()));
			assertTrue(Screen.parts(again).get("screen").contains(collected)); // the Collected date picked, not today

			// opened from the summary, the slip lists the saved item by name
			AppSession.findFragment(again, LaundryMainFragment.LaundrySummaryFragment.class).lvLaundrySummary.performItemClick(null, 0, 0);
			LaundryMainFragment opened = AppSession.findFragment(again, LaundryMainFragment.class);
			AppSession.idleUntil(() -> opened.lvLaundry.getAdapter() instanceof LaundryItemSlipListAdapter, 30000);
			assertTrue(String.join(" ", Screen.texts(opened.lvLaundry)).contains("Shirt"));

			// received from there, the voucher keeps its number in the summary
			opened.btnReceived.performClick();
			AppSession.idleUntil(() -> AppSession.findFragment(again, InfoDialogFragment.class) != null, 30000);
			LaundryActivity received = ResidentScreens.open(home, "Laundry", resident, LaundryActivity.class);
			AppSession.idleUntil(() -> received.findViewById(R.id.txtVoucherNo) != null, 30000);
			assertTrue(Screen.parts(received).get("screen").contains("LV-2041"));
		}
	}

	/** A slip saved with no item in the cart opens from the summary with an empty item list. */
	@Test
	public void anEmptySlipOpensFromTheSummary() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			PatientProfile resident = ResidentScreens.resident(home, "Margaret Ellis");
			LaundryActivity laundry = ResidentScreens.open(home, "Laundry", resident, LaundryActivity.class);
			LaundryMainFragment main = AppSession.findFragment(laundry, LaundryMainFragment.class);
			AppSession.idleUntil(() -> main.lvLaundry != null && main.lvLaundry.getAdapter() != null
					&& main.lvLaundry.getAdapter().getCount() == 2, 30000);
			saveSlip(laundry, main, "LV-3001");

			LaundryActivity again = ResidentScreens.open(home, "Laundry", resident, LaundryActivity.class);
			AppSession.idleUntil(() -> Screen.parts(again).get("screen").contains("LV-3001"), 30000);
			AppSession.findFragment(again, LaundryMainFragment.LaundrySummaryFragment.class).lvLaundrySummary.performItemClick(null, 0, 0);
			LaundryMainFragment opened = AppSession.findFragment(again, LaundryMainFragment.class);
			AppSession.idleUntil(() -> opened.lvLaundry.getAdapter() instanceof LaundryItemSlipListAdapter, 30000);
			assertEquals(0, opened.lvLaundry.getAdapter().getCount());
		}
	}

	/** Received pressed twice keeps sent minus received, and an opened slip keeps the item's wash-only price. */
	@Test
	public void aSlipReceivedTwiceKeepsWhatIsStillOut() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			PatientProfile resident = ResidentScreens.resident(home, "Margaret Ellis");
			LaundryActivity laundry = ResidentScreens.open(home, "Laundry", resident, LaundryActivity.class);
			LaundryMainFragment main = AppSession.findFragment(laundry, LaundryMainFragment.class);
			AppSession.idleUntil(() -> main.lvLaundry != null && main.lvLaundry.getAdapter() != null
					&& main.lvLaundry.getAdapter().getCount() == 2 && main.lvLaundry.getChildCount() == 2, 30000);
			addToCart(main.lvLaundry.getChildAt(0), 2, 4);
			saveSlip(laundry, main, "LV-3002");

			LaundryMainFragment opened = openSlip(home, resident, "LV-3002");
			assertEquals("1.50", opened.arlSelectedItem.get(0).getWashOnly());
			((Spinner) opened.lvLaundry.getChildAt(0).findViewById(R.id.spinReceivedQty)).setSelection(1);
			AppSession.idle(300);
			opened.btnReceived.performClick();
			opened.btnReceived.performClick();
			AppSession.idleUntil(() -> AppSession.findFragment(opened.getLifecycleActivity(), InfoDialogFragment.class) != null, 30000);
			AppSession.idle(1000);

			assertEquals(1, openSlip(home, resident, "LV-3002").arlSelectedItem.get(0).getQty());
		}
	}

	/** A slip with more items than its list shows is received with each item's own quantity. */
	@Test
	public void aSlipLongerThanItsListIsReceived() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			PatientProfile resident = ResidentScreens.resident(home, "Margaret Ellis");
			LaundryActivity laundry = ResidentScreens.open(home, "Laundry", resident, LaundryActivity.class);
			LaundryMainFragment main = AppSession.findFragment(laundry, LaundryMainFragment.class);
			AppSession.idleUntil(() -> main.lvLaundry != null && main.lvLaundry.getAdapter() != null
					&& main.lvLaundry.getAdapter().getCount() == 2 && main.lvLaundry.getChildCount() == 2, 30000);
			for (int row = 0; row < 2; row++) {
				addToCart(main.lvLaundry.getChildAt(row), 2, 1);
			}
			saveSlip(laundry, main, "LV-3003");

			LaundryMainFragment opened = openSlip(home, resident, "LV-3003");
			((Spinner) opened.lvLaundry.getChildAt(0).findViewById(R.id.spinReceivedQty)).setSelection(1);
			AppSession.idle(300);
			// the list is made one row high, so the second item is off screen
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) opened.lvLaundry.getLayoutParams();
			params.weight = 0;
			params.height = opened.lvLaundry.getChildAt(0).getHeight();
			opened.lvLaundry.setLayoutParams(params);
			AppSession.idleUntil(() -> opened.lvLaundry.getChildCount() == 1, 30000);
			opened.btnReceived.performClick();
			AppSession.idleUntil(() -> AppSession.findFragment(opened.getLifecycleActivity(), InfoDialogFragment.class) != null, 30000);
			AppSession.idle(1000);

			LaundryMainFragment again = openSlip(home, resident, "LV-3003");
			assertEquals("Shirt", again.arlSelectedItem.get(0).getItemName());
			assertEquals(1, again.arlSelectedItem.get(0).getQty());
			assertEquals(2, again.arlSelectedItem.get(1).getQty());
		}
	}

	@Test
	public void aSlipIsSavedAfterTheTabletTurns() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			PatientProfile resident = ResidentScreens.resident(home, "Margaret Ellis");
			home.onMenuSelected("Laundry", resident);
			ActivityController<LaundryActivity> controller = ResidentScreens.startedController(home, LaundryActivity.class);
			AppSession.idle(500);

			// the system rebuilds the laundry and its pages; the resident's slip is then saved as before
			LaundryActivity turned = controller.recreate().get();
			LaundryMainFragment main = AppSession.findFragment(turned, LaundryMainFragment.class);
			AppSession.idleUntil(() -> main.lvLaundry != null && main.lvLaundry.getAdapter() != null
					&& main.lvLaundry.getAdapter().getCount() == 2 && main.lvLaundry.getChildCount() == 2, 30000);
			addToCart(main.lvLaundry.getChildAt(0), 2, 2);
			turned.findViewById(R.id.imgCollectedDate).performClick();
			String collected = AppSession.pickDate(turned);
			saveSlip(turned, main, "LV-3004");

			LaundryActivity again = ResidentScreens.open(home, "Laundry", resident, LaundryActivity.class);
			AppSession.idleUntil(() -> Screen.parts(again).get("screen").contains("LV-3004"), 30000);
			assertTrue(Screen.parts(again).get("screen").contains(collected));
		}
	}

	/** Picks this quantity and cleaning choice on the provider's item row and adds the item to the cart. */
	private static void addToCart(View row, int qtyChoice, int cleaningChoice) {
		((Spinner) row.findViewById(R.id.spinQty)).setSelection(qtyChoice);
		((Spinner) row.findViewById(R.id.spinCleaning)).setSelection(cleaningChoice);
		AppSession.idle(300);
		row.findViewById(R.id.btnAddtoCart).performClick();
	}

	/** Enters this voucher number, saves the slip and waits for the info dialog the save shows. */
	private static void saveSlip(LaundryActivity laundry, LaundryMainFragment main, String voucherNo) {
		main.editVoucherNumber.setText(voucherNo);
		main.btnSave.performClick();
		AppSession.idleUntil(() -> AppSession.findFragment(laundry, InfoDialogFragment.class) != null, 30000);
	}

	private static LaundryMainFragment openSlip(HomeActivity home, PatientProfile resident, String voucherNo) {
		LaundryActivity again = ResidentScreens.open(home, "Laundry", resident, LaundryActivity.class);
		AppSession.idleUntil(() -> Screen.parts(again).get("screen").contains(voucherNo), 30000);
		AppSession.findFragment(again, LaundryMainFragment.LaundrySummaryFragment.class).lvLaundrySummary.performItemClick(null, 0, 0);
		LaundryMainFragment opened = AppSession.findFragment(again, LaundryMainFragment.class);
		AppSession.idleUntil(() -> opened.lvLaundry.getAdapter() instanceof LaundryItemSlipListAdapter && opened.lvLaundry.getChildCount() > 0, 30000);
		return opened;
	}
}
