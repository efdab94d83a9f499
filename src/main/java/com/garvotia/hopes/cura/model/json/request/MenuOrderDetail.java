package com.garvotia.hopes.cura.model.json.request;

/**
 * One meal a resident orders, sent in the list of RequestUpdateResidentSelectedMenu.
 * SelectedOptionalIngridients is the chosen options as a JSON array.
 */
public class MenuOrderDetail {

	private String MenuPlannerDetailID;
	private String Remarks;
	private String Feedback;

	public int MealId;
	public String IsTaken;
	public int MealOrderedQty;
	public double TotalCalories;
	public String SelectedOptionalIngridients;

	public void setMenuPlannerDetailID(String menuPlannerDetailID) {
		MenuPlannerDetailID = menuPlannerDetailID;
	}

	public void setRemarks(String remarks) {
		Remarks = remarks;
	}

	public void setFeedback(String feedback) {
		Feedback = feedback;
	}
}
