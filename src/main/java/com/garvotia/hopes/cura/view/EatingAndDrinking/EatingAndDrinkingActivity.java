/*
 * Loads the resident's eating and drinking form from the web service and only then shows the entry
 * fragment, because that fragment is built from the loaded details. onCreate and the refresh item
 * both call loadData, and the refresh forces a fresh load. The reply comes back through
 * onJSONResponse, which parses it and adds the fragment. The parse and error callbacks are empty,
 * so a failed load shows no form.
 */
package com.garvotia.hopes.cura.view.EatingAndDrinking;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMEatingAndDrinking;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHEatingAndDrinking;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

/**
 * Hosts the eating and drinking form for the resident passed in the intent. The form builds its
 * questions from the list it is given, so the resident's form (320) is loaded here first.
 */
public class EatingAndDrinkingActivity extends MobiFragmentActivity implements
        MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener, JSONWebServiceInterface {
    public static final String TAG = "EatingAndDrinkingActivity";
    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        getAppActionBar().setTitle("Eating And Drinking");
        hidePageProgress();
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        loadData(false);
    }

    /**
     * The activity is both the context and the callback. forceLoad is false on the first load and
     * true from the refresh item.
     */
    void loadData(boolean forceLoad) {
        WSHEatingAndDrinking.getInstance().loadEatingAndDrinkingFormDetail(this, this, forceLoad, theResident);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
        // Replies are dropped once the activity is finishing, for any request code other than the
        // form load (320), or when the status is missing or unsuccessful.
        if (isFinishing() || requestCode != 320 || status == null || !status.isSuccess()) return;
        SDMEatingAndDrinking.SDMEatingAndDrinkingFormGet.ParserGetTemplate parser = new Gson().fromJson(response, SDMEatingAndDrinking.SDMEatingAndDrinkingFormGet.ParserGetTemplate.class);
        // A reply that parses to nothing, or that has no Result, also leaves the screen without a
        // form.
        if (parser == null || parser.Result == null) return;
        // A resident with no saved form gets the blank template, which is a new entry.
        boolean isNewEntry = parser.Result.EatingDrinkingID <= 0;
        // The flag from the ID check goes to the fragment along with the details. For example, an
        // EatingDrinkingID of 0 opens a new entry, and 12 opens the saved form for editing.
        EatingAndDrinkingFragmentEntry fragment = EatingAndDrinkingFragmentEntry.newInstance(theResident, parser.Result.EatingAndDrinkingDetails, isNewEntry);
        AppUtils.addFragmentPanelStateloss(getSupportFragmentManager(), R.id.content_frame, fragment, false, EatingAndDrinkingFragmentEntry.TAG);
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_refresh)
            loadData(true);
        else
            handleSelectedOption(item.getItemId());
        return true;
    }

    public void cancelFragment(View view) {
        onBackPressed();
    }

    @Override
    public void onMenuActionSelected(String action) {
        closeAllMenu();
        handleSelectedCommonAction(action);
    }

    @Override
    public void onMenuSelected(String menuName) {
        super.onMenuSelected(menuName, theResident);
    }

    @Override
    public void onMenuResumed() {
    }
}
