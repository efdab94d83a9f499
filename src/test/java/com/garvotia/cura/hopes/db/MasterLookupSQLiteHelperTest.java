package com.garvotia.cura.hopes.db;

import static org.junit.Assert.assertEquals;

import com.garvotia.cura.common.DataHelperMasterLookup;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.utils.MasterLookupDataHelper;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.settings.InitialSettingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The master lookups: what the initial setting loads at login is what the screens read by category. */
@RunWith(RobolectricTestRunner.class)
public class MasterLookupSQLiteHelperTest {

	/**
	 * After login the country list (as the address form binds it) holds the server's one country
	 * and none of the other categories' values; a stored ID is named only within its category (as
	 * the resident details show the country).
	 */
	@Test
	public void theLookupsLoadedAtLoginAreReadBackByCategory() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			AppSession.pointServerSettingAt(server.getBaseUrl());
			HomeActivity home = AppSession.launchHome().get();
			AppSession.logIn(home, AppSession.MANAGER, AppSession.MANAGER_PASSWORD);
			// the login opens the initial setting; its step 2 loads the lookups
			AppSession.idleUntil(() -> !InitialSettingDialog.isInitialSettingRequired(), 60000);

			ArrayList<SpinnerTextValueData> countries = DataHelperMasterLookup.getMasterLookupInSpinnerTextValue("CO");
			assertEquals(1, countries.size());
			assertEquals("United Kingdom", countries.get(0).text);
			assertEquals("8", countries.get(0).value);
			assertEquals("GB", countries.get(0).code);

			MasterLookupSQLiteHelper db = new MasterLookupSQLiteHelper(home);
			assertEquals("United Kingdom", MasterLookupDataHelper.getMasterLookupName(db.getMasterLookupByCode("CO"), 8));
			assertEquals("", MasterLookupDataHelper.getMasterLookupName(db.getMasterLookupByCode("CO"), 5));
			assertEquals("Moderate", MasterLookupDataHelper.getMasterLookupName(db.getMasterLookupByCode("BM_PAINSCORE"), 5));
		}
	}
}
