/*
 * Shows one row per pain-assessment header, each with a spinner of that header's answers, and
 * records the chosen position for each row. The items list is built in the constructor in header
 * order, so row n, headers[n] and items[n] line up, and getCalculatedItems hands out that same
 * list. Each real change of a row's answer updates its item and then calls the listener so the
 * owner can react to the new answers.
 */
package com.garvotia.hopes.cura.view.bodymap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement;

import java.util.ArrayList;

/**
 * The observations of the pain scale, one row each, with the observed answer. An answer scores
 * its position in the row's list (0 for the first).
 */
public class CognitivelyImpairedGridAdapter extends BaseAdapter {

    /**
     * Called only after a row's stored answer actually changes, not for the selection a row is
     * drawn with.
     */
    public interface ICognitivelyImpairedGridAdapter {
        void CognitivelyImpairedAssessmentChanged();
    }

    final Context context;
    final ArrayList<SDMWoundManagement.ImpairedPainAssessmentLookupHeaderDC> headers;
    final ICognitivelyImpairedGridAdapter listener;
    /**
     * Items are created once in the constructor, so answers survive row views being recycled and
     * redrawn.
     */
    final ArrayList<SDMWoundManagement.CognitivelyImpairedDyanamicItem> items = new ArrayList<>();

    public CognitivelyImpairedGridAdapter(Context context, ArrayList<SDMWoundManagement.ImpairedPainAssessmentLookupHeaderDC> headers, ICognitivelyImpairedGridAdapter listener) {
        this.context = context;
        this.headers = headers;
        this.listener = listener;
        for (SDMWoundManagement.ImpairedPainAssessmentLookupHeaderDC header : headers) {
            SDMWoundManagement.CognitivelyImpairedDyanamicItem item = new SDMWoundManagement.CognitivelyImpairedDyanamicItem();
            item.PainAssessmentLookupHeaderID = header.RecordID;
            items.add(item);
        }
    }

    /**
     * Returns the live list rather than a copy, so later selections show up in what the caller
     * already holds.
     */
    public ArrayList<SDMWoundManagement.CognitivelyImpairedDyanamicItem> getCalculatedItems() {
        return items;
    }

    @Override
    public int getCount() {
        return headers.size();
    }

    @Override
    public Object getItem(int position) {
        return headers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_cognitively_impaired, parent, false);
        SDMWoundManagement.ImpairedPainAssessmentLookupHeaderDC header = headers.get(position);
        ((TextView) view.findViewById(R.id.txtDescription)).setText(CommonFunctions.convertToString(header.Description));
        ArrayList<String> answers = new ArrayList<>();
        if (header.Answers != null) {
            for (SDMWoundManagement.IntactPainAssessmentLookupAnswer answer : header.Answers) {
                answers.add(CommonFunctions.convertToString(answer.Description));
            }
        }
        Spinner spinner = view.findViewById(R.id.spinAnswer);
        // The old listener is removed before setAdapter and setSelection so a recycled view's
        // listener for another row cannot fire with this row's values.
        spinner.setOnItemSelectedListener(null);
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, answers));
        // A stored position outside this row's answers, such as 3 when only 2 exist, is not
        // applied and the spinner stays on its first answer.
        if (items.get(position).SelectedValue < answers.size()) spinner.setSelection(items.get(position).SelectedValue);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int selected, long id) {
                // The spinner reports the restored selection once laid out; this equality check
                // stops that from counting as a change.
                if (items.get(position).SelectedValue == selected) return;
                items.get(position).SelectedValue = selected;
                listener.CognitivelyImpairedAssessmentChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return view;
    }
}
