/*
 * Binds a list of alert records to rows of a list view, one row per item. getView inflates a new
 * row each call, fills it from the item (some fields are decrypted first), colours a priority bar,
 * and hides the per-row action buttons. Taps on a row's content area are reported to the
 * ListItemListener by position. Checkbox changes are written straight back into the item's
 * isChecked field. The resident label used to rewrite subjects is cached in a static field that
 * all adapter instances share.
 */
package com.garvotia.hopes.cura.view.Alerts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMAlerts;
import com.garvotia.hopes.cura.view.todolist.DataHelperToDoList;

import java.util.ArrayList;

public class AlertListResidentAdapter extends BaseAdapter {

    public Context mContext = null;
    public ArrayList<SDMAlerts.DataContractAlertList> items;
    public ListItemListener listener;
    CryptLib _cryptLib;
    private LayoutInflater layoutInflater;
    /**
     * Static cache of the "(label:" prefix. It is built on first use and then shared by every
     * adapter instance, so it is not rebuilt while it holds a non-empty value.
     */
    private static String strResidentinSubject;

    public AlertListResidentAdapter(Context applicationContext, ArrayList<SDMAlerts.DataContractAlertList> alertList, ListItemListener listener) {
        mContext = applicationContext;
        this.items = alertList;
        _cryptLib = CryptHelper.getCryptLibObj();
        this.layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the list position, so ids move whenever items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is never reused here, so every call inflates a whole row and builds a new
        // ViewHolder.
        View vi = layoutInflater.inflate(R.layout.alert_list_item, parent, false);

        ViewHolder holder = new ViewHolder();
        holder.iv_grouptask_notif = (ImageView) vi.findViewById(R.id.iv_grouptask_notif);
        holder.txtPosted = (TextView) vi.findViewById(R.id.txtPosted);
        holder.txtDueDate = (TextView) vi.findViewById(R.id.txtDate);
        holder.txtNotes = (TextView) vi.findViewById(R.id.txtNotes);
        holder.txtDescription = (TextView) vi.findViewById(R.id.txtDescription);
        holder.viewPriority = vi.findViewById(R.id.viewPriority);
        holder.btnDeferred = (Button) vi.findViewById(R.id.btnDeferred);
        holder.btnDone = (Button) vi.findViewById(R.id.btnDone);
        holder.btnCancel = (Button) vi.findViewById(R.id.btnCancel);
        holder.btnReAssign = (Button) vi.findViewById(R.id.btnReAssign);
        holder.vwButtonContainer = (ViewGroup) vi.findViewById(R.id.vwButtonContainer);
        holder.lltContent = (RelativeLayout) vi.findViewById(R.id.lltContent);
        // Unlike the other ids, contentLayout's id comes from the staging package's R class.
        holder.contentLayout = (LinearLayout) vi.findViewById(com.garvotia.hopes.cura.staging.R.id.contentLayout);
        holder.checkBox = (CheckBox) vi.findViewById(R.id.checkBox);

        vi.setTag(holder);

        holder = (ViewHolder) vi.getTag();

        final SDMAlerts.DataContractAlertList item = items.get(position);
        // posted and AlertName are decrypted before they are shown, while AlertDetail and DueDate
        // are displayed exactly as stored.
        holder.txtPosted.setText("Assigned By : " + _cryptLib.decrypt(item.posted));
        String strApendToNotes = replaceResidentStringOnSubject(_cryptLib.decrypt(item.AlertName));
        holder.txtNotes.setText(strApendToNotes);
        holder.txtDescription.setText(item.AlertDetail);

        holder.vwButtonContainer.setVisibility(View.VISIBLE);

        holder.txtDueDate.setText("Due Date : " + item.DueDate);

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener gets the position captured when this row was bound, not the
                    // item, so the caller must resolve the item from its own list.
                    listener.onItemClick(position);
                }
            }
        });

        // Boolean.TRUE.equals shows a null isChecked as unchecked. The state is set before the
        // listener is attached, so this initial set does not write back into the item.
        holder.checkBox.setChecked(Boolean.TRUE.equals(item.isChecked));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Storing the state on the item keeps a tick across row rebuilds, because each
                // rebuilt row reads it back from the item.
                item.isChecked = isChecked;
            }
        });

        // Matching is exact and case-sensitive. Any value other than these three leaves the bar
        // with its layout colour.
        if (item.priority.equals("High")) {
            holder.viewPriority.setBackgroundColor(mContext.getResources().getColor(R.color.priority_high));
        } else if (item.priority.equals("Medium")) {
            holder.viewPriority.setBackgroundColor(mContext.getResources().getColor(R.color.priority_medium));
        } else if (item.priority.equals("Low")) {
            holder.viewPriority.setBackgroundColor(mContext.getResources().getColor(R.color.priority_low));
        }

        // The button container stays visible, but Done, Deferred and Cancel are hidden. ReAssign's
        // visibility is not changed here.
        holder.btnDone.setVisibility(View.GONE);
        holder.btnDeferred.setVisibility(View.GONE);
        holder.btnCancel.setVisibility(View.GONE);

        DataHelperToDoList.canDisplayNavigationForToDoItem(CommonFunctions.convertToString(item.AlertTypeCode));

        return vi;

    }

    /**
     * Turns a null subject into a string, builds the cached "(label:" prefix if it is still empty,
     * then replaces every literal "(Resident:". For example, with the label "Client", "Check
     * (Resident: Room 4)" becomes "Check (Client: Room 4)".
     */
    private String replaceResidentStringOnSubject(String subText) {
        subText = CommonFunctions.convertToString(subText);

        if (CommonFunctions.isNullOrEmpty(strResidentinSubject)) {
            String strResidentLabel = CommonFunctions.convertToString(ResourceStringHelper.getResidentLabelText());
            strResidentinSubject = "(" + strResidentLabel + ":";
        }
        return subText.replace("(Resident:", strResidentinSubject);
    }

    /**
     * Callback that receives the tapped row's position.
     */
    public interface ListItemListener {
        void onItemClick(int position);
    }

    /**
     * View references for one row. A fresh holder is created on every getView call.
     */
    public class ViewHolder {
        public TextView txtPosted;
        public TextView txtDueDate;
        public TextView txtSectionTitle;
        public TextView txtNotes;
        public TextView txtDescription;
        public Button btnDeferred;
        public Button btnDone, btnCancel, btnReAssign;
        public View viewPriority;
        ViewGroup vwButtonContainer;
        RelativeLayout lltContent;
        LinearLayout contentLayout;
        ImageView iv_grouptask_notif;
        CheckBox checkBox;
    }

}
