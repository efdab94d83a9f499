/*
 * Runs the care plan screen as a two-page pager: page 0 is either the general care plan list or
 * one plan's detail, and page 1 is the night care plans. On create it registers itself as the
 * static navigation listener of the list, detail and night fragments. Their navigation calls store
 * the chosen plan with its consent, reviewer and review data in fields, flip showDetail and
 * rebuild page 0 from them. It also loads the resident's forms menu into the static
 * arrDynamicMenuList, which the list uses for category names.
 */
package com.garvotia.hopes.cura.view.careplan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadDynamicForm;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * The care plan screen: a General Care Plans tab (the list, or one care plan's detail) and a Night
 * Care Plans tab. It is the navigation the care plan fragments call. The resident's forms menu is
 * loaded for the care plan categories; opened from an assessment, the assessment's record ID goes
 * to a new care plan as its related record.
 */
public class CarePlanMainFragment extends MobiFragment implements ICarePlanMainFragment, JSONWebServiceInterface {
    public static final String TAG = "CarePlanMainFragment";
    /**
     * Page titles; the array length also sets the page count.
     */
    static final String[] CONTENT = {"General Care Plans", "Night Care Plans"};
    /**
     * The resident's forms menu, the categories a care plan can belong to.
     */
    public static ArrayList<SDMDynamicForm.DataContractDynamicFormMenu> arrDynamicMenuList;
    /**
     * The record of the assessment the screen was opened from (0 otherwise).
     */
    public static int mAssessmentModuleRecordID;

    PatientProfile theResident;
    ViewPager pager;
    CarePlanAdapter adapter;
    /**
     * Decides what page 0 is built as; getItem reads it each time the page is rebuilt.
     */
    boolean showDetail;
    SDMCarePlanContainer.DataContractCarePlan mSelectedCarePlan;
    SDMCarePlanContainer.PatientCarePlanConsentDC mConsentMaster;
    String mAllowedReviewerIDs;
    ArrayList<SDMCarePlanContainer.DataContractCarePlanConsentByCarePlan> mConsentByCarePlan;
    ArrayList<SDMCarePlanContainer.DataContractReview> mReview;

    public static CarePlanMainFragment newInstance(PatientProfile theResident, int assessmentRecordID) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putInt("ASSESSMENT_RECORD_ID", assessmentRecordID);
        CarePlanMainFragment fragment = new CarePlanMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        mAssessmentModuleRecordID = getArguments().getInt("ASSESSMENT_RECORD_ID");
        // These static assignments point all three fragments at this instance until a later screen
        // replaces them.
        CarePlanFragment.listener_CarePlanMainFragment = this;
        CarePlanDetailFragment.listener_CarePlanMainFragment = this;
        NightCarePlanFragment.listener_CarePlanMainFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_care_plan_main, container, false);
        pager = view.findViewById(R.id.pagerCarePlan);
        adapter = new CarePlanAdapter(getLifecycleActivity().getSupportFragmentManager());
        pager.setAdapter(adapter);
        TabPageIndicator indicator = view.findViewById(R.id.indicatorCarePlan);
        indicator.setViewPager(pager);
        // The forms menu reply is handled in onJSONResponse, which accepts only request 157.
        WSHLoadDynamicForm.getInstance().loadDynamicFormList(getLifecycleActivity(), this, false, theResident);
        return view;
    }

    class CarePlanAdapter extends FragmentStatePagerAdapter {
        CarePlanAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 1 always gets a fresh night list; position 0 depends on showDetail.
            if (position == 1) return NightCarePlanFragment.newInstance(theResident);
            // The detail is built from the fields stored by the last goToCarePlanDetail call.
            if (showDetail)
                return CarePlanDetailFragment.newInstance(theResident, mSelectedCarePlan, mConsentMaster, mAllowedReviewerIDs,
                        mConsentByCarePlan, mAssessmentModuleRecordID, mReview);
            return CarePlanFragment.newInstance(theResident);
        }

        @Override
        public int getItemPosition(Object object) {
            // The general tab swaps between list and detail, so its page is always rebuilt.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // For example, "General Care Plans" becomes "GENERAL CARE PLANS".
            return CONTENT[position].toUpperCase();
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }
    }

    void showGeneralTab(boolean detail) {
        // The flag is stored before the adapter check, so it still applies when the pager is built
        // later.
        showDetail = detail;
        if (adapter == null) return;
        // Because getItemPosition returns POSITION_NONE, this rebuilds page 0 as list or detail
        // according to showDetail.
        adapter.notifyDataSetChanged();
        pager.setCurrentItem(0);
    }

    @Override
    public void goToCarePlansList() {
        // The flag makes the rebuilt list fragment force a server load.
        CarePlanFragment.HasPendingCarePlanReLoad = true;
        showGeneralTab(false);
    }

    @Override
    public void goToCarePlanDetail(SDMCarePlanContainer.DataContractCarePlan selectedGeneralCarePlanItem, SDMCarePlanContainer.PatientCarePlanConsentDC carePlanConsentMaster,
                                   String allowedReviewerIDs, ArrayList<SDMCarePlanContainer.DataContractCarePlanConsentByCarePlan> consentByCarePlan,
                                   ArrayList<SDMCarePlanContainer.DataContractReview> carePlanReview) {
        mSelectedCarePlan = selectedGeneralCarePlanItem;
        mConsentMaster = carePlanConsentMaster;
        mAllowedReviewerIDs = allowedReviewerIDs;
        mConsentByCarePlan = consentByCarePlan;
        mReview = carePlanReview;
        showGeneralTab(true);
    }

    @Override
    public void goToMUSTNutritionalCarePlanDetail(SDMCarePlanContainer.DataContractCarePlan selectedGeneralCarePlanItem) {
        // Reuses the consent, reviewer and review data from the last goToCarePlanDetail call;
        // before any such call they are null.
        goToCarePlanDetail(selectedGeneralCarePlanItem, mConsentMaster, mAllowedReviewerIDs, mConsentByCarePlan, mReview);
    }

    @Override
    public void goToNightCarePlansList() {
        if (pager != null) pager.setCurrentItem(1);
    }

    @Override
    public void goToNightCarePlanDetail(SDMCarePlanContainer.DataContractNightCarePlan selectedNightCarePlanItem) {
        // The night plan passed in is not used here; only page 1 is shown.
        if (pager != null) pager.setCurrentItem(1);
    }

    /**
     * Opens the resident's Forms menu at the given assessment code through the host activity,
     * which must be a MobiFragmentActivity.
     */
    @Override
    public void navigateToAssessment(String assessmentCode) {
        ((MobiFragmentActivity) getLifecycleActivity()).onMenuSelected("Forms", theResident, assessmentCode, "");
    }

    public void refreshFragment() {
        // The flag plus the rebuild makes the list's next onCreateView force a load. While the
        // detail is showing, the flag waits until the list returns.
        CarePlanFragment.HasPendingCarePlanReLoad = true;
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String json, int requestCode) {
        // Errors and other requests leave arrDynamicMenuList as it was, which is null until a menu
        // has loaded.
        if (!isAdded() || status == null || !status.isSuccess() || requestCode != 157) return;
        SDMDynamicForm.SDMDynamicFormMenuGet.ParserGetTemplate result = new Gson().fromJson(json, SDMDynamicForm.SDMDynamicFormMenuGet.ParserGetTemplate.class);
        if (result != null && result.Result != null) arrDynamicMenuList = result.Result;
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
    }
}
