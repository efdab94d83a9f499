/*
 * Shows a dialog that compares up to two arousal level chart assessments side by side. newInstance
 * packs the history entries, the lookup lists for levels, behaviours, responses and users, and a
 * patient profile into the fragment arguments, and onCreate reads them back. onCreateDialog builds
 * the view and fills both date spinners from HistoryList. Picking a date in either spinner stores
 * that entry's raw server date and calls generateData. generateData finds the matching history
 * entry for each date, and getComparedData turns them into labelled two-column rows, resolving
 * stored IDs to display names through the lookup methods at the end.
 */
package com.garvotia.hopes.cura.view.assessment.arousalLevelChart;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotia.hopes.cura.view.MobiDialog;

import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.SimpleListViewData;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMArousalLevelChart;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Extends MobiDialog and registers itself as the listener of both date spinners, so it receives
 * onCSpinnerActivated.
 */
public class ArousalLevelChartHistoryFragment extends MobiDialog implements CSpinner.CSpinnerListener {
    public static String TAG = "ArousalLevelChartHistoryFragment";
    PatientProfile theResident;
    /**
     * Assessment entries to compare; each one is matched to a spinner choice by its
     * DateOfAssessment string.
     */
    public ArrayList<SDMArousalLevelChart.SDMArousalLevelChartDCFormList> HistoryList;
    /**
     * Lookup tables that map the IDs stored in each form to display text; a missing table makes
     * every lookup return an empty string.
     */
    public ArrayList<SDMArousalLevelChart.ArousalLevelDetail> ArousalLevelList;
    public ArrayList<SDMArousalLevelChart.BehaviourDetail> BehaviourList;
    public ArrayList<SDMArousalLevelChart.ResponseDetail> ResponseList;
    /**
     * Used by getUserName to turn a NextReviewBy ID into a name.
     */
    ArrayList<UserModel>userModelList;


    /**
     * Raw server DateOfAssessment values picked in the two spinners; each stays null until its
     * spinner reports an accepted selection.
     */
    String date1, date2;

    ListView listView;
    ArousalLevelChartHistoryAdapter adapter;

    CSpinner spinAssessmentDate1;
    CSpinner spinAssessmentDate2;
    /**
     * Spinner entries from the latest getAssessmentDate call; both selection listeners read this
     * list by position.
     */
    ArrayList<SpinnerTextValueData> arr;


    ImageView ivClose;


    /**
     * Set from CryptHelper when the dialog is built.
     */
    CryptLib cryptLib;

    /**
     * Builds the fragment with every list stored under a fixed key; the casts to Serializable need
     * the passed objects to be serializable so the Bundle can be saved and restored.
     */
    public static ArousalLevelChartHistoryFragment newInstance(PatientProfile patientProfiles,
                                                               ArrayList<SDMArousalLevelChart.SDMArousalLevelChartDCFormList> historyList,
                                                               ArrayList<SDMArousalLevelChart.ArousalLevelDetail> arousalLevelList,
                                                               ArrayList<SDMArousalLevelChart.BehaviourDetail> behaviourList,
                                                               ArrayList<SDMArousalLevelChart.ResponseDetail> responseList,
                                                               ArrayList<UserModel> userModelList
    ) {
        ArousalLevelChartHistoryFragment fragment = new ArousalLevelChartHistoryFragment();

        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", (Serializable) patientProfiles);
        args.putSerializable("EXTRA_ARGUMENT1", (Serializable) historyList);
        args.putSerializable("EXTRA_ARGUMENT2", (Serializable) arousalLevelList);
        args.putSerializable("EXTRA_ARGUMENT3", (Serializable) behaviourList);
        args.putSerializable("EXTRA_ARGUMENT4", (Serializable) responseList);
        args.putSerializable("EXTRA_ARGUMENT5", (Serializable) userModelList);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Restores the arguments written by newInstance. The list fields are read only when their key
     * is present, so they keep null otherwise.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read without a containsKey check, so newInstance is expected to be the way this fragment
        // is created.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");

        if (getArguments().containsKey("EXTRA_ARGUMENT1")) {
            HistoryList = (ArrayList<SDMArousalLevelChart.SDMArousalLevelChartDCFormList>) getArguments().getSerializable("EXTRA_ARGUMENT1");
        }
        if (getArguments().containsKey("EXTRA_ARGUMENT2")) {
            ArousalLevelList = (ArrayList<SDMArousalLevelChart.ArousalLevelDetail>) getArguments().getSerializable("EXTRA_ARGUMENT2");
        }
        if (getArguments().containsKey("EXTRA_ARGUMENT3")) {
            BehaviourList = (ArrayList<SDMArousalLevelChart.BehaviourDetail>) getArguments().getSerializable("EXTRA_ARGUMENT3");
        }
        if (getArguments().containsKey("EXTRA_ARGUMENT4")) {
            ResponseList = (ArrayList<SDMArousalLevelChart.ResponseDetail>) getArguments().getSerializable("EXTRA_ARGUMENT4");
        }
        if (getArguments().containsKey("EXTRA_ARGUMENT5")) {
            userModelList = (ArrayList<UserModel>) getArguments().getSerializable("EXTRA_ARGUMENT5");
        }


    }


    /**
     * Inflates the layout, wires both spinners and the close icon, and returns an AlertDialog that
     * can't be closed with back or an outside touch; only the close icon dismisses it.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService(getLifecycleActivity().LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.fragment_dailyoccurrences_history, null);

        spinAssessmentDate1 =  dialogView.findViewById(R.id.spinAssessmentDate1);
        spinAssessmentDate2 =  dialogView.findViewById(R.id.spinAssessmentDate2);


        ivClose = dialogView.findViewById(R.id.ivClose);

        listView = dialogView.findViewById(R.id.listView);

        TextView tvTitle = (TextView) dialogView.findViewById(R.id.title);
        tvTitle.setText(R.string.arousal_level_chart_history);


        // setCancelable(false) blocks the back key; setCanceledOnTouchOutside(false) also blocks
        // taps outside the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        builder.setView(dialogView)
                .setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        // Listeners are set before binding so a spinner activation can call onCSpinnerActivated
        // and rebind.
        spinAssessmentDate1.listener = this;
        spinAssessmentDate2.listener = this;

        cryptLib = CryptHelper.getCryptLibObj();

        // Both binds call getAssessmentDate, so arr ends up holding the list built by the second
        // call; the two lists are built the same way and have the same order.
        bindAssessmentDate1();
        bindAssessmentDate2();

        // Attached after the adapters are set, so selection events index into a filled arr.
        attachListener();

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });
        return alertDialog;
    }
    /**
     * Widens the dialog to the screen width and pins it to the top. This runs in onResume because
     * the dialog window exists only after onCreateDialog.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    }

    /**
     * Fills the first spinner. It is marked activated when at least one date exists, so its
     * selections are handled right away.
     */
    public void bindAssessmentDate1() {
    	ArrayList<SpinnerTextValueData> popList = getAssessmentDate();
    	if (popList != null && popList.size() > 0) {
    		spinAssessmentDate1.isActivated = true;
    	}
    	SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), popList, spinAssessmentDate1.isActivated);
    	spinAssessmentDate1.setAdapter(adapter);
    }
    /**
     * Unlike the first spinner, this one is not marked activated here, so its listener ignores
     * selections until something else sets isActivated.
     */
    public void bindAssessmentDate2() {
    	ArrayList<SpinnerTextValueData> popList = getAssessmentDate();
    	SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), popList, spinAssessmentDate2.isActivated);
    	spinAssessmentDate2.setAdapter(adapter);
    }

    /**
     * The listeners are the field instances below; each one updates one of the two chosen dates.
     */
    private void attachListener() {
        spinAssessmentDate1.setOnItemSelectedListener(listenerAssessmentDate1);
        spinAssessmentDate2.setOnItemSelectedListener(listenerAssessmentDate2);
    }

    /**
     * Builds spinner entries from HistoryList. Each entry shows the date in client format and
     * keeps the raw server string as sortValue, which generateData compares with DateOfAssessment.
     */
    private ArrayList<SpinnerTextValueData> getAssessmentDate() {
        // Replaces the shared list on each call instead of clearing it, so listeners read the
        // newest list.
        arr = new ArrayList<>();

        if (HistoryList != null) {
            for (SDMArousalLevelChart.SDMArousalLevelChartDCFormList item : HistoryList) {
                SpinnerTextValueData value = new SpinnerTextValueData();
                value.text = CommonUtils.convertServerDateTimeStringToClientString(item.DateOfAssessment);
                value.sortValue = item.DateOfAssessment;
                // Duplicate dates are skipped only as far as SpinnerTextValueData equality treats
                // two entries as the same.
                if (!arr.contains(value)) {
                    arr.add(value);
                }
            }
        }

        // Sorted with SortHelper.SimpleTextSortValueDescending; the listeners map spinner
        // positions straight to this order.
        Collections.sort(arr, new SortHelper.SimpleTextSortValueDescending());
        return arr;
    }

    /**
     * Handles the first spinner. The position indexes arr, so arr must still match that spinner's
     * adapter.
     */
    AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (!spinAssessmentDate1.isActivated)
                return;

            date1  = arr.get(position).sortValue;
            generateData();
        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    /**
     * Same as the first listener but sets date2, which controls the second column.
     */
    AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (!spinAssessmentDate2.isActivated)
                return;

            date2  = arr.get(position).sortValue;
            generateData();
        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    /**
     * Rebuilds the list view from the current date1 and date2. For each date it takes the first
     * history entry whose DateOfAssessment matches, so each list holds zero or one entry.
     */
    public void generateData(){
        ArrayList<SDMArousalLevelChart.SDMArousalLevelChartDCFormList> list1 = new ArrayList<>();
        for (SDMArousalLevelChart.SDMArousalLevelChartDCFormList item: HistoryList) {
            if(date1!= null && date1.equals(item.DateOfAssessment)){
                list1.add(item);
                break;
            }
        }
        ArrayList<SDMArousalLevelChart.SDMArousalLevelChartDCFormList> list2 = new ArrayList<>();
        for (SDMArousalLevelChart.SDMArousalLevelChartDCFormList item: HistoryList) {
           if(date2!= null && date2.equals(item.DateOfAssessment)){
                list2.add(item);
                break;
            }
        }
        // The adapter gets a flag that is true only when a second entry was found. For example,
        // with just date1 chosen, list1 has one entry and list2 none, so the flag is false.
        boolean isDoubleValue = list2.size() > 0;
        adapter  = new ArousalLevelChartHistoryAdapter(getContext(), getComparedData(list1,list2),isDoubleValue);
        listView.setAdapter(adapter);

    }
    /**
     * Builds three rows per index (details, next review by, next review date), each with one value
     * per column. Both lists are null-checked together, and an index beyond a list's size leaves
     * that column empty.
     */
    public ArrayList<SimpleListViewData> getComparedData(ArrayList<SDMArousalLevelChart.SDMArousalLevelChartDCFormList> arrayList1,ArrayList<SDMArousalLevelChart.SDMArousalLevelChartDCFormList> arrayList2) {
        ArrayList<SimpleListViewData> items = new ArrayList<>();

        if (arrayList1 != null && arrayList2 != null) {
            int arrayList1Size = arrayList1.size();
            int arrayList2Size = arrayList2.size();
            // The loop runs to the longer list. With one entry and none, maxSize is 1 and the
            // second column stays empty; with both lists empty no rows are made and the list view
            // is cleared.
            int maxSize = arrayList1Size > arrayList2Size ? arrayList1Size : arrayList2Size;

            for (int i = 0; i < maxSize; i++) {
                StringBuilder Item1  = new StringBuilder();
                StringBuilder Item2  = new StringBuilder();

                String date1  = null, date2 = null;
                // A zero ID passed to getUserName returns an empty name unless some user has
                // UserID 0.
                int reviewedBy1=0,reviewedBy2=0;
              // Each form adds a block: the level name, then behaviours and other behaviours, then
              // responses and other responses, with a blank line between groups. Several forms are
              // stacked one after another.
              if (arrayList1Size > i) {
                 date1  =CommonUtils.convertServerDateTimeStringToClientString(arrayList1.get(i).NextReviewDate);
                 reviewedBy1 = arrayList1.get(i).NextReviewBy;
                 if(arrayList1.get(i).ItemList != null && arrayList1.get(i).ItemList.size()>0) {
                     for (SDMArousalLevelChart.SDMArousalLevelChartDCForm obj : arrayList1.get(i).ItemList) {
                        Item1.append("Arousal Level :");Item1.append("\n");
                        Item1.append(getLevelName(obj.ArousalLevelID));Item1.append("\n");Item1.append( "\n");

                        Item1.append("Behaviours :");
                        Item1.append(getSelectedBehaviours(obj));Item1.append("\n");
                        Item1.append("Other Behaviours :");
                        Item1.append(obj.OtherBehaviours != null ? obj.OtherBehaviours : "");Item1.append("\n");Item1.append( "\n");

                        Item1.append("Responses :");
                        Item1.append(getSelectedResponses(obj));Item1.append("\n");
                        Item1.append("Other Responses :");
                        Item1.append(obj.OtherResponses != null ? obj.OtherResponses : "");Item1.append("\n");Item1.append( "\n");
                     }
                 }
               }
               // Same text layout as the first column, built from the second entry.
               if (arrayList2Size > i) {
                    date2  = CommonUtils.convertServerDateTimeStringToClientString(arrayList2.get(i).NextReviewDate);
                   reviewedBy2 = arrayList2.get(i).NextReviewBy;
                   if(arrayList2.get(i).ItemList != null && arrayList2.get(i).ItemList.size()>0){
                       for (SDMArousalLevelChart.SDMArousalLevelChartDCForm obj : arrayList2.get(i).ItemList) {
                           Item2.append("Arousal Level :");Item2.append("\n");
                           Item2.append(getLevelName(obj.ArousalLevelID));Item2.append("\n");Item2.append( "\n");

                           Item2.append("Behaviours :");
                           Item2.append(getSelectedBehaviours(obj));Item2.append("\n");
                           Item2.append("Other Behaviours :");
                           Item2.append(obj.OtherBehaviours != null ? obj.OtherBehaviours : "");Item2.append("\n");Item2.append( "\n");

                           Item2.append("Responses :");
                           Item2.append(getSelectedResponses(obj));Item2.append("\n");
                           Item2.append("Other Responses :");
                           Item2.append(obj.OtherResponses != null ? obj.OtherResponses : "");Item2.append("\n");Item2.append( "\n");
                       }
                   }
               }

                // Row order is details, reviewer, then review date; dates are null for a column
                // with no entry.
                SimpleListViewData item = new SimpleListViewData(R.string.detail,Item1.toString(),Item2.toString());
                SimpleListViewData item2 = new SimpleListViewData(R.string.next_review_by,getUserName(reviewedBy1),getUserName(reviewedBy2));
                SimpleListViewData item3 = new SimpleListViewData(R.string.next_review_date,date1,date2);
                items.add(item);
                items.add(item2);
                items.add(item3);
            }

        }

        return items;
    }
    /**
     * Rebinds the spinner that reported activation; this also rebuilds arr through
     * getAssessmentDate.
     */
    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        if (spinner == spinAssessmentDate1) {
            bindAssessmentDate1();
        }else if (spinner == spinAssessmentDate2) {
            bindAssessmentDate2();
        }

    }

    /**
     * Returns the first user whose UserID matches, or an empty string when there is no list or no
     * match.
     */
    public String getUserName(int UserId){
        if (userModelList!= null){
            for (UserModel objNew:userModelList) {
                if (UserId == objNew.UserID){
                    // Uses the display name when it has text, otherwise falls back to Username.
                    if(!TextUtils.isEmpty(objNew.UserDisplayName)){
                        return objNew.UserDisplayName;
                    }
                    return objNew.Username;
                }
            }
        }
        return "";
    }

    /**
     * Linear lookup of a level name by ID; an unknown ID gives an empty string, so the block shows
     * an empty line.
     */
    public String getLevelName(int riseLevelId){
        if(ArousalLevelList != null && ArousalLevelList.size()>0){
            for (SDMArousalLevelChart.ArousalLevelDetail obj:ArousalLevelList) {
                if(riseLevelId == obj.ArousalLevelID){
                    return obj.ArousalLevelName;
                }
            }
        }
        return "";
    }
    /**
     * Joins behaviour names with a comma and no space. For IDs [3, 7] the result is name3,name7.
     * An unknown ID adds an empty name, so [9, 7] with 9 unknown gives ,name7.
     */
    public String getSelectedBehaviours(SDMArousalLevelChart.SDMArousalLevelChartDCForm item){
        StringBuilder stringBuilder=new StringBuilder();
        // Null and empty ID lists return an empty string, which also keeps the trim below from
        // running on an empty builder.
        if(item.SelectedBehaviourIDs != null && item.SelectedBehaviourIDs.size()>0){
            for (Integer i:item.SelectedBehaviourIDs) {
                stringBuilder.append(getBehaviour(i));
                stringBuilder.append(",");
            }
            // drop the trailing separator
            stringBuilder.setLength(stringBuilder.length()-1);
        }
        return stringBuilder.toString();
    }
    /**
     * Same joining rules as getSelectedBehaviours, using response descriptions.
     */
    public String getSelectedResponses(SDMArousalLevelChart.SDMArousalLevelChartDCForm item){
        StringBuilder stringBuilder=new StringBuilder();
        if(item.SelectedResponseIDs != null && item.SelectedResponseIDs.size()>0){
            for (Integer i:item.SelectedResponseIDs) {
                stringBuilder.append(getResponse(i));
                stringBuilder.append(",");
            }
            // drop the trailing separator
            stringBuilder.setLength(stringBuilder.length()-1);
        }
        return stringBuilder.toString();
    }
    /**
     * Returns the first matching behaviour name, or an empty string when the list is missing or
     * has no match.
     */
    public String getBehaviour(int Id){
        if(BehaviourList != null && BehaviourList.size()>0){
            for (SDMArousalLevelChart.BehaviourDetail obj:BehaviourList) {
                if(Id == obj.BehaviourID){
                    return obj.BehaviourName;
                }
            }
        }
        return "";
    }

    /**
     * Matches on ResponseID and returns its Description, or an empty string when nothing matches.
     */
    public String getResponse(int Id){
        if(ResponseList != null && ResponseList.size()>0){
            for (SDMArousalLevelChart.ResponseDetail obj:ResponseList) {
                if(Id == obj.ResponseID){
                    return obj.Description;
                }
            }
        }
        return "";
    }
    /**
     * Maps a flag to the literal text Yes or No.
     */
    public String convertBoolean(boolean val) {
        return val ? "Yes" : "No";
    }

}
