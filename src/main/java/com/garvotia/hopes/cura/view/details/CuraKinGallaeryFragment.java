/*
 * Lists the resident's photo and video uploads of the past year and opens the URL of a tapped one.
 * onCreateView reads the resident from the arguments, wires the list and calls refreshMenuClicked.
 * That shows progress and posts the read through post, using the request's method and field names.
 * onJSONResponse rebuilds two parallel lists from the parsed Result: urls for taps and rows for
 * display text. It then sets a fresh adapter and shows the empty text when nothing came back;
 * errors only hide the progress indicator.
 */
package com.garvotia.hopes.cura.view.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceAsyncTaskPost;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import android.content.Intent;
import android.net.Uri;

import com.garvotia.hopes.cura.model.request.SDMKinPhotoVideoUploadContainer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The "Photo/Video Gallery" tab of the resident details: the photos and videos the family
 * uploaded. A tap opens the file.
 */
public class CuraKinGallaeryFragment extends MobiFragment implements JSONWebServiceInterface {
    public static final String TAG = "CuraKinGallaeryFragment";

    PatientProfile theResident;
    ListView lvList;
    TextView txtEmpty;
    /**
     * Rows and their document URLs are filled in the same loop, so index n of each list belongs to
     * the same upload. The tap handler relies on that pairing.
     */
    final ArrayList<String> rows = new ArrayList<>();
    final ArrayList<String> urls = new ArrayList<>();

    /**
     * Puts the resident in the fragment's arguments, which onCreateView reads back, so it is still
     * there after the fragment is recreated.
     */
    public static CuraKinGallaeryFragment newInstance(PatientProfile theResident) {
        CuraKinGallaeryFragment f = new CuraKinGallaeryFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        View view = inflater.inflate(R.layout.fragment_record_list, container, false);
        lvList = view.findViewById(R.id.lvList);
        txtEmpty = view.findViewById(R.id.txtEmpty);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A blank URL is ignored; any other is handed to whatever app handles ACTION_VIEW
                // for it.
                if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(urls.get(position))) startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urls.get(position))));
            }
        });
        refreshMenuClicked();
        return view;
    }

    /**
     * A blank server date becomes an empty string instead of being converted.
     */
    static String date(String serverDateTime) {
        return CommonFunctions.isNullOrEmptyOrWhiteSpace(serverDateTime) ? "" : CommonUtils.convertServerDateTimeStringToClientString(serverDateTime);
    }

    /** Posts a read of the resident's records of the last year. */
    void post(String methodName, String residentKey, String startKey, String endKey) {
        // The window runs from one year before now up to now.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.YEAR, -1);
        JSONObject json = new JSONObject();
        try {
            json.put("TokenID", SharedPreferenceUtils.getTokenId(getLifecycleActivity()));
            json.put("ClientTypeID", "1");
            json.put(residentKey, theResident.getPatientReferenceNo());
            // Start and end keys are optional: a null key leaves that field out of the request
            // body.
            if (startKey != null) json.put(startKey, CommonUtils.converClienttoServerDate(start));
            if (endKey != null) json.put(endKey, CommonUtils.converClienttoServerDate(Calendar.getInstance()));
        } catch (JSONException e) {
            // If a put fails, nothing is sent.
            return;
        }
        // Request code 1 is passed, but the response handler does not look at it.
        new JSONWebServiceAsyncTaskPost(json.toString(), methodName, this, 1, getLifecycleActivity()).execute();
    }

    public void refreshMenuClicked() {
        showProgressIndicator();
        SDMKinPhotoVideoUploadContainer.SDMPhotoVideoGet request = new SDMKinPhotoVideoUploadContainer.SDMPhotoVideoGet(getLifecycleActivity());
        post(request.METHOD_NAME, request.FIELD_RESIDENTREFNO, request.FIELD_START_DATE, request.FIELD_END_DATE);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String jsonData, int requestCode) {
        hideProgressIndicator();
        // A reply that arrives after the fragment is detached, or that failed, leaves the list as
        // it was.
        if (!isAdded() || status == null || !status.isSuccess()) return;
        rows.clear();
        // Gson maps the JSON onto the request's parse template. A null parser or a null Result
        // leaves both lists empty.
        SDMKinPhotoVideoUploadContainer.SDMPhotoVideoGet.ParserGetTemplate parser = new Gson().fromJson(jsonData, SDMKinPhotoVideoUploadContainer.SDMPhotoVideoGet.ParserGetTemplate.class);
        urls.clear();
        if (parser != null && parser.Result != null) {
            for (SDMKinPhotoVideoUploadContainer.DataContractPhotoVideoDeatils item : parser.Result) {
                urls.add(CommonFunctions.convertToString(item.DocumentURL));
                // Each row shows Video or Photo according to IsVideo, the upload date and the
                // uploader's name, with the remarks on a second line.
                rows.add((CommonFunctions.isTrue(item.IsVideo) ? "Video" : "Photo") + "  " + date(item.DateOfUploaded) + "  "
                        + CommonFunctions.convertToString(item.UploadedByKinName) + "\n" + CommonFunctions.convertToString(item.Remarks));
            }
        }
        // A new adapter is set over rows on every reply, so the list shows the rebuilt contents.
        lvList.setAdapter(new ArrayAdapter<>(getLifecycleActivity(), android.R.layout.simple_list_item_1, rows));
        txtEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException exception) {
        hideProgressIndicator();
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {
    }
}
