package com.garvotia.hopes.cura.view.calendar;

import android.content.Context;

import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.model.json.response.model.CalendarPlannedDetailItem;
import com.garvotia.hopes.cura.model.request.SDMFoodMenuContainer;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Meal helpers: the calorie summary of a resident's day (the ordered meals by meal type), the food
 * order checklist rows and the optional ingredients chosen.
 */
public class DataHelperFoodMenu {

	/** One row of the food order checklist: a planned meal with its standard order and calories. */
	public static class DataModelFoodOrderCheckListDetail implements Serializable {
		public int MealID;
		public int MenuPlannerDetailID;
		public String MealName;
		public String FoodAllergens;
		public int MasterStandardMealOrderQty;
		public double MasterMealCalories;
		public String ClientMealClassificationName;
		public int MealOrderedQty;
		public ArrayList<SDMFoodMenuContainer.DataContractFoodMenuOptionList> OptionalIngridients;
	}

	/** One ordered meal of the calorie summary. */
	public static class DataModelCalorieSummaryDetail implements Serializable {
		public String MealName;
		public int Quantity;
		public int Calories;
	}

	/** The ordered meals of one meal type, with their calories added up. */
	public static class DataModelCalorieSummaryContainer implements Serializable {
		public int MealTypeID;
		public String MealTypeName;
		public int TotalCalories;
		public ArrayList<DataModelCalorieSummaryDetail> Details = new ArrayList<>();
	}

	/**
	 * The ordered meals (IsOrdered 1) of the day by meal type, in the order of the MEAL_TYPE lookup;
	 * each meal with the ordered (or else standard) quantity and its calories.
	 */
	public static ArrayList<DataModelCalorieSummaryContainer> getCalorieSummary(Context context, ArrayList<CalendarPlannedDetailItem> menuDetail) {
		ArrayList<DataModelCalorieSummaryContainer> summary = new ArrayList<>();
		if (menuDetail == null) return summary;
		ArrayList<MasterLookup> mealTypes = new MasterLookupSQLiteHelper(context).getMedicineMasterLookUp("MEAL_TYPE");
		for (CalendarPlannedDetailItem item : menuDetail) {
			if (item.getIsOrdered() != 1) continue;
			DataModelCalorieSummaryContainer container = null;
			for (DataModelCalorieSummaryContainer c : summary) {
				if (c.MealTypeID == item.getMealTypeID()) container = c;
			}
			if (container == null) {
				container = new DataModelCalorieSummaryContainer();
				container.MealTypeID = item.getMealTypeID();
				container.MealTypeName = "";
				if (mealTypes != null) {
					for (MasterLookup type : mealTypes) {
						if (type.getMasterLookupID() == item.getMealTypeID()) container.MealTypeName = type.getMasterLookupName();
					}
				}
				summary.add(container);
			}
			DataModelCalorieSummaryDetail detail = new DataModelCalorieSummaryDetail();
			detail.MealName = item.getMealName();
			detail.Quantity = item.getOrderedOrElseStandardQty();
			detail.Calories = (int) Math.round(item.getMealOrderedTotalCalories());
			container.Details.add(detail);
			container.TotalCalories += detail.Calories;
		}
		return summary;
	}

	public static int getTotalCalorieForSummary(ArrayList<DataModelCalorieSummaryContainer> summary) {
		int total = 0;
		if (summary != null) {
			for (DataModelCalorieSummaryContainer container : summary) {
				total += container.TotalCalories;
			}
		}
		return total;
	}

	/** The optional ingredients the resident chose. */
	public static ArrayList<SDMFoodMenuContainer.DataContractFoodMenuOptionList> getOnlySelectedOptionalIngridientObjects(ArrayList<SDMFoodMenuContainer.DataContractFoodMenuOptionList> options) {
		ArrayList<SDMFoodMenuContainer.DataContractFoodMenuOptionList> selected = new ArrayList<>();
		if (options != null) {
			for (SDMFoodMenuContainer.DataContractFoodMenuOptionList option : options) {
				if (option.IsSelected) selected.add(option);
			}
		}
		return selected;
	}
}
