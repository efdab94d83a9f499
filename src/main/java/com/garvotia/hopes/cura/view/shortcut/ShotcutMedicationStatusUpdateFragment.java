package com.garvotia.hopes.cura.view.shortcut;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;

/**
 * New medication status of the resident. The barcode scan confirms the resident first; the status
 * can be saved once the scan matched. The host activity (OnActionListener) scans and saves.
 */
public class ShotcutMedicationStatusUpdateFragment extends MobiFragment {

	public interface OnActionListener {
		void onActionConfirm(String medicationStatus);

		void onActionScanBarcode();
	}

	OnActionListener listener;
	EditText edtMedicationStatus;
	TextView txtScanResult;
	Button btnConfirm;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			listener = (OnActionListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement OnActionListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shortcut_medication_status_update, container, false);
		edtMedicationStatus = (EditText) view.findViewById(R.id.edtMedicationStatus);
		txtScanResult = (TextView) view.findViewById(R.id.txtScanResult);
		Button btnScanBarcode = (Button) view.findViewById(R.id.btnScanBarcode);
		btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
		btnConfirm.setEnabled(false);

		btnScanBarcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onActionScanBarcode();
			}
		});
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String status = CommonFunctions.getEditTextValue(edtMedicationStatus);
				if (CommonFunctions.isNullOrEmptyOrWhiteSpace(status)) {
					AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), getString(R.string.validation_fillalldata));
					return;
				}
				listener.onActionConfirm(status);
			}
		});
		return view;
	}

	/** The scanned code is the resident's: the status may be saved. */
	public void handleCorrectMedicine() {
		txtScanResult.setText("Resident confirmed.");
		btnConfirm.setEnabled(true);
	}

	/** The scanned code is not the resident's: the status cannot be saved. */
	public void handleIncorrectMedicine() {
		txtScanResult.setText("The scanned code does not belong to this resident.");
		btnConfirm.setEnabled(false);
	}
}
