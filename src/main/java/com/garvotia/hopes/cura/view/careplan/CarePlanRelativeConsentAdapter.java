/*
 * Binds a list of relative-consent items to rows built in code, and each row writes straight back
 * into its item: the tick into ClientIsSelected, the spinner choice into MethodOfDiscussionID and
 * a picked time into ConsentDateTime. Picking a date is a two-step exchange. A tap stores the row
 * in pickingFor and calls the listener, and the host later passes the chosen time to
 * notifyConsentDateSelected. The host reads the outcome through getSelectedConsent and
 * getDeletedConsent.
 */
package com.garvotia.hopes.cura.view.careplan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.DataHelperMasterLookup;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.utils.MasterLookUpCategoryUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The resident's authorities (relatives) who can consent to a care plan: one row each with a tick,
 * the method of discussion (master lookup DISCUSSIONTYPE, "Select" first) and the consent date and
 * time. Tapping the date asks the listener to pick one, which then goes to that row. Unticking a
 * row that had consented puts it on the deleted list.
 */
public class CarePlanRelativeConsentAdapter extends BaseAdapter {

    /**
     * Implemented by the host, which shows its own picker and answers through
     * notifyConsentDateSelected.
     */
    public interface ICarePlanRelativeConsentAdapterListener {
        void pickCarePlanRelativeConsentDateTime();
    }

    Context mContext;
    /**
     * The adapter edits these items in place, so the caller's list holds every change made on
     * screen.
     */
    ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> arrData;
    ICarePlanRelativeConsentAdapterListener listener;
    /**
     * Items that had a saved consent (CarePlanConsentDetailID above 0) and have since been
     * unticked; re-ticking takes them off again.
     */
    final ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> deleted = new ArrayList<>();
    /**
     * The row whose date label was tapped last. It is not cleared after a date arrives, so a
     * second notifyConsentDateSelected writes to the same row again.
     */
    SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent pickingFor;
    /**
     * Built once per adapter from the master lookup and shared by every row's spinner.
     */
    final ArrayList<SpinnerTextValueData> methods = DataHelperMasterLookup.getMasterLookupInSpinnerTextValue(MasterLookUpCategoryUtils.MS_METHODOFDISCUSSION);

    public CarePlanRelativeConsentAdapter(Context context, ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> arrData,
                                          ICarePlanRelativeConsentAdapterListener listener) {
        mContext = context;
        this.arrData = arrData;
        this.listener = listener;
        // The "Select" entry at index 0 carries value "0", so an item whose MethodOfDiscussionID
        // is 0 shows "Select".
        methods.add(0, new SpinnerTextValueData("Select", "0"));
    }

    public void notifyConsentDateSelected(Calendar dateTime) {
        // A date that arrives before any label was tapped has no row to go to and is dropped.
        if (pickingFor == null) return;
        // Stored in server form; getView converts it back for display.
        pickingFor.ConsentDateTime = CommonUtils.converClienttoServer(dateTime);
        notifyDataSetChanged();
    }

    /**
     * Returns a new list each call with the ticked items in list order. Unticked items are left
     * out, even if they were never saved.
     */
    public ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> getSelectedConsent() {
        ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> selected = new ArrayList<>();
        for (SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent item : arrData)
            if (item.ClientIsSelected) selected.add(item);
        return selected;
    }

    public ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> getDeletedConsent() {
        return deleted;
    }

    @Override
    public int getCount() {
        return arrData.size();
    }

    @Override
    public Object getItem(int position) {
        return arrData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with an item if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call builds a fresh row from the item's fields, so what a row shows always comes
        // from the item's current state.
        final SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent item = arrData.get(position);
        LinearLayout row = new LinearLayout(mContext);
        CheckBox checkBox = new CheckBox(mContext);
        checkBox.setText(item.AuthorityName);
        // The state is set before the listener is attached, so showing the row does not count as a
        // tick change.
        checkBox.setChecked(item.ClientIsSelected);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.ClientIsSelected = isChecked;
                // Example: an item with CarePlanConsentDetailID 12 unticked joins deleted, and
                // ticked again leaves it. An item with 0 was never saved, so unticking it adds
                // nothing. The contains check stops duplicates.
                if (isChecked) deleted.remove(item);
                else if (item.CarePlanConsentDetailID > 0 && !deleted.contains(item)) deleted.add(item);
            }
        });
        // The tick and the spinner use width 0 with weight 1, so they split the space equally; the
        // date label keeps its own width.
        row.addView(checkBox, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        final Spinner method = new Spinner(mContext);
        method.setAdapter(new SpinnerSimpleTextAdapter(mContext, methods, true));
        CommonFunctions.selectImmediateSpinnerSimpleTextDefaultValue(method, String.valueOf(item.MethodOfDiscussionID));
        method.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen entry's value string is turned into an int, so picking "Select"
                // stores 0.
                item.MethodOfDiscussionID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(method));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        row.addView(method, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView date = new TextView(mContext);
        // A null or empty time shows "Select date" in place of a converted date.
        date.setText(CommonFunctions.isNullOrEmpty(item.ConsentDateTime) ? "Select date" : CommonUtils.convertServertoClientDateStr(item.ConsentDateTime));
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before the listener is called, because the date it returns goes to
                // pickingFor.
                pickingFor = item;
                listener.pickCarePlanRelativeConsentDateTime();
            }
        });
        row.addView(date);
        return row;
    }
}
