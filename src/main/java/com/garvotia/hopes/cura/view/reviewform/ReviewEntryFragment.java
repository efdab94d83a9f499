/*
 * Builds the review form entry screen from its arguments. newInstance packs the resident, an
 * optional record as JSON, and the reason, counsellor and user lists into a Bundle, onCreate
 * unpacks them, and onCreateView binds the date fields, spinners and text fields to those values.
 * The dates and dateViews maps are keyed by the DATE_ constants, so the picker callback and
 * saveData find the same field. saveData copies the screen into a save request sent with code 711,
 * and onJSONResponse reports the outcome and, on success, sets the list's refresh flag and pops
 * back.
 */
package com.garvotia.hopes.cura.view.reviewform;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMReviewForm;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Entry of a review form: the dates (assessment, next review, admission, termination), the next
 * reviewer, the review reason and counsellor picked from the lists the form loaded, and the
 * review's text fields. A record or draft given to it is shown with its values.
 */
public class ReviewEntryFragment extends MobiFragment implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener {
    public static final String TAG = "ReviewEntryFragment";
    /**
     * The text fields, in the order of FIELD_IDS. The record and the save request use the same
     * field names.
     */
    static final String[] FIELD_NAMES = {"PatientName", "Gender", "Age", "Dignosis", "Medication", "Comments", "ProgressGoal1", "ProgressGoal2", "ProgressGoal3", "Others", "CounsellorRecommendations", "PanelDoctorName", "CommitteRecommendations", "DirectorName"};
    /**
     * Must keep the same length and order as FIELD_NAMES: index i of one pairs with index i of the
     * other when filling and saving, and a mismatch puts values in the wrong field.
     */
    static final int[] FIELD_IDS = {R.id.edtPatientName, R.id.edtGender, R.id.edtAge, R.id.edtDignosis, R.id.edtMedication, R.id.edtComments, R.id.edtProgressGoal1, R.id.edtProgressGoal2, R.id.edtProgressGoal3, R.id.edtOthers, R.id.edtCounsellorRecommendations, R.id.edtPanelDoctorName, R.id.edtCommitteRecommendations, R.id.edtDirectorName};
    /**
     * Keys of dates and dateViews. Each is also passed as the picker tag, so a chosen date comes
     * back to the right field.
     */
    static final String DATE_ASSESSMENT = "AssessmentDate", DATE_NEXTREVIEW = "NextReviewDate",
            DATE_ADMISSION = "DateOfAdmission", DATE_TERMINATION = "TerminationDate";

    PatientProfile theResident;
    SDMReviewForm.ReviewFormHistoryList record;
    ArrayList<SDMReviewForm.ReviewReasonList> reasonList;
    ArrayList<SDMReviewForm.CounsellorNameList> counsellorList;
    ArrayList<User> userList;
    /**
     * Sized from FIELD_IDS and filled in onCreateView, so its entries are null until the view
     * exists.
     */
    EditText[] fields = new EditText[FIELD_IDS.length];
    /**
     * Only keys passed to bindDate are present, and the picker callback ignores any other tag.
     */
    final HashMap<String, Calendar> dates = new HashMap<>();
    final HashMap<String, EditText> dateViews = new HashMap<>();
    Spinner spinReviewReason, spinCounsellorName, spinNextReviewBy;

    public ReviewEntryFragment newInstance(PatientProfile theResident, SDMReviewForm.ReviewFormHistoryList record,
                                           ArrayList<SDMReviewForm.ReviewReasonList> reasonList,
                                           ArrayList<SDMReviewForm.CounsellorNameList> counsellorList, ArrayList<User> userList) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        // Without a record the key is absent, and onCreate checks for it before parsing.
        if (record != null) args.putString("EXTRA_ARGUMENT1", new Gson().toJson(record));
        args.putSerializable("EXTRA_ARGUMENT2", reasonList);
        args.putSerializable("EXTRA_ARGUMENT3", counsellorList);
        args.putSerializable("EXTRA_ARGUMENT4", userList);
        ReviewEntryFragment fragment = new ReviewEntryFragment();
        // Set directly as well as in the arguments. onCreate overwrites it from the JSON copy
        // whenever that key is present.
        fragment.record = record;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        if (getArguments().containsKey("EXTRA_ARGUMENT1"))
            record = new Gson().fromJson(getArguments().getString("EXTRA_ARGUMENT1"), SDMReviewForm.ReviewFormHistoryList.class);
        // Unchecked casts of whatever lists newInstance stored. A null list stays null, and the
        // spinner and lookup code allow for that.
        reasonList = (ArrayList<SDMReviewForm.ReviewReasonList>) getArguments().getSerializable("EXTRA_ARGUMENT2");
        counsellorList = (ArrayList<SDMReviewForm.CounsellorNameList>) getArguments().getSerializable("EXTRA_ARGUMENT3");
        userList = (ArrayList<User>) getArguments().getSerializable("EXTRA_ARGUMENT4");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_review_form_entry, container, false);
        // Looks up each text field through FIELD_IDS, so fields[i] lines up with FIELD_NAMES[i].
        for (int i = 0; i < FIELD_IDS.length; i++)
            fields[i] = view.findViewById(FIELD_IDS[i]);
        // With no record each date is passed as null, so bindDate starts it at the current time.
        bindDate(view, DATE_ASSESSMENT, R.id.edtAssessmentDate, record != null ? record.DateOfAssessment : null);
        bindDate(view, DATE_NEXTREVIEW, R.id.edtNextReviewDate, record != null ? record.NextReviewDate : null);
        bindDate(view, DATE_ADMISSION, R.id.edtDateOfAdmission, record != null ? record.DateOfAdmission : null);
        bindDate(view, DATE_TERMINATION, R.id.edtTerminationDate, record != null ? record.TerminationDate : null);
        spinReviewReason = view.findViewById(R.id.spinReviewReason);
        spinCounsellorName = view.findViewById(R.id.spinCounsellorName);
        spinNextReviewBy = view.findViewById(R.id.spinNextReviewBy);
        // Spinner labels are built in list order, so a spinner's selected position is also the
        // index into its source list. saveData relies on this for the next reviewer.
        ArrayList<String> reasons = new ArrayList<>();
        if (reasonList != null)
            for (SDMReviewForm.ReviewReasonList item : reasonList) reasons.add(CommonFunctions.convertToString(item.ReviewReason));
        ArrayList<String> counsellors = new ArrayList<>();
        if (counsellorList != null)
            for (SDMReviewForm.CounsellorNameList item : counsellorList) counsellors.add(CommonFunctions.convertToString(item.CounsellorName));
        ArrayList<String> users = new ArrayList<>();
        if (userList != null)
            for (User user : userList) users.add(CommonFunctions.convertToString(user.getMapUser().get("UserDisplayName")));
        bindSpinner(spinReviewReason, reasons, record != null ? record.ReviewReason : null);
        bindSpinner(spinCounsellorName, counsellors, record != null ? record.CounsellorName : null);
        // The record stores the reviewer's ID but the spinner shows names, so the ID is turned
        // into a display name first.
        bindSpinner(spinNextReviewBy, users, record != null ? getUserName(record.NextReviewBy) : null);
        // Each text field is read by reflection from the record field of the same name. A field
        // the record lacks reads as null and goes through convertToString.
        if (record != null)
            for (int i = 0; i < FIELD_NAMES.length; i++)
                fields[i].setText(CommonFunctions.convertToString(read(record, FIELD_NAMES[i])));
        View btnSave = view.findViewById(R.id.btnSave);
        // The save button is enabled only if the user may add review forms.
        CommonUIFunctions.ToggleButtonEnableState(btnSave, PermissionHelper.ResidentMenuCanAdd("TABL_R_REVIEW_FORM"), true);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
        return view;
    }

    /**
     * An empty server date starts the Calendar at now. Every date except termination also shows
     * that as text, while termination stays blank. saveData checks that blank text to leave
     * TerminationDate out, so the Calendar stored for termination is only where the picker opens.
     */
    void bindDate(View view, final String key, int id, String serverDate) {
        Calendar calendar = CommonFunctions.isNullOrEmpty(serverDate) ? Calendar.getInstance() : CommonUtils.convertServerDateTimeStringToCalendar(serverDate);
        EditText editText = view.findViewById(id);
        editText.setText(CommonFunctions.isNullOrEmpty(serverDate) && DATE_TERMINATION.equals(key) ? "" : CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat()));
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker at the date currently in the map, not the one captured here, so
                // an earlier pick is reused. The key comes back as the tag.
                AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, key, "Select Date", dates.get(key));
            }
        });
        dates.put(key, calendar);
        dateViews.put(key, editText);
    }

    void bindSpinner(Spinner spinner, ArrayList<String> items, String selected) {
        spinner.setAdapter(new ArrayAdapter<>(getLifecycleActivity(), android.R.layout.simple_spinner_dropdown_item, items));
        // Matches on the label text. A label not in the list gives index -1, which leaves the
        // spinner on its first item.
        int index = items.indexOf(CommonFunctions.convertToString(selected));
        if (index >= 0) spinner.setSelection(index);
    }

    /**
     * Compares the raw UserID map value with the given ID and returns the display name of the
     * first match, or null when there is no user list or no match.
     */
    String getUserName(String userID) {
        if (userList != null)
            for (User user : userList)
                if (CommonFunctions.ifStringsSame(user.getMapUser().get("UserID"), userID))
                    return CommonFunctions.convertToString(user.getMapUser().get("UserDisplayName"));
        return null;
    }

    /**
     * Reads a public field by name through reflection. Any failure, such as no public field of
     * that name, gives null.
     */
    static Object read(Object source, String name) {
        try {
            return source.getClass().getField(name).get(source);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sets a public field by name through reflection. If the field is missing or cannot take a
     * String, the target keeps its prior value.
     */
    static void write(Object target, String name, String value) {
        try {
            target.getClass().getField(name).set(target, value);
        } catch (Exception e) {
        }
    }

    void saveData() {
        // Without add permission an alert is shown, nothing is sent and the progress indicator
        // never appears.
        if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_REVIEW_FORM")) {
            CommonUIFunctions.showAlertSavePermissionDenied(getContext());
            return;
        }
        // onJSONResponse or onJSONError hides the indicator shown here.
        showProgressIndicator();
        SDMReviewForm.ReviewFormDCSave request = new SDMReviewForm.ReviewFormDCSave(getLifecycleActivity());
        request.residentRefNo = theResident.getPatientReferenceNo();
        // Dates come from the dates map, so they hold the last pick or the value set in bindDate.
        request.AssessmentDate = CommonUtils.converClienttoServer(dates.get(DATE_ASSESSMENT));
        request.NextReviewDate = CommonUtils.converClienttoServer(dates.get(DATE_NEXTREVIEW));
        request.DateOfAdmission = CommonUtils.converClienttoServer(dates.get(DATE_ADMISSION));
        // Termination is sent only when its text is non-empty, meaning the record had one or the
        // user picked one. Otherwise the request's TerminationDate stays as constructed.
        if (dateViews.get(DATE_TERMINATION).length() > 0)
            request.TerminationDate = CommonUtils.converClienttoServer(dates.get(DATE_TERMINATION));
        // Uses the spinner position as an index into userList, which is valid because the labels
        // were built from userList in the same order. The bounds check covers an empty spinner,
        // whose position is -1.
        if (userList != null && spinNextReviewBy.getSelectedItemPosition() >= 0 && spinNextReviewBy.getSelectedItemPosition() < userList.size())
            request.NextReviewBy = CommonFunctions.convertToString(userList.get(spinNextReviewBy.getSelectedItemPosition()).getMapUser().get("UserID"));
        // Reason and counsellor are sent as the shown text, not as an ID. An empty spinner sends
        // an empty string.
        request.ReviewReason = spinReviewReason.getSelectedItem() != null ? spinReviewReason.getSelectedItem().toString() : "";
        request.CounsellorName = spinCounsellorName.getSelectedItem() != null ? spinCounsellorName.getSelectedItem().toString() : "";
        for (int i = 0; i < FIELD_NAMES.length; i++)
            write(request, FIELD_NAMES[i], fields[i].getText().toString());
        // 711 must match the code checked in onJSONResponse.
        JSONWebService.doSaveReviewForm(711, this, request);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String json, int requestCode) {
        // Drops a response that arrives after the fragment has left its activity, before touching
        // any view or the activity.
        if (!isAdded()) return;
        hideProgressIndicator();
        if (requestCode != 711) return;
        // Only a successful status is parsed. A failed or null status gives null, which is
        // reported as a failure below.
        ResponseModel.SaveRecordReturnsLong result = status != null && status.isSuccess() ? new Gson().fromJson(json, ResponseModel.SaveRecordReturnsLong.class) : null;
        // The returned value must be positive to count as saved. Zero or a negative value shows
        // the failure message.
        if (result != null && result.Result > 0) {
            AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
            // Sets the static refresh flag on ReviewFormListFragment, then pops this screen off
            // the back stack.
            ReviewFormListFragment.isRefresh = true;
            getLifecycleActivity().getSupportFragmentManager().popBackStack();
        } else {
            AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Save failed.");
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        // Only hides the indicator. No message is shown for an error.
        if (isAdded()) hideProgressIndicator();
    }

    @Override
    public void onDateTimePicker1SetAction(Calendar dateTime, String tag) {
        // Ignores picker results whose tag is not one of the bound date keys.
        if (!dates.containsKey(tag)) return;
        // The map entry is what saveData sends, so changing the text alone would not change the
        // request. Setting the termination text also makes it non-empty, so a picked termination
        // date gets saved.
        dates.put(tag, dateTime);
        dateViews.get(tag).setText(CommonUtils.getFormattedDate(dateTime, CommonFunctions.getUserDateFormat()));
    }

    @Override
    public void onDateTimePicker1CancelAction(String tag) {
    }
}
