/*
 * Shows the user's residents as a grid of photo tiles, with a switchable view that groups
 * residents by branch and ward, and a collapsible bottom panel of discharged residents. Lifecycle
 * callbacks and refreshes call callWebServices, which sends SOAP request 9. onResponse hands the
 * reply to ParserGetPatientRecord, and onParse then filters the list by location, RFID or kin mode
 * before binding it with loadPatientsInGrid. A tap or long-press sends request 4 for that
 * resident's detail record, which either opens the dashboard or fetches task alerts (JSON request
 * 103) for ResidentQuickAccessDialog. The isLoading flag, clickedPatientProfile,
 * selectedPatientProfile and loadResidentDetailForObj carry state across these asynchronous
 * callbacks, together with static MobiApplication fields.
 */
package com.garvotia.hopes.cura.view.home;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.util.Strings;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.KinModeHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.common.rfid2.service.RFIDRegisterDialog;
import com.garvotia.cura.common.rfidcommon.RFIDReadyDialog;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.model.ResidentAvailableTaskAlertDataResponse;
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestResidentTaskAlert;
import com.garvotia.hopes.cura.model.request.SDMNormalDischargedResidents;
import com.garvotia.hopes.cura.model.request.SDMResidentsByBranch;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.calendar.CalendarResidentActivity;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.common.ResizeAnimation;
import com.garvotia.hopes.cura.view.custom.ExpandableHeightGridView;
import com.garvotia.hopes.cura.view.discharge.DischargeActivity;
import com.garvotia.hopes.cura.view.incidentreportbase.IncidentReportBaseActivity;
import com.garvotia.hopes.cura.view.medication.MedicationActivity;
import com.garvotia.hopes.cura.view.settings.InitialSettingDialog;
import com.garvotia.hopes.cura.view.todolist.ResidentToDoListActivity;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class PatientGridFragment extends MobiFragment implements InfoDialogFragment.InfoDialogListener,
        WebServiceInterface, JSONWebServiceInterface, ResidentQuickAccessDialog.IResidentQuickAccessListener, InitialSettingDialog.IInitialSettingDialogListener {

    /**
     * Logging tag, also passed to MobiApplication.startRFIDServices from onParse.
     */
    public static String TAG = "PatientGridFragment";
    /**
     * Argument key that newInstance writes and onCreateView reads back into ResidentListType.
     */
    public static final String EXTRA_RESIDENTLISTTYPE = "LISTTYPE";
    GridView gridViewDischargedList;
    RelativeLayout dischargedLayout;
    RelativeLayout dischargedHeader;
    ImageView imgPatient;
    LinearLayout layoutAlternate;

    TextView txtResident, txtWaitinglist;
    /**
     * Snapshot of listPatients taken when the branch view is switched on and restored when it is
     * switched off. callWebServices resets it to an empty list, so a switch-off before a new
     * snapshot falls through to a forced reload.
     */
    ArrayList<PatientProfile> listPatientsCloned;
    /**
     * The list last given to displayResidentRecord or chosen by an RFID scan. After a scan it
     * holds just the one matched resident until the next load.
     */
    ArrayList<PatientProfile> listPatients;
    public GridView gvPatients;
    public LinearLayout branchViewLayout;
    public ScrollView scrollView;
    public Switch switchAlternateView;
    PatientsAdapter adapterPatients;
    DischargedPatientsAdapter dischargedPatientsAdapter;
    PatientGridFragmentListener listener;
    /**
     * Set by the tap listener (dashboard) or the long-press listener (task) before request 4 is
     * sent. onParse and onError read it to choose what happens with the result.
     */
    LoadResidentDetailFor loadResidentDetailForObj;
    /**
     * Filled from the request 347 reply and read by bindView to build the branch and ward
     * sections.
     */
    public ArrayList<SDMResidentsByBranch.BranchResultsDC> BranchDetails;
    /**
     * Filled from the request 538 reply. The discharged grid's click bounds check relies on its
     * size matching dischargedPatientsAdapter.
     */
    public ArrayList<SDMNormalDischargedResidents.RedidentDetailsDC> NormalDischargedResidentList;
    /**
     * Set true just before request 9 is sent. It is cleared in onParse for ids 9 and 10, in
     * onError, in onJSONError, and on a successful 538 reply. onStart, onResume,
     * refreshMenuClicked, InitialSettingFinished and the kin-mode receiver skip loading while it
     * is true.
     */
    boolean isLoading = false;
    /**
     * Set true by refreshMenuClicked and InitialSettingFinished and cleared when a resident list
     * is parsed. ExitKinModeReceiver passes its current value to callWebServices.
     */
    boolean isForceLoad = false;
    /**
     * Makes callWebServices turn the location-view switch on automatically at most once for each
     * fragment instance. Later calls therefore load the plain grid.
     */
    boolean isAlreadyCheckedForLocationView = false;
    /**
     * Set by refreshMenuClicked and cleared when a branch reply (347) arrives with a result.
     */
    boolean isRefreshClicked = false;
    /**
     * Copied from the tapped tile. The detail record fetched by request 4 replaces the profile, so
     * onParse reapplies this flag with setInCriticalList before opening the dashboard.
     */
    boolean isInCriticalStatus = false;
    /**
     * Kept so that onPause and onStop can dismiss the dialog.
     */
    private InitialSettingDialog initialSettingDialog;

    /**
     * Way to create fragment object based on patient list type
     *
     * @param patientListType patient list type.
     */
    public static PatientGridFragment newInstance(String patientListType) {
        // The list type is stored as an argument so that it survives fragment re-creation.
        // GetPatientStatusString maps "ACT" and "PEN" to a patient status and maps any other value
        // to ADMITTED.
        PatientGridFragment f = new PatientGridFragment();
        Bundle b = new Bundle();
        b.putString(EXTRA_RESIDENTLISTTYPE, patientListType);
        f.setArguments(b);
        return f;
    }

    /**
     * Filled in onCreateView from the arguments, and left as "" when they are missing.
     */
    public String ResidentListType = "";

    @Override
    public void onStart() {
        // Loads only when the device is activated, no initial setup is pending, the grid is empty
        // and no load is running. onResume applies the same checks, and the isLoading flag set by
        // the first call stops the second call from sending a duplicate request.
        super.onStart();
        Log.d(TAG, "onResume() intialRequire ?" + InitialSettingDialog.isInitialSettingRequired());
        if (DataHelperDeviceRegistration.isDeviceActivated()) {
            if (!InitialSettingDialog.isInitialSettingRequired()) {
                if (adapterPatients == null || adapterPatients.getCount() == 0) {
                    if (!isLoading) {
                        // isRequireToReload is static, so whichever instance starts first consumes
                        // it. It is reset before the call so that only one forced load follows.
                        if (isRequireToReload) {
                            isRequireToReload = false;
                            callWebServices(true);
                        } else {
                            callWebServices(false);
                        }
                    }
                }
            }
        }
        try {
            // Registered here and unregistered in onStop, so kin-mode exit broadcasts only trigger
            // reloads while the fragment is started. A failed registration is ignored.
            getLifecycleActivity().registerReceiver(mExitKinModeReceiver, new IntentFilter("ACTION_EXITKINMODE"));
        } catch (Exception ex) {
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // The dismissal and the unregistration share one try block, and any exception there is
            // swallowed.
            if (initialSettingDialog != null) {
                initialSettingDialog.dismiss();
            }
            getLifecycleActivity().unregisterReceiver(mExitKinModeReceiver);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the adapter's tile animations so that they do not outlive the fragment.
        if (adapterPatients != null) {
            adapterPatients.stopAnimations();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (initialSettingDialog != null) {
            initialSettingDialog.dismiss();
        }
        if (adapterPatients != null) {
            // Marks the adapter as paused. onResume checks this mark and rebuilds the adapter
            // three seconds after the fragment resumes.
            adapterPatients.isStopped = true;
            adapterPatients.stopAnimations();
        }
    }

    /**
     * Shows the setup dialog only while setup is required. The static listener is pointed at this
     * fragment so that InitialSettingFinished comes back here.
     */
    private void checkAndShowInitialSettingDialog() {
        if (InitialSettingDialog.isInitialSettingRequired()) {
            initialSettingDialog = InitialSettingDialog.getInstance();
            initialSettingDialog.show(getLifecycleActivity().getSupportFragmentManager(), InitialSettingDialog.TAG);
            InitialSettingDialog.listener = this;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The setup check runs before any loading, and onStart/onResume skip loading while setup
        // is still required.
        super.onCreate(savedInstanceState);
        checkAndShowInitialSettingDialog();
        try {
            // The host activity must implement PatientGridFragmentListener. Any other host makes
            // the cast fail, and the fragment then throws a RuntimeException.
            listener = (PatientGridFragmentListener) getLifecycleActivity();
        } catch (Exception e) {
            throw new RuntimeException("Interface must implement");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When arguments are missing, the exception is caught and the type falls back to "", which
        // GetPatientStatusString treats as ADMITTED.
        try {
         /* Getting passed variable from arguments. */
            Bundle args = getArguments();
            ResidentListType = args.getString(EXTRA_RESIDENTLISTTYPE, "");

        } catch (Exception e) {
            ResidentListType = "";
        }

        View view = inflater.inflate(R.layout.fragment_patients_grid, container, false);
        gvPatients = (GridView) view.findViewById(R.id.gvPatients);
        // The main grid's listeners read adapterPatients, so they stay valid when the adapter is
        // replaced.
        gvPatients.setOnItemClickListener(listenerPatients);
        gvPatients.setOnItemLongClickListener(listenerPatientLongPress);

        switchAlternateView = view.findViewById(R.id.switchAlternateView);
        branchViewLayout = view.findViewById(R.id.branchViewLayout);
        scrollView = view.findViewById(R.id.scrollview);
        layoutAlternate = view.findViewById(R.id.layoutAlternate);

        // Runs after layoutAlternate has been found, because the method does nothing while that
        // view is null.
        updateLocationViewVisibility();

        // callWebServices may later call setChecked(true), which fires this listener and loads the
        // branch view.
        switchAlternateView.setOnCheckedChangeListener(switchListener);


        dischargedLayout = (RelativeLayout) view.findViewById(R.id.dischargedLayout);
        dischargedHeader = (RelativeLayout) dischargedLayout.findViewById(R.id.dischargedHeader);
        gridViewDischargedList = (GridView) dischargedLayout.findViewById(R.id.gridViewDischargedList);
        imgPatient = (ImageView) dischargedLayout.findViewById(R.id.imgPatient);
        txtResident = (TextView) dischargedLayout.findViewById(R.id.txtResident);
        txtWaitinglist = (TextView) dischargedLayout.findViewById(R.id.txtWaitinglist);
        setLabels();

        // The discharged panel stays hidden until a 538 reply brings at least one resident.
        dischargedLayout.setVisibility(View.GONE);

        // 80 is scaled by the screen density, giving 160 at a density of 2.0, and the result goes
        // through CommonUIFunctions.pXToDP to become the collapsed panel height.
        int heightInPx = (int) ((80) * getContext().getResources().getDisplayMetrics().density);
        int heightInDP = CommonUIFunctions.pXToDP(heightInPx);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, heightInDP);
        // The collapsed panel is a strip anchored to the bottom of the parent.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dischargedLayout.setLayoutParams(params);
        imgPatient.setBackgroundResource(R.drawable.quickaction_arrow_down);
        // The tag records the panel state: tag_hide means collapsed and tag_show means expanded.
        // The header click flips between the two.
        dischargedHeader.setTag(R.string.tag_name, getString(R.string.tag_hide));

        dischargedHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is compared with the tag_hide string ignoring case. A collapsed panel is
                // given MATCH_PARENT height and an up arrow, and is tagged tag_show.
                String tag = (String) dischargedHeader.getTag(R.string.tag_name);
                if (getString(R.string.tag_hide).equalsIgnoreCase(tag)) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    int oldHeight = dischargedLayout.getHeight();
                    dischargedLayout.setLayoutParams(params);
                    int newHeight = dischargedLayout.getHeight();
                    ResizeAnimation resizeAnimation = new ResizeAnimation(dischargedLayout, oldHeight, newHeight);
                    resizeAnimation.setDuration(1000);
                    imgPatient.setBackgroundResource(R.drawable.quickaction_arrow_up);
                    dischargedHeader.setTag(R.string.tag_name, getString(R.string.tag_show));
                } else {

                    // Recomputes the same density-scaled collapsed height as onCreateView and
                    // re-anchors the panel to the bottom.
                    int heightInPx = (int) ((80) * getContext().getResources().getDisplayMetrics().density);
                    int heightInDP = CommonUIFunctions.pXToDP(heightInPx);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, heightInDP);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    int oldHeight = dischargedLayout.getHeight();
                    dischargedLayout.setLayoutParams(params);
                    int newHeight = dischargedLayout.getHeight();
                    ResizeAnimation resizeAnimation = new ResizeAnimation(dischargedLayout, oldHeight, newHeight);
                    resizeAnimation.setDuration(1000);

                    imgPatient.setBackgroundResource(R.drawable.quickaction_arrow_down);
                    dischargedHeader.setTag(R.string.tag_name, getString(R.string.tag_hide));
                }
            }
        });

        gridViewDischargedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The bounds check uses NormalDischargedResidentList, while the item comes from
                // dischargedPatientsAdapter. bindNormalDischargedResidentLayout builds that
                // adapter from the same list, so their positions line up.
                if (NormalDischargedResidentList != null && position < NormalDischargedResidentList.size()) {
                    PatientProfile patientProfile = (PatientProfile) dischargedPatientsAdapter
                            .getItem(position);
                    if (patientProfile == null) return;
                    showDischargedCase(patientProfile);
                }
            }

        });
        return view;
    }

    public void setLabels() {
        // Both labels go through ResourceStringHelper to swap in the configured resident label.
        // The method is public so that it can be re-applied after the label changes.
        txtResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(), R.string.discharged_residents));
        txtWaitinglist.setText(ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(), R.string.discharged_info));
    }

    private void callWebServices(boolean isForceLoad) {

        // The flow ends here when the device is not activated, before any state is touched.
        if (!DataHelperDeviceRegistration.isDeviceActivated()) {
            handleDeviceNotActivated();
            return;
        }

        // Clearing the snapshot here means that switching the branch view off before a new
        // snapshot is taken triggers callWebServices(true).
        listPatientsCloned = new ArrayList<>();
        // For example, ResidentListType "PEN" sends patientStatus PENDING.
        String patientStatus = GetPatientStatusString();

        RequestGetMyPatientRecord model = new RequestGetMyPatientRecord(getLifecycleActivity());
        model.patientStatus = patientStatus;
        model.postalCode = SharedPreferenceUtils.getPostalCode(getContext());

        // Users who access residents by location need coordinates or a postal code. When neither
        // is available, the user is asked for a postal code and no request goes out until the
        // dialog is answered.
        if (SharedPreferenceUtils.getUserDetails(getContext()).isAccessResidentByLocation()) {
            // A latitude of 0 is the "no fix" value written by
            // updateCurrentLocationDataAndLoadResident, so only a non-zero stored latitude is sent
            // as coordinates.
            if (MobiApplication.currentLatitude != 0) {
                model.latitude = String.valueOf(MobiApplication.currentLatitude);
                model.longitude = String.valueOf(MobiApplication.currentLongitude);
            } else {
                // With no fix but a stored postal code, request 9 goes out with the postal code
                // alone and the method returns.
                if (!Strings.isEmptyOrWhitespace(model.postalCode)) {
                    isLoading = true;
                    showProgress();
                    WebService.doGetMyPatientRecord(9, this, model, isForceLoad);
                } else {
                    // The postal-code prompt appears only when hosted by HomeActivity. Other hosts
                    // return without loading anything.
                    if (getLifecycleActivity() instanceof HomeActivity) {
                        // Starts an asynchronous location refresh that updates
                        // MobiApplication.currentLatitude. A later call to this method can then
                        // send coordinates.
                        checkLocationAccessPermission();
                        if (isVisible()) {
                            // The prompt is shown only while the fragment is visible. Otherwise
                            // the method returns without sending anything.
                            View view = getLayoutInflater().inflate(R.layout.dialog_input_postal_code, null);
                            new AlertDialog.Builder(getContext()).setMessage("Current location not available for now. Please enter postal code").setView(view)
                                    .setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, final int which) {
                                            // Cancel clears the stored postal code, so the next
                                            // call prompts again.
                                            SharedPreferenceUtils.setPostalCode("");
                                            dialog.dismiss();
                                        }
                                    }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int which) {
                                    EditText editText = view.findViewById(R.id.postalCode);
                                    // Non-blank input replaces the postal code on the request.
                                    // Blank input is still stored and the request still goes out,
                                    // carrying the earlier empty or whitespace value.
                                    if (!Strings.isEmptyOrWhitespace(editText.getText().toString()))
                                        model.postalCode = editText.getText().toString();

                                    SharedPreferenceUtils.setPostalCode(editText.getText().toString());
                                    isLoading = true;
                                    showProgress();
                                    WebService.doGetMyPatientRecord(9, PatientGridFragment.this, model, isForceLoad);

                                }
                            }).setIcon(R.drawable.ic_location_on_black_24dp).show();

                        }

                        return;
                    }
                }
                return;
            }

        } else if (CommonFunctions.isShowLocationView() && !isAlreadyCheckedForLocationView) {
            // Checking the switch fires switchListener, which loads the branch view instead of the
            // grid. If the switch is not yet bound, the flag stays false and the method still
            // returns.
            if (switchAlternateView != null) {
                switchAlternateView.setChecked(true);
                isAlreadyCheckedForLocationView = true;
            }
            return;
        }
        // Reached by users who do not access residents by location, and by location users who have
        // a stored fix.
        isLoading = true;
        showProgress();

        WebService.doGetMyPatientRecord(9, this, model, isForceLoad);
    }

    void checkLocationAccessPermission() {
        // When hasPermission returns false, the method returns and leaves the location update to
        // the runTimePermissionGranted callback.
        if (!new RunTimePermissionHelper().hasPermission(new RunTimePermissionHelper.IRunTimePermissionHelper() {
            @Override
            public void runTimePermissionGranted(String permission) {
                updateCurrentLocationDataAndLoadResident();
            }
        }, getLifecycleActivity(), Manifest.permission.ACCESS_FINE_LOCATION))
            return;

        updateCurrentLocationDataAndLoadResident();
    }

    /**
     * Only stores the last known fix in MobiApplication and preferences. The resident list is
     * requested later by callWebServices, which reads these values.
     */
    public void updateCurrentLocationDataAndLoadResident() {
        try {
            FusedLocationProviderClient mFusedLocationClient;
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getContext());
            // The update runs when either fine or coarse location is granted.
            if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Because the listener is registered with the activity, Play services removes it when
            // that activity stops.
            mFusedLocationClient.getLastLocation().addOnSuccessListener(getLifecycleActivity(), new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // Got last known location. In some rare situations this can be null.
                    if (location != null && location.getAccuracy() <= 100) {
                        MobiApplication.currentLatitude = location.getLatitude();
                        MobiApplication.currentLongitude = location.getLongitude();
                        SharedPreferenceUtils.addToPreference("latitude", String.valueOf(location.getLatitude()));
                        SharedPreferenceUtils.addToPreference("longitude", String.valueOf(location.getLongitude()));
                        // Clearing the postal code makes coordinates take priority on the next
                        // load.
                        SharedPreferenceUtils.setPostalCode("");
                    } else {
                        // Zero is the value callWebServices reads as "no fix", which sends the
                        // user to the postal-code path.
                        MobiApplication.currentLatitude = 0.0;
                        MobiApplication.currentLongitude = 0.0;
                        SharedPreferenceUtils.addToPreference("latitude", "");
                        SharedPreferenceUtils.addToPreference("longitude", "");
                    }
                }
            });
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * "ACT" maps to ADMITTED, "PEN" maps to PENDING, and any other value, including "", maps to
     * ADMITTED. An exception gives "". onResponse also passes this string to the SOAP cache for
     * request 9.
     */
    private String GetPatientStatusString() {
        try {
            if (CommonFunctions.ifStringsSame(ResidentListType, "ACT")) {
                return "ADMITTED";
            } else if (CommonFunctions.ifStringsSame(ResidentListType, "PEN")) {
                return "PENDING";
            }

        } catch (Exception ex) {
            return "";
        }
        return "ADMITTED";
    }

    void displayResidentRecord(ArrayList<PatientProfile> patients) {
        // The field is assigned before the null check, so a null list also clears listPatients.
        listPatients = patients;
        if (patients == null) return;
        if (patients.size() > 0) {
            loadPatientsInGrid(patients);
            String checkInUserRefNo = SharedPreferenceUtils.getCheckInUserRefNo(getContext());
            setNightCheckResident(patients, checkInUserRefNo);
        } else {
            // An empty reply clears the grid. The "No records found" dialog appears only online
            // and while the fragment is visible, and the postal code is cleared so that a location
            // user is prompted again.
            gvPatients.setAdapter(null);
            if (NetworkHelper.HasAppInOnlineMode) {
                if (isVisible()) {
                    SharedPreferenceUtils.setPostalCode("");
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "No records found.", "", "OK");
                }
            }
        }
        // Not reached when the list is null, because of the early return above.
        SharedPreferenceUtils.setIsNeedToUpdateResidentList(getLifecycleActivity(), false);
    }

    public void setNightCheckResident(ArrayList<PatientProfile> patients, String checkInUserRefNo) {
        // The first resident whose reference number matches becomes the night-check resident, and
        // its name and number are written back to preferences. With no match, the previous
        // night-check resident stays as it was.
        for (PatientProfile patientProfile : patients) {
            if (CommonFunctions.ifStringsSame(patientProfile.getPatientReferenceNo(), checkInUserRefNo)) {
                MobiApplication.nightCheckResident = patientProfile;
                SharedPreferenceUtils.setCheckInName(patientProfile.getPatientName());
                SharedPreferenceUtils.setCheckInUserRefNo(patientProfile.getPatientReferenceNo());
                break;
            }
        }
    }

    public void displayResidentRecordByRFID(String selectedRFID) {
        // Nothing happens without a loaded list or a non-blank RFID.
        if (listPatients == null || Strings.isEmptyOrWhitespace(selectedRFID)) return;

        if (listPatients.size() > 0) {
            PatientProfile selectedPatient = null;
            for (PatientProfile pp : listPatients) {
                // RFIDs are compared ignoring case, and the first match wins.
                if (selectedRFID.equalsIgnoreCase(pp.getRFID())) {
                    selectedPatient = pp;
                    break;
                }
            }
            if (selectedPatient != null) {
                ArrayList<PatientProfile> patients = new ArrayList<>();
                patients.add(selectedPatient);
                // The grid and listPatients shrink to the scanned resident, so a second scan only
                // searches that one resident until the next full load.
                loadPatientsInGrid(patients);
                String checkInUserRefNo = SharedPreferenceUtils.getCheckInUserRefNo(getContext());
                setNightCheckResident(patients, checkInUserRefNo);
                listPatients = patients;
                MobiApplication.scannedRFID = selectedPatient.getRFID();
                MobiApplication.scannedRefNOByRFID = selectedPatient.getPatientReferenceNo();
                speakResidentName(selectedPatient.getPatientName());
                // canNaviateToNighCheck is true only after a successful match. Both miss branches
                // set it false.
                MobiApplication.canNaviateToNighCheck = true;
            } else {
                MobiApplication.canNaviateToNighCheck = false;
                // This message is shown even when the fragment is not visible, unlike the
                // empty-list case below.
                AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "No records found.", "", "OK");
            }
        } else {
            MobiApplication.canNaviateToNighCheck = false;
            if (NetworkHelper.HasAppInOnlineMode) {
                if (isVisible()) {
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "No records found.", "", "OK");
                }
            }
        }
        SharedPreferenceUtils.setIsNeedToUpdateResidentList(getLifecycleActivity(), false);
    }

    public void speakResidentName(String patientName) {
        // Blank names are skipped. Otherwise the name is shown as a toast and spoken through
        // MobiApplication.speak.
        if (Strings.isEmptyOrWhitespace(patientName)) return;
        Toast.makeText(getContext(), patientName, Toast.LENGTH_SHORT).show();
        MobiApplication.speak(patientName);
    }

    @Override
    public void onOKAction(String requestString) {
    }

    public void refreshMenuClicked() {
        isRefreshClicked = true;
        // Clearing both image caches makes resident photos reload along with the list.
        if (adapterPatients != null) adapterPatients.stopAnimations();
        try {
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.clearMemoryCache();
            imageLoader.clearDiscCache();
        } catch (Exception e) {
        }

        updateLocationViewVisibility();
        if (!DataHelperDeviceRegistration.isDeviceActivated()) {
            handleDeviceNotActivated();
            return;
        }
        // A refresh during a running load does nothing, except the cache clear and the visibility
        // update above.
        if (!isLoading) {
            isForceLoad = true;
            callWebServices(isForceLoad);

            // The branch view is emptied now and rebuilt from the 347 reply.
            branchViewLayout.removeAllViews();

            // Two seconds later, users who are not location-based also reload the branch view. The
            // runnable reads isForceLoad when it runs, so if onParse has cleared the field by
            // then, the branch request is not forced.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (SharedPreferenceUtils.getUserDetails(getContext()) != null && !SharedPreferenceUtils.getUserDetails(getContext()).isAccessResidentByLocation())
                        loadResidentsByBranch(isForceLoad);

                }
            }, 2000);

        }
    }

    /**
     * Static, so setting it affects whichever instance reaches onStart or onResume next. Each of
     * these resets it before reloading.
     */
    public static boolean isRequireToReload = false;
    /**
     * Static flag set here when the adapter is rebuilt after a pause, and set to isResumed()
     * whenever a grid is bound.
     */
    public static boolean isRunnable;

    @Override
    public void onResume() {
        Log.d(TAG, "onResume() " + TAG);
        // Set before super.onResume, and set even when the device turns out not to be activated.
        MobiApplication.isActivityActive = true;
        super.onResume();
        if (!DataHelperDeviceRegistration.isDeviceActivated()) {
            handleDeviceNotActivated();
            return;
        }

        if (!InitialSettingDialog.isInitialSettingRequired()) {
            // An empty grid is loaded and the method returns early. A grid that already has tiles
            // falls through to the reload and paused-adapter checks below.
            if (adapterPatients == null || adapterPatients.getCount() == 0) {
                if (!isLoading) {
                    if (isRequireToReload) {
                        isRequireToReload = false;
                        callWebServices(true);
                    } else {
                        callWebServices(false);
                    }


                }
                return;
            }
        }

        if (isRequireToReload) {
            // A requested reload clears the selected resident, broadcasts a care-status refresh,
            // and force-reloads both the grid and the branch view.
            MobiApplication.theSelectedResident = null;
            broadCastToRefresh();
            callWebServices(true);
            isRequireToReload = false;
            loadResidentsByBranch(true);
        } else if (adapterPatients != null && adapterPatients.isStopped) {
            adapterPatients.isStopped = false;
            adapterPatients.stopAnimations();

            isRunnable = true;
            // Three seconds later a fresh adapter is built over the old adapter's patients. The
            // runnable reads adapterPatients when it runs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapterPatients = new PatientsAdapter(getLifecycleActivity(), adapterPatients.patients);
                    gvPatients.setAdapter(adapterPatients);
                }
            }, 3000);
        }


    }

    void broadCastToRefresh() {
        // The receivers of this action are registered elsewhere; this method only sends it.
        Intent intent = new Intent("ACTION_REFRESH_HIGH_CARE_STATUS");
        getLifecycleActivity().sendBroadcast(intent);
    }

    void updateLocationViewVisibility() {
        if (layoutAlternate != null) {
            // Location users and kin mode hide the switch row. Otherwise it shows only on an
            // activated device. INVISIBLE keeps the row's space in the layout.
            if (SharedPreferenceUtils.getUserDetails(getContext()).isAccessResidentByLocation()) {
                layoutAlternate.setVisibility(View.INVISIBLE);
                return;
            }
            if (KinModeHelper.isAppInKinMode()) {
                layoutAlternate.setVisibility(View.INVISIBLE);
                return;
            }
            layoutAlternate.setVisibility(DataHelperDeviceRegistration.isDeviceActivated() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    protected void handleNetworkModeChanged() {
        super.handleNetworkModeChanged();
        // Reloads when connectivity changes. The load is forced only when the app is now online.
        callWebServices(NetworkHelper.HasAppInOnlineMode);
    }

    private void loadPatientsInGrid(ArrayList<PatientProfile> patients) {
        showProgress();
        // The sort is done in place, so the caller's list, usually listPatients, ends up in the
        // same order.
        if (patients != null)
            Collections.sort(patients, new SortHelper.ResidentListCompare_HA());
        // In kin mode only the kin's resident is kept. theSelectedResident ends as the last match.
        if (KinModeHelper.isAppInKinMode()) {
            // kin mode shows only the kin's resident
            ArrayList<PatientProfile> selectedPatients = new ArrayList<>();
            for (PatientProfile pp : patients) {
                if (CommonFunctions.ifStringsSame(pp.getPatientReferenceNo(), KinModeHelper.getKinModeResidentRefNo())) {
                    selectedPatients.add(pp);
                    MobiApplication.theSelectedResident = pp;
                }
            }
            adapterPatients = new PatientsAdapter(getLifecycleActivity(), selectedPatients);
        } else {
            adapterPatients = new PatientsAdapter(getLifecycleActivity(), patients);
        }
        // Recorded before binding so that the new adapter sees whether the fragment is resumed.
        isRunnable = isResumed();
        gvPatients.setAdapter(adapterPatients);
        hideProgress();
    }

    AdapterView.OnItemClickListener listenerPatients = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // The bounds check and the profile both use the grid's adapter, not listPatients. A
            // null item is ignored.
            if (adapterPatients != null && position < adapterPatients.getCount()) {
                loadResidentDetailForObj = LoadResidentDetailFor.LoadResidentDetailForDashboard;
                PatientProfile pp = (PatientProfile) adapterPatients
                        .getItem(position);
                if (pp == null) return;
                // Kept for the fallbacks in onError and navigateToDashboardInError, and for the
                // DNAREnabled value that onParse copies onto the detail record.
                clickedPatientProfile = pp;
                isInCriticalStatus = pp.isInCriticalList();
                loadResidentDetail(pp.getPatientReferenceNo());
            }
        }

    };

    AdapterView.OnItemLongClickListener listenerPatientLongPress = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View v, int position, long l) {
            loadResidentDetailForObj = LoadResidentDetailFor.LoadResidentDetailForTask;
            Vibrator vibe = (Vibrator) getLifecycleActivity().getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrates for 500 ms to confirm the long press before the task lookup starts.
            vibe.vibrate(500);
            // load task
            showProgress();
            // The long-pressed tile's profile is fetched by request 4, and onParse then chains to
            // task alerts because the mode is Task.
            clickedPatientProfile = (PatientProfile) adapterPatients.getItem(position);
            loadResidentDetail(clickedPatientProfile.getPatientReferenceNo());
            return true;
        }
    };

    CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Saves the switch state through KtCommonUtils before changing any views.
            updateLocationViewStatus(b);
            if (b) {
                branchViewLayout.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.VISIBLE);
                gvPatients.setVisibility(View.GONE);

                // When the branch layout has at most one child, it counts as not built. The switch
                // is disabled until the 347 reply re-enables it, which prevents toggling while the
                // request runs.
                if (branchViewLayout.getChildCount() <= 1) {
                    if (switchAlternateView != null)
                        switchAlternateView.setEnabled(false);

                    if (listPatients != null) {
                        // Cloned before loadResidentsByBranch. The copy is what the grid gets
                        // back when the switch is turned off.
                        listPatientsCloned = (ArrayList<PatientProfile>) listPatients.clone();
                    }
                    // Not forced, so a cached branch reply may be used.
                    loadResidentsByBranch(false);
                }
            } else {
                scrollView.setVisibility(View.GONE);
                branchViewLayout.setVisibility(View.GONE);
                gvPatients.setVisibility(View.VISIBLE);
                // Turning the switch off restores a copy of the snapshot taken at switch-on.
                // Without a non-empty snapshot, a forced reload is sent instead.
                if (listPatientsCloned != null && listPatientsCloned.size() > 0) {

                    listPatients = (ArrayList<PatientProfile>) listPatientsCloned.clone();
                    adapterPatients = new PatientsAdapter(getLifecycleActivity(), listPatients);
                    gvPatients.setAdapter(adapterPatients);
                } else {
                    callWebServices(true);
                }
            }

        }
    };

    void updateLocationViewStatus(boolean isShowLocationView) {
        // Persists the branch-view choice for the current context.
        KtCommonUtils.saveLocationViewStatus(requireContext(), isShowLocationView);
    }

    private void showProgress() {
        // Progress failures are passed to ExceptionHelper instead of being thrown, so callers can
        // call these methods from any callback.
        try {
            showProgressIndicator();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    private void hideProgress() {
        try {
            hideProgressIndicator();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String jsonString, int requestId) {
        // Replies that arrive after the fragment has been detached are dropped.
        if (!isAdded()) return;
        // Request 103 is the task-alert lookup from loadAvailableTask. Its result is attached to
        // the detail record chosen in onParse, which then opens the quick-access dialog. A reply
        // without a Result shows nothing.
        if (requestId == 103) {
            hideProgress();
            if (status != null && status.isSuccess()) {
                Gson gson = new Gson();
                ResidentAvailableTaskAlertDataResponse response = gson.fromJson(jsonString,
                        ResidentAvailableTaskAlertDataResponse.class);
                if (response.Result != null) {
                    selectedPatientProfile.arrTaskAlert = response.Result;
                    MobiApplication.theSelectedResident = selectedPatientProfile;
                    displayTaskDetail();
                }
            }
        } else if (requestId == 347) {
            hideProgress();
            Gson gson = new Gson();
            SDMResidentsByBranch.SDMResidentsByBranchGet.ParserGetTemplate response = gson.fromJson(jsonString, SDMResidentsByBranch.SDMResidentsByBranchGet.ParserGetTemplate.class);
            if (jsonString != null && response.Result != null) {
                isRefreshClicked = false;
                BranchDetails = response.Result.BranchDetails;
                bindView();
                switchAlternateView.setEnabled(true);
                WebServiceCacheSaveHelper.save_JSON(status, jsonString, requestId, null, "0", false);
            } else {
                switchAlternateView.setEnabled(true);
                switchAlternateView.setChecked(false);
            }
        } else if (requestId == 538) {
            hideProgress();
            Gson gson = new Gson();
            SDMNormalDischargedResidents.SDMNormalDischargedResidentsGet.ParserGetTemplate response = gson.fromJson(jsonString, SDMNormalDischargedResidents.SDMNormalDischargedResidentsGet.ParserGetTemplate.class);
            if (jsonString != null && response.Result != null) {
                NormalDischargedResidentList = response.Result.NormalDischargedResidentList;
                if (NormalDischargedResidentList != null)
                    bindNormalDischargedResidentLayout();
                isLoading = false;
                WebServiceCacheSaveHelper.save_JSON(status, jsonString, requestId, null, "0", false);
            }
        }
    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int requestId, MobiException error) {
        if (!isAdded()) return;
        // Any JSON failure clears isLoading.
        isLoading = false;
        if (requestId == 103) {
            hideProgress();
            // When the task lookup fails, the quick-access dialog still opens for the tapped
            // profile, without task alerts.
            selectedPatientProfile = clickedPatientProfile;
            displayTaskDetail();
        } else if (requestId == 347) {
            hideProgress();
        } else if (requestId == 538) {
            hideProgress();
            // The network notice is hidden 1.2 seconds after a failed discharged-list request.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NetworkHelper.hideNotifyNetworkNotAccessible();
                }
            }, 1200);
        }
    }

    @Override
    public void onJSONParse(int requestId, final Response response) {

    }

    void loadAvailableTask(String residentRefNo) {
        // The reply arrives as request 103 in onJSONResponse or onJSONError. The stored token is
        // sent along with the resident number.
        showProgress();
        JSONWebService.doFetchResidentTaskAlert(103,
                this, new RequestResidentTaskAlert(getLifecycleActivity(), residentRefNo, SharedPreferenceUtils.getTokenId(getLifecycleActivity())));
    }

    void showDischargedCase(PatientProfile patientProfile) {
        Intent intent = new Intent(getContext(), DischargeActivity.class);
        // THE_RESIDENT is the extra key used for every resident screen this fragment opens.
        intent.putExtra("THE_RESIDENT", patientProfile);
        startActivity(intent);
    }

    void displayTaskDetail() {
        try {
            // Built from selectedPatientProfile, with this fragment as its listener. A failure to
            // show the dialog is ignored.
            ResidentQuickAccessDialog.newInstance(selectedPatientProfile, this).show(
                    getLifecycleActivity().getSupportFragmentManager(), "ResidentQuickAccessDialog");
        } catch (Exception ex) {

        }
    }

    @Override
    public void onResidentLinkClicked(PatientProfile patientProfile, String linkName, String menuName) {
        // resident link
        if (patientProfile == null) return;
        ((MobiFragmentActivity) getLifecycleActivity()).onMenuSelected(menuName, patientProfile);

    }

    @Override
    public void onResidentTaskClicked(PatientProfile patientProfile, String taskName,
                                      boolean navigateToNextScreen, boolean withBarcodeScan, String nextScreenName) {
        // navigate to next screen
        if (navigateToNextScreen) {
            showRespectiveScreen(nextScreenName);
        } else if (withBarcodeScan) {
            // Task names are matched ignoring case. Medication and shower tasks open their own
            // screens, and any other barcode task falls back to the screen named by the task.
            if (taskName.equalsIgnoreCase("Medication Consumption")) {
                Intent intent = new Intent(getLifecycleActivity().getBaseContext(),
                        MedicationActivity.class);
                intent.putExtra("THE_RESIDENT", selectedPatientProfile);
                startActivity(intent);
            } else if (taskName.equalsIgnoreCase("Shower")) {
                Intent intent = new Intent(getLifecycleActivity().getBaseContext(),
                        CalendarResidentActivity.class);
                intent.putExtra("THE_RESIDENT", selectedPatientProfile);
                startActivity(intent);
            } else {
                showRespectiveScreen(nextScreenName);
            }
        }
    }

    void showRespectiveScreen(String taskScreenName) {
        // Only the reviewer screen name opens incident reports. Every other value, including null,
        // opens the to-do list with CLEAR_TOP.
        if ("INCIDENT_REPORT_REVIEWER".equalsIgnoreCase(taskScreenName)) {
            Intent intent = new Intent(getLifecycleActivity(), IncidentReportBaseActivity.class);
            intent.putExtra("THE_RESIDENT", selectedPatientProfile);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getLifecycleActivity().getBaseContext(),
                    ResidentToDoListActivity.class);
            intent.putExtra("THE_RESIDENT", selectedPatientProfile);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    private void callNormalDischargedResidents(boolean isForceLoad) {
    }

    private void loadResidentDetail(String residentRefNo) {
        showProgress();
        // Request 4 looks up the resident by reference number alone, with the other criteria null,
        // and is always forced. Its reply reaches onResponse, then onParse, or onError.
        WebService.doFindPatientRecord(4, this, new RequestFindPatientRecord(getLifecycleActivity(), residentRefNo, null, null, null, null), true);
    }

    void loadResidentsByBranch(boolean isForceLoad) {
        // The reply arrives as request 347 in onJSONResponse or onJSONError.
        showProgressIndicator();
        JSONWebService.doGetResidentsByBranch(347,
                this, new SDMResidentsByBranch.SDMResidentsByBranchGet(getLifecycleActivity()), isForceLoad);
    }

    @Override
    public void onError(int requestid, MobiException error) {
        // SOAP failures for every request clear isLoading and the progress indicator.
        if (!isAdded()) return;
        isLoading = false;
        hideProgress();
        if (requestid == 4) {

            // In task mode the tapped profile becomes selectedPatientProfile, and the quick-access
            // dialog opens without the detail record.
            if (loadResidentDetailForObj == LoadResidentDetailFor.LoadResidentDetailForTask) {
                String DNAREnabled = clickedPatientProfile.DNAREnabled;
                selectedPatientProfile = clickedPatientProfile;
                selectedPatientProfile.DNAREnabled = DNAREnabled;
                displayTaskDetail();
            } else {
                // In dashboard mode the dashboard opens with the tapped profile and a warning
                // toast.
                navigateToDashboardInError();
            }
        }
    }

    void navigateToDashboardInError() {
        // The application context is used for the toast, so it does not depend on the fragment
        // still being attached.
        if (clickedPatientProfile != null) {
            String msg = ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(), R.string.msg_residentdatanotloadedproperly);
            AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(), msg);
            showResidentDetailPanel(clickedPatientProfile);
        }
    }

    @Override
    public void onParse(int requestId, final Response response) {
        // Parsed results that arrive after the fragment has been detached are dropped.
        if (!isAdded()) return;
        hideProgress();
        // Requests 9 and 10 are both handled as a resident-list reply.
        if ((9 == requestId || 10 == requestId) && response != null) {
            ResponseGetPatientRecord getPatientRecordResponse = (ResponseGetPatientRecord) response;
            isLoading = false;
            isForceLoad = false;
            // A device deactivated while the request was in flight shows nothing.
            if (!DataHelperDeviceRegistration.isDeviceActivated()) return;

            if (SharedPreferenceUtils.getUserDetails(getContext()).isAccessResidentByLocation()) {
                handleDisplayResidentByLoginLocation(getPatientRecordResponse);
            } else {
                handleDisplayAssignedResidents(getPatientRecordResponse);

                // A pending RFID registration dialog is shown first. Otherwise the RFID reader
                // dialog opens when a USB reader is connected, or when Bluetooth is on and a
                // device is connected. Failing both, the RFID services are started.
                if (MobiApplication.isShowRFIDRegisterDialog) {
                    try {
                        RFIDRegisterDialog ratDialog = RFIDRegisterDialog.getInstance(MobiApplication.scannedRFIDforRegiserDialog);
                        ratDialog.show(getFragmentManager(), RFIDRegisterDialog.TAG);
                        MobiApplication.isShowRFIDRegisterDialog = false;
                        MobiApplication.scannedRFIDforRegiserDialog = "";
                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage(), e);
                    }

                } else {
                    if (MobiApplication.isACSUSBDeviceConnected) {
                        showRFIDScannerDialog();
                    } else if (MobiApplication.isBluetoothON && MobiApplication.isBluetoothDeviceConnected) {
                        showRFIDScannerDialog();
                    } else {
                        MobiApplication.startRFIDServices(TAG);
                    }
                }
            }
        } else if (4 == requestId && response != null) {
            // Request 4 returns the detail record. The first entry is used, and an empty list
            // counts as a load failure.
            final ArrayList<PatientProfile> patientProfiles = ((ResponseGetPatientRecord) response).getListPatients();
            if (patientProfiles.size() > 0) {
                // The DNAREnabled value from the tapped tile is kept over the value in the detail
                // record.
                String DNAREnabled =  clickedPatientProfile.DNAREnabled;
                selectedPatientProfile = patientProfiles.get(0);
                selectedPatientProfile.DNAREnabled = DNAREnabled;
                if (selectedPatientProfile == null)
                    return;
                MobiApplication.theSelectedResident = selectedPatientProfile;
                // Task mode goes on to fetch task alerts. Dashboard mode restores the critical
                // flag captured at tap time and opens the dashboard.
                if (loadResidentDetailForObj == LoadResidentDetailFor.LoadResidentDetailForTask) {
                    loadAvailableTask(selectedPatientProfile.getPatientReferenceNo());
                } else {
                    selectedPatientProfile.setInCriticalList(isInCriticalStatus);
                    showResidentDetailPanel(selectedPatientProfile);
                }
            } else {
                navigateToDashboardInError();
            }
        }
    }

    void handleDisplayAssignedResidents(final ResponseGetPatientRecord getPatientRecordResponse) {
        updateLocationViewVisibility();
        // The discharged-resident load is triggered after the main list is shown.
        displayResidentRecord(getPatientRecordResponse.getListPatients());
        callNormalDischargedResidents(isForceLoad);
    }

    void handleDisplayResidentByLoginLocation(final ResponseGetPatientRecord getPatientRecordResponse) {
        // Location users never see the branch-view switch.
        if (layoutAlternate != null) layoutAlternate.setVisibility(View.INVISIBLE);
        if (!NetworkHelper.HasAppInOnlineMode) {
            // not support
            showOfflineNotSupportAlert();
        } else {
            // online mode
            listPatients = getPatientRecordResponse.getListPatients();
            // Users who also access residents by RFID see only the resident whose RFID was last
            // scanned. A missing scan or an unknown RFID opens the reader dialog and leaves the
            // grid unchanged.
            if (SharedPreferenceUtils.getUserDetails(getContext()).isAccessResidentByRFID()) {
                if (!Strings.isEmptyOrWhitespace(MobiApplication.scannedRFID)) {
                    PatientProfile selectedPatient = null;
                    // listPatients first holds the full reply. displayResidentRecord then narrows
                    // it to the single match.
                    for (PatientProfile pp : listPatients) {
                        if (MobiApplication.scannedRFID.equalsIgnoreCase(pp.getRFID())) {
                            selectedPatient = pp;
                            break;
                        }
                    }
                    if (selectedPatient == null) {
                        // rfid not found
                        showRFIDScannerDialog();
                    } else {
                        ArrayList<PatientProfile> patients = new ArrayList<>();
                        patients.add(selectedPatient);
                        displayResidentRecord(patients);
                    }
                } else {
                    // show rfid ready dialog
                    showRFIDScannerDialog();
                }
            } else {
                displayResidentRecord(listPatients);
            }
        }
    }

    void showOfflineNotSupportAlert() {
        // Shown instead of a list when a location user is offline.
        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        builder.setMessage("Offline mode does not support on this location");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    void showConnectRFIDReaderAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        builder.setMessage("Please connect to RFID reader device");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    void showRFIDScannerDialog() {
        // Records in a global flag whether the reader dialog serves a location user who also uses
        // RFID.
        MobiApplication.isAccessResidentByLoginLocationWithRFID = SharedPreferenceUtils.getUserDetails(getContext()).isAccessResidentByRFID();
        Log.d(TAG, "usb service running ? " + MobiApplication.isACSUSBServiceRunning + " usb connected ? " + MobiApplication.isACSUSBDeviceConnected);
        // Shown only while resumed, and only when no setup, RFID-ready or lock-screen dialog is
        // already up. The shown flag stops a second copy.
        if (isResumed() && !MobiApplication.isInitialSettingDialogShowing && !MobiApplication.isRFIDReadyDialogShown && !MobiApplication.isLockScreenDialogShown) {
            RFIDReadyDialog ratDialog = RFIDReadyDialog.getInstance();
            ratDialog.show(getFragmentManager(), RFIDReadyDialog.TAG);
            MobiApplication.isRFIDReadyDialogShown = true;
        }

    }

    /**
     * Keeps the residents whose reference numbers are in the stored offline set. Their order
     * follows the set's iteration, and contains() skips repeats. An empty or missing set, or a
     * null list, returns the input unchanged. For example, a set {A, B} over [B, C, A] yields A
     * and B.
     */
    public ArrayList<PatientProfile> getOfflineModeResidents(ArrayList<PatientProfile> patients) {
        ArrayList<PatientProfile> selectedPatients = new ArrayList<>();
        Set<String> selectedResidentRefNos = SharedPreferenceUtils.getPreferenceStringSet("OfflineResidentRefNos");
        if (selectedResidentRefNos == null || selectedResidentRefNos.size() == 0 || patients == null) return patients;
        for (String refNo : selectedResidentRefNos) {
            for (PatientProfile pp : patients) {
                if (CommonFunctions.ifStringsSame(pp.getPatientReferenceNo(), refNo)) {
                    if (!selectedPatients.contains(pp))
                        selectedPatients.add(pp);
                }
            }
        }
        // The toast appears only while the fragment is both visible and resumed.
        if (isVisible() && isResumed()) {
            Toast.makeText(getContext(), "Downloaded residents only displaying", Toast.LENGTH_SHORT).show();
        }
        return selectedPatients;
    }

    @Override
    public void onResponse(ResponseStatus status, SoapObject response, SoapPrimitive secondary, String jsonString, int requestid) {
        // SOAP replies that arrive after the fragment has been detached are dropped.
        if (!isAdded()) return;
        if (9 == requestid && status != null && response != null) {
            //handle the response back from the webservice and call webservice parser
            showProgress();
            // The parser reports back through onParse. The list reply is cached under its status
            // string, and the detail reply is cached against the tapped profile.
            new ParserGetPatientRecord(response, requestid, this, getLifecycleActivity())
                    .execute();
            WebServiceCacheSaveHelper.save_SOAP(requestid, status, jsonString, GetPatientStatusString(), true);
        } else if (4 == requestid && status != null && response != null) {
            //handle the response back from the webservice and call webservice parser
            new ParserGetPatientRecord(response, requestid, this, getLifecycleActivity())
                    .execute();
            WebServiceCacheSaveHelper.save_SOAP(requestid, status, jsonString, clickedPatientProfile, "", false);
        }
    }

    void showResidentDetailPanel(PatientProfile pp) {
        // Opens the host's "Dashboard" menu for the resident. A host that is not a
        // MobiFragmentActivity is ignored.
        if (pp == null) return;
        try {
            ((MobiFragmentActivity)getLifecycleActivity()).onMenuSelected("Dashboard", pp);
        } catch (Exception e) {
        }
    }

    @Override
    public void onShowDNARScreen(final PatientProfile patientProfile) {
        // Forwards to the host activity captured in onCreate.
        if (listener != null)
            listener.onShowDNARscreen(patientProfile);
    }

    @Override
    public void InitialSettingFinished() {
        // Clears the global setup flag that showRFIDScannerDialog checks.
        MobiApplication.isInitialSettingDialogShowing = false;
        if (DataHelperDeviceRegistration.isDeviceActivated()) {
            hideSnackBar();
            if (!isLoading) {
                // Loads only when nothing has been loaded yet, so finishing setup does not reload
                // an existing list.
                if (listPatients == null || listPatients.size() <= 0) {
                    isForceLoad = true;
                    callWebServices(true);
                }

            }

        } else {
            handleDeviceNotActivated();
        }

    }

    void bindView() {
        // Starts from scratch on each reply and resets the adapter list that
        // loadPatientsInGridForAlternateView appends to.
        branchViewLayout.removeAllViews();
        locationViewAdapters = new ArrayList<>();
        boolean isBranchLastItem = false;
        // With no branches this is -1 and the loop does not run.
        int isLastIndex = BranchDetails.size() - 1;

        for (int i = 0; i < BranchDetails.size(); i++) {
            TextView tvBranchTitle = new TextView(getLifecycleActivity());
            // creating LayoutParams
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tvBranchTitle.setText(BranchDetails.get(i).BranchName);
            tvBranchTitle.setLayoutParams(linearParams);

            // The params object is shared with the view, so margins set after setLayoutParams
            // still take effect at layout.
            linearParams.setMargins(0, 2, 0, 2);
            tvBranchTitle.setBackgroundColor(getResources().getColor(R.color.accordion_header_color));
            tvBranchTitle.setPadding(10, 10, 10, 10);
            tvBranchTitle.setTextSize(20);
            tvBranchTitle.setTypeface(null, Typeface.BOLD);  // for bold text
            tvBranchTitle.setTextColor(getResources().getColor(R.color.black));

            branchViewLayout.addView(tvBranchTitle);

            LinearLayout mainLayout = new LinearLayout(getLifecycleActivity());
            LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            mainLayout.setLayoutParams(mainLayoutParams);

            // isBranchLastItem becomes true only on the final branch. Combined with the ward index
            // below, isWardLastItem is true for one grid only: with 3 branches and 4 wards in the
            // last one, that is i = 2, j = 3.
            if (i == isLastIndex)
                isBranchLastItem = true;

            int isLastWardIndex = BranchDetails.get(i).WardDetails.size() - 1;
            for (int j = 0; j < BranchDetails.get(i).WardDetails.size(); j++) {
                TextView cView = new TextView(getLifecycleActivity());
                // creating LayoutParams
                LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                cView.setText(BranchDetails.get(i).WardDetails.get(j).WardNumber);
                cView.setLayoutParams(linearParams1);

                linearParams1.setMargins(5, 5, 5, 5);
                cView.setBackgroundColor(getResources().getColor(R.color.gray_aa));
                cView.setPadding(10, 5, 10, 5);
                cView.setTextSize(17);
                cView.setTextColor(getResources().getColor(R.color.black));


                // A ward with no residents gets neither a label nor a grid. For this reason the
                // "No records found" branch of displayResidentRecordForAlternateView is not
                // reached from here.
                if (BranchDetails.get(i).WardDetails.get(j).ResidentDetails.size() > 0) {
                    mainLayout.addView(cView);

                    ExpandableHeightGridView mGridView = new ExpandableHeightGridView(getLifecycleActivity());
                    AbsListView.LayoutParams gridLayoutParams = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT);
                    // Each ward grid shows six tiles per row.
                    mGridView.setNumColumns(6);

                    boolean isWardLastItem = false;
                    if (isBranchLastItem) {
                        if (j == isLastWardIndex)
                            isWardLastItem = true;
                    }

                    displayResidentRecordForAlternateView(parseToPatientData(BranchDetails.get(i).WardDetails.get(j).ResidentDetails), mGridView, isWardLastItem);
                    mGridView.setLayoutParams(gridLayoutParams);
                    mGridView.setExpanded(true);
                    mainLayout.addView(mGridView);
                }

            }
            // A branch whose wards are all empty shows only its title.
            if (mainLayout.getChildCount() > 0) {
                branchViewLayout.addView(mainLayout);
            }
        }
        hideProgress();
    }

    void bindNormalDischargedResidentLayout() {

        // The panel is visible only when discharged residents exist.
        if (NormalDischargedResidentList != null && NormalDischargedResidentList.size() > 0) {
            dischargedLayout.setVisibility(View.VISIBLE);
        } else {
            dischargedLayout.setVisibility(View.GONE);
        }
        // Re-syncs the grid and branch-view visibility with the switch, because this runs after
        // asynchronous replies that may have changed it.
        if (switchAlternateView.isChecked()) {
            branchViewLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
            gvPatients.setVisibility(View.GONE);
        } else {
            scrollView.setVisibility(View.GONE);
            branchViewLayout.setVisibility(View.GONE);
            gvPatients.setVisibility(View.VISIBLE);
        }

        // This local list shadows the field, so the main grid's listPatients is untouched. Names
        // and NRIC numbers are decrypted by parseToNormalDischargedPatientData.
        ArrayList<PatientProfile> listPatients = parseToNormalDischargedPatientData(NormalDischargedResidentList);
        Collections.sort(listPatients, new SortHelper.ResidentListCompare_HA());
        dischargedPatientsAdapter = new DischargedPatientsAdapter(getLifecycleActivity(), listPatients);
        gridViewDischargedList.setAdapter(dischargedPatientsAdapter);

    }

    /**
     * Used only to decrypt the discharged residents' names and NRIC numbers.
     */
    CryptLib cryptLib = CryptHelper.getCryptLibObj();

    void displayResidentRecordForAlternateView(ArrayList<PatientProfile> patients, GridView gridPatients, boolean isWardLastItem) {
        // Binds one ward's grid only; the fragment-wide listPatients is left as it is.
        if (patients == null) return;
        // An empty ward shows the no-records dialog without checking visibility.
        if (patients.size() > 0) {
            loadPatientsInGridForAlternateView(patients, gridPatients, isWardLastItem);
        } else {
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "No records found.", "", "OK");
        }
        SharedPreferenceUtils.setIsNeedToUpdateResidentList(getLifecycleActivity(), false);
    }

    /**
     * Builds one adapter per ward. Each grid's tap and long-press handlers read that grid's own
     * adapter, not the fragment's listPatients.
     */
    private void loadPatientsInGridForAlternateView(final ArrayList<PatientProfile> listPatientsforLocationView, final GridView gridPatients, boolean isLastWard) {
        // Sorts the ward list in place with the same comparator as the main grid.
        showProgress();
        if (listPatientsforLocationView != null)
            Collections.sort(listPatientsforLocationView, new SortHelper.ResidentListCompare_HA());
        PatientsAdapterForLocationView adapterPatients1;
        // Kin mode keeps only the kin's resident, but unlike loadPatientsInGrid it does not set
        // theSelectedResident.
        if (KinModeHelper.isAppInKinMode()) {
            ArrayList<PatientProfile> selectedPatients1 = new ArrayList<>();
            for (PatientProfile pp : listPatientsforLocationView) {
                if (CommonFunctions.ifStringsSame(pp.getPatientReferenceNo(), KinModeHelper.getKinModeResidentRefNo())) {
                    selectedPatients1.add(pp);
                }
            }
            adapterPatients1 = new PatientsAdapterForLocationView(getLifecycleActivity(), selectedPatients1, new PatientsAdapterForLocationView.ImageListener() {
                @Override
                public void onImageLoadFinished() {
                }
            });
        } else {
            adapterPatients1 = new PatientsAdapterForLocationView(getLifecycleActivity(), listPatientsforLocationView, new PatientsAdapterForLocationView.ImageListener() {
                @Override
                public void onImageLoadFinished() {
                }
            });
        }
        isRunnable = isResumed();
        gridPatients.setAdapter(adapterPatients1);
        // Every ward adapter is kept in locationViewAdapters, which bindView resets on each
        // rebuild.
        this.locationViewAdapters.add(adapterPatients1);

        gridPatients.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Reads the item through the tapped grid, so each ward's positions map to its own
                // residents.
                if (position < adapterView.getCount()) {
                    loadResidentDetailForObj = LoadResidentDetailFor.LoadResidentDetailForDashboard;
                    PatientProfile pp = (PatientProfile) adapterView.getItemAtPosition(position);
                    if (pp == null) return;
                    clickedPatientProfile = pp;
                    isInCriticalStatus = pp.isInCriticalList();
                    loadResidentDetail(pp.getPatientReferenceNo());
                }
            }

        });
        gridPatients.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View v, int position, long l) {
                loadResidentDetailForObj = LoadResidentDetailFor.LoadResidentDetailForTask;
                Vibrator vibe = (Vibrator) getLifecycleActivity().getSystemService(Context.VIBRATOR_SERVICE);
                vibe.vibrate(500);

                // load task

                PatientProfile pp = (PatientProfile) adapterView.getItemAtPosition(position);
                // Returning false leaves the long press unconsumed when no resident is at that
                // position.
                if (pp == null) return false;
                showProgress();
                clickedPatientProfile = pp;
                loadResidentDetail(clickedPatientProfile.getPatientReferenceNo());
                return true;
            }
        });

    }

    /**
     * One adapter per ward grid in the branch view. It is emptied and refilled by bindView.
     */
    ArrayList<PatientsAdapterForLocationView> locationViewAdapters = new ArrayList<>();

    /**
     * Flags compare the text "Yes" ignoring case, so "YES" gives true and "No" gives false. Names
     * and NRIC numbers are copied as received, with no decryption, unlike the discharged list.
     */
    ArrayList<PatientProfile> parseToPatientData(ArrayList<SDMResidentsByBranch.RedidentDetailsDC> REdidentDetailsDC) {
        ArrayList<PatientProfile> selectedPatientProfiles = new ArrayList<>();
        for (int i = 0; i < REdidentDetailsDC.size(); i++) {
            PatientProfile patientProfile = new PatientProfile();
            patientProfile.setPatientReferenceNo(REdidentDetailsDC.get(i).PatientReferenceNo);
            patientProfile.setPatientName(REdidentDetailsDC.get(i).PatientName);
            patientProfile.setPatientWard(REdidentDetailsDC.get(i).WardNo);
            patientProfile.setNricNumber(REdidentDetailsDC.get(i).NRICNumber);
            patientProfile.setInCriticalList(REdidentDetailsDC.get(i).IsInCriticalList.equalsIgnoreCase("Yes"));
            patientProfile.setTaskAvailable(REdidentDetailsDC.get(i).TaskAvailable.equalsIgnoreCase("Yes"));
            patientProfile.setNotesAvailable(REdidentDetailsDC.get(i).NotesAvailable.equalsIgnoreCase("Yes"));
            patientProfile.hasUpComingTask = REdidentDetailsDC.get(i).HasUpComingTask.equalsIgnoreCase("Yes");
            patientProfile.hasOverDueTask = REdidentDetailsDC.get(i).HasOverDueTask.equalsIgnoreCase("Yes");
            patientProfile.setPatientPhoto(REdidentDetailsDC.get(i).PhotoPath);
            patientProfile.setPatientStatus(REdidentDetailsDC.get(i).PatientStatus);
            patientProfile.DNAREnabled = REdidentDetailsDC.get(i).DNAREnabled;
            selectedPatientProfiles.add(patientProfile);
        }
        return selectedPatientProfiles;
    }

    /**
     * Same mapping as parseToPatientData, but name and NRIC are decrypted with cryptLib, and
     * status and DNAREnabled are not set.
     */
    ArrayList<PatientProfile> parseToNormalDischargedPatientData(ArrayList<SDMNormalDischargedResidents.RedidentDetailsDC> redidentDetailsDCS) {
        ArrayList<PatientProfile> selectedPatientProfiles = new ArrayList<>();
        for (int i = 0; i < redidentDetailsDCS.size(); i++) {
            PatientProfile patientProfile = new PatientProfile();
            patientProfile.setPatientReferenceNo(redidentDetailsDCS.get(i).PatientReferenceNo);
            patientProfile.setPatientName(cryptLib.decrypt(redidentDetailsDCS.get(i).PatientName));
            patientProfile.setPatientWard(redidentDetailsDCS.get(i).WardNo);
            patientProfile.setNricNumber(cryptLib.decrypt(redidentDetailsDCS.get(i).NRICNumber));
            patientProfile.setInCriticalList(redidentDetailsDCS.get(i).IsInCriticalList.equalsIgnoreCase("Yes"));
            patientProfile.setTaskAvailable(redidentDetailsDCS.get(i).TaskAvailable.equalsIgnoreCase("Yes"));
            patientProfile.setNotesAvailable(redidentDetailsDCS.get(i).NotesAvailable.equalsIgnoreCase("Yes"));
            patientProfile.hasUpComingTask = redidentDetailsDCS.get(i).HasUpComingTask.equalsIgnoreCase("Yes");
            patientProfile.hasOverDueTask = redidentDetailsDCS.get(i).HasOverDueTask.equalsIgnoreCase("Yes");
            patientProfile.setPatientPhoto(redidentDetailsDCS.get(i).PhotoPath);
            selectedPatientProfiles.add(patientProfile);
        }
        return selectedPatientProfiles;
    }

    /**
     * Tells the request 4 handlers whether a tap (dashboard) or a long press (task alerts) started
     * the lookup.
     */
    enum LoadResidentDetailFor {
        LoadResidentDetailForTask,
        LoadResidentDetailForDashboard,
    }

    /**
     * The detail record from request 4, or the tapped profile as a fallback. It feeds the
     * quick-access dialog and every resident screen that is opened.
     */
    public PatientProfile selectedPatientProfile = null;
    /**
     * The tile that was tapped or long-pressed, kept while the detail lookup is in flight.
     */
    public PatientProfile clickedPatientProfile = null;

    /**
     * Implemented by the host activity so that the DNAR screen can be shown there.
     */
    public interface PatientGridFragmentListener {
        void onShowDNARscreen(PatientProfile patientProfile);
    }

    /**
     * Registered in onStart and unregistered in onStop.
     */
    private ExitKinModeReceiver mExitKinModeReceiver = new ExitKinModeReceiver();

    public class ExitKinModeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the list after kin mode exits, so all residents show again. It is skipped
            // while a load is running.
            if (!isLoading) {
                callWebServices(isForceLoad);
            }
        }
    }

}
