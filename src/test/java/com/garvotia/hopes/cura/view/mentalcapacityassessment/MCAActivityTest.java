/*
 * Adds a form-2 mental capacity assessment on a wide screen and checks that it is listed. Add on
 * the list fragment opens the save fragment; its second tab must show only its own questions. A
 * checkbox and two fields are filled, and the assessor is confirmed through a password-only login
 * dialog. After Save and Back, the list must show the assessor's name. Waits follow each
 * asynchronous step, with fixed idles where no signal is checked.
 */
package com.garvotia.hopes.cura.view.mentalcapacityassessment;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.cura.common.LoginForUserIdenficationDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The forms hub's "Mental Capacity Assessment Form 2": Add, fill in, confirm the assessor
 * by logging in, Save, and back on the list the assessment shows with its assessor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class MCAActivityTest {

	@Test
	public void aSavedAssessmentIsListed() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			// FormsHub.start opens the forms hub for the resident and returns the activity the
			// chosen form entry starts.
			MCAActivity mca = FormsHub.start(server, "Margaret Ellis", "Mental Capacity Assessment Form 2", MCAActivity.class);
			// A fixed two-second idle lets the list fragment load before Add is pressed.
			AppSession.idle(2000);
			AppSession.findFragment(mca, MCAListFragment.class).getView().findViewById(R.id.btnAdd).performClick();
			// The save fragment is added asynchronously after Add, so it is polled for up to 30
			// seconds.
			AppSession.idleUntil(() -> AppSession.findFragment(mca, MCASaveFragment.class) != null, 30000);
			View form = AppSession.findFragment(mca, MCASaveFragment.class).getView();
			form.findViewById(R.id.tab2).performClick();
			String part2 = Screen.texts(form).toString();
			// The part-two question present and the part-one question absent show that tab 2
			// replaced tab 1's content.
			assertTrue(part2, part2.contains("Communicate") && !part2.contains("Has Impairment"));
			form.findViewById(R.id.chkDiscussPros).performClick();
			((EditText) form.findViewById(R.id.edtCapacity)).setText("Whether to move to a ground-floor room");
			((EditText) form.findViewById(R.id.edtAssessorName)).setText("Jo Patel");

			// The reviewer image opens the user identification login that confirms the assessor.
			form.findViewById(R.id.review_reviewer_imageview).performClick();
			AppSession.idleUntil(() -> AppSession.findFragment(mca, LoginForUserIdenficationDialog.class) != null, 10000);
			Dialog login = AppSession.findFragment(mca, LoginForUserIdenficationDialog.class).getDialog();
			((EditText) login.findViewById(R.id.edtPassword)).setText(AppSession.MANAGER_PASSWORD);
			// Only the password is typed; the user name field is left untouched.
			login.findViewById(R.id.btnPositive).performClick();
			// A non-empty reviewer name is the sign the login was accepted.
			AppSession.idleUntil(() -> ((EditText) form.findViewById(R.id.review_reviewername_edit_text)).length() > 0, 30000);

			form.findViewById(R.id.btnSave).performClick();
			// A fixed three-second idle lets the save finish; no toast is checked.
			AppSession.idle(3000);
			// Back returns from the save fragment to the assessment list.
			mca.onBackPressed();
			AppSession.idleUntil(() -> {
				MCAListFragment list = AppSession.findFragment(mca, MCAListFragment.class);
				// The list fragment and its view are fetched afresh on each poll, since they may
				// not exist yet or may be rebuilt after Back.
				return list != null && list.getView() != null && Screen.texts(list.getView()).toString().contains("Jo Patel");
			}, 30000);
		}
	}
}
