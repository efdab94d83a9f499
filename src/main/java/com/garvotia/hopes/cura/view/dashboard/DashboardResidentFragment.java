/*
 * Builds a resident's dashboard from its arguments: a header from the PatientProfile, a grid of
 * tiles for the resident menus the user may view, and a switch to the personalised dashboard. The
 * dashboard header is then fetched with request 52 and parsed, and its only effect here is to show
 * or hide the DNACPR label. Tile taps reach the host activity through OnDashboardSelectedListener
 * as the menu's link name. If the host does not implement the interface, taps do nothing.
 */
package com.garvotia.hopes.cura.view.dashboard;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestDashBoard;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetDashBoardListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetDashBoardRecord;
import com.garvotia.hopes.cura.view.menu.MenuItemsAdapter;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

import java.util.ArrayList;

/**
 * A resident's standard dashboard: the resident's header (photo, name, ward and bed, DNACPR),
 * a tile for each resident menu the user may open, and the switch to the personalised dashboard.
 * A tile goes to the host activity as its menu label.
 */
public class DashboardResidentFragment extends MobiFragment implements WebServiceInterface {

	public static final String TAG = "DashboardResidentFragment";

	/**
	 * Implemented by the host activity: the dashboard's sections and the menus it shares with the
	 * resident screens.
	 */
	public interface OnDashboardSelectedListener {
		void onDashboadSectionSelected(String sectionName, PatientProfile theResident);

		void handleSelectedCommonAction(String action);

		void handleSelectedOption(int optionId);

		void onMenuSelected(String menuCode, PatientProfile theResident, String subMenuCode, String recordID);
	}

	/**
	 * Null when the host does not implement the interface.
	 */
	OnDashboardSelectedListener listener;
	PatientProfile theResident;
	/**
	 * Held as a field so the click handler maps a position back to the same list that built the
	 * grid.
	 */
	ArrayList<SharedDataModal.ResidentQuickAccessResidentLink> sections;
	/**
	 * Kept as a field because the reply that sets it arrives after onCreateView has returned.
	 */
	TextView txtDNAR;

	public static DashboardResidentFragment newInstance(PatientProfile theResident) {
		// Uses "Dashboard" as the title.
		return newInstance(theResident, "Dashboard");
	}

	public static DashboardResidentFragment newInstance(PatientProfile theResident, String title) {
		DashboardResidentFragment fragment = new DashboardResidentFragment();
		Bundle args = new Bundle();
		// The resident is stored in the arguments so it survives the system recreating the
		// fragment.
		args.putSerializable("THE_RESIDENT", theResident);
		args.putString("TITLE", title);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof OnDashboardSelectedListener) {
			listener = (OnDashboardSelectedListener) context;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the arguments set by newInstance; a fragment created without them fails here.
		theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dashboard_resident, container, false);
		// Falls back to "Dashboard" when no title was stored.
		updateActionbarTitle(getArguments().getString("TITLE", "Dashboard"));

		TextView txtPatientName = (TextView) view.findViewById(R.id.txtPatientName);
		TextView lblWard = (TextView) view.findViewById(R.id.lblWard);
		TextView lblBed = (TextView) view.findViewById(R.id.lblBed);
		ImageView imgPhoto = (ImageView) view.findViewById(R.id.imgPhoto);
		txtDNAR = (TextView) view.findViewById(R.id.txtDNAR);
		// Hidden until a reply says DNACPR is on, so an error or a missing reply leaves it hidden.
		txtDNAR.setVisibility(View.GONE);

		if (theResident != null) {
			txtPatientName.setText(CommonFunctions.convertToString(theResident.getPatientName()));
			lblWard.setText(CommonFunctions.convertToString(theResident.getPatientWard()));
			lblBed.setText(CommonFunctions.convertToString(theResident.getPatientBed()));
			// The placeholder shows first, and the loaded image replaces it when the task
			// finishes.
			imgPhoto.setImageResource(R.drawable.imageplaceholderperson);
			if (!CommonFunctions.isNullOrEmpty(theResident.patientPhoto)) {
				// THREAD_POOL_EXECUTOR lets this load run alongside other tasks instead of
				// queueing behind them on the serial executor.
				new LoadEncryptedImage(getLifecycleActivity(), theResident.patientPhoto, imgPhoto)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}

		// The resident menus the user may view, in the drawer's order.
		sections = MenuResidentListFragment.getViewableResidentMenuList(false);
		String[] titles = new String[sections.size()];
		int[] icons = new int[sections.size()];
		for (int i = 0; i < sections.size(); i++) {
			titles[i] = sections.get(i).LinkName;
			// Every tile uses the same blank icon; only the title differs.
			icons[i] = R.drawable.btn_menu_blank;
		}
		GridView gvSections = (GridView) view.findViewById(R.id.gvDashboardSections);
		gvSections.setAdapter(new MenuItemsAdapter(icons, titles, getLifecycleActivity()));
		gvSections.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				if (listener != null) {
					// Sends the menu's link name rather than the tile position.
					listener.onDashboadSectionSelected(sections.get(position).LinkName, theResident);
				}
			}
		});

		// Turning the switch on keeps the choice for this resident and opens the personalised one.
		Switch switchDashBoard = (Switch) view.findViewById(R.id.switchDashBoard);
		switchDashBoard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only turning the switch on is handled; turning it off, or having no resident,
				// does nothing.
				if (!isChecked || theResident == null) return;
				// The choice is saved first, keyed by the resident's reference number, and then
				// the personalised dashboard is started.
				KtCommonUtils.saveDisplayPersonalisedDashboard(requireContext(), theResident.getPatientReferenceNo(), true);
				startActivity(ResidentDashboardActivity.getInstance(getLifecycleActivity(), theResident, true)
						.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
				// With the no-animation flag and zero transitions, the new screen appears in place
				// without any animation.
				getLifecycleActivity().overridePendingTransition(0, 0);
			}
		});

		// Runs on every view creation, so coming back to this fragment fetches the header again.
		loadDashboard();
		return view;
	}

	void loadDashboard() {
		// With no resident, no request is sent and the DNACPR label stays hidden.
		if (theResident == null) return;
		showProgressIndicator();
		WebService.doGetResidentDashBoard(52, this, new RequestDashBoard(getLifecycleActivity(), theResident.getPatientReferenceNo()), false);
	}

	@Override
	public void onResponse(ResponseStatus status, SoapObject soapObject, SoapPrimitive soapPrimitive, String rawResponse, int requestCode) {
		if (!isAdded()) return;
		// The indicator is hidden before parsing, since the parsed result only toggles a label.
		hideProgressIndicator();
		// A failed status or an empty body parses nothing, and the label stays hidden.
		if (requestCode == 52 && status != null && status.isSuccess() && soapObject != null) {
			new ParserGetDashBoardRecord(soapObject, requestCode, this).execute();
		}
	}

	@Override
	public void onParse(int requestCode, Response response) {
		if (!isAdded()) return;
		if (requestCode == 52 && response != null) {
			ResponseGetDashBoardListRecord.MyPatientDashBoardHeaderDTO header = ((ResponseGetDashBoardListRecord) response).getMyPatientDashBoardHeaderDTO();
			// isTrue decides the flag, and a missing header hides the label.
			txtDNAR.setVisibility(header != null && CommonFunctions.isTrue(header.DNAREnabled) ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onError(int requestCode, MobiException ex) {
		if (!isAdded()) return;
		// An error only clears the indicator; no message is shown.
		hideProgressIndicator();
	}
}
