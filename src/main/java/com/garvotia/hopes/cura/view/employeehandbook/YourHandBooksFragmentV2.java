/*
 * Shows the current user's employee handbook documents in a list, with a text search, per-document
 * viewing and a mark-as-read action. The document, user-mapping and user lists come either from
 * fragment arguments or from a web service reply handled in onJSONResponse. getCurrentUserBooks
 * joins documents to the current user's mappings, writes each document's read state, and stores
 * and broadcasts the unread total. Filter mode shows the passed documents as they are, skips every
 * reload and hands document-open clicks to a host implementing IYourHandBooksFragmentV2. Row
 * clicks return through YourHandbookListAdapterV2.AdapterCallback, and a successful mark-as-read
 * save flags the host activity to reload on the next onResume.
 */
package com.garvotia.hopes.cura.view.employeehandbook;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMEmployeeHandbook;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHEmployeeHandbook;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;

public class YourHandBooksFragmentV2 extends MobiFragment implements JSONWebServiceInterface, YourHandbookListAdapterV2.AdapterCallback
        , EmployeeHandbookViewerFragment.IHandBookViewerForFragment
{
    public static String TAG = YourHandBooksFragmentV2.class.getSimpleName();
    /**
     * Request code passed with the storage permission prompt raised in onClickView.
     */
    private static final int REQUEST_CODE_WRITE_FILE = 1;

    TextView txtDocumentName;
    AutoCompleteTextView autoCompleteTextView;
    Button btnSave, btnCancel, btnAddUser;
    ImageView imgClear;
    CheckBox checkboxReadAll;
    ListView listview;
    YourHandbookListAdapterV2 adapterV2;
    String CurrentDocumentName;
    long CurrentHandBookReaderID;
    int CurrentHandBookID;
    View frameLayout;
    ArrayList<SDMEmployeeHandbook.DataUserList> userList;
    ArrayList<SDMEmployeeHandbook.DataUserList> groupUserList;
    ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> docList;
    /**
     * Last full list bound for the current user; the clear icon rebinds it without a reload, and
     * search results are shown without replacing it.
     */
    ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> currentUserBooks;
    ArrayList<SDMEmployeeHandbook.DataHandBookUserMappingList> handBookUserMappingList;
    String userDisplayName;
    int userId;

    //In case for Filter By User
    boolean isFilterMode = false;
    String selectedUserIDs;

    /**
     * Set in onResume only when filter mode is on; while it is still null, onClickView falls back
     * to the inline viewer.
     */
    IYourHandBooksFragmentV2 yourHandBookListener;

    public static YourHandBooksFragmentV2 newInstance()
    {
        return new YourHandBooksFragmentV2();
    }

    /**
     * Packs the four lists and the filter flag as serializable arguments under fixed keys that
     * onCreate reads back; the no-argument factory leaves every list null and filter mode off.
     */
    public static YourHandBooksFragmentV2 newInstance(ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> handBookDocList,
                                                      ArrayList<SDMEmployeeHandbook.DataHandBookUserMappingList> handBookUserMappingList,
                                                      ArrayList<SDMEmployeeHandbook.DataUserList> userList,
                                                      ArrayList<SDMEmployeeHandbook.DataUserList> groupUserList,
                                                      boolean isFilterMode)
    {
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_ARGUMENT1", handBookDocList);
        args.putSerializable("EXTRA_ARGUMENT2", handBookUserMappingList);
        args.putSerializable("EXTRA_ARGUMENT3", userList);
        args.putSerializable("EXTRA_ARGUMENT4", groupUserList);
        args.putBoolean("EXTRA_ARGUMENT5", isFilterMode);
        YourHandBooksFragmentV2 fragment = new YourHandBooksFragmentV2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Arguments are read only when the first key is present, so a fragment from the
        // no-argument factory starts with null lists and waits for the web service reply.
        if (getArguments() != null && getArguments().containsKey("EXTRA_ARGUMENT1"))
        {
            docList = (ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList>) getArguments().getSerializable("EXTRA_ARGUMENT1");
            handBookUserMappingList = (ArrayList<SDMEmployeeHandbook.DataHandBookUserMappingList>) getArguments().getSerializable("EXTRA_ARGUMENT2");
            userList = (ArrayList<SDMEmployeeHandbook.DataUserList>) getArguments().getSerializable("EXTRA_ARGUMENT3");
            groupUserList = (ArrayList<SDMEmployeeHandbook.DataUserList>) getArguments().getSerializable("EXTRA_ARGUMENT4");
            isFilterMode = getArguments().getBoolean("EXTRA_ARGUMENT5");
        }

        userDisplayName = SharedPreferenceUtils.getUserDetails(getContext()).getUserDisplayName();
        // Integer.valueOf throws NumberFormatException if the stored user id is not a decimal
        // integer; userId and userDisplayName together select the mapping rows in
        // getCurrentUserBooks.
        userId = Integer.valueOf(SharedPreferenceUtils.getUserDetails(getContext()).getUserId());
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_yourhandbooks_v2, container, false);
        initView(rootView);

        // Filter mode binds the passed documents without joining them to the user's mappings;
        // normal mode binds whatever arguments exist, then asks the web service for fresh data.
        if(isFilterMode)
        {
            loadFilteredData();
        }
        else
        {
            loadData();
            refreshFragment();
        }

        return rootView;
    }

    @Override public void onResume()
    {
        super.onResume();

        // The static flag is set when a mark-as-read save succeeds; clearing it before the reload
        // means one reload per time it is set, in whichever instance resumes first.
        if(EmployeeHandbookV2Activity.isRefreshRequired)
        {
            EmployeeHandbookV2Activity.isRefreshRequired = false;
            refreshFragment();
        }

        if(isFilterMode)
        {
            // The listener is looked up on every resume, preferring the parent fragment over the
            // activity; in filter mode a host implementing neither makes onResume throw
            // ClassCastException.
            if (getParentFragment() instanceof IYourHandBooksFragmentV2)
                yourHandBookListener = (IYourHandBooksFragmentV2) getParentFragment();
            else if (getLifecycleActivity() instanceof IYourHandBooksFragmentV2)
                yourHandBookListener = (IYourHandBooksFragmentV2) getLifecycleActivity();
            else
                throw new ClassCastException("Parent class must be implement IYourHandBooksFragmentV2 interface for FilterModeOnly.");
        }
    }

    private void initView(View rootView)
    {
        autoCompleteTextView = rootView.findViewById(R.id.autoCompleteTextView);
        txtDocumentName = rootView.findViewById(R.id.txtDocumentName);
        listview = rootView.findViewById(R.id.lvData);
        frameLayout = rootView.findViewById(R.id.frameLayout);
        imgClear = rootView.findViewById(R.id.imgClear);
        btnCancel = (Button) rootView.findViewById(R.id.btnCancel);

        Button btnGo =  (Button) rootView.findViewById(R.id.btnGo);
        btnGo.setOnClickListener(btnGoOnClickListener);
        imgClear.setOnClickListener(imgClearListener);
    }

    /**
     * The search runs synchronously on the UI thread, so the progress indicator is shown and
     * hidden within the same click, and the clear icon appears even for empty text.
     */
    View.OnClickListener btnGoOnClickListener = new View.OnClickListener()
    {
        @Override public void onClick(View v)
        {
            showProgressIndicator();

            imgClear.setVisibility(View.VISIBLE);
            String mSearch = autoCompleteTextView.getText().toString();
            search(mSearch);

            hideProgressIndicator();
        }
    };

    View.OnClickListener imgClearListener = new View.OnClickListener()
    {
        @Override public void onClick(View v)
        {
            imgClear.setVisibility(View.GONE);
            autoCompleteTextView.setText("");

            // Restores the last full list without a network call; a null or empty list falls back
            // to loadData, which rebuilds it from the held mappings.
            if(currentUserBooks != null && currentUserBooks.size() > 0)
            {
                showProgressIndicator();

                txtDocumentName.setText(getString(R.string.label_name_of_document) + " (" + currentUserBooks.size() + ")");
                adapterV2 = new YourHandbookListAdapterV2(getLifecycleActivity(), currentUserBooks, YourHandBooksFragmentV2.this);
                listview.setAdapter(adapterV2);

                hideProgressIndicator();
            }
            else
            {
                // Refresh the view
                loadData();
            }

        }
    };

    /**
     * Empty text leaves the list unchanged; otherwise each user book whose OriginalFileName,
     * DocumentVersion or HandBookDescription contains the text, ignoring case, is kept once,
     * checked in that order. For example "v2" keeps a book whose DocumentVersion is "V2.1".
     */
    void search(String theString)
    {
        // Do we have something to search on?
        if (TextUtils.isEmpty(theString))
        {
            return;
        }

        if (docList == null || docList.size() == 0)
        {
            //Nothing to search in.
        }
        else
        {
            ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> returnedBooksCopy = new ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList>();
            // Candidates are rebuilt from the mappings rather than taken from the bound list, and
            // when online this also stores and broadcasts the unread count again.
            for (SDMEmployeeHandbook.DataHandBookDocumentDetailsList item : getCurrentUserBooks())
            {

                if (item.OriginalFileName.toLowerCase().contains(theString.toString().toLowerCase()))
                {
                    returnedBooksCopy.add(item);

                }
                else if (item.DocumentVersion.toLowerCase().contains(theString.toString().toLowerCase()))
                {
                    returnedBooksCopy.add(item);
                }
                else if (item.HandBookDescription.toLowerCase().contains(theString.toString().toLowerCase()))
                {
                    returnedBooksCopy.add(item);
                }
            }
            bindResultData(returnedBooksCopy);
        }
    }

    /**
     * Shows the match count in the header and binds a new adapter; with no matches the list is
     * emptied and the header shows zero.
     */
    private void bindResultData(ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> resultlist)
    {
        if (resultlist != null && resultlist.size() > 0)
        {
            txtDocumentName.setText(getString(R.string.label_name_of_document) + " (" + resultlist.size() + ")");
            adapterV2 = new YourHandbookListAdapterV2(getLifecycleActivity(), resultlist, YourHandBooksFragmentV2.this);
            listview.setAdapter(adapterV2);
        }
        else
        {
            txtDocumentName.setText(getString(R.string.label_name_of_document) + " (" + resultlist.size() + ")");
            listview.setAdapter(null);
        }
    }

    /**
     * Rebuilds the current user's list from the held data and binds it; the header shows the
     * count, zero when nothing is found.
     */
    private void loadData()
    {
        showProgressIndicator();

        //Load user books
        currentUserBooks = getCurrentUserBooks();
        if (currentUserBooks != null && currentUserBooks.size() > 0)
        {
            txtDocumentName.setText(getString(R.string.label_name_of_document) + " (" + currentUserBooks.size() + ")");
            adapterV2 = new YourHandbookListAdapterV2(getLifecycleActivity(), currentUserBooks, YourHandBooksFragmentV2.this);
            listview.setAdapter(adapterV2);
        }
        else
        {
            txtDocumentName.setText(getString(R.string.label_name_of_document) + " (" + 0 + ")");
            listview.setAdapter(null);
        }

        hideProgressIndicator();
    }

    /**
     * Binds docList directly, so rows keep whatever isRead values the documents already carry;
     * with no documents the header text is left as it was.
     */
    private void loadFilteredData()
    {
        showProgressIndicator();

        currentUserBooks = docList;
        if (currentUserBooks != null && currentUserBooks.size() > 0)
        {
            txtDocumentName.setText(getString(R.string.label_name_of_document) + " (" + currentUserBooks.size() + ")");
            adapterV2 = new YourHandbookListAdapterV2(getLifecycleActivity(), currentUserBooks, YourHandBooksFragmentV2.this);
            listview.setAdapter(adapterV2);
        }
        else
        {
            listview.setAdapter(null);
        }

        hideProgressIndicator();
    }

    /**
     * Offline, the whole document list is returned. Online, mapping rows whose UserID equals
     * userId and whose userName equals the display name ignoring case are collected. Each document
     * whose HandBookID matches one is added, with that row's read flag and reader id written onto
     * the document object itself. For example, mappings for handbooks 3 (flag "Y") and 5 (flag
     * "N") against documents 3, 5 and 9 return documents 3 and 5 and store an unread count of 1.
     */
    private ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> getCurrentUserBooks()
    {
        ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> currentUserBooks = new ArrayList<>();
        ArrayList<HandBookMappingPlaceHolder> newList = new ArrayList<HandBookMappingPlaceHolder>();

        int readCount = 0;

        //In case of Offline
        if(!NetworkHelper.HasAppInOnlineMode)
        {
            return getCurrentUserBooksForOfflineMode();
        }

        if (handBookUserMappingList == null)
        {
            return currentUserBooks;
        }

        for (SDMEmployeeHandbook.DataHandBookUserMappingList item : handBookUserMappingList)
        {
            if (userId == item.UserID)
            {
                if (item.userName.equalsIgnoreCase(userDisplayName))
                newList.add(new HandBookMappingPlaceHolder(item.HandBookid, convertBoolean(item.HandBookReaderFlag), item.HandBookReaderID));
            }
        }

        // A document matched by more than one mapping row is added once per row.
        for (SDMEmployeeHandbook.DataHandBookDocumentDetailsList item : docList)
        {
            for (HandBookMappingPlaceHolder itemMappingPlaceHolder : newList)
            {
                if (itemMappingPlaceHolder.currentUserHandBookId == item.HandBookID)
                {
                    item.isRead = itemMappingPlaceHolder.isRead;
                    item.HandBookReaderID = itemMappingPlaceHolder.HandBookReaderID;
                    currentUserBooks.add(item);

                    // Incremented only for unread matches, so the stored value is the number of
                    // unread books.
                    if(!itemMappingPlaceHolder.isRead)
                        readCount++;
                }
            }
        }

        // Reached only in online mode, so offline loads leave the stored count and send no
        // broadcast.
        SharedPreferenceUtils.setHandBookUnReadCount(readCount);
        broadcastUnReadCount();
        return currentUserBooks;
    }

    /**
     * Returns a new list holding the same document objects, without filtering by user or touching
     * their read flags.
     */
    private ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> getCurrentUserBooksForOfflineMode()
    {
        ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> currentUserBooks = new ArrayList<>();

        if (docList == null)
        {
            return currentUserBooks;
        }

        for (SDMEmployeeHandbook.DataHandBookDocumentDetailsList item : docList)
        {
            currentUserBooks.add(item);
        }

        return currentUserBooks;
    }

    /**
     * Called by EmployeeHandbookViewerFragment when it is torn down; the only change here is to
     * the cancel button's visibility.
     */
    @Override public void onHandBookViewerDestory()
    {
        btnCancel.setVisibility(View.VISIBLE);
    }

    /**
     * Only the exact string "Y" maps to true; "N" and any other value, including lowercase "y",
     * map to false, and a null argument throws NullPointerException from the String switch.
     */
    public boolean convertBoolean(String str)
    {
        switch (str)
        {
            case "Y":
                return true;
            case "N":
            default:
                return false;
        }
    }

    /**
     * Replies that arrive after the fragment is detached are dropped before they touch views. Tag
     * 255 carries the full handbook payload: its four lists replace the held ones, the list is
     * rebuilt and the raw JSON is cached. Tag 505 sets the activity's refresh flag, shows a
     * confirmation toast and broadcasts a refresh request.
     */
    @Override public void onJSONResponse(ResponseStatus status, String json, int tag)
    {
        if(!isAdded())
            return;
        hideProgressIndicator();
        if (status != null && status.isSuccess())
        {
            if (tag == 255)
            {
                SDMEmployeeHandbook.SDMEmployeeHandebookGet.ParserGetTemplate gyGetData = new Gson().fromJson(json, SDMEmployeeHandbook.SDMEmployeeHandebookGet.ParserGetTemplate.class);
                if (json != null)
                {
                    // Both the envelope status and the parsed Status must report success before
                    // any held list is replaced, and caching happens only after the rebind.
                    if (gyGetData.Result != null && gyGetData.Status.isSuccess())
                    {
                        groupUserList = gyGetData.Result.GroupUserList;
                        docList = gyGetData.Result.HandBookDocumentDetailsList;
                        handBookUserMappingList = gyGetData.Result.HandBookUserMappingList;
                        userList = gyGetData.Result.UserList;
                        loadData();

                        WebServiceCacheSaveHelper.save_JSON(status, json, tag, "0", false);
                    }
                }
            }
            else if (tag == 505)
            {
                EmployeeHandbookV2Activity.isRefreshRequired = true;

                //Show Alert
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                //Refresh Count & Tabs
                broadcastRefreshFragments();
            }
        }
    }

    @Override public void onJSONParse(int tag, Response responseTemplate)
    {
        hideProgressIndicator();
    }

    @Override public void onJSONError(ResponseStatus status, int tag, MobiException ex)
    {
        hideProgressIndicator();
    }

    /**
     * Opening needs the storage write permission; when it is missing, the permission is requested
     * and nothing opens, so the user must tap the row again after granting it. In filter mode with
     * a listener, the click goes to the host instead of the inline viewer.
     */
    @Override public void onClickView(int handBookId, String OriginalFileName)
    {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(getLifecycleActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_WRITE_FILE);
        }
        else
        {
            //Validation for Filter By User
            if(isFilterMode && yourHandBookListener != null)
            {
                yourHandBookListener.handleOnClickView(handBookId, OriginalFileName);
                return;
            }

            showDocumentViewScreen(handBookId, OriginalFileName);
        }
    }

    /**
     * Remembers which document is being marked and sends the update with the current userId; the
     * reply arrives in onJSONResponse.
     */
    @Override public void onClickMarkAsRead(int handBookId, String OriginalFileName, long HandBookReaderID)
    {
        CurrentHandBookID = handBookId;
        CurrentDocumentName = OriginalFileName;
        CurrentHandBookReaderID = HandBookReaderID;

        saveMarkAsRead(handBookId, OriginalFileName, HandBookReaderID, userId);
    }

    /**
     * Makes the overlay frame visible and adds the viewer panel into it, passing the handbook id
     * as a string.
     */
    private void showDocumentViewScreen(int handBookId, String OriginalFileName)
    {
        frameLayout.setVisibility(View.VISIBLE);
        EmployeeHandbookViewerFragment fragment = EmployeeHandbookViewerFragment.newInstance(String.valueOf(handBookId), OriginalFileName);
        AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.frameLayout, fragment, true, EmployeeHandbookViewerFragment.TAG);
    }

    private void saveMarkAsRead(int currentHandBookId, String documentName, long currentHandBookReaderId, int userId)
    {
        showProgressIndicator();
        WSHEmployeeHandbook.getInstance().updateHandBookDocumentUserReader(getLifecycleActivity(), YourHandBooksFragmentV2.this, currentHandBookId, documentName, currentHandBookReaderId, userId);
    }

    /**
     * {@inheritDoc}
     */
    @Override protected void handleNetworkModeChanged()
    {
        // Any exception from the base handling or from the reload goes to ExceptionHelper instead
        // of propagating.
        try
        {
            super.handleNetworkModeChanged();
            //reflect data changes
            refreshFragment();
        }
        catch (Exception ex)
        {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Does nothing in filter mode; otherwise clears the search box and hides the clear icon before
     * requesting data with the current online flag.
     */
    public void refreshFragment()
    {
        if(isFilterMode)
            return;

        imgClear.setVisibility(View.GONE);
        autoCompleteTextView.setText("");
        showProgressIndicator();
        WSHEmployeeHandbook.getInstance().loadGetData(getLifecycleActivity(), YourHandBooksFragmentV2.this, NetworkHelper.HasAppInOnlineMode);
    }
    /**
     * Sent from the host activity, so the fragment must be attached when getCurrentUserBooks runs
     * online.
     */
    private void broadcastUnReadCount()
    {
        Intent intent = new Intent();
        intent.setAction("ACTION_UPDATE_HANDBOOK_COUNT");
        getLifecycleActivity().sendBroadcast(intent);
    }

    /**
     * Sent after a successful save so that receivers registered for this action can reload.
     */
    private void broadcastRefreshFragments()
    {
        Intent intent = new Intent();
        intent.setAction("ACTION_REFRESH_HANDBOOK_FRAGMENTS");
        getLifecycleActivity().sendBroadcast(intent);
    }

    // Read state of a handbook mapped to the current user
    public class HandBookMappingPlaceHolder
    {
        /**
         * Compared against each document's HandBookID in getCurrentUserBooks.
         */
        public long currentUserHandBookId;
        public boolean isRead;
        public long HandBookReaderID;

        public HandBookMappingPlaceHolder(long currentUserHandBookId, boolean isRead, long HandBookReaderID)
        {
            this.currentUserHandBookId = currentUserHandBookId;
            this.isRead = isRead;
            this.HandBookReaderID = HandBookReaderID;
        }
    }

    public void orderVersion()
    {
    }

    public void orderFileSize()
    {
    }

    /**
     * Implemented by the parent fragment or activity hosting a filter-mode instance; onResume
     * resolves it and onClickView forwards document opens to it.
     */
    interface IYourHandBooksFragmentV2
    {
        void handleOnClickView(int handBookId, String document);
    }
}
