/*
 * Shows one day of a resident's timeline as a page. getInstance packs the day and resident into
 * the arguments, onCreateView reads them back and keeps the inflater, and onViewCreated finds the
 * list, empty-text and progress views. bindData then hides the spinner and either fills the list
 * with one inflated row per entry or shows the empty text. One second after the view is created it
 * is fed ten placeholder entries, and the web-service callback can feed it parsed server entries
 * instead.
 */
package com.garvotia.cura.common.view.timelineview;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.garvotia.cura.view.custom.circularimageview.CircularImageView;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMTimeLine;
import com.garvotia.hopes.cura.model.response.Response;

import java.util.ArrayList;
import java.util.Calendar;

public class TimeLineContentItemFragment extends Fragment {

    /**
     * Both are read from the arguments in onCreateView and stay null until then.
     */
    Calendar day;
    PatientProfile theResident;

    /**
     * Set on the first onResume and stays true for the life of this instance.
     */
    boolean isLoaded;
    LinearLayout dynamicLayout;
    TextView empty;
    ProgressBar progress;

    /**
     * Kept from onCreateView so generateDynamicItem can inflate rows later; bindData and
     * generateDynamicItem depend on fields set in onCreateView and onViewCreated, so they must not
     * run before those.
     */
    LayoutInflater inflater;

    /**
     * The day and resident go into the arguments Bundle rather than fields because the framework
     * restores arguments when it recreates the fragment; both values must be Serializable.
     */
    public static TimeLineContentItemFragment getInstance(Calendar day, PatientProfile theResident) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("day", day);
        bundle.putSerializable("theResident", theResident);

        TimeLineContentItemFragment timeLineContentItemFragment = new TimeLineContentItemFragment();
        timeLineContentItemFragment.setArguments(bundle);
        return timeLineContentItemFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.inflater = inflater;

        // Assumes the fragment was built by getInstance; without arguments getArguments() returns
        // null and this line throws.
        day = (Calendar) getArguments().getSerializable("day");
        theResident  = (PatientProfile) getArguments().getSerializable("theResident");

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.dialog_resident_timeline_pager_item, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dynamicLayout = (LinearLayout) view.findViewById(R.id.dynamicLayout);
        empty = (TextView) view.findViewById(com.garvotia.hopes.cura.staging.R.id.empty);
        progress = (ProgressBar) view.findViewById(com.garvotia.hopes.cura.staging.R.id.progress);

        // placeholder entries shown after a short delay
        ArrayList<SDMTimeLine.TimeLineHistory> timeLineHistoryArrayList = new ArrayList<>();
        timeLineHistoryArrayList.add(new SDMTimeLine.TimeLineHistory());
        timeLineHistoryArrayList.add(new SDMTimeLine.TimeLineHistory());
        timeLineHistoryArrayList.add(new SDMTimeLine.TimeLineHistory());
        timeLineHistoryArrayList.add(new SDMTimeLine.TimeLineHistory());
        timeLineHistoryArrayList.add(new SDMTimeLine.TimeLineHistory());
        timeLineHistoryArrayList.add(new SDMTimeLine.TimeLineHistory());
        timeLineHistoryArrayList.add(new SDMTimeLine.TimeLineHistory());
        timeLineHistoryArrayList.add(new SDMTimeLine.TimeLineHistory());
        timeLineHistoryArrayList.add(new SDMTimeLine.TimeLineHistory());
        timeLineHistoryArrayList.add(new SDMTimeLine.TimeLineHistory());

        // A Handler made with no looper uses the current thread's looper, the main thread here, so
        // bindData runs on the UI thread after 1000 ms and the ten entries become ten rows.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bindData(timeLineHistoryArrayList);
            }
        }, 1000);

    }

    @Override
    public void onResume() {
        super.onResume();

        if(!isLoaded)
        {
            isLoaded = true;
        }

    }

    /**
     * Each handler returns at once when the fragment is no longer added, so the views and
     * resources of a detached fragment are not touched.
     */
    JSONWebServiceInterface callBack = new JSONWebServiceInterface() {
        @Override
        public void onJSONResponse(ResponseStatus status, String response,int callMode) {
            if (isAdded() == false){ return; }
            // Only successful replies with call mode 532 are parsed; any other reply is ignored
            // and the spinner keeps showing.
            if(status != null && status.isSuccess() && callMode == 532) {
                SDMTimeLine.SDMTimeLineHistoryGet.ParserGetTemplate templates = new Gson().fromJson(response, SDMTimeLine.SDMTimeLineHistoryGet.ParserGetTemplate.class);
                // Both the transport status and the Status inside the parsed body must report
                // success before the list is bound.
                if(response != null && templates != null && templates.Result != null && templates.Status.isSuccess()){
                    bindData(templates.Result.TimeLineHistoryList);
                }
            }
        }

        @Override
        public void onJSONError(ResponseStatus status, int callMode, MobiException exception) {
            if (isAdded() == false){ return; }
            // On error only the spinner is hidden; the list and the empty text keep whatever state
            // they had.
            progress.setVisibility(View.GONE);
        }

        @Override
        public void onJSONParse(int callMode, Response response) {
        }
    };

    /**
     * Null and empty lists are treated alike: the empty text is shown and any rows already in the
     * layout stay in place.
     */
    void bindData(ArrayList<SDMTimeLine.TimeLineHistory> timeLineHistoryList){
        progress.setVisibility(View.GONE);
        // populate data into dynamic layout
        if (timeLineHistoryList != null && timeLineHistoryList.size() > 0) {
            // We got entries
            empty.setVisibility(View.GONE);
            // Cleared first so that a second call replaces the rows instead of appending to them.
            dynamicLayout.removeAllViews();
            dynamicLayout.setVisibility(View.VISIBLE);

            try{
                for(SDMTimeLine.TimeLineHistory timeLineHistory : timeLineHistoryList){
                    dynamicLayout.addView(generateDynamicItem(timeLineHistory));
                }

            }catch (Exception ex){
            }
        } else {
            // no items
            empty.setVisibility(View.VISIBLE);
        }

    }

    View generateDynamicItem(SDMTimeLine.TimeLineHistory timeLineHistory){
        // Inflated with a null parent, so layout params on the row's root are not applied and
        // addView gives the row default ones.
        View view = inflater.inflate(R.layout.dialog_resident_timeline_dynamic_item,null,false);

        CircularImageView circularImageView = (CircularImageView) view.findViewById(R.id.circularImageView);
        // Reads the link colour from the fragment's resources, which needs the fragment to be
        // attached.
        circularImageView.setShadowColor(getResources().getColor(R.color.link_color));

        TextView hour = (TextView) view.findViewById(R.id.hour);
        LinearLayout dynamicHoursItemLayout = (LinearLayout) view.findViewById(R.id.dynamicHoursItemLayout);

        return view;
    }


}
