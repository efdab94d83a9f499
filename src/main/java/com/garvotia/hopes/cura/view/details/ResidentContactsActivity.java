/*
 * Shows a resident's emergency contacts in the menu layout, with both side drawers. On a fresh
 * start only, onCreate reads the resident and calls showContacts. If the application holds no
 * label texts, showContacts fetches them first; on parse they are stored and showContacts runs
 * again, this time fetching the contacts. The callback tells the two calls apart by request code
 * and hands each to its parser with itself as listener. onParse adds EmergencyDetailsFragment to
 * the content frame once the contacts arrive, and web service errors show a message.
 */
package com.garvotia.hopes.cura.view.details;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestGetLabelTextRecords;
import com.garvotia.hopes.cura.model.request.RequestGetPatientEmergencyContactRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetLabelTextRecord;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientEmergencyContactRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetLabelTextRecords;
import com.garvotia.hopes.cura.parser.ParserGetPatientEmergencyContactRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * A resident's contacts (extra THE_RESIDENT): the emergency contacts table, its headings the
 * server's labels (read first when the app holds none yet) and a column for each contact that
 * GetPatientEmergencyContactRecord gives.
 */
public class ResidentContactsActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler {

    public static final String TAG = "ResidentContactsActivity";

    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        getAppActionBar().setTitle("Contacts");
        hidePageProgress();
        theResident = (PatientProfile) getIntent().getSerializableExtra("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        setResidentActionBarCustomView(theResident);
        // After recreation, the fragment manager restores any fragment already added, so fetching
        // and adding again would stack a second copy.
        if (savedInstanceState == null) {
            showContacts();
        }
    }

    /** The table's headings are the server's labels: read them first when the app holds none; then the resident's contacts. */
    void showContacts() {
        // Labels are kept on the application object, which outlives this activity, so a later open
        // goes straight to the contacts.
        if (((MobiApplication) getApplication()).getLabelTexts() == null) {
            WebService.doGetLabelTextRecords(LABELS, callback, new RequestGetLabelTextRecords(this));
            return;
        }
        WebService.doGetPatientEmergencyContactRecord(CONTACTS, callback,
                new RequestGetPatientEmergencyContactRecord(this, theResident.getPatientReferenceNo()));
    }

    /**
     * These request codes route both replies through the one callback.
     */
    private static final int LABELS = 5;
    private static final int CONTACTS = 6;

    final WebServiceInterface callback = new WebServiceInterface() {
        @Override
        public void onResponse(ResponseStatus responseStatus, SoapObject soapObject, SoapPrimitive soapPrimitive, String responseString, int requestCode) {
            // Labels are parsed from the raw response string whenever one came back, with no
            // status check. Contacts are parsed only on a successful status, and from the SOAP
            // object.
            if (LABELS == requestCode && responseString != null)
                new ParserGetLabelTextRecords(responseString, requestCode, this).execute();
            if (CONTACTS == requestCode && responseStatus != null && responseStatus.isSuccess())
                new ParserGetPatientEmergencyContactRecord(soapObject, requestCode, this).execute();
        }

        @Override
        public void onParse(int requestCode, Response response) {
            // Parsed results that arrive once the activity is finishing are dropped, so no
            // fragment is added to a closing activity.
            if (isFinishing()) return;
            if (CONTACTS == requestCode && response instanceof ResponseGetPatientEmergencyContactRecord) {
                AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame,
                        new EmergencyDetailsFragment((ResponseGetPatientEmergencyContactRecord) response), false, EmergencyDetailsFragment.TAG);
            } else if (LABELS == requestCode && response instanceof ResponseGetLabelTextRecord) {
                ((MobiApplication) getApplication()).setLabelTexts((ResponseGetLabelTextRecord) response);
                // Second pass: the labels are now set, so this call fetches the contacts.
                showContacts();
            }
        }

        @Override
        public void onError(int requestCode, MobiException exception) {
            CommonUIFunctions.displayWebServiceErrorMessage(ResidentContactsActivity.this, exception);
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh is consumed without doing anything here, and every other item goes to the base
        // handler. Returning true marks the item as handled.
        if (item.getItemId() != R.id.menu_refresh) handleSelectedOption(item.getItemId());
        return true;
    }

    @Override
    public void onMenuSelected(String menuName) {
        // Passes the resident along so the chosen menu opens for the same person.
        super.onMenuSelected(menuName, theResident);
    }

    @Override
    public void onMenuResumed() {
    }

    @Override
    public void onMenuActionSelected(String actionName) {
        // Drawers close before the action runs.
        closeAllMenu();
        handleSelectedCommonAction(actionName);
    }

    @Override
    public void HandleRecognizedSpeach(String spokenText) {
    }
}
