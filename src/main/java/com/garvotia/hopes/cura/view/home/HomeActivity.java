/*
 * Drives staff sign-in on the home screen and then hosts the resident grid and a right-hand action
 * drawer. A manual login goes from onLoginAction to a device IP lookup (537), whose answer sends
 * the SOAP staff login (105). onResponse saves the token and starts ParserLogin, and onParse
 * stores the user, caches the login in SQLite and then shows a password change, the consent
 * agreement or face login, or completes sign-in through displayForAuthenticatedUser. Without a
 * network, validateOfflineLogin checks the locally encrypted credentials against that cache
 * instead. An ACTION_DO_AUTO_LOGIN broadcast logs out and reruns the same 537 then 105 chain from
 * cached credentials, guarded by isReloginInProgress. Location readings, menu visibility and the
 * static ResidentListType are state shared across these steps.
 */
package com.garvotia.hopes.cura.view.home;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.util.Strings;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.garvotia.cura.common.AnimationUtils;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.GCMClientManager;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.cura.common.SessionValidationHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.offlinemode.OfflineDataUploadDialogFragment;
import com.garvotia.cura.common.offlinemode.OfflineHelper;
import com.garvotia.cura.hopes.db.LoginCacheSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.LoginCacheEntity;
import com.garvotia.cura.individualtask.BirthNotificationHelper;
import com.garvotia.cura.webservicehelper.RegisterPushNotificationClientTokenHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.Request;
import com.garvotia.hopes.cura.model.request.RequestLogout;
import com.garvotia.hopes.cura.model.request.RequestStaffLogin;
import com.garvotia.hopes.cura.model.request.SDMChangePassword;
import com.garvotia.hopes.cura.model.request.SDMEmployeeHandbook;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHEmployeeHandbook;
import com.garvotia.hopes.cura.parser.ParserLogin;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.login.LegalAndConsentAgreementDialogFragment;
import com.garvotia.hopes.cura.view.login.LoginByFaceDetectionDialog;
import com.garvotia.hopes.cura.view.login.LoginDialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceException;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Implements the callbacks of the login, info and confirmation dialogs, both web service styles
 * (SOAP through WebServiceInterface, JSON through JSONWebServiceInterface), the menu fragments,
 * face login, the Google API client and runtime permissions. requestCode values tell the shared
 * callbacks apart, so a new request needs a code that none of the if chains below already handle.
 */
public class HomeActivity extends MobiFragmentActivity implements
        LoginDialogFragment.DialogListener, InfoDialogFragment.InfoDialogListener,
        JSONWebServiceInterface, WebServiceInterface,
        MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        ConfirmationDialogFragment.ConfirmationDialogListener,
        MenuResidentListFragment.OnMenuListSelectedListener , LoginByFaceDetectionDialog.ILoginByFaceDetectionDialog,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, RunTimePermissionHelper.IRunTimePermissionHelper,
        PatientGridFragment.PatientGridFragmentListener{

    private static String TAG = HomeActivity.class.getSimpleName();

    @Deprecated
    private GCMClientManager pushClientManager;

    /**
     * Static, so one value is shared by every instance. "ACT" and "PEN" are the values the code
     * sets or tests; while it is still empty, setCustomTitleBar leaves the action bar as it is and
     * the resident list menu item stays hidden.
     */
    public static String ResidentListType = "";
    private ActionBarDrawerToggle mDrawerToggle;
    public String mDrawerTitle;
    public String mTitle;
    /**
     * Template whose {RESIDENTPLACEHOLDER} token ResourceStringHelper swaps for the configured
     * resident label; setLabels stores the result in MY_RESIDENTES.
     */
    private static String MY_RESIDENTSPLACEHODER  = "My {RESIDENTPLACEHOLDER}s";
    private static String MY_RESIDENTES = "";

    /**
     * Null until onCreateOptionsMenu runs; an enableMenuOptions call before that throws inside its
     * try and is only reported, and onCreateOptionsMenu then applies the visibility again.
     */
    Menu optionMenu = null;
    /**
     * True between onResume and onPause; static, so it is one flag for all instances.
     */
    public static boolean isActivityInFront = false;

    @Deprecated
    String projectNumber = "YOUR_GCM_SENDER_ID";

    TextView txtCompanyInfo;
    TextView txtMessage;

    ProgressBar progressBar;
    Dialog progressDialog;
    /**
     * Login request fields filled by onLoginAction or autoRelogin and read when the IP lookup
     * (537) answers and sends the staff login (105); password holds the server form from
     * CryptLib.encrypt, not the local form.
     */
    String userName, password, organizationId, deviceId;

    /**
     * Token taken from the message of a successful login status; onParse writes it to preferences
     * again before completing sign-in.
     */
    String tokenID;


    /**
     * Replaced with a new helper each time sign-in completes through displayBirthNotification.
     */
    private BirthNotificationHelper helperBirthDayNotification;

    FrameLayout mDrawerRight;
    DrawerLayout mDrawerLayout;

    ImageView icSearch;
    ImageView icNotifification;
    ImageView icSwitch;
    ImageView icKB;
    ImageView icOptionMenu;
    RelativeLayout rlFullPanel;
    RelativeLayout rlProgress;
    RelativeLayout rlCompanyInfo;
    RelativeLayout rlViewMenuHeader;
    
    public static final int accuractedMeter = 50;

    String tokenId;
    Location mLastLocation;
    /**
     * Gate checked at the start of updateCurrentLocationData; a location rejection (LE06) sets it
     * true and reads the location again.
     */
    boolean isLocationFetchable=  true;
    FusedLocationProviderClient mFusedLocationClient;
    String deviceIPAddress, latitude, longitude;

    /**
     * Registered in onResume and unregistered in onPause, so both receivers act only while the
     * activity is in the foreground.
     */
    MyReceiverRequiredToLogin receiverRequireToLogin = new MyReceiverRequiredToLogin();
    MyReceiverResidentLabelConfig receiverResidentLabelConfig = new MyReceiverResidentLabelConfig();
    /**
     * Copied from the quick check-in preference on each enableMenuOptions call; the RFID menu item
     * shows only when it and isLoggedIn are both true.
     */
    boolean isRFIDEnable = false;

    /**
     * Locally encrypted (encryptLocal) credentials of the last manual login, or the user name from
     * face login. They are empty in a fresh instance, which makes addLoginToLocalCache return
     * without saving and makes onCancelAction(2) reuse the stored cache entry.
     */
    String currentLoginUsername = "";
    String currentLoginPassword = "";
    /**
     * Set by autoRelogin before the IP lookup and cleared when the lookup or the login request
     * fails or the login response arrives, so checkForAutoReLoginHome starts one relogin at a
     * time.
     */
    boolean isReloginInProgress = false;
    /**
     * True for a relogin from cached credentials; onResponse then keeps the caches of the previous
     * session, whereas a manual login (false) clears them and asks for a new offline data
     * download.
     */
    boolean isAutoLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById below, including those in
        // initializeViews.
        setContentView(R.layout.activity_home);
        txtCompanyInfo = (TextView) findViewById(R.id.txtCompanyInfo);

        // Display company details with current year
        String strYearInfo = " 2013" + " - " + CommonFunctions.convertToString(Calendar.getInstance().get(Calendar.YEAR)) + ". ";
        // label_copyright and label_companyName surround the year range; Html.fromHtml lets those
        // strings carry markup.
        String strCompanyInfo = getString(R.string.label_copyright) + strYearInfo + getString(R.string.label_companyName);
        txtCompanyInfo.setText(Html.fromHtml(strCompanyInfo));

        tokenId = SharedPreferenceUtils.getTokenId(this);
        // isLoggedIn becomes true only when a token is stored, the password has already been
        // changed and the agreement accepted; otherwise the change-password dialog (code 9) or the
        // agreement shows, as at login. This must run before initializeViews, setLabels and the
        // push registration, which all read isLoggedIn.
        if (tokenId != null && !"".equals(tokenId)) {
            ResponseLoginUser userDetails = SharedPreferenceUtils.getUserDetails(this);
            // The password change is checked first, so a user with isPasswordChanged "N" (in any
            // case) sees only that dialog now. Example: "Y", consent "Y", legal "N" takes the
            // agreement branch and isLoggedIn stays false.
            if (userDetails.getIsPasswordChanged().equalsIgnoreCase("N")) {
                try {
                    // A ClassCastException from showing the dialog is ignored, leaving isLoggedIn
                    // false, so the screen stays in its logged-out state.
                    AppUtils.showChangePasswordDialogFragment(getSupportFragmentManager(), Constants.DIALOG_ACTIONS.CHANGE_PASSWORD);

                } catch (ClassCastException e) {
                }
            } else if (!"Y".equalsIgnoreCase(userDetails.getIsConsentApproved()) || !"Y".equalsIgnoreCase(userDetails.getIsLegalApproved())) {
                showLegalAndConsentAgreement(userDetails);
            } else {
                isLoggedIn = true;
            }
        }


        initializeViews();
        setLabels();
        // Returns at once unless the user is logged in; displayForAuthenticatedUser calls it again
        // after a later sign-in.
        initPushNotificationRegistration();

        setCustomTitleBar();


        // Creates the fused location client that updateCurrentLocationData dereferences, then asks
        // for a first location reading.
        initLocationManager();
    }

    /**
     * Fetches the Firebase instance token asynchronously, saves it as the FCM token and sends it
     * to the server. A failed task is only logged, so registration waits for the next call.
     */
    void initPushNotificationRegistration()
    {
        if( ! isLoggedIn)
            return;

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                        Log.d(TAG, "FCM Token received");
                        SharedPreferenceUtils.setFCMToken(token);

                        RegisterPushNotificationClientTokenHelper helper = new RegisterPushNotificationClientTokenHelper();
                        helper.updateRegistrationToken(token);
                    }
                });
    }

    private void setLabels() {
        try {
            getAppActionBar();
            if (isLoggedIn) {
                // Recomputed on each call, so a label change announced by
                // ACTION_CLIENTCONFIGRESIDENTLABELCHANGED shows up in the title.
                MY_RESIDENTES = ResourceStringHelper.getResidentLabelUpdatedString(MY_RESIDENTSPLACEHODER);
                getAppActionBar().setTitle(Html.fromHtml("<font color='#000000'>" + MY_RESIDENTES + "</font>"));
            } else {
                getAppActionBar().setTitle(Html.fromHtml("<font color='#000000'>" + mTitle + "</font>"));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Only for logged-in users: "ACT" installs the resident list custom view with false and "PEN"
     * with true; any other ResidentListType leaves the action bar untouched. Exceptions are
     * swallowed.
     */
    private void setCustomTitleBar() {
        try {
            if (isLoggedIn  == false) {
                return;
            }
            if (ResidentListType == "ACT") {

                getAppActionBar().setCustomView(getResidentListTitleBarCustomView(false));

                getAppActionBar().setDisplayShowCustomEnabled(true);
                getAppActionBar().setDisplayShowHomeEnabled(true);
                getAppActionBar().setHomeButtonEnabled(true);
            } else if (ResidentListType == "PEN") {
                getAppActionBar().setCustomView(getResidentListTitleBarCustomView(true));

                getAppActionBar().setDisplayShowCustomEnabled(true);
                getAppActionBar().setDisplayShowHomeEnabled(true);
                getAppActionBar().setHomeButtonEnabled(true);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Google API client callback; each connection starts another location read.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

        Log.d(TAG, "Google Api service connected. getting current location...");
        updateCurrentLocationData();
    }

    @Override
    public void onConnectionSuspended(int i) {
        //Nothing to do here;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * Reads the fused provider's last known location and publishes it to preferences and
     * MobiApplication. Without fine location permission it returns early, and
     * runTimePermissionGranted calls it again once a permission is granted.
     */
    @SuppressLint("MissingPermission")
    public void updateCurrentLocationData() {

        try {
            if (!isLocationFetchable)
                return;

            RunTimePermissionHelper runTimeHelper = new RunTimePermissionHelper();
            // The activity is passed in as both the context and the IRunTimePermissionHelper
            // listener.
            if (!runTimeHelper.hasPermission(this, this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                return;
            }

            // Only warns when both the GPS and network providers are off; the last-location
            // request below still runs.
            checkLocationIsEnabled();

            // The listener is bound to this activity, so the Tasks API drops it once the activity
            // stops.
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {

                            // Got last known location. In some rare situations this can be null.
                            if (location != null && location.getAccuracy() <= 100.0f) {
                                // Readings with an accuracy worse than 100 m never get here: a
                                // reading with accuracy 150 takes the else branch and clears the
                                // coordinates. A stored reading also resets the postal code
                                // preference to empty.
                                mLastLocation = location;

                                SharedPreferenceUtils.addToPreference("latitude", String.valueOf(mLastLocation.getLatitude()));
                                SharedPreferenceUtils.addToPreference("longitude", String.valueOf(mLastLocation.getLongitude()));
                                SharedPreferenceUtils.setPostalCode("");

                                MobiApplication.currentLatitude=mLastLocation.getLatitude();
                                MobiApplication.currentLongitude=mLastLocation.getLongitude();
                                Log.d(TAG, "Current location latitude : " + mLastLocation.getLatitude() + ", longitude : " + mLastLocation.getLongitude());

                            } else {
                                // Zero coordinates and empty preferences mark that no location is
                                // known; autoRelogin reads these preferences, so it would then
                                // send empty latitude and longitude strings.
                                MobiApplication.currentLatitude = 0;
                                MobiApplication.currentLongitude = 0;
                                SharedPreferenceUtils.addToPreference("latitude", "");
                                SharedPreferenceUtils.addToPreference("longitude", "");
                                Log.e(TAG, "Failed to get current login location !");
                            }
                        }
                    });
        } catch (SecurityException e) {

        }
    }

    /**
     * Any granted permission, not only fine location, triggers a new location read.
     */
    @Override
    public void runTimePermissionGranted(String permission) {

        updateCurrentLocationData();

    }

    /**
     * Forwards to the two-argument onMenuSelected with the query name "DNACPR" and this patient.
     */
    @Override
    public void onShowDNARscreen(PatientProfile patientProfile) {
        onMenuSelected("DNACPR",patientProfile);
    }

    /**
     * Offline sign-in: currentLoginUsername and currentLoginPassword, in their local encrypted
     * form, must match the SQLite login cache for the current server URL. On a match, the cached
     * user is deserialized, its token and details become the current session, the resident list is
     * flagged for refresh, and a message tells until when offline login is valid.
     */
    private void validateOfflineLogin() {
        if (new LoginCacheSQLiteHelper(this).validateOffLineLogin(currentLoginUsername, currentLoginPassword, Request.getServerBaseURL())) {
            LoginCacheEntity entity = new LoginCacheSQLiteHelper(this).getOffLineLoginDetail();
            if (entity != null && !CommonFunctions.isNullOrEmpty(entity.UserObjectString)) {
                String userObjectString = CommonFunctions.convertToString(entity.UserObjectString);
                String validUntil = CommonUtils.convertServerDateTimeStringToClientString(CommonFunctions.convertToString(entity.OfflineLoginValidUntil));
                ResponseLoginUser user = null;
                try {
                    // A cache entry that fails to deserialize is reported, and the method then
                    // returns without signing in or showing a message.
                    user = (ResponseLoginUser) CommonFunctions.fromSeriaizedString(userObjectString);
                } catch (Exception ex) {
                    ExceptionHelper.HandleException(ex);
                }
                if (user == null)
                    return;

                SharedPreferenceUtils.setTokenId(this, user.TokenID);
                SharedPreferenceUtils.setUserDetails(this, user);
                SharedPreferenceUtils.setIsNeedToUpdateResidentList(this, true);
                displayForAuthenticatedUser();
                enableMenuOptions(true);
                // validUntil is the cached server time converted to client format and put in place
                // of {TIMEINFO}.
                String message = getString(R.string.offlineloginsuccessmessage).replace("{TIMEINFO}", validUntil);
                AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", message, "", "OK", false);
            }
        } else {
            AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", "Invalid Username or Password. Please try again", "", "OK", false);
        }
    }

    /**
     * Called by the login dialog. requestCode -1 submits a new password for loginUserName; any
     * other code is an ordinary login. Online logins store the request fields and start the IP
     * lookup (537), whose answer sends the staff login; offline, the cached-login check runs
     * instead.
     */
    @Override
    public void onLoginAction(int requestCode, String loginUserName, String loginPassword) {
        // Runs before the input checks, so the lock counter is updated even for empty input.
        SessionValidationHelper.updateLockCounter(true);
        if ("".equals(loginUserName) || "".equals(loginPassword)) {
            AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", "Invalid Username or Password. Please try again", "", "OK");
            return;
        }
        // Stops here, after showing a warning, when pending offline data belongs to another server
        // URL.
        if (!checkOfflineUpdateLoginValidation())
            return;

        // Two forms of each secret: encrypt gives the form sent to the server, and encryptLocal
        // gives the form stored and compared in the SQLite login cache.
        CryptLib cLib = CryptHelper.getCryptLibObj();
        String passwordEnc = cLib.encrypt(loginPassword);
        currentLoginUsername = cLib.encryptLocal(loginUserName);
        currentLoginPassword = cLib.encryptLocal(loginPassword);
        // Marks this as a manual login, so onResponse clears the previous user's caches.
        isAutoLogin = false;

        if (requestCode == -1) {
            // The online flag decides between the server and the offline cache; it is only read
            // here, while checkForAutoReLoginHome refreshes it first.
            if (NetworkHelper.HasAppInOnlineMode) {
                SDMChangePassword.SDMChangePasswordSave changePasswordSave = new SDMChangePassword.SDMChangePasswordSave(this);
                changePasswordSave.UserID = loginUserName;
                changePasswordSave.NewPassWord = passwordEnc;
                // The result arrives in onJSONResponse under 311, which marks the password as
                // changed and completes sign-in.
                JSONWebService.doSaveChangePassword(311, this, changePasswordSave);
                showProgress();
            } else {
                validateOfflineLogin();
            }
        } else if (NetworkHelper.HasAppInOnlineMode) {
            // The device id is read or created by DataHelperDeviceRegistration and sent with the
            // login.
            String curaDeviceId = DataHelperDeviceRegistration.checkAndCreateCuraDeviceID();
            // Without a usable location, log in with zero coordinates
            if (mLastLocation == null || !checkLocationEnabled()) {
                mLastLocation = new Location(LocationManager.GPS_PROVIDER);
                mLastLocation.setLatitude(0);
                mLastLocation.setLongitude(0);
            }
            if (mLastLocation != null) {
                // The lookup answers in onJSONResponse (537) or onJSONError; the fields set below
                // are what that answer sends in the staff login.
                JSONWebService.doGetDeviceIPAddress(537, this, getApplicationContext());
                userName = loginUserName;
                password = passwordEnc;
                // Sent as an empty string on this path.
                organizationId = "";
                deviceId = curaDeviceId;
                latitude = String.valueOf(mLastLocation.getLatitude());
                longitude = String.valueOf(mLastLocation.getLongitude());
            }
        } else {
            validateOfflineLogin();
        }
    }

    /**
     * Blocks login when pending offline data belongs to a different server URL.
     */
    private boolean checkOfflineUpdateLoginValidation() {
        // Returns true, allowing login, when no offline data is pending, the stored URL is empty,
        // the URLs match, or an exception occurs. Example: data pending for server A while the app
        // points at server B shows a warning naming A and returns false.
        boolean isValid = true;
        try {
            // If this reports nothing pending, login goes ahead without comparing URLs.
            if (!CommonUIFunctions.updateOfflinePendingDataStatus())
                return true;
            String offlineDataServerURL = OfflineHelper.getOfflineDataServerURL();
            if (CommonFunctions.isNullOrEmpty(offlineDataServerURL))
                return true;
            if (!CommonFunctions.ifStringsSame(offlineDataServerURL, Request.getServerBaseURL())) {
                String message = CommonFunctions.getReplacedString(CommonFunctions.convertToString(getString(R.string.message_pendingofflinecannotchangeurl)),
                        "{SERVERURL}", offlineDataServerURL);
                // Built on MobiApplication.currentActivity rather than on this activity.
                AlertDialog alertDialog = new AlertDialog.Builder(MobiApplication.currentActivity, R.style.alert_dialog).create();
                alertDialog.setTitle("Warning");
                alertDialog.setMessage(message);
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
                isValid = false;
            }
            return isValid;
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
            return true;
        }
    }

    /**
     * Dialog-cancel callback; only requestCode 2, the code the consent and legal agreement dialog
     * is opened with, does anything.
     */
    @Override
    public void onCancelAction(int requestCode) {
        // Cancelling dialog 2 still completes the login. The stored user is marked as having
        // changed the password, so the next onCreate treats the user as logged in; the offline
        // login cache is written again from it, so an offline login keeps the agreement's flags.
        if (requestCode == 2) {
            hideProgress();
            ResponseLoginUser userDetails = SharedPreferenceUtils.getUserDetails(this);
            userDetails.setIsPasswordChanged("Y");
            isLoggedIn = true;

            SharedPreferenceUtils.setUserDetails(this, userDetails);
            addLoginToLocalCache(userDetails);
            // A new or recreated activity holds no typed login: the cached login of this same user
            // is written again with the current user and the cached credentials kept.
            LoginCacheSQLiteHelper loginCache = new LoginCacheSQLiteHelper(this);
            // A non-empty currentLoginUsername means addLoginToLocalCache above already saved a
            // new entry, so the cache is read back only when it is empty.
            LoginCacheEntity cached = Strings.isEmptyOrWhitespace(currentLoginUsername) ? loginCache.getOffLineLoginDetail() : null;
            ResponseLoginUser cachedUser = cached == null ? null : (ResponseLoginUser) CommonFunctions.fromSeriaizedString(cached.UserObjectString);
            // Matching by user id keeps another user's cached entry from being overwritten with
            // this user's details.
            if (cachedUser != null && CommonFunctions.ifStringsSame(cachedUser.getUserId(), userDetails.getUserId())) {
                userDetails.TokenID = SharedPreferenceUtils.getTokenId(this);
                loginCache.saveLastOnLineLoginCache(cached.UserName, cached.Password, cached.ServerURL, cached.OfflineLoginValidUntil, CommonFunctions.toSeriaizedString(userDetails));
            }
            // These completion steps match onParse's: the active resident list, menus, home
            // fragment, birthday helper, spoken greeting, then the handbook count.
            ResidentListType = "ACT";
            setCustomTitleBar();
            enableMenuOptions(isLoggedIn);
            displayForAuthenticatedUser();
            displayBirthNotification();
            curaSpeakerGreetUser();
            getEmployeeHandBookRecords();
        }
    }

    /** Shows the consent and legal agreement for this user, unless it shows already (restored or opened before). */
    private void showLegalAndConsentAgreement(ResponseLoginUser user) {
        if (getSupportFragmentManager().findFragmentByTag(Constants.FRAGMENT_TAGS.LEGAL_CONSENT_AGREEMENT) == null)
            LegalAndConsentAgreementDialogFragment.newInstance(2, user.getConsentText(), user.getLegalText()).show(getSupportFragmentManager(), Constants.FRAGMENT_TAGS.LEGAL_CONSENT_AGREEMENT);
    }

    /**
     * Saves the current session to the SQLite login cache for offline login: the locally encrypted
     * credentials, the server URL, the current time in server format as the validity value, and
     * the serialized user with the latest token. Returns without saving when the user name is
     * blank, the server URL is empty or serialization gives nothing.
     */
    void addLoginToLocalCache(ResponseLoginUser user)
    {
        if(  Strings.isEmptyOrWhitespace(currentLoginUsername) || Strings.isEmptyOrWhitespace(currentLoginUsername))
            return;

        LoginCacheSQLiteHelper loginCacheSqLiteHelper = new LoginCacheSQLiteHelper(this);
        // The token is copied into the user first, so an offline login restores it.
        user.TokenID = SharedPreferenceUtils.getTokenId(this);

        String userObjectString = CommonFunctions.toSeriaizedString( user );
        String offlineLoginValidUntil = CommonUtils.getCurrentDateTimeStringForServer();
        String serverUrl = CommonFunctions.convertToString(  Request.getServerBaseURL());
        if(CommonFunctions.isNullOrEmpty(serverUrl))
            return;
        if(CommonFunctions.isNullOrEmpty(userObjectString))
            return;

        loginCacheSqLiteHelper.
                saveLastOnLineLoginCache(currentLoginUsername, currentLoginPassword, serverUrl, offlineLoginValidUntil, userObjectString);
    }

    /**
     * Runs on each completed sign-in; building the helper is its only action here.
     */
    void displayBirthNotification()
    {
        helperBirthDayNotification = new BirthNotificationHelper(getApplicationContext());
    }


    /**
     * Speaks a welcome with the display name; missing details or a missing name skip it, and
     * errors are only reported.
     */
    private void curaSpeakerGreetUser() {
        try {
            ResponseLoginUser userDetails = SharedPreferenceUtils.getUserDetails(this);
            if (userDetails != null && !CommonFunctions.isNullOrEmpty(userDetails.UserDisplayName)) {
                MobiApplication.speak(getString(R.string.speak_welcomeuser, userDetails.UserDisplayName));
            }
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }



    /**
     * Error callback, ignored once the activity is no longer active. It hides the spinner, locks
     * the drawer closed and shows a message; for the staff login (105) it also ends a pending
     * relogin.
     */
    @Override
    public void onError(int requestCode, MobiException ex) {
        if(! isActivityActive)
        {
            return;
        }
        try {
            hideProgress();
            closeNavigationDrawer();
            // Wrong credentials and a rejected location also clear isRequiredToReLogin, so
            // onResume stops retrying the cached login; other 105 errors keep that flag, and a
            // later resume may try again.
            if (requestCode == 105 && ex.getErrorCode() == WebServiceException.ERROR_CODE_INVALID_LOGIN) {
                AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", "Invalid Username or Password. Please try again", ex.getErrorCode(), "OK");
                MobiApplication.isRequiredToReLogin = false;
                isReloginInProgress = false;
            }
            else if (requestCode == 105 && ex.getErrorCode() == WebServiceException.ERROR_CODE_INVALID_LOCATION_LOGIN) {
                isReloginInProgress = false;
                MobiApplication.isRequiredToReLogin = false;
                AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", "Login is not allowed at this Location", ex.getErrorCode(), "OK");

            }
            else {
                if (requestCode == 105)
                    isReloginInProgress = false;
                AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", ex.getMessage(), ex.getErrorCode(), "OK");
            }

        } catch (Exception e) {
        }

    }

    /**
     * SOAP response callback; only the staff login (105) is handled. A success with a body saves
     * the token and starts ParserLogin, which reports to onParse; a failure maps known status
     * codes to messages and then passes the status to checkAndHandleRemoteWipe.
     */
    @Override
    public void onResponse(ResponseStatus status, SoapObject soapObject, SoapPrimitive soapPrimitive, String resulObj, int requestCode) {
        if(! isActivityActive)
            return;

        if (105 == requestCode) {
            isReloginInProgress = false;
            if (status.isSuccess() && soapObject != null){
                if(!isAutoLogin) {
                    checkAndClearPreviousUserCache();
                    SharedPreferenceUtils.setRequireToDownloadOfflineData(true);
                }
                // On success, the status message carries the session token.
                tokenID = status.getMessage();
                SharedPreferenceUtils.setTokenId(this, tokenID);
                new ParserLogin(soapObject, requestCode, this).execute();
            }
            else if(!status.isSuccess()){
                hideProgress();
                if(CommonFunctions.ifStringsSame(status.getMessage(), "E001B")){
                    AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", "Your account has been locked, Please seek administrator assistance", "E001B", "OK");
                }
                else if(CommonFunctions.ifStringsSame(status.getMessage(), "E001MD")){
                    AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", "Mobile login has been disabled for this account, Please seek administrator assistance", "E001MD", "OK");
                }
                else if(CommonFunctions.ifStringsSame(status.getMessage(), "E001IA")){
                    AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", "Your account has been deactivated, Please seek administrator assistance", "E001IA", "OK");
                }
                else if(CommonFunctions.ifStringsSame(status.getMessage(), "LE05"))
                {
                    AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", "Login failed because you are not on shift at this time.", "LE05", "OK");
                }
                else if(CommonFunctions.ifStringsSame(status.getMessage(), "LE06"))
                {
                    AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", "Login is not allowed at this Location", "LE06", "OK");
                    // The location was rejected, so a new reading is taken for the next attempt.
                    isLocationFetchable = true;
                    updateCurrentLocationData();
                }
                else if(CommonFunctions.ifStringsSame(status.getMessage(), "E005"))
                {
                    AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "Access Denied", "Invalid Network Zone. \nEnsure you are in the Care Home Network.", "E005", "OK");

                }

                // Runs for each failed status after any message above, including codes with no
                // message of their own.
                checkAndHandleRemoteWipe(status);
            }
        }
    }

    /**
     * Clears cached data left from the previous login session.
     */
    private void checkAndClearPreviousUserCache() {
        // Runs before the new user's data is saved. Besides the login cache check, it resets the
        // device activation status and drops the cached web service responses and the encrypted
        // image cache, so nothing of the former session carries over.
        LoginCacheSQLiteHelper loginCacheSQLiteHelper = new LoginCacheSQLiteHelper(this);
        loginCacheSQLiteHelper.checkIsMatchLastLogin(currentLoginUsername, Request.getServerBaseURL());

        DataHelperDeviceRegistration.setDeviceActivationStatus(null, false);
        WebServiceCacheHelper.clearWebServiceCache();
        LoadEncryptedImage.clearCache(MobiApplication.getAppContext());
    }

    /**
     * JSON response callback. The spinner is hidden first for every code; successful statuses are
     * then handled by request code, and a failed IP lookup (537) ends a pending relogin.
     */
    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String soapObjectResult, int requestCode) {
        hideProgress();
        if (status != null && status.isSuccess()) {
            if (requestCode == 311) {
                ResponseModel.SaveRecordReturnsLong responseResult = new Gson().fromJson(soapObjectResult, ResponseModel.SaveRecordReturnsLong.class);
                // A Result of zero or less shows no toast but still completes sign-in below.
                if (responseResult.Result > 0) {
                    AppUtils.showToastTransactionStatusMessage(this, "Saved Successfully.");
                }

                ResponseLoginUser userDetails = SharedPreferenceUtils.getUserDetails(this);
                userDetails.setIsPasswordChanged("Y");
                isLoggedIn = true;

                SharedPreferenceUtils.setUserDetails(this, userDetails);
                ResidentListType = "ACT";
                setCustomTitleBar();
                enableMenuOptions(isLoggedIn);
                displayForAuthenticatedUser();
                displayBirthNotification();
                curaSpeakerGreetUser();
            }
            else if (requestCode == 255) {
                // Handbook data; returns quietly on a null result or a failed inner status.
                SDMEmployeeHandbook.SDMEmployeeHandebookGet.ParserGetTemplate parserGetTemplate = new Gson().fromJson(soapObjectResult, SDMEmployeeHandbook.SDMEmployeeHandebookGet.ParserGetTemplate.class);
                if (soapObjectResult == null)
                    return;
                if (parserGetTemplate.Result == null) {
                    return;
                }
                if (parserGetTemplate.Status.isSuccess() == false)
                    return;
                ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> resultHandBookRecords = parserGetTemplate.Result.HandBookDocumentDetailsList;
                ArrayList<SDMEmployeeHandbook.DataHandBookUserMappingList> resultHandbookUserMappingList = parserGetTemplate.Result.HandBookUserMappingList;

                // The stored user id is a string and is parsed to int for the matching.
                int currentUserUnReadCount = calculateCurrentUserBookUnReadCount(
                        Integer.valueOf(SharedPreferenceUtils.getUserDetails(this).getUserId()),
                        SharedPreferenceUtils.getUserDetails(this).getUserName(),
                        resultHandBookRecords,
                        resultHandbookUserMappingList);
                // The count is kept in preferences before the broadcast announces it.
                SharedPreferenceUtils.setHandBookUnReadCount(currentUserUnReadCount);
                broadcastUnReadCount();
                // The response is also written to the web service cache.
                WebServiceCacheSaveHelper.save_JSON(status, soapObjectResult, requestCode, "0",false);

            }
            else if (requestCode == 345) {
                ResponseModel.SaveRecordReturnsLong responseResult = new Gson().fromJson(soapObjectResult, ResponseModel.SaveRecordReturnsLong.class);
                // Consent and legal agreement are marked approved and the login completes only when the
                // save returns a positive Result.
                if (responseResult.Result > 0) {
                    AppUtils.showToastTransactionStatusMessage(this, "Saved Successfully.");

                    ResponseLoginUser userDetails = SharedPreferenceUtils.getUserDetails(this);
                    userDetails.setIsConsentApproved("Y");
                    userDetails.setIsLegalApproved("Y");
                    isLoggedIn = true;

                    SharedPreferenceUtils.setUserDetails(this, userDetails);
                    ResidentListType = "ACT";
                    setCustomTitleBar();
                    enableMenuOptions(isLoggedIn);
                    displayForAuthenticatedUser();
                    displayBirthNotification();
                    curaSpeakerGreetUser();
                }
            }
            else if(requestCode == 537){
                // The answer gives the public IP, which is stored in MobiApplication and sent with
                // a staff login built from the fields saved by onLoginAction or autoRelogin; that
                // login answers through onResponse.
                ResponseModel.DeviceIPAdressRespond deviceIPAdressRespond = new Gson().fromJson(soapObjectResult, ResponseModel.DeviceIPAdressRespond.class);
                if(deviceIPAdressRespond != null && deviceIPAdressRespond.ip != null){
                    MobiApplication.currentPublicIPAddress = deviceIPAdressRespond.ip;
                    WebService.doStaffLogin(105, this,
                            new RequestStaffLogin(this, userName, password, organizationId, deviceId, latitude, longitude, deviceIPAdressRespond.ip));
                    showProgress();
                } else {
                    // No IP means no login request, so the relogin guard is released here.
                    isReloginInProgress = false;
                }
            }
        } else if (requestCode == 537) {
            isReloginInProgress = false;
        }
    }


    /**
     * requestCode 1 completes sign-in whatever the resultCode, a cancelled result included.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            isLoggedIn = true;
            ResidentListType = "ACT";
            setCustomTitleBar();
            enableMenuOptions(isLoggedIn);
            displayForAuthenticatedUser();
            displayBirthNotification();
            curaSpeakerGreetUser();

        }

    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int requestCode, MobiException ex) {
        // A failed JSON request removes the spinner, and a failed IP lookup (537) also clears the
        // relogin flag; no message is shown.
        hideProgress();
        if (requestCode == 537)
            isReloginInProgress = false;
    }

    /****************************** Hand Book Details **********************************/

    private void getEmployeeHandBookRecords() {
        // This activity is passed as both context and listener.
        WSHEmployeeHandbook.getInstance().loadGetData(this, this, true);
    }

    /**
     * Counts the unread entries. Only mappings whose UserID matches and whose userName matches
     * ignoring case apply. As a side effect, matched documents get isRead
     * and HandBookReaderID copied in. Example: mappings for this user of handbook 1 = "Y" and
     * handbook 2 = "N", with documents 1, 2 and 3, return 1. Each matching mapping counts, so two
     * unread mappings for one handbook add 2.
     */
    private int calculateCurrentUserBookUnReadCount(int currentUserID, String currentUserName, ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> resultHandBookRecords, ArrayList<SDMEmployeeHandbook.DataHandBookUserMappingList> resultHandbookUserMappingList) {
        int unreadCount = 0;
        ArrayList<HandBookMappingPlaceHolder> currentUserMapper = new ArrayList<HandBookMappingPlaceHolder>();
        for (SDMEmployeeHandbook.DataHandBookUserMappingList scopeUser : resultHandbookUserMappingList) {

            // Each mapping's userName must be non-null, since equalsIgnoreCase is called on it.
            if (currentUserID == scopeUser.UserID && scopeUser.userName.equalsIgnoreCase(currentUserName)) {
                currentUserMapper.add(new HandBookMappingPlaceHolder(scopeUser.HandBookid, convertBoolean(scopeUser.HandBookReaderFlag), scopeUser.HandBookReaderID));
            }
        }

        for (SDMEmployeeHandbook.DataHandBookDocumentDetailsList handBookDocument : resultHandBookRecords) {
            for (HandBookMappingPlaceHolder placeHolder : currentUserMapper) {
                // The loop compares every document with every matched mapping; a document with no
                // mapping keeps its isRead and reader id unchanged and adds nothing.
                if (placeHolder.currentUserHandBookId == handBookDocument.HandBookID) {
                    handBookDocument.isRead = placeHolder.isRead;
                    handBookDocument.HandBookReaderID = placeHolder.HandBookReaderID;
                    if (placeHolder.isRead == false)
                        unreadCount += 1;
                }
            }
        }
        return unreadCount;
    }

    /**
     * Holds one matched mapping: the handbook id, the read flag from convertBoolean and the reader
     * id.
     */
    @SuppressWarnings("unused")
    public class HandBookMappingPlaceHolder {
        public long currentUserHandBookId;
        public boolean isRead;
        public long HandBookReaderID;

        public HandBookMappingPlaceHolder(long currentUserHandBookId, boolean isRead, long HandBookReaderID) {
            this.currentUserHandBookId = currentUserHandBookId;
            this.isRead = isRead;
            this.HandBookReaderID = HandBookReaderID;
        }
    }

    /**
     * Only the exact string "Y" is true; "y", "N" and other values are false, and a null value
     * throws NullPointerException from the switch.
     */
    public boolean convertBoolean(String strValue) {
        switch (strValue) {
            case "Y":
                return true;
            default:
                return false;

        }
    }

    /**
     * The intent carries no extras; the count itself was saved with setHandBookUnReadCount.
     */
    private void broadcastUnReadCount() {

        Intent intent = new Intent("ACTION_UPDATE_HANDBOOK_COUNT");
        sendBroadcast(intent);
    }

    /*********************************************************************************/
    /********************************* Home Page initilization ***********************/
    /*********************************************************************************/

    private void initializeViews() {

        icSwitch = (ImageView) findViewById(R.id.icSwitch);
        icNotifification = (ImageView) findViewById(R.id.icNotification);
        icSearch = (ImageView) findViewById(R.id.icSearch);
        icOptionMenu = (ImageView) findViewById(R.id.icMenu);
        progressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);
        rlCompanyInfo = (RelativeLayout) findViewById(R.id.rlCompanyInfo);
        rlViewMenuHeader = (RelativeLayout) findViewById(R.id.rlViewMenuHeader);
        txtMessage = (TextView) findViewById(R.id.txtMessage);

        // The right drawer starts locked closed; openNavigationDrawer unlocks it after sign-in,
        // and closeNavigationDrawer locks it again on errors.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerRight = (FrameLayout) findViewById(R.id.right_drawer);

        mDrawerLayout.setDrawerShadow(
                R.drawable.drawer_shadow
                , GravityCompat.END);
        // mTitle set here is the logged-out action bar title used by setLabels.
        mDrawerTitle = mTitle = getString(R.string.app_name);

        mDrawerToggle = new ActionBarDrawerToggle(
                this, /* host Activity */
                mDrawerLayout, /* DrawerLayout object */
                R.drawable.ic_drawer, /* nav drawer image to replace 'Up' caret */
                R.string.drawer_open, /* "open drawer" description for accessibility */
                R.string.drawer_close /* "close drawer" description for accessibility */) {
            @Override
            public void onDrawerStateChanged(int newState) {

                super.onDrawerStateChanged(newState);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu
            }

            @Override
            public void onDrawerOpened(View drawerView) {

                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // A saved session shows the home content at once unless a relogin is pending; otherwise
        // only the offline data dialog check runs, and displayForAuthenticatedUser runs that check
        // too once sign-in completes.
        if (isLoggedIn && MobiApplication.isRequiredToReLogin == false) {
            displayForAuthenticatedUser();
            txtMessage.setVisibility(View.GONE);

        }
        else
        {
            checkAndShowOfflineDataDialog();
        }

    }

    /**
     * Posts the sign-in display to the current thread's message queue, so it runs after the
     * calling dialog or web service callback has returned. The posted work flags the resident list
     * for refresh and adds the patient grid for the current ResidentListType through
     * AppUtils.addFragmentPanelStateloss. It then sets up and unlocks the drawer, refreshes the
     * title, registers push, hides the spinner and checks for the offline data dialog.
     */
    public void displayForAuthenticatedUser() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                SharedPreferenceUtils.setIsNeedToUpdateResidentList(HomeActivity.this, true);
                AppUtils.addFragmentPanelStateloss(getSupportFragmentManager(),
                        R.id.flContainer, PatientGridFragment
                                .newInstance(ResidentListType), true,
                        PatientGridFragment.TAG);
                setupRightMenuDrawer();
                openNavigationDrawer();
                setLabels();
                initPushNotificationRegistration();
                hideProgress();
                checkAndShowOfflineDataDialog();
            }
        });
    }

    /**
     * Replaces the right drawer content with a new common actions list, without back stack or
     * animation.
     */
    private void setupRightMenuDrawer()
    {
        mDrawerRight = (FrameLayout) findViewById(R.id.right_drawer);
        Fragment fragment = new MenuCommonActionsListFragment();
        addFragmentPanel(R.id.right_drawer, fragment, false, "MenuCommonActionsListFragment", false);
    }

    private void openNavigationDrawer() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    private void closeNavigationDrawer() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

    }

    /**
     * Replaces the container's fragment, optionally animated and added to the back stack; an
     * exception from the commit, such as one after state is saved, is only logged.
     */
    @Override
    public void addFragmentPanel(int containerViewId, Fragment fragment,
                                 boolean addToBackStack, String withTag, boolean animate) {
        try {
            final FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (animate)
                ft.setCustomAnimations(R.anim.slide_in_right,
                        R.anim.slide_out_left, R.anim.slide_in_left,
                        R.anim.slide_out_right);
            ft.replace(containerViewId, fragment, withTag);
            if (addToBackStack) {
                ft.addToBackStack(null);
            }
            ft.commit();

        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Sets isLoggedIn and shows the menu items for that state: login and server configuration only
     * when logged out; quick tip, quick link, search, refresh, logout, lock screen, attendance and
     * help only when logged in; RFID when logged in with quick check-in on; the resident list only
     * for "PEN"; about and settings always; QR code, video call and both clean-device items never.
     */
    private void enableMenuOptions(boolean isLoggedIn)
    {
        try
        {
            this.isLoggedIn = isLoggedIn;
            isRFIDEnable = SharedPreferenceUtils.isQuickCheckIn(getApplicationContext());

            MenuItem miLogin = optionMenu.findItem(R.id.menu_login);
            MenuItem miCleanDeviceHistory = optionMenu.findItem(R.id.menu_cleandevice_history);
            MenuItem miCleanDeviceActive = optionMenu.findItem(R.id.menu_cleandevice_active);
            MenuItem miRefresh = optionMenu.findItem(R.id.menu_refresh);
            MenuItem miSearch = optionMenu.findItem(R.id.menu_search);

            MenuItem miQrCode = optionMenu.findItem(R.id.menu_qrcode);
            MenuItem miVideoCall = optionMenu.findItem(R.id.menu_video_call);
            MenuItem miQuickLink = optionMenu.findItem(R.id.menu_quickLink);
            MenuItem miOfflineUpdate = optionMenu.findItem(R.id.menu_pendingofflineupdate);
            MenuItem miResident = optionMenu.findItem(R.id.menu_residentlist);
            MenuItem miSetting = optionMenu.findItem(R.id.menu_settings);
            MenuItem miLogout = optionMenu.findItem(R.id.menu_logout);
            MenuItem miAbout = optionMenu.findItem(R.id.menu_about);
            MenuItem miServerConfig = optionMenu.findItem(R.id.menu_ServerConfig);

            MenuItem miQuickTip = optionMenu.findItem(R.id.menu_quick_tip);
            MenuItem miLockScreen = optionMenu.findItem(R.id.menu_lock_screen);
            MenuItem miAttendance = optionMenu.findItem(R.id.menu_attendence);
            MenuItem miRFIDMenu = optionMenu.findItem(R.id.menu_rfid);
            MenuItem miHelpMenu = optionMenu.findItem(R.id.menu_help);

            miServerConfig.setVisible(isLoggedIn == false);
            miLogin.setVisible(isLoggedIn == false);
            miQuickTip.setVisible(isLoggedIn);

            miQrCode.setVisible(false);
            miVideoCall.setVisible(false);
            miQuickLink.setVisible(isLoggedIn);
            miSearch.setVisible(isLoggedIn);
            miRefresh.setVisible(isLoggedIn);
            miAbout.setVisible(true);
            miSetting.setVisible(true);
            miLogout.setVisible(isLoggedIn);

            if(isLoggedIn && isRFIDEnable) {
                miRFIDMenu.setVisible(true);
            }else {
                miRFIDMenu.setVisible(false);
            }

            if(isLoggedIn) {
               miHelpMenu.setVisible(true);
            }else {
               miHelpMenu.setVisible(false);
            }

            // Refreshes MobiApplication.HasPendingOfflineUpdate, which the next line reads.
            CommonUIFunctions.updateOfflinePendingDataStatus();
            if (MobiApplication.HasPendingOfflineUpdate) {
                miOfflineUpdate.setVisible(true);
            } else {
                miOfflineUpdate.setVisible(false);
            }

            miCleanDeviceActive.setVisible(false);
            miCleanDeviceHistory.setVisible(false);
            miLockScreen.setVisible(isLoggedIn);
            miAttendance.setVisible(isLoggedIn);
            if (CommonFunctions.ifStringsSame(ResidentListType, "PEN")) {
                miResident.setVisible(true);
            } else {
                miResident.setVisible(false);
            }

        }
        catch(Exception ex)
        {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Returns if the menu item has no action view; otherwise it plays the first fifth (0.2) of the
     * Lottie animation once, one second after setup, and a tap opens the quick tips dialog.
     */
    @Deprecated
    void initQuikTipIcon(MenuItem menuItem)
    {
        if( menuItem.getActionView() == null)
            return;

        final LottieAnimationView animation_view =  (LottieAnimationView) menuItem.getActionView().findViewById(R.id.animation_view);

        animation_view.setRepeatCount(0);
        animation_view.setMaxProgress(0.2f);
        animation_view.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animation_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationUtils.displayQuickTipsDialog(getSupportFragmentManager(),0);
            }
        });

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animation_view.playAnimation();
            }
        },1000);
    }

    /**
     * Shows the shared spinner dialog and creates it only once. The work is posted to the UI
     * thread so that any thread can call this, and isFinishing is checked again because the
     * activity may finish before the runnable runs. Errors are swallowed.
     */
    private void showProgress() {
        try {
            if (!isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog == null) {
                            progressDialog = CommonUIFunctions.getSimpleSpinnerDialog(HomeActivity.this);
                        }
                        if (!isFinishing())
                            progressDialog.show();

                    }
                });
            }

        } catch (Exception ex) {
        }
    }

    /**
     * hide keeps the dialog for reuse by showProgress; onDestroy dismisses it.
     */
    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }

    /**
     * Closes the drawer before acting on the chosen item.
     */
    @Override
    public void onMenuActionSelected(String itemText) {
        mDrawerLayout.closeDrawer(mDrawerRight);
        handleSelectedCommonAction(itemText);
    }


    @Override
    public void onPositiveAction(String taskID) {
    }

    @Override
    public void onNegativeAction(String taskID) {
    }

    @Override
    public void onMenuSelected(String queryName) {
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {

    }

    /**
     * Result of ParserLogin for the staff login (105). Ends the relogin state, stores the user and
     * its RFID access rule, clears scanned RFID data and caches the login for offline use. Then it
     * picks the next step: the password change when the flag is "N", the agreement when consent or
     * legal approval is missing, face login when required, and otherwise full sign-in.
     */
    @Override
    public void onParse(int requestCode, Response response) {
        if(! isActivityActive)
            return;


        if (105 == requestCode) {
            isReloginInProgress = false;
            MobiApplication.isRequiredToReLogin = false;
            if (response != null) {
                ResponseLoginUser user = (ResponseLoginUser) response;
                SharedPreferenceUtils.setUserDetails(this, user);
                SharedPreferenceUtils.setIsNeedToUpdateResidentList(this, true);

                MobiApplication.isAccessResidentByLoginLocationWithRFID   = user.isAccessResidentByRFID();

                // canNaviateToNighCheck is set to the opposite of the RFID access flag.
                if(MobiApplication.isAccessResidentByLoginLocationWithRFID){
                    MobiApplication.canNaviateToNighCheck = false;
                }else{
                    MobiApplication.canNaviateToNighCheck = true;
                }

                // Scanned RFID data of the previous session is cleared for the new one.
                MobiApplication.scannedRFID = "";
                MobiApplication.scannedRefNOByRFID = "";

                // Cached before the checks below, so the offline cache holds the user even while a
                // password change or the agreement is still pending.
                addLoginToLocalCache(user);

                if ("N".equalsIgnoreCase(user.getIsPasswordChanged())) {
                    try {
                        AppUtils.showChangePasswordDialogFragment(getSupportFragmentManager(), Constants.DIALOG_ACTIONS.CHANGE_PASSWORD);

                    } catch (ClassCastException e) {
                    }
                }
                else if (!"Y".equalsIgnoreCase(user.getIsConsentApproved()) || !"Y".equalsIgnoreCase(user.getIsLegalApproved())) {
                    // onCancelAction(2) completes the login once the agreement is saved; its Close logs out.
                    showLegalAndConsentAgreement(user);
                }
                else if(user.IsFacialAuthenticationRequired != null && ! Strings.isEmptyOrWhitespace( user.IsFacialAuthenticationRequired ) && "Y".equalsIgnoreCase(user.IsFacialAuthenticationRequired) && user.isIsFacialAuthenticationRequired() ) {
                    //Init the Facial Authentication Dialog.

                    Request.bindLoginServerURLFromDB();
                    try
                    {
                        LoginByFaceDetectionDialog dialog = LoginByFaceDetectionDialog.newInstance("", Request.getJSON_END_URL());
                        dialog.show(getSupportFragmentManager(), LoginByFaceDetectionDialog.TAG );
                        // The listener is a static field set right after show, so
                        // FacialAuthSuccess or FacialAuthFailed reach this activity.
                        LoginByFaceDetectionDialog.sListener = this;
                    }
                    catch (Exception ex)
                    {
                        ExceptionHelper.HandleAndShowException(ex);
                    }

                } else {
                    // The tokenID saved in onResponse is written again before the session starts.
                    SharedPreferenceUtils.setTokenId(this, tokenID);
                    enableMenuOptions(true);
                    MobiApplication.loadUsers(true);
                    // This is the only place in the class that starts the RFID services.
                    initRFIDServices();
                    ResidentListType = "ACT";
                    displayForAuthenticatedUser();
                    displayBirthNotification();
                    curaSpeakerGreetUser();
                    getEmployeeHandBookRecords();
                }
            }
        }
    }

    /**
     * Shows the offline data dialog only when the launching intent's extras set
     * showOfflineDataDialog to true; a missing intent, missing extras or a missing key (read as
     * false) shows nothing.
     */
    private void checkAndShowOfflineDataDialog(){
        if(getIntent() == null || getIntent().getExtras() == null){
            return;
        }

        boolean isDownloadRequired = getIntent().getExtras().getBoolean("showOfflineDataDialog");
        if(isDownloadRequired){
            OfflineDataUploadDialogFragment offlineDataDialogFragment =  OfflineDataUploadDialogFragment.newInstance();
            offlineDataDialogFragment.show(getSupportFragmentManager(),"OfflineDataUploadDialogFragment");
        }
    }

    /**
     * Only the session expired key from an info dialog clears the session.
     */
    @Override
    public void onOKAction(String actionKey) {
        if (actionKey.equalsIgnoreCase(WebServiceException.ERROR_CODE_SESSION_EXPIRED)) {
            AppUtils.clearSession(this);
        }
    }

    @Override
    protected void onResume() {

        // Registered as not exported, so broadcasts from other apps cannot reach these receivers.
        ContextCompat.registerReceiver(this, receiverResidentLabelConfig, new IntentFilter("ACTION_CLIENTCONFIGRESIDENTLABELCHANGED"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, receiverRequireToLogin, new IntentFilter("ACTION_DO_AUTO_LOGIN"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ResourceStringHelper.processDynamicStringFromDb(this);
        setLabels();
        MobiApplication.isCheckingInProgress = true;

        super.onResume();
        isActivityInFront = true;
        // Runs once the activity is in front, so a pending relogin restarts whenever the screen
        // returns.
        checkForAutoReLoginHome();
    }

    @Override
    protected void onPause() {
        // unregisterReceiver throws for a receiver that is not registered; that is caught, so
        // onPause still reaches super.onPause.
        try {
            unregisterReceiver(receiverResidentLabelConfig);
            unregisterReceiver(receiverRequireToLogin);
        } catch (Exception ex) {
        }
        isActivityInFront = false;
        MobiApplication.isCheckingInProgress = false;
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            setLabels();
        } catch (Exception ex) {
        }

    }

    @Override
    public void onStop() {
        hideProgress();
        super.onStop();
    }

    /**
     * Dismissing here keeps the spinner's window from leaking when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.menu_home_with_login, menu);
        optionMenu = menu;
        // Applies the menu visibility now that optionMenu exists.
        enableMenuOptions(isLoggedIn);
        return super.onCreateOptionsMenu(menu);

    }

    /**
     * Refresh goes straight to the visible patient grid, and other items go to
     * handleSelectedOption; every item is reported as handled.
     */
    @Override
            public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_refresh) {
            PatientGridFragment fragment = (PatientGridFragment) getSupportFragmentManager().findFragmentByTag(PatientGridFragment.TAG);
            if(fragment != null && fragment.isVisible()){
                fragment.refreshMenuClicked();
            }
        } else
            handleSelectedOption(item.getItemId());
        return true;
    }

    /**
     * Forces landscape, then pops the back stack while it holds more than one entry. With no
     * stored token it finishes without animation; when logged in it asks to log out, or returns to
     * the resident list when the list type is "PEN". Errors are swallowed.
     */
    @Override
    public void onBackPressed() {

        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            FragmentManager fm = getSupportFragmentManager();
            int backCount = fm.getBackStackEntryCount();

            // Also refreshes the tokenId field from preferences.
            String tokenId = SharedPreferenceUtils.getTokenId(this);
            this.tokenId = tokenId;

            if (backCount > 1) {
                fm.popBackStack();
            } else if (tokenId == null || "".equals(tokenId)) {
                finish();
                overridePendingTransition(0, 0);
            } else {
                if (!CommonFunctions.ifStringsSame(ResidentListType, "PEN")) {
                    AppUtils.showLogoutConfirmation(
                            getSupportFragmentManager(), this);
                } else {
                    handleSelectedOption(R.id.menu_residentlist);
                }
            }
        } catch (Exception ex) {
        }
    }

    public void initLocationManager() {

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        updateCurrentLocationData();
    }

    /**
     * Face login completion: stores the locally encrypted user name, clears the previous session's
     * caches, then saves the token and the user built from the face login data and shows the home
     * content.
     */
    @Override
    public void FacialAuthSuccess(LoginByFaceDetectionDialog.LoginFacialAuthenticatorResponseData loginAuthenticatorData) {
        if(loginAuthenticatorData == null)
        {
            return;
        }

        currentLoginUsername = CryptHelper.getCryptLibObj().encryptLocal(loginAuthenticatorData.UserName);

        checkAndClearPreviousUserCache();

        enableMenuOptions(true);

        SharedPreferenceUtils.setTokenId(HomeActivity.this, loginAuthenticatorData.AuthenticatedTokenID);
        SharedPreferenceUtils.setUserDetails(HomeActivity.this, LoginByFaceDetectionDialog.getLoginUserObject(loginAuthenticatorData));
        SharedPreferenceUtils.setIsNeedToUpdateResidentList(HomeActivity.this, true);
        ResidentListType = "ACT";
        displayForAuthenticatedUser();
        displayBirthNotification();
        curaSpeakerGreetUser();

    }

    @Override
    public void FacialAuthFailed(LoginByFaceDetectionDialog.LoginFacialAuthenticatorResponse loginResponse) {

        hideProgress();
    }

    @Override
    public void onMenuResumed() {
    }

    /**
     * Warns with a non-cancellable dialog offering the location settings when neither the GPS nor
     * the network provider is enabled; a provider check that throws counts as disabled. Both
     * buttons also hide the spinner.
     */
    public void checkLocationIsEnabled(){

        LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        try{
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }catch(Exception ex){}

        try{
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }catch(Exception ex){}

        if(!gps_enabled && !network_enabled){
            // notify user
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setCancelable(false);
            dialog.setMessage(context.getResources().getString(R.string.gps_network_not_enabled));
            dialog.setPositiveButton(context.getResources().getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    context.startActivity(myIntent);
                    paramDialogInterface.dismiss();
                    hideProgress();
                }
            });
            dialog.setNegativeButton(context.getString(R.string.option_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {

                    paramDialogInterface.dismiss();
                    hideProgress();
                }
            });
            dialog.show();
        }
    }

    /**
     * Checks GPS only. With only the network provider on it returns false, so onLoginAction sends
     * zero coordinates.
     */
    public boolean checkLocationEnabled(){

        LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;

        try{
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }catch(Exception ex){}

        return gps_enabled;
    }

    /**
     * Handles ACTION_DO_AUTO_LOGIN: sends a logout request with no listener, then after one second
     * checks whether an automatic relogin should start.
     */
    public class MyReceiverRequiredToLogin extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            WebService.doLogout(2, null, new RequestLogout(MobiApplication.getAppContext()));

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkForAutoReLoginHome();
                }
            }, 1000);

        }
    }

    /**
     * Starts autoRelogin only when a relogin is required, the app is online after refreshing the
     * online flag, and no relogin is already running.
     */
    public void checkForAutoReLoginHome(){

        if(MobiApplication.isRequiredToReLogin) {
            NetworkHelper.updateOnLineFlag();
            if(!NetworkHelper.HasAppInOnlineMode)
            {
                return;
            }
            // This guard keeps a second relogin from starting while one is pending. The flag is
            // cleared when the IP lookup (537) fails, or when request 105 returns, fails, or is
            // parsed.
            if (isReloginInProgress)
            {
                return;
            }

            autoRelogin();
        }
    }

    /**
     * Rebuilds the login request fields from the SQLite cache. The cached user name is decrypted,
     * and the password is decrypted from its local form and encrypted again for the server, which
     * matches what onLoginAction sends. Coordinates come from the last stored location
     * preferences. Without a cache entry it only hides the spinner.
     */
    public void autoRelogin(){
        showProgress();
        LoginCacheSQLiteHelper helper = new LoginCacheSQLiteHelper(getApplicationContext());
        LoginCacheEntity entity = helper.getOffLineLoginDetail();
        if(entity != null){
            CryptLib cLib = CryptHelper.getCryptLibObj();

            userName = cLib.decryptLocal(entity.UserName);
            password = cLib.encrypt(cLib.decryptLocal(entity.Password));

            deviceId = DataHelperDeviceRegistration.checkAndCreateCuraDeviceID();
            latitude = SharedPreferenceUtils.getPreference("latitude");
            longitude = SharedPreferenceUtils.getPreference("longitude");

            // Set before the lookup starts, so a second broadcast or resume in the meantime does
            // not start another relogin.
            isReloginInProgress = true;
            isAutoLogin = true;

            JSONWebService.doGetDeviceIPAddress(537, this, getApplicationContext());

        } else {
            hideProgress();
        }
    }

    private void handleDeviceRegistration() {
    }

    /**
     * Refreshes the title when the resident label configuration changes.
     */
    public class MyReceiverResidentLabelConfig extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            setLabels();
        }
    }
}
