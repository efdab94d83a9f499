/*
 * Builds a dialog for one resident from three sources: the tasks already attached to the profile
 * in arrTaskAlert, the resident menu links from MenuResidentListFragment, and the profile's
 * DNAREnabled flag. Nothing is loaded from the network. Each choice first dismisses the dialog and
 * then passes the resident and the chosen item's data to the IResidentQuickAccessListener.
 */
package com.garvotia.hopes.cura.view.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.model.ResidentAvailableTaskAlertDataResponse;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import java.util.ArrayList;

/**
 * Quick access for one resident (long press on the resident list): the resident's pending tasks,
 * a link to each resident menu the user may view, and the DNACPR screen when the resident has
 * one. Every choice goes to the listener and closes the dialog.
 */
public class ResidentQuickAccessDialog extends MobiDialog {

	public interface IResidentQuickAccessListener {
		void onResidentLinkClicked(PatientProfile patientProfile, String linkName, String menuName);

		void onResidentTaskClicked(PatientProfile patientProfile, String taskName, boolean navigateToNextScreen,
								   boolean withBarcodeScan, String nextScreenName);

		void onShowDNARScreen(PatientProfile patientProfile);
	}

	/**
	 * Both fields are set only by newInstance and are not kept in the fragment's arguments, so
	 * they are null after the system recreates the fragment.
	 */
	PatientProfile theResident;
	IResidentQuickAccessListener listener;

	public static ResidentQuickAccessDialog newInstance(PatientProfile patientProfile, IResidentQuickAccessListener listener) {
		ResidentQuickAccessDialog dialog = new ResidentQuickAccessDialog();
		dialog.theResident = patientProfile;
		dialog.listener = listener;
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = LayoutInflater.from(getLifecycleActivity()).inflate(R.layout.dialog_resident_quick_access, null);
		AlertDialog dialog = new AlertDialog.Builder(getLifecycleActivity()).setView(view).create();
		if (theResident == null || listener == null) {
			// Recreated by the system without its resident: nothing to offer.
			setShowsDialog(false);
			dismissAllowingStateLoss();
			return dialog;
		}

		TextView txtResidentName = (TextView) view.findViewById(R.id.txtResidentName);
		txtResidentName.setText(CommonFunctions.convertToString(theResident.getPatientName()));

		ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Pending tasks
		final ArrayList<ResidentAvailableTaskAlertDataResponse.TaskAlert> tasks =
				theResident.arrTaskAlert == null ? new ArrayList<ResidentAvailableTaskAlertDataResponse.TaskAlert>() : theResident.arrTaskAlert;
		// A null task list counts as empty. In that case the no-tasks text shows and the list has
		// no rows.
		ArrayList<String> taskNames = new ArrayList<>();
		for (ResidentAvailableTaskAlertDataResponse.TaskAlert task : tasks) {
			taskNames.add(CommonFunctions.convertToString(task.TaskName));
		}
		ListView lvTasks = (ListView) view.findViewById(R.id.lvTasks);
		TextView txtNoTasks = (TextView) view.findViewById(R.id.txtNoTasks);
		txtNoTasks.setVisibility(tasks.isEmpty() ? View.VISIBLE : View.GONE);
		lvTasks.setAdapter(new ArrayAdapter<String>(getLifecycleActivity(), android.R.layout.simple_list_item_1, taskNames));
		lvTasks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Positions in tasks match the list rows because taskNames was built from tasks in
				// the same order.
				ResidentAvailableTaskAlertDataResponse.TaskAlert task = tasks.get(position);
				dismiss();
				// The task's name, navigation flag, barcode flag and next screen name are passed
				// on exactly as they are stored in the profile.
				listener.onResidentTaskClicked(theResident, task.TaskName, task.NavigateToNextScreen,
						task.WithBarcodeScan, task.NextScreenName);
			}
		});

		// Resident menus
		MenuResidentListFragment.setLabels(); // before the lists are built, which no resident screen may have done yet
		// Uses the resident menu list, whereas QuickLinkDialog uses the general menu list, and
		// built in the same order as linkNames.
		final ArrayList<SharedDataModal.ResidentQuickAccessResidentLink> links = MenuResidentListFragment.getViewableResidentMenuList(false);
		ArrayList<String> linkNames = new ArrayList<>();
		for (SharedDataModal.ResidentQuickAccessResidentLink link : links) {
			linkNames.add(link.LinkName);
		}
		GridView gvLinks = (GridView) view.findViewById(R.id.gvLinks);
		gvLinks.setAdapter(new QuickLinkAdapter(getLifecycleActivity(), linkNames));
		gvLinks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				SharedDataModal.ResidentQuickAccessResidentLink link = links.get(position);
				dismiss();
				// LinkName is passed as the link name argument and LinkID as the menu name
				// argument.
				listener.onResidentLinkClicked(theResident, link.LinkName, link.LinkID);
			}
		});

		Button btnDNAR = (Button) view.findViewById(R.id.btnDNAR);
		// The button shows only when CommonFunctions.isTrue accepts DNAREnabled. Its click
		// listener is set in either case, but a view that is GONE cannot be tapped.
		btnDNAR.setVisibility(CommonFunctions.isTrue(theResident.DNAREnabled) ? View.VISIBLE : View.GONE);
		btnDNAR.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onShowDNARScreen(theResident);
			}
		});
		return dialog;
	}
}
