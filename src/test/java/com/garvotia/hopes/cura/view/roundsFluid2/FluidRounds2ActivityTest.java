package com.garvotia.hopes.cura.view.roundsFluid2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.FluidBalance.FluidBalanceActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Drawer "Fluid Rounds" lists the stand-in's residents; picking one opens that resident's
 * fluid intake (FluidBalanceActivity, in fluid input mode), where an intake is recorded and
 * read back in the day's list.
 */
@RunWith(RobolectricTestRunner.class)
public class FluidRounds2ActivityTest {

	@Test
	public void aPickedResidentsIntakeIsRecorded() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			FluidRounds2Activity round = ResidentScreens.openCommon(home, "Fluid Rounds", FluidRounds2Activity.class);
			Intent intent = ResidentScreens.pickInRound(round, "Margaret Ellis");
			assertTrue(intent.toString(), intent.getComponent().getClassName().endsWith(".FluidBalanceActivity"));
			assertEquals("R0001", ((PatientProfile) intent.getSerializableExtra("THE_RESIDENT")).getPatientReferenceNo());
			assertEquals("FLUID_INPUT", intent.getStringExtra("EXTRA_ARGUMENT1"));

			// Robolectric does not start the next activity by itself, so the captured intent is
			// started by hand.
			FluidBalanceActivity fluid = Robolectric.buildActivity(FluidBalanceActivity.class, intent).setup().get();
			// The fluid types load from the server; saving before the spinner has any entry would
			// leave no type to save with.
			AppSession.idleUntil(() -> ((Spinner) fluid.findViewById(R.id.spnFluidType)).getCount() > 0, 20000);
			((EditText) fluid.findViewById(R.id.txtAmount)).setText("250");
			fluid.findViewById(R.id.btnSave).performClick();
			// No type is chosen, so the spinner's first type is expected to appear as "Water" next
			// to the typed 250.
			AppSession.idleUntil(() -> Screen.parts(fluid).get("screen").contains("Water 250 ml"), 20000);
		}
	}
}
