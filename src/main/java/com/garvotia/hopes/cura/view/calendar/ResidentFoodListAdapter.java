/*
 * Builds a fresh row for every position and wires each control straight to that item, so edits
 * change the item in place. Changes to order, request, taken and feedback also tell the listener.
 * Two flags fixed at construction set what can be edited: canAdd gates every control, and
 * isDayStarted, true when the chosen day is not after today, further gates taken and feedback. The
 * resident's allergies are matched against each meal's allergen text to colour it. The feedback
 * spinner offers an empty first choice followed by the feedback string array.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.model.CalendarPlannedDetailItem;
import com.garvotia.hopes.cura.model.request.SDMFoodMenuContainer;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * The meals a resident can order for one meal type of a day: a tick box to order it, the meal, its
 * allergens (in red when the resident is allergic to one), the optional ingredients, a request,
 * and, from the day itself on, whether it was taken and the resident's feedback. Changes go to
 * the listener; without the right to add, the rows are read only.
 */
public class ResidentFoodListAdapter extends BaseAdapter {

	/**
	 * Callbacks from the row controls; each gets the item already updated by the row, except
	 * onFoodChecked, which gets the new state as an argument while the item is left unchanged.
	 */
	public interface FoodItemListAdapterListener {
		void onFoodChecked(CalendarPlannedDetailItem item, boolean isChecked);

		void onRequested(CalendarPlannedDetailItem item);

		void OnTaken(CalendarPlannedDetailItem item, boolean istaken);

		void onFeedBack(CalendarPlannedDetailItem item);
	}

	private final Context mContext;
	private final FoodItemListAdapterListener mListener;
	private final ArrayList<CalendarPlannedDetailItem> arlItem;
	private final ArrayList<SDMResidentDetailsContainer.DataContractResidentFoodAllergy> arrAllergy;
	private final boolean canAdd;
	/**
	 * True when the selected day is today or earlier, or when no day was given.
	 */
	private final boolean isDayStarted;
	/**
	 * Index 0 is the empty choice, meaning no feedback; indexes from 1 follow the feedback array
	 * in order.
	 */
	private final ArrayList<String> feedbackChoices = new ArrayList<>();

	public ResidentFoodListAdapter(Context context, FoodItemListAdapterListener listener, FragmentManager fragmentManager, PatientProfile theResident,
			ArrayList<CalendarPlannedDetailItem> items, ArrayList<SDMResidentDetailsContainer.DataContractResidentFoodAllergy> arrAllergy,
			Calendar selectedDate, boolean canAdd) {
		this.mContext = context;
		this.mListener = listener;
		this.arlItem = items;
		this.arrAllergy = arrAllergy == null ? new ArrayList<SDMResidentDetailsContainer.DataContractResidentFoodAllergy>() : arrAllergy;
		this.canAdd = canAdd;
		// Example: at 10:00 today the limit becomes 23:59 today, keeping the current seconds; a
		// selected date of tomorrow at 00:00 is after it and locks taken and feedback, while any
		// time today or earlier leaves them editable.
		Calendar endOfToday = Calendar.getInstance();
		endOfToday.set(Calendar.HOUR_OF_DAY, 23);
		endOfToday.set(Calendar.MINUTE, 59);
		this.isDayStarted = selectedDate == null || !selectedDate.after(endOfToday);
		feedbackChoices.add("");
		feedbackChoices.addAll(Arrays.asList(context.getResources().getStringArray(R.array.feedback)));
	}

	@Override
	public int getCount() {
		return arlItem.size();
	}

	@Override
	public Object getItem(int position) {
		return arlItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * True as soon as one of the resident's allergy names is found in the meal's allergen text; an
	 * empty allergy list always gives false.
	 */
	private boolean isAllergic(String mealAllergens) {
		for (SDMResidentDetailsContainer.DataContractResidentFoodAllergy allergy : arrAllergy) {
			if (CommonFunctions.ifStringContains(mealAllergens, allergy.FoodAllergyName)) return true;
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call rather than reusing convertView, so listeners and
		// option boxes from an earlier item never carry over to this one.
		View row = View.inflate(mContext, R.layout.item_list_resident_food, null);
		final CalendarPlannedDetailItem item = arlItem.get(position);

		final CheckBox chkOrder = (CheckBox) row.findViewById(R.id.chkOrder);
		chkOrder.setText(item.getMealName());
		// Only the value 1 shows as ordered; any other value leaves the box unticked.
		chkOrder.setChecked(item.getIsOrdered() == 1);
		chkOrder.setEnabled(canAdd);
		chkOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onFoodChecked(item, chkOrder.isChecked());
			}
		});
		((TextView) row.findViewById(R.id.txtClassification)).setText(CommonFunctions.convertToString(item.getMealClassificationName()));
		TextView txtAllergies = (TextView) row.findViewById(R.id.txtAllergies);
		String allergens = CommonFunctions.convertToString(item.getAllergies());
		txtAllergies.setText(allergens.isEmpty() ? "" : "Allergens: " + allergens);
		txtAllergies.setTextColor(isAllergic(allergens) ? Color.RED : Color.DKGRAY);

		LinearLayout llOptions = (LinearLayout) row.findViewById(R.id.llOptionalIngridients);
		// Each optional ingredient gets its own tick box in the new row; a tick only sets
		// IsSelected on the option and does not call the listener.
		if (item.OptionalIngridients != null) {
			for (final SDMFoodMenuContainer.DataContractFoodMenuOptionList option : item.OptionalIngridients) {
				CheckBox chkOption = new CheckBox(mContext);
				chkOption.setText(option.IngridientName);
				chkOption.setChecked(option.IsSelected);
				chkOption.setEnabled(canAdd);
				chkOption.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						option.IsSelected = ((CheckBox) v).isChecked();
					}
				});
				llOptions.addView(chkOption);
			}
		}

		EditText edtRequest = (EditText) row.findViewById(R.id.edtRequest);
		edtRequest.setText(CommonFunctions.convertToString(item.getRequests()));
		edtRequest.setEnabled(canAdd);
		// The watcher is added after setText, so prefilling the box does not fire it; each later
		// change stores the text on the item and tells the listener.
		edtRequest.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				item.setRequests(s.toString());
				mListener.onRequested(item);
			}
		});

		final CheckBox chkTaken = (CheckBox) row.findViewById(R.id.chkTaken);
		// "Y" in any case ticks the box; anything else, null included, leaves it unticked.
		chkTaken.setChecked("Y".equalsIgnoreCase(item.IsTaken));
		chkTaken.setEnabled(canAdd && isDayStarted);
		chkTaken.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.IsTaken = chkTaken.isChecked() ? "Y" : "N";
				mListener.OnTaken(item, chkTaken.isChecked());
			}
		});

		Spinner spinFeedback = (Spinner) row.findViewById(R.id.spinFeedback);
		spinFeedback.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, feedbackChoices));
		// indexOf gives -1 for a stored feedback not among the choices, which Math.max turns into
		// 0, the empty choice; a value equal to the second array entry selects position 2.
		spinFeedback.setSelection(Math.max(feedbackChoices.indexOf(CommonFunctions.convertToString(item.getFeedback())), 0));
		spinFeedback.setEnabled(canAdd && isDayStarted);
		spinFeedback.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View v, int pos, long id) {
				String chosen = feedbackChoices.get(pos);
				// The spinner also reports its initial selection once laid out; comparing with the
				// stored feedback keeps an unchanged value from reaching the listener.
				if (!chosen.equals(CommonFunctions.convertToString(item.getFeedback()))) {
					item.setFeedback(chosen);
					mListener.onFeedBack(item);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});
		return row;
	}
}
