/*
 * Dialog that pairs a list of residents with a grid of the general links the user may view. The
 * resident list is filled asynchronously. onCreateDialog calls WebService.doGetMyPatientRecord
 * with request code 9, onResponse hands the SOAP result to ParserGetPatientRecord, and onParse
 * builds the single-choice list and re-checks the resident already selected. Tapping a link closes
 * the dialog and tells the listener, passing the selected resident or, when none is selected, only
 * the link ID.
 */
package com.garvotia.hopes.cura.view.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

import java.util.ArrayList;

/**
 * Quick links from the options menu: the user picks one of the residents and a link. With a
 * resident chosen, the link opens that resident's feature; without one, it opens the general
 * feature of the same name.
 */
public class QuickLinkDialog extends MobiDialog implements WebServiceInterface {

	public interface QuickResidentLinkDialogListener {
		void QuickResidentLinkDialogListenerSelectedLink(String link, PatientProfile patientProfile);

		void QuickResidentLinkDialogListenerSelectedDialog(String action);
	}

	/**
	 * Set only by newInstance and not kept in the fragment's arguments, so a fragment recreated by
	 * the system has a null listener.
	 */
	QuickResidentLinkDialogListener listener;
	ArrayList<PatientProfile> listPatients;
	/**
	 * Starts as MobiApplication.theSelectedResident and changes when a list row is tapped. onParse
	 * replaces it with the matching entry of the loaded list.
	 */
	PatientProfile selectedResident;
	ListView lvResidents;

	public static QuickLinkDialog newInstance(QuickResidentLinkDialogListener listener) {
		QuickLinkDialog dialog = new QuickLinkDialog();
		dialog.listener = listener;
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = LayoutInflater.from(getLifecycleActivity()).inflate(R.layout.dialog_quicklink, null);
		AlertDialog dialog = new AlertDialog.Builder(getLifecycleActivity()).setView(view).create();
		// Without a listener no choice could be reported, so the dialog is not shown and is
		// dismissed. A dialog is still returned because onCreateDialog must return one.
		if (listener == null) {
			setShowsDialog(false);
			dismissAllowingStateLoss();
			return dialog;
		}
		// Stored before showProgress is called below.
		progressbarcontrol = (ProgressBar) view.findViewById(R.id.progressbarcontrol);

		ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		lvResidents = (ListView) view.findViewById(R.id.lvResidents);
		lvResidents.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lvResidents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// listPatients is set only in onParse, and rows exist only after that method sets
				// the adapter, so this index always refers to the loaded list.
				selectedResident = listPatients.get(position);
			}
		});

		MenuResidentListFragment.setLabels(); // before the lists are built, which no resident screen may have done yet
		final ArrayList<SharedDataModal.ResidentQuickAccessResidentLink> links = MenuResidentListFragment.getViewableGeneralMenuList(false);
		ArrayList<String> linkNames = new ArrayList<>();
		for (SharedDataModal.ResidentQuickAccessResidentLink link : links) {
			linkNames.add(link.LinkName);
		}
		GridView gvLinks = (GridView) view.findViewById(R.id.gvLinks);
		gvLinks.setAdapter(new QuickLinkAdapter(getLifecycleActivity(), linkNames));
		gvLinks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The listener receives the LinkID, not the LinkName shown in the grid. Positions
				// match because linkNames was built in the same order as links.
				String link = links.get(position).LinkID;
				// The dialog is dismissed before the listener runs, so whatever the listener opens
				// is not covered by this dialog.
				dismiss();
				if (selectedResident != null) {
					listener.QuickResidentLinkDialogListenerSelectedLink(link, selectedResident);
				} else {
					listener.QuickResidentLinkDialogListenerSelectedDialog(link);
				}
			}
		});

		// The resident chosen elsewhere is the starting choice.
		selectedResident = MobiApplication.theSelectedResident;
		showProgress();
		// 9 is the request code that onResponse and onParse check for.
		WebService.doGetMyPatientRecord(9, this, new RequestGetMyPatientRecord(getLifecycleActivity()), false);
		return dialog;
	}

	@Override
	public void onResponse(ResponseStatus status, SoapObject soapObject, SoapPrimitive soapPrimitive, String rawResponse, int requestCode) {
		// A response can arrive after the dialog has gone, and isAdded stops it from touching
		// views or the activity.
		if (!isAdded()) return;
		// Any other outcome (another code, no status or no SOAP object) only hides the progress,
		// and the resident list stays empty.
		if (requestCode == 9 && status != null && soapObject != null) {
			new ParserGetPatientRecord(soapObject, requestCode, this, getLifecycleActivity()).execute();
		} else {
			hideProgress();
		}
	}

	@Override
	public void onParse(int requestCode, Response response) {
		if (!isAdded()) return;
		hideProgress();
		if (requestCode == 9 && response != null) {
			listPatients = ((ResponseGetPatientRecord) response).getListPatients();
			// A null list from the parser is treated as empty, so the list shows no rows and later
			// row taps cannot happen.
			if (listPatients == null) listPatients = new ArrayList<>();
			ArrayList<String> names = new ArrayList<>();
			for (PatientProfile patient : listPatients) {
				names.add(CommonFunctions.convertToString(patient.getPatientName()));
			}
			lvResidents.setAdapter(new ArrayAdapter<String>(getLifecycleActivity(), android.R.layout.simple_list_item_single_choice, names));
			// The earlier selection is matched by reference number and replaced by the list's own
			// object. If nothing matches, the earlier selection stays in use for link taps even
			// though no row is checked.
			if (selectedResident != null) {
				for (int i = 0; i < listPatients.size(); i++) {
					if (CommonFunctions.ifStringsSame(listPatients.get(i).getPatientReferenceNo(), selectedResident.getPatientReferenceNo())) {
						lvResidents.setItemChecked(i, true);
						selectedResident = listPatients.get(i);
						break;
					}
				}
			}
		}
	}

	@Override
	public void onError(int requestCode, MobiException ex) {
		// On a failed call only the progress is hidden. No residents are listed, and links go to
		// the listener with the starting selection, if any.
		if (!isAdded()) return;
		hideProgress();
	}
}
