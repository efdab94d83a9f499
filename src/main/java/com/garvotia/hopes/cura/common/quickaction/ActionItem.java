package com.garvotia.hopes.cura.common.quickaction;

/**
 * One entry of a QuickAction popup: an id, a title and a longer description.
 */
public class ActionItem {

	private final int actionId;
	private final String title;
	private final String description;

	public ActionItem(int actionId, String title, String description) {
		this.actionId = actionId;
		this.title = title;
		this.description = description;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
