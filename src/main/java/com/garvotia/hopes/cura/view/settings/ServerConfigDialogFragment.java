/*
 * Manages the list of server configurations kept in the local SQLite store, inside a full-screen
 * dialog where the user can add, edit, delete, import from a scanned QR code, or query a server
 * for its details. onCreateDialog inflates the layout, fills the list through bindServer and wires
 * the buttons; the list adapter calls back into the IServerConfigItemListener methods for edit,
 * delete, default and info. Delete and QR import both wait for a confirmation dialog whose
 * positive callback is routed by action name, so the row or scanned values must be stored in
 * fields before it is shown. Every change to the store is followed by bindServer so the list is
 * re-read.
 */
package com.garvotia.hopes.cura.view.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotia.hopes.cura.view.MobiDialog;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.hopes.db.ServerManagerSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.ServerConfigEntity;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMAppBasicInfo;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.UtilityConfirmationDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for the list adapter, for the shared confirmation dialog and for the JSON
 * web service, so all three report back into this one instance.
 */
public class ServerConfigDialogFragment extends MobiDialog implements ServerConfigAdapter.IServerConfigItemListener, UtilityConfirmationDialogFragment.IUtilityConfirmationDialogListener, JSONWebServiceInterface {

    /**
     * Also used as the fragment manager tag for the confirmation dialogs shown from this screen.
     */
    private static final String tag = "ServerConfigDialogFragment";
    /**
     * Passed to the confirmation dialog and handed back to onUtilityConfirmPositiveAction, which
     * uses it to pick deleteServer.
     */
    public static final String ACTION_SERVERCONFIG_DELETE = "ACTION_SERVERCONFIG_DELETE";
    ImageView ivSaveConfig,ivUpdateConfig, ivScan, ivCloseScreen;
    EditText edtServerName, edtServerURL;
    View lltSave, lltUpdate;
    ListView lvData;
    Spinner spinServer;

    AlertDialog alertDialog;
    ProgressBar progressBar;

    /**
     * Packs a fixed title and the caller's screen action id into the fragment arguments, which
     * Android keeps when it re-creates the fragment.
     */
    public static ServerConfigDialogFragment newInstance(int screenActionId) {
        ServerConfigDialogFragment frag = new ServerConfigDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", "Server Configuration");
        args.putInt("actionId", screenActionId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the soft keyboard closed when the dialog opens, even though the screen holds two
        // edit fields.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater)this.getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.dialog_serverconfig, null);

        ivSaveConfig = (ImageView) customView.findViewById(R.id.ivSave);
        ivUpdateConfig = (ImageView) customView.findViewById(R.id.ivUpdate);
        ivScan = (ImageView) customView.findViewById(R.id.ivScan);
        ivCloseScreen = (ImageView) customView.findViewById(R.id.ivCloseScreen);
        ImageView ivCancelUpdate = (ImageView) customView.findViewById(R.id.ivCancelUpdate);
        edtServerName = (EditText) customView.findViewById(R.id.edtServerName);
        edtServerURL = (EditText) customView.findViewById(R.id.edtServerURL);

        lltUpdate = customView.findViewById(R.id.lltUpdate);
        lltSave = customView.findViewById(R.id.lltSave);
        // Hidden view that holds the id of the row being edited; onServerConfigItemEdit writes it
        // and saveData reads it back in update mode.
        hdServerID = (TextView) customView.findViewById(R.id.hdServerID);

        progressBar = (ProgressBar) customView.findViewById(com.garvotia.hopes.cura.staging.R.id.progressBar);

        // Starts in add mode with only the save row visible; this must come after lltUpdate and
        // lltSave are looked up, because updateDisplayMode uses both.
        updateDisplayMode(false);
        edtServerName.clearFocus();
        edtServerURL.clearFocus();

        lvData = (ListView) customView.findViewById(R.id.lvData);

        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        // The dialog cannot be cancelled by back or an outside touch, so the close icon is the way
        // out.
        builder.setView(customView).setCancelable(false);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        // bindServer needs lvData, so it runs only after the list view has been found.
        bindServer();
        attachListener();

        ivCancelUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDisplayMode(false);
            }
        });

        return alertDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizing the window here makes the dialog fill the width and height of the screen and sit
        // at the top, instead of keeping the AlertDialog's default size.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER);
    }

    private void attachListener()
    {
        ivSaveConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save icon inserts a new row; the update icon, visible only in edit mode,
                // rewrites the row whose id is in hdServerID.
                saveData(false);
            }
        });
        ivUpdateConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData(true);
            }
        });
        ivScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanForAccessURLDetails();
            }
        });
        ivCloseScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(alertDialog != null)
                {
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * Latest rows read from the store; replaced on every bindServer call and shared with the
     * adapter.
     */
    ArrayList<ServerConfigEntity> items;

    /**
     * Reads the whole server list again and sets a new adapter each time, so the list shows the
     * store's state after any insert, update, delete or default change.
     */
    private void bindServer()
    {
        ServerManagerSQLiteHelper dbHelper = new ServerManagerSQLiteHelper(this.getLifecycleActivity());
        items = dbHelper.getServerList();

        ServerConfigAdapter adapter = new ServerConfigAdapter(this.getLifecycleActivity(), items, this);
        lvData.setAdapter(adapter);

    }

    private void saveData(boolean isUpdate)
    {

        String serverName = CommonFunctions.getEditTextValue(edtServerName);
        String serverURL = CommonFunctions.getEditTextValue(edtServerURL);



        // If either field is empty, a toast is shown and nothing is written or cleared.
        if(serverName.equals("") || serverURL.equals(""))
        {
            Toast.makeText(getLifecycleActivity(), R.string.validation_fillalldata, Toast.LENGTH_SHORT).show();
            return;
        }

        if(isUpdate)
        {
            // The id comes from the hidden view filled by onServerConfigItemEdit, so an update
            // writes back to the row the user chose to edit.
            int id = CommonFunctions.getTextViewIntValue(hdServerID);

            ServerConfigEntity item = new ServerConfigEntity();
            item.setServerID(id);
            item.setServerName(serverName);
            item.setServerURL(serverURL);

            ServerManagerSQLiteHelper dbHelper = new ServerManagerSQLiteHelper(this.getLifecycleActivity());
            dbHelper.updateServer(item);
        }
        else
        {
            ServerConfigEntity item = new ServerConfigEntity();
            item.setServerName(serverName);
            item.setServerURL(serverURL);

            ServerManagerSQLiteHelper dbHelper = new ServerManagerSQLiteHelper(this.getLifecycleActivity());
            dbHelper.insertServer(item);
        }
        // After writing, the list is reloaded, both fields are cleared and the dialog goes back to
        // add mode.
        bindServer();

        edtServerName.setText("");
        edtServerURL.setText("");
        updateDisplayMode(false);
    }

    /**
     * Inserts the name and URL taken from the last scan; it is called only after the user confirms
     * the scanned details.
     */
    private void saveNewDataFromScanning()
    {
        try
        {
            // Checks the scanned values again, so a call with nothing parsed shows the
            // fill-all-data toast instead of inserting an empty row.
            if(CommonFunctions.isNullOrEmpty(scannedContent_Name) || CommonFunctions.isNullOrEmpty(scannedContent_URL))
            {
                Toast.makeText(getLifecycleActivity(), R.string.validation_fillalldata, Toast.LENGTH_SHORT).show();
                return;
            }

            ServerConfigEntity item = new ServerConfigEntity();
            item.setServerName(scannedContent_Name);
            item.setServerURL(scannedContent_URL);

            ServerManagerSQLiteHelper dbHelper = new ServerManagerSQLiteHelper(this.getLifecycleActivity());
            dbHelper.insertServer(item);

            bindServer();

            edtServerName.setText("");
            edtServerURL.setText("");
            updateDisplayMode(false);
        }
        catch (Exception e)
        {
            // Any failure while inserting goes to the shared exception handler, and the list and
            // fields are left as they were.
            ExceptionHelper.HandleException(e);
        }

    }

    /**
     * Request code matched in onActivityResult to tell the scanner's result apart.
     */
    private final int ACTIVITYFORREUSLT_SCANQRCODE = 1;
    private final String ACTION_CONFIRMADDFROMQRCODE = "ACTION_CONFIRMADDFROMQRCODE";

    /**
     * Hold the scanned values while the confirmation dialog is open, since the confirmation
     * callback only passes back the action name.
     */
    private String scannedContent_URL = "", scannedContent_Name = "";

    // Launches an external barcode scanner app to read a server config QR code
    private void scanForAccessURLDetails()
    {
        try
        {
            PackageManager pm = getLifecycleActivity().getPackageManager();
            Intent intent = new Intent("com.google.zxing.client.android.SCAN");
            // Checking for a matching activity first lets the code show a toast instead of
            // starting an intent that no installed app can handle.
            List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            boolean isSecure = (list.size() > 0);
            if (isSecure) {
                // Marks the scanner activity to be cleared from the task when the task is reset,
                // so returning to the app does not reopen the scanner.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                startActivityForResult(intent, ACTIVITYFORREUSLT_SCANQRCODE);
            } else {
                Toast.makeText(getContext(), "You don't have Barcode scanner", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception ex)
        {

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a successful result for the scan request is handled; a cancelled scan or any other
        // request code is ignored.
        if (requestCode == ACTIVITYFORREUSLT_SCANQRCODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The result can arrive after the fragment is detached; without this guard the
                // calls to getLifecycleActivity below could fail.
                if (!isAdded())
                    return;

                String scanResult = CommonFunctions.convertToString(intent.getStringExtra("SCAN_RESULT"));
                // The scanned text is encrypted and is turned back into plain text before it is
                // split.
                scanResult = CryptHelper.getCryptLibObj().decrypt3(scanResult);
                // The decrypted text is split into segments: segment 0 must be the expected
                // marker, segment 1 is the server name and segment 2 the URL.
                String[] scanResultSegments = scanResult.split("#..#");


                boolean validFormat = true;
                // The payload is accepted only with at least four segments and the marker first;
                // for example, three segments, or four with a different first segment, both fail
                // and the fields are not set.
                if (!(scanResultSegments.length >=4 && CommonFunctions.ifStringsSame(CommonFunctions.convertToString(scanResultSegments[0]), "CURA"))) {
                    validFormat = false;
                }
                else
                {
                    scannedContent_Name = CommonFunctions.convertToString(scanResultSegments[1]);
                    scannedContent_URL = CommonFunctions.convertToString(scanResultSegments[2]);
                }


                if (validFormat == false) {
                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Please try with a valid Cura Server Config QR Code.");
                    return;
                }

                // The confirmation text lists the scanned name and URL on their own lines so the
                // user can check them before anything is saved.
                String alertMsg = "Do you want to configure the following detail" + CommonFunctions.getNewLineCharacter() + CommonFunctions.getNewLineCharacter()+
                        "Server Name : " +  scannedContent_Name + CommonFunctions.getNewLineCharacter() +
                        "Server URL : " +  scannedContent_URL;

                String warningMsg = "Warning: Only scan the QR Code that is from trusted source.";
                Spannable redGullString = new SpannableString(warningMsg);
                // Colours the whole warning red, from its first to its last character.
                redGullString.setSpan(new ForegroundColorSpan(Color.RED), 0, redGullString.length(), 0);

                SpannableStringBuilder finalDisplayString = new SpannableStringBuilder();
                finalDisplayString.append(alertMsg);

                finalDisplayString.append(CommonFunctions.getNewLineCharacter());
                finalDisplayString.append(CommonFunctions.getNewLineCharacter());
                finalDisplayString.append(redGullString);

                // The action name returns to onUtilityConfirmPositiveAction, where Continue leads
                // to saveNewDataFromScanning.
                UtilityConfirmationDialogFragment confirmationDialogFragment = UtilityConfirmationDialogFragment.newInstance("", finalDisplayString, ACTION_CONFIRMADDFROMQRCODE,"Continue", "Cancel", this);
                confirmationDialogFragment.show(getLifecycleActivity().getSupportFragmentManager(), tag);

            }

        }
    }

    TextView hdServerID;

    @Override
    public void onServerConfigItemMakeAsDefault(ServerConfigEntity item) {
        bindServer();
    }


    public void deleteServer()
    {
        ServerManagerSQLiteHelper dbHelper = new ServerManagerSQLiteHelper(this.getLifecycleActivity());
        // Relies on selectedItem, which onServerConfigItemDeleteRequest sets before the
        // confirmation dialog is shown.
        dbHelper.deleteServerConfig(selectedItem.getServerID());

        bindServer();
    }


    @Override
    public void onUtilityConfirmPositiveAction(String actionName) {
        // Both confirmations share this callback, so the action name decides whether to delete the
        // selected row or save the scanned one.
        if (CommonFunctions.ifStringsSame(actionName, ACTION_SERVERCONFIG_DELETE)) {
            deleteServer();
        }
        else if (CommonFunctions.ifStringsSame(actionName, ACTION_CONFIRMADDFROMQRCODE)) {
            saveNewDataFromScanning();
        }
    }

    ServerConfigEntity selectedItem;

    @Override
    public void onServerConfigItemDeleteRequest(ServerConfigEntity item) {
        // Stored first because the confirmation dialog returns only the action name, not the row.
        selectedItem = item;

        UtilityConfirmationDialogFragment confirmationDialogFragment = UtilityConfirmationDialogFragment.newInstance("", getString(R.string.serverconfig_deleteconfirm), ACTION_SERVERCONFIG_DELETE,"OK", "Cancel", this);
        confirmationDialogFragment.show(getLifecycleActivity().getSupportFragmentManager(), tag);
    }

    @Override
    public void onServerConfigItemEdit(ServerConfigEntity item) {
        if(item == null)
            return;

        // The integer id is kept as text in the hidden view and read back as an integer by
        // saveData.
        hdServerID.setText(CommonFunctions.convertToString(Integer.valueOf(item.getServerID())));
        edtServerName.setText(CommonFunctions.convertToString(item.getServerName()));
        edtServerURL.setText(CommonFunctions.convertToString(item.getServerURL()));

        // Switches to edit mode so the update and cancel icons replace the save icon.
        updateDisplayMode(true);
    }

    @Override
    public void onServerInfoClicked(String serverURL) {
        try {
            // In offline mode an info dialog is shown and no request is made or progress bar
            // shown.
            if(!NetworkHelper.HasAppInOnlineMode)
            {
                String message = getString(R.string.message_featurenotavailableinofflinemode);
                AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", message, "", "OK", false);
                return;
            }
            progressBar.setVisibility(View.VISIBLE);
            // This id is sent with the request and matched by the switch in onJSONResponse.
            final int requestId = 191;
            Context context = MobiApplication.getAppContext();

            // The call returns before the reply arrives; onJSONResponse or onJSONError later hides
            // the progress bar.
            JSONWebService.doGetAppBasicInfo(serverURL, requestId, this, new SDMAppBasicInfo.SDMAppBasicInfoGet(context));
        }
        catch (Exception ex)
        {
            // If starting the request throws, no callback will come, so the bar is hidden here.
            progressBar.setVisibility(View.GONE);
            ExceptionHelper.HandleException(ex);
            Toast.makeText(getLifecycleActivity(), "Unable to get server info.", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Hides both rows and then shows one, so exactly one of the save and update rows is visible.
     */
    void updateDisplayMode(boolean isUpdate) {
        lltUpdate.setVisibility(View.GONE);
        lltSave.setVisibility(View.GONE);

        if (isUpdate) {
            lltUpdate.setVisibility(View.VISIBLE);
        } else {
            lltSave.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jsonResponse, int requestCode) {
        // The reply may arrive after the dialog closes; then nothing is touched.
        if (!isAdded()) {
            return;
        }
        // The progress bar is hidden here for any response. onJSONError hides it when the
        // request fails.
        progressBar.setVisibility(View.GONE);
        // A null status or a failed status shows nothing beyond hiding the progress bar.
        if (responseStatus != null) {
            if (responseStatus.isSuccess()) {
                switch (requestCode) {

                    case 191: {
                        Gson gson = new Gson();
                        // Parses the reply into its template; a missing body or Result field means
                        // no dialog is shown.
                        SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate parserView = gson.fromJson(jsonResponse, SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate.class);
                        if(parserView != null && parserView.Result != null)
                        {
                            SDMAppBasicInfo.DataContractAppBasicInfoGet dataContractView = parserView.Result;

                            String environment = CommonFunctions.convertToString(dataContractView.EnvironmentType);
                            String appVersion = CommonFunctions.convertToString(dataContractView.TabletCompatibleVersion);

                            // Viewing server info also stores the server's country code in shared
                            // preferences under this key.
                            SharedPreferenceUtils.addToPreference("KEY_DEPLOYMENT_LOCATION", CommonFunctions.convertToString(dataContractView.AppConfigCountryCode));

                            // For example, environment text A and version text B produce two
                            // lines: the server environment A and the required application version
                            // B.
                            String message = "Server Environment: " + environment + "\n" +
                                    "Required Application Version: " + appVersion;

                            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", message, "", "OK", false);
                        }

                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        // Same guard as onJSONResponse, since the error may also come after the dialog is gone.
        if (!isAdded()) {
            return;
        }
        progressBar.setVisibility(View.GONE);

    }

    private static void test() {
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {

    }

    @Override
    public void onUtilityConfirmNegativeAction(String actionName) {

    }
}
