/*
 * Opens one of the shortcut screens according to the EXTRA_SHORTCUT extra. For search and
 * attendance it shows that dialog at once on first creation and offers a button to show it again.
 * For any other value it loads the resident list from the web service and lets the user pick a
 * resident from the list or by scanning a barcode. Picking a resident starts the resident menu
 * screen with the shortcut passed on and closes this screen. Both the loading and the opening
 * first check that the device is activated.
 */
package com.garvotia.hopes.cura.view.shortcut;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.attendence.Dialog_Attendence;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * The shortcuts (EXTRA_SHORTCUT). "Medication" and "Consumables" pick a resident, by scanning the
 * resident's barcode (matched with the resident's NRIC number) or from the list, and open the
 * resident screen at that shortcut. "Attendance" opens the attendance dialog, "SEARCH" the
 * resident search.
 */
public class ShotcutActivity extends MobiFragmentActivity {

	public static final String TAG = "ShotcutActivity";
	/**
	 * Request code that ties the scanner's result back to this screen in onActivityResult.
	 */
	private static final int BARCODE_SCAN = 101;

	String strShortcut;
	ArrayList<PatientProfile> listPatients;
	ListView lvResidents;
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shortcut);
		setNonResidentActionBarCustomView();

		// A value that matches neither SEARCH nor SHORTCUT_ATTENDANCE, ignoring case, gets the
		// resident picker.
		strShortcut = CommonFunctions.convertToString(getIntent().getStringExtra(EXTRA_SHORTCUT));
		TextView txtShortcutTitle = (TextView) findViewById(R.id.txtShortcutTitle);
		Button btnAction = (Button) findViewById(R.id.btnAction);
		lvResidents = (ListView) findViewById(R.id.lvResidents);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);

		if (SEARCH.equalsIgnoreCase(strShortcut)) {
			updateHeader("Search");
			txtShortcutTitle.setText("Search");
			btnAction.setText("Search");
			lvResidents.setVisibility(View.GONE);
			btnAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.showSearchDialog(getSupportFragmentManager(), "");
				}
			});
			// Shown only on first creation, because after recreation the fragment manager restores
			// the dialog, and showing it again would stack a second copy.
			if (savedInstanceState == null) AppUtils.showSearchDialog(getSupportFragmentManager(), "");
		} else if (SHORTCUT_ATTENDANCE.equalsIgnoreCase(strShortcut)) {
			updateHeader(SHORTCUT_ATTENDANCE);
			txtShortcutTitle.setText(SHORTCUT_ATTENDANCE);
			btnAction.setText(SHORTCUT_ATTENDANCE);
			lvResidents.setVisibility(View.GONE);
			btnAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Dialog_Attendence.newInstance().show(getSupportFragmentManager(), Dialog_Attendence.TAG);
				}
			});
			if (savedInstanceState == null) Dialog_Attendence.newInstance().show(getSupportFragmentManager(), Dialog_Attendence.TAG);
		} else {
			updateHeader(strShortcut);
			txtShortcutTitle.setText("Scan the resident's barcode or choose the resident");
			btnAction.setText("Scan Barcode");
			btnAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startBarcodeScan();
				}
			});
			lvResidents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Positions match listPatients indexes because the names adapter is built from
					// listPatients in the same order.
					openResident(listPatients.get(position));
				}
			});
			loadResidents();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_menu, menu);
		setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		handleSelectedOption(item.getItemId());
		// Every item goes to the shared handler and is reported as handled.
		return true;
	}

	private void loadResidents() {
		// An inactive device gets the activation handling instead of a request.
		if (!DataHelperDeviceRegistration.isDeviceActivated()) {
			handleDeviceNotActivated();
			return;
		}
		progressBar.setVisibility(View.VISIBLE);
		// Request code 9; the reply goes to residentsCallBack rather than to the activity.
		WebService.doGetMyPatientRecord(9, residentsCallBack, new RequestGetMyPatientRecord(this), false);
	}

	WebServiceInterface residentsCallBack = new WebServiceInterface() {
		@Override
		public void onResponse(ResponseStatus status, SoapObject soapObject, SoapPrimitive soapPrimitive, String rawResponse, int requestCode) {
			if (requestCode == 9 && status != null && soapObject != null) {
				// The parser reports back to this same callback's onParse, so the spinner stays
				// visible until parsing ends.
				new ParserGetPatientRecord(soapObject, requestCode, this, ShotcutActivity.this).execute();
			} else {
				progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onParse(int requestCode, Response response) {
			progressBar.setVisibility(View.GONE);
			if (requestCode == 9 && response != null) {
				listPatients = ((ResponseGetPatientRecord) response).getListPatients();
				// A null list becomes an empty one, so later barcode and position lookups work on
				// an empty list.
				if (listPatients == null) listPatients = new ArrayList<>();
				ArrayList<String> names = new ArrayList<>();
				for (PatientProfile patient : listPatients) {
					names.add(CommonFunctions.convertToString(patient.getPatientName()));
				}
				// names follows listPatients index for index, and the item click relies on that.
				lvResidents.setAdapter(new ArrayAdapter<String>(ShotcutActivity.this, android.R.layout.simple_list_item_1, names));
			}
		}

		@Override
		public void onError(int requestCode, MobiException ex) {
			progressBar.setVisibility(View.GONE);
		}
	};

	/**
	 * Starts a barcode scanner app (ZXing SCAN action) when one is installed.
	 */
	private void startBarcodeScan() {
		// Asks for any installed app that handles the ZXing scan action; the result comes back to
		// onActivityResult under BARCODE_SCAN.
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (list.size() > 0) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			startActivityForResult(intent, BARCODE_SCAN);
		} else {
			Toast.makeText(this, "You don't have Barcode scanner", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan or missing data does nothing. If the scan ends before the list has
		// loaded, listPatients is still null and the scan reports that no records were found.
		if (requestCode == BARCODE_SCAN && resultCode == RESULT_OK && data != null) {
			PatientProfile resident = findResidentByCode(listPatients, data.getStringExtra("SCAN_RESULT"));
			if (resident != null) {
				openResident(resident);
			} else {
				AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", "No records found.", "", "OK");
			}
		}
	}

	/** The first resident whose NRIC number equals the scanned code, ignoring case; null for none. */
	public static PatientProfile findResidentByCode(List<PatientProfile> residents, String code) {
		// A null list or a blank code gives null without scanning.
		if (residents == null || CommonFunctions.isNullOrEmptyOrWhiteSpace(code)) return null;
		for (PatientProfile patient : residents) {
			// The scanned code is trimmed but the stored number is not: a code of " ab12 " matches
			// a stored AB12 but not " AB12".
			if (code.trim().equalsIgnoreCase(CommonFunctions.convertToString(patient.getNricNumber()))) {
				return patient;
			}
		}
		return null;
	}

	private void openResident(PatientProfile resident) {
		if (resident == null) return;
		if (!DataHelperDeviceRegistration.isDeviceActivated()) {
			handleDeviceNotActivated();
			return;
		}
		// Passes the resident, its reference number, its critical flag and the shortcut name to
		// the resident menu screen.
		Intent intent = new Intent(getBaseContext(), MenuResidentActivity.class);
		intent.putExtra("THE_RESIDENT", resident);
		intent.putExtra("pref_key_user_token", resident.getPatientReferenceNo());
		intent.putExtra("pref_key_critical_patient", resident.isInCriticalList());
		intent.putExtra(EXTRA_SHORTCUT, strShortcut);
		startActivity(intent);
		// Finishing removes the picker from the back stack, so going back from the resident screen
		// does not return here.
		finish();
	}
}
