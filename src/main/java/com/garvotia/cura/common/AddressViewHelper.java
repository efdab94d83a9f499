/*
 * Wires up an address entry form for one app country, finding all of its field and group views in
 * a given layout. At construction it shows only the groups for that country: street address lines,
 * state and a country dropdown for UK, or block, level/unit, building and street name for
 * Singapore. The getters read from whichever fields that country uses and return "" for any other
 * code. The country spinner calls back into this helper when activated, and the helper then loads
 * the country lookup into it. `setSelectedCountry` performs activation, binding and selection in
 * one call.
 */
package com.garvotia.cura.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;

import java.util.ArrayList;

/**
 * Registered as the country spinner's listener in the constructor, so it receives that spinner's
 * activation events.
 */
public class AddressViewHelper implements CSpinner.CSpinnerListener {

	public EditText blockno_edittext;
	public EditText buildingname_edittext;
	public EditText postalcode_edittext;

	public EditText edtRemarks;

	public EditText address_level_edittext;
	public EditText address_unit_edittext;
	public EditText streetname_edittext;

	public EditText streetaddress1_edittext;
	public EditText streetaddress2_edittext;
	public EditText countrystate_edittext;
	public CSpinner country_spinner;
	private TextView countrystate_city_textview;

	/**
	 * Layout rows shown or hidden as whole units by `displayAppCountrySpecificDisplay`, so the
	 * fields inside them appear or disappear together.
	 */
	ViewGroup address_levelunit_viewgroup,
			address_streetname_viewgroup,
			address_streetaddress1_viewgroup,
			address_streetaddress2_viewgroup,
			address_postalcode_viewgroup,
			address_countrystate_viewgroup,
			address_countrydropdown_viewgroup,
			address_blockno_viewgroup,
			address_buildingname_viewgroup;
	Context mContext;
	/**
	 * Decides which fields are visible and which fields each getter reads; it is compared with
	 * `ifStringsSame` against the UK and Singapore config codes.
	 */
	private String mAppCountryCode;

	public AddressViewHelper(Context context, String appCountryCode, View view)
	{
		mContext = context;
		mAppCountryCode = appCountryCode;

		address_levelunit_viewgroup = (ViewGroup)view.findViewById(R.id.address_levelunit_viewgroup);
		address_streetname_viewgroup = (ViewGroup)view.findViewById(R.id.address_streetname_viewgroup);
		address_streetaddress1_viewgroup = (ViewGroup)view.findViewById(R.id.address_streetaddress1_viewgroup);
		address_streetaddress2_viewgroup = (ViewGroup)view.findViewById(R.id.address_streetaddress2_viewgroup);
		address_postalcode_viewgroup = (ViewGroup)view.findViewById(R.id.address_postalcode_viewgroup);
		address_countrystate_viewgroup = (ViewGroup)view.findViewById(R.id.address_countrystate_viewgroup);
		address_countrydropdown_viewgroup = (ViewGroup)view.findViewById(R.id.address_countrydropdown_viewgroup);
		address_blockno_viewgroup = (ViewGroup)view.findViewById(R.id.address_blockno_viewgroup);
		address_buildingname_viewgroup = (ViewGroup)view.findViewById(R.id.address_buildingname_viewgroup);


		blockno_edittext = (EditText)view.findViewById(R.id.blockno_edittext);
		buildingname_edittext = (EditText)view.findViewById(R.id.buildingname_edittext);
		postalcode_edittext = (EditText)view.findViewById(R.id.postalcode_edittext);
		edtRemarks = (EditText)view.findViewById(R.id.edtRemarks);

		address_level_edittext = (EditText)view.findViewById(R.id.address_level_edittext);
		address_unit_edittext = (EditText)view.findViewById(R.id.address_unit_edittext);
		streetname_edittext = (EditText)view.findViewById(R.id.streetname_edittext);

		streetaddress1_edittext = (EditText)view.findViewById(R.id.streetaddress1_edittext);
		streetaddress2_edittext = (EditText)view.findViewById(R.id.streetaddress2_edittext);
		countrystate_edittext = (EditText)view.findViewById(R.id.countrystate_edittext);
		country_spinner = (CSpinner)view.findViewById(R.id.country_spinner);
		countrystate_city_textview = (TextView) view.findViewById(R.id.countrystate_city_textview);


		// Sends this spinner's activation to `onCSpinnerActivated`, which binds the country list
		// on first use.
		country_spinner.listener = this;

		// Runs after every lookup above because it dereferences the group views and the city/state
		// label directly.
		displayAppCountrySpecificDisplay();
	}

	/**
	 * Ids of zero or below are ignored. The activation flag is set before `bindCountry` because
	 * the adapter is built with that flag. The id is then matched as text, so 44 selects the entry
	 * whose value is "44".
	 */
	public void setSelectedCountry(int countryId)
	{
		if(countryId > 0) {
			country_spinner.isActivated = true;
			bindCountry();
			CommonFunctions.selectSpinnerSimpleTextDefaultValue(country_spinner, CommonFunctions.convertToString(countryId));
		}
	}
	public String getStreetOrStreet1Address()
	{
		if(CommonFunctions.ifStringsSame(mAppCountryCode, Constants.AppCountryConfig.UK))
			return CommonFunctions.getEditTextValue(streetaddress1_edittext);
		else if(CommonFunctions.ifStringsSame(mAppCountryCode, Constants.AppCountryConfig.SINGAPORE))
			return CommonFunctions.getEditTextValue(streetname_edittext);
		return "";
	}
	/**
	 * Only Singapore has a block number field; all other codes give "".
	 */
	public String getBlockNo()
	{
		if(CommonFunctions.ifStringsSame(mAppCountryCode, Constants.AppCountryConfig.SINGAPORE))
			return CommonFunctions.getEditTextValue(blockno_edittext);
		return "";
	}
	/**
	 * Singapore only; the unit number is read from its own field, separate from the level.
	 */
	public String getUnitNo()
	{
		if(CommonFunctions.ifStringsSame(mAppCountryCode, Constants.AppCountryConfig.SINGAPORE))
		return CommonFunctions.getEditTextValue(address_unit_edittext);
		return "";
	}
	/**
	 * Singapore only; reads the level field that shares a row with the unit field.
	 */
	public String getLevelNo()
	{
		if(CommonFunctions.ifStringsSame(mAppCountryCode, Constants.AppCountryConfig.SINGAPORE))
		return CommonFunctions.getEditTextValue(address_level_edittext);
		return "";
	}
	public String getBuildingOrStreet2Address()
	{
		if(CommonFunctions.ifStringsSame(mAppCountryCode, Constants.AppCountryConfig.UK))
			return CommonFunctions.getEditTextValue(streetaddress2_edittext);
		else if(CommonFunctions.ifStringsSame(mAppCountryCode, Constants.AppCountryConfig.SINGAPORE))
			return CommonFunctions.getEditTextValue(buildingname_edittext);
		return "";
	}

	/**
	 * Hides seven groups first, so a code that matches neither country leaves all of them hidden.
	 * The postal code group and the country dropdown group are not touched by this step.
	 */
	private void displayAppCountrySpecificDisplay()
	{
		address_levelunit_viewgroup.setVisibility(View.GONE);
		address_streetname_viewgroup.setVisibility(View.GONE);
		address_streetaddress1_viewgroup.setVisibility(View.GONE);
		address_streetaddress2_viewgroup.setVisibility(View.GONE);
		address_countrystate_viewgroup.setVisibility(View.GONE);
		address_blockno_viewgroup.setVisibility(View.GONE);
		address_buildingname_viewgroup.setVisibility(View.GONE);

		// A blank or missing country code stops here, with every group above left hidden.
		if(CommonFunctions.isNullOrEmptyOrWhiteSpace(mAppCountryCode))
			return;


		if(CommonFunctions.ifStringsSame(mAppCountryCode, Constants.AppCountryConfig.UK))
		{
			countrystate_city_textview.setText(mContext.getString(R.string.country_state));
			address_streetaddress1_viewgroup.setVisibility(View.VISIBLE);
			address_streetaddress2_viewgroup.setVisibility(View.VISIBLE);
			address_countrystate_viewgroup.setVisibility(View.VISIBLE);
			address_countrydropdown_viewgroup.setVisibility(View.VISIBLE);
		}
		else if(CommonFunctions.ifStringsSame(mAppCountryCode, Constants.AppCountryConfig.SINGAPORE))
		{
			// For Singapore the shared label reads as city, but the group that contains it stays
			// hidden.
			countrystate_city_textview.setText(mContext.getString(R.string.label_city));
			address_blockno_viewgroup.setVisibility(View.VISIBLE);
			address_levelunit_viewgroup.setVisibility(View.VISIBLE);
			address_buildingname_viewgroup.setVisibility(View.VISIBLE);
			address_streetname_viewgroup.setVisibility(View.VISIBLE);
		}

	}
	/**
	 * Loads the master lookup with key "CO" into the country spinner. A null result returns early
	 * and leaves any existing adapter in place.
	 */
	public void bindCountry() {
		ArrayList<SpinnerTextValueData> localSpinnerData = DataHelperMasterLookup.getMasterLookupInSpinnerTextValue("CO");
		if(localSpinnerData == null)
			return;
		SpinnerSimpleTextAdapter localAdapter = new SpinnerSimpleTextAdapter(mContext, localSpinnerData, country_spinner.isActivated);
		country_spinner.setAdapter(localAdapter);
	}

	/**
	 * Only the country spinner triggers a rebind; activations from any other CSpinner are ignored.
	 */
	@Override
	public void onCSpinnerActivated(CSpinner obj) {

		if (obj == country_spinner)
		{
			bindCountry();

		}
	}
}
