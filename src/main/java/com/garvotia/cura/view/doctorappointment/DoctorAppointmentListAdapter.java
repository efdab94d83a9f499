/*
 * Turns each appointment into a freshly built row of two text lines and a button bar; which
 * buttons appear depends only on the status code, and each button hands that row's appointment or
 * its ID to the listener, which does the actual work.
 */
package com.garvotia.cura.view.doctorappointment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.model.request.SDMDoctorAppointmentContainer;

import java.util.ArrayList;

/**
 * Rows of doctor appointments: resident, time, place, remark and status, with the actions the
 * status allows (a pending one can be accepted, a confirmed one marked done, either cancelled or
 * edited), which go to the listener.
 */
public class DoctorAppointmentListAdapter extends BaseAdapter {

	/**
	 * Receives the button clicks; the adapter itself never changes the list.
	 */
	public interface IDoctorAppointmentAction {
		void AppointmentCanceled(int appointmentID);
		void EditAppointment(SDMDoctorAppointmentContainer.DataContractDoctorAppointment appointment);
		void AppointmentAccepted(int appointmentID);
		void AppointmentDone(int appointmentID);
	}

	/**
	 * Status codes are compared against these two values through CommonFunctions.ifStringsSame;
	 * any other code gets no buttons.
	 */
	private static final String STATUS_PENDING = "P";
	private static final String STATUS_CONFIRMED = "C";

	private final Context context;
	private final ArrayList<SDMDoctorAppointmentContainer.DataContractDoctorAppointment> items;
	private final IDoctorAppointmentAction listener;

	public DoctorAppointmentListAdapter(Context context, ArrayList<SDMDoctorAppointmentContainer.DataContractDoctorAppointment> items,
			IDoctorAppointmentAction listener) {
		this.context = context;
		// The list is kept by reference, not copied, so the count and rows follow changes its
		// owner makes to it.
		this.items = items;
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
		// The position serves as the ID, so an ID only holds for the current list order.
		return position;
	}

	private Button button(LinearLayout row, String text, View.OnClickListener onClick) {
		Button button = new Button(context);
		button.setText(text);
		// A focusable button inside a ListView row keeps the row itself from taking clicks, so the
		// buttons are made non-focusable.
		button.setFocusable(false);
		button.setOnClickListener(onClick);
		row.addView(button);
		return button;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SDMDoctorAppointmentContainer.DataContractDoctorAppointment item = items.get(position);
		// convertView is not reused; every call builds a new row.
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(context);
		// the resident's name and the remark come encrypted, as the list's filter and the entry dialog read them
		CryptLib crypt = CryptHelper.getCryptLibObj();
		title.setText(crypt.decrypt(item.PatientName) + "  " + CommonFunctions.convertToString(item.AppointmentDateTime));
		layout.addView(title);
		TextView detail = new TextView(context);
		detail.setText(CommonFunctions.convertToString(item.Location) + "  " + crypt.decrypt(item.CareHomeRemark)
				+ "  (" + CommonFunctions.convertToString(item.AppointmentStatusCode) + ")");
		layout.addView(detail);

		LinearLayout actions = new LinearLayout(context);
		actions.setOrientation(LinearLayout.HORIZONTAL);
		// A pending appointment gets Accept, Cancel and Edit, a confirmed one Done, Cancel and
		// Edit; for any other status the action bar is added empty.
		String status = CommonFunctions.convertToString(item.AppointmentStatusCode);
		if (CommonFunctions.ifStringsSame(status, STATUS_PENDING)) {
			// The lambdas capture this row's item, so a click reports the appointment the row was
			// built for.
			button(actions, "Accept", v -> listener.AppointmentAccepted(item.AppointmentID));
		}
		if (CommonFunctions.ifStringsSame(status, STATUS_CONFIRMED)) {
			button(actions, "Done", v -> listener.AppointmentDone(item.AppointmentID));
		}
		if (CommonFunctions.ifStringsSame(status, STATUS_PENDING) || CommonFunctions.ifStringsSame(status, STATUS_CONFIRMED)) {
			button(actions, "Cancel", v -> listener.AppointmentCanceled(item.AppointmentID));
			button(actions, "Edit", v -> listener.EditAppointment(item));
		}
		layout.addView(actions);
		return layout;
	}
}
