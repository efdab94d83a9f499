/*
 * Builds the entry form from the options and users passed to newInstance. When item is given it
 * fills the form and hides Save; otherwise saveData posts a new intake. The feed and aspiration
 * spinners map straight to their lists by position, while the two witness spinners are offset by
 * one for a leading empty row. Save is disabled while a request is out and re-enabled on any
 * response or error. A reply with a positive Result shows a toast, marks the list for refresh and
 * pops back to it, and Cancel also marks the list and pops.
 */
package com.garvotia.hopes.cura.view.tubeFeeding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMFluidBalance;
import com.garvotia.hopes.cura.model.request.SDMTubeFeeding;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.FluidBalance.DataHelperFluidBalance;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * One tube feeding entry of a resident: a new one when item is null, else the tapped history row.
 * The feed and aspiration options and the branch users come from the list screen. A new feed is
 * recorded with SDMFluidBalanceSave as an intake with its feed keys: the feed option as
 * ApplicationMethodID, the aspiration option as SampleTaken, the witnesses from the users; a
 * history row is shown as it was saved.
 */
public class TubeFeedingEntryFragment extends MobiFragment implements JSONWebServiceInterface {
    public static final String TAG = "TubeFeedingEntryFragment";

    PatientProfile theResident;
    ArrayList<SDMTubeFeeding.Options> FeedOptions;
    ArrayList<SDMTubeFeeding.Options> AspirationOptions;
    ArrayList<User> userList;
    /**
     * Null for a new entry; otherwise the history row whose values showItem copies into the form.
     */
    SDMTubeFeeding.HistoryList item;

    Spinner spnFeed, spnAspiration, spnWitness1, spnWitness2;
    EditText txtRateOfFeed, txtAmount, txtRemarks;
    Button btnStartTime, btnEndTime, btnTimeRotated, btnSave;

    public static TubeFeedingEntryFragment newInstance(PatientProfile theResident, ArrayList<SDMTubeFeeding.Options> FeedOptions,
                                                       ArrayList<SDMTubeFeeding.Options> AspirationOptions, ArrayList<User> userList,
                                                       SDMTubeFeeding.HistoryList item) {
        TubeFeedingEntryFragment fragment = new TubeFeedingEntryFragment();
        fragment.theResident = theResident;
        // Nulls become empty lists, so the spinner builders and lookups below can iterate without
        // checks.
        fragment.FeedOptions = FeedOptions == null ? new ArrayList<SDMTubeFeeding.Options>() : FeedOptions;
        fragment.AspirationOptions = AspirationOptions == null ? new ArrayList<SDMTubeFeeding.Options>() : AspirationOptions;
        fragment.userList = userList == null ? new ArrayList<User>() : userList;
        fragment.item = item;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tube_feeding_entry, container, false);
        ((TextView) view.findViewById(R.id.title)).setText("Tube Feeding - " + theResident.getPatientName());
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is found by its TAG in the activity's manager and flagged before the
                // pop, so it reloads when it is shown again.
                TubeFeedingListFragment list = (TubeFeedingListFragment) getLifecycleActivity().getSupportFragmentManager().findFragmentByTag(TubeFeedingListFragment.TAG);
                if (list != null)
                    list.isRefreshRequired = true;
                getLifecycleActivity().getSupportFragmentManager().popBackStack();
            }
        });
        spnFeed = view.findViewById(R.id.spnFeed);
        spnAspiration = view.findViewById(R.id.spnAspiration);
        spnWitness1 = view.findViewById(R.id.spnWitness1);
        spnWitness2 = view.findViewById(R.id.spnWitness2);
        txtRateOfFeed = view.findViewById(R.id.txtRateOfFeed);
        txtAmount = view.findViewById(R.id.txtAmount);
        txtRemarks = view.findViewById(R.id.txtRemarks);
        btnStartTime = view.findViewById(R.id.btnStartTime);
        btnEndTime = view.findViewById(R.id.btnEndTime);
        btnTimeRotated = view.findViewById(R.id.btnTimeRotated);
        btnSave = view.findViewById(R.id.btnSave);

        // Spinner positions match list indexes: feed position i is FeedOptions.get(i), and
        // likewise for aspiration.
        spnFeed.setAdapter(names(optionNames(FeedOptions)));
        spnAspiration.setAdapter(names(optionNames(AspirationOptions)));
        ArrayList<String> users = new ArrayList<>();
        // The leading empty row means no witness. The user at userList index i sits at spinner
        // position i + 1.
        users.add("");
        for (User user : userList) users.add(CommonFunctions.convertToString(user.getMapUser().get("UserDisplayName")));
        spnWitness1.setAdapter(names(users));
        spnWitness2.setAdapter(names(users));
        // One listener serves all three time buttons. The picker receives the tapped button, and
        // time() later reads the Calendar from that button's tag.
        View.OnClickListener timeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showTimePicker(getLifecycleActivity(), (Button) v);
            }
        };
        btnStartTime.setOnClickListener(timeListener);
        btnEndTime.setOnClickListener(timeListener);
        btnTimeRotated.setOnClickListener(timeListener);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
        // The form is filled after the adapters are set, because setSelection picks positions
        // within them.
        if (item != null)
            showItem();
        return view;
    }

    ArrayList<String> optionNames(ArrayList<SDMTubeFeeding.Options> options) {
        ArrayList<String> names = new ArrayList<>();
        for (SDMTubeFeeding.Options option : options) names.add(option.MasterLookupName);
        return names;
    }

    ArrayAdapter<String> names(ArrayList<String> names) {
        return new ArrayAdapter<>(getLifecycleActivity(), android.R.layout.simple_spinner_dropdown_item, names);
    }

    /**
     * Returns position 0, the first option, when no option has the ID, so an unknown ID shows the
     * first entry.
     */
    int optionPosition(ArrayList<SDMTubeFeeding.Options> options, int id) {
        for (int i = 0; i < options.size(); i++) if (options.get(i).MasterLookupID == id) return i;
        return 0;
    }

    /** The user's position in the witness lists (0, the empty row, for none). */
    int userPosition(int userID) {
        // Adds 1 for the empty leading row. Example: users [A with ID 7, B with ID 9] give spinner
        // rows ["", A, B]; userPosition(9) returns 2, and an unknown ID returns 0, the empty row.
        for (int i = 0; i < userList.size(); i++) if (userID(i) == userID) return i + 1;
        return 0;
    }

    int userID(int index) {
        // Reads UserID from the user's map as an int. The index is a userList index, not a spinner
        // position.
        return CommonFunctions.getIntValue(userList.get(index).getMapUser().get("UserID"));
    }

    /** The saved row's values; a saved feed is not saved again. */
    void showItem() {
        // Aspiration is stored as text in SampleTaken and turned back into an option ID for the
        // lookup.
        spnFeed.setSelection(optionPosition(FeedOptions, item.ApplicationMethodID));
        spnAspiration.setSelection(optionPosition(AspirationOptions, CommonFunctions.getIntValue(item.SampleTaken)));
        txtRateOfFeed.setText(String.valueOf(item.RateOfFeed));
        txtAmount.setText(String.valueOf(CommonFunctions.getIntValue(item.IntakeOutputAmount)));
        txtRemarks.setText(CommonUtils.convertString(item.Remarks));
        showTime(btnStartTime, item.StartTime);
        showTime(btnEndTime, item.EndTime);
        showTime(btnTimeRotated, item.TimeRotated);
        spnWitness1.setSelection(userPosition(item.WitnessUserID1));
        spnWitness2.setSelection(userPosition(item.WitnessUserID2));
        // With Save hidden, edits made to a shown row are never sent.
        btnSave.setVisibility(View.GONE);
    }

    void showTime(Button button, String serverTime) {
        // When the conversion yields null, the button keeps its current text.
        Calendar calendar = CommonUtils.convertServertoClient(serverTime);
        if (calendar != null)
            button.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserTimeFormat()));
    }

    String time(Button button) {
        Object calendar = button.getTag(R.string.tag_calendar);
        // A button whose tag holds no Calendar gives an empty string, so an unset time goes out
        // empty rather than as the current time.
        return calendar instanceof Calendar ? CommonUtils.converClienttoServer((Calendar) calendar) : "";
    }

    void saveData() {
        // The empty check also keeps the FeedOptions.get below in range, because a spinner with at
        // least one row has a selected position.
        if (FeedOptions.isEmpty() || CommonFunctions.isEditorNullOrEmpty(txtAmount)) {
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Please select the feed and enter the amount in ml", TAG, "OK");
            return;
        }
        // One timestamp serves as the report time and both witness times, so they match.
        String now = CommonUtils.converClienttoServer(Calendar.getInstance());
        SDMFluidBalance.SDMFluidBalanceSave request = new SDMFluidBalance.SDMFluidBalanceSave(getLifecycleActivity());
        request.reportDateTime = now;
        request.patientRefNo = theResident.getPatientReferenceNo();
        request.intakeOutputFlag = DataHelperFluidBalance.FLUID_INTAKEOUTPUT_FLAG_INTAKE;
        request.intakeOutputAmount = (float) CommonUtils.convertDouble(txtAmount.getText().toString().trim());
        request.remarks = txtRemarks.getText().toString().trim();
        // The feed option ID goes in as ApplicationMethodID, the same field the history list uses
        // to look up the feed name.
        request.ApplicationMethodID = FeedOptions.get(spnFeed.getSelectedItemPosition()).MasterLookupID;
        // The range check matters because the position is -1 (INVALID_POSITION) when the
        // aspiration list is empty. In that case sampleTaken keeps the request's default.
        int aspiration = spnAspiration.getSelectedItemPosition();
        if (aspiration >= 0 && aspiration < AspirationOptions.size())
            request.sampleTaken = String.valueOf(AspirationOptions.get(aspiration).MasterLookupID);
        request.RateOfFeed = CommonUtils.convertDouble(txtRateOfFeed.getText().toString().trim());
        request.StartTime = time(btnStartTime);
        request.EndTime = time(btnEndTime);
        request.TimeRotated = time(btnTimeRotated);
        // Position 0 is the empty row, so only a named witness is sent, as userList index position
        // - 1 with the save time. For example, position 2 sends the user at index 1.
        if (spnWitness1.getSelectedItemPosition() > 0) {
            request.WitnessUserID1 = userID(spnWitness1.getSelectedItemPosition() - 1);
            request.Witness1DateTime = now;
        }
        if (spnWitness2.getSelectedItemPosition() > 0) {
            request.WitnessUserID2 = userID(spnWitness2.getSelectedItemPosition() - 1);
            request.Witness2DateTime = now;
        }
        // Stays disabled until a response or error arrives, so a double tap cannot send two saves.
        btnSave.setEnabled(false);
        showProgressIndicator();
        // 304 tags this request, and onJSONResponse ignores any other code.
        JSONWebService.doSaveFluidBalance(304, this, request);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
        // A reply that arrives after the fragment has left the activity is dropped before any view
        // or the activity is touched.
        if (!isAdded())
            return;
        hideProgressIndicator();
        // Re-enabled before the status check, so a failed save can be retried.
        btnSave.setEnabled(true);
        if (status == null || !status.isSuccess() || requestCode != 304)
            return;
        ResponseModel.SaveRecordReturnsLong result = new Gson().fromJson(response, ResponseModel.SaveRecordReturnsLong.class);
        // A Result above zero counts as saved. Zero or less leaves the form open with no message.
        if (result != null && result.Result > 0) {
            AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
            TubeFeedingListFragment list = (TubeFeedingListFragment) getLifecycleActivity().getSupportFragmentManager().findFragmentByTag(TubeFeedingListFragment.TAG);
            if (list != null)
                list.isRefreshRequired = true;
            getLifecycleActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        // Same guard as the success path. An error only hides progress and restores the button,
        // with no message shown here.
        if (!isAdded())
            return;
        hideProgressIndicator();
        btnSave.setEnabled(true);
    }
}
