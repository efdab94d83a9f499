/*
 * Checks the children's 24-hour monitoring form list for a resident opened from the home screen.
 * One test opens a new form with Add and waits for a title that names the resident. The other
 * opens the list, has the StandInServer hold a record dated today, opens the list again and waits
 * for a row.
 */
package com.garvotia.hopes.cura.view.assessment.children24hoursform;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * The children's 24-hour monitoring list opens a new form for the resident (the first
 * commit holds no save of the form, so there is nothing to read back), and, opened again, lists a
 * form that the server came to hold since.
 */
@RunWith(RobolectricTestRunner.class)
public class Childer24hoursMonitoringFormActivityTest {

	@Test
	public void addOpensANewFormOfTheResident() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			Childer24hoursMonitoringFormActivity forms = ResidentScreens.open(home, MenuResidentActivity.CHILDERN_24_HRS_MONITORING_FORM,
					ResidentScreens.resident(home, "Margaret Ellis"), Childer24hoursMonitoringFormActivity.class);
			AppSession.idle(1500);
			forms.findViewById(R.id.btnAdd).performClick();
			// The title must carry the resident's name, so the new form was opened for the
			// resident who was picked.
			AppSession.idleUntil(() -> Screen.parts(forms).get("screen").contains("24 Hours Monitoring Form - Margaret Ellis"), 10000);
		}
	}

	@Test
	public void aFormHeldSinceTheLastVisitIsListed() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			// This first visit's activity is not used; it is opened before the server holds any
			// record.
			ResidentScreens.open(home, MenuResidentActivity.CHILDERN_24_HRS_MONITORING_FORM,
					ResidentScreens.resident(home, "Margaret Ellis"), Childer24hoursMonitoringFormActivity.class);
			AppSession.idle(1500);
			JsonObject record = new JsonObject();
			record.addProperty("PatientReferenceNo", "R0001");
			// The date is now, turned into the server's form by CommonUtils.converClienttoServer.
			record.addProperty("DateOfAssessment", CommonUtils.converClienttoServer(Calendar.getInstance()));
			// The record is held under the SaveChildrenMonitoringFormHistory name only after the
			// first visit, so only a later read can list it.
			server.holds("SaveChildrenMonitoringFormHistory", record);

			Childer24hoursMonitoringFormActivity again = ResidentScreens.open(home, MenuResidentActivity.CHILDERN_24_HRS_MONITORING_FORM,
					ResidentScreens.resident(home, "Margaret Ellis"), Childer24hoursMonitoringFormActivity.class);
			// The ListView is taken from the second visit's activity, whose read came after the
			// record was held.
			ListView list = again.findViewById(R.id.lvData);
			// Any row passes, so the listing is checked, not the row's content.
			AppSession.idleUntil(() -> list.getCount() > 0, 10000);
		}
	}
}
