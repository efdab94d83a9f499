package com.garvotia.hopes.cura.view.howdoi;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMHowDoI;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.model.webservicehelper.WSHHowDoI;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;

public class HowDoIV2SearchFragment extends MobiFragment implements JSONWebServiceInterface{
    public static final String TAG="HowDoIV2SearchFragment";

    /**
     * Set from the hosting context in onAttach. The cast throws ClassCastException if the host
     * does not implement IHowDoINavigation.
     */
    private IHowDoINavigation iNavigation;
    ImageView add_imageview;
    ImageView search_imageview;
    ExpandableListView data_expand_listview;
    CSpinner search_sortby_spinner;
    CheckBox showonly_subject_checkbox;
    EditText howdoisearch_edittext;

    public static HowDoIV2SearchFragment newInstance() {
        return new HowDoIV2SearchFragment();
    }

    public HowDoIV2SearchFragment() {
    }

    /**
     * Full result of the last valid search response. It stays null until then, and binding over a
     * null cache shows an empty list.
     */
    ArrayList<SDMHowDoI.DataContractHowDoISearch> allHowDoIContent;
    //region Menu
    public void refreshMenuClicked() {
        // Unlike the first load in onCreateView, this passes true for isForceDownload.
        loadHowDoI(true);
    }
    //endregion

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        iNavigation=(IHowDoINavigation)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.howdoiv2search, container, false);

        showonly_subject_checkbox=(CheckBox)v.findViewById(R.id.showonly_subject_checkbox);
        search_imageview=(ImageView)v.findViewById(R.id.search_imageview);
        howdoisearch_edittext =(EditText)v.findViewById(R.id.howdoisearch_edittext);
        add_imageview=(ImageView)v.findViewById(R.id.add_imageview);
        data_expand_listview=(ExpandableListView)v.findViewById(R.id.data_expand_listview);
        search_sortby_spinner=(CSpinner)v.findViewById(R.id.search_sortby_spinner);

        bindSearchSort();
        // The first load passes false for isForceDownload. The list stays empty until
        // onJSONResponse stores a result.
        loadHowDoI(false);

        attachListener();
        handlePermission();
        return v;
    }
    void handlePermission(){
        // Without add rights for this menu the add image is made INVISIBLE, which keeps its space
        // in the layout.
        if (!PermissionHelper.GeneralMenuCanAdd("TABL_G_HOWDOI")){
            add_imageview.setVisibility(View.INVISIBLE);
        }
    }
    private void attachListener() {

        showonly_subject_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchOnSubjectFlagChanged();
            }
        });
        search_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard, then filters the cached list again; no new request is sent.
                AppUtils.hideKeyboard(howdoisearch_edittext);
                bindHowDoI();
            }
        });
        add_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToHowDoIEntry();
            }
        });
        // Any selection rebinds the list, sorted by the newly selected field.
        search_sortby_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                bindHowDoI();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    private void navigateToHowDoIEntry() {
        // Does nothing if no navigation host has been set.
        if (iNavigation==null){
            return;
        }
        iNavigation.navigateToHowDoIEntry();
    }

    private void searchOnSubjectFlagChanged() {
        bindHowDoI();
    }

    private void bindSearchSort() {
        ArrayList<SpinnerTextValueData> dataContentTS= DataHelperHowDoI.getSearchSortDataSource();

        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(),dataContentTS,true);
        search_sortby_spinner.setAdapter(adapter);
    }

    //region Binding/Setup Data
    private void loadHowDoI(boolean isForceDownload) {
        showProgressIndicator();
        WSHHowDoI wsh=new WSHHowDoI();
        wsh.loadHowDoISearch(getLifecycleActivity(),this,isForceDownload);
    }

    private void bindHowDoI() {
        // Binding is skipped when the fragment is not added to an activity.
        if (!isAdded()){
            return;
        }
        ArrayList<SDMHowDoI.DataContractHowDoISearch> showEntrySearchData=getBindableSearchContent();

        // The spinner's selected value names the field that the comparator sorts by.
        String fieldForSort= SpinnerTextValueData.getSelectedValue(search_sortby_spinner);
        Collections.sort(showEntrySearchData,new SortHelper.HowDoISearchContentCompare(fieldForSort));
        // A new adapter is made on each bind, so the list shows the latest filter, sort and
        // checkbox state. The checkbox value is passed into the adapter.
        HowDoIV2SearchAdapter adp=new HowDoIV2SearchAdapter(getLifecycleActivity(),showEntrySearchData, showonly_subject_checkbox.isChecked());
        data_expand_listview.setAdapter(adp);
    }

    /**
     * Returns new copies rather than the cached objects, so the highlight fields set here never
     * change allHowDoIContent and each search starts from the raw values.
     */
    private ArrayList<SDMHowDoI.DataContractHowDoISearch> getBindableSearchContent() {
        ArrayList<SDMHowDoI.DataContractHowDoISearch> results=new ArrayList<SDMHowDoI.DataContractHowDoISearch>();
        if (allHowDoIContent==null){
            return results;
        }
        String searchString= CommonFunctions.getEditTextValue(howdoisearch_edittext);
        for(SDMHowDoI.DataContractHowDoISearch content:allHowDoIContent){

            // Entries that DataHelperHowDoI does not match against the typed text are dropped.
            if (!DataHelperHowDoI.isSearchMatch(searchString,content)){
                continue;
            }

            SDMHowDoI.DataContractHowDoISearch contentShow=new SDMHowDoI.DataContractHowDoISearch();
            // Each field goes through convertToString first, and the highlighting below works on
            // these converted subject and detail values.
            contentShow.Subject = CommonFunctions.convertToString(content.Subject);
            contentShow.DetailNotes =CommonFunctions.convertToString(content.DetailNotes);
            contentShow.HowDoIDate =CommonFunctions.convertToString(content.HowDoIDate);
            contentShow.RequestByUsername =CommonFunctions.convertToString(content.RequestByUsername);
            contentShow.AdministeredByUsername =CommonFunctions.convertToString(content.AdministeredByUsername);
            contentShow.ClientSearchHighLightedSubject = CommonFunctions.getHighlightedString(contentShow.Subject,searchString);
            contentShow.ClientSearchHighLightedDetail = CommonFunctions.getHighlightedString(contentShow.DetailNotes,searchString);

            // Attachments are shared with the cached entry, not copied.
            contentShow.Attachments=content.Attachments;

            results.add(contentShow);
        }
        return results;
    }
    //endregion
    //region Webservice
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String originalRequest, int WebServiceType) {
        // A response that arrives after the fragment is removed is dropped before it touches the
        // progress indicator or the views.
        if (!isAdded()){
            return;
        }
        hideProgressIndicator();
        // An invalid response stops here after the indicator is hidden, and any earlier list stays
        // in place.
        if (!WSHBase.isResponseValid(responseStatus,originalRequest)){
            return ;
        }
        // 231: How Do I search request
        if(WebServiceType==231){
            SDMHowDoI.SDMHowDoIGet.ParserGetTemplate parser= new Gson().fromJson(originalRequest, SDMHowDoI.SDMHowDoIGet.ParserGetTemplate.class);
            if (parser!=null && parser.Result!=null) {
                allHowDoIContent=parser.Result;
                bindHowDoI();
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int WebServiceType, MobiException me) {
        // Only the progress indicator is hidden on error; the list keeps what it showed before.
        if (!isAdded()){
            return;
        }
        hideProgressIndicator();
    }

    @Override
    public void onJSONParse(int Flag, Response response) {

    }
    //endregion
}
