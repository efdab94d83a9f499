/*
 * Holds the app-wide state and startup work for the Android application. onCreate first records
 * the application context, because every later step reads it through getAppContext. It then reads
 * the Bluetooth state, configures the shared image loader, starts or stops the speech helper,
 * refreshes the online flag, resets the offline-data expiry and download window, and asks for the
 * branch's user list. Most fields are mutable statics that other classes read and write directly,
 * so they act as process-wide globals. The user lookups read userModelList, which only the parse
 * callback of loadUsers fills; while that list is null or empty, each lookup returns its fallback
 * and requests another load.
 */
package com.garvotia.hopes.cura;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CuraSpeaker;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.rfid2.service.RFIDScannerService;
import com.garvotia.cura.common.rfidusb.service.RFIDUSBScannerService;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMGroupUsers;
import com.garvotia.hopes.cura.model.request.SDMPermission;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetLabelTextRecord;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Extending MultiDexApplication turns on multidex support for the whole application.
 */
public class MobiApplication extends MultiDexApplication {
    public static final String TAG = MobiApplication.class.getSimpleName();

    /**
     * This is the only instance field in the class, so callers reach it through the Application
     * object and not statically.
     */
    private ResponseGetLabelTextRecord labelTexts;

    public static final int LOCATION_ACCURACY = 100;

    public static String scannedRFID;
    public static String scannedRFIDforRegiserDialog;
    public static String scannedRefNOByRFID;

    /**
     * startRFIDServices reads these connection and running flags, and initBluetoothStatus
     * overwrites isBluetoothON each time it runs.
     */
    public static boolean isACSUSBDeviceConnected = false;
    public static boolean isBluetoothDeviceConnected = false;
    public static boolean isBluetoothScannerRunning = false;
    public static boolean isBluetoothON = false;
    public static boolean isACSUSBServiceRunning = false;

    public static Activity currentActivity;
    public static boolean isActivityActive;
    public static boolean isScannerDialogShown;
    public static boolean isLockScreenDialogShown;
    public static boolean isRFIDScanDialogShown;
    public static boolean isCheckingInProgress = false;
    public static boolean isRFIDReadyDialogShown;
    public static boolean isInitialSettingDialogShowing;

    /**
     * This returns null until onCreate has run, because appContext is only assigned there.
     */
    public static Context getAppContext() {
        return appContext;
    }

    private static Context appContext;

    public static boolean isShowRFIDRegisterDialog = false;

    public static final String CountryCode_UK = "UK";
    public static final String CountryCode_SG = "zh-SG";

    public ResponseGetLabelTextRecord getLabelTexts() {
        return labelTexts;
    }

    public void setLabelTexts(ResponseGetLabelTextRecord labelTexts) {
        this.labelTexts = labelTexts;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This assignment must come before the calls below, since each of them reads the context
        // through getAppContext.
        appContext = getApplicationContext();

        // Fills isBluetoothON at startup, so the flag is correct before any scanner service is
        // started.
        initBluetoothStatus(getAppContext());

        initImageLoader(MobiApplication.getAppContext());

        handleCuraSpeaker();

        NetworkHelper.updateOnLineFlag();

        // Runs on every process start, so the expiry date is pushed forward from the current time
        // on each launch.
        initOfflineModeSettingsDefaultData();

        // Starts an asynchronous load of the branch users so the name lookups have data later on.
        initUsers();
    }

    public static void initImageLoader(Context context) {
        // The thread priority is NORM_PRIORITY minus 2, which is 3. With LIFO ordering the most
        // recently requested image is loaded first. Disk cache files are named by an MD5 of the
        // image key. In memory, only one size of each image is kept.
        ImageLoaderConfiguration config =
                new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // ImageLoader is a singleton, so this configuration applies to every user of
        // ImageLoader.getInstance() in the process.
        ImageLoader.getInstance().init(config);
    }

    public static CuraSpeaker curaSpeaker;
    /**
     * When speech is enabled, the speaker is created only once, but init runs on every call,
     * including for an existing instance. When speech is disabled, destroy is called but the field
     * keeps its reference.
     */
    public static void handleCuraSpeaker() {
        try {
            if (AppUtils.isSpeakEnabled()) {
                if (curaSpeaker == null)
                    curaSpeaker = new CuraSpeaker();
                curaSpeaker.init(getAppContext());
            } else {
                if (curaSpeaker != null)
                    curaSpeaker.destroy();
            }
        } catch (Exception ex) {
            // Exceptions are passed to ExceptionHelper and not rethrown, so a speaker failure does
            // not stop onCreate.
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Does nothing if the speaker was never created, so callers need no null check of their own.
     */
    public static void speak(String text) {
        try {
            if (curaSpeaker == null)
                return;
            curaSpeaker.speakOut(text);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }


    public static void initOfflineModeSettingsDefaultData() {
        Calendar c = Calendar.getInstance();
        // Adds the configured number of days to the current time. For example, with 7 days the
        // stored expiry is the current time in milliseconds plus one week.
        c.add(Calendar.DATE, SharedPreferenceUtils.getOfflineDataExpiryDays());
        SharedPreferenceUtils.setOfflineDataExpiryDateTime(c.getTimeInMillis());
        // Sets the start date eagerly, so getDownloadableStartDate only computes it itself when
        // this method has not run.
        downloadableStartDate = CommonUtils.getLastMonthStartDateString(SharedPreferenceUtils.getOfflineModeDownloadableDurationInMonth());
    }

    public static String downloadableStartDate;
    public static String downloadableEndDate;
    public static String getDownloadableStartDate() {
        if (downloadableStartDate == null) {
            downloadableStartDate = CommonUtils.getLastMonthStartDateString(SharedPreferenceUtils.getOfflineModeDownloadableDurationInMonth());
        }
        return downloadableStartDate;
    }

    /**
     * Computed once as the current date plus 3 days, converted to the server format, and then
     * cached for the life of the process. The end date therefore does not move forward after the
     * first call.
     */
    public static String getDownloadableEndDate() {
        if (downloadableEndDate == null) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, 3);
            downloadableEndDate = CommonUtils.convertClienttoServer(c);
        }
        return downloadableEndDate;
    }

    public static boolean HasPendingOfflineUpdate = false;

    public static String editText;

    public static boolean IsFormRequireAck = true;

    public static boolean isForceStopService;
    /**
     * The from argument is used only in the log. USB work is queued when the service is not
     * running or no USB device is connected. The Bluetooth state is refreshed just before it is
     * checked, so the Bluetooth scanner starts only when the adapter is on right now and no
     * Bluetooth device is connected.
     */
    public static void startRFIDServices(String from){
        Log.d(TAG, "starting rfid services... from " + from);
        if (!isACSUSBServiceRunning || !isACSUSBDeviceConnected){
            RFIDUSBScannerService.enqueueWork(getAppContext());
        }
        initBluetoothStatus(getAppContext());

        if (isBluetoothON && !isBluetoothDeviceConnected){
            RFIDScannerService.startRFIDScanner(getAppContext());
        }
    }

    /**
     * The local variable shadows the static field and is written back once at the end. A missing
     * manager, a missing adapter, or an adapter that is not both enabled and in STATE_ON all leave
     * the flag false.
     */
    public static void initBluetoothStatus(Context context){
        final BluetoothManager bluetoothManager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

        BluetoothAdapter bluetoothAdapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
        boolean isBluetoothON = false;
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled() && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON){
            isBluetoothON = true;
        }

        MobiApplication.isBluetoothON = isBluetoothON;
    }

    public static boolean isCountryUK(){
        // The comparison ignores case, so "uk" also matches. A null config value gives false.
        return CountryCode_UK.equalsIgnoreCase(SharedPreferenceUtils.getAppCountryConfig());
    }

    /**
     * userList holds the raw parsed records, and userModelList holds the flattened form that the
     * lookup methods search.
     */
    public static ArrayList<User> userList = null;
    public static ArrayList<UserModel> userModelList = null;

    public static void initUsers(){
        // The list is only empty or null before a load succeeds, or after the server returned no
        // users.
        if (userList == null || userList.size() == 0){
            loadUsers(true);
        }
    }

    public static void loadUsers(boolean isAsyncMode){
        // This guard stops reloads once users exist. While a request is still in flight the list
        // is null, so repeated lookups can each send another request.
        if (userList != null && userList.size() > 0){
            return;
        }

        // Control passes from onResponse to the parser, and from the parser back to onParse in
        // this same listener, which is passed as this.
        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getAppContext(), new WebServiceInterface() {
            @Override
            public void onResponse(ResponseStatus responseStatus, SoapObject soapObject, SoapPrimitive soapPrimitive, String strResponse, int iRequestCode) {
                // Only a user-list response that carries both a status and a SOAP body is parsed.
                // Any other response is ignored.
                if (iRequestCode == WSHLoadBranchUsers.REQUEST_CODE_USER_LIST && responseStatus != null && soapObject != null){
                    ParserGetUserListRecord parserGetUserListRecord = new ParserGetUserListRecord(soapObject, iRequestCode, this);
                    parserGetUserListRecord.execute();
                }
            }

            @Override
            public void onParse(int iRequestCode, Response parsedResponse) {
                if (WSHLoadBranchUsers.REQUEST_CODE_USER_LIST == iRequestCode) {
                    if (parsedResponse != null) {
                        ResponseGetUserListRecord responseData = (ResponseGetUserListRecord) parsedResponse;
                        if (responseData != null) {
                            // userList is replaced before its null check. When it is null,
                            // userModelList keeps whatever it held before.
                            userList = responseData.getListUsers();

                            if (userList == null)
                                return;

                            userModelList = new ArrayList<>();
                            for (User user: userList) {
                                UserModel userModel = new UserModel();
                                HashMap<String, String> hmsp = user.getMapUser();
                                String userDisplayName = CommonFunctions.convertToString(hmsp.get("UserDisplayName"));
                                int userID = CommonFunctions.getIntValue(hmsp.get("UserID"));
                                String userPhotoURL = CommonFunctions.convertToString(hmsp.get("ImageAccessURL"));
                                String isInNextShift = CommonFunctions.convertToString(hmsp.get("IsInNextShift"));
                                String isInGroup = CommonFunctions.convertToString(hmsp.get("IsInGroup"));
                                // Unlike the other fields, the username is not converted, so it is
                                // null when the record has no UserName key.
                                String username = hmsp.get("UserName");
                                userModel.UserID = userID;
                                userModel.UserDisplayName = userDisplayName;
                                userModel.UserPhotoURL = userPhotoURL;
                                userModel.IsInNextShift = isInNextShift;
                                userModel.IsInGroup = isInGroup;
                                userModel.Username = username;

                                userModelList.add(userModel);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(int iRequestCode, MobiException ex) {

            }
        }, isAsyncMode);
    }

    /**
     * Returns the first user whose ID matches. It uses the display name, or the Username when the
     * display name is blank. It returns an empty string when there is no match or when no users
     * are loaded.
     */
    public static String getUserDisplayName(int userID){
        String userDisplayName = "";
        if (userModelList != null && userModelList.size() > 0){
            for (UserModel user : userModelList){
                if (user.UserID == userID){
                    if (!Strings.isEmptyOrWhitespace(user.UserDisplayName)){
                        userDisplayName = user.UserDisplayName;
                    } else {
                        userDisplayName = user.Username;
                    }
                    break;
                }
            }
        } else {
            loadUsers(true);
        }
        return userDisplayName;
    }

    /**
     * Falls back to returning the given username when there is no match, when the username is
     * blank, or when no users are loaded.
     */
    public static String getUserDisplayName(String username){
        String userDisplayName = username;
        if (userModelList != null && userModelList.size() > 0 && !Strings.isEmptyOrWhitespace(username)){
            for (UserModel user : userModelList){
                if (CommonFunctions.ifStringsSame(user.Username, username)){
                    if (!Strings.isEmptyOrWhitespace(user.UserDisplayName)){
                        userDisplayName = user.UserDisplayName;
                    } else {
                        userDisplayName = user.Username;
                    }
                    break;
                }
            }
        } else {
            loadUsers(true);
        }
        return userDisplayName;
    }

    /**
     * IDs are separated by semicolons. The output follows the order of userModelList, not the
     * order of the input. For example, with the users loaded as 7 "Ann" then 12 "Bob", the input
     * "12;7" gives "Ann, Bob". An ID repeated in the input appears twice in the output.
     */
    public static String getUserDisplayNames(String userIDs){
        StringBuilder userDisplayNames = new StringBuilder();
        if (userModelList != null && userModelList.size() > 0 && !Strings.isEmptyOrWhitespace(userIDs)){
            try {
                String[] userIdArray = userIDs.split(";");
                if (userIdArray.length > 0){
                    for (UserModel user : userModelList){
                        for (String userId: userIdArray) {
                            if (user.UserID == CommonUtils.convertInteger(userId)) {
                                if (!Strings.isEmptyOrWhitespace(user.UserDisplayName)) {
                                    userDisplayNames.append(user.UserDisplayName);
                                } else {
                                    userDisplayNames.append(user.Username);
                                }
                                userDisplayNames.append(", ");
                            }
                        }
                    }
                    if (userDisplayNames.toString().length() > 0){
                        String lastTwoChar = ", ";
                        // Takes the last two characters. The length check above guarantees there
                        // are at least two here, because every name that is appended is followed
                        // by ", ".
                        String compare = userDisplayNames.toString().substring(userDisplayNames.toString().length() - 2, userDisplayNames.toString().length());
                        if (lastTwoChar.equalsIgnoreCase(compare)){
                            // Removes only the trailing separator, so a non-empty result never
                            // ends in ", ".
                            userDisplayNames = new StringBuilder(userDisplayNames.substring(0, userDisplayNames.toString().length() - 2));
                        }
                    }
                }
            } catch (Exception ex){
                // The exception is logged, and the method returns whatever had been appended
                // before the failure.
                Log.d(TAG, ex.getMessage(), ex);
            }
        } else {
            loadUsers(true);
        }
        return userDisplayNames.toString();
    }

    /**
     * Returns the matching user's ID as a string. Otherwise it returns the input unchanged, so
     * callers cannot tell an unknown username from a found one by the type of the result.
     */
    public static String getUserID(String username){
        String res = username;
        if (userModelList != null && userModelList.size() > 0 && !Strings.isEmptyOrWhitespace(username)){
            for (UserModel user : userModelList){
                if (CommonFunctions.ifStringsSame(user.Username, username)){
                    res = CommonUtils.convertString(user.UserID);
                    break;
                }
            }
        } else {
            loadUsers(true);
        }
        return res;
    }

    public static boolean isRequiredToReLogin = false;

    public static ArrayList<String> failedImagesToDownload = new ArrayList<>();
    public static String currentPublicIPAddress = "{ip:0.0.0.0}";

    public static ArrayList<SDMPermission.DataModelPermissionFeature> arrPermissionGeneralMenu;
    public static ArrayList<SDMPermission.DataModelPermissionFeature> arrPermissionResidentMenu;
    public static boolean isAccessResidentByLoginLocationWithRFID = false;

    public static PatientProfile nightCheckResident = null;
    public static PatientProfile theSelectedResident = null;
    public static boolean canNaviateToNighCheck;

    public static String longitude;
    public static String latitude;
    public static double currentLatitude = 0.0;
    public static double currentLongitude = 0.0;
    public static boolean isForceLoadDailyReport = false;

    public static HashMap<String, PatientProfile> checkedInResidents = new HashMap<>();

    public static int selectedStaffIdGlobal = -111;

    public static ArrayList<SDMGroupUsers.SDMGroupUsersDCDetail> groupUserlist;

    public static boolean rfidUSBLoading =false;
}
