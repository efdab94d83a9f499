/*
 * Builds a checklist dialog from the arguments that getInstance stored. onCreateDialog turns each
 * detail into one text row with classification, meal name, standard quantity and rounded calories,
 * adding an allergen line when there are allergens. The rows go into a multiple-choice ListView
 * under a title with the meal date. The ticks exist only in the list view and are never written
 * back to the details. However the dialog goes away, onDismiss calls the static listener.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

/**
 * The kitchen's food order checklist for one meal type of a day: each planned meal with its
 * classification, standard order, calories and allergens, ticked off as it is prepared. Closing it
 * tells the listener, which reloads the menu.
 */
public class Dialog_FoodOrderCheckList extends DialogFragment {

	public interface IDialog_FoodOrderCheckList {
		void Dialog_FoodOrderCheckListClosed();
	}

	/**
	 * Static, so one listener serves every instance and must be set before the dialog closes;
	 * while it is null, closing notifies no one.
	 */
	public static IDialog_FoodOrderCheckList _listener;

	private ArrayList<DataHelperFoodMenu.DataModelFoodOrderCheckListDetail> mDetails;
	private String mTitle;
	private String mMealDate;

	public static Dialog_FoodOrderCheckList getInstance(ArrayList<DataHelperFoodMenu.DataModelFoodOrderCheckListDetail> details, String title, String mealDate, int typeOfMeal) {
		Dialog_FoodOrderCheckList dialog = new Dialog_FoodOrderCheckList();
		Bundle args = new Bundle();
		// The details are stored as a Serializable, which is why the detail type implements
		// Serializable.
		args.putSerializable("details", details);
		args.putString("title", title);
		args.putString("mealDate", mealDate);
		args.putInt("typeOfMeal", typeOfMeal);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Requires the arguments that getInstance sets, and a non-null details list, since the
		// loop below walks it without a check.
		mDetails = (ArrayList<DataHelperFoodMenu.DataModelFoodOrderCheckListDetail>) getArguments().getSerializable("details");
		mTitle = getArguments().getString("title");
		mMealDate = getArguments().getString("mealDate");
		ArrayList<String> rows = new ArrayList<>();
		for (DataHelperFoodMenu.DataModelFoodOrderCheckListDetail detail : mDetails) {
			String allergens = CommonFunctions.convertToString(detail.FoodAllergens);
			// A row reads, for example, "Main  Stew  x3  (450 …)" with the unit string; Math.round
			// turns 449.5 into 450, and the allergen line is added only when the allergen text is
			// not empty.
			rows.add(CommonFunctions.convertToString(detail.ClientMealClassificationName) + "  " + detail.MealName
					+ "  x" + detail.MasterStandardMealOrderQty + "  (" + Math.round(detail.MasterMealCalories) + " "
					+ getString(R.string.caloriesunit) + ")" + (allergens.isEmpty() ? "" : "\nAllergens: " + allergens));
		}
		ListView listView = new ListView(getActivity());
		// Multiple choice gives each row its own tick box, and only the ListView keeps which rows
		// are checked.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, rows));
		// A null date leaves just the title; otherwise the date goes on a second line with its
		// weekday name.
		return new AlertDialog.Builder(getActivity())
				.setTitle(mTitle + (mMealDate == null ? "" : "\n" + CommonUtils.convertServerDateTimeStringToClientDateWithWeekDayNameString(mMealDate)))
				.setView(listView)
				.setPositiveButton("Close", null)
				.create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Runs on every dismissal, whether by Close, back or a touch outside, so the listener
		// hears of each one.
		if (_listener != null) {
			_listener.Dialog_FoodOrderCheckListClosed();
		}
	}
}
