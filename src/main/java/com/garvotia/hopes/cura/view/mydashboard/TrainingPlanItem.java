package com.garvotia.hopes.cura.view.mydashboard;

/**
 * An upcoming training of the staff member, as GetUpcomingTrainingPlanList sends it.
 */
public class TrainingPlanItem {

	private String TrainingName;
	private String TrainingDate;
	private String Venue;

	public String getTrainingName() {
		return TrainingName;
	}

	public String getTrainingDate() {
		return TrainingDate;
	}

	public String getVenue() {
		return Venue;
	}
}
