/*
 * Exercises the resident search dialog opened from the home options menu. The test waits for the
 * name field's adapter and switches to ward search. It types part of a ward name and expects
 * suggestions, then types part of a resident's name and expects exactly one match. It picks that
 * suggestion through the name field's item-click listener. It checks that the started intent opens
 * ResidentDashboardActivity for that resident.
 */
package com.garvotia.cura.repairmaintanance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The search dialog finds the residents of a ward, and a resident by part of the name, and
 * opens that resident's dashboard.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchDialogTest {

	@Test
	public void typingPartOfANameFindsTheResidentAndOpensTheDashboard() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);

			AppSession.optionsMenu(home).performIdentifierAction(R.id.menu_search, 0);
			AppSession.idle(200);
			SearchDialog search = AppSession.findFragment(home, SearchDialog.class);
			assertNotNull("the search dialog did not open", search);
			AutoCompleteTextView name = search.getDialog().findViewById(R.id.autoCompleteTVResident);
			// The name field's adapter is set only once resident data has loaded; waiting for it
			// keeps the later setText from filtering an empty list.
			AppSession.idleUntil(() -> name.getAdapter() != null, 30000);
			RadioButton byWard = search.getDialog().findViewById(R.id.rdoSearchByWardNo);
			assertEquals("By Ward", byWard.getText().toString());
			byWard.performClick();
			AutoCompleteTextView ward = search.getDialog().findViewById(R.id.autoCompleteTVResidentByWard);
			// Each field is focused before its text is set, as when a user types into it; the 300
			// ms idle that follows lets the filter run.
			ward.requestFocus();
			ward.setText("rose");
			AppSession.idle(300);
			assertTrue(ward.getAdapter().getCount() > 0);
			name.requestFocus();
			name.setText("harol");
			AppSession.idle(300);
			ListAdapter shown = name.getAdapter();
			// Exactly one row for "harol" makes position 0 below surely that resident.
			assertEquals(1, shown.getCount());
			shadowOf(home).clearNextStartedActivities();
			// the row the suggestion list shows, picked as its drop-down list reports a click
			ListView suggestions = new ListView(home);
			// The listener receives an AdapterView as its parent, so a ListView built over the
			// same filtered adapter is passed in; position 0 then resolves to the single
			// suggestion.
			suggestions.setAdapter(shown);
			name.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
			AppSession.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 30000);

			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(ResidentDashboardActivity.class.getName(), next.getComponent().getClassName());
			assertEquals("Harold Brooks", ((PatientProfile) next.getSerializableExtra("THE_RESIDENT")).getPatientName());
		}
	}
}
