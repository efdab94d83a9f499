package com.garvotia.hopes.cura.view.medication;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.garvotia.cura.common.LoginForEndorsementDialog;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A medicine disposed of with a witness's endorsement drops out of the disposal list. */
@RunWith(RobolectricTestRunner.class)
public class MedicationDisposalActivityTest {

	@Test
	public void aDisposedMedicineLeavesTheList() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			MedicationDisposalActivity disposal = ResidentScreens.openCommon(home, "Disposal", MedicationDisposalActivity.class);
			// The list is filled by an asynchronous call, so this polls for up to 20 seconds until
			// the screen's text includes the first medicine.
			AppSession.idleUntil(() -> Screen.parts(disposal).get("screen").contains("Paracetamol 500mg"), 20000);
			String userId = String.valueOf(SharedPreferenceUtils.getUserDetails(disposal).getUserId());
			// Before any endorsement, the logged-in user's id must not appear among any of the
			// window's texts.
			assertFalse(Screen.texts(disposal.getWindow().getDecorView()).contains(userId));

			// the witness endorses through the login dialog
			disposal.findViewById(R.id.imgEnorsement).performClick();
			// The dialog is a fragment added after the click, so it is polled for before its views
			// are touched.
			AppSession.idleUntil(() -> AppSession.findFragment(disposal, LoginForEndorsementDialog.class) != null, 10000);
			Dialog login = AppSession.findFragment(disposal, LoginForEndorsementDialog.class).getDialog();
			((EditText) login.findViewById(R.id.edtUserName)).setText(AppSession.CARER);
			((EditText) login.findViewById(R.id.edtPassword)).setText(AppSession.CARER_PASSWORD);
			login.findViewById(R.id.btnPositive).performClick();
			// Save becoming enabled is the signal that the witness login succeeded; clicking Save
			// before this would land on a disabled button.
			AppSession.idleUntil(() -> disposal.findViewById(R.id.btnSave).isEnabled(), 20000);
			// the endorsement panel's hide button hides the witness's fields
			disposal.findViewById(R.id.imgEndorsementHide).performClick();
			// Checked straight after the click, with no wait, so the hide takes effect
			// synchronously.
			assertFalse(disposal.findViewById(R.id.edtReviewandendorsementname1).isShown());

			// the first row, as the screen lays it out, is ticked and its disposal type picked (CSpinner's
			// first touch), then saved
			ListView list = disposal.findViewById(R.id.lstData);
			// getChildAt(0) is the first row as laid out on screen, not the adapter's item 0,
			// which matters if the list were scrolled.
			View row = list.getChildAt(0);
			((CheckBox) row.findViewById(R.id.chkEnable)).setChecked(true);
			CSpinner type = row.findViewById(R.id.spinDisposalType);
			// The spinner's field and listener are set by hand, as a first touch on it would,
			// before any index is selected.
			type.isActivated = true;
			type.listener.onCSpinnerActivated(type);
			type.selectByIndex(0);
			disposal.findViewById(R.id.btnSave).performClick();
			// The toast text is the only sign checked that the save call returned.
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 20000);

			// Waiting for the disposed medicine to vanish while the other medicine is still listed
			// shows that one row left, not that the list was emptied.
			AppSession.idleUntil(() -> !Screen.parts(disposal).get("screen").contains("Paracetamol 500mg"), 20000);
			assertTrue(Screen.parts(disposal).get("screen").contains("Lactulose 10ml"));
		}
	}
}
