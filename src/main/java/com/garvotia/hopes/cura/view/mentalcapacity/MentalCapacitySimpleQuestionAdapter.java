/*
 * Shows each dynamic question of a section as its text above an answer field, and writes the typed
 * answer back into the question's ClientAnswer on every edit. The caller gets the edited questions
 * back from the same list through getUpdatedDataSource. Watcher is a shared TextWatcher base that
 * leaves only afterTextChanged to implement, and the persons-consulted adapter in this package
 * builds on it too.
 */
package com.garvotia.hopes.cura.view.mentalcapacity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.request.SDMMentalCapacity;

import java.util.List;

/**
 * A section's questions, each with a free-text answer kept in the question's ClientAnswer.
 */
public class MentalCapacitySimpleQuestionAdapter extends BaseAdapter {
    Context mContext;
    List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> dataList;

    public MentalCapacitySimpleQuestionAdapter(Context context, List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    public List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> getUpdatedDataSource() {
        return dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row is built afresh without reusing convertView, so a watcher only ever writes to
        // the question it was created for.
        final SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC dc = dataList.get(position);
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.VERTICAL);
        TextView txtQuestion = new TextView(mContext);
        txtQuestion.setText(CommonFunctions.convertToString(dc.QuestionText));
        row.addView(txtQuestion);
        EditText edtAnswer = new EditText(mContext);
        edtAnswer.setText(CommonFunctions.convertToString(dc.ClientAnswer));
        // The answer is set before the watcher is attached, so loading the saved text does not
        // count as an edit.
        edtAnswer.addTextChangedListener(new Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                dc.ClientAnswer = s.toString();
            }
        });
        row.addView(edtAnswer);
        return row;
    }

    /**
     * The before and on callbacks do nothing. Subclasses supply only afterTextChanged, which runs
     * once the change is in the Editable.
     */
    abstract static class Watcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
