package com.garvotia.hopes.cura.model.json.response.model;

import java.io.Serializable;

/**
 * One photo of a calendar event. Serializable, since the list travels in an Intent.
 */
public class GetEventCalendarPhotosListResult implements Serializable {

	public String eventCalanderImageURL;
}
