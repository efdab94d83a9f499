/*
 * Turns CalendarShower records into rows of item_list_shower_time showing date, start and end
 * time, resident, caregivers, equipment, a status word and a reason. The constructor keeps the
 * caller's list and takes a CryptLib from CryptHelper. getView uses that CryptLib to decrypt the
 * resident name and each caregiver's given name before display. Rows are inflated only when no
 * recycled view is offered, and their TextViews are cached in a ViewHolder tag. Both the date
 * column and the start time come from the record's start time through CommonUtils.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.json.response.model.CalendarShower;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class CalendarShowerListAdapter extends BaseAdapter {

	private Context mContext = null;
	MobiFragment mFragment;
	CryptLib _cryptLib;
	private ArrayList<CalendarShower> arlItem;

	public CalendarShowerListAdapter(Context context,
			MobiFragment fragment,
			ArrayList<CalendarShower> pArrCalendarListItem) {
		super();
		this.mContext = context;
		this.arlItem = pArrCalendarListItem;
		// One decryptor is fetched here and reused for every row bound in getView.
		_cryptLib = CryptHelper.getCryptLibObj();
	}

	@Override
	public int getCount() {
		return this.arlItem.size();
	}

	@Override
	public Object getItem(int position) {
		return this.arlItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(this.mContext,
					R.layout.item_list_shower_time, null);
			ViewHolder holder = new ViewHolder();
			holder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
			holder.txtStartTime = (TextView) convertView.findViewById(R.id.txtStartTime);
			holder.txtEndTime = (TextView) convertView.findViewById(R.id.txtEndTime);
			
			holder.txtUser = (TextView) convertView.findViewById(R.id.txtUser);
			holder.txtResidentName = (TextView) convertView.findViewById(R.id.txtResidentName);
			holder.txtEquitment = (TextView) convertView.findViewById(R.id.txtEquitment);
			holder.txtTaken = (TextView) convertView.findViewById(R.id.txtTaken);
			holder.txtReason = (TextView) convertView.findViewById(R.id.txtReason);
			
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		CalendarShower objCalendarShowerList = arlItem.get(position);
		
		holder.txtStartTime.setText(CommonUtils.convertServertoClientTimeStr(objCalendarShowerList.getStartTime()));
		holder.txtEndTime.setText(CommonUtils.convertServertoClientTimeStr(objCalendarShowerList.getEndTime()));
		holder.txtResidentName.setText(_cryptLib.decrypt(objCalendarShowerList.getResidentName()));
		// Caregiver names are decrypted one at a time and appended with a comma after each; for
		// example, two caregivers Ann and Bo give "Ann,Bo,".
		String strCareGiverName = "";
		// A null or empty caregiver list leaves the user column empty.
		if(objCalendarShowerList.getArrCareGiver() != null && objCalendarShowerList.getArrCareGiver().size() > 0){
			for (int j = 0; j < objCalendarShowerList.getArrCareGiver().size(); j++) {
				
				strCareGiverName = strCareGiverName
                        + _cryptLib.decrypt(objCalendarShowerList.getArrCareGiver().get(j).getGivenName())+ ",";
			}
		}
		holder.txtUser.setText(strCareGiverName);
		
		// Equipment names are shown as received, each followed by a space, so "Chair" and "Hoist"
		// give "Chair Hoist ".
		String strEquitment = "";
		if(objCalendarShowerList.getArrEquipment() != null && objCalendarShowerList.getArrEquipment().size() > 0){
			for (int j = 0; j < objCalendarShowerList.getArrEquipment().size(); j++) {
				
				strEquitment = strEquitment
                        + objCalendarShowerList.getArrEquipment().get(j).getEquipmentName() +" ";
			}
		}
		holder.txtEquitment.setText(strEquitment);
		// The date column has no field of its own; it is derived from the same start time shown
		// above.
		holder.txtDate.setText(CommonUtils.convertServertoClientCalendarDateStr(objCalendarShowerList.getStartTime()));
		
		
		
		// A switch on a String calls its hashCode, so Taken must not be null. Any code other than
		// T, D or P falls to default and reads as Pending, the same as P.
		switch (objCalendarShowerList.Taken) {
		case "T":
			holder.txtTaken.setText("Taken");
			break;
		case "D":
			holder.txtTaken.setText("Decline");
			break;
		case "P":
			holder.txtTaken.setText("Pending");
			break;
		
				
		default:
			holder.txtTaken.setText("Pending");
			break;
		}
		holder.txtReason.setText(objCalendarShowerList.Reason);
		
		
		

		return convertView;
	}

	/**
	 * "Y" in any case gives true; "N", every other value and null give false, because
	 * equalsIgnoreCase returns false for null.
	 */
	boolean getStatus(String strStatus) {
		boolean blnStatus = false;
		if ("Y".equalsIgnoreCase(strStatus))
			blnStatus = true;
		else if ("N".equalsIgnoreCase(strStatus))
			blnStatus = false;

		return blnStatus;
	}

    /**
     * Caches one row's eight TextViews for reuse when the row is recycled.
     */
    public class ViewHolder {
    	public TextView txtDate;
    	public TextView txtStartTime;
    	public TextView txtEndTime;
    	public TextView txtUser;
    	public TextView txtResidentName;
    	public TextView txtEquitment;
    	public TextView txtTaken;
    	public TextView txtReason;
    }

}
