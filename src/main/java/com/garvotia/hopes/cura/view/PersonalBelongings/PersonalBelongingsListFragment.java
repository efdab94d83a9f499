/*
 * Shows a resident's personal belongings grouped by category: a category spinner is filled from a
 * lookup reply, and picking a category requests that category's items, which fill the list. Both
 * replies arrive in onJSONResponse, which tells them apart by tag 322 or 323, stores the parsed
 * data in fields and saves the raw reply to the cache keyed by the selected spinner value. The
 * chosen category's lookup ID, code and name, and the first item's code and extra label, are kept
 * in fields so the Add button and row taps can pass them to PersonalBelongingsEntryFragment. The
 * selected category is also kept in ActivityViewStateHolder so it can be reselected when the view
 * is rebuilt.
 */
package com.garvotia.hopes.cura.view.PersonalBelongings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.ActivityViewStateHolder;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMPersonalBelongings;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHPersonalBelongings;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;

public class PersonalBelongingsListFragment extends MobiFragment implements
		JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment,
		CSpinner.CSpinnerListener {

	public static String TAG = "PersonalBelongingsListFragment";
	PatientProfile theResident;
	ListView lvData;
	Button btnAdd;
	TextView labelText;
	/**
	 * Null until the first items reply arrives, then replaced by each tag 323 reply; read by row
	 * taps and editClicked.
	 */
	public ArrayList<SDMPersonalBelongings.DataContractPersonalBelongingsHeaderData> detailsList;
	/**
	 * Category lookup entries; null until the tag 322 reply, and while null the spinner gets an
	 * empty list.
	 */
	public ArrayList<SDMPersonalBelongings.DataContractPersonalBelongingsMasterLookUp> masterLookup;
	CSpinner spinCategory;
	public ArrayList<SpinnerTextValueData> spinnerValues = new ArrayList<SpinnerTextValueData>();
	/**
	 * Set on category selection (lookup code and name) and from the first item of an items reply
	 * (extra label); passed unchanged to the entry fragment.
	 */
	String extraLable, masterlookupcode, masterlookupText;
	public String PersonalBelongingsCode;
	int masterlookupID;

	/**
	 * This is an instance method, so a caller needs an existing fragment to build a new one; the
	 * resident goes into the arguments Bundle under THE_RESIDENT, which onCreate reads back.
	 */
	public PersonalBelongingsListFragment newInstance(PatientProfile theresident) {
		PersonalBelongingsListFragment f = new PersonalBelongingsListFragment();
		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", theresident);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must already hold THE_RESIDENT, so the fragment has to be created through
		// newInstance or be given the same key.
		theResident = (PatientProfile) getArguments().getSerializable(
				"THE_RESIDENT");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.personal_belongings_list_fragment,
				container, false);
		spinCategory = (CSpinner) root.findViewById(R.id.spinCategory);
		lvData = (ListView) root.findViewById(R.id.lvData);
		btnAdd = (Button) root.findViewById(R.id.btnAdd);
		labelText = (TextView) root.findViewById(R.id.extratext);

		spinCategory.listener = this;
		btnAdd.setOnClickListener(listenerAdd);
		lvData.setOnItemClickListener(listenerItemClicked);
		spinCategory.setOnItemSelectedListener(listenerCategory);

		handlePermission();

		// Data is requested before the spinner is bound; on first creation masterLookup is still
		// null, so bindCategory installs an empty adapter until the lookup reply rebinds it.
		loadData(true);
		bindCategory();

		return root;
	}

	void handlePermission() {
		// Enables or disables Add according to the add permission for TABL_R_PERSONAL_BELONGINGS;
		// the click listener checks the permission again at click time.
		CommonUIFunctions
				.ToggleButtonEnableState(
						btnAdd,
						PermissionHelper
								.ResidentMenuCanAdd("TABL_R_PERSONAL_BELONGINGS"),
						true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Restores a category chosen earlier, since the holder field is static and outlives this
		// fragment.
		if(!CommonFunctions.isNullOrEmpty(ActivityViewStateHolder.PERSONALbELONGINGSCATEGORY)){
			rebindSelectedCategoryFromViewState();
		}
	}

	public void loadData(boolean useCacheIfAvailable) {
		// The indicator shown here is hidden by onJSONResponse or onJSONError.
		showProgressIndicator();
		WSHPersonalBelongings whs=new WSHPersonalBelongings();
		whs.loadPersonalBelonging(getLifecycleActivity(), this, useCacheIfAvailable, theResident);
	}

	void rebindSelectedCategoryFromViewState() {
		if (!CommonFunctions
				.isNullOrEmpty(ActivityViewStateHolder.PERSONALbELONGINGSCATEGORY)) {
			// The spinner is marked active before bindCategory so the new adapter is built in
			// active mode; then the saved value is selected.
			spinCategory.isActivated = true;
			bindCategory();
			CommonFunctions
					.selectSpinnerSimpleTextDefaultValue(
							spinCategory,
							ActivityViewStateHolder.PERSONALbELONGINGSCATEGORY);
		}
	}

	@Override
	public void refreshFragment() {
		loadData(true);
	}

	@Override
	protected void handleNetworkModeChanged() {
		try {
			super.handleNetworkModeChanged();
			// A network mode change bypasses the cache, while refreshFragment allows cached data.
			loadData(false);
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
	}

	AdapterView.OnItemSelectedListener listenerCategory = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> spinner, View container,
				int position, long id) {
			// Selections made while the spinner is inactive are ignored and load nothing.
			if (spinCategory.isActivated == false)
				return;
			ActivityViewStateHolder.PERSONALbELONGINGSCATEGORY = SpinnerTextValueData
					.getSelectedValue(spinCategory);
			// The spinner position indexes masterLookup directly, which relies on the rows being
			// in masterLookup order as getCategoryValue builds them; position 2 reads
			// masterLookup.get(2).
			masterlookupID = masterLookup.get(position).MasterLookupID;
			masterlookupcode = masterLookup.get(position).MasterLookupCode;
			masterlookupText = masterLookup.get(position).MasterLookupName;
			// The selected value is the lookup ID as a string, converted back to int for the
			// request.
			loadDetails(
					CommonFunctions.getIntValue(SpinnerTextValueData
							.getSelectedValue(spinCategory)),
					masterLookup.get(position).MasterLookupCode);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	void bindCategory() {
		ArrayList<SpinnerTextValueData> values = getCategoryValue();
		// The adapter takes the spinner's isActivated flag when created, so a change to that flag
		// needs a rebind to show.
		SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(
				getLifecycleActivity(), values, spinCategory.isActivated);
		spinCategory.setAdapter(adapter);
	}

	void loadDetails(int Id, String code) {
		showProgressIndicator();
		SDMPersonalBelongings.SDMPersonalBelongingsDetailGet detailGet = new SDMPersonalBelongings.SDMPersonalBelongingsDetailGet(getLifecycleActivity());
		detailGet.patientReferenceNo = theResident.getPatientReferenceNo();
		detailGet.PersonalDetailsID = Id;
		detailGet.MasterLookupCode = code;
		// Tag 323 routes the reply to the items branch of onJSONResponse.
		JSONWebService.doGetPersonalBelongingsDetails(323, this, detailGet, true);
	}

	void bindList() {

		// An empty result clears the rows already bound.
		if (detailsList.size() == 0) {
			lvData.setAdapter(null);
		} else {
			// A first item whose PersonalMasterLookUpID is 0 counts as no data: the list is
			// emptied and the rows cleared, and labelText keeps its previous text.
			if (detailsList.get(0).PersonalMasterLookUpID != 0) {

				labelText
						.setText(detailsList.get(0).PersonalBelongingsExtraLabel);
				PersonalBelongingsListAdapter adapter = new PersonalBelongingsListAdapter(
						getLifecycleActivity(), detailsList);
				lvData.setAdapter(adapter);

			} else {
				detailsList.clear();
				PersonalBelongingsListAdapter adapter = new PersonalBelongingsListAdapter(
						getLifecycleActivity(), detailsList);
				lvData.setAdapter(null);
			}
		}

	}

	void addClicked() {
		// Add does nothing until the spinner is active; the entry fragment gets true and a null
		// entry for a new record, plus the category fields from the last selection.
		if (spinCategory.isActivated) {
			PersonalBelongingsEntryFragment frag = PersonalBelongingsEntryFragment.newInstance(
					theResident, true, null, extraLable,
					PersonalBelongingsCode, masterlookupID,
					masterlookupcode, masterlookupText);
			AppUtils.addFragmentPanel(getLifecycleActivity()
							.getSupportFragmentManager(), R.id.content_frame,
					frag, true, PersonalBelongingsEntryFragment.TAG);

		}

	}

	void editClicked(
			SDMPersonalBelongings.DataContractPersonalBelongingsHeaderData entry,
			int masterLookupID, String masterlookupcode
	) {
		long useritemId = CommonFunctions
				.getLongValue(entry.PersonalBelongingsItemID);
		// The extra label comes from the first loaded item, not from the tapped entry.
		PersonalBelongingsEntryFragment frag = PersonalBelongingsEntryFragment
				.newInstance(theResident, false, entry,
						detailsList.get(0).PersonalBelongingsExtraLabel,
						PersonalBelongingsCode, masterLookupID,
						masterlookupcode, masterlookupText);
		AppUtils.addFragmentPanel(getLifecycleActivity()
						.getSupportFragmentManager(), R.id.content_frame, frag,
				true, PersonalBelongingsEntryFragment.TAG);
	}

	View.OnClickListener listenerAdd = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			boolean isPermitted = PermissionHelper
					.ResidentMenuCanAdd("TABL_R_PERSONAL_BELONGINGS");
			if(!isPermitted){
				CommonUIFunctions.showAlertAddPermissionDenied(getContext());
			}else{
				addClicked();
			}
		}
	};

	AdapterView.OnItemClickListener listenerItemClicked = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parentView, View containerView,
								int pos, long id) {
			// pos matches detailsList because the adapter is only set when detailsList is
			// non-empty and is built from that same list.
			SDMPersonalBelongings.DataContractPersonalBelongingsHeaderData entry = detailsList
					.get(pos);
			editClicked(entry, masterlookupID, masterlookupcode);
		}
	};

	private ArrayList<SpinnerTextValueData> getCategoryValue() {
		// spinnerValues is replaced on each call; text and sortValue hold the lookup name, and
		// value holds the lookup ID as a string, which onItemSelected converts back.
		spinnerValues = new ArrayList<SpinnerTextValueData>();
		if (masterLookup != null) {
			for (int i = 0; i < masterLookup.size(); i++) {
				SpinnerTextValueData item = new SpinnerTextValueData();
				item.text = masterLookup.get(i).MasterLookupName;
				item.value = CommonFunctions
						.convertToString(masterLookup.get(i).MasterLookupID);
				item.sortValue = masterLookup.get(i).MasterLookupName;
				spinnerValues.add(item);
			}
		}
		return spinnerValues;
	}

	@Override
	public void onJSONResponse(ResponseStatus status, String responseString,
			int tag) {
		// Replies can arrive after the fragment is detached; returning early avoids touching its
		// views or activity then.
		if (!isAdded()) {
			return;
		}
		hideProgressIndicator();

		// Failed or empty replies only hide the indicator and change no data.
		if (responseString != null && status != null && status.isSuccess()) {
			Gson gson;
			// 322: category lookup list, 323: items of the selected category
			if(tag == 322){
				gson = new Gson();
				SDMPersonalBelongings.SDMPersonalBelongingsGet.ParserGetTemplate entry = gson.fromJson(responseString,
						SDMPersonalBelongings.SDMPersonalBelongingsGet.ParserGetTemplate.class);

				if (entry != null && entry.Result != null) {
					masterLookup = entry.Result.MasterLookupList;
					bindCategory();
					String parameter = SpinnerTextValueData
							.getSelectedValue(spinCategory);

					// The cache parameter is read after bindCategory, so it is the selection under
					// the new adapter.
					WebServiceCacheSaveHelper.save_JSON(status, responseString, tag,
							theResident, parameter, true);
				}
			} else if(tag == 323){
				gson = new Gson();
				SDMPersonalBelongings.SDMPersonalBelongingsDetailGet.ParserGetDetailsTemplate entry = gson.fromJson(responseString,
						SDMPersonalBelongings.SDMPersonalBelongingsDetailGet.ParserGetDetailsTemplate.class);

				if (entry != null && entry.Result != null) {
					detailsList = entry.Result.PersonalBelongingsItem;
					// Code and label change only when items exist, so an empty category keeps the
					// previous category's values for Add.
					if (detailsList.size() > 0) {
						PersonalBelongingsCode = detailsList
								.get(0).PersonalBelongingsCode;
						extraLable = detailsList.get(0).PersonalBelongingsExtraLabel;
					}
					bindList();

					String parameter = SpinnerTextValueData
							.getSelectedValue(spinCategory);
					WebServiceCacheSaveHelper.save_JSON(status, responseString, tag,
							theResident, parameter, true);
				}
			}
		}
	}

	@Override
	public void onJSONParse(int tag, Response response) {

	}

	@Override
	public void onJSONError(ResponseStatus status, int tag, MobiException ex) {
		// Errors only hide the indicator; the list and spinner keep what was bound before.
		hideProgressIndicator();
	}


	@Override
	public void onCSpinnerActivated(CSpinner spinner) {
		// Rebinding rebuilds the adapter so it reflects the spinner's current isActivated flag.
		if (spinner == spinCategory) {
			bindCategory();
		}
	}

}
