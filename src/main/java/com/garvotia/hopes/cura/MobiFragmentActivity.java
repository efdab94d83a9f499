package com.garvotia.hopes.cura;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.util.Strings;
import com.google.android.material.snackbar.Snackbar;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.rfid2.service.RFIDRegisterDialog;
import com.garvotia.cura.common.rfidcommon.RFIDReadyDialog;
import com.garvotia.cura.common.rfidusb.service.RFIDUSBReaderService;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.dashboard.DashboardResidentFragment;
import com.garvotia.hopes.cura.view.home.QuickLinkDialog;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.settings.RemoteWipeDialog;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class MobiFragmentActivity extends AppCompatActivity implements
	DashboardResidentFragment.OnDashboardSelectedListener, ConfirmationDialogFragment.ConfirmationDialogListener, WebServiceInterface, QuickLinkDialog.QuickResidentLinkDialogListener
	{

    static PatientProfile selectedResident;

    public static Context context;
    public static final String TAG = "MobiFragmentActivity";

    public static final String RFIDGENERALSCANNING = "RFIDGENERALSCANNING";
    Snackbar mySnackbar;
    UsbManager usbManager;
    Toast toast;
    MenuItem menu_pendingofflineupdate;
    ArrayList<PatientProfile> myPatientList;
    private Snackbar internet_alert_snackbar;
    public String recidentId = "";
    int windowToken = 0;
    public boolean isLoggedIn = false;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public static String EXTRA_ARGUMENT1 = "";
    public static String EXTRA_ARGUMENT2 = "";
    public static String EXTRA_ARGUMENT3 = "";
    public static final String HEALTH_REGUALTION = "02";
    public static final String SEARCH_MESSENGER_CONTACT = "01";
    public static final String SHORTCUT_ATTENDANCE = "Attendance";
    public static final String SHORTCUT_CONSUMABLES = "Consumables";
    public static final String SHORTCUT_MEDICATION = "Medication";

    MyReceiverResidentPhotoChange receiverResidentPhotoChange = new MyReceiverResidentPhotoChange();
    MyReceiverNetworkPromptForOffline receiverNetworkPromptForOffline = new MyReceiverNetworkPromptForOffline();
    MyReceiverNetworkPromptForOnline receiverNetworkPromptForOnline = new MyReceiverNetworkPromptForOnline();
    MyReceiverHideNetworkPromptForOffline receiverHideNetworkPromptForOffline = new MyReceiverHideNetworkPromptForOffline();
    MyRequestExternalStoragePermission receiverRequestExternalStoragePermission = new MyRequestExternalStoragePermission();
    MyReceiverCheckOutNightCheck receiverCheckOutNightCheck = new MyReceiverCheckOutNightCheck();
    MyReceiverRequiredToLogin receiverRequireToLogin = new MyReceiverRequiredToLogin();
    UpdateOfflineStatus updateOfflineStatus = new UpdateOfflineStatus();
    HighCareStatusChanged receiverHighCareStatusUpdated = new HighCareStatusChanged();
    ACSBluetoothReaderReceiver acsBluetoothReaderReceiver = new ACSBluetoothReaderReceiver();
    AcsUSBReaderReceiver acsUSBReaderReceiver = new AcsUSBReaderReceiver();


    public boolean isActivityActive;

    public boolean getActivityActiveStatus()
    {
        return this.isActivityActive;
    }

    public ActionBar getAppActionBar()
    {
        try
        {
            // The action bar is looked up once and cached; null is returned if the lookup throws.
            if (currentActionBar == null)
            {
                currentActionBar = getSupportActionBar();
            }
            return currentActionBar;
        }
        catch (Exception ex)
        {
            ExceptionHelper.HandleException(ex);
            return null;
        }
    }

    private ActionBar currentActionBar;

    public static int RESIDENT_VIEW;
    public static int CAREGIVER_VIEW = 1;
    public static final String SEARCH = "SEARCH";


    static protected ISpeachRecognizerHandler iSpeachRecognizerHandler;

    TextView txtHeader;

    private Menu _menu;
    String rfid;

    /**
     * A resident counts as displayed whenever recidentId is non-empty.
     */
    public boolean isResidentDisplay()
    {
        return !(recidentId.equals(""));
    }

    /**
     * Returns true only when the wipe dialog was shown; a null status counts as no wipe.
     */
    protected boolean checkAndHandleRemoteWipe(ResponseStatus responseStatus)
    {
        if(responseStatus == null)
        {
            return false;
        }

        if (CommonFunctions.isTrue(responseStatus.RemoteWipeActivated))
        {
            RemoteWipeDialog.getInstance().show(this.getSupportFragmentManager(), RemoteWipeDialog.TAG);
            return true;
        }
        else
        {
            return false;
        }
    }

    private void setResidentData(PatientProfile selectedResident)
    {
        // selectedResident and isHighCarePatient are static, so this changes state shared by every
        // instance; with null the high-care flag stays false.
        this.selectedResident = selectedResident;
        this.isHighCarePatient = false;
        if(selectedResident != null) {
            this.isHighCarePatient = selectedResident.isInCriticalList();
            this.selectedResident.setInCriticalList(this.isHighCarePatient);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        // These statics are set before super.onCreate, so they are already in place when restored
        // fragments are created.
        context = this;
        // Each new activity starts with no resident shown, so isResidentDisplay() is false until
        // an id is set.
        recidentId = "";
        DataHelperSpeach.clearAllowedPageSpecificContent();
        MobiApplication.currentActivity = this;
        MobiApplication.isActivityActive = true;
        MobiApplication.rfidUSBLoading = false;
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate() isBluetoothScannerRunning ? " + MobiApplication.isBluetoothScannerRunning);

        // RFID services and users are set up only for a logged-in user.
        if (AppUtils.isUserLoggedIn(this))
        {
            initRFIDServices();

            MobiApplication.initUsers();
        }
    }

    private final int ACTIVITYRESULT_SPEECH_RECOGNITION_CODE = 871;

    public class MyReceiverRequiredToLogin extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            checkForAutoReLogin();
        }
    }
    public class UpdateOfflineStatus extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            updateOfflineDataStatus();
        }
    }

    /**
     * Starts true, but setResidentData resets it to false before reading the profile.
     */
    static boolean isHighCarePatient = true;
    public class HighCareStatusChanged extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Without a resident the title bar is rebuilt without one; otherwise a missing extra
            // counts as not high care.
            if(selectedResident == null){
                getAppActionBar().setCustomView(getTitleBarCustomView(null));
            } else {
                isHighCarePatient = intent.getBooleanExtra("HIGH_CARE_STATUS", false);
                selectedResident.setInCriticalList(isHighCarePatient);
                getAppActionBar().setCustomView(getTitleBarCustomView(selectedResident));
            }
        }
    }
    public static final String EXTRA_ACTIVITY = "EXTRA_ACTIVITY";
    public static final String EXTRA_SHORTCUT = "EXTRA_SHORTCUT";
    private CustomMessageDisplayHandler mCustomMessageDisplayHandler = new CustomMessageDisplayHandler();

    public class CustomMessageDisplayHandler extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                String message = intent.getStringExtra("EXTRA_ARGUMENT1");
                // Blank messages are ignored, and any exception while showing the dialog is
                // dropped inside the receiver.
                if (CommonFunctions.isNullOrEmptyOrWhiteSpace(message))
                {
                    return;
                }
                AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", message, "", "OK", false);
            }
            catch (Exception ex)
            {
            }
        }
    }

    public class MyRequestExternalStoragePermission extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            requestWriteExternalStoragePermission();
        }
    }

    public class MyReceiverNetworkPromptForOffline extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            showToggleToOfflineMode();
        }
    }

    public class MyReceiverHideNetworkPromptForOffline extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            hideToggleToOfflineMode();
        }
    }

    public class MyReceiverNetworkPromptForOnline extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            showToggleToOnlineMode();
        }
    }

    public class MyReceiverResidentPhotoChange extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            setActionBarResidentPhoto();
        }
    }

	// Receives the full patient list and then retries the RFID lookup
	WebServiceInterface myPatientsCallBack = new WebServiceInterface()
	{
		@Override
		public void onResponse(ResponseStatus status, SoapObject objResponse,
				SoapPrimitive soapPrimitive, String methodCalled, int methodType)
		{
			AppUtils.dismissProgressDialog(MobiFragmentActivity.this
					.getSupportFragmentManager());
			if (status != null && objResponse != null)
			{
				// Only method type 9 is parsed by this callback.
				if (9 == methodType
						&& status != null && objResponse != null)
				{
					new ParserGetPatientRecord(objResponse, methodType, this,
							MobiFragmentActivity.this).execute();
				}
			}
		}

		@Override
		public void onParse(int methodCallback, Response parserResponse)
		{
			AppUtils.dismissProgressDialog(MobiFragmentActivity.this
					.getSupportFragmentManager());
			if (parserResponse == null)
			{
				return;
			}
			if (9 == methodCallback
					&& parserResponse != null)
			{
				ResponseGetPatientRecord parsedResponseObject = (ResponseGetPatientRecord) parserResponse;
				myPatientList = parsedResponseObject.getListPatients();

				// Repeats the lookup with the card stored in rfid, now that myPatientList is
				// loaded.
				loadResidentByRFID(rfid);
			}

		}

		@Override
		public void onError(int methodCallback, MobiException ex)
		{
			// Clearing the loading flag on error lets a new scan start.
			MobiApplication.rfidUSBLoading = false;
			AppUtils.dismissProgressDialog(MobiFragmentActivity.this
					.getSupportFragmentManager());
		}
	};

	// Handles the resident found for a scanned RFID card
	WebServiceInterface rfidCallBack = new WebServiceInterface()
	{
		@Override
		public void onResponse(ResponseStatus status, SoapObject objResponse,
				SoapPrimitive soapPrimitive, String methodCalled, int methodType)
		{
			AppUtils.dismissProgressDialog(MobiFragmentActivity.this
					.getSupportFragmentManager());
			if (status != null && objResponse != null)
			{
				// Only method types 22 and 4 are parsed by this callback.
				if ((22 == methodType || 4 == methodType)
						&& status != null && objResponse != null)
				{
					new ParserGetPatientRecord(objResponse, methodType, this,
							MobiFragmentActivity.this).execute();
				}
			}
		}

		private Toast notFound;

		@Override
		public void onParse(int methodCallback, Response parserResponse)
		{
		    
		    if (parserResponse == null)
			{
				return;
			}

		    if (22 == methodCallback
		            || 4 == methodCallback)
			{
				ResponseGetPatientRecord parsedResponseObject = (ResponseGetPatientRecord) parserResponse;
				ArrayList<PatientProfile> myPatients = parsedResponseObject
						.getListPatients();
				// Cleared as soon as a result is parsed, so the next scan is accepted even when no
				// resident is found.
				MobiApplication.rfidUSBLoading = false;

				if (myPatients.size() > 0)
				{
					PatientProfile nightCheckResident = myPatients.get(0);
					
					if(nightCheckResident == null) return;
					
					// For 22 the card result must also appear in myPatientList before it is
					// opened; for 4 the first record is opened directly.
					if(methodCallback == 22)
					{
						// A returned record with a blank reference number means the card matched
						// no resident.
						if (Strings.isEmptyOrWhitespace(nightCheckResident.getPatientReferenceNo())) // no records found
						{
						    if(MobiApplication.isAccessResidentByLoginLocationWithRFID)
	                        {
						        AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", "No records found.", "",
                                    "OK");
	                        }
	                        else 
	                        {
	                            // The scanned card is kept for the register dialog, which the
	                            // resident list opens because of the flag set here.
	                            MobiApplication.scannedRFIDforRegiserDialog = rfid;
                                MobiApplication.isShowRFIDRegisterDialog = true;
                                handleSelectedCommonAction(MenuCommonActionsListFragment.RESIDENT_LIST);
	                        }
						}
						else
						{
						    if (isValidResident(nightCheckResident))
							{
						        PatientProfile nigthCheckResidentNew = null;
						        // myPatientList is filled by myPatientsCallBack; reference numbers
						        // are compared ignoring case, and the first match is used so
						        // navigation gets the list's own profile.
						        for (PatientProfile patient : myPatientList) {

                                    if(nightCheckResident.getPatientReferenceNo()
                                            .equalsIgnoreCase(patient.getPatientReferenceNo()))
                                    {
                                        nigthCheckResidentNew = patient;
                                        break;
                                    }
                                }
						        
						        if(nigthCheckResidentNew != null)
						        {
						            
						            navigateToResidentPanel(nigthCheckResidentNew);
						        }
						        else
						        {
						            // A resident found by card but absent from this user's list is
						            // reported instead of opened.
						            CommonUIFunctions.showAlertResidentNotAssigendToYou(MobiFragmentActivity.this, nightCheckResident.getPatientName());
						        }
							}
						}
					}
					else if(methodCallback == 4)
					{
						navigateToResidentPanel(nightCheckResident);
					}
				}
				else
				{
				    // With an empty result, login-location access only reports it; otherwise the
				    // card is offered for registration.
				    if(MobiApplication.isAccessResidentByLoginLocationWithRFID)
                    {
				        AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", "No records found.", "",
	                             "OK");
                    }
				    else
				    {
				        try
	                    {
                            RFIDRegisterDialog.getInstance(rfid).show(getSupportFragmentManager(), RFIDRegisterDialog.TAG);
                        }
				        catch (Exception ex)
				        {
                            Log.d(TAG, ex.getMessage());
                        }
				    }
				}
			}
		}

		@Override
		public void onError(int methodCallback, MobiException ex)
		{
			MobiApplication.rfidUSBLoading = false;
			AppUtils.dismissProgressDialog(MobiFragmentActivity.this
					.getSupportFragmentManager());
		}
	};
    
	private final BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            // Every USB event is dropped while no user is logged in, so the reader service is not
            // started before login.
            if (!AppUtils.isUserLoggedIn(context))
            {
                return;
            }

            if ("com.garvotia.cura.common.rfidusb.receiver.USB_PERMISSION".equals(action))
            {
                final UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
                {
                    // Starting the reader service waits 5000 ms after permission is granted, and
                    // the ready status broadcast follows 2000 ms after that, so listeners hear the
                    // reader is ready about 7 seconds after the grant.
                    new Handler().postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            // call method to set up device communication
                            if (device != null && !MobiApplication.isACSUSBServiceRunning)
                            {
                                // The running flag is checked after the delay and set right away
                                // on the main thread, so a second grant inside the delay does not
                                // enqueue the service twice.
                                Log.d(TAG, "ACTION_USB_PERMISSION onReceive() starting...");
                                RFIDUSBReaderService.enqueueWork(MobiFragmentActivity.this, device);
                                MobiApplication.isACSUSBServiceRunning = true;


                                // The ready dialog is shown at most once, and never over the
                                // initial setting dialog or lock screen, nor while the activity is
                                // finishing.
                                if (!(MobiApplication.isInitialSettingDialogShowing) && !(MobiApplication.isRFIDReadyDialogShown)
                                        && !(MobiApplication.isLockScreenDialogShown) && !isFinishing())
                                {
                                    try
                                    {
                                        RFIDReadyDialog.getInstance().show(getSupportFragmentManager(), RFIDReadyDialog.TAG);
                                        MobiApplication.isRFIDReadyDialogShown = true;
                                    }
                                    catch (Exception ex)
                                    {
                                        // The shown flag is cleared when show fails so a later
                                        // grant can try again.
                                        MobiApplication.isRFIDReadyDialogShown = false;
                                        Log.d(TAG, ex.getMessage(), ex);
                                    }
                                }

                                new Handler().postDelayed(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        Intent intent1 = new Intent("ACTION_ACS_USB_READER_STATUS");
                                        intent1.putExtra("PARAM_ACS_NFC_READER_READY", true);
                                        sendBroadcast(intent1);
                                    }
                                }, 2000);

                            }
                        }
                    }, 5000);
                }
                else
                {
                    Log.d(TAG, "Permission denied for device " + device.getDeviceName());
                    MobiApplication.isACSUSBServiceRunning = false;

                }
                Log.d(TAG, "ACTION_USB_PERMISSION onReceive() usb running ?" + MobiApplication.isACSUSBServiceRunning);


            }
            else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action))
            {
                    // Detaching resets both flags so the next permission grant starts the service
                    // again, and listeners are told the reader is gone.
                    MobiApplication.isACSUSBDeviceConnected = false;
                    MobiApplication.isACSUSBServiceRunning = false;
                    Log.d(TAG, "ACTION_USB_PERMISSION onReceive() ACTION_USB_DEVICE_DETACHED");
                    Intent intent1 = new Intent("ACTION_ACS_USB_READER_STATUS");
                    intent1.putExtra("PARAM_ACS_USB_DISCONNECTED", true);
                    sendBroadcast(intent1);


            }
        }
    };

}
