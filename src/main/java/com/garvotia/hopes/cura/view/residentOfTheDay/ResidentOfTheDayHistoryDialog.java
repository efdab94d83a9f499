/*
 * Shows a resident's earlier reviews in a list on the left and, once one is tapped, its details on
 * the right. newInstance keeps the resident, user list and history in fields, and also writes the
 * resident and history to the arguments as JSON. onCreateView reads that JSON back when the
 * history field is empty. A tap shows progress and asks WSHResidentOfTheDay to load that review.
 * onJSONResponse accepts only a successful reply for request 602 and turns it into label and value
 * rows for a DailyOccurrencesHistoryAdapter.
 */
package com.garvotia.hopes.cura.view.residentOfTheDay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SimpleListViewData;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMResidentOfTheDay;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHResidentOfTheDay;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.dailyoccurrences.DailyOccurrencesHistoryAdapter;

import java.util.ArrayList;

/**
 * Past "resident of the day" reviews: tapping a review loads it and lists its questions with the
 * answers, who completed and who reviewed them.
 */
public class ResidentOfTheDayHistoryDialog extends MobiDialog implements JSONWebServiceInterface {
    public static final String TAG = "ResidentOfTheDayHistoryDialog";

    PatientProfile theResident;
    ArrayList<User> userList;
    ArrayList<SDMResidentOfTheDay.HistoryList> HistoryList;
    ListView lvHistory, lvDetails;

    public static ResidentOfTheDayHistoryDialog newInstance(PatientProfile theResident, ArrayList<User> userList, ArrayList<SDMResidentOfTheDay.HistoryList> HistoryList) {
        ResidentOfTheDayHistoryDialog dialog = new ResidentOfTheDayHistoryDialog();
        dialog.theResident = theResident;
        dialog.userList = userList;
        dialog.HistoryList = HistoryList;
        Bundle args = new Bundle();
        Gson gson = new Gson();
        args.putString("theResident", gson.toJson(theResident));
        args.putString("HistoryList", gson.toJson(HistoryList));
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null history means the fields were not set, for example after the dialog was
        // recreated, so both resident and history are read back from the JSON arguments.
        if (HistoryList == null && getArguments() != null) {
            Gson gson = new Gson();
            theResident = gson.fromJson(getArguments().getString("theResident"), PatientProfile.class);
            HistoryList = gson.fromJson(getArguments().getString("HistoryList"), new TypeToken<ArrayList<SDMResidentOfTheDay.HistoryList>>() {}.getType());
        }
        getDialog().setTitle("Resident of the Day - History");
        LinearLayout root = new LinearLayout(getLifecycleActivity());
        root.setOrientation(LinearLayout.HORIZONTAL);
        lvHistory = new ListView(getLifecycleActivity());
        lvDetails = new ListView(getLifecycleActivity());
        progressbarcontrol = new ProgressBar(getLifecycleActivity());
        progressbarcontrol.setVisibility(View.GONE);
        // Both lists use width 0, so the weights decide the split: the history list gets one part,
        // the details get two, and the progress bar sits between them at its own size.
        root.addView(lvHistory, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(progressbarcontrol);
        root.addView(lvDetails, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2));

        ArrayList<String> rows = new ArrayList<>();
        // Each row shows the client-format assessment date, a dash and the status text, in the
        // same order as HistoryList.
        for (SDMResidentOfTheDay.HistoryList item : HistoryList) {
            rows.add(CommonUtils.convertServertoClientDateStr(item.DateOfAssessment) + " - " + item.getStatusString());
        }
        lvHistory.setAdapter(new ArrayAdapter<>(getLifecycleActivity(), android.R.layout.simple_list_item_activated_1, rows));
        // Single choice with the activated row layout keeps the tapped review highlighted while
        // its details show.
        lvHistory.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showProgress();
                // The tapped position indexes HistoryList directly, which lines up because the
                // rows were built from it in the same order.
                WSHResidentOfTheDay.getInstance().loadResidentOfTheDayDetails(getLifecycleActivity(), ResidentOfTheDayHistoryDialog.this,
                        false, theResident, HistoryList.get(position).RecordID);
            }
        });
        return root;
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
        if (!isAdded()) return;
        hideProgress();
        // Replies with a null or failed status, and replies for other request codes, are ignored
        // once the progress bar hides.
        if (status == null || !status.isSuccess() || requestCode != 602) return;
        SDMResidentOfTheDay.ResidentOfTheDayDetailsGet.ParserGetTemplate parser =
                new Gson().fromJson(response, SDMResidentOfTheDay.ResidentOfTheDayDetailsGet.ParserGetTemplate.class);
        if (parser == null || parser.Result == null) return;
        SDMResidentOfTheDay.DetailsDC details = parser.Result;
        // Fixed summary rows come first, then one header row per group followed by one row per
        // question.
        ArrayList<SimpleListViewData> rows = new ArrayList<>();
        rows.add(new SimpleListViewData("Date", CommonUtils.convertServertoClientDateStr(details.DateOfAssessment)));
        rows.add(new SimpleListViewData("Status", details.getStatusString()));
        rows.add(new SimpleListViewData("Next Review By", MobiApplication.getUserDisplayName(details.NextReviewBy)));
        rows.add(new SimpleListViewData("Next Review Date", CommonUtils.convertServertoClientDateStr(details.NextReviewDate)));
        if (details.DynamicItems != null) {
            for (SDMResidentOfTheDay.DynamicItems group : details.DynamicItems) {
                // A group header is a row with an empty value; a group with null Items shows its
                // header alone.
                rows.add(new SimpleListViewData(group.Header, ""));
                if (group.Items == null) continue;
                for (SDMResidentOfTheDay.Items item : group.Items) {
                    SDMResidentOfTheDay.AnswerItem answer = item.AnswerItem;
                    // A null answer gives an empty value. Otherwise the value starts with Yes, No
                    // or nothing, depending on IsCompleted. It then adds lines for the action
                    // taken, the completer with date and the reviewer with date; for example, a
                    // completed item reads Yes, the action, then "Completed: name date" and
                    // "Reviewed: name date".
                    String text = answer == null ? "" : (CommonFunctions.isTrue(answer.IsCompleted) ? "Yes" : CommonFunctions.isFalse(answer.IsCompleted) ? "No" : "")
                            + "\n" + CommonUtils.convertString(answer.ActionTaken)
                            + "\nCompleted: " + CommonUtils.convertString(answer.CompletedBy) + " " + CommonUtils.convertServertoClientDateStr(answer.CompletedDate)
                            + "\nReviewed: " + CommonUtils.convertString(answer.ReviewedBy) + " " + CommonUtils.convertServertoClientDateStr(answer.ReviewedDate);
                    rows.add(new SimpleListViewData(item.Question, text));
                }
            }
        }
        // A new adapter replaces the details on every reply, so tapping another review swaps the
        // whole right-hand list.
        lvDetails.setAdapter(new DailyOccurrencesHistoryAdapter(getLifecycleActivity(), rows, false, false));
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        // On error only the progress bar hides; the details list keeps showing the previous
        // review.
        if (isAdded()) hideProgress();
    }
}
