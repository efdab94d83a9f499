/*
 * Shows the photos of one event in a grid. onCreateView reads the event ID and name that
 * newInstance stored in the arguments, then calls loadPhotos, which posts the token, client type
 * and event ID to the photo-list service on a background task. The reply comes back through
 * onJSONResponse, which parses it with Gson into ParserGetTemplate and gives the Result list to
 * EventCalendarPhotoAdapter. onJSONError only hides the progress indicator. While the grid has no
 * adapter, or an empty one, it shows txtEmpty instead.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceAsyncTaskPost;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.GetEventCalendarPhotosListResult;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;

import java.util.ArrayList;

/**
 * The photos of an event (GetEventCalendarPhotosList, request 380) in a grid; a tap opens a photo
 * full screen (EventCalendarPhotoAdapter).
 */
public class CalendarEventImagesGalleryFragment extends MobiFragment implements JSONWebServiceInterface {
	public static final String TAG = "CalendarEventImagesGalleryFragment";
	/**
	 * Request code handed to the web task and checked in onJSONResponse, so a reply is parsed only
	 * when it belongs to this photo request.
	 */
	private static final int REQUEST_PHOTOS = 380;
	private static final String METHOD_NAME = "/ResidentService.svc/GetEventCalendarPhotosList";

	/**
	 * Gson fills these fields from the reply's Status and Result keys by matching names, so
	 * renaming a field would leave it null and no photos would show.
	 */
	static class ParserGetTemplate {
		ResponseStatus Status;
		ArrayList<GetEventCalendarPhotosListResult> Result;
	}

	/**
	 * Stays 0 when the fragment was created without arguments, and that 0 is then sent as EventID.
	 */
	int eventID;
	String eventName;
	GridView gridPhotos;
	TextView txtEmpty;

	/**
	 * The ID and name go into the arguments bundle rather than plain fields, so the system can
	 * restore them when it recreates the fragment.
	 */
	public static CalendarEventImagesGalleryFragment newInstance(int eventID, String eventName) {
		CalendarEventImagesGalleryFragment fragment = new CalendarEventImagesGalleryFragment();
		Bundle args = new Bundle();
		args.putInt("eventID", eventID);
		args.putString("eventName", eventName);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null) {
			eventID = getArguments().getInt("eventID");
			eventName = getArguments().getString("eventName");
		}
		View view = inflater.inflate(R.layout.fragment_calendar_event_gallery, container, false);
		((TextView) view.findViewById(R.id.txtEventName)).setText(eventName);
		gridPhotos = (GridView) view.findViewById(R.id.gridPhotos);
		txtEmpty = (TextView) view.findViewById(R.id.txtEmpty);
		// With no adapter or an empty one, the grid shows txtEmpty, which covers the time before
		// the reply as well as a failed or empty reply.
		gridPhotos.setEmptyView(txtEmpty);
		loadPhotos();
		return view;
	}

	void loadPhotos() {
		showProgressIndicator();
		JsonObject payload = new JsonObject();
		payload.addProperty("TokenID", SharedPreferenceUtils.getTokenId(getLifecycleActivity()));
		payload.addProperty("ClientTypeID", "1");
		payload.addProperty("EventID", eventID);
		new JSONWebServiceAsyncTaskPost(payload.toString(), METHOD_NAME, this, REQUEST_PHOTOS, getLifecycleActivity()).execute();
	}

	@Override
	public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
		// The reply arrives asynchronously and the fragment may be detached by then; without this
		// check the grid and activity used below may no longer be there.
		if (!isAdded()) return;
		hideProgressIndicator();
		if (requestCode == REQUEST_PHOTOS && status != null && status.isSuccess()) {
			ParserGetTemplate parsed = new Gson().fromJson(response, ParserGetTemplate.class);
			// A reply that parses to nothing, or that has no Result, leaves the grid without an
			// adapter, so the empty view stays up.
			if (parsed != null && parsed.Result != null) {
				gridPhotos.setAdapter(new EventCalendarPhotoAdapter(getLifecycleActivity(), parsed.Result));
			}
		}
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
		// Same detach guard as in onJSONResponse; after an error no adapter is set, so txtEmpty
		// shows.
		if (!isAdded()) return;
		hideProgressIndicator();
	}

	@Override
	public void onJSONParse(int requestCode, Response response) {
	}
}
