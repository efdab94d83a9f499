package com.garvotia.hopes.cura.view.consumables;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 44: a consumable issued to a resident (resident menu, Add, Save) comes back in the resident's list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class ConsumableActivityTest {

	@Test
	public void anIssuedConsumableIsListed() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			ConsumableActivity screen = ResidentScreens.open(home, "Consumables Issued",
					ResidentScreens.resident(home, "Margaret Ellis"), ConsumableActivity.class);
			AppSession.idle(1000);

			shadowOf(screen).clickMenuItem(1204); // the Add item of the options menu
			AppSession.idleUntil(() -> AppSession.findFragment(screen, ConsumableSaveUpdateFragment.class) != null, 20000);
			AppSession.idle(500);
			View form = AppSession.findFragment(screen, ConsumableSaveUpdateFragment.class).getView();
			assertTrue(form.findViewById(R.id.txtValueIssuedDateTime).getHeight() > 0); // the issue date, below the pickers
			((EditText) form.findViewById(R.id.edtQuantity)).setText("3");
			((EditText) form.findViewById(R.id.edtDescription)).setText("Night pads for room 4");
			form.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> {
				InfoDialogFragment info = AppSession.findFragment(screen, InfoDialogFragment.class);
				return info != null && info.getDialog() != null;
			}, 30000);
			String shown = Screen.parts(screen).toString();
			assertTrue(shown, shown.contains("Consumable record saved successfully"));
			((AlertDialog) AppSession.findFragment(screen, InfoDialogFragment.class).getDialog())
					.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppSession.idle(300);

			form.findViewById(R.id.btnRepeatIssues).performClick(); // History
			AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Night pads for room 4 x3"), 30000);
		}
	}
}
