/*
 * Shows the alert list that is not tied to one resident, and opens the module an alert points to.
 * When an alert carries a resident reference that parses to a positive integer, the activity first
 * fetches that resident with web service ID 4 and shows progress. On the parsed reply it takes the
 * first patient returned as the profile passed to DataHelperAlerts. Any other reference opens the
 * module at once with a null profile. The chosen alert and module code are kept in fields across
 * the asynchronous lookup, so navigation always uses the most recent selection.
 */
package com.garvotia.hopes.cura.view.Alerts;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord;
import com.garvotia.hopes.cura.model.request.SDMAlerts;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.webservice.WebService;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class GeneralAlertsActivity extends MobiFragmentActivity implements
        MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        InfoDialogFragment.InfoDialogListener, IAlertsNavigation {

    /**
     * These views come from the shared activity_menu layout and are switched between progress and
     * content by showProgress and hideProgress.
     */
    FrameLayout flMainContent;
    LinearLayout llInner;
    RelativeLayout rlProgress, rlViewMenuHeader;

    /**
     * Set by navigateToRelatedModule and read later by navigateToModule, possibly after the
     * resident lookup returns.
     */
    private SDMAlerts.DataContractAlertList mSelectedItem;
    private String mSelectedRelatedModuleCode = "";
    /**
     * Stays null when the alert has no usable resident reference, and the module is then opened
     * without a resident.
     */
    private PatientProfile selectedPatientProfile = null;

    public static final String TAG = "GeneralAlertsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        flMainContent = (FrameLayout) findViewById(R.id.content_frame);
        llInner = (LinearLayout) findViewById(R.id.llInner);
        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
        rlViewMenuHeader = (RelativeLayout) findViewById(R.id.rlViewMenuHeader);

        getAppActionBar().setTitle("Alerts");
        setNonResidentActionBarCustomView();
        hidePageProgress();
        //disable left swipe (child) menu
        disableLeftMenu();
        //enable right swipe (parent) menu
        setupRightMenuDrawerForChild();

        // The list is built without a resident and added under AlertListFragment.TAG, which is how
        // onOptionsItemSelected finds it again for a refresh.
        AlertListFragment fragment = new AlertListFragment();
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, fragment.TAG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Every item except refresh goes to the shared base-class handler.
        if (id != R.id.menu_refresh) {
            handleSelectedOption( item.getItemId() );
        }
        else
        {   //give refresh event to fragment to process.
            final AlertListFragment fragment = (AlertListFragment) getSupportFragmentManager().findFragmentByTag(AlertListFragment.TAG);
            // Refresh reaches the list only while it is attached and visible; at any other time
            // the tap is consumed and does nothing.
            if(fragment != null && fragment.isVisible()) {
                fragment.refreshMenuClicked();
            }
        }
        return true;
    }

    @Override
    public void onMenuActionSelected(String menuCode) {
        // Drawers are closed before the common action runs, so it does not appear behind an open
        // menu.
        closeAllMenu();
        handleSelectedCommonAction(menuCode);
    }


    @Override
    public void onOKAction(String message) {
        // PUT code for OK action from dialog (error popup)
    }

    @Override
    public void onMenuResumed() {
    }

    private void loadResidentDetail(String theResidentRef)
    {
        // Only the resident reference is filled in; the other search criteria are passed as null.
        RequestFindPatientRecord request = new RequestFindPatientRecord(
                this, theResidentRef,  null, null, null, null);

        // The ID 4 is what onResponse, onParse and onError match to recognise this lookup.
        WebService.doFindPatientRecord( 4, this, request, true);
    }

    private void showProgress()
    {
        try {
            rlProgress.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    private void hideProgress()
    {
        try {
            // Besides hiding the spinner, this shows the inner layout and content frame and hides
            // the menu header, so the alert list is the visible content.
            rlProgress.setVisibility(View.GONE);
            llInner.setVisibility(View.VISIBLE);

            rlViewMenuHeader.setVisibility(View.GONE);
            flMainContent.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }


    @Override
    public void onResponse(ResponseStatus responseStatus, SoapObject responseBodyDOM, SoapPrimitive String_Response, String serviceName, int webserviceIDValue) {
        // Only replies to the resident lookup are handled. A null status or body starts no parser,
        // so onParse is not reached for that reply.
        if (webserviceIDValue == 4) {
            //Create asyncronous paser
            if(responseStatus != null && responseBodyDOM != null) {
                // Parsing runs asynchronously and reports back through onParse with the same ID.
                ParserGetPatientRecord parser = new ParserGetPatientRecord(responseBodyDOM, webserviceIDValue, this, this);
                //Execute parser and wait for OnParse to be called
                parser.execute();
            }
        }
    }

    @Override
    public void onParse(int webserviceIDValue, Response response) {
        if (4 == webserviceIDValue) {
            if (response != null) {
                ResponseGetPatientRecord theResponse = (ResponseGetPatientRecord) response;
                ArrayList<PatientProfile> listPatient = theResponse.getListPatients();

                // Progress is hidden before the size check. An empty result list therefore clears
                // the spinner and leaves the user on the alert list without navigating.
                hideProgress();
                if (listPatient.size() > 0) {

                    // Only the first record is used; for example, a reference that matches two
                    // records navigates with the first.
                    selectedPatientProfile = listPatient.get(0);

                    navigateToModule();
                }
            }
        }
    }

    @Override
    public void onError(int webserviceIDValue, MobiException ex) {
        // A failed lookup clears the progress and says so. The module is not opened.
        hideProgress();
        // Progress is cleared for a failure of any service, but the message dialog appears only
        // for the resident lookup.
        if (webserviceIDValue == 4) {
            AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "Error", "Unable to open the alert. Please try again.", "", "OK");
        }
    }

    @Override
    public void navigateToRelatedModule(SDMAlerts.DataContractAlertList item,
                                        String relatedModuleCode) {

        mSelectedItem = item;
        mSelectedRelatedModuleCode = relatedModuleCode;

        // For example, "12" triggers a lookup, while "0", "-3", "abc" or a blank reference skip it
        // and navigate with no resident.
        if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(item.residentRefNo) && isValidInteger(item.residentRefNo)) {

            loadResidentDetail(item.residentRefNo);

            // Progress is shown after the request is sent; the matching hide happens in onParse or
            // onError.
            showProgress();
        }
        else
        {
            selectedPatientProfile = null;

            navigateToModule();
        }

    }

    /**
     * Returns true only when Integer.valueOf parses the whole string to a value above zero. "007"
     * gives 7, so it is true. "2147483648" overflows and " 5" has a space; both throw, are caught,
     * and return false, as does null.
     */
    public boolean isValidInteger(String str) {
        boolean isValid = false;
        try {
            if( Integer.valueOf(str) > 0) {
                isValid = true;
            }
        }catch (Exception ex)
        {}
        return isValid;
    }

    private void navigateToModule() {
        // Any failure while opening the module is passed to ExceptionHelper, so the activity stays
        // on the list.
        try {
            DataHelperAlerts.navigateToRelatedModule(this, mSelectedRelatedModuleCode, mSelectedItem, selectedPatientProfile);

        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }
}
