package com.garvotia.hopes.cura.view.consumables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Consumables issued to a resident (resident menu, Add, Save) come back in the resident's
 * list, and each reopens (tap, Edit) with its own fields; the form's date icons take a picked date
 * and the chosen service shows its unit cost and total.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class ConsumableActivityTest {

	@Test
	public void issuedConsumablesAreListedAndReopen() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			ConsumableActivity screen = consumablesOfMargaretEllis(server);

			View form = addForm(screen);
			assertTrue(form.findViewById(R.id.txtValueIssuedDateTime).getHeight() > 0); // the issue date, below the pickers
			form.findViewById(R.id.imgIssuedDueDate).performClick();
			assertEquals(AppSession.pickDate(screen), ((TextView) form.findViewById(R.id.txtValueIssuedDateTime)).getText().toString());
			((EditText) form.findViewById(R.id.edtQuantity)).setText("3");
			assertEquals("0.50 1.5", ((TextView) form.findViewById(R.id.txtValueUnitCost)).getText() + " "
					+ ((TextView) form.findViewById(R.id.txtValueTotalAmount)).getText()); // the service's unit cost, times 3
			save(screen, form, "3", "Night pads for room 4", "Change at 2am");
			save(screen, addForm(screen), "2", "Wipes for room 4", "Keep by the bed");

			assertEquals("3 | Night pads for room 4 | Change at 2am", reopen(screen, "Night pads for room 4"));
			assertEquals("2 | Wipes for room 4 | Keep by the bed", reopen(screen, "Wipes for room 4"));
		}
	}

	@Test
	public void anEditedConsumableIsUpdatedNotAddedAgain() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			ConsumableActivity screen = consumablesOfMargaretEllis(server);
			save(screen, addForm(screen), "3", "Night pads for room 4", "Change at 2am");

			View form = edit(screen, "Night pads for room 4");
			((EditText) form.findViewById(R.id.edtQuantity)).setText("5");
			form.findViewById(R.id.btnSave).performClick();
			String shown = AppSession.infoOk(screen, 30000);
			assertTrue(shown, shown.contains("Consumable record updated successfully"));
			AppSession.idle(300);
			form.findViewById(R.id.btnRepeatIssues).performClick(); // History
			AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Night pads for room 4 x5"), 30000);
			String list = Screen.parts(screen).get("screen");
			assertTrue(list, !list.contains("Night pads for room 4 x3"));
		}
	}

	@Test
	public void anEditedConsumableKeepsItsIssuedDateAndRequester() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			ConsumableActivity screen = consumablesOfMargaretEllis(server);
			View form = addForm(screen);
			form.findViewById(R.id.imgIssuedDueDate).performClick();
			String issued = AppSession.pickDate(screen);
			((EditText) form.findViewById(R.id.edtRequestBy)).setText("Jane Ellis");
			save(screen, form, "3", "Night pads for room 4", "Change at 2am");

			View edit = edit(screen, "Night pads for room 4");
			assertEquals(issued + " | Jane Ellis", ((TextView) edit.findViewById(R.id.txtValueIssuedDateTime)).getText() + " | "
					+ ((EditText) edit.findViewById(R.id.edtRequestBy)).getText());
		}
	}

	@Test
	public void aDecimalQuantityIsRefusedWithAMessage() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			ConsumableActivity screen = consumablesOfMargaretEllis(server);
			View form = addForm(screen);
			((EditText) form.findViewById(R.id.edtQuantity)).setText("1.5");
			form.findViewById(R.id.btnSave).performClick();
			String shown = AppSession.infoOk(screen, 10000);
			assertTrue(shown, shown.contains("Please enter valid quantity"));
		}
	}

	/** Logs in, opens Margaret Ellis's Consumables Issued and gives its list a second to load. */
	private static ConsumableActivity consumablesOfMargaretEllis(StandInServer server) {
		HomeActivity home = ResidentScreens.homeWithResidents(server);
		ConsumableActivity screen = ResidentScreens.open(home, "Consumables Issued",
				ResidentScreens.resident(home, "Margaret Ellis"), ConsumableActivity.class);
		AppSession.idle(1000);
		return screen;
	}

	/** Taps the listed record, then Edit, and gives the issue form it opens. */
	private static View edit(ConsumableActivity screen, String description) {
		ListView list = (ListView) AppSession.findFragment(screen, ConsumableListFragment.class).getView();
		for (int i = 0; i < list.getCount(); i++) {
			if (String.valueOf(list.getItemAtPosition(i)).startsWith(description)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		AppSession.idleUntil(() -> AppSession.findFragment(screen, ConsumablesDetailsFragment.class) != null, 10000);
		ViewGroup details = (ViewGroup) AppSession.findFragment(screen, ConsumablesDetailsFragment.class).getView();
		details.getChildAt(details.getChildCount() - 1).performClick(); // Edit
		AppSession.idleUntil(() -> AppSession.findFragment(screen, ConsumableSaveUpdateFragment.class) != null, 20000);
		AppSession.idle(500);
		return AppSession.findFragment(screen, ConsumableSaveUpdateFragment.class).getView();
	}

	/** Add (the options menu) and the issue form it opens. */
	private static View addForm(ConsumableActivity screen) {
		shadowOf(screen).clickMenuItem(1204); // the Add item of the options menu
		AppSession.idleUntil(() -> AppSession.findFragment(screen, ConsumableSaveUpdateFragment.class) != null, 20000);
		AppSession.idle(500);
		return AppSession.findFragment(screen, ConsumableSaveUpdateFragment.class).getView();
	}

	/** Fills the form, saves it, confirms the saved message and goes back to the list (History), which shows it. */
	private static void save(ConsumableActivity screen, View form, String quantity, String description, String notes) {
		((EditText) form.findViewById(R.id.edtQuantity)).setText(quantity);
		((EditText) form.findViewById(R.id.edtDescription)).setText(description);
		((EditText) form.findViewById(R.id.edtNotes)).setText(notes);
		form.findViewById(R.id.btnSave).performClick();
		String shown = AppSession.infoOk(screen, 30000);
		assertTrue(shown, shown.contains("Consumable record saved successfully"));
		AppSession.idle(300);
		form.findViewById(R.id.btnRepeatIssues).performClick(); // History
		AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains(description + " x" + quantity), 30000);
	}

	/** Taps the listed record, then Edit; gives the quantity, description and notes its form shows, and goes back to the list. */
	private static String reopen(ConsumableActivity screen, String description) {
		View form = edit(screen, description);
		String fields = ((EditText) form.findViewById(R.id.edtQuantity)).getText() + " | "
				+ ((EditText) form.findViewById(R.id.edtDescription)).getText() + " | "
				+ ((EditText) form.findViewById(R.id.edtNotes)).getText();
		form.findViewById(R.id.btnRepeatIssues).performClick(); // History
		AppSession.idleUntil(() -> AppSession.findFragment(screen, ConsumableListFragment.class) != null, 30000);
		return fields;
	}
}
