/*
 * Builds a dialog in code: a reason field above a spinner holding "none" plus each user in
 * MobiApplication.userModelList. The positive button is wired after the dialog is shown, so an
 * empty reason keeps it open with an error. A valid entry dismisses it and calls the activity with
 * the action id, the chosen user id ("" for none) and the trimmed reason.
 */
package com.garvotia.hopes.cura.view.todolist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.util.ArrayList;

/**
 * Asks why a task is deferred and to whom it goes next (the branch's staff, or nobody), and hands
 * both to the hosting activity (ToDoListActionDeferredDialogListener) with the action id.
 */
public class ToDoListActionDeferredDialog extends MobiDialog {

	public interface ToDoListActionDeferredDialogListener {
		void onDeferredAction(String actionId, String assignTo, String deferReason);
	}

	public static ToDoListActionDeferredDialog newInstance(String title, String message, String actionId, String positiveText) {
		ToDoListActionDeferredDialog dialog = new ToDoListActionDeferredDialog();
		// The values travel in the arguments bundle, which the framework keeps when it re-creates
		// the dialog.
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		args.putString("actionId", actionId);
		args.putString("positiveText", positiveText);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final String actionId = getArguments().getString("actionId");
		LinearLayout layout = new LinearLayout(getLifecycleActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText edtReason = new EditText(getLifecycleActivity());
		edtReason.setHint("Reason");
		layout.addView(edtReason);

		// names and ids are parallel lists: index 0 is the none entry with id "", then one entry
		// per user, so a spinner position indexes ids directly; with users whose ids are 7 and 9,
		// position 2 yields "9".
		final ArrayList<String> names = new ArrayList<String>();
		final ArrayList<String> ids = new ArrayList<String>();
		names.add("Assign To (none)");
		ids.add("");
		// With no user list, only the none entry is offered.
		if (MobiApplication.userModelList != null) {
			for (UserModel user : MobiApplication.userModelList) {
				names.add(CommonFunctions.convertToString(user.UserDisplayName));
				ids.add(String.valueOf(user.UserID));
			}
		}
		final Spinner spinAssignTo = new Spinner(getLifecycleActivity());
		spinAssignTo.setAdapter(new ArrayAdapter<String>(getLifecycleActivity(), android.R.layout.simple_spinner_dropdown_item, names));
		layout.addView(spinAssignTo);

		String title = CommonFunctions.convertToString(getArguments().getString("title"));
		AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity(), AlertDialog.THEME_HOLO_LIGHT);
		// An empty title falls back to "Defer Task".
		builder.setTitle(title.length() > 0 ? title : "Defer Task");
		builder.setMessage(getArguments().getString("message"));
		builder.setView(layout);
		// No listener here, because a builder button dismisses the dialog on every click, before
		// the reason could be checked.
		builder.setPositiveButton(getArguments().getString("positiveText"), null);
		builder.setNegativeButton("Cancel", null);
		final AlertDialog alertDialog = builder.create();
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
					String reason = edtReason.getText().toString().trim();
					// The reason is trimmed first, so spaces alone count as empty.
					if (reason.length() == 0) {
						edtReason.setError("Please enter the reason.");
						return;
					}
					alertDialog.dismiss();
					// An activity that does not implement the listener gets nothing, and the
					// dialog is still dismissed.
					if (getLifecycleActivity() instanceof ToDoListActionDeferredDialogListener) {
						((ToDoListActionDeferredDialogListener) getLifecycleActivity())
								.onDeferredAction(actionId, ids.get(spinAssignTo.getSelectedItemPosition()), reason);
					}
				});
			}
		});
		return alertDialog;
	}
}
