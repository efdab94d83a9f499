/*
 * Builds its layout in code: a progress bar above a scrolling column that is filled once the data
 * arrives. onCreateView requests the resident's progress records from thirty days back to today.
 * onResponse passes the SOAP reply to a parser, which calls onParse with the list of selections.
 * onParse then walks the question tree from the arguments. For each leaf question it lists every
 * selection's observed date with its answer, replaced by an option label where one matches.
 */
package com.garvotia.hopes.cura.view.forms.progressrecord;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.model.common.ChildProgressReport;
import com.garvotia.hopes.cura.model.common.ProgressRecord;
import com.garvotia.hopes.cura.model.request.RequestGetProgressRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetProgressRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetProgressRecord;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Summary of the progress record over the last 30 days: for every question, the answer recorded
 * on each observed date.
 */
public class DialogProgressRecordGraphSummary extends MobiDialog implements WebServiceInterface {
    public static final String TAG = "DialogProgressRecordGraphSummary";
    private static final String EXTRA_MASTER = "EXTRA_MASTER";
    private static final String EXTRA_PATIENTREFNO = "EXTRA_PATIENTREFNO";

    ArrayList<ProgressRecord> masterRecords;
    String patientReferenceNo;
    LinearLayout container;

    public static DialogProgressRecordGraphSummary newInstance(ArrayList<ProgressRecord> masterRecords, String patientReferenceNo) {
        DialogProgressRecordGraphSummary fragment = new DialogProgressRecordGraphSummary();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_MASTER, masterRecords);
        args.putString(EXTRA_PATIENTREFNO, patientReferenceNo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read in onCreate because the argument bundle is restored with the fragment
        // after recreation.
        masterRecords = (ArrayList<ProgressRecord>) getArguments().getSerializable(EXTRA_MASTER);
        patientReferenceNo = getArguments().getString(EXTRA_PATIENTREFNO);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        getDialog().setTitle("Progress Record Summary");
        LinearLayout root = new LinearLayout(getLifecycleActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        // setPadding takes pixels, not dp.
        root.setPadding(30, 20, 30, 20);
        progressbarcontrol = new ProgressBar(getLifecycleActivity());
        root.addView(progressbarcontrol);
        ScrollView scrollView = new ScrollView(getLifecycleActivity());
        container = new LinearLayout(getLifecycleActivity());
        container.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(container);
        root.addView(scrollView);

        showProgress();
        Calendar from = Calendar.getInstance();
        // The start date is today minus 30 days. Both ends use date format 1 and request code 46.
        from.add(Calendar.DAY_OF_MONTH, -30);
        WebService.doGetProgressRecord(46, this, new RequestGetProgressRecord(getLifecycleActivity(), patientReferenceNo,
                CommonUtils.getFormattedDate(from, 1), CommonUtils.getCurrentDate(1)), "", true);
        return root;
    }

    @Override
    public void onResponse(ResponseStatus status, SoapObject soapObject, SoapPrimitive primitive, String response, int requestCode) {
        // Code 46 ties this reply to the request. A missing SOAP body, or any other code, only
        // hides the progress bar.
        if (requestCode == 46 && soapObject != null) {
            new ParserGetProgressRecord(soapObject, requestCode, this).execute();
        } else {
            hideProgress();
        }
    }

    @Override
    public void onParse(int requestCode, Response response) {
        // The parser answers later, possibly after the dialog is gone, so calls on a detached
        // dialog are dropped.
        if (!isAdded()) return;
        hideProgress();
        if (requestCode == 46 && response != null && masterRecords != null) {
            ArrayList<HashMap<String, String>> selections = ((ResponseGetProgressRecord) response).getMapSelection();
            // Old rows are cleared so a second reply does not duplicate the summary. A null
            // selection list shows every question as No records.
            container.removeAllViews();
            addQuestions(masterRecords, selections == null ? new ArrayList<HashMap<String, String>>() : selections);
        }
    }

    @Override
    public void onError(int requestCode, MobiException ex) {
        if (isAdded()) hideProgress();
    }

    /**
     * Recursive. A record with inner records becomes a heading prefixed by its sequence number,
     * and its children are rendered beneath it; only leaf records get answers.
     */
    private void addQuestions(ArrayList<ProgressRecord> records, ArrayList<HashMap<String, String>> selections) {
        for (ProgressRecord record : records) {
            if (record.getListInnerRecord() != null && record.getListInnerRecord().size() > 0) {
                addText(record.getSequenceNo() + " " + record.getText(), true);
                addQuestions(record.getListInnerRecord(), selections);
                continue;
            }
            addText(record.getText(), true);
            StringBuilder answers = new StringBuilder();
            for (HashMap<String, String> selection : selections) {
                // Each selection is one observed entry, keyed by question value; entries without
                // this question are skipped. Example: a selection with observedDate D and value 2,
                // where an option has value 2 and text Good, yields the line "D: Good". A value
                // with no matching option is shown as stored.
                String value = selection.get(record.getValue());
                if (value == null) continue;
                if (record.getListChild() != null) {
                    for (ChildProgressReport child : record.getListChild()) {
                        if (value.equals(child.getValue())) value = child.getText();
                    }
                }
                answers.append(selection.get("observedDate")).append(": ").append(value).append("\n");
            }
            // trim removes the final line break.
            addText(answers.length() == 0 ? "No records" : answers.toString().trim(), false);
        }
    }

    private void addText(String text, boolean bold) {
        TextView textView = new TextView(getLifecycleActivity());
        textView.setText(text);
        if (bold) textView.setTypeface(null, Typeface.BOLD);
        // Headings get more top padding than answers, which separates the question blocks.
        textView.setPadding(0, bold ? 16 : 4, 0, 4);
        container.addView(textView);
    }
}
