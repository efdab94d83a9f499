/*
 * Fills a list with one row per repositioning task due and routes each row's buttons back to the
 * host through a listener. The row text joins the task name, the due date formatted relative to
 * today, and the current-to-next position. The Done, Defer, Cancel and Reassign buttons each pass
 * the row's item to the matching listener method. Row ids come from the item's
 * RepositioningDetailID, and a null item list is replaced by an empty one so the count is 0.
 */
package com.garvotia.hopes.cura.view.Repositioning;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.RequestBedSoreTurning;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

/** The repositioning tasks due, each with done, defer, cancel and reassign. */
public class RepostioningListAdapter extends BaseAdapter {

    /**
     * Callbacks the host implements to act on a task row. Each one receives the row's item object
     * itself.
     */
    public interface RepositionSectionListAdapterListener {
        void onShowMessage(String function_code, String Message);

        void onRefreshList();

        void onDefer(RequestBedSoreTurning.DataContractRepositioningItems item);

        void onDone(RequestBedSoreTurning.DataContractRepositioningItems item);

        void onPartial(RequestBedSoreTurning.DataContractRepositioningItems item);

        void onCancel(RequestBedSoreTurning.DataContractRepositioningItems item);

        void onReAssign(RequestBedSoreTurning.DataContractRepositioningItems item);
    }

    final Activity activity;
    final RepositionSectionListAdapterListener listener;
    /**
     * Held by reference, so changes the caller makes to this list show here once the adapter is
     * told the data changed.
     */
    final ArrayList<RequestBedSoreTurning.DataContractRepositioningItems> items;

    public RepostioningListAdapter(Activity activity, RepositionSectionListAdapterListener listener,
                                   ArrayList<RequestBedSoreTurning.DataContractRepositioningItems> items,
                                   ArrayList<RequestBedSoreTurning.DataContractRepositionHistory> historyList) {
        this.activity = activity;
        this.listener = listener;
        // A null list becomes an empty one, so getCount and getView need no null check.
        this.items = items == null ? new ArrayList<RequestBedSoreTurning.DataContractRepositioningItems>() : items;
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
        // Uses the record's detail ID rather than the position, so an id stays tied to its task
        // whatever row it sits in.
        return items.get(position).RepositioningDetailID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. The text and all four listeners below are set again on
        // every bind, so nothing from the earlier item stays.
        View view = convertView != null ? convertView : LayoutInflater.from(activity).inflate(R.layout.item_repositioning, parent, false);
        final RequestBedSoreTurning.DataContractRepositioningItems item = items.get(position);
        // A blank due date shows as nothing instead of being passed to the converter. The other
        // text parts go through convertToString.
        String due = CommonFunctions.isNullOrEmptyOrWhiteSpace(item.DueDate) ? "" : CommonUtils.serverDateTimeStringToClientStringTodayAware(item.DueDate);
        ((TextView) view.findViewById(R.id.txtDescription)).setText(CommonFunctions.convertToString(item.TaskName) + "  " + due + "\n"
                + CommonFunctions.convertToString(item.CurrentPositionName) + " -> " + CommonFunctions.convertToString(item.NextPositionName));
        // Each bind replaces the listener, and each listener captures the final item, so a click
        // acts on the task the row shows now.
        view.findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDone(item);
            }
        });
        view.findViewById(R.id.btnDefer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDefer(item);
            }
        });
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel(item);
            }
        });
        view.findViewById(R.id.btnReassign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReAssign(item);
            }
        });
        return view;
    }
}
