/*
 * Shows a form for creating a to-do task for a patient, or for editing an existing one, and sends
 * the result to a SOAP web service. The constructor used sets the mode: a reference number with
 * users starts a new task, an edit flag with a task value map prefills an existing task, and a
 * hand-over note map prefills name, details and due date. onCreateView inflates the layout, wires
 * the listeners, fills the priority and assignee spinners, then prefills for the mode. Save sends
 * a create (WHAT 17) or update (WHAT 24) request, and onResponse matches that code to report the
 * outcome. Text editing and audio recording run in other activities, whose results return through
 * onActivityResult keyed by request code.
 */
package com.garvotia.hopes.cura.view.todolist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.AudioPlayerActivity;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.request.RequestSaveTaskListRecord;
import com.garvotia.hopes.cura.model.request.RequestUpdateTaskListRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.AudioRecorderActivity;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.view.notes.NotesResidentAddNewFragment;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * The fragment is its own web service callback, so the WHAT code passed with each request is the
 * only thing that lets onResponse tell create and update replies apart.
 */
public class ToDoListResidentAddNewFragment extends MobiFragment implements WebServiceInterface {

    //attributes
    public static String TAG = "ToDoListResidentAddNewFragment";
    /**
     * Action tag given to the success dialog after both a create and an update.
     */
    public static String ACTIION_EVENT_ADD_NEW_TODOLIST_SUCCESS = "action_add_new_todolist_success";

    String patientReferenceNo;
    ArrayList<User> listUsers;
    /**
     * Hand-over note values; when non-null and not in edit mode, they prefill the form instead of
     * the default due date.
     */
    HashMap<String, Object> mapHandOverNote;

    //UI components
    EditText edtName;
    EditText edtDetails;
    EditText edtOldDetails;
    Button btnClear, btnCancel, btnSave;
    ImageView imgDateChooser, imgVoiceRecording, imgTimeChooser;
    TextView txtDate, txtTime;

    /**
     * The field whose tap opened EditTextActivity; setTextToEditText writes the returned text into
     * it, so it must be set before a result with request code 1 or 2 arrives.
     */
    EditText currentSelectedEditText;

    Spinner spinnerPriority;
    ArrayAdapter<String> dataAdapter;
    List<String> listPriority;

    Spinner spinnerAssignTo;
    ArrayAdapter<String> dataUsersAdapter;

    String strTaskName;
    String strTaskDetails = "";


    /**
     * Due date sent to the server; it starts as the moment the fragment is built and is replaced
     * by setDueDate, setDateInfo, clear and both prefill methods.
     */
    Calendar selectedDateTime = Calendar.getInstance();
    DateFormat formatDateTime = DateFormat.getDateTimeInstance();

    ToDoListItem theSelectedItem;

    OnToDoListResidentAddNewFragmentListener mFragmentListener;
    OnToDoListCreateScreenListener mCreateListener;

    public static String ACTIION_EVENT_CHOOSE_DUE_DATE = "action_choose_due_date";

    //edit
    boolean isEditMode = false;
    String strTaskId, strTaskAssignedId;
    /**
     * Values of the task being edited, read by key, and also the baseline that validateTaskUpdate
     * compares against.
     */
    HashMap<String, String> theTaskValueMap;
    boolean isPartialAction = false;

    String currentRecordedFile = null;

    /**
     * Baseline due date and assignee position, taken at the end of displayCurrentDetails so later
     * edits can be detected.
     */
    long initialDueDateMillis;
    int initialAssignToPosition;

    /**
     * Set once a recording comes back; it switches a tap on the mic icon from the consent prompt
     * to playback and enables the long-press remove menu.
     */
    boolean isAudioRecorded = false;
    public static String ACTIION_EVENT_VOICE_RECORDING_CONCERN = "ACTIION_EVENT_VOICE_RECORDING_CONCERN";

    /**
     * Request codes for the recorder and player, kept apart from codes 1 and 2 used by the text
     * editor so onActivityResult can route each result.
     */
    private static final int ACTION_RECORDING_TODO = 200;
    private static final int ACTION_PLAYING_TODO = 201;


    /**
     * The host activity must implement this interface and the next one; onAttach casts it to both.
     */
    public interface OnToDoListCreateScreenListener {
        void CreateScreenCancelClicked();
    }


    public interface OnToDoListResidentAddNewFragmentListener {
        void onCancelAddNewToDoListAction();

        void onNewToDoListCompletion();

    }


    public ToDoListResidentAddNewFragment() {
    }

    /**
     * Android recreates fragments only through the public empty constructor, so values passed here
     * live only in fields and are not restored after recreation.
     */
    @SuppressLint("ValidFragment")
    public ToDoListResidentAddNewFragment(String patientReferenceNo, ArrayList<User> listUsers) {
        this.patientReferenceNo = patientReferenceNo;
        this.listUsers = listUsers;
    }

    /**
     * Edit mode takes no reference number; displayCurrentDetails reads it from the map under
     * "PatientReferenceNo".
     */
    @SuppressLint("ValidFragment")
    public ToDoListResidentAddNewFragment(boolean isEditMode, HashMap<String, String> theTaskValueMap, ArrayList<User> listUsers) {
        this.theTaskValueMap = theTaskValueMap;
        this.isEditMode = isEditMode;
        this.listUsers = listUsers;
    }

    public ToDoListResidentAddNewFragment(String patientReferenceNo, ArrayList<User> listUsers, HashMap<String, Object> mapHandOverNote) {
        this.patientReferenceNo = patientReferenceNo;
        this.listUsers = listUsers;
        this.mapHandOverNote = mapHandOverNote;
    }


    @Override
    public void onAttach(Activity activity) {
        // Both casts share one try, so an activity missing either interface fails here with a new
        // ClassCastException.
        super.onAttach(activity);
        try {
            mFragmentListener = (OnToDoListResidentAddNewFragmentListener) activity;
            mCreateListener = (OnToDoListCreateScreenListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement mListListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;

        // These strings are what the spinner shows, what the server receives as priority and what
        // edit mode compares with "TaskPriority".
        listPriority = new ArrayList<>();
        listPriority.add("High");
        listPriority.add("Medium");
        listPriority.add("Low");

        // isPartialAction picks a layout with an extra edtOldDetails field; with the other layout
        // edtOldDetails stays null.
        if (isPartialAction) {
            rootView = inflater.inflate(R.layout.fragment_resident_edit_todolist, container, false);
            edtOldDetails = (EditText) rootView.findViewById(R.id.edtOldDetails);
        } else {
            rootView = inflater.inflate(R.layout.fragment_resident_new_todolist, container, false);
        }

        spinnerPriority = (Spinner) rootView.findViewById(R.id.spinPriority);
        spinnerAssignTo = (Spinner) rootView.findViewById(R.id.spinAssignTo);

        btnSave = (Button) rootView.findViewById(R.id.btnSave);
        btnClear = (Button) rootView.findViewById(R.id.btnClear);
        btnCancel = (Button) rootView.findViewById(R.id.btnCancel);

        imgDateChooser = (ImageView) rootView.findViewById(R.id.imgDueDate);

        imgVoiceRecording = (ImageView) rootView.findViewById(R.id.imgVoiceRecording);

        txtDate = (TextView) rootView.findViewById(R.id.txtDueDate);

        edtName = (EditText) rootView.findViewById(R.id.edtName);
        // A tap opens a full-screen editor; 1 marks the name field here and 2 the details field
        // below, and onActivityResult accepts only those codes.
        edtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExpandEditText(v, 1);
            }
        });

        edtDetails = (EditText) rootView.findViewById(R.id.edtDetails);
        edtDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExpandEditText(v, 2);
            }
        });


        // The dialog is tagged with ACTIION_EVENT_CHOOSE_DUE_DATE, the only tag setDateInfo
        // accepts.
        imgDateChooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //show date picker dialog
                AppUtils.showDateTimePickerDialog(getLifecycleActivity().getSupportFragmentManager(), ACTIION_EVENT_CHOOSE_DUE_DATE, "", selectedDateTime, false);


            }
        });

        imgVoiceRecording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no recording, a tap only asks for consent; the recorder itself is opened by
                // promptVoiceRecording.
                if (!isAudioRecorded) {
                    AppUtils.showConfirmationDialog(getLifecycleActivity().getSupportFragmentManager(), "Consent", getString(R.string.consent_audio_recording), ACTIION_EVENT_VOICE_RECORDING_CONCERN, "Yes", "No");
                } else {
                    //Play recorded audio file
                    Intent intentAudioPlayer = new Intent(getLifecycleActivity(), AudioPlayerActivity.class);
                    // Playback gets a list holding just the current recorded file under
                    // "KEY_PLAY_LIST".
                    ArrayList<String> listPlayBackAudios = new ArrayList<String>();
                    listPlayBackAudios.add(currentRecordedFile);
                    Bundle bundleForPlayer = new Bundle();
                    bundleForPlayer.putStringArrayList("KEY_PLAY_LIST", listPlayBackAudios);

                    intentAudioPlayer.putExtras(bundleForPlayer);
                    // The player is started only when the intent resolves to a handler.
                    if (AppUtils.isIntentHandlerAvailable(intentAudioPlayer)) {
                        getLifecycleActivity().startActivityFromFragment(ToDoListResidentAddNewFragment.this, intentAudioPlayer, ACTION_PLAYING_TODO);
                    }
                }
            }
        });

        imgVoiceRecording.setOnLongClickListener(listenerLongPressAudio);

        btnClear.setOnClickListener(listenerClear);
        btnCancel.setOnClickListener(listenerCancel);

        btnSave.setOnClickListener(listenerSave);
        // Spinners are filled before prefilling, because displayCurrentDetails looks up the
        // priority through dataAdapter and reads the assignee position as its baseline.
        setPrioritySpinner();
        setAssignToSpinner();

        // Edit mode wins over a hand-over note; with neither, the due date label shows the current
        // time.
        if (isEditMode) {
            displayCurrentDetails(theTaskValueMap);
        } else if (mapHandOverNote != null) {
            displayHandOverNoteDetails(mapHandOverNote);
        } else {
            setDueDate(selectedDateTime);

        }

        if (isPartialAction) {
            setUpDataToEdit();
        }
        return rootView;
    }

    /**
     * Needs theSelectedItem set before onCreateView runs with isPartialAction true; the priority
     * is matched by exact text against the three entries.
     */
    private void setUpDataToEdit() {
        edtName.setText(theSelectedItem.getNotes());
        edtOldDetails.setText(theSelectedItem.getDescription());

        spinnerPriority.setSelection(listPriority.indexOf(theSelectedItem.getPriority()));

    }

    /**
     * The recorded file name comes back in onActivityResult under ACTION_RECORDING_TODO.
     */
    public void promptVoiceRecording() {
        Intent intent = new Intent(getLifecycleActivity(), AudioRecorderActivity.class);
        if (AppUtils.isIntentHandlerAvailable(intent)) {
            getLifecycleActivity().startActivityFromFragment(ToDoListResidentAddNewFragment.this, intent, ACTION_RECORDING_TODO);
        }

    }


    View.OnLongClickListener listenerLongPressAudio = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (isAudioRecorded) {
                // The popup reuses the photo holder menu and handles only its remove item, which
                // clears the flag and restores the mic icon; currentRecordedFile is kept until the
                // next recording replaces it.
                PopupMenu popup = new PopupMenu(getLifecycleActivity(), v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_photo_holder, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_photo_remove:
                                //remove recorded audio
                                isAudioRecorded = false;
                                imgVoiceRecording.setImageResource(R.drawable.ic_action_mic_dark);
                                break;
                        }
                        return true;
                    }
                });
                popup.show();
                return true;
            }
            // Returns false when nothing is recorded, so the long press is not consumed.
            return false;
        }

    };

    View.OnClickListener listenerClear = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clear();
        }
    };

    View.OnClickListener listenerCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel is reported through mCreateListener, not mFragmentListener.
            mCreateListener.CreateScreenCancelClicked();
        }
    };

    View.OnClickListener listenerSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The trimmed values are kept in fields because callWebservice and validateTaskUpdate
            // read them; a name of only spaces becomes empty and blocks the save.
            strTaskName = edtName.getText().toString().trim();
            strTaskDetails = edtDetails.getText().toString().trim();

            if (!strTaskName.equals("") && !strTaskDetails.equals("")) {
                AppUtils.hideKeyboard(v);
                callWebservice();
            } else {
                // The empty-input dialog reuses NotesResidentAddNewFragment.TAG as its action tag.
                AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Notes empty", NotesResidentAddNewFragment.TAG, "OK");
            }
        }
    };

    public void displayHandOverNoteDetails(HashMap<String, Object> mapHandOverNote) {
        // The label shows the raw "HandOverNotesDateTime" text, while the saved due date is parsed
        // from "CreatedDate", so the two come from different keys.
        edtName.setText("Hand Over Note");
        edtDetails.setText((String) mapHandOverNote.get("HandOverNotes"));

        txtDate.setText("Due Date : " + (String) mapHandOverNote.get("HandOverNotesDateTime"));

        // On a parse failure the due date stays the fresh current time, and the label keeps the
        // raw text.
        try {
            selectedDateTime = Calendar.getInstance();
            final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.ENGLISH);
            selectedDateTime.setTime(sdf.parse((String) mapHandOverNote.get("CreatedDate")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void displayCurrentDetails(HashMap<String, String> theTaskValueMap) {
        if (theTaskValueMap != null) {
            // Both ids are kept for the update request; they are never shown on screen.
            strTaskId = theTaskValueMap.get("TaskID");
            strTaskAssignedId = theTaskValueMap.get("TaskAssignID");
            patientReferenceNo = theTaskValueMap.get("PatientReferenceNo");
            edtName.setText(theTaskValueMap.get("TaskName"));
            edtDetails.setText(theTaskValueMap.get("TaskDetail"));

            if (dataAdapter != null) {

                // The priority is matched by exact text against the adapter entries.
                int position = dataAdapter.getPosition(theTaskValueMap.get("TaskPriority"));

                spinnerPriority.setSelection(position);
            }
            txtDate.setText("Due Date : " + theTaskValueMap.get("TaskDueDate"));
            try {
                selectedDateTime = Calendar.getInstance();
                // This uses the same 12-hour pattern as the hand-over path. If parsing fails, the
                // saved due date falls back to now, and the label shows that date.
                final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.ENGLISH);
                selectedDateTime.setTime(sdf.parse(theTaskValueMap.get("TaskDueDate")));
            } catch (ParseException e) {
                e.printStackTrace();
                setDueDate(selectedDateTime);
            }
            // The assignee baseline is whatever setAssignToSpinner picked (the logged-in user),
            // because this method does not select the task's assignee.
            initialDueDateMillis = selectedDateTime.getTimeInMillis();
            initialAssignToPosition = spinnerAssignTo.getSelectedItemPosition();

            // The mic is hidden in edit mode, so recording is offered only for new tasks.
            imgVoiceRecording.setVisibility(View.INVISIBLE);
        }
    }

    public void onExpandEditText(View v, int requestCode) {
        currentSelectedEditText = (EditText) v;
        Intent intent = new Intent(getLifecycleActivity(), EditTextActivity.class);
        intent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
        // The cursor position is passed along so the editor can open at the same place.
        intent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
        getLifecycleActivity().startActivityFromFragment(this, intent, requestCode);
    }

    public void setTextToEditText(String text) {
        currentSelectedEditText.setText(text);
        currentSelectedEditText.setCursorVisible(true);
    }

    private void callWebservice() {
        if (!isEditMode) {

            // 17 must match the create branch of onResponse; the date goes through
            // CommonUtils.converClienttoServer and the priority is sent as its display text.
            int WHAT = 17;
            AppUtils.showProgressDialog(getLifecycleActivity().getSupportFragmentManager(), "Loading");
            WebService.doSaveTaskListRecord(WHAT, ToDoListResidentAddNewFragment.this, new RequestSaveTaskListRecord(getLifecycleActivity(), patientReferenceNo, strTaskName, strTaskDetails, CommonUtils.converClienttoServer(selectedDateTime), spinnerPriority.getSelectedItem().toString(), getSelectedAssignedToId()));

        } else {
            // - Edit mode

            if (validateTaskUpdate()) {
                // 24 must match the update branch of onResponse; the request also carries the task
                // and assignment ids read from the map.
                int WHAT = 24;
                AppUtils.showProgressDialog(getLifecycleActivity().getSupportFragmentManager(), "Loading");
                WebService.doUpdateTaskListRecord(WHAT, ToDoListResidentAddNewFragment.this, new RequestUpdateTaskListRecord(getLifecycleActivity(), strTaskId, strTaskAssignedId, patientReferenceNo, strTaskName, strTaskDetails, CommonUtils.converClienttoServer(selectedDateTime), spinnerPriority.getSelectedItem().toString(), getSelectedAssignedToId()));
            } else {
                // When nothing changed, no progress dialog is shown and no request is sent.
                AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "No changes made for this current task", "", "OK");

            }
        }
    }

    /**
     * Returns true only when the trimmed name, the details, the priority text, the due date or the
     * assignee differs from the loaded values. A null map always gives false.
     */
    private boolean validateTaskUpdate() {
        boolean isValidNeedToUpdate = false;
        if (theTaskValueMap != null) {

            // The chain stops at the first difference, so it gives the same result as OR-ing the
            // checks. The name is trimmed but the stored value is not: a stored "Check meds "
            // against the field text "Check meds" counts as a change.
            if (!strTaskName.equals(theTaskValueMap.get("TaskName"))) {
                isValidNeedToUpdate = true;
            } else if (!strTaskDetails.equals(theTaskValueMap.get("TaskDetail"))) {
                isValidNeedToUpdate = true;
            } else if (!spinnerPriority.getSelectedItem().toString().equals(theTaskValueMap.get("TaskPriority"))) {
                isValidNeedToUpdate = true;
            } else if (selectedDateTime.getTimeInMillis() != initialDueDateMillis || spinnerAssignTo.getSelectedItemPosition() != initialAssignToPosition) {
                isValidNeedToUpdate = true;
            }
        }


        return isValidNeedToUpdate;

    }

    /**
     * Index in High, Medium, Low order, or -1 for any other text, including a different case.
     */
    private int findPriorityPosition(String str) {
        return listPriority.indexOf(str);

    }

    private void setPrioritySpinner() {

        // The adapter wraps listPriority, so the spinner keeps High, Medium, Low order and starts
        // at High.
        dataAdapter = new ArrayAdapter<String>(getLifecycleActivity(), android.R.layout.simple_spinner_item, listPriority);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
        spinnerPriority.setAdapter(dataAdapter);

    }


    private void setAssignToSpinner() {

        // The logged-in user's id chooses the default assignee.
        String strCurrentUserId = SharedPreferenceUtils.getUserDetails(getLifecycleActivity()).getUserId();

        int iPosition = 0;
        List<String> listDataToDisplay = new ArrayList<>();
        // With a null user list no adapter is set and the assignee spinner stays empty.
        if (listUsers != null) {
            // index counts only users that have a map, so spinner positions skip the others; users
            // [A, B without map, C] give entries [A, C] with C at 1. If several users match, the
            // last one is selected; if none match, position 0 is used.
            int index = 0;
            for (User user : listUsers) {
                HashMap<String, String> mapUser = user.getMapUser();
                if (mapUser != null) {
                    listDataToDisplay.add(mapUser.get("UserDisplayName"));

                    if (mapUser.get("UserID").equals(strCurrentUserId)) {
                        iPosition = index;
                    }
                    index++;
                }
            }

            dataUsersAdapter = new ArrayAdapter<String>(getLifecycleActivity(), android.R.layout.simple_spinner_item, listDataToDisplay);
            dataUsersAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
            spinnerAssignTo.setAdapter(dataUsersAdapter);
            spinnerAssignTo.setSelection(iPosition);
        }

    }


    /**
     * The spinner position is mapped to an index into listUsers by skipping users without a map,
     * as setAssignToSpinner does. Returns "" when the chosen user has no map.
     */
    private String getSelectedAssignedToId() {

        // Example with users [A, B without map, C] and C chosen at position 1: at i=1, B has no
        // map so iPosition becomes 2, and at i=2, C has one, so listUsers index 2 is used. Because
        // the bound rises with iPosition, later users without a map are skipped too.
        int iPosition = spinnerAssignTo.getSelectedItemPosition();
        for (int i = 0; i <= iPosition && i < listUsers.size(); i++) {
            if (listUsers.get(i).getMapUser() == null) {
                iPosition++;
            }
        }

        User theUser = listUsers.get(iPosition);

        HashMap<String, String> mapUser = theUser.getMapUser();
        if (mapUser != null) {
            return mapUser.get("UserID");
        }
        return "";
    }

    /**
     * Resets name, details and due date only; priority, assignee and any recording are kept.
     */
    void clear() {
        edtName.setText("");
        edtDetails.setText("");
        selectedDateTime = Calendar.getInstance();
        setDueDate(selectedDateTime);
    }


    @Override
    public void onParse(int WHAT, Response responseAll) {

    }

    @Override
    public void onResponse(ResponseStatus responseStatus, SoapObject response, SoapPrimitive responsePrimitive, String result, int WHAT) {
        // The progress dialog is dismissed for every reply, before the WHAT code is checked.
        AppUtils.dismissProgressDialog(getLifecycleActivity().getSupportFragmentManager());
        if (WHAT == 17) {
            if (responseStatus != null) {
                // A null or unsuccessful status shows no message here.
                if (responseStatus.isSuccess()) {

                    //show acknowledgement dialog
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "New task added successfully", ACTIION_EVENT_ADD_NEW_TODOLIST_SUCCESS, "OK");
                    // After a create, the resident list is flagged for refresh and the form is
                    // cleared for another task; after an update, the form keeps its values.
                    SharedPreferenceUtils.setIsNeedToUpdateResidentList(getLifecycleActivity(), true);
                    clear();

                }
            }
        } else if (WHAT == 24) {
            if (responseStatus != null) {
                if (responseStatus.isSuccess()) {
                    //show acknowledgement dialog
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Task updated successfully", ACTIION_EVENT_ADD_NEW_TODOLIST_SUCCESS, "OK");
                }
            }
        }


    }

    @Override
    public void onError(int WHAT, MobiException mobiException) {
        AppUtils.dismissProgressDialog(getLifecycleActivity().getSupportFragmentManager());
        // Errors are reported the same way for both request codes.
        CommonUIFunctions.displayWebServiceErrorMessage(getLifecycleActivity(), mobiException);
    }

    public void setDueDate(Calendar dateTimeSelected) {
        selectedDateTime = dateTimeSelected;
        // The label and selectedDateTime are updated together so the shown date matches the one
        // that is sent.
        String formattedDate = CommonUtils.getFormattedDate(selectedDateTime, 3);
        txtDate.setText("Due Date : " + formattedDate);
    }

    public void setDateInfo(Calendar selectedDateTime, String actionEvent) {
        // Dates from dialogs with any other tag are ignored; the tag is compared without regard to
        // case.
        if (actionEvent.equalsIgnoreCase(ACTIION_EVENT_CHOOSE_DUE_DATE)) {
            this.selectedDateTime = selectedDateTime;

            String formattedDate = CommonUtils.getFormattedDate(selectedDateTime, 3);
            txtDate.setText("Due Date : " + formattedDate);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == ACTION_RECORDING_TODO) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // A null file name leaves the recording state and icon unchanged.
                    currentRecordedFile = intent.getStringExtra(AudioRecorderActivity.KEY_RECORDED_FILE_NAME);
                    if (currentRecordedFile != null) {
                        Logger.showFilteredLog(TAG, "recordedFile::" + currentRecordedFile);
                        isAudioRecorded = true;
                        imgVoiceRecording.setImageResource(R.drawable.ic_action_speaker_dark);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ((requestCode == 1 || requestCode == 2) && resultCode != Activity.RESULT_CANCELED && intent != null) {
            // The returned text is trimmed and written into whichever field was tapped.
            String result = intent.getStringExtra("RESULT").trim();
            setTextToEditText(result);
        }


    }
}
