/*
 * Shows the suicide assessment entry form for one resident once the branch user list is known.
 * onCreate sets up both drawers and starts the user load. The reply comes back through onResponse
 * and is handed to a parser, and onParse then adds the entry fragment with the users. If the load
 * fails, onError still opens the form with no users, but only when the form is not already on
 * screen. Refresh in the action bar forces the user load again and runs the same path.
 */
package com.garvotia.hopes.cura.view.suicideAssessment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Hosts the suicide assessment form for the resident passed in the intent. The branch users are
 * loaded first, because the form picks its next reviewer from them. The server offers no list of
 * earlier suicide assessments, so the form always opens as a new entry.
 */
public class SuicideActivity extends MobiFragmentActivity implements
        MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener, WebServiceInterface {
    public static final String TAG = "SuicideActivity";
    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        getAppActionBar().setTitle("Suicide Assessment");
        hidePageProgress();
        // The intent must carry THE_RESIDENT, and it is read before the drawers are set up because
        // the left drawer is built for this resident.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        // Passes false here, while the refresh menu item passes true.
        loadUsers(false);
    }

    void loadUsers(boolean forceLoad) {
        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(this, this, forceLoad);
    }

    @Override
    public void onResponse(ResponseStatus response, SoapObject result, SoapPrimitive resultPrimitive, String requestXML, int requestCode) {
        // Only request code 106 is handled, and only with a body; the parser reports back through
        // onParse with the same code.
        if (requestCode == 106 && result != null)
            new ParserGetUserListRecord(result, requestCode, this).execute();
    }

    @Override
    public void onParse(int requestCode, Response parsedResponse) {
        // Ignores other codes and skips a finishing activity, so no fragment is added to a screen
        // that is closing.
        if (requestCode != 106 || isFinishing()) return;
        ResponseGetUserListRecord users = (ResponseGetUserListRecord) parsedResponse;
        // A null response, as passed from onError, gives the fragment a null user list instead of
        // failing on the cast.
        SuicideEntryFragment fragment = new SuicideEntryFragment().newInstance(theResident, null, users == null ? null : users.getListUsers());
        AppUtils.addFragmentPanelStateloss(getSupportFragmentManager(), R.id.content_frame, fragment, false, SuicideEntryFragment.TAG);
    }

    @Override
    public void onError(int requestCode, MobiException ex) {
        if (requestCode != 106 || isFinishing()) return;
        Toast.makeText(this, "Unable to load users", Toast.LENGTH_SHORT).show();
        // Opens the form without users only if it is not already there, so a failed refresh leaves
        // the existing form as it is.
        if (getSupportFragmentManager().findFragmentByTag(SuicideEntryFragment.TAG) == null)
            onParse(requestCode, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh forces a new user load and every other item goes to the shared handler; true is
        // returned either way.
        if (item.getItemId() == R.id.menu_refresh)
            loadUsers(true);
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
