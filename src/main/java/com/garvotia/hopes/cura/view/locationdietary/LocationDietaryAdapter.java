/*
 * Backs the location dietary list with the caller's data list. Each row's selection is kept in
 * ClientIsSelected on the row object itself, so it survives view recycling. getView fills a
 * recycled or new row with the tick box state, the name decrypted through a CryptLib, and texts
 * built from the SLT detail, risks, preferences and MUST score. Selection can be set for all rows
 * at once, or read back as a new list of the ticked rows.
 */
package com.garvotia.hopes.cura.view.locationdietary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMLocationDietaryContainer.DataContractLocationDietaryGet;

import java.util.ArrayList;

/**
 * One row per resident of the location: a tick box (ClientIsSelected, kept on the row object),
 * the decrypted name and the resident's dietary needs and preferences.
 */
public class LocationDietaryAdapter extends BaseAdapter {

	private final Context mContext;
	private final ArrayList<DataContractLocationDietaryGet> mData;
	/**
	 * Taken once per adapter and used to decrypt every row's name.
	 */
	private final CryptLib mCryptLib = CryptHelper.getCryptLibObj();

	public LocationDietaryAdapter(Context context, ArrayList<DataContractLocationDietaryGet> data) {
		this.mContext = context;
		this.mData = data;
	}

	/**
	 * Returns a fresh list in data order. It is empty when nothing is ticked.
	 */
	public ArrayList<DataContractLocationDietaryGet> getSelectedItems() {
		ArrayList<DataContractLocationDietaryGet> selected = new ArrayList<>();
		for (DataContractLocationDietaryGet item : mData) {
			if (item.ClientIsSelected) {
				selected.add(item);
			}
		}
		return selected;
	}

	public void updateSelectStatusOnDataSource(boolean isSelected) {
		for (DataContractLocationDietaryGet item : mData) {
			item.ClientIsSelected = isSelected;
		}
		// Needed so that the visible tick boxes redraw with the new value.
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
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_list_location_dietary, null);
		}
		final DataContractLocationDietaryGet item = mData.get(position);
		CheckBox chkSelect = (CheckBox) convertView.findViewById(R.id.chkSelect);
		// Set on every bind so a recycled box shows this row's state. The box writes back through
		// a click listener only, so this setChecked call changes no item.
		chkSelect.setChecked(item.ClientIsSelected);
		chkSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.ClientIsSelected = ((CheckBox) v).isChecked();
			}
		});
		((TextView) convertView.findViewById(R.id.txtResidentName)).setText(mCryptLib.decrypt(item.PatientDetail.PatientName));
		// Null fields show as empty text, so a recycled row never keeps the previous resident's
		// value.
		setText(convertView, R.id.txtSLTDetail, item.SLTDetail);
		setText(convertView, R.id.txtRisks, join(item.RISKS_SpecialDiet, item.RISKS_FoodConsistency, item.RISKS_DietType, item.RISKS_Allergies, item.RISKS_CulturalRequirements));
		setText(convertView, R.id.txtPreferences, join(item.PREFERENCESNotes_ParticularDishes, item.PREFERENCESNotes_PortionSizes, item.PREFERENCESNotes_EatingEnvironments));
		setText(convertView, R.id.txtMUSTScore, item.MUSTScoreDescription);
		return convertView;
	}

	private static void setText(View row, int id, String text) {
		((TextView) row.findViewById(id)).setText(text == null ? "" : text);
	}

	private static String join(String... values) {
		StringBuilder sb = new StringBuilder();
		for (String value : values) {
			// Null and blank values are skipped. join("Soft", null, " ", "Halal") gives
			// "Soft\nHalal", with no empty lines.
			if (value != null && !value.trim().isEmpty()) {
				// The line break goes only between kept values, never before the first one.
				if (sb.length() > 0) sb.append("\n");
				sb.append(value);
			}
		}
		return sb.toString();
	}
}
