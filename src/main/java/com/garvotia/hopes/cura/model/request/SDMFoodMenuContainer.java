/*
 * Small meal models: a meal checklist save item, an ingredient option with a selection flag, and a
 * meal order line; none of them is a request.
 */
package com.garvotia.hopes.cura.model.request;

import java.io.Serializable;

public class SDMFoodMenuContainer {

	public static class DataContractChecklistSaveItem implements Serializable {
		public String isTaken;
		public int mealID;
	}

	public static class DataContractFoodMenuOptionList {
		public boolean IsSelected;
		public String IngridientName;
	}

	public static class FoodOrderCheckListOrderDataContract implements Serializable {
		public int MealID;
		public String MealName;
	}
}
