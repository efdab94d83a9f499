/*
 * RecyclerView adapter that shows the day entries of one personal-care activity, either every day
 * in DayDetailList or only today's entry, as checkbox rows or spinner rows depending on the
 * activity's IsMultiSelectType. Binding copies each entry's stored values (Checked, UpdatedBy,
 * UserId, UpdatedDate) into its *Changed fields, and user edits write the current user, user id
 * and assessment date into those *Changed fields. Views carry the day index and the activity
 * object as tags, so the shared click and selection listeners can reach the right entry through
 * the activity's own DayDetailList. Long clicks show who last updated an entry, and the listener
 * hears when the last row has been bound.
 */
package com.garvotia.hopes.cura.view.PersonalCheckList;

import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMPersonalCheckList;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * All rows of one adapter use the same layout, because the activity flag is checked on every
 * create and viewType is ignored.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

    /**
     * Called each time the row at the last adapter position is bound, so it can fire again when
     * that row is rebound while scrolling.
     */
    public interface IRecyclerAdapter {
        void onFinishedLoading();
    }
    public static final String TAG = "RecyclerAdapter";

    ResponseLoginUser user;
    /**
     * Entries read during binding; indexed by adapter position, or by mTodayDayNumber-1 when only
     * today is shown.
     */
    public ArrayList<SDMPersonalCheckList.DataContractDayList> DayDetailList;
    SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails careActivityDetails;
    /**
     * Zero-based index of this activity, used only to build the spinner lookup tag.
     */
    int careActivityDetailsPosition;
    /**
     * When true, the list has exactly one row, which shows the entry for mTodayDayNumber.
     */
    boolean showOnlyToday;
    /**
     * One-based day number; day 5 maps to DayDetailList index 4.
     */
    int mTodayDayNumber;
	/**
	 * Date written into the *Changed date fields when the user edits an entry.
	 */
	Calendar calSelectedAssessmentDate;

    /**
     * Labels for the single-choice dialog; the chosen index is used directly as an mBowelList
     * index.
     */
    String[] spinnerTextList;
    ArrayList<SpinnerTextValueData> spinnerValues;

    /**
     * Options behind the spinner rows. Checked stores an option's ID as text, and spinner position
     * p stands for list index p-1.
     */
    ArrayList<SDMPersonalCheckList.DataContractUnderBowelBLadderCare> mBowelList;

    public IRecyclerAdapter listener;

    /**
     * Set true when the overlay opens the choice dialog.
     */
    boolean isSpinnerListenerEnable = false;

    public RecyclerAdapter(SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails careActivityDetails,
                           ArrayList<SDMPersonalCheckList.DataContractDayList> dataItems,
                           int careActivityDetailsPosition,
                           boolean showOnlyToday,
                           int todayDayNumber,
                           ResponseLoginUser user,
                           java.util.Calendar calSelectedAssessmentDate,
                           ArrayList<SDMPersonalCheckList.DataContractUnderBowelBLadderCare> _mBowelList,
                           ArrayList<SpinnerTextValueData> spinnerValues,
                           String[] spinnerTextList,
                           IRecyclerAdapter listener
                           ) {
        this.DayDetailList = dataItems;
		this.careActivityDetails = careActivityDetails;
        this.careActivityDetailsPosition = careActivityDetailsPosition;
		this.showOnlyToday = showOnlyToday;
        this.mTodayDayNumber = todayDayNumber;
        this.user = user;
        this.calSelectedAssessmentDate = calSelectedAssessmentDate;
        this.mBowelList = _mBowelList;
        this.spinnerValues = spinnerValues;
        this.spinnerTextList = spinnerTextList;
        this.listener = listener;
    }

    @Override
    public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // "N", in any case, gives checkbox rows; any other value gives spinner rows. The
        // layout-name tag is required, because the ViewHolder constructor reads it to decide which
        // child views to look up.
        if(careActivityDetails.IsMultiSelectType.equalsIgnoreCase("N")) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.personal_check_list_check_box_item, viewGroup, false);
            v.setTag(R.string.tag_layout_name, viewGroup.getContext().getString(R.string.tag_check_box_layout));
            return new RecyclerAdapter.ViewHolder(v);
        }
        else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.personal_check_list_spinner_item, viewGroup, false);
            v.setTag(R.string.tag_layout_name, viewGroup.getContext().getString(R.string.tag_spinner_layout));
            return new RecyclerAdapter.ViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A non-null checkBox marks the checkbox layout, since the ViewHolder leaves the other
        // layout's fields null.
        if(holder.checkBox != null) {
            bindCheckBox(holder.checkBox, holder.textView, position);
        }
        else {
            bindSpinner(holder.spinner, holder.overLay, holder.textView, position);
        }

        // With showOnlyToday the count is 1, so this fires when position 0 is bound.
        if(position == this.getItemCount()-1) {
            if(this.listener != null) {
                this.listener.onFinishedLoading();
            }
        }
    }

    @Override
    public int getItemCount() {
        return showOnlyToday ? 1 : DayDetailList.size();
    }

	/**
	 * One listener is shared by every checkbox row. It finds its entry from the tags set in
	 * bindCheckBox, and updates the pending *Changed fields based on whether an entry was saved
	 * before (UpdatedBy) and whether an edit is already pending (UpdatedByChanged).
	 */
	View.OnClickListener listenerCheckboxClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!(v instanceof CheckBox)) return;

            CheckBox chk = (CheckBox) v;
            int id = CommonFunctions.getIntValue(chk.getTag(R.string.tag_id));
            SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails subView = (SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails) chk.getTag(R.string.tag_data);

            // Rows bound by this adapter always carry tag_data, so a null here means the view was
            // not bound by bindCheckBox.
            if(subView == null) return;

            int todayPos = id;
            if(chk.isChecked()) {
                chk.setChecked(true);
                subView.DayDetailList.get(todayPos).Checked = "Y";
                subView.DayDetailList.get(todayPos).CheckedChanged = "Y";
                // Ticking an entry with no saved user and no pending user records the current
                // user, user id and the assessment date as the pending editor.
                if("".equalsIgnoreCase(subView.DayDetailList.get(todayPos).UpdatedBy) && "".equalsIgnoreCase(subView.DayDetailList.get(todayPos).UpdatedByChanged))
                {
                    subView.DayDetailList.get(todayPos).UpdatedByChanged = RecyclerAdapter.this.user.getUserName();
                    subView.DayDetailList.get(todayPos).UserIdChanged = RecyclerAdapter.this.user.getUserId();
                    subView.DayDetailList.get(todayPos).UpdatedDateChanged = CommonUtils.convertServerDateFormat(RecyclerAdapter.this.calSelectedAssessmentDate);
                }
                else if (!"".equalsIgnoreCase(subView.DayDetailList.get(todayPos).UpdatedBy) && "".equalsIgnoreCase(subView.DayDetailList.get(todayPos).UpdatedByChanged)) {
                    subView.DayDetailList.get(todayPos).UpdatedByChanged = RecyclerAdapter.this.user.getUserName();
                    subView.DayDetailList.get(todayPos).UserIdChanged = RecyclerAdapter.this.user.getUserId();
                    subView.DayDetailList.get(todayPos).UpdatedDateChanged = CommonUtils.convertServerDateFormat(RecyclerAdapter.this.calSelectedAssessmentDate);
                }
                else if (!"".equalsIgnoreCase(subView.DayDetailList.get(todayPos).UpdatedBy) && !"".equalsIgnoreCase(subView.DayDetailList.get(todayPos).UpdatedByChanged))
                {
                    // If the pending editor is the current user (compared case-insensitively), the
                    // pending fields return to the saved editor. If it is someone else, nothing
                    // changes. When UpdatedBy is empty but something is pending, no branch
                    // matches.
                    if(subView.DayDetailList.get(todayPos).UpdatedByChanged.equalsIgnoreCase(RecyclerAdapter.this.user.getUserName()))
                    {
                        subView.DayDetailList.get(todayPos).UpdatedByChanged = subView.DayDetailList.get(todayPos).UpdatedBy;
                        subView.DayDetailList.get(todayPos).UserIdChanged = subView.DayDetailList.get(todayPos).UserId;
                        subView.DayDetailList.get(todayPos).UpdatedDateChanged = subView.DayDetailList.get(todayPos).UpdatedDate;
                    }
                }
            }
            else {
                chk.setChecked(false);
                subView.DayDetailList.get(todayPos).Checked = "N";
                subView.DayDetailList.get(todayPos).CheckedChanged = "N";
                Log.d("Updatedby"+subView.DayDetailList.get(todayPos).UpdatedBy,"Updatedbychenged"+subView.DayDetailList.get(todayPos).UpdatedByChanged);
                // Undoing one's own tick on a never-saved entry clears the pending fields. For
                // example, an entry with both fields empty is ticked by user A, which sets
                // UpdatedByChanged to A. Unticking it leaves all three pending fields empty.
                if("".equalsIgnoreCase(subView.DayDetailList.get(todayPos).UpdatedBy) && !"".equalsIgnoreCase(subView.DayDetailList.get(todayPos).UpdatedByChanged))
                {
                    if(subView.DayDetailList.get(todayPos).UpdatedByChanged.equalsIgnoreCase(RecyclerAdapter.this.user.getUserName()))
                    {
						subView.DayDetailList.get(todayPos).UpdatedByChanged = "";
						subView.DayDetailList.get(todayPos).UserIdChanged = "";
						subView.DayDetailList.get(todayPos).UpdatedDateChanged = "";
                    }
                }
                else if (!"".equalsIgnoreCase(subView.DayDetailList.get(todayPos).UpdatedBy) && "".equalsIgnoreCase(subView.DayDetailList.get(todayPos).UpdatedByChanged))
                {
                    subView.DayDetailList.get(todayPos).UpdatedByChanged = RecyclerAdapter.this.user.getUserName();
                    subView.DayDetailList.get(todayPos).UserIdChanged = RecyclerAdapter.this.user.getUserId();
                    subView.DayDetailList.get(todayPos).UpdatedDateChanged = CommonUtils.convertServerDateFormat(RecyclerAdapter.this.calSelectedAssessmentDate);
                }
                else if (!"".equalsIgnoreCase(subView.DayDetailList.get(todayPos).UpdatedBy) && !"".equalsIgnoreCase(subView.DayDetailList.get(todayPos).UpdatedByChanged))
                {
                    // A pending edit by another user is taken over by the current user. If the
                    // pending editor is the current user and also matches UpdatedBy, the saved
                    // user, id and date are copied back instead.
                    if(!subView.DayDetailList.get(todayPos).UpdatedByChanged.equalsIgnoreCase(RecyclerAdapter.this.user.getUserName()))
                    {
                        subView.DayDetailList.get(todayPos).UpdatedByChanged = RecyclerAdapter.this.user.getUserName();
                        subView.DayDetailList.get(todayPos).UserIdChanged = RecyclerAdapter.this.user.getUserId();
                        subView.DayDetailList.get(todayPos).UpdatedDateChanged = CommonUtils.convertServerDateFormat(RecyclerAdapter.this.calSelectedAssessmentDate);
                    }
                    else if(subView.DayDetailList.get(todayPos).UpdatedByChanged.equalsIgnoreCase(subView.DayDetailList.get(todayPos).UpdatedBy))
                    {
                        subView.DayDetailList.get(todayPos).UpdatedByChanged = subView.DayDetailList.get(todayPos).UpdatedBy;
                        subView.DayDetailList.get(todayPos).UserIdChanged = subView.DayDetailList.get(todayPos).UserId;
                        subView.DayDetailList.get(todayPos).UpdatedDateChanged = subView.DayDetailList.get(todayPos).UpdatedDate;
                    }
                }
            }
        }
    };

    void bindCheckBox(final CheckBox checkBox, final TextView textView, int position) {

        // In today-only mode the adapter position, always 0, is ignored, and the entry at
        // mTodayDayNumber-1 is bound.
        final SDMPersonalCheckList.DataContractDayList dataItem = showOnlyToday ? DayDetailList.get(mTodayDayNumber-1) :  DayDetailList.get(position);
        boolean selectedState = getSelectedStatus(dataItem.Checked);

        // Entries already stored as checked cannot be changed from this row.
        if(selectedState) {
            checkBox.setEnabled(false);
        }
        else {
            checkBox.setEnabled(true);
        }
        checkBox.setChecked(selectedState);
        // Binding discards any earlier pending edit for checked entries by resetting the pending
        // fields to the stored ones. Unchecked entries only get CheckedChanged reset to "N" and
        // keep their pending user.
        if (selectedState) {
            dataItem.UpdatedByChanged = dataItem.UpdatedBy;
            dataItem.UserIdChanged = dataItem.UserId;
            dataItem.UpdatedDateChanged = dataItem.UpdatedDate;
            dataItem.CheckedChanged = "Y";
        } else {
            dataItem.CheckedChanged = "N";
        }



        // A real stored user, meaning neither empty nor "N", also resets the pending fields and
        // copies Checked into CheckedChanged.
        if(!"".equalsIgnoreCase(dataItem.UpdatedBy) && !"N".equalsIgnoreCase(dataItem.UpdatedBy))
        {
            dataItem.UpdatedByChanged = dataItem.UpdatedBy;
            dataItem.UserIdChanged = dataItem.UserId;
            dataItem.UpdatedDateChanged = dataItem.UpdatedDate;
            dataItem.CheckedChanged = dataItem.Checked;
        }
        // "N" in UpdatedBy or UserId is treated as "no user". Both the stored and the pending user
        // fields are emptied, which lets the click listener take its empty-UpdatedBy branches. The
        // stored UpdatedDate is kept.
        if ("N".equalsIgnoreCase(dataItem.UpdatedBy) || "N".equalsIgnoreCase(dataItem.UserId)) {
            dataItem.CheckedChanged = dataItem.Checked;
            dataItem.UpdatedByChanged = "";
            dataItem.UserIdChanged = "";
            dataItem.UpdatedDateChanged = "";
            dataItem.UserId = "";
            dataItem.UpdatedBy = "";
        }


        // tag_id must be the DayDetailList index, not the adapter position, when only today is
        // shown.
        checkBox.setTag(R.string.tag_data, careActivityDetails);
        checkBox.setTag(R.string.tag_id, showOnlyToday ? mTodayDayNumber-1 : position);
        checkBox.setOnClickListener(listenerCheckboxClicked);


        // The message is built when the long click happens, from the entry captured at bind.
        // Returning false leaves the long-click event unconsumed.
        checkBox.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(checkBox.getContext())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("")
                        .setMessage("Last Updated By : " + MobiApplication.getUserDisplayNames(dataItem.UserId)+"\n"+"Last Updated Date : "+ AppUtils.parseDateToddMMyyyy(dataItem.UpdatedDate)+"\n")
                        .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("", null)
                        .show();
                return false;
            }
        });
        // The label shows the first three characters of the stored user's display name. A name
        // shorter than three characters makes substring throw; the exception is only logged, so a
        // recycled view keeps its earlier text.
        if(selectedState)
        {
            textView.setVisibility(View.VISIBLE);
            try{
                textView.setText(MobiApplication.getUserDisplayNames(dataItem.UserId)
                        .substring(0, 3));
            }
            catch (Exception ex)
            {
                Log.d(TAG, ex.getMessage(), ex);
            }
        }
        else
        {
            // INVISIBLE keeps the label's space, so checkbox rows stay aligned.
            textView.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Takes a zero-based dialog index and converts it to an option ID. For IDs [4,7,9], index 1
     * stores "7" in Checked and CheckedChanged. The current user is always stamped here, with the
     * date converted through converClienttoServer rather than the checkbox's converter.
     */
    void applySelectedSpinnerValue(Spinner spinner, int position) {
        int id = (Integer) spinner.getTag(R.string.tag_id);
        SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails subView = (SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails) spinner.getTag(R.string.tag_data);

        int todayPos = id;
        subView.DayDetailList.get(todayPos).Checked = CommonFunctions.convertToString(getSelectedBowelID(position));
        subView.DayDetailList.get(todayPos).UpdatedByChanged = user.getUserName();
        subView.DayDetailList.get(todayPos).UserIdChanged = user.getUserId();
        subView.DayDetailList.get(todayPos).CheckedChanged = CommonFunctions.convertToString(getSelectedBowelID(position));
        subView.DayDetailList.get(todayPos).UpdatedDateChanged = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
    }

	/**
	 * Looks up only the child views of the layout named in the item view's tag, so the fields of
	 * the other layout stay null.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
        Spinner spinner;
        View overLay;
        CheckBox checkBox;
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);

            String layoutType = (String) itemView.getTag(R.string.tag_layout_name);
            String strCheckBoxLayout = itemView.getContext().getString(R.string.tag_check_box_layout);
            String strSpinnerLayout = itemView.getContext().getString(R.string.tag_spinner_layout);

            if(CommonFunctions.ifStringsSame(strCheckBoxLayout, layoutType)) {
                checkBox = itemView.findViewById(R.id.checkBox);
                textView = itemView.findViewById(R.id.textView);
            }
            else if(CommonFunctions.ifStringsSame(strSpinnerLayout, layoutType)) {
                spinner = itemView.findViewById(R.id.spinner);
                overLay = itemView.findViewById(R.id.overLayLayout);
                textView = itemView.findViewById(R.id.textView);
            }
        }
    }

	/**
	 * Case-insensitive. Only "Y" yields true; "N" and every other value yield false.
	 */
	public boolean getSelectedStatus(String status) {
        if(status.equalsIgnoreCase("N"))
            return false;

        if(status.equalsIgnoreCase("Y"))
            return true;

        return false;
    }

    /**
     * Maps an option ID to its index in mBowelList. For IDs [4,7,9], id 7 gives 1. An id of 0, or
     * an id not in the list, gives -1.
     */
    public int getSelectedBowel(int id) {
        if (id != 0) {
            for (int i = 0; i < mBowelList.size(); i++) {
                if (id == (mBowelList.get(i).ID)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Maps an index back to an option ID. For IDs [4,7,9], index 2 gives 9. A negative or
     * out-of-range index gives 0.
     */
    public int getSelectedBowelID(int index) {
        if (index >= 0) {
            for (int i = 0; i < mBowelList.size(); i++) {
                if (index == i) {
                    return mBowelList.get(i).ID;
                }
            }
        }
        return 0;
    }

    void bindSpinner(final Spinner spinner, View overLay, final TextView textView, int position) {

        final SDMPersonalCheckList.DataContractDayList dataItem = showOnlyToday ? DayDetailList.get(mTodayDayNumber-1) :  DayDetailList.get(position);

        // The same tag lets the overlay find its spinner again from the root view
        final String tag = ""+(careActivityDetailsPosition+1) + "," + (position+1);
        spinner.setTag(tag);
        // The overlay keeps the DayDetailList index for showHistoryDialog and the lookup tag for
        // finding the spinner.
        overLay.setTag(R.string.tag_id_2, showOnlyToday ? mTodayDayNumber-1 : position);
        overLay.setTag(R.string.tag_id_3, tag);

        overLay.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showHistoryDialog(v, spinner);

                return false;
            }
        });

        // Taps go to the overlay, which replaces the spinner's own dropdown with a single-choice
        // dialog. Spinner position 0 maps to index -1, which means no item is pre-checked.
        overLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSpinnerListenerEnable = true;
                String tag = (String)v.getTag(R.string.tag_id_3);
                final Spinner spinner = (Spinner) v.getRootView().findViewWithTag(tag);

                int startPosition = spinner.getSelectedItemPosition()-1;

                new AlertDialog.Builder(v.getContext())
                        .setSingleChoiceItems(spinnerTextList, startPosition, null)
                        .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                ListView lv = ((AlertDialog)dialog).getListView();
                                int checkedPosition = lv.getCheckedItemPosition();
                                // Dialog index i becomes spinner position i+1, matching the offset
                                // in mBowelList; for example, dialog index 0 selects spinner
                                // position 1.
                                spinner.setSelection(checkedPosition+1, false);
                                applySelectedSpinnerValue(spinner, checkedPosition);
                                dialog.dismiss();
                            }
                        }).show();
            }
        });

        // A new adapter is created on every bind, from the shared spinnerValues.
        spinner.setAdapter(new SpinnerSimpleTextAdapter(spinner.getContext(), spinnerValues, true));


        // Checked holds an option ID as text. With IDs [4,7,9], "7" gives index 1, which pos++
        // turns into spinner position 2, and the pending fields are reset to the stored ones. If
        // no ID matches, pos stays -1 and is passed to setSelection unchanged.
        int pos = getSelectedBowel(CommonFunctions.getIntValue(dataItem.Checked));

        if(pos>=0)
        {
            pos++;
            dataItem.UpdatedByChanged = dataItem.UpdatedBy;
            dataItem.UserIdChanged = dataItem.UserId;
            dataItem.CheckedChanged = dataItem.Checked;
            dataItem.UpdatedDateChanged = dataItem.UpdatedDate;
        }
        spinner.setSelection(pos);

        spinner.setTag(R.string.tag_id, showOnlyToday ? mTodayDayNumber-1 : position);
        spinner.setTag(R.string.tag_data, careActivityDetails);
        // "N", "" or "0" in Checked means no option is chosen, so the stored and pending user and
        // date fields are cleared.
        if ("N".equalsIgnoreCase(dataItem.Checked) || "".equalsIgnoreCase(dataItem.Checked) || "0".equalsIgnoreCase(dataItem.Checked)) {
            dataItem.CheckedChanged = dataItem.Checked;
            dataItem.UpdatedByChanged = "";
            dataItem.UserIdChanged = "";
            dataItem.UpdatedBy = "";
            dataItem.UserId = "";
            dataItem.UpdatedDate = "";
            dataItem.UpdatedDateChanged = "";
        }
        // The same "N" no-user marker as in checkbox rows; here UpdatedByChanged and the stored
        // UpdatedDate are left as they are.
        if ("N".equalsIgnoreCase(dataItem.UpdatedBy) || "N".equalsIgnoreCase(dataItem.UserId)) {
            dataItem.CheckedChanged = dataItem.Checked;
            dataItem.UserIdChanged = "";
            dataItem.UpdatedDateChanged = "";
            dataItem.UserId = "";
            dataItem.UpdatedBy = "";
        }
        // pos is at least 1 exactly when the stored ID matched an option, so the user label is
        // shown only for a recognised choice.
        if(pos>0)
        {
            textView.setVisibility(View.VISIBLE);
            try {
                textView.setText(MobiApplication.getUserDisplayNames(dataItem.UserId).substring(0, 3));
            } catch (Exception ex) {
                Log.d(TAG, ex.getMessage(), ex);
            }
        }
        else {
            textView.setVisibility(View.INVISIBLE);

        }

        spinner.setOnItemSelectedListener(spinnerListener);


    }
    /**
     * Finds the spinner inside parent through the tag of the selected item view, and does nothing
     * if no view has that tag. Checked is always set to the option ID for position-1, so position
     * 0 gives getSelectedBowelID(-1), which is 0. The current user is stamped only for position
     * greater than 0; for example, position 3 stores the ID at index 2 and records the current
     * user and date.
     */
    private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            String tag = (String) view.getTag();
            Spinner spinner = (Spinner) parent.findViewWithTag(tag);
            if(spinner == null) return;
            int todayPos = (Integer)spinner.getTag(R.string.tag_id);
            int bowelPos = position-1;

            SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails subView = (SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails) spinner.getTag(R.string.tag_data);
            subView.DayDetailList.get(todayPos).Checked = CommonFunctions.convertToString(getSelectedBowelID(bowelPos));

            if(position>0)
            {
                subView.DayDetailList.get(todayPos).UpdatedByChanged = RecyclerAdapter.this.user.getUserName();
                subView.DayDetailList.get(todayPos).UserIdChanged = RecyclerAdapter.this.user.getUserId();
                subView.DayDetailList.get(todayPos).CheckedChanged = CommonFunctions.convertToString(getSelectedBowelID(bowelPos));
                subView.DayDetailList.get(todayPos).UpdatedDateChanged = CommonUtils.converClienttoServer(RecyclerAdapter.this.calSelectedAssessmentDate);
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * A single dialog is kept for the adapter. The first long click builds it with that spinner's
     * context, and later calls only replace its message and show it again.
     */
    AlertDialog dialog;
    void showHistoryDialog(View v, final Spinner spinner) {
        // In today-only mode the tagged index is not used, and today's entry is always shown.
        int id = (Integer) v.getTag(R.string.tag_id_2);
        SDMPersonalCheckList.DataContractDayList dataItem;
        if(showOnlyToday)
            dataItem = DayDetailList.get(mTodayDayNumber-1);
        else
            dataItem = DayDetailList.get(id);

        if (dialog == null) {
            dialog = new AlertDialog.Builder(spinner.getContext())
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("")
                    .setMessage("Last Updated By : " + MobiApplication.getUserDisplayNames(dataItem.UserId) + "\n"+"Updated Date : "+AppUtils.parseDateToddMMyyyy(dataItem.UpdatedDate))
                    .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("", null)
                    .show();
        } else {
            dialog.setMessage("Last Updated By : " + MobiApplication.getUserDisplayNames(dataItem.UserId) +"\n"+"Updated Date : "+AppUtils.parseDateToddMMyyyy(dataItem.UpdatedDate));

            dialog.show();
        }
    }
}
