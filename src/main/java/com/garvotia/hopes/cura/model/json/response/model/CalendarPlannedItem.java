/*
 * Holds one day's menu plan: planner ID, meal date, whether the resident has ordered, and the
 * day's meals as CalendarPlannedDetailItem entries. Every field has a getter and a setter.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The menu plan of one day. ResidentSelected tells whether the resident has ordered from it.
 */
public class CalendarPlannedItem implements Serializable {

	private int MenuPlannerID;
	private String MealDate;
	private boolean ResidentSelected;
	private ArrayList<CalendarPlannedDetailItem> MenuDetail;

	public int getMenuPlannerID() {
		return MenuPlannerID;
	}

	public void setMenuPlannerID(int menuPlannerID) {
		MenuPlannerID = menuPlannerID;
	}

	public String getMealDate() {
		return MealDate;
	}

	public void setMealDate(String mealDate) {
		MealDate = mealDate;
	}

	public boolean isResidentSelected() {
		return ResidentSelected;
	}

	public void setResidentSelected(boolean residentSelected) {
		ResidentSelected = residentSelected;
	}

	/**
	 * Returns the stored list itself, not a copy, so editing it edits this plan.
	 */
	public ArrayList<CalendarPlannedDetailItem> getMenuDetail() {
		return MenuDetail;
	}

	public void setMenuDetail(ArrayList<CalendarPlannedDetailItem> menuDetail) {
		MenuDetail = menuDetail;
	}
}
