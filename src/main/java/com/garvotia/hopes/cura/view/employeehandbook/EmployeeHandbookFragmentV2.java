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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.Dialog_SelectUsers;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMEmployeeHandbook;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHEmployeeHandbook;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Main handbook screen: lists the documents, filters them in memory, assigns users and opens
 * documents in the sub panel. Upload and viewer panels report back through the destroy callbacks.
 */
public class EmployeeHandbookFragmentV2 extends MobiFragment
        implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment,
        EmployeeHandbookListAdapterV2.AdapterCallback, HandBookFileUploadFragmentV2.IHandBookFileUploadListener,
        EmployeeHandbookViewerFragment.IHandBookViewerForFragment  {

    public static final String TAG = "com.garvotia.hopes.cura.view.employeehandbook.EmployeeHandbookFragmentV2";
    ListView listview;

    EmployeeHandbookListAdapterV2 employeeHandbookListAdapter;
    Button btnUpload, btnBooks;
    TextView lblUnReadCount, txtDocumentName;

    AutoCompleteTextView autoCompleteTextView;
    String userName;
    int userId;
    int selectedPosition;
    ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> suggestionsList;
    private static final int REQUEST_CODE_WRITE_FILE = 1;

    FrameLayout sub_fragment_frame_layout;
    TextView txtReadByUsers, txtUnReadByUsers;
    public ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> handBookDocumentDetailsList;
    public ArrayList<SDMEmployeeHandbook.DataHandBookUserMappingList> handBookUserMappingList;
    public ArrayList<SDMEmployeeHandbook.DataUserList> groupUserList;
    public ArrayList<SDMEmployeeHandbook.DataUserList> userList;
    public ArrayList<SDMEmployeeHandbook.DataUserList> branchList;
    long CurrentHandBookReaderID;
    ImageView imgClear;

    public static EmployeeHandbookFragmentV2 newInstance() {
        return new EmployeeHandbookFragmentV2();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs every time the fragment starts, without forcing an update.
        loadData(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_employee_handbook_v2, container, false);
        sub_fragment_frame_layout = view.findViewById(R.id.sub_fragment_frame_layout);
        listview = view.findViewById(R.id.lvData);
        btnUpload = view.findViewById(R.id.btnUpload);
        btnBooks = view.findViewById(R.id.btnBooks);
        txtDocumentName = view.findViewById(R.id.txtDocumentName);
        lblUnReadCount = view.findViewById(R.id.lblUnReadCount);
        autoCompleteTextView = view.findViewById(R.id.autoCompleteTextView);
        imgClear = view.findViewById(R.id.imgClear);

        btnBooks.setOnClickListener(btnBooksListener);
        btnUpload.setOnClickListener(btnUploadListener);

        Button btnGo = view.findViewById(R.id.btnGo);
        btnGo.setOnClickListener(btnGoOnClickListener);
        imgClear.setOnClickListener(imgClearListener);

        userName = SharedPreferenceUtils.getUserDetails(getContext()).getUserName();
        // The stored user id must be a decimal integer string, or Integer.valueOf throws
        // NumberFormatException.
        userId = Integer.valueOf(SharedPreferenceUtils.getUserDetails(getContext()).getUserId());
        suggestionsList = new ArrayList<>();

        // On first creation the document list is still null, so this only clears the adapter. The
        // list fills once the web service response arrives.
        bindData();

        // The upload button is shown only if the user may add to the handbook menu.
        if (PermissionHelper.GeneralMenuCanAdd("TABL_G_EMPLOYEEHANDBOOK")) {
            btnUpload.setVisibility(View.VISIBLE);
        } else {
            btnUpload.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (EmployeeHandbookV2Activity.isRefreshRequired) {
            // The static flag is cleared before refreshing, so each time it is set only one
            // refresh runs.
            EmployeeHandbookV2Activity.isRefreshRequired = false;
            refreshFragment();
        }
    }

    @Override
    public void onHandBookViewerDestory() {
        // Hides the sub panel and shows the list again, undoing showDocumentViewScreen.
        sub_fragment_frame_layout.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFileUploadFragmentDestroy() {
        // Undoes showUploadScreen once the upload panel closes.
        sub_fragment_frame_layout.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);
    }

    public void loadData(boolean forceUpdate) {
        // The indicator is hidden in onJSONResponse or onJSONError.
        showProgressIndicator();
        WSHEmployeeHandbook.getInstance().loadGetData(getLifecycleActivity(), this, forceUpdate);
    }

    public void bindData() {
        // Clearing the suggestions makes showAssignUserDialog's position index the full list
        // again.
        suggestionsList = new ArrayList<>();
        if (handBookDocumentDetailsList != null && handBookDocumentDetailsList.size() > 0) {
            // The header shows the count, for example "(12)" for twelve documents.
            txtDocumentName.setText(getString(R.string.label_name_of_document) + " (" + handBookDocumentDetailsList.size() + ")");
            employeeHandbookListAdapter = new EmployeeHandbookListAdapterV2(getLifecycleActivity(), handBookDocumentDetailsList, handBookUserMappingList, userList, groupUserList, branchList, this);
            listview.setAdapter(employeeHandbookListAdapter);

            // The unread count is recomputed when there are documents. A loaded empty list resets
            // the header and the stored count to zero.
            setUnReadCount();

        } else {
            listview.setAdapter(null);
            if (handBookDocumentDetailsList != null) {
                txtDocumentName.setText(getString(R.string.label_name_of_document) + " (0)");
                SharedPreferenceUtils.setHandBookUnReadCount(0);
                broadcastUnReadCount();
            }
        }
    }

    public void setUnReadCount() {
        int currentUserUnReadCount = calculateCurrentUserBookUnReadCount();
        // Stored and then broadcast so other screens can show the same number.
        SharedPreferenceUtils.setHandBookUnReadCount(currentUserUnReadCount);
        broadcastUnReadCount();
    }

    View.OnClickListener btnGoOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // search runs synchronously in memory, so the indicator is shown and hidden within
            // this click.
            showProgressIndicator();
            imgClear.setVisibility(View.VISIBLE);
            search(autoCompleteTextView.getText().toString());
            hideProgressIndicator();
        }
    };

    View.OnClickListener imgClearListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            imgClear.setVisibility(View.GONE);
            autoCompleteTextView.setText("");
            // Resets the filter so adapter positions match handBookDocumentDetailsList again.
            suggestionsList = new ArrayList<>();
            if (handBookDocumentDetailsList != null && handBookDocumentDetailsList.size() > 0) {
                showProgressIndicator();
                txtDocumentName.setText(getString(R.string.label_name_of_document) + " (" + handBookDocumentDetailsList.size() + ")");
                employeeHandbookListAdapter = new EmployeeHandbookListAdapterV2(getLifecycleActivity(), handBookDocumentDetailsList, handBookUserMappingList, userList, groupUserList, branchList, EmployeeHandbookFragmentV2.this);
                listview.setAdapter(employeeHandbookListAdapter);

                hideProgressIndicator();
            } else {
                // With no cached documents, clearing the search forces a reload from the service.
                loadData(true);
            }
        }
    };

    View.OnClickListener btnUploadListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showUploadScreen();
        }
    };

    View.OnClickListener btnBooksListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showBooksScreen();
        }
    };

    void search(String query) {
        // An empty query returns early and leaves whatever list is currently shown.
        if (TextUtils.isEmpty(query)) {
            return;
        }
        if (handBookDocumentDetailsList != null && handBookDocumentDetailsList.size() != 0) {
            suggestionsList = new ArrayList<>();
            // The match is case-insensitive on file name, version or description. Because of the
            // else-if chain, a document is added at most once even if several fields match. All
            // three fields are expected to be non-null.
            for (SDMEmployeeHandbook.DataHandBookDocumentDetailsList dataHandBookDocumentDetailsList : handBookDocumentDetailsList) {
                if (dataHandBookDocumentDetailsList.OriginalFileName.toLowerCase().contains(query.toString().toLowerCase())) {
                    suggestionsList.add(dataHandBookDocumentDetailsList);
                } else if (dataHandBookDocumentDetailsList.DocumentVersion.toLowerCase().contains(query.toString().toLowerCase())) {
                    suggestionsList.add(dataHandBookDocumentDetailsList);
                } else if (dataHandBookDocumentDetailsList.HandBookDescription.toLowerCase().contains(query.toString().toLowerCase())) {
                    suggestionsList.add(dataHandBookDocumentDetailsList);
                }
            }
            bindResultData(suggestionsList);
        }
    }

    private void bindResultData(ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> suggestionsList) {
        if (suggestionsList != null && suggestionsList.size() > 0) {
            txtDocumentName.setText(getString(R.string.label_name_of_document) + " (" + suggestionsList.size() + ")");
            // The adapter is built on the filtered list, so its positions index suggestionsList.
            employeeHandbookListAdapter = new EmployeeHandbookListAdapterV2(getLifecycleActivity(), suggestionsList, handBookUserMappingList, userList, groupUserList, branchList, EmployeeHandbookFragmentV2.this);
            listview.setAdapter(employeeHandbookListAdapter);
        } else {
            txtDocumentName.setText(getString(R.string.label_name_of_document) + " (0)");
            listview.setAdapter(null);
        }
    }

    @Override
    protected void handleNetworkModeChanged() {
        try {
            // A network mode change triggers a normal, unforced reload. Failures go to
            // ExceptionHelper instead of propagating.
            super.handleNetworkModeChanged();
            loadData(false);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    @Override
    public void refreshFragment() {
        //clear search value and reload data
        autoCompleteTextView.setText("");
        imgClear.setVisibility(View.GONE);
        // A forced reload, unlike the one in onStart.
        loadData(true);
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jsonResult, int requestCode) {
        // A response can arrive after the fragment has detached. Touching views or resources then
        // would fail.
        if (!isAdded()) return;
        hideProgressIndicator();
        if (responseStatus != null) {
            if (responseStatus.isSuccess()) {
                if (requestCode == 255) {
                    Gson gsonObj = new Gson();
                    SDMEmployeeHandbook.SDMEmployeeHandebookGet.ParserGetTemplate parserTemplate;
                    parserTemplate = gsonObj.fromJson(jsonResult, SDMEmployeeHandbook.SDMEmployeeHandebookGet.ParserGetTemplate.class);
                    // The lists are replaced only when the payload parsed and reported success,
                    // and only then is it written to the cache.
                    if (jsonResult != null && (parserTemplate.Result != null) && parserTemplate.Status.isSuccess()) {
                        groupUserList = parserTemplate.Result.GroupUserList;
                        handBookDocumentDetailsList = parserTemplate.Result.HandBookDocumentDetailsList;
                        handBookUserMappingList = parserTemplate.Result.HandBookUserMappingList;
                        userList = parserTemplate.Result.UserList;
                        branchList = parserTemplate.Result.BranchList;
                        bindData();
                        WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonResult, requestCode, "0", false);
                    }
                } else if (requestCode == 504) {
                    Gson gsonObj = new Gson();
                    ResponseModel.SaveRecordReturnsLong parserTemplateReports = gsonObj.fromJson(jsonResult, ResponseModel.SaveRecordReturnsLong.class);
                    // A positive result counts as saved and refreshes the other handbook
                    // fragments. Zero means the user was already assigned. A negative result shows
                    // nothing.
                    if (parserTemplateReports.Result > 0) {
                        AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                        broadcastRefreshFragments();
                    } else if (parserTemplateReports.Result == 0) {
                        AppUtils.showShortToast(getLifecycleActivity(), getLifecycleActivity().getString(R.string.label_alredyAssigned) );
                    }
                } else if (requestCode == 505) {
                    // Set so the next onResume reloads the list with the new read state. The
                    // document opened is the one saveMarkAsRead stored before sending.
                    EmployeeHandbookV2Activity.isRefreshRequired = true;
                    //open the document selected
                    showDocumentViewScreen(CurrentHandBookID, CurrentDocumentName);
                }
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException mobiException) {
        if (!isAdded()) return;
        hideProgressIndicator();
    }

    @Override
    public void onReadClicked(int filterPosition, TextView txtReadByUsers, TextView txtUnReadByUsers) {
        selectResidences(txtReadByUsers, txtUnReadByUsers);
    }

    @Override
    public void onClickAssign(int id, ArrayList<SDMEmployeeHandbook.DataUserList> datauserList) {
        showAssignUserDialog(id);
    }

    @Override
    public void onClickView(int handBookID, String documentName, List<Long> residentIds, long HandBookReaderID) {
        // Without storage permission the tap only requests it and the document does not open. The
        // user has to tap View again after granting it.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getLifecycleActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_WRITE_FILE);
        } else {
            boolean unRead = false;
            if (handBookDocumentDetailsList != null) {
                for (SDMEmployeeHandbook.DataHandBookDocumentDetailsList item : handBookDocumentDetailsList) {
                    if (item.HandBookID == handBookID && !item.isRead) {
                        unRead = true;
                    }
                }
            }
            if (unRead && HandBookReaderID > 0) {
                // The user's own unread copy is marked as read first; the 505 response opens the
                // document. A document not assigned to the user has no reader id and just opens.
                saveMarkAsRead(handBookID, documentName, HandBookReaderID, 2);
            } else {
                //show the document viewer
                showDocumentViewScreen(handBookID, documentName);
            }
        }
    }

    int CurrentHandBookID;
    String CurrentDocumentName;
    public static final String USERCHOOSEFORASSIGNTO = "USERCHOOSEFORASSIGNTO";

    private void showUploadScreen() {
        // The list is hidden while the upload panel is shown. onFileUploadFragmentDestroy restores
        // it.
        sub_fragment_frame_layout.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
        HandBookFileUploadFragmentV2 fragment = new HandBookFileUploadFragmentV2();
        fragment = HandBookFileUploadFragmentV2.newInstance();
        AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.sub_fragment_frame_layout, fragment, true, HandBookFileUploadFragmentV2.TAG);
    }

    private void showBooksScreen() {
        // Goes into content_frame over the tab host, which stays in place (its pages and its refresh
        // receiver live on), not the sub panel, so the list's visibility is left alone.
        YourHandBooksFragmentV2 fragmentNew = YourHandBooksFragmentV2.newInstance(handBookDocumentDetailsList, handBookUserMappingList, userList, groupUserList, false);
        AppUtils.addFragmentPanel2(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, fragmentNew, true, YourHandBooksFragmentV2.TAG);
    }

    private void showDocumentViewScreen(int handBookID, String documentName) {
        sub_fragment_frame_layout.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
        EmployeeHandbookViewerFragment fragment = EmployeeHandbookViewerFragment.newInstance(String.valueOf(handBookID), documentName);
        AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.sub_fragment_frame_layout, fragment, true, EmployeeHandbookViewerFragment.TAG);
    }

    String  selectedUserIDs, alreadySelectedUserIDs;

    Dialog_SelectUsers.Dialog_SelectUsersListener seleceDialogListener = new Dialog_SelectUsers.Dialog_SelectUsersListener() {
        @Override
        public void onUsersSelected(String type, ArrayList<UserModel> selectedUsers) {

            if (selectedUsers == null) {
                return;
            }
            StringBuilder selectedUsersSB = new StringBuilder();
            for (UserModel temp : selectedUsers) {
                CommonFunctions.convertToString(temp.UserID);
            }
            // Builds a comma-separated id string from users whose clientSelectedStatus is false.
            // Users 12 and 15 give "12,15," with a trailing comma.
            if(Dialog_SelectUsers.filteredUserModelList != null && Dialog_SelectUsers.filteredUserModelList.size() > 0) {
                for (UserModel user : Dialog_SelectUsers.filteredUserModelList) {
                    if (user.clientSelectedStatus == false) {
                        selectedUsersSB.append(CommonFunctions.convertToString(Integer.valueOf(user.UserID)) + ",");
                    }
                }
            }

            if (CommonFunctions.ifStringsSame(type, USERCHOOSEFORASSIGNTO)) {
                if (Dialog_SelectUsers.filteredUserModelList != null && Dialog_SelectUsers.filteredUserModelList.size() > 0) {
                    // Equal sizes mean every listed user was selected, so everyone is shown as
                    // having read it.
                    if (Dialog_SelectUsers.filteredUserModelList.size() == selectedUsers.size()) {
                        txtReadByUsers.setText("Read by: All");
                        txtUnReadByUsers.setText("Not yet read by: -");
                    } else {
                        String notYetReadby = "Not yet read by: -";
                        if (selectedUsersSB.length() > 0) {
                            notYetReadby = "Not yet read by: " + selectedUsersSB.toString();
                        } else {
                            txtReadByUsers.setText("Read by: - ");
                        }
                        txtUnReadByUsers.setText(notYetReadby);
                    }
                }
            }
        }
    };

    private void showAssignUserDialog(int position) {
        // Kept for addUserDialogListener, which resolves the document from this position.
        selectedPosition = position;
        final HandBookAssignDialog dialog = HandBookAssignDialog.newInstance(userList, branchList, groupUserList);
        // The listener is set on a static field, so the last dialog opened from any instance
        // decides where the selection goes.
        HandBookAssignDialog._listener = addUserDialogListener;
        dialog.show(getLifecycleActivity().getSupportFragmentManager(), HandBookAssignDialog.TAG);
    }

    HandBookAssignDialog.Dialog_SelectUsersListener addUserDialogListener = new HandBookAssignDialog.Dialog_SelectUsersListener() {
        @Override
        public void onUsersSelected(boolean mReadStatus, ArrayList<SDMEmployeeHandbook.DataUserList> selectedUsers) {

            // An empty or null selection sends nothing to the service.
            if (selectedUsers == null || selectedUsers.size() == 0) {
                return;
            }
            ArrayList<SDMEmployeeHandbook.DataHandBookUserMappingListSave> dataHandBookUserMappingLists;//list of assigned users with current user

            dataHandBookUserMappingLists = new ArrayList<>();
            SDMEmployeeHandbook.DataHandBookDocumentDetailsList dataHandBookDocumentDetailsList = null;
            // A position is looked up in the filtered list when that list has an entry there.
            // Otherwise it is looked up in the full list.
            if (suggestionsList != null && suggestionsList.size() > selectedPosition) {
                dataHandBookDocumentDetailsList = suggestionsList.get(selectedPosition);
            } else {
                dataHandBookDocumentDetailsList = handBookDocumentDetailsList.get(selectedPosition);
            }
            for (SDMEmployeeHandbook.DataUserList item : selectedUsers) {
                SDMEmployeeHandbook.DataHandBookUserMappingListSave dataHandBookUserMappingList = new SDMEmployeeHandbook.DataHandBookUserMappingListSave();
                dataHandBookUserMappingList.HandBookID = dataHandBookDocumentDetailsList.HandBookID;
                dataHandBookUserMappingList.HandBookUserID = item.UserID;
                dataHandBookUserMappingLists.add(dataHandBookUserMappingList);
            }

            //add current user to assigned user list
            SDMEmployeeHandbook.DataHandBookUserMappingListSave dataCurrentHandBookUserMappingList = new SDMEmployeeHandbook.DataHandBookUserMappingListSave();
            dataCurrentHandBookUserMappingList.HandBookID = dataHandBookDocumentDetailsList.HandBookID;
            dataCurrentHandBookUserMappingList.HandBookUserID = userId;
            // The current user is always appended, so three selected users produce four mappings.
            dataHandBookUserMappingLists.add(dataCurrentHandBookUserMappingList);

            int readStatus = 0;//default 0
            if (mReadStatus == true) {
                // A checked read status is sent as 2. Otherwise it is sent as 0.
                readStatus = 2;
            }
            showProgressIndicator();
            WSHEmployeeHandbook.getInstance().saveStaffHandBookDocumentUserRecord(getLifecycleActivity(), EmployeeHandbookFragmentV2.this, dataHandBookUserMappingLists, readStatus);
        }
    };

    //calculate UNREAD count of the current user's books
    private int calculateCurrentUserBookUnReadCount() {
        // A mapping counts only when both the user id and the user name (ignoring case) match the
        // signed-in user. handBookUserMappingList must be non-null.
        ArrayList<HandBookMappingPlaceHolder> handBookMappingPlaceHolders = new ArrayList<>();
        for (SDMEmployeeHandbook.DataHandBookUserMappingList item : handBookUserMappingList) {
            if (userId == item.UserID && item.userName.equalsIgnoreCase(userName)) {
                HandBookMappingPlaceHolder placeHolder = new HandBookMappingPlaceHolder(item.HandBookid, convertBoolean(item.HandBookReaderFlag), item.HandBookReaderID);
                handBookMappingPlaceHolders.add(placeHolder);
            }
        }
        //update and select only current user handbook and its status
        int UnReadCount = 0;
        // Besides counting, this writes isRead and HandBookReaderID onto the document items the
        // adapter uses. Documents with no mapping for this user are not counted. Two mappings for
        // the same handbook both count.
        for (SDMEmployeeHandbook.DataHandBookDocumentDetailsList item : handBookDocumentDetailsList) {
            for (HandBookMappingPlaceHolder handBookModel : handBookMappingPlaceHolders) {
                if (handBookModel.currentUserHandBookId == item.HandBookID) {
                    item.isRead = handBookModel.isRead;
                    item.HandBookReaderID = handBookModel.HandBookReaderID;
                    if (!handBookModel.isRead) {
                        UnReadCount = UnReadCount + 1;
                    }
                }
            }
        }

        return UnReadCount;
    }

    public boolean convertBoolean(String value) {
        boolean isReadStatus = false;
        // Only the exact string "Y" is true, so "y" and "N" give false. A null value throws
        // NullPointerException in the switch.
        switch (value) {
            case "Y":
                isReadStatus = true;
                break;
        }
        return isReadStatus;
    }

    private void selectResidences(TextView txtReadByUsers, TextView txtUnReadByUsers) {
        // Kept so the user selection listener can update these two labels later.
        this.txtReadByUsers = txtReadByUsers;
        this.txtUnReadByUsers = txtUnReadByUsers;

        List<Long> alreadySelectedUsersIds = null;
        if (txtReadByUsers.getTag() != null) {
            // The tag must hold a List<Long>, or the cast fails.
            alreadySelectedUsersIds = (List<Long>) txtReadByUsers.getTag();
        }
    }

    private void saveMarkAsRead(int handBookID, String documentName, long HandBookReaderID,  int readStatus) {
        showProgressIndicator();
        // Stored before the request because the success branch in onJSONResponse opens this
        // document.
        CurrentHandBookID = handBookID;
        CurrentDocumentName = documentName;
        WSHEmployeeHandbook.getInstance().updateHandBookDocumentUserReader(getLifecycleActivity(), this, handBookID, documentName, HandBookReaderID,  readStatus);
    }


    /**
     * The current user's read state and reader id for one handbook, used only while counting
     * unread documents.
     */
    public class HandBookMappingPlaceHolder {
        public long currentUserHandBookId;
        public boolean isRead;
        public long HandBookReaderID;

        public HandBookMappingPlaceHolder(long currentUserHandBookId, boolean isRead, long HandBookReaderID) {
            this.currentUserHandBookId = currentUserHandBookId;
            this.isRead = isRead;
            this.HandBookReaderID = HandBookReaderID;
        }
    }

    //==================================broadcast updates to other fragments===========================================================

    /**
     * broadcast to update the count in the UnRead box
     */
    private void broadcastUnReadCount() {
        // A receiver must register this exact action string to get the update.
        Intent intent = new Intent("ACTION_UPDATE_HANDBOOK_COUNT");
        getLifecycleActivity().sendBroadcast(intent);
    }

    /**
     * Broadcasts a refresh request to the employee handbook fragments.
     */
    private void broadcastRefreshFragments() {
        // Receivers that register this action reload their handbook data.
        Intent intent = new Intent("ACTION_REFRESH_HANDBOOK_FRAGMENTS");
        getLifecycleActivity().sendBroadcast(intent);
    }

}
