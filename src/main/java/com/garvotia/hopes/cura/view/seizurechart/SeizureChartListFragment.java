/*
 * Shows a resident's seizure chart records in a list and leads on to the entry, history and chart
 * screens. onCreate reads the newInstance arguments back. If a record list was passed in,
 * onCreateView binds it directly. A non-empty passed list also puts the screen into a read-only
 * mode, with only Cancel visible and no reloads. Otherwise loadData requests the records with
 * request code 501, and onJSONResponse stores the record, type and mood lists and rebinds the
 * adapter. onResume reloads when the shared SeizureChartStatusHelper flag is set, and a successful
 * load clears that flag.
 */
package com.garvotia.hopes.cura.view.seizurechart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMSeizureChart;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class SeizureChartListFragment extends MobiFragment implements View.OnClickListener, IGeneralInfaces.iRefreshFragment, JSONWebServiceInterface  {
    public static final String TAG = "SeizureChartListFragment";

    //BEGIN: ACCESSORY
    public static SeizureChartListFragment newInstance(PatientProfile theResident) {
        // Passes null for all three lists, but the keys are still put in the bundle. So onCreate
        // finds "THE_LISTDATA", reads a null list and leaves isRestoredData false, and
        // onCreateView then fetches from the service.
        return SeizureChartListFragment.newInstance(theResident, null, null, null);
    }
    /**
     * The four bundle keys must match the ones read back in onCreate; any change has to be made in
     * both places.
     */
    public static SeizureChartListFragment newInstance(PatientProfile theResident, ArrayList<SDMSeizureChart.DataContractSeizureChart> seizureChartDetail, ArrayList<SDMSeizureChart.DataContractSeizureChartType> fitChartTypeList, ArrayList<SDMSeizureChart.DataContractSeizureChartAntecedentBehaviourMood> antecedentBehaviourMoodList) {
        SeizureChartListFragment frag = new SeizureChartListFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable("THE_LISTDATA", seizureChartDetail);
        args.putSerializable("EXTRA_ARGUMENT1", fitChartTypeList);
        args.putSerializable("EXTRA_ARGUMENT2", antecedentBehaviourMoodList);

        frag.setArguments(args);
        return frag;
    }
    //END: ACCESSORY

    //BEGIN:LIFECYCLE METHOD
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is dereferenced without a null check, so the fragment must be built
        // through newInstance.
        theResident = (PatientProfile)this.getArguments().getSerializable("THE_RESIDENT");
        if (this.getArguments().containsKey("THE_LISTDATA")) {
            seizureChartDetail = (ArrayList<SDMSeizureChart.DataContractSeizureChart>) this.getArguments().getSerializable("THE_LISTDATA");
            fitChartTypeList = (ArrayList<SDMSeizureChart.DataContractSeizureChartType>) this.getArguments().getSerializable("EXTRA_ARGUMENT1");
            antecedentBehaviourMoodList = (ArrayList<SDMSeizureChart.DataContractSeizureChartAntecedentBehaviourMood>) this.getArguments().getSerializable("EXTRA_ARGUMENT2");
            // Read-only mode needs at least one record: a null or empty list leaves it false, so
            // reloads stay allowed.
            isRestoredData = (seizureChartDetail != null && seizureChartDetail.size() > 0);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_seizure_chart_list, container, false);
        initView(rootView);

        // A null list means nothing was passed in, so data is fetched with bForceLoad false. A
        // non-null but empty list skips the fetch and leaves the list with no adapter.
        if (seizureChartDetail != null)
            setAdapter();
        else
            loadData(false);


        return rootView;
    }

    public void initView(View rootView)
    {
        formselector_textview = (TextView)rootView.findViewById(R.id.formselector_textview);
        btnAdd = (Button)rootView.findViewById(R.id.btnAdd);
        btnHistory = (Button)rootView.findViewById(R.id.btnHistory);
        btnDisplayChart = (Button)rootView.findViewById(R.id.btnDisplayChart);
        listViewSeizure = (ListView)rootView.findViewById(R.id.seizure_list_view);
        btnCancel = (Button)rootView.findViewById(R.id.btnCancel);

        btnAdd.setOnClickListener(this);
        btnDisplayChart.setOnClickListener(this);
        btnHistory.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // Starts at the current time; showDateTimePicker1Dialog hands this Calendar to the picker
        // as its initial value.
        selectedDate = Calendar.getInstance();
        // Must run after the findViewById calls above, since both initVisibility and
        // handlePermission dereference those views.
        initVisibility();

        handlePermission();
    }
    public void initVisibility() {
        // In read-only mode the form selector, Add, History and Chart are all hidden and only
        // Cancel is shown; in normal mode it is the reverse.
        formselector_textview.setVisibility((isRestoredData) ? View.GONE : View.VISIBLE);
        btnAdd.setVisibility((isRestoredData) ? View.GONE : View.VISIBLE);
        btnHistory.setVisibility((isRestoredData) ? View.GONE : View.VISIBLE);
        btnDisplayChart.setVisibility((isRestoredData) ? View.GONE : View.VISIBLE);
        btnCancel.setVisibility((isRestoredData) ? View.VISIBLE : View.GONE);
    }
    void handlePermission() {
        // This only sets the initial enabled state; onClick checks the same permission again when
        // Add is tapped.
        boolean enable = PermissionHelper.ResidentMenuCanAdd("TABL_R_SEIZURE_CHART");
        CommonUIFunctions.ToggleButtonEnableState(btnAdd, enable, true);
    }

    public void showDateTimePicker1Dialog() {
        AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), "", TAG, getString(R.string.dateandtime_taken), selectedDate);
    }
    public void loadData(boolean bForceLoad) {
        SDMSeizureChart.SDMSeizureChartGet request = new SDMSeizureChart.SDMSeizureChartGet(getContext());
        request.residentRefNo = theResident.getPatientReferenceNo();
        // Request code 501 must match the check in onJSONResponse, and results come back through
        // this fragment's JSONWebServiceInterface callbacks.
        JSONWebService.doGetAssessmentSeizureChart(501, this, request, bForceLoad);
    }
    public void setAdapter() {
        // An empty or null list clears the adapter, so a reload that returns no records removes
        // the old rows.
        if (seizureChartDetail != null && seizureChartDetail.size() > 0) {
            adapter = new SeizureChartDataAdapter(getContext(), seizureChartDetail, fitChartTypeList, antecedentBehaviourMoodList);
            listViewSeizure.setAdapter(adapter);
            listViewSeizure.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                    SeizureChartEntryFragment entryFragment = new SeizureChartEntryFragment();
                    // The tapped position is used directly as an index into seizureChartDetail, so
                    // the adapter must show rows in the same order as the list.
                    entryFragment = entryFragment.newInstance(theResident, SeizureChartEntryFragment.generateSaveChartData(seizureChartDetail.get(position), getContext()), fitChartTypeList, antecedentBehaviourMoodList);
                    AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, entryFragment, true, SeizureChartEntryFragment.TAG);
                }

            });
        } else {
            adapter = null;
            listViewSeizure.setAdapter(null);
        }

    }
    public void showHistoryView() {
        SeizureChartHistoryFragment historyFragment = new SeizureChartHistoryFragment();
        // The history dialog receives the lists as they stand now, so it shows the last loaded or
        // passed-in data.
        historyFragment = historyFragment.newInstance(theResident, seizureChartDetail, fitChartTypeList, antecedentBehaviourMoodList);
        historyFragment.show(getLifecycleActivity().getSupportFragmentManager(), SeizureChartHistoryFragment.TAG);

    }
    public void showEntryView() {
        SeizureChartEntryFragment entryFragment = new SeizureChartEntryFragment();
        entryFragment = entryFragment.newInstance(theResident, fitChartTypeList, antecedentBehaviourMoodList);
        AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, entryFragment, true, SeizureChartEntryFragment.TAG);
    }
    public void showChartView() {
        // The chart opens only when there is at least one record; otherwise a short toast is shown
        // and nothing is added.
        if (seizureChartDetail != null && seizureChartDetail.size() > 0) {
            SeizureChartViewFragment chartFragment = SeizureChartViewFragment.newInstance(theResident, seizureChartDetail, fitChartTypeList, antecedentBehaviourMoodList);
            AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, chartFragment, true, SeizureChartViewFragment.TAG);
        } else {
            Toast.makeText(getContext(), "No data found", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAdd:
                // The permission is checked again at click time. If it is denied, an alert is
                // shown and the entry screen is not opened.
                if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_SEIZURE_CHART"))
                {
                    CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                    break;
                }
                showEntryView();
                break;
            case R.id.btnHistory:
                showHistoryView();
                break;
            case R.id.btnDisplayChart:
                showChartView();
                break;
            case R.id.btnCancel:
                // Cancel is only visible in read-only mode and pops this fragment off the back
                // stack.
                getLifecycleActivity().getSupportFragmentManager().popBackStack();
                break;
            default:

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This flag is shared through a static field, and onJSONResponse resets it to false after
        // a successful load.
        if (SeizureChartStatusHelper.isReloadRequired_SeizureListScreen)
            this.refreshFragment();
    }
    //END: LIFECYCLE METHOD

    @Override
    public void refreshFragment() {
        // In read-only mode nothing is reloaded, because the data was handed in. Otherwise a
        // forced load runs with the progress indicator shown.
        if (!isRestoredData) {
            showProgressIndicator();
            loadData(true);
        }
    }

    //BEGIN: ATTRIBUTE(S)
    Calendar selectedDate;
    PatientProfile theResident;
    ArrayList<SDMSeizureChart.DataContractSeizureChart> seizureChartDetail;
    ArrayList<SDMSeizureChart.DataContractSeizureChartType> fitChartTypeList;
    ArrayList<SDMSeizureChart.DataContractSeizureChartAntecedentBehaviourMood> antecedentBehaviourMoodList;
    ListView listViewSeizure;
    /**
     * True only when a non-empty record list arrived in the arguments; it drives initVisibility
     * and blocks refreshFragment.
     */
    boolean isRestoredData = false;
    TextView formselector_textview;
    Button btnAdd, btnHistory, btnDisplayChart, btnCancel;
    SeizureChartDataAdapter adapter;

    //BEGIN: WEBSERVICE ROUTINES
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String rawResponse, int requestCode) {
        // The callback can arrive after the fragment is detached, and the code below needs a
        // context and views.
        if (!isAdded()) return;
        hideProgressIndicator();
        // Two checks apply: this outer status and request code first, then the Status inside the
        // parsed payload.
        if (responseStatus != null && responseStatus.isSuccess() && requestCode == 501) {
            Gson gson = new Gson();
            SDMSeizureChart.SDMSeizureChartGet.ParserGetTemplate response = gson.fromJson(rawResponse, SDMSeizureChart.SDMSeizureChartGet.ParserGetTemplate.class);
            // If parsing or the inner status fails, the old lists and adapter stay as they were
            // and the reload flag stays set.
            if (rawResponse != null && response != null && response.Result != null && response.Status != null && response.Status.isSuccess()) {
                hideProgressIndicator();
                // All three lists are replaced together, so the adapter and the screens opened
                // later see a consistent set.
                this.seizureChartDetail = response.Result.SeizureChartList;
                this.fitChartTypeList = response.Result.FitChartTypeList;
                this.antecedentBehaviourMoodList = response.Result.AntecedentBehaviourMoodList;
                SeizureChartStatusHelper.isReloadRequired_SeizureListScreen = false;
                // The raw response is saved through WebServiceCacheSaveHelper for this resident
                // after the lists are taken.
                WebServiceCacheSaveHelper.save_JSON(responseStatus, rawResponse, requestCode, theResident, "0", false);
                setAdapter();
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException mobiEx) {
        if (!isAdded()) return;
        hideProgressIndicator();
        // Any load error gives the same generic toast; the current list is left unchanged.
        Toast.makeText(getContext(), "Unable to load data", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onJSONParse(int requestCode, Response parsedResponse) {

    }
}
