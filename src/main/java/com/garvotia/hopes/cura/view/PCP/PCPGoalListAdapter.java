/*
 * Feeds a ListView with one row per plan goal: the goal's name, its client-formatted start and end
 * dates, and a nested list of its service objectives. Row buttons change no data themselves; edit,
 * delete and add-objective presses are reported through the GoalInterface listener. The
 * add-objective press opens a ServiceObjectAddDialog carrying the goal id. mListener is static and
 * set by the constructor, so the most recently built adapter decides which listener every row and
 * dialog reports to.
 */
package com.garvotia.hopes.cura.view.PCP;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.ListViewHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMPCPContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class PCPGoalListAdapter extends BaseAdapter implements ServiceObjectAddDialog.iServiceObjectInterface
{
    public Context mContext;
    public static GoalInterface mListener;
    public static ServiceObjectiveListAdapter.ServiceObjectiveInterface mServiceObjectiveListener;
    public static ServiceObjectAddDialog.iServiceObjectInterface mServiceObjectAddListener;
    /**
     * Positions index straight into this list, and the item id is the position itself.
     */
    public ArrayList<SDMPCPContainer.DataContractGoals> goalsList;
    ArrayList<SDMPCPContainer.DataContractEvents> EventsList;
    PatientProfile theResident;


    @Override
    public void onServiceObjectSave(SDMPCPContainer.DataContractServiceObject theObject) {
        mServiceObjectAddListener.onServiceObjectSave(theObject);
    }

    public class ViewHolder {
        TextView txtGoalName;
        TextView txtGoalStartDate;
        TextView txtGoalEndDate;
        ImageView imgEditGoal;
        ImageView imgDelGoal;

        ListView lvDataService;
        LinearLayout LLService;
        ImageView imgServiceObjectiveAdd;

        LinearLayout LLServiceObjectiveAdd;
        CSpinner spinServiceObjective;
        EditText edtServiceObjectiveName;
        ImageView imgSaveServiceObjective;
    }

    public PCPGoalListAdapter(Context context, ArrayList<SDMPCPContainer.DataContractGoals> goalList, ArrayList<SDMPCPContainer.DataContractEvents> eventsList, GoalInterface mListener, PatientProfile theResident)
    {
        this.mContext = context;
        this.goalsList = goalList;
        this.EventsList = eventsList;
        // The field is written through this but is static, so constructing another adapter
        // replaces the listener for existing adapters too.
        this.mListener = mListener;
        this.theResident = theResident;
    }

    @Override
    public int getCount() {
        return goalsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goalsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CryptHelper.getCryptLibObj();
        final ViewHolder holder;

        // Only a fresh row is inflated and looked up; a recycled row reuses the ViewHolder stored
        // in its tag. Every value and listener below is therefore reset on each call, which clears
        // what the previous goal left.
        if (convertView == null) {
            convertView = View.inflate(mContext,
                    R.layout.layout_goals_list_item, null);
            holder = new ViewHolder();

            holder.txtGoalName = (TextView) convertView
                    .findViewById(R.id.txtGoalName);
            holder.txtGoalStartDate = (TextView) convertView
                    .findViewById(R.id.txtGoalStartDate);
            holder.txtGoalEndDate = (TextView) convertView
                    .findViewById(R.id.txtGoalEndDate);

            holder.imgEditGoal = (ImageView) convertView
                    .findViewById(R.id.imgEditGoal);
            holder.imgDelGoal = (ImageView) convertView
                    .findViewById(R.id.imgDelGoal);

            holder.LLService = (LinearLayout) convertView.findViewById(R.id.LLService);
            holder.lvDataService = (ListView) convertView.findViewById(R.id.lvDataService);

            holder.imgServiceObjectiveAdd = (ImageView) convertView.findViewById(R.id.imgServiceObjectiveAdd);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SDMPCPContainer.DataContractGoals myDataitem = goalsList.get(position);
        holder.txtGoalName.setText(myDataitem.GoalName);
        holder.txtGoalStartDate
                .setText(CommonUtils
                        .convertServertoClientDateStr(myDataitem.StartDate));
        holder.txtGoalEndDate
                .setText(CommonUtils
                        .convertServertoClientDateStr(myDataitem.EndDate));

        holder.imgEditGoal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit reuses the add callback with mode 1 and action 0, passing the goal's name,
                // id and raw server dates rather than the formatted ones.
                mListener.onGoalAdd(1,
                        myDataitem.GoalName,
                        myDataitem.GoalID,
                        0,
                        myDataitem.StartDate,
                        myDataitem.EndDate);

            }
        });

        holder.imgDelGoal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is the one captured when this row was last bound; a recycled
                    // row gets a new listener with its new position.
                    mListener.onGoalDelete(position,
                            myDataitem.GoalID);
                }
            }
        });

            // A null objective list hides the whole service section, but an empty non-null list
            // still shows it. Each bind builds a new ServiceObjectiveListAdapter that shares this
            // adapter's listener, goal id and resident.
            if (myDataitem.PCPServiceObjectList != null) {
                holder.LLService.setVisibility(View.VISIBLE);
                ServiceObjectiveListAdapter serviceObjectAdapter = new ServiceObjectiveListAdapter(
                        mContext,
                        myDataitem.PCPServiceObjectList,
                        mListener,
                        myDataitem.GoalID,
                        theResident);
                holder.lvDataService.setAdapter(serviceObjectAdapter);
                // Called after setAdapter, so the helper works from this goal's objectives rather
                // than those of the row's previous goal.
                ListViewHelper.setListViewHeightBasedOnItems(holder.lvDataService);
            } else {
                holder.LLService.setVisibility(View.GONE);
            }
            holder.imgServiceObjectiveAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adding an objective requires the add permission for "TABL_R_PCP"; without it
                    // an alert appears and no dialog opens.
                    if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_PCP")) {
                        CommonUIFunctions.showAlertUpdatePermissionDenied(mContext);
                        return;
                    }

                    int goalID = myDataitem.GoalID;
                    SDMPCPContainer.DataContractServiceObject pcpServiceObject = null;
                    // A null service object is passed with the goal id, so the dialog starts
                    // without an existing object.
                    ServiceObjectAddDialog serviceObjectAddDialog = new ServiceObjectAddDialog().newInstance(pcpServiceObject, goalID);
                    ServiceObjectAddDialog.mListener = mListener;
                    // The cast requires mContext to be an Activity. This uses the framework
                    // FragmentManager, not the support one.
                    serviceObjectAddDialog.show(((Activity) mContext).getFragmentManager(), ServiceObjectAddDialog.TAG);
                }
            });
        return convertView;
    }

    /**
     * Callbacks that goal rows report to. This adapter calls onGoalAdd and onGoalDelete itself and
     * hands the whole interface to the objective adapter and the add dialog.
     */
    public interface GoalInterface
    {
        void onGoalAdd(int mode, String goalName, int goalId, int action,
                       String startDate, String endDate
        );
        void onGoalDelete(int index,int goalId);
        void onServiceObjectAdd(SDMPCPContainer.DataContractServiceObject objective,int serviceId);
        void onServiceObjectDelete(int deleteFlag,int serviceObjectiveId,int serviceId);
        void onServiceNameDelete(int deleteFlag,int serviceId,int goalId,int serviceObjectId);
        void onServiceListAdd(SDMPCPContainer.DataContractServices service,int goalId);
        void onRefreshGoals();
    }
}
