/*
 * Lets the user choose and mark attendance for an event's participants on three tabs (residents,
 * staff and external resources), then saves each group to the web service. A ViewPager driven by
 * ParticipantTabAdapter creates one SelectEventParticipants child per tab and caches it in a
 * field. The Save button reads those children's adapters: it checks the total against the event
 * capacity, validates attendance and feedback, and, on the resident tab, first asks whether to add
 * the event to the daily report. saveData then sends one request per group through updateSaveData,
 * and listenerSaveReply counts the replies before reporting back to the iEventMemberSelection
 * listener. Event, branch and capacity travel in the fragment arguments, and some flags and the
 * last capacity total are static, so they are shared by every instance.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMEventContainer;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportActivity;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * Each tab's child fragment is created by the pager adapter and then reused from the three fields
 * below for validation, the capacity check and saving.
 */
public class SelectEventParticipantSections extends MobiFragment {

    public static final String TAG = "SelectEventParticipantSections";

    /**
     * These stay null until the pager first asks for that page, so most readers check them for
     * null before use.
     */
    SelectEventParticipants _participantFragResident;
    SelectEventParticipants _participantFragInternalStaff;
    SelectEventParticipants _participantFragExtenralStaff;


    /**
     * Tab titles in page order (0 residents, 1 staff, 2 external), matching the positions in
     * getItem; the array length also sets the tab count, so adding a tab means extending both this
     * array and getItem.
     */
    private static final String[] CONTENT = new String[]{"{RESIDENTPLACEHOLDER}s", "Staff", "External Resources"};

    /**
     * Static, so these flags are shared by every instance; onResume sets all three back to false
     * each time the fragment resumes.
     */
    public static boolean canSaveResident=false;
    public static boolean canSaveStaff=false;
    public static boolean canSaveExternal=false;



    /**
     * Host callbacks; this is set only through the argument constructor, so a fragment recreated
     * by the system has none and skips every callback.
     */
    private iEventMemberSelection _listener;


    private int _eventID;

    private int _eventDetailID;

    Button btnSave;

    Button btnClose;

    Button btnDailyReport;


    /**
     * Rebuilt with empty text on each validation pass; the last failing group writes its message
     * into it before it is shown.
     */
    Toast toast;
    public int _branchID;
    /**
     * Maximum total participants across the three tabs; Bundle.getInt returns 0 for a missing key,
     * and with 0 any selection at all blocks saving.
     */
    public  int _capacity;

    View.OnClickListener listenerSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!isAdded()){
                return;
            }

            // Example: capacity 10 with 4 residents, 3 staff and 5 external selected gives 12, so
            // the toast is shown and nothing is validated or sent.
            if(_capacity < checkCapacity()){
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Too many participants");
            }else {

                // Only the resident tab asks about the daily report; the dialog's buttons run
                // saveData themselves, so this branch does not call it.
                if(currentPoition == 0) {
                    if (isValidData()) {
                        callDialogBox();
                    }
                    }else{
                    if (isValidData()) {
                        saveData("");
                    }
                    }



            }
        }
    };

    View.OnClickListener listenerClose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!isAdded()){
                return;
            }
            // Without a listener the title and cancel callback are skipped, but the back press
            // below still closes the screen.
            if(_listener != null) {
                getAppActionBar().setTitle("Events");
                _listener.EventMemberSelectionCancelClicked();
            }
            (getLifecycleActivity()).onBackPressed();

        }
    };
    /**
     * Opens the progress report for theResident; onCreateView attaches its own handler to
     * btnDailyReport instead of this one.
     */
    View.OnClickListener listenerDailyReport = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!isAdded()){
                return;
            }

            Intent i = new Intent(getContext(), ProgressReportActivity.class);
            i.putExtra("THE_RESIDENT", theResident);
            startActivity(i);


        }
    };

    PatientProfile theResident;
    /**
     * Index of the selected tab, set by the page listener; it starts at 0 because the pager opens
     * on the resident tab.
     */
    int currentPoition = 0;

    /** Used when the system recreates the fragment; the event, branch and capacity come back from the arguments. */
    public SelectEventParticipantSections() {
    }

    /**
     * Values go into both the fields and the arguments Bundle, so onCreateView can restore event,
     * detail, branch and capacity after the system recreates the fragment through the no-argument
     * constructor. The listener is not put in the Bundle.
     */
    public SelectEventParticipantSections(int eventID, int eventDetailID, iEventMemberSelection listener,int branchID,int cap) {
        super();

        _eventID = eventID;
        _eventDetailID = eventDetailID;
        _listener = listener;
        _branchID = branchID;
        _capacity = cap;
        Bundle args = new Bundle();
        args.putInt("EVENT_ID", eventID);
        args.putInt("EVENT_DETAIL_ID", eventDetailID);
        args.putInt("BRANCH_ID", branchID);
        args.putInt("CAPACITY", cap);
        setArguments(args);
    }

    View mFragMainView;
    String addToDailyReport;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Arguments win over the fields, which keeps the values correct on both the normal and the
        // recreated path.
        if (getArguments() != null) {
            _eventID = getArguments().getInt("EVENT_ID");
            _eventDetailID = getArguments().getInt("EVENT_DETAIL_ID");
            _branchID = getArguments().getInt("BRANCH_ID");
            _capacity = getArguments().getInt("CAPACITY");
        }
        View view = inflater.inflate(R.layout.fragment_eventmemberselectionsection, container, false);

        // The buttons must be found before setUpViewPager, because getItem hands btnDailyReport
        // and btnSave to each tab fragment.
        btnSave = view.findViewById(R.id.btnSave);
        btnClose = view.findViewById(R.id.btnClose);
        btnDailyReport = view.findViewById(R.id.btnDailyReport);



        btnSave.setOnClickListener(listenerSave);
        btnClose.setOnClickListener(listenerClose);

        // Opens the daily report panel with the resident selection without saving anything; the
        // "Yes" choice in callDialogBox opens the same panel and also saves.
        btnDailyReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToDailyReport = "Y";

                    EventMemberSelectionAdapter residentMemberAdapter = null;
                    if (_participantFragResident != null) {
                        residentMemberAdapter = _participantFragResident.getEventMemberSelectionAdapter();
                        if (residentMemberAdapter != null) {
                            ArrayList<SDMEventContainer.DataContractEventMemberSave> updatedResidentMembers = new ArrayList<>();
                            updatedResidentMembers = residentMemberAdapter.getUpdatedDataSourceSelectedMemberResidentsForDailyReport();

                              EventsDailyReportSection fragDailyReport = new EventsDailyReportSection(updatedResidentMembers, _listener,_eventDetailID,_eventID,_branchID);
                              AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.eventMemberSelectionPlaceHolder, fragDailyReport, true, EventsDailyReportSection.TAG);


                        }
                    }
            }


        });


        // mFragMainView must be set before setUpViewPager, which finds the pager and indicator
        // through it.
        mFragMainView=view;
        setUpViewPager();
        handlePermission();
        return view;
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout when the user lacks add
     * permission.
     */
    void handlePermission(){
        btnSave.setVisibility(View.VISIBLE);
        if(!PermissionHelper.GeneralMenuCanAdd("TABL_G_CALENDAR_EVENTS")){
            btnSave.setVisibility(View.INVISIBLE);
        }

    }

    public void refreshMenuClicked() {

    }



    @Override
    public void onResume() {
        super.onResume();
        canSaveResident=false;
        canSaveStaff=false;
        canSaveExternal=false;

    }

    /**
     * For each group the rules are: IsAttend "Y" needs a Feedback that is not null or blank, a
     * null or blank IsAttend fails, and any other IsAttend value passes without feedback. A break
     * ends only the current group's loop, so later groups are still checked and can overwrite the
     * message; a resident missing feedback plus a staff member with blank IsAttend shows only the
     * staff message.
     */
    boolean isValidData() {

        boolean isValid = true;
        toast = Toast.makeText(getContext(),"",Toast.LENGTH_SHORT);

        if(_participantFragResident != null){
            EventMemberSelectionAdapter residentMemberAdapter = _participantFragResident.getEventMemberSelectionAdapter();
            if(residentMemberAdapter != null){
                // Residents come from the resident-specific list here and in saveData, while staff
                // and external use getUpdatedDataSourceSelectedMembers.
                ArrayList<SDMEventContainer.DataContractEventMemberSave> updatedResidentMembers = residentMemberAdapter.getUpdatedDataSourceSelectedMemberResidents();
                if(updatedResidentMembers != null){
                    for (SDMEventContainer.DataContractEventMemberSave r : updatedResidentMembers) {
                        if(CommonFunctions.ifStringsSame("Y",r.IsAttend)){
                            if(Strings.isEmptyOrWhitespace( r.Feedback)){
                                isValid = false;
                                toast.setText("Please Select Feedback");
                                break;
                            }
                        }else{
                            if(Strings.isEmptyOrWhitespace(r.IsAttend)){
                                isValid = false;
                                toast.setText("Please check Attended or Select Absence/Partial for service users");
                                break;
                            }
                        }


                    }
                }
            }
        }
        if(_participantFragInternalStaff != null){
            EventMemberSelectionAdapter staffMemberAdapter = _participantFragInternalStaff.getEventMemberSelectionAdapter();
            if(staffMemberAdapter != null){
                ArrayList<SDMEventContainer.DataContractEventMemberSave> updatedStaffMembers = staffMemberAdapter.getUpdatedDataSourceSelectedMembers();
                if(updatedStaffMembers != null) {
                for (SDMEventContainer.DataContractEventMemberSave r : updatedStaffMembers) {
                        if(CommonFunctions.ifStringsSame("Y",r.IsAttend)){
                            if(Strings.isEmptyOrWhitespace( r.Feedback)){
                                isValid = false;
                                toast.setText("Please Select Feedback for Staff");
                                break;
                            }
                        }else{
                            if(Strings.isEmptyOrWhitespace(r.IsAttend)){
                                isValid = false;
                                toast.setText("Please check Attended or Select Absence/Partial for staff users");
                                break;
                            }
                        }


                    }
                }
            }
        }
        if(_participantFragExtenralStaff != null){
            EventMemberSelectionAdapter extStaffMemberAdapter = _participantFragExtenralStaff.getEventMemberSelectionAdapter();
            if(extStaffMemberAdapter != null){
                ArrayList<SDMEventContainer.DataContractEventMemberSave> updatedExtStaffMembers = extStaffMemberAdapter.getUpdatedDataSourceSelectedMembers();
                if(updatedExtStaffMembers != null) {
                for (SDMEventContainer.DataContractEventMemberSave r : updatedExtStaffMembers) {
                        if(CommonFunctions.ifStringsSame("Y",r.IsAttend)){
                            if(Strings.isEmptyOrWhitespace( r.Feedback)){
                                isValid = false;
                                toast.setText("Please Select Feedback for external resources");
                                break;
                            }
                        }else{
                            if(Strings.isEmptyOrWhitespace(r.IsAttend)){
                                isValid = false;
                                toast.setText("Please check Attended or Select Absence/Partial for external resources");
                                break;
                            }
                        }


                    }
                }
            }
        }

        // The toast is shown once, after all three groups, so only one message appears for the
        // whole validation.
        if(!isValid){
            toast.show();
        }

        return isValid;

    }

    /**
     * The action is "yes" only when the daily report dialog was confirmed; that suppresses the
     * save callback to the listener. Groups are sent in order residents, staff, external, each one
     * only if its tab fragment and adapter exist.
     */
    void saveData(String action) {

        Gson gson = new Gson();
        saveAction = action;
        // Cleared per save so that a failure from an earlier save does not hide this one's success
        // toast.
        saveFailed = false;
        EventMemberSelectionAdapter memberAdapter = null;
        if(_participantFragResident != null) {

            memberAdapter = _participantFragResident.getEventMemberSelectionAdapter();
            if (memberAdapter != null) {
                ArrayList<SDMEventContainer.DataContractEventMemberSave> updatedSelMembers = memberAdapter.getUpdatedDataSourceSelectedMemberResidents();
                ArrayList<SDMEventContainer.DataContractEventMemberSave> updatedDelMembers = memberAdapter.getUpdatedDataSourceDeletedMembers();

                // A null resident list ends the whole save here, before the staff and external
                // requests and the listener check below.
                if(updatedSelMembers == null){
                    return;
                }
                // Gson writes the lists as JSON arrays; the request carries them as plain strings.
                String selected = gson.toJson(updatedSelMembers);
                String deleted = gson.toJson(updatedDelMembers);
                updateSaveData(Constants.ConstantEventMemberSelectionType.EVENTMEMBERTYPE_RESIDENT, selected, deleted);
            }
        }

        if(_participantFragInternalStaff != null) {
            memberAdapter = _participantFragInternalStaff.getEventMemberSelectionAdapter();
            if (memberAdapter != null) {
                ArrayList<SDMEventContainer.DataContractEventMemberSave> updatedSelMembers = memberAdapter.getUpdatedDataSourceSelectedMembers();
                ArrayList<SDMEventContainer.DataContractEventMemberSave> updatedDelMembers = memberAdapter.getUpdatedDataSourceDeletedMembers();

                String selected = gson.toJson(updatedSelMembers);
                String deleted = gson.toJson(updatedDelMembers);
                updateSaveData(Constants.ConstantEventMemberSelectionType.EVENTMEMBERTYPE_INTERNALSTAFF, selected, deleted);
            }
        }



        if(_participantFragExtenralStaff != null) {
            memberAdapter = _participantFragExtenralStaff.getEventMemberSelectionAdapter();
            if (memberAdapter != null) {
                ArrayList<SDMEventContainer.DataContractEventMemberSave> updatedSelMembers = memberAdapter.getUpdatedDataSourceSelectedMembers();
                ArrayList<SDMEventContainer.DataContractEventMemberSave> updatedDelMembers = memberAdapter.getUpdatedDataSourceDeletedMembers();

                String selected = gson.toJson(updatedSelMembers);
                String deleted = gson.toJson(updatedDelMembers);
                updateSaveData(Constants.ConstantEventMemberSelectionType.EVENTMEMBERTYPE_EXTERNALSTAFF, selected, deleted);
            }
        }

        if(_listener != null && pendingSaves == 0) {

            // With a request sent, the toast and the callback wait for every reply
            // (listenerSaveReply); with none sent they run at once.
            AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
            if (!action.equalsIgnoreCase("yes")) {
                _listener.EventMemberSelectionSaveClicked();
            }
        }
    }

    /**
     * Each member type is saved with its own request, so a save sends up to three requests. The
     * selected and deleted lists are passed as JSON strings; listenerSaveReply counts each reply.
     */
    void updateSaveData(int memberType, String selected, String deleted){
        SDMEventContainer.SDMEventMemberSave eMember = new SDMEventContainer.SDMEventMemberSave(getLifecycleActivity());
        eMember.eventID = _eventID;
        eMember.eventDetailID = _eventDetailID;
        eMember.eventMemberType = memberType;
        eMember.participants = selected;
        eMember.deletedParticipants = deleted;
        eMember.BranchID=_branchID;


        // Raised before the request is sent, so a reply delivered during the call still finds it
        // counted.
        pendingSaves++;
        JSONWebService.doSaveEventMembers(147, listenerSaveReply, eMember);
    }

    /** The member saves not yet answered, whether one of this save's replies failed, and its action. */
    int pendingSaves = 0;
    boolean saveFailed = false;
    String saveAction = "";

    /**
     * A failed reply is shown and keeps the screen open; after the last reply, if none failed, the
     * save is reported and, unless the action is "yes", the listener told. On "yes" the daily report
     * panel has replaced this screen, so the toasts do not wait for it to be added.
     */
    JSONWebServiceInterface listenerSaveReply = new JSONWebServiceInterface() {
        @Override
        public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
            // A null or unsuccessful status goes through onJSONError so that the pending count is
            // lowered exactly once per reply.
            if (status == null || !status.isSuccess()) {
                onJSONError(status, requestCode, null);
                return;
            }
            // Example: three requests start the count at 3; two successes bring it to 1, and a
            // final error reaches 0 with saveFailed set, so the success toast is never shown.
            pendingSaves--;
            if (pendingSaves == 0 && !saveFailed && _listener != null) {
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                // isAdded guards only the listener callback; the toast is still shown after the
                // fragment has been removed.
                if (!saveAction.equalsIgnoreCase("yes") && isAdded()) {
                    _listener.EventMemberSelectionSaveClicked();
                }
            }
        }

        @Override
        public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
            pendingSaves--;
            // Only the first failure of a save shows the toast; later failures just lower the
            // count.
            if (!saveFailed)
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Save failed. Please try again.");
            saveFailed = true;
        }
    };

    /**
     * The state adapter may destroy and recreate page fragments, but getItem keeps returning the
     * cached instances from the fields, so each tab's selections stay in one fragment.
     */
    class ParticipantTabAdapter extends FragmentStatePagerAdapter {
        public ParticipantTabAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {

            // Each branch builds its fragment only on first request, with the member type for that
            // tab plus the shared branch and the two buttons it may change.
            if(position == 0){
                if(_participantFragResident == null)
                 _participantFragResident = new SelectEventParticipants(_eventDetailID, SelectEventParticipants.eEventMemberSelectionType.eEventMemberSelectionTypeResident,_branchID,btnDailyReport,btnSave);
                return _participantFragResident;
            } else if(position == 1){
                if(_participantFragInternalStaff == null)
                _participantFragInternalStaff = new SelectEventParticipants(_eventDetailID, SelectEventParticipants.eEventMemberSelectionType.eEventMemberSelectionTypeIntenalStaff,_branchID, btnDailyReport,btnSave);
                return _participantFragInternalStaff;
            } else if(position == 2){
                if(_participantFragExtenralStaff == null)
                _participantFragExtenralStaff = new SelectEventParticipants(_eventDetailID, SelectEventParticipants.eEventMemberSelectionType.eEventMemberSelectionTypeExternalStaff,_branchID, btnDailyReport,btnSave);
                return _participantFragExtenralStaff;
            }
            // Not reached while getCount is 3; positions beyond the CONTENT entries would get no
            // fragment.
            return null;
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is upper-cased, passed to the resident label helper (the first entry still
            // holds the placeholder token), then upper-cased again so the whole title is in
            // capitals whatever the helper returns.
            return ResourceStringHelper.getResidentLabelUpdatedString(CONTENT[position % CONTENT.length].toUpperCase()).toUpperCase();
        }

    }
    /**
     * An offscreen limit of 4 is more than the three tabs, so the pager keeps every tab fragment
     * alive and the save, validation and capacity code can read all three adapters.
     */
    private void setUpViewPager() {
        TabPageIndicator indicator;
        ViewPager pager;

        FragmentStatePagerAdapter planAdapter = new ParticipantTabAdapter(getChildFragmentManager());
        pager = (ViewPager) mFragMainView.findViewById(R.id.pager);
        (pager).setOffscreenPageLimit(4);
        (pager).setAdapter(planAdapter);

        indicator = (TabPageIndicator) mFragMainView.findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recorded for the Save button, which decides on this value whether to ask about
                // the daily report.
                currentPoition = position;
                if(position == 0){

                    // The daily report button is shown only on the resident tab and hidden on the
                    // other two.
                    btnDailyReport.setVisibility(View.VISIBLE);
                    _participantFragResident.bindSaveVisibility();
                    // The resident fragment's flag can only enable Save here; it never disables
                    // it.
                    if(_participantFragResident.canSaveResident){
                        btnSave.setEnabled(true);
                    }

                }else{
                    // Position 2 is external resources and 1 is staff, matching getItem.
                    if(position == 2){
                        _participantFragExtenralStaff.bindSaveVisibility();
                    }else{
                        _participantFragInternalStaff.bindSaveVisibility();
                    }
                    btnDailyReport.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // Runs once, 1200 ms after setup on the thread that created the Handler, and only if the
        // resident fragment exists by then; otherwise nothing happens.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(_participantFragResident != null) {
                    _participantFragResident.bintDailyReportVisibility();
                }
            }
        },1200 );


    }


    /**
     * Sums the selected-list sizes of each tab whose fragment and adapter exist; deleted members
     * are read but not counted. The total is also stored in the static cap and returned.
     */
    public int checkCapacity(){
        EventMemberSelectionAdapter memberAdapter = null;
        ArrayList<SDMEventContainer.DataContractEventMemberSave> updatedSelMembers;
        ArrayList<SDMEventContainer.DataContractEventMemberSave> updatedDelMembers;
        int cap = 0;
        if(_participantFragResident != null) {
            memberAdapter = _participantFragResident.getEventMemberSelectionAdapter();
            if (memberAdapter != null){
                 updatedSelMembers = memberAdapter.getUpdatedDataSourceSelectedMembers();
                 updatedDelMembers = memberAdapter.getUpdatedDataSourceDeletedMembers();
                 cap += updatedSelMembers.size();
        }
        }

       if(_participantFragInternalStaff != null) {
            memberAdapter = _participantFragInternalStaff.getEventMemberSelectionAdapter();
                    if (memberAdapter != null){
                updatedSelMembers = memberAdapter.getUpdatedDataSourceSelectedMembers();
                updatedDelMembers = memberAdapter.getUpdatedDataSourceDeletedMembers();
                cap += updatedSelMembers.size();
        }
        }
        if(_participantFragExtenralStaff != null) {
            memberAdapter = _participantFragExtenralStaff.getEventMemberSelectionAdapter();
                        if (memberAdapter != null){
                updatedSelMembers = memberAdapter.getUpdatedDataSourceSelectedMembers();
                updatedDelMembers = memberAdapter.getUpdatedDataSourceDeletedMembers();
                cap += updatedSelMembers.size();
        }
        }

            // Shared across instances, so this holds the most recent total computed by any
            // instance.
            SelectEventParticipantSections.cap = cap;
        return cap;
    }

    public static int cap;

    /**
     * The host is told about a finished save (unless the daily report was chosen) or a close; both
     * calls are skipped when no listener was given.
     */
    public interface iEventMemberSelection{
        void EventMemberSelectionSaveClicked();
        void EventMemberSelectionCancelClicked();
    }

    public void callDialogBox(){

        final Dialog mDialog = new Dialog(getLifecycleActivity());
        mDialog.setContentView(R.layout.layout_common_dailogbox_with_title_yes_no_buttons);
        TextView title = (TextView)mDialog.findViewById(R.id.Titletext);
        // The info text view is only made visible; its text is left as the layout defines it.
        TextView info = (TextView)mDialog.findViewById(R.id.txtInfo); info.setVisibility(View.VISIBLE);
        title.setText("Do you want add this event to Daily Report?");

        final Button yesBtn = (Button) mDialog.findViewById(R.id.yesButton);
        final Button noBtn = (Button)mDialog.findViewById(R.id.noButton);

        // Removing the backgrounds shows both buttons as plain text.
        yesBtn.setBackgroundDrawable(null);
        noBtn.setBackgroundDrawable(null);

        yesBtn.setOnClickListener(new View.OnClickListener() {

             @Override
             public void onClick(View v) {

                 // Yes opens the daily report panel with the resident selection first and then
                 // saves with the "yes" action, so the listener is not told that the save
                 // finished.
                 addToDailyReport = "Y";

                 EventMemberSelectionAdapter residentMemberAdapter = null;
                 if (_participantFragResident != null) {
                     residentMemberAdapter = _participantFragResident.getEventMemberSelectionAdapter();
                     if (residentMemberAdapter != null) {
                         ArrayList<SDMEventContainer.DataContractEventMemberSave> updatedResidentMembers = new ArrayList<>();
                         updatedResidentMembers = residentMemberAdapter.getUpdatedDataSourceSelectedMemberResidentsForDailyReport();

                         EventsDailyReportSection fragDailyReport = new EventsDailyReportSection(updatedResidentMembers, _listener,_eventDetailID,_eventID,_branchID);
                         AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.eventMemberSelectionPlaceHolder, fragDailyReport, true, EventsDailyReportSection.TAG);


                     }
                 }
                 // The save runs even when the resident adapter is missing and no panel was
                 // opened.
                 saveData("yes");
                 mDialog.dismiss();
             }
         });

         noBtn.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // No saves with an empty action, so on success the listener gets
                 // EventMemberSelectionSaveClicked.
                 addToDailyReport = "N";
                 saveData("");
                 mDialog.dismiss();
             }
         });
         mDialog.show();
     }
}
