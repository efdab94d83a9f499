/*
 * Shows a resident's documents in a list, newest first, with a spinner that filters them by
 * assessment or care plan. It also lets the user open a document or add one through an upload
 * fragment shown over the list. Each start requests the data through WSHResidentDocuments.
 * onJSONResponse stores the document and care-plan lists, rebuilds the spinner and the list
 * adapter, and may open the upload fragment once. The adapter reports download taps through
 * callBack, which checks storage permission before opening the document viewer, and closing the
 * upload fragment through hideEntryFragment reloads the list.
 */
package com.garvotia.hopes.cura.view.residentDocuments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.DocumentDownloadAndViewActivity;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMResidentDocuments;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHResidentDocuments;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ResidentDocumentListFragment extends MobiFragment implements CSpinner.CSpinnerListener, JSONWebServiceInterface, View.OnClickListener
{

    public static String TAG = "ResidentDocumentListFragment";

    /**
     * Passed to each ResidentDocumentAdapter built here. When write storage permission is missing
     * it only requests it and does not open the viewer in that call.
     */
    ResidentDocumentAdapter.ICallBack callBack = new ResidentDocumentAdapter.ICallBack()
    {
        @Override
        public void onDownload(String fileName, String filePath)
        {
            if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(getLifecycleActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_WRITE_FILE);
            }
            else
            {
                // The viewer gets the file path as the download URL and the display name, and the
                // document is always flagged as encrypted.
                Intent webIntent = new Intent(getContext(), DocumentDownloadAndViewActivity.class);
                webIntent.putExtra("DOWNLOADFILEURL", filePath);
                webIntent.putExtra("DOCUMENTISENCRYPTED", true);
                webIntent.putExtra("DOCUMENTDISPLAYFILENAME",fileName);
                startActivity(webIntent);
            }
        }
    };

    /**
     * Request code sent with the storage permission request so its result can be matched to it.
     */
    private static final int REQUEST_CODE_WRITE_FILE = 1;
    ListView lvData;
    Button btnAdd,btnCancel;
    CSpinner spinCategory;
    FrameLayout sub_fragment_frame_layout;

    /**
     * Replaced by each successful response and never filtered in place; spinner filtering copies
     * matches into a separate list and leaves this one whole.
     */
    public ArrayList<SDMResidentDocuments.ResidentDocumentList>ResidentDocumentList;
    /**
     * Feeds both the spinner entries and the upload fragment; null until the first successful
     * response.
     */
    public ArrayList<SDMResidentDocuments.AssessmentCarePlanList>AssessmentCarePlanList;
    PatientProfile theResident;
    /**
     * A value above zero makes the first successful response open the upload fragment, after which
     * it is reset to 0.
     */
    int carePlanID = 0;
    /**
     * Stores the resident and care plan id in the arguments bundle so onCreate can read them back,
     * including when the system recreates the fragment.
     */
    public static ResidentDocumentListFragment newInstance(PatientProfile theResident,int carePlanId)
    {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putInt("EXTRA_ARGUMENT1", carePlanId);
        ResidentDocumentListFragment fragment = new ResidentDocumentListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        theResident =(PatientProfile)getArguments().getSerializable("THE_RESIDENT");
        // getInt yields 0 when the key is absent, which leaves the upload fragment closed.
        carePlanID = (getArguments().getInt("EXTRA_ARGUMENT1"));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // initView must run here because onJSONResponse and the spinner listener write to lvData.
        View theView = inflater.inflate(R.layout.fragment_resident_document_list, container, false);
        initView(theView);
        return theView;
    }

    @Override
    public void onStart()
    {
        // Loading on every start keeps the list current after returning from the viewer or another
        // screen; isOnline is always true here.
        super.onStart();
        loadData(true);
    }



    /**
     * The progress indicator shown here is hidden in onJSONResponse or onJSONError, whichever the
     * web service helper calls back.
     */
    public void loadData(boolean isOnline)
    {
        showProgressIndicator();
        WSHResidentDocuments ws = new WSHResidentDocuments();
        ws.loadResidentDocumentGetData(getLifecycleActivity(), this, isOnline, theResident);
    }

    void initView(View theView)
    {
        lvData= theView.findViewById(R.id.lvData);
        btnAdd= theView.findViewById(R.id.btnAdd);
        btnCancel= theView.findViewById(R.id.btnCancel);
        spinCategory= theView.findViewById(R.id.spinCategory);
        sub_fragment_frame_layout= theView.findViewById(R.id.sub_fragment_frame_layout);

        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
            }

        });

        btnAdd.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        //For Permissions


        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_RESIDENTDETAIL_DOCUMENTS"))
        {
            // Add is shown only when the permission check for the resident documents tab allows
            // adding.
            btnAdd.setVisibility(View.VISIBLE);
        }
        else
        {
            btnAdd.setVisibility(View.GONE);
        }

    }

    /**
     * Used by hideEntryFragment to reload after an upload; loadData also shows the progress
     * indicator itself.
     */
    public void refreshFragment()
    {
        showProgressIndicator();
        loadData(true);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }


    @Override
    public void onCSpinnerActivated(CSpinner spin){}

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.btnAdd:
            {
                showEntryFragment();

            }
            break;

            case R.id.btnCancel:
            {
                // Cancel leaves the screen through the activity's back handling.
                getLifecycleActivity().onBackPressed();
            }
            break;
        }
    }

    public void showEntryFragment()
    {
        // The frame is made visible before the upload fragment is added into it; isBackable reads
        // this visibility.
        sub_fragment_frame_layout.setVisibility(View.VISIBLE);
        ResidentDocumentFileUploadFragment fragment = new ResidentDocumentFileUploadFragment();
        // Receives whatever care-plan list was last loaded, which is null if no successful
        // response has arrived yet.
        fragment=fragment.newInstance(theResident,AssessmentCarePlanList,carePlanID);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.sub_fragment_frame_layout, fragment, ResidentDocumentFileUploadFragment.TAG);
        // Adding the transaction to the back stack lets a back press pop the upload fragment.
        transaction.addToBackStack(ResidentDocumentFileUploadFragment.TAG);
        transaction.commit();
    }



    /**
     * Hides the upload frame and reloads from the server so a newly uploaded document appears in
     * the list.
     */
    public void hideEntryFragment()
    {
        sub_fragment_frame_layout.setVisibility(View.GONE);
        refreshFragment();
    }
    /**
     * True while the upload frame is shown, so a caller can tell whether a back press should close
     * it first.
     */
    public boolean isBackable()
    {
        return (sub_fragment_frame_layout.getVisibility() == View.VISIBLE);
    }


    /**
     * Orders documents by their UpdatedDate text in descending order, ignoring case; for example
     * "b" sorts before "a".
     */
    public static class DateCompare implements Comparator<SDMResidentDocuments.ResidentDocumentList>
    {

        @Override
        public int compare(SDMResidentDocuments.ResidentDocumentList o1, SDMResidentDocuments.ResidentDocumentList o2)
        {
            try
            {
                // Comparing o2 to o1 reverses natural string order, so the larger value comes
                // first.
                return o2.UpdatedDate.toLowerCase().compareTo(o1.UpdatedDate.toLowerCase());
            }
            catch (Exception ex)
            {
                // A failing comparison, such as one on a null UpdatedDate, counts the pair as
                // equal so sorting does not throw.
                return 0;
            }
        }
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String message, int callType)
    {
        // The response can arrive after the fragment is detached; returning early avoids touching
        // its views or context.
        if(!isAdded())
            return;

        hideProgressIndicator();

        if (status != null && status.isSuccess())
        {
            // Only responses of call type 530 are handled; others still hide the progress
            // indicator but change nothing.
            if (callType == 530)
            {
                Gson gson = new Gson();
                SDMResidentDocuments.SDMResidentDocumentsGet.ParserGetTemplate resultOutput = gson.fromJson(message, SDMResidentDocuments.SDMResidentDocumentsGet.ParserGetTemplate.class);
                // The outer status and the parsed body's own Status must both report success
                // before the stored lists are replaced.
                if (message != null && resultOutput.Result != null && resultOutput.Status.isSuccess())
                {
                    ResidentDocumentList = resultOutput.Result.ResidentDocumentList;
                    AssessmentCarePlanList = resultOutput.Result.AssessmentCarePlanList;
                    // The spinner is rebuilt before the list is bound; its later selection of
                    // "All" at position 0 rebuilds the adapter again from the full list.
                    bindSpinner();
                    if(ResidentDocumentList != null)
                    {
                        Collections.sort(ResidentDocumentList, new DateCompare());
                    }
                    if(ResidentDocumentList != null && ResidentDocumentList.size() > 0)
                    {
                        ResidentDocumentAdapter adapter = new ResidentDocumentAdapter(getContext(), ResidentDocumentList,AssessmentCarePlanList,callBack);
                        lvData.setAdapter(adapter);
                    }
                    else
                    {
                        // Clearing the adapter removes rows left from a previous load when the new
                        // list is empty or missing.
                        lvData.setAdapter(null);
                    }

                    // Opens the upload fragment for the care plan given to newInstance only on the
                    // first load; resetting to 0 stops later refreshes, including the one from
                    // hideEntryFragment, from reopening it.
                    if(carePlanID > 0)
                    {
                        showEntryFragment();
                        carePlanID = 0;
                    }
                }
            }
        }

    }

    @Override
    public void onJSONParse(int callType, Response response)
    {
    }

    @Override
    public void onJSONError(ResponseStatus status, int callType, MobiException mobiEx)
    {
        // Errors only clear the progress indicator; the list shown before stays in place.
        if(!isAdded())
            return;

        hideProgressIndicator();
    }

    /**
     * Fills the category spinner with "All" followed by one entry per assessment or care plan and
     * wires selection to filter the document list. Nothing happens when AssessmentCarePlanList is
     * null, so any earlier spinner setup stays as it was.
     */
    void bindSpinner()
    {
        if(AssessmentCarePlanList != null)
        {
            // Category//
            ArrayList<SpinnerTextValueData> categoryArr = new ArrayList<>();
            {
                {
                    // "All" uses -1 as its value so onItemSelected can tell it apart from real
                    // plan ids.
                    SpinnerTextValueData sp = new SpinnerTextValueData();
                    sp.text = "All";
                    sp.value = "-1";
                    sp.code = "-1";
                    categoryArr.add(sp);
                }
                for(SDMResidentDocuments.AssessmentCarePlanList s : AssessmentCarePlanList)
                {
                    SpinnerTextValueData sp = new SpinnerTextValueData();
                    sp.text = CommonFunctions.convertToString(s.AssessmentCarePlanName);
                    sp.value = CommonFunctions.convertToString(s.AssessmentCarePlanID);
                    sp.code = CommonFunctions.convertToString(s.AssessmentCarePlanID);
                    categoryArr.add(sp);
                }
            }
            // Set before the adapter is built because SpinnerSimpleTextAdapter is given this flag.
            spinCategory.isActivated=true;
            spinCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
                {
                    SpinnerTextValueData selectedCategory = SpinnerTextValueData.getSelectedItem(spinCategory);
                    // The value is parsed as an integer, so each plan id is stored as its decimal
                    // text and "All" parses to -1.
                    int selectedcode=Integer.valueOf(selectedCategory.value);
                    // The document list is null when the response carried none; the list view is
                    // then cleared.
                    if(ResidentDocumentList == null)
                    {
                        lvData.setAdapter(null);
                        return;
                    }
                    // -1 shows every document; any other value keeps only documents whose
                    // AssessmentCarePlanID equals it, so choosing an entry with value "7" shows
                    // only documents with id 7.
                    if(selectedcode == -1)
                    {
                        Collections.sort(ResidentDocumentList, new DateCompare());
                        ResidentDocumentAdapter adapter = new ResidentDocumentAdapter(getContext(), ResidentDocumentList,AssessmentCarePlanList,callBack);
                        lvData.setAdapter(adapter);

                    }
                    else
                    {
                        ArrayList<SDMResidentDocuments.ResidentDocumentList> tempfilteredList = new ArrayList<>();
                        for(SDMResidentDocuments.ResidentDocumentList document : ResidentDocumentList)
                        {
                            if(document.AssessmentCarePlanID==selectedcode)
                                tempfilteredList.add(document);
                        }

                        Collections.sort(tempfilteredList, new DateCompare());
                        ResidentDocumentAdapter adapter = new ResidentDocumentAdapter(getContext(), tempfilteredList,AssessmentCarePlanList,callBack);
                        lvData.setAdapter(adapter);
                    }

                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView)
                {

                }
            });

            SpinnerSimpleTextAdapter simpleTextadapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), categoryArr, spinCategory.isActivated);
            spinCategory.setAdapter(simpleTextadapter);
            // Position 0 is always "All", so this shows the unfiltered list; with no plans the
            // spinner holds only "All" and no selection call is made.
            if (AssessmentCarePlanList.size() > 0)
            {
                spinCategory.setSelection(0);
            }



        }

    }
}
