/*
 * Opens a form-builder form from the forms hub and drives its records list and entry screen. Add
 * builds the form from its template. A text answer is typed and saved, the dialog after Save is
 * answered with its negative button, and going back lists the new record. A second Add is expected
 * to come back with the saved answer filled in.
 */
package com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A form-builder form picked in the forms hub opens its records; Add draws the form from
 * its template, Save (without a next review) keeps the answer, the records list it, and the next
 * Add starts from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class DynamicFormBuilderActivityTest {

	@Test
	public void aSavedRecordIsListed() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			DynamicFormBuilderActivity form = FormsHub.start(server, "Margaret Ellis", "Wellbeing Check", DynamicFormBuilderActivity.class);
			AppSession.idle(2000);
			RecyclerView records = AppSession.findFragment(form, DynamicFormBuilderSubListFragment.class).getView().findViewById(R.id.recyclerView);
			// The records list must start with exactly one record, so the later count of two shows
			// that the save added one.
			AppSession.idleUntil(() -> records.getAdapter() != null && records.getAdapter().getItemCount() == 1, 30000);
			form.findViewById(R.id.add).performClick();
			AppSession.idleUntil(() -> {
				DynamicFormBuilderEntryFragment entry = AppSession.findFragment(form, DynamicFormBuilderEntryFragment.class);
				// Waiting for the view with id 9001, which holds the text field the test fills,
				// waits for the form to be drawn.
				return entry != null && entry.getView() != null && entry.getView().findViewById(9001) != null;
			}, 30000);
			AppSession.idle(1500);
			DynamicFormBuilderEntryFragment entry = AppSession.findFragment(form, DynamicFormBuilderEntryFragment.class);
			((EditText) entry.getView().findViewById(9001).findViewById(R.id.editText)).setText("Cheerful, ate well");
			entry.getView().findViewById(R.id.save).performClick();
			AppSession.idle(500);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			AppSession.idle(3000);

			// onBackPressed leaves the entry for the records list.
			form.onBackPressed();
			AppSession.idleUntil(() -> {
				DynamicFormBuilderSubListFragment list = AppSession.findFragment(form, DynamicFormBuilderSubListFragment.class);
				RecyclerView rows = list == null || list.getView() == null ? null : list.getView().findViewById(R.id.recyclerView);
				// Each link is checked because the list fragment, its view or the adapter may not
				// yet exist after going back; two items means the saved record is listed.
				return rows != null && rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2;
			}, 30000);
			// the newest record seeds the next entry: it comes back with the saved answer
			form.findViewById(R.id.add).performClick();
			AppSession.idleUntil(() -> {
				DynamicFormBuilderEntryFragment next = AppSession.findFragment(form, DynamicFormBuilderEntryFragment.class);
				// The answer in the new entry must equal the saved one, not merely exist.
				return next != null && next.getView() != null && next.getView().findViewById(9001) != null
						&& "Cheerful, ate well".equals(((EditText) next.getView().findViewById(9001).findViewById(R.id.editText)).getText().toString());
			}, 30000);
		}
	}
}
