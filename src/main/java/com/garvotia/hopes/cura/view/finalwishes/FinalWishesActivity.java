/*
 * Hosts the final-wishes screen. onCreate adds FinalWishesFragment under its tag only on a first
 * start, then always starts a read of the resident's record. Read and save replies both come back
 * here: the activity keeps the record in finalWishData and finds the fragment by tag to report a
 * load, a failure or picked documents. A save flattens the whole current record into the request,
 * so tabs edit finalWishData before calling onSaveFinalWishClick. A successful save triggers a
 * fresh read that replaces the record.
 */
package com.garvotia.hopes.cura.view.finalwishes;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.hopes.data.FinalWishData;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceAsyncTaskPost;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.RequestSaveFinalWishRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * A resident's final wishes and DNACPR (extra THE_RESIDENT; SUBMENUNAME "DNACPR" opens that
 * tab). The activity holds the final-wish record the tabs edit: it reads it when opened and saves
 * one module of it (1 body donation, 2 funeral, 3 after the funeral, 4 will, 5 special request,
 * 6 resuscitation) when a tab asks, sending each field of RequestSaveFinalWishRecord under its
 * wire name.
 */
public class FinalWishesActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler,
        JSONWebServiceInterface {

    public static final String TAG = "FinalWishesActivity";

    PatientProfile theResident;
    public FinalWishData finalWishData;
    /**
     * Request codes that tell read replies from save replies in onJSONResponse.
     */
    private static final int REQUEST_GET = 1, REQUEST_SAVE = 2;
    private static final String METHOD_GET = "/ResidentService.svc/GetFinalWishRecord";

    /** Parsed reply of the read. */
    static class ParserGetTemplate {
        ResponseStatus Status;
        FinalWishData Result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        getAppActionBar().setTitle("Final Wishes");
        hidePageProgress();
        theResident = (PatientProfile) getIntent().getSerializableExtra("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        setResidentActionBarCustomView(theResident);
        // On recreation the manager restores the earlier fragment, so it is added only on a first
        // start.
        if (savedInstanceState == null) {
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame,
                    FinalWishesFragment.newInstance(theResident, getIntent().getStringExtra("SUBMENUNAME")), false, FinalWishesFragment.TAG);
        }
        // The record is read again on every create, including after recreation.
        loadFinalWishData(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_refresh) {
            loadFinalWishData(true);
        } else {
            handleSelectedOption(item.getItemId());
        }
        return true;
    }

    @Override
    public void onMenuSelected(String menuName) {
        super.onMenuSelected(menuName, theResident);
    }

    @Override
    public void onMenuResumed() {
    }

    @Override
    public void onMenuActionSelected(String actionName) {
        closeAllMenu();
        handleSelectedCommonAction(actionName);
    }

    @Override
    public void HandleRecognizedSpeach(String spokenText) {
    }

    /** The document choosers the tabs start from this activity (codes 2 to 9) answer here. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FinalWishesFragment fragment = (FinalWishesFragment) getSupportFragmentManager().findFragmentByTag(FinalWishesFragment.TAG);
        // Cancelled choosers and a missing fragment are ignored; the fragment gets the raw request
        // code to tell its choosers apart.
        if (resultCode == RESULT_OK && fragment != null) fragment.processIntent(data, requestCode);
    }

    /** The display name of a "last updated by" value, which the server sends encrypted. */
    public static String getUserDisplayName(String updatedBy) {
        // Blank input returns an empty string without calling the decryptor.
        return CommonFunctions.isNullOrEmptyOrWhiteSpace(updatedBy) ? "" : CryptHelper.getCryptLibObj().decrypt(updatedBy);
    }

    /**
     * Token, client type and resident number go into every request. The save loop finds these
     * three keys already present and skips them.
     */
    private JSONObject request() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(RequestSaveFinalWishRecord.FIELD_TOKEN_ID, SharedPreferenceUtils.getTokenId(this));
        json.put(RequestSaveFinalWishRecord.FIELD_CLIENT_TYPE_ID, "1");
        json.put(RequestSaveFinalWishRecord.FIELD_RESIDENT_RefNo, theResident.getPatientReferenceNo());
        return json;
    }

    /**
     * If building the request throws, no read is sent and no callback follows.
     */
    public void loadFinalWishData(boolean bForceLoad) {
        try {
            new JSONWebServiceAsyncTaskPost(request().toString(), METHOD_GET, this, REQUEST_GET, this).execute();
        } catch (JSONException ignored) {
        }
    }

    /** Saves one module of the record; each wire name takes the record's field read and written under that name. */
    public void onSaveFinalWishClick(int moduleID) {
        // Nothing is saved until the first successful read has set the record.
        if (finalWishData == null) return;
        try {
            JSONObject json = request();
            // Each static FIELD_ constant of RequestSaveFinalWishRecord holds one wire key, read
            // with key.get(null); other fields are skipped.
            for (Field key : RequestSaveFinalWishRecord.class.getDeclaredFields()) {
                if (!Modifier.isStatic(key.getModifiers()) || !key.getName().startsWith("FIELD_")) continue;
                String wireName = (String) key.get(null);
                if (json.has(wireName)) continue;
                Object value = "";
                // Only public fields of FinalWishData are searched, matched by their
                // @SerializedName value when present and otherwise by Java name. A key with no
                // matching field, or with a null value, is sent as an empty string. Example: an
                // unannotated field matches only if its Java name equals the key exactly.
                for (Field field : FinalWishData.class.getFields()) {
                    SerializedName serialized = field.getAnnotation(SerializedName.class);
                    if ((serialized != null ? serialized.value() : field.getName()).equals(wireName)) {
                        value = field.get(finalWishData);
                        break;
                    }
                }
                json.put(wireName, value == null ? "" : value);
            }
            // This is put after the loop, so the module number replaces whatever the loop wrote
            // under this key.
            json.put(RequestSaveFinalWishRecord.FIELD_ActiveModeleID, moduleID);
            // A JSON or reflection error drops the save silently, and the fragment hears nothing.
            new JSONWebServiceAsyncTaskPost(json.toString(), RequestSaveFinalWishRecord.METHOD_NAME, this, REQUEST_SAVE, this).execute();
        } catch (JSONException | IllegalAccessException ignored) {
        }
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String jsonData, int requestCode) {
        hidePageProgress();
        FinalWishesFragment fragment = (FinalWishesFragment) getSupportFragmentManager().findFragmentByTag(FinalWishesFragment.TAG);
        // A failed read and a failed save are reported the same way, and finalWishData keeps its
        // previous value.
        if (status == null || !status.isSuccess()) {
            if (fragment != null) fragment.dataTransactionFailed();
            return;
        }
        if (requestCode == REQUEST_SAVE) {
            AppUtils.showToastTransactionStatusMessage(this, "Saved.");
            // After a save the record is read again, so the tabs show what the server stored.
            loadFinalWishData(true);
            return;
        }
        ParserGetTemplate parser = new Gson().fromJson(jsonData, ParserGetTemplate.class);
        // A null parse or a missing Result gives an empty record instead of null, so saves are no
        // longer blocked.
        finalWishData = parser == null || parser.Result == null ? new FinalWishData() : parser.Result;
        if (fragment != null) fragment.dataLoadingCompleted();
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException exception) {
        hidePageProgress();
        FinalWishesFragment fragment = (FinalWishesFragment) getSupportFragmentManager().findFragmentByTag(FinalWishesFragment.TAG);
        // Transport errors from either request reach the fragment as a failed transaction.
        if (fragment != null) fragment.dataTransactionFailed();
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {
    }
}
