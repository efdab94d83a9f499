package com.garvotia.hopes.cura.view.roundsFluid2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 41: drawer "Fluid Rounds" lists the stand-in's residents; picking one opens that resident's
 * fluid intake (FluidBalanceActivity, job 59, in fluid input mode).
 */
@RunWith(RobolectricTestRunner.class)
public class FluidRounds2ActivityTest {

	@Test
	public void aPickedResidentOpensFluidIntake() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			FluidRounds2Activity round = ResidentScreens.openCommon(home, "Fluid Rounds", FluidRounds2Activity.class);
			Intent intent = ResidentScreens.pickInRound(round, "Margaret Ellis");
			assertTrue(intent.toString(), intent.getComponent().getClassName().endsWith(".FluidBalanceActivity"));
			assertEquals("R0001", ((PatientProfile) intent.getSerializableExtra("THE_RESIDENT")).getPatientReferenceNo());
			assertEquals("FLUID_INPUT", intent.getStringExtra("EXTRA_ARGUMENT1"));
		}
	}
}
