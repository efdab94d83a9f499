/*
 * Hosts a resident's wound management pages and acts as their navigator through
 * IWoundManagementNavigation. onCreate reads the resident and incident-report extras, sets up both
 * menu drawers and, on a fresh start, shows the wound dressing page. Page switches place fragments
 * into content_frame: the wound dressing page without the back-stack flag and the others with it.
 * The body map opens as a dialog, and a body-map assessment goes into a caller-supplied fragment
 * manager. Menu, refresh and common actions go to the base activity's handlers.
 */
package com.garvotia.hopes.cura.view.bodymap;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMBodyMap;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.medication.BodyMapDrawerFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A resident's wound management (extra THE_RESIDENT): the wound dressing body map, the pain
 * assessments and the body map. EXTRA_ARGUMENT1 is true when an incident report opened it, and
 * EXTRA_ARGUMENT5 carries that report's ID for the body-map assessments.
 */
public class WoundManagement_BodyMapActivity extends MobiFragmentActivity implements IWoundManagementNavigation,
        MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler {

    public static final String TAG = "WoundManagement_BodyMapActivity";

    /**
     * Read once in onCreate and passed into every page this activity opens.
     */
    PatientProfile theResident;
    boolean isFromIncidentReport;
    /**
     * Zero when the intent carries no extras; navigateToBodyMap passes it on to the body-map
     * drawer.
     */
    int incidentReportID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        getAppActionBar().setTitle("Wound Management");
        hidePageProgress();
        theResident = (PatientProfile) getIntent().getSerializableExtra("THE_RESIDENT");
        isFromIncidentReport = getIntent().getBooleanExtra("EXTRA_ARGUMENT1", false);
        // getExtras can be null for an intent without extras, hence the fallback to 0; otherwise
        // the raw extra object is converted by CommonFunctions.getIntValue.
        incidentReportID = getIntent().getExtras() == null ? 0 : CommonFunctions.getIntValue(getIntent().getExtras().get("EXTRA_ARGUMENT5"));
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        // Runs only on a first start, because after recreation the fragment manager restores the
        // shown pages, and adding the wound dressing page again would stack a second copy.
        if (savedInstanceState == null) navigateToWoundDressing();
    }

    /** Shows or hides the screen's action bar; the full body map hides it. */
    public void showLayout(boolean show) {
        // Returns early when there is no action bar, so callers need no check of their own.
        if (getAppActionBar() == null) return;
        if (show) getAppActionBar().show(); else getAppActionBar().hide();
    }

    private void show(Fragment fragment, String tag, boolean addToBackStack) {
        // Every page switch except the body map dialog and the body-map assessment goes through
        // here into content_frame; the flag is passed as AppUtils.addFragmentPanel's back-stack
        // argument.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, addToBackStack, tag);
    }

    @Override
    public void navigateToWoundDressing() {
        // Shown without the back-stack flag as the starting page; the incident-report flag goes
        // only to this page.
        show(WoundManagement_BodyMapFragment.newInstance(theResident, isFromIncidentReport), WoundManagement_BodyMapFragment.TAG, false);
    }

    @Override
    public void navigateToWoundDressingAssessment(String position, String portionCode, WoundDressingDataHolder actualDataHolder, int mode, int recordID, String desc) {
        show(WoundManagement_BodyMap_AssessmentFragment.newInstance(theResident, position, portionCode, actualDataHolder, mode, recordID, desc),
                "WoundManagement_BodyMap_AssessmentFragment", true);
    }

    @Override
    public void navigateToBodyMap() {
        // Opens the body-map drawer as a dialog on the activity's own fragment manager, with blank
        // position, URL and medicine arguments (-1 and 0 among them), and carries the incident
        // report ID.
        BodyMapDrawerFragment.newInstance(theResident, "", -1, "", "", "", 0, "", incidentReportID)
                .show(getSupportFragmentManager(), BodyMapDrawerFragment.TAG);
    }

    @Override
    public void navigateToCognitivelyIntact() {
        // The intact assessment starts on portion "Y", the front view, with a fresh empty data
        // holder, mode 0 and a blank position and description.
        navigateToCognitivelyIntactAssessment("", "Y", new CognitivelyIntactDataHolder(), 0, "");
    }

    @Override
    public void navigateToCognitivelyIntactAssessment(String position, String portionCode, CognitivelyIntactDataHolder actualDataHolder, int mode, String desc) {
        show(WoundManagement_CognitivelyIntact_AssessmentFragment.newInstance(theResident, position, portionCode, actualDataHolder, mode, desc),
                "WoundManagement_CognitivelyIntact_AssessmentFragment", true);
    }

    @Override
    public void navigateToWoundDressingCarePlan(int residentID, int clientProblemID, int carePlanID, WoundDressingDataHolder actualDataHolder) {
        show(WoundManagement_BodyMap_CarePlanFragment.newInstance(theResident, residentID, clientProblemID, carePlanID, actualDataHolder),
                "WoundManagement_BodyMap_CarePlanFragment", true);
    }

    @Override
    public void navigateToCognitivelyImpaired() {
        // The impaired page has no separate list step and goes straight to its assessment.
        navigateToCognitivelyImpairedAssessment();
    }

    @Override
    public void navigateToCognitivelyImpairedAssessment() {
        show(WoundManagement_CognitivelyImpaired_AssessmentFragment.newInstance(theResident), "WoundManagement_CognitivelyImpaired_AssessmentFragment", true);
    }

    @Override
    public void navigateToBodyMapAssessment(String position, String portionCode, SDMBodyMap.BodyMapGetDC actualDataHolder, int mode, int recordID, String desc,
                                            ArrayList<SDMBodyMap.PatchesHistoryList> PatchesHistoryList, HashMap<Integer, ArrayList<SDMBodyMap.PatchesHistoryList>> patchesMap,
                                            int PatientMedicationID, String MedicineName, ArrayList<SDMBodyMap.BodyMapGetDC> AuditHistoryMap, FragmentManager FM, int IncidentReportID) {
        // Uses the caller's manager and its selectPositionLayout container, without the back-stack
        // flag; PatientMedicationID > 0 becomes a boolean argument, true for any positive ID such
        // as 12 and false for 0.
        AppUtils.addFragmentPanel(FM, R.id.selectPositionLayout, WoundManagementBodyMap_Assessment.newInstance(theResident, position, portionCode, actualDataHolder,
                mode, recordID, desc, PatientMedicationID > 0, PatchesHistoryList, patchesMap, PatientMedicationID, MedicineName, AuditHistoryMap, IncidentReportID),
                false, WoundManagementBodyMap_Assessment.TAG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh rebuilds the starting wound dressing page rather than the current one; every
        // other item goes to handleSelectedOption, and true is returned in both cases.
        if (item.getItemId() == R.id.menu_refresh) {
            navigateToWoundDressing();
        } else {
            handleSelectedOption(item.getItemId());
        }
        return true;
    }

    @Override
    public void onMenuSelected(String menuName) {
        // Adds this screen's resident to the menu selection, which the base activity handles.
        super.onMenuSelected(menuName, theResident);
    }

    @Override
    public void onMenuResumed() {
    }

    @Override
    public void onMenuActionSelected(String actionName) {
        // Menus are closed before the common action runs.
        closeAllMenu();
        handleSelectedCommonAction(actionName);
    }

    @Override
    public void HandleRecognizedSpeach(String spokenText) {
    }
}
