/*
 * Shows a dialog that compares two Braden scale assessments of one resident side by side.
 * newInstance packs the resident, the assessment list and the question list into the arguments,
 * and onCreate reads them back before onCreateDialog builds the view. Both spinners list the same
 * assessments, and choosing an entry in either stores its key in date1 or date2 and calls
 * generateData. generateData looks up the matching assessments and fills the list through
 * getComparedData, taking question and option titles from QuestionList by ID.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotia.hopes.cura.view.MobiDialog;
import androidx.fragment.app.FragmentActivity;

import com.garvotia.cura.common.SimpleListViewData;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMBradenScale;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.dailyoccurrences.DailyOccurrencesHistoryAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class BradenScaleHistoryFragment extends MobiDialog implements CSpinner.CSpinnerListener {

    public static String TAG = "BradenScaleHistoryFragment";

    /**
     * The three values go into the bundle under fixed keys that onCreate reads back, so a key
     * changed here must be changed there as well.
     */
    public static BradenScaleHistoryFragment newInstance(PatientProfile theResident , ArrayList<SDMBradenScale.DataContractAssessmentBradenScaleDetials> arrData  , ArrayList<SDMBradenScale.DataContractBradenScaleQuestionList> QuestionList) {

        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable(EXTRA_DATA , arrData);
        args.putSerializable("Questions" , QuestionList);

        BradenScaleHistoryFragment fragment = new BradenScaleHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }
    PatientProfile theResident;
    private static final String EXTRA_DATA = "EXTRA_DATA";
    /**
     * Set in onCreate; generateData walks it without a null check, so it must be set before any
     * spinner selection arrives.
     */
    ArrayList<SDMBradenScale.DataContractAssessmentBradenScaleDetials > arrData;
    /**
     * Supplies the titles for the detail rows; when it is null or empty, getQuestionName gives
     * "N/A" and getOptionName a single space.
     */
    ArrayList<SDMBradenScale.DataContractBradenScaleQuestionList> QuestionList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        arrData   = (ArrayList<SDMBradenScale.DataContractAssessmentBradenScaleDetials>)getArguments().getSerializable(EXTRA_DATA);
        QuestionList   = (ArrayList<SDMBradenScale.DataContractBradenScaleQuestionList>)getArguments().getSerializable("Questions");
    }

    CSpinner    spinAssessmentDate1;
    CSpinner    spinAssessmentDate2;
    ImageView   ivClose;
    ListView    listView;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Get the layout inflater

        FragmentActivity ownerActivity = getLifecycleActivity();

        LayoutInflater layoutInflater = (LayoutInflater)ownerActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = layoutInflater.inflate(R.layout.fragment_dailyoccurrences_history,null);
        spinAssessmentDate1 = (CSpinner)  dialogLayout.findViewById(R.id.spinAssessmentDate1);
        spinAssessmentDate2 = (CSpinner) dialogLayout.findViewById(R.id.spinAssessmentDate2);
        ivClose = (ImageView) dialogLayout.findViewById(R.id.ivClose);
        listView = (ListView) dialogLayout.findViewById(R.id.listView);
        ((TextView)dialogLayout.findViewById(androidx.media.R.id.title)).setText("Braden Scale History");

        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        // Back-press cancelling is turned off on the builder and outside-touch cancelling on the
        // dialog, and the close icon below calls dismiss.
        builder.setView(dialogLayout)
                .setCancelable(false);


        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        // With the listener set, onCSpinnerActivated can rebind whichever of the two spinners
        // reports activation.
        spinAssessmentDate1.listener = this;
        spinAssessmentDate2.listener = this;
        bindAssessmentDate1();
        bindAssessmentDate2();
        // Item listeners are attached after both adapters are set; both listeners index into the
        // field arr, which bindAssessmentDate2 filled last.
        attachListener();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null)
                    alertDialog.dismiss();
            }
        });


        return alertDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window is resized here because the dialog exists by now: full width, height fitted
        // to content, placed at the top centre.
        Window window = getDialog().getWindow();
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
    }

    public void bindAssessmentDate1(){

        ArrayList<SpinnerTextValueData> arr = getAssessmentDate();
        boolean isAssessmentActive = true;
        // The if governs only the assignment below: spinner 1 is marked active when at least one
        // assessment exists, otherwise isActivated keeps its value, and the adapter is built
        // either way.
        if(arr!=null && arr.size()>0)

            spinAssessmentDate1.isActivated =isAssessmentActive;
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(),arr, spinAssessmentDate1.isActivated);
        spinAssessmentDate1.setAdapter(adapter);


    }
    public void bindAssessmentDate2(){

        // The active flag is not changed here; whatever isActivated already holds goes to the
        // adapter, and listenerAssessmentDate2 ignores selections while it is false.
        ArrayList<SpinnerTextValueData> arr = getAssessmentDate();

        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(),arr, spinAssessmentDate2.isActivated);
        spinAssessmentDate2.setAdapter(adapter);
    }

    private void attachListener(){

        spinAssessmentDate1.setOnItemSelectedListener(listenerAssessmentDate1);
        spinAssessmentDate2.setOnItemSelectedListener(listenerAssessmentDate2);

    }


    /**
     * Builds one entry per assessment, with the converted date and the bracketed risk level as
     * text and the raw key "date,risk,score" as sortValue, which generateData matches on. For
     * example DateOfAssessment D, risk "High Risk" and score 11 give the key "D,High Risk,11". The
     * list replaces the field arr and is sorted by SortHelper.SimpleTextSortValueDescending; null
     * arrData gives an empty list.
     */
    private ArrayList<SpinnerTextValueData> getAssessmentDate(){
        arr = new ArrayList<>();

        if(arrData!=null){
            for(SDMBradenScale.DataContractAssessmentBradenScaleDetials o: arrData){

                SpinnerTextValueData assessmentDate= new SpinnerTextValueData();
                String  date =CommonUtils.convertServerDateTimeStringToClientString(o.DateOfAssessment)+" ("+o.LevelOfRisk+")";
                assessmentDate.text = date;
                assessmentDate.sortValue = o.DateOfAssessment + "," + o.LevelOfRisk+","+o.TotalScore;

                // An entry that contains() reports as present, by SpinnerTextValueData's equality,
                // is not added again.
                if (!arr.contains(assessmentDate))
                    arr.add(assessmentDate);
            }

        }
        Collections.sort(arr,new SortHelper.SimpleTextSortValueDescending());

        return arr;
    }
    ArrayList<SpinnerTextValueData> arr ;
    String date1, date2;

    DailyOccurrencesHistoryAdapter adapter;
    /**
     * Rebuilt on each spinner change. Each loop forms the same date,risk,score key as
     * getAssessmentDate and stops at the first match, so list1 and list2 each hold zero or one
     * assessment; a key still null leaves its list empty.
     */
    public void generateData(){
        ArrayList<SDMBradenScale.DataContractAssessmentBradenScaleDetials> list1=new ArrayList<>();

        for(SDMBradenScale.DataContractAssessmentBradenScaleDetials o:  arrData){
            String date= o.DateOfAssessment+","+o.LevelOfRisk+","+o.TotalScore;
            if(date1!=null && date1.equals(date)){
                list1.add(o);
                break;
            }

        }
        ArrayList<SDMBradenScale.DataContractAssessmentBradenScaleDetials> list2=new ArrayList<>();

        for(SDMBradenScale.DataContractAssessmentBradenScaleDetials o:  arrData){
            String date= o.DateOfAssessment+","+o.LevelOfRisk+","+o.TotalScore;
            if(date2!=null && date2.equals(date)) {
                list2.add(o);
                break;
            }
        }
        // Tells the adapter whether a second assessment was found, for example false while only
        // spinner 1 has a selection.
        boolean isSecond = (list2.size()>0);
        adapter = new DailyOccurrencesHistoryAdapter(getContext(),getComparedData(list1 , list2),isSecond,true);
        listView.setAdapter(adapter);
    }

    /**
     * Produces three rows per index, Detail, Total Score and Level of Risk, with list1's values in
     * the first column and list2's in the second. The loop runs to the longer list, and a list
     * lacking that index fills its column with empty text and score 0: one assessment in list1 and
     * none in list2 give Detail/text1/"", Total Score/score1/"0" and Level of Risk/risk1/"". Two
     * empty lists give no rows.
     */
    public ArrayList<SimpleListViewData> getComparedData(ArrayList<SDMBradenScale.DataContractAssessmentBradenScaleDetials> list1, ArrayList<SDMBradenScale.DataContractAssessmentBradenScaleDetials> list2){
        ArrayList<SimpleListViewData> arr = new ArrayList<>();


        if(list1==null || list2==null) return arr;

        String text1 = "";
        String text2 = "";
        String risk1 = "";
        String risk2 = "";
        int score1 = 0;
        int score2 = 0;

        int l1 = list1.size();
        int l2 = list2.size();

        int maxsize = (l1>l2?l1:l2);
        for(int i = 0;i<maxsize;i++){

            // Each answer becomes "question : <b>option</b>" followed by <br>, one line of HTML
            // markup per answer; a null AssessmentDetailList gives empty text.
            if(l1>i) {
                StringBuffer sb = new StringBuffer();
                if (list1.get(i).AssessmentDetailList != null)
                    for (SDMBradenScale.DataContractBradenScaleAssesmentList obj : list1.get(i).AssessmentDetailList) {
                        sb.append(getQuestionName(obj.QuestionID) + " : <b>" +getOptionName(obj.QuestionID, obj.SelectedOptionID)+ "</b>");
                        sb.append("<br>");
                    }
                text1 = sb.toString();
                risk1 = list1.get(i).LevelOfRisk;
                score1 = list1.get(i).TotalScore;
            }else{
                text1="";
                risk1 ="";
                score1 = 0;
            }

            if(l2>i) {
                StringBuffer sb = new StringBuffer();
                if (list2.get(i).AssessmentDetailList != null)
                    for (SDMBradenScale.DataContractBradenScaleAssesmentList obj : list2.get(i).AssessmentDetailList) {
                        sb.append(getQuestionName(obj.QuestionID) + " : <b>" +getOptionName(obj.QuestionID, obj.SelectedOptionID)+ "</b>");
                        sb.append("<br>");
                    }
                text2 = sb.toString();
                risk2 = list2.get(i).LevelOfRisk;
                score2 = list2.get(i).TotalScore;

            }else{
                text2 = "";
                risk2 = "";
                score2 = 0;
            }

            SimpleListViewData data1 = new SimpleListViewData("Detail ",text1,text2);
            SimpleListViewData data2 = new SimpleListViewData("Total Score ",score1+"",score2+"");
            SimpleListViewData data3 = new SimpleListViewData("Level of Risk ",risk1,risk2);
            arr.add(data1);
            arr.add(data2);
            arr.add(data3);
        }

        return arr;
    }

    /**
     * Linear search where the first question with a matching ID wins.
     */
    public String getQuestionName(int questionID){

        String questionName = "N/A";
        if(QuestionList!=null && QuestionList.size()>0){
            for(SDMBradenScale.DataContractBradenScaleQuestionList obj : QuestionList){
                if(obj.QuestionID == questionID){
                    return obj.QuestionTitle;
                }
            }
        }
        return  questionName;
    }



    /**
     * Finds the question by ID, then the option by ID inside it; if that question lacks the
     * option, the search goes on to later questions with the same ID before falling back to a
     * single space.
     */
    public String getOptionName(int questionID,int optionID){

        if(QuestionList!=null && QuestionList.size()>0){
            for(SDMBradenScale.DataContractBradenScaleQuestionList obj : QuestionList){
                if(obj.QuestionID == questionID){

                    if(obj.QuestionOptions!=null && obj.QuestionOptions.size()>0){
                        for(SDMBradenScale.DataContractBradenScaleQuestionOptions option : obj.QuestionOptions){
                            if(option.OptionID==optionID){
                                return option.OptionTitle;
                            }
                        }
                    }
                }
            }
        }
        return  " ";
    }




    AdapterView.OnItemSelectedListener listenerAssessmentDate1    = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Selections are dropped while the spinner is not activated. The position indexes the
            // field arr, which has the same order as this spinner's adapter because both come from
            // getAssessmentDate over the same arrData.
            if(!spinAssessmentDate1.isActivated) return;
            date1 = arr.get(position).sortValue;

            generateData();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    AdapterView.OnItemSelectedListener listenerAssessmentDate2    = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if(!spinAssessmentDate2.isActivated) return;
            date2 = arr.get(position).sortValue;

            generateData();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * Rebuilds the adapter of the spinner that reported activation so it picks up the current
     * isActivated value.
     */
    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        if(spinner==spinAssessmentDate1){
            bindAssessmentDate1();
        }else if(spinner==spinAssessmentDate2){
            bindAssessmentDate2();
        }

    }

    public String convertBoolean(boolean status){

        return status ? "Yes" : "No";
    }
}
