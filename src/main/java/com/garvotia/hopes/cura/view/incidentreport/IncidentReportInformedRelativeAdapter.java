/*
 * Lists relatives informed of the incident, where an item flagged IsEmptyRow is a form for adding
 * one. Saved rows show decrypted resident and relative names and report deletes by ClientID and
 * InformedRelativeDetailID. The form keeps its state in adapter fields because every getView
 * inflates a new row: the resident and relative indexes, the picked date time, and mRelatives, a
 * cache of each resident's relatives keyed by reference number. Choosing a resident calls
 * loadRelatives, whose web call and parse fill the cache and redraw, so the relative spinner fills
 * in on a later pass. The picked date time comes back through informedToFamilyDateTimePicked. Add
 * hands the current choices to the listener.
 */
package com.garvotia.hopes.cura.view.incidentreport;

import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.EmergencyContact;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestGetPatientEmergencyContactRecord;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport.DataContractIncidentReportInformedRelatives;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientEmergencyContactRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientEmergencyContactRecord;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * The relatives informed of the incident. A saved row shows the resident, the relative and when
 * they were told, with a delete button; the placeholder row (IsEmptyRow) takes a new entry: one of
 * the residents involved or witnessing, one of that resident's relatives (the resident's contacts,
 * GetPatientEmergencyContactRecord, each with its PatientFamilyDetailID) and the date time picked
 * through the listener.
 */
public class IncidentReportInformedRelativeAdapter extends BaseAdapter {

	public interface IIncidentReportInformedListener {
		void deleteIncidentReportInformedResident(String residentID, long informedFamilyID);

		void addIncidentReportInformedResident(String informedREfNo, String residentName, String resRELID, String residentRELName, String informedDateTime);

		void incidentReportPickRelativeInformedDateTime();
	}

	private final Context mContext;
	private final ArrayList<DataContractIncidentReportInformedRelatives> mData;
	private final ArrayList<PatientProfile> mResidents;
	private final IIncidentReportInformedListener mListener;
	/**
	 * Decrypts the resident and relative names stored on saved rows.
	 */
	private final CryptLib mCryptLib = CryptHelper.getCryptLibObj();
	/**
	 * Server-format date time for the form; empty until picked, and shown converted to client
	 * format once set.
	 */
	private String pickedDateTime = "";
	// What the entry row holds, kept while the list is drawn anew (as it is when the date time is picked).
	private int pickedResident = 0;
	/**
	 * Index into the chosen resident's relatives; reset to 0 whenever the resident changes.
	 */
	private int pickedRelative = 0;
	// Each resident's relatives by reference number, read once when the resident is first chosen.
	private final HashMap<String, ArrayList<EmergencyContact>> mRelatives = new HashMap<>();

	public IncidentReportInformedRelativeAdapter(Context context, ArrayList<DataContractIncidentReportInformedRelatives> data,
			ArrayList<PatientProfile> residents, IIncidentReportInformedListener listener) {
		this.mContext = context;
		this.mData = data;
		this.mResidents = residents;
		this.mListener = listener;
	}

	public void informedToFamilyDateTimePicked(Calendar calendar) {
		pickedDateTime = CommonUtils.converClienttoServer(calendar);
		// The redraw rebuilds the form from the fields, so the label shows the picked time while
		// the chosen resident and relative stay.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, never convertView, so spinner adapters and
		// listeners are never carried from one row to another.
		View row = View.inflate(mContext, R.layout.item_list_incident_notify_entry, null);
		final DataContractIncidentReportInformedRelatives item = mData.get(position);
		IncidentNotifyRow views = new IncidentNotifyRow(row, item.IsEmptyRow);
		if (!item.IsEmptyRow) {
			views.txtName.setText(mCryptLib.decrypt(item.InformedResidentName));
			views.txtSecond.setText(mCryptLib.decrypt(item.InformedResidentRelativeName));
			views.txtDateTime.setText(CommonUtils.convertServerDateTimeStringToClientString(item.InformedDateTime));
			views.imgDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.deleteIncidentReportInformedResident(item.ClientID, CommonFunctions.getLongValue(item.InformedRelativeDetailID));
				}
			});
			return row;
		}
		// The entry's residents come from its resident list, whose names are decrypted as they
		// arrive: they are shown as they are.
		ArrayList<String> names = new ArrayList<>();
		for (PatientProfile resident : mResidents) {
			names.add(CommonFunctions.convertToString(resident.getPatientName()));
		}
		views.spinName.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, names));
		// The kept index is restored only while it fits; an empty resident list leaves the spinner
		// with no selection.
		if (pickedResident < names.size()) {
			views.spinName.setSelection(pickedResident);
		}
		views.spinName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Runs for every selection the spinner reports; loadRelatives returns at once for
				// a resident already cached or being read, so repeated redraws start no new
				// requests.
				loadRelatives(mResidents.get(position).getPatientReferenceNo());
				if (position != pickedResident) {
					// the row is drawn anew with this resident's relatives
					pickedResident = position;
					// Redrawing then builds the relative spinner from this resident's cache entry,
					// which may still be the empty placeholder while the read is pending.
					pickedRelative = 0;
					notifyDataSetChanged();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// The chosen resident's relatives, once read (loadRelatives).
		final ArrayList<EmergencyContact> relatives = new ArrayList<>();
		// The bounds check covers an empty resident list, where index 0 does not fit; a resident
		// whose read is still pending has an empty placeholder, so the spinner stays empty until
		// onParse redraws.
		if (pickedResident < mResidents.size() && mRelatives.containsKey(mResidents.get(pickedResident).getPatientReferenceNo())) {
			relatives.addAll(mRelatives.get(mResidents.get(pickedResident).getPatientReferenceNo()));
		}
		ArrayList<String> relativeNames = new ArrayList<>();
		for (EmergencyContact relative : relatives) {
			relativeNames.add(relative.getMapEmergencyContact().get("ContactName"));
		}
		// This form picks the relative from a spinner, so the text field the shared row shows for
		// entries is hidden and spinSecond is shown.
		views.edtSecond.setVisibility(View.GONE);
		views.spinSecond.setVisibility(View.VISIBLE);
		views.spinSecond.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, relativeNames));
		if (pickedRelative < relativeNames.size()) {
			views.spinSecond.setSelection(pickedRelative);
		}
		views.spinSecond.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				pickedRelative = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		views.txtDateTime.setText(CommonFunctions.isNullOrEmpty(pickedDateTime) ? "Informed Date Time" : CommonUtils.convertServerDateTimeStringToClientString(pickedDateTime));
		views.txtDateTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.incidentReportPickRelativeInformedDateTime();
			}
		});
		final Spinner spinName = views.spinName;
		final Spinner spinSecond = views.spinSecond;
		views.btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int selected = spinName.getSelectedItemPosition();
				// Positions map back to mResidents and relatives because names and relativeNames
				// were built from them in order; -1 for no selection gives empty strings.
				String refNo = selected < 0 ? "" : mResidents.get(selected).getPatientReferenceNo();
				String residentName = selected < 0 ? "" : names.get(selected);
				int relative = spinSecond.getSelectedItemPosition();
				// The relative ID sent is the contact's PatientFamilyDetailID, taken from
				// relatives, the list captured when this row was drawn and the same one the
				// spinner shows, so the indexes line up.
				String relativeID = relative < 0 ? "" : relatives.get(relative).getMapEmergencyContact().get("PatientFamilyDetailID");
				String relativeName = relative < 0 ? "" : relativeNames.get(relative);
				mListener.addIncidentReportInformedResident(refNo, residentName, relativeID, relativeName, pickedDateTime);
			}
		});
		return row;
	}

	/** Reads the resident's relatives once; the entry row offers them when they arrive. */
	private void loadRelatives(final String refNo) {
		// Any entry, even the empty placeholder, means this resident's relatives are read or being
		// read, so a resident is requested again only after a failure removes the entry.
		if (mRelatives.containsKey(refNo)) {
			return;
		}
		// The placeholder goes in before the call, so redraws during the request do not start a
		// second one.
		mRelatives.put(refNo, new ArrayList<EmergencyContact>());
		WebService.doGetPatientEmergencyContactRecord(0, new WebServiceInterface() {
			@Override
			public void onResponse(ResponseStatus responseStatus, SoapObject soapObject, SoapPrimitive soapPrimitive, String rawResponse, int requestCode) {
				// On success parsing continues in ParserGetPatientEmergencyContactRecord, which
				// reports to this same callback's onParse; a failed status drops the placeholder
				// so choosing the resident again retries.
				if (responseStatus != null && responseStatus.isSuccess())
					new ParserGetPatientEmergencyContactRecord(soapObject, requestCode, this).execute();
				else
					mRelatives.remove(refNo);
			}

			@Override
			public void onParse(int requestCode, Response response) {
				// Replaces the placeholder with the parsed contacts and redraws, so the form's
				// relative spinner lists them; with 2 contacts, relativeNames holds their two
				// ContactName values.
				mRelatives.put(refNo, ((ResponseGetPatientEmergencyContactRecord) response).getListEmergencyContacts());
				notifyDataSetChanged();
			}

			@Override
			public void onError(int requestCode, MobiException exception) {
				// Dropping the placeholder lets a later selection retry, and the error is shown to
				// the user.
				mRelatives.remove(refNo);
				CommonUIFunctions.displayWebServiceErrorMessage(mContext, exception);
			}
		}, new RequestGetPatientEmergencyContactRecord(mContext, refNo));
	}

	/** Keeps what is typed in the entry row's text field: only afterTextChanged is needed. */
	abstract static class EntryText implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence text, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence text, int start, int before, int count) {
		}
	}

	/** The views of item_list_incident_notify_entry, shown for a saved row or for the entry row. */
	static class IncidentNotifyRow {
		final TextView txtName, txtSecond, txtDateTime;
		final Spinner spinName, spinSecond;
		final EditText edtSecond;
		final ImageView imgDelete;
		final Button btnAdd;

		/**
		 * isEntry shows the form controls (name spinner, text field, Add) in place of the saved
		 * row's text views and delete button; txtDateTime shows in both cases, and spinSecond
		 * keeps the layout's setting unless an adapter changes it, as the relatives adapter does.
		 */
		IncidentNotifyRow(View row, boolean isEntry) {
			txtName = (TextView) row.findViewById(R.id.txtName);
			txtSecond = (TextView) row.findViewById(R.id.txtSecond);
			txtDateTime = (TextView) row.findViewById(R.id.txtDateTime);
			spinName = (Spinner) row.findViewById(R.id.spinName);
			spinSecond = (Spinner) row.findViewById(R.id.spinSecond);
			edtSecond = (EditText) row.findViewById(R.id.edtSecond);
			imgDelete = (ImageView) row.findViewById(R.id.imgDelete);
			btnAdd = (Button) row.findViewById(R.id.btnAdd);
			txtName.setVisibility(isEntry ? View.GONE : View.VISIBLE);
			txtSecond.setVisibility(isEntry ? View.GONE : View.VISIBLE);
			imgDelete.setVisibility(isEntry ? View.GONE : View.VISIBLE);
			spinName.setVisibility(isEntry ? View.VISIBLE : View.GONE);
			edtSecond.setVisibility(isEntry ? View.VISIBLE : View.GONE);
			btnAdd.setVisibility(isEntry ? View.VISIBLE : View.GONE);
		}
	}
}
