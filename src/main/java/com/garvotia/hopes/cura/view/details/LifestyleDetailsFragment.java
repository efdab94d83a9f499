/*
 * Loads and shows a resident's lifestyle and history: interests, habits, life events, support
 * network, justice-system involvement, forms of address and employment history. onCreateView
 * restores the resident, binds the views, switches the titles for the UK and calls loadData.
 * loadData shows a progress indicator and issues request 125 through JSONWebService, with this
 * fragment as the callback. onJSONResponse parses the JSON with Gson, binds the detail fields and
 * the employment list, then hands the raw JSON to the cache helper; onJSONError only hides the
 * indicator. Most text fields arrive encrypted and are decrypted with one CryptLib object before
 * display.
 */
package com.garvotia.hopes.cura.view.details;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.view.custom.VerticalScrollView;

import java.util.ArrayList;

public class LifestyleDetailsFragment extends MobiFragment implements JSONWebServiceInterface {
    public static final String TAG = "LifestyleDetailsFragment";

    VerticalScrollView svContainer;

    /**
     * Supplies the reference number for the request and is passed to the cache save. newInstance
     * sets it, or onCreateView restores it from the "THE_RESIDENT" argument.
     */
    PatientProfile theResident;

    TextView lblHobbies, lblGeneralHabits, lblClubMembership,
            lblSignificantLifeEvents, lblMemorableEvents, lblFamilyHistory,
            personalSupportNetwork, justiceSystemInvolvement, existanceofdols_textview;
    ListView lstEmployment;

    /**
     * Section headings whose text setLabels replaces with the resident-label variant of their
     * string resources.
     */
    TextView txt_residentPreferences, txt_residentLifeStyle;

    TextView lblPreferredFormOfAddress, lblOtherFormOfAddress, lblDonotAddressAs;

    public LifestyleDetailsFragment() {
    }


    /**
     * The resident is set on the field and kept in the arguments so it survives re-creation.
     * loadData dereferences it, so it must be set before onCreateView runs.
     */
    public static LifestyleDetailsFragment newInstance(PatientProfile theResident) {
        LifestyleDetailsFragment fragment = new LifestyleDetailsFragment();
        fragment.theResident = theResident;
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment recreated by the system has only its arguments, so the serialized resident is
        // read back here before loadData needs it.
        if (theResident == null && getArguments() != null) {
            theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        }
        View v = inflater.inflate(R.layout.fragment_resident_details_lifestyle, container, false);

        svContainer = (VerticalScrollView) v.findViewById(R.id.svContainer);

        lblHobbies = (TextView) v.findViewById(R.id.lblHobbies);
        lblGeneralHabits = (TextView) v.findViewById(R.id.lblGeneralHabits);
        lblClubMembership = (TextView) v.findViewById(R.id.lblClubMembership);
        lblSignificantLifeEvents = (TextView) v.findViewById(R.id.lblSignificantLifeEvents);
        lblMemorableEvents = (TextView) v.findViewById(R.id.lblMemorableEvents);
        lblFamilyHistory = (TextView) v.findViewById(R.id.lblFamilyHistory);
        personalSupportNetwork = (TextView) v.findViewById(R.id.personalSupportNetwork);
        justiceSystemInvolvement = (TextView) v.findViewById(R.id.justiceSystemInvolvement);
        lstEmployment = (ListView) v.findViewById(R.id.lstEmployment);
        lblPreferredFormOfAddress = (TextView) v.findViewById(R.id.lblPreferredFormOfAddress);
        lblOtherFormOfAddress = (TextView) v.findViewById(R.id.lblOtherFormOfAddress);
        lblDonotAddressAs = (TextView) v.findViewById(R.id.lblDonotAddressAs);
        existanceofdols_textview = (TextView)v.findViewById(R.id.existanceofdols_textview);
        txt_residentPreferences = (TextView) v.findViewById(R.id.txt_residentPreferences);
        txt_residentLifeStyle = (TextView) v.findViewById(R.id.txt_residentLifeStyle);
   // The DOLS heading text is passed through ResourceStringHelper, not used straight from the
   // string resource.
   TextView  dolstextview =(TextView) v.findViewById(R.id.dolsLabel);
        String dollabel = getString(R.string.header_dolsexistence);
        dolstextview.setText(ResourceStringHelper.getDOLSLabelUpdatedString(dollabel));

        TextView title_prefer_form_of_address = (TextView) v.findViewById(R.id.title_prefer_form_of_address);
        TextView title_other_form_of_address = (TextView) v.findViewById(R.id.title_other_form_of_address);
        TextView title_do_not_address_as = (TextView) v.findViewById(R.id.title_do_not_address_as);

        // For the UK, the three address titles use UK strings and the justice-system layout is
        // hidden. bindDetail still fills its text view.
        if (MobiApplication.isCountryUK()) {
            title_prefer_form_of_address.setText(R.string.label_preferedformofaddress_uk);
            title_other_form_of_address.setText(R.string.label_otherformofaddress_uk);
            title_do_not_address_as.setText(R.string.label_donotaddressas_uk);

            View justiceLayout = v.findViewById(R.id.justiceLayout);
            justiceLayout.setVisibility(View.GONE);
        }
        setLabels();

        // Tells the parent not to intercept this gesture, so the nested employment list can scroll
        // itself. Returning false lets the list still handle the event.
        lstEmployment.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent event) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Re-enables the container on each touch without consuming the event, so scrolling
        // proceeds normally.
        svContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                svContainer.setEnabled(true);
                return false;
            }
        });

        // The first load does not force a server round trip; refresh is the path that forces it.
        loadData(false);
        return v;
    }

    /**
     * Only an explicit refresh passes true, which asks JSONWebService to fetch from the server.
     */
    void refreshMenuClicked() {
        loadData(true);
    }

    /**
     * Reloads after the base class handles the change. Any exception from either step goes to
     * ExceptionHelper instead of propagating.
     */
    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();
            loadData(false);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    public void setLabels() {
        String labelUpdated = ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(), R.string.label_residentPreferences);
        txt_residentPreferences.setText(labelUpdated);

        labelUpdated = ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(), R.string.label_residentLifeStyle);
        txt_residentLifeStyle.setText(labelUpdated);
    }

    /**
     * The id 125 is what onJSONResponse switches on. The progress indicator shown here is hidden
     * in both callbacks. theResident must be non-null here, or the reference-number lookup fails.
     */
    void loadData(boolean isForceLoadFromServer) {
        showProgressIndicator();
        SDMResidentDetailsContainer.SDMResidentLifeStyleAndHistoryGet model = new SDMResidentDetailsContainer.SDMResidentLifeStyleAndHistoryGet(getLifecycleActivity());
        model.residentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
        JSONWebService.doGetResidentLifeStyleAndHistoryData(125, this, model, isForceLoadFromServer);
    }

    /**
     * Each field is first converted to a string, then decrypted with the shared CryptLib object.
     * Justice-system involvement is resolved from ids to names before every label is set.
     */
    void bindDetail(SDMResidentDetailsContainer.DataContractResidentLifeStyleAndHistory result) {
        String Hobbies = CommonFunctions.convertToString(result.HobbiesAndInterests);
        String GeneralHabits = CommonFunctions.convertToString(result.GeneralHabits);
        String ClubMemberships = CommonFunctions.convertToString(result.ClubMemberShips);
        String SignificantLifeEvent = CommonFunctions.convertToString(result.SignificantLifeEvent);
        String MemorableEvents = CommonFunctions.convertToString(result.MemorableEvents);
        String FamilyHistory = CommonFunctions.convertToString(result.FamilyHistory);
        String PersonalSuportNetWork = CommonFunctions.convertToString(result.PersonalSuportNetWork);
        String JusticeSystemInvolvement = CommonFunctions.convertToString(result.JusticeSystemInvolvement);
        String JusticeSystemInvolvementOthers = CommonFunctions.convertToString(result.JusticeSystemInvolvementOthers);

        CryptLib encObj = CryptHelper.getCryptLibObj();
        Hobbies = encObj.decrypt(Hobbies);
        GeneralHabits = encObj.decrypt(GeneralHabits);
        ClubMemberships = encObj.decrypt(ClubMemberships);
        SignificantLifeEvent = encObj.decrypt(SignificantLifeEvent);
        MemorableEvents = encObj.decrypt(MemorableEvents);
        FamilyHistory = encObj.decrypt(FamilyHistory);
        PersonalSuportNetWork = encObj.decrypt(PersonalSuportNetWork);
        JusticeSystemInvolvement = encObj.decrypt(JusticeSystemInvolvement);
        JusticeSystemInvolvementOthers = encObj.decrypt(JusticeSystemInvolvementOthers);

        // Builds a comma-joined list of decrypted names, one per id in the comma-separated
        // selection, followed by the free-text value. Example: selection "2,5", list entries with
        // ids 2 and 5, and others text "X" give "nameOf2,nameOf5,X". Ids with no matching entry,
        // or a matching entry with an empty name, add nothing.
        String justiceValue = "";
        if (!TextUtils.isEmpty(JusticeSystemInvolvement)) {
            String[] arrlist = JusticeSystemInvolvement.split(",");

            for (String i : arrlist) {
                // Empty pieces, such as the one between the commas in "2,,5", are skipped before
                // any parsing.
                if (result.ResidentJusticesystemInvolvementDCList != null && !TextUtils.isEmpty(i)) {
                    // only the first matching entry is used for each selected id
                    for (SDMResidentDetailsContainer.ResidentJusticesystemInvolvementDC sss : result.ResidentJusticesystemInvolvementDCList) {
                        if (sss.JusticesystemInvolvementID == Integer.valueOf(i) && !TextUtils.isEmpty(sss.JusticesystemInvolvementName)) {
                            String decryptedString = sss.JusticesystemInvolvementName;
                            if (TextUtils.isEmpty(justiceValue)) {
                                justiceValue = encObj.decrypt(decryptedString);
                            } else {
                                justiceValue = justiceValue + "," + encObj.decrypt(decryptedString);
                            }
                            break;
                        }
                    }
                }
            }
        }
        // The free-text value was already decrypted above, so it is appended as is, after a comma
        // only when names precede it.
        if (!TextUtils.isEmpty(JusticeSystemInvolvementOthers)) {
            if (TextUtils.isEmpty(justiceValue)) {
                justiceValue = JusticeSystemInvolvementOthers;
            } else {
                justiceValue = justiceValue + "," + JusticeSystemInvolvementOthers;
            }
        }

        lblHobbies.setText(Hobbies);
        lblGeneralHabits.setText(GeneralHabits);
        lblClubMembership.setText(ClubMemberships);
        lblSignificantLifeEvents.setText(SignificantLifeEvent);
        lblMemorableEvents.setText(MemorableEvents);
        lblFamilyHistory.setText(FamilyHistory);
        personalSupportNetwork.setText(PersonalSuportNetWork);
        justiceSystemInvolvement.setText(justiceValue);
        // A blank DOLS value shows nothing. Otherwise isTrue decides the flag, and
        // getBooleanDescription supplies the displayed text.
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(result.ExistenceofaDOLS))
            existanceofdols_textview.setText("");
        else {
            String value = CommonFunctions.getBooleanDescription(CommonFunctions.isTrue(result.ExistenceofaDOLS));
            existanceofdols_textview.setText(value);
        }

        // These three values are decrypted first and converted to strings afterwards, the reverse
        // of the order used for the fields above.
        if (theResident != null) {
            String preferredFormOfPreffer = CommonFunctions.convertToString(encObj.decrypt(result.PreferredFormOfAddress));
            String preferredFormOfOther = CommonFunctions.convertToString(encObj.decrypt(result.OtherFormOfAddress));
            String donotAddressAs = CommonFunctions.convertToString(encObj.decrypt(result.DoNotAddress));

            lblPreferredFormOfAddress.setText(preferredFormOfPreffer);
            lblOtherFormOfAddress.setText(preferredFormOfOther);
            lblDonotAddressAs.setText(donotAddressAs);
        }
    }

    /**
     * A null list clears the adapter, so rows from an earlier load do not stay visible.
     */
    void bindEmploymentHistory(ArrayList<SDMResidentDetailsContainer.DataContractResidentEmploymentData> employmentHistory) {
        if (employmentHistory != null) {
            AdapterResidentEmploymentHistory adapter = new AdapterResidentEmploymentHistory(getLifecycleActivity(), employmentHistory);
            lstEmployment.setAdapter(adapter);
        } else {
            lstEmployment.setAdapter(null);
        }
    }

    /**
     * Parsing happens in onJSONResponse, so nothing is done here.
     */
    @Override
    public void onJSONParse(int requestId, Response theObject) {

    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jsonResultObject, int requestId) {
        // The reply can arrive after the fragment is detached, when its views and activity are no
        // longer usable. It returns early then, without touching the progress indicator.
        if (!isAdded())
            return;

        hideProgressIndicator();

        // A failed or missing status leaves the views as they were, with only the indicator
        // hidden.
        if (responseStatus != null && responseStatus.isSuccess()) {

            switch (requestId) {
                case 125:
                    Gson gs = new Gson();
                    SDMResidentDetailsContainer.SDMResidentLifeStyleAndHistoryGet.ParserGetTemplate templates = gs.fromJson(jsonResultObject, SDMResidentDetailsContainer.SDMResidentLifeStyleAndHistoryGet.ParserGetTemplate.class);
                    if (templates != null && templates.Result != null) {
                        bindDetail(templates.Result);
                        // The employment list is left untouched when the result carries no
                        // history, so a previous adapter stays in place.
                        if (templates.Result.EmploymentHistoryList != null) {
                            bindEmploymentHistory(templates.Result.EmploymentHistoryList);
                        }
                        // The raw JSON is passed to the cache helper only after a non-null result
                        // has been bound, together with the request id and the resident.
                        WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonResultObject, requestId, theResident, "", false);
                    }
                    break;
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestId, MobiException e) {
        hideProgressIndicator();
    }
}
