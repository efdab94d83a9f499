package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.hopes.cura.model.request.SDMFoodMenuContainer;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One meal of a day's menu plan, with the resident's order for it. IsOrdered is 1 when the
 * resident ordered the meal; OrderID is the order's ID, or 0 when there is none; IsTaken is Y or
 * N.
 */
public class CalendarPlannedDetailItem implements Serializable {

	private String MealPlannerDetailID;
	private int MealTypeID;
	private int MealID;
	private String MealName;
	private String MealClassificationName;
	private String Allergies;
	private int IsOrdered;
	private int MealOrderedQty;
	private String Requests;
	private String Feedback;

	public int OrderID;
	public String IsTaken;
	public int MasterStandardMealOrderQty;
	public double MasterMealCalories;
	public ArrayList<SDMFoodMenuContainer.DataContractFoodMenuOptionList> OptionalIngridients;
	public String FoodConsistency;
	public String DrinkConsistency;
	public int FoodFrameworkId;
	public int DrinkFrameworkId;

	public String getMealPlannerDetailID() {
		return MealPlannerDetailID;
	}

	public int getMealTypeID() {
		return MealTypeID;
	}

	public int getMealID() {
		return MealID;
	}

	public String getMealName() {
		return MealName;
	}

	public String getMealClassificationName() {
		return MealClassificationName;
	}

	public String getAllergies() {
		return Allergies;
	}

	public int getIsOrdered() {
		return IsOrdered;
	}

	public void setIsOrdered(int isOrdered) {
		IsOrdered = isOrdered;
	}

	public String getRequests() {
		return Requests;
	}

	public void setRequests(String requests) {
		Requests = requests;
	}

	public String getFeedback() {
		return Feedback;
	}

	public void setFeedback(String feedback) {
		Feedback = feedback;
	}

	/**
	 * The quantity the resident ordered, or the meal's standard quantity when no quantity was
	 * ordered.
	 */
	public int getOrderedOrElseStandardQty() {
		return MealOrderedQty > 0 ? MealOrderedQty : MasterStandardMealOrderQty;
	}

	/**
	 * The calories of the quantity above.
	 */
	public double getMealOrderedTotalCalories() {
		return getOrderedOrElseStandardQty() * MasterMealCalories;
	}
}
