/*
 * Runs a messenger screen with two parts: a two-tab pager of contacts and discussion groups, each
 * tab a MessengerListPageFragment, and a chat pane with a message box, attachment button, urgent
 * checkbox and a row of participant photos. Selecting a tab sets isGroup and activeDiscussionType,
 * and these decide whether sending or fetching targets the chosen contact (currentUser with
 * DiscussionID) or the chosen group (currentDiscussion). Clicks in the tab lists fill the photo
 * row and call loadDiscussionContent, and its JSON reply (code 126) is decrypted into ChatMessage
 * rows. Sending (127) encrypts the text, then uploads any attachment under the new record id and
 * reloads; deleting a group (128) rebuilds the pager. The host activity must implement the three
 * listener interfaces and hand picker results for code 101 to processIntent.
 */
package com.garvotia.hopes.cura.view.messenger;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.PermissionButtonHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.CuraUser;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.RequestUploadDataInTextFileByModule;
import com.garvotia.hopes.cura.model.request.SDMDiscussionContainer;
import com.garvotia.hopes.cura.model.request.SDMDiscussionContainer.DataContractDiscussionContent;
import com.garvotia.hopes.cura.model.request.SDMDiscussionContainer.DataContractDiscussionMaster;
import com.garvotia.hopes.cura.model.request.SDMDiscussionContainer.DataContractDiscussionUser;
import com.garvotia.hopes.cura.model.request.SDMDiscussionContainer.SDMDiscussionContentListGet;
import com.garvotia.hopes.cura.model.request.SDMDiscussionContainer.SDMDiscussionDelete;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Receives item clicks from the two tab pages through MessengerListPageFragmentListener. It
 * receives JSON replies for the content list, send and delete requests, and SOAP callbacks for the
 * attachment upload.
 */
public class MessengerListFragment extends MobiFragment
        implements MessengerListPageFragment.MessengerListPageFragmentListener, JSONWebServiceInterface, WebServiceInterface {
    /**
     * Used as the filter tag when setDisabledOverlayView logs that the overlay is being added.
     */
    public static final String TAG = "MessengerListFragment";

    /**
     * Implemented by the host activity and cast in onAttach. setDisabledOverlayView calls it with
     * index 0 when the overlay is removed and arrDiscussionUser has entries.
     */
    public interface OnListSelectListener {
        public void onListItemSelected(int position);
    }
    /**
     * Called by the create-group button while its tag is "add_group", which onPageSelected sets on
     * the discussion tab.
     */
    public interface IAddDiscussionListener {
        public void onAddNewDiscussion();
    }
    /**
     * Called by the add-contact button while its tag is "add_contact", with the selected group.
     * The click handler shows a dialog instead when no group is selected, so this is never called
     * with null from there.
     */
    public interface IUpdateDiscussionMemberListener {
        public void onUpdateDiscussionMembers(SDMDiscussionContainer.DataContractDiscussionMaster selectedGroupDiscussion);
    }

    /**
     * onPageSelected sets Individual for page 0 and Group for page 1. loadDiscussionContent reads
     * it to pick which ids to request, and while it is still null it takes the individual branch.
     */
    public enum eDiscussionType{
        DiscussionTypeIndividual,
        DiscussionTypeGroup
    }


    private ListView lvList;
    /**
     * Id of the one-to-one thread with currentUser. It is reset to 0 when a different contact
     * index is clicked and taken from the content items of a 126 reply. It is then sent both with
     * content requests and with messages to a contact.
     */
    private long DiscussionID;
    /**
     * Set in onAttach from the host activity.
     */
    private OnListSelectListener mListListener;
    public IAddDiscussionListener mOnAddGroupListener;
    public IUpdateDiscussionMemberListener mOnAddGroupContactListener;


    /**
     * The first entry becomes the default selection when a tab is selected and nothing is chosen
     * yet. Empty lists leave currentUser or currentDiscussion as they are.
     */
    ArrayList<SDMDiscussionContainer.DataContractDiscussionUser> arrDiscussionUser = new ArrayList<SDMDiscussionContainer.DataContractDiscussionUser>();
    ArrayList<SDMDiscussionContainer.DataContractDiscussionMaster> arrDiscussionGroup = new ArrayList<SDMDiscussionContainer.DataContractDiscussionMaster>();

    /**
     * Stays null until the first page change, so it cannot be relied on before the pager reports a
     * selection.
     */
    eDiscussionType activeDiscussionType;

    ImageView imgChatButton;
    ImageView ivAttachment;
    ImageView btnCreateGroup;
    ImageView btnAddContact;
    ImageView btnShowAll;
    EditText editChatMessage;

    CheckBox chkUrgent;

    /**
     * Rebuilt on every showMessage call, so no rows carry over between conversations.
     */
    ChatAdapter chatAdapter;
    /**
     * Given to setUpDataList, which only rebuilds the tab UI and passes nothing of the text on.
     */
    String searchText = null;
    View disableOverlayView;
    FragmentStatePagerAdapter adapter;
    ViewPager pager;

    /**
     * The parent given to onCreateView. setDisabledOverlayView inserts the overlay as this
     * parent's child at index 1.
     */
    ViewGroup container;

    /**
     * Kept from onCreateView because setUpUI and the overlay inflate later with it.
     */
    LayoutInflater inflater;

    ListView lstChatMessage = null;
    RelativeLayout photoContainer = null;
    RelativeLayout rlMessenger = null;

    /**
     * The contact whose chat is shown. It is set by a contact click, by the first constructor, or
     * as the first arrDiscussionUser entry on the contacts tab.
     */
    DataContractDiscussionUser currentUser = null;
    /**
     * The group whose chat is shown. A null click argument is replaced by an empty master, so
     * after any group click this is never null.
     */
    DataContractDiscussionMaster currentDiscussion = null;
    /**
     * Passed to ChatAdapter. It is false after a contact click and true after a group click.
     */
    private boolean isGroupDiscussion = false;
    /**
     * When false, the next 126 reply only serves to learn the contact's DiscussionID and starts a
     * second fetch. When true, replies are rendered. Contact clicks set it false and group clicks
     * set it true.
     */
    private boolean isReaded = false;

    /**
     * Copies of the selected participants with decrypted display names, handed to ChatAdapter in
     * showMessage.
     */
    public ArrayList<DataContractDiscussionUser> participateUsers;

    View mFragMainView;

    /**
     * Gives both the tab count and the titles, with position 0 as contacts and 1 as discussions.
     * getPageTitle upper-cases them, for example "CONTACTS".
     */
    private static final String[] CONTENT = new String[] {"Contacts", "Discussion"};

    /**
     * List index of the last clicked contact. Clicking index 3 after index 1 resets DiscussionID
     * to 0, so the new contact's thread is looked up again. Clicking index 3 again keeps the id.
     */
    int currentPosition = 0;

    /**
     * Set by onExpandEditText. setTextToEditText writes into it, so it must come after an expand.
     */
    EditText currentSelectedEditText;

    /**
     * Content URI string and display name of the picked attachment, where null or empty means
     * none. It is cleared on every contact or group click, by the remove popup, and when an upload
     * attempt finishes.
     */
    private String _attamentDocumentPath;
    private String _attamentDocumentName;
    /**
     * Values for comingBackMenuItem. Only DO_SEARCH is checked, in onPageSelected, where it turns
     * the add-contact button into a "showall" button on the contacts tab.
     */
    public final static String CREATE_GROUP = "CREATE_GROUP";
    public final static String ADD_CONTACT = "ADD_CONTACT";
    public final static String DO_SEARCH = "DO_SEARCH";
    /**
     * Set by page selection and starts false. The send handler uses it to choose between the group
     * and contact paths.
     */
    boolean isGroup;
    /**
     * Tapping the message box opens the full-screen editor with request code 1 instead of typing
     * inline. The result comes back through the activity to setTextToEditText.
     */
    View.OnClickListener mEditChatOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onExpandEditText(v, 1);
        }
    };

    /**
     * Runs after a successful delete (128). A new adapter makes the pager call getItem again, so
     * fresh page fragments replace the old ones, and tab 1 is shown.
     */
    public void updateRemoveGroupUI(){
        adapter = new ContactListTabsAdapter(getLifecycleActivity().getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setCurrentItem(1);
    }

    /**
     * Builds and sends one message. Groups use category 2 with the group's id and GroupMembers;
     * contacts use category 1 with DiscussionID (0 before a thread is known) and the contact's
     * DiscussionUserID. Each failed check shows its own toast, so a missing target and an empty
     * message give two toasts and nothing is sent.
     */
    View.OnClickListener mChatButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int messengerCategory = 0;
            boolean isVaildForSave = true;
            long discussionID = 0;
            String groupMembers = "";

            if (isGroup){
                messengerCategory = 2;

                if (currentDiscussion != null) {
                    discussionID = currentDiscussion.DiscussionID;
                    groupMembers = currentDiscussion.GroupMembers;
                }
                else{
                    isVaildForSave = false;
                    String msg = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_discussion);
                    AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), msg);
                }
            }
            else if (isGroup){

            }
            else{
                messengerCategory = 1;

                if (currentUser != null) {
                    discussionID = DiscussionID;
                    groupMembers = currentUser.DiscussionUserID;
                }
                else{
                    isVaildForSave = false;
                    String msg = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_user);
                    AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), msg);
                }
            }
            String message = CommonFunctions.getEditTextValue(editChatMessage);
            // A message needs text or an attachment, so an attachment alone is sent with empty
            // text.
            if (CommonFunctions.isNullOrEmpty(message) && CommonFunctions.isNullOrEmpty(_attamentDocumentPath)) {
                isVaildForSave = false;
                String msg = CommonFunctionValidations.getEnterRequestMessage(getLifecycleActivity(), R.string.label_message);
                AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), msg);
            }
            if (isVaildForSave){
                SDMDiscussionContainer.SDMDiscussionContentSave requestData = new SDMDiscussionContainer.SDMDiscussionContentSave(getLifecycleActivity());

                String attachmentFileName = "";
                // Keeps the picked name when it has a dot and otherwise adds the extension found
                // from the URI. For example, "scan" with a resolved extension "pdf" becomes
                // "scan.pdf", while "report.rtf" stays as it is.
                if (!CommonFunctions.isNullOrEmpty(_attamentDocumentPath)){
                    if (_attamentDocumentName.contains("."))
                        attachmentFileName = CommonFunctions.convertToString(_attamentDocumentName);
                    else{
                        String extension = MediaUtilFunctions.getFileExtensionFromURLString(_attamentDocumentPath, getLifecycleActivity());
                        attachmentFileName = CommonFunctions.convertToString(_attamentDocumentName) + "." + extension;
                    }
                }

                // Only the text is encrypted and sent here. The file itself goes up after the save
                // succeeds, in the 127 branch of onJSONResponse.
                CryptLib _crypt = CryptHelper.getCryptLibObj();
                String encMessage = _crypt.encrypt(message);

                requestData.residentRefNo = _residentRefNo;
                requestData.messengerCategory = messengerCategory;
                requestData.discussionID= discussionID;
                requestData.groupMembers = groupMembers;
                requestData.message = encMessage;
                requestData.attachmentFileName  = attachmentFileName;

                // The server receives urgency as "Y" or "N", not as a boolean.
                String isImportant = "N";
                if (chkUrgent.isChecked())
                    isImportant = "Y";
                requestData.isUrgent  = isImportant;
                // Code 127 routes the reply. The box is cleared at once, but the attachment path
                // stays set because the 127 reply reads it to start the upload.
                JSONWebService.doCreateDiscussionContent(127, MessengerListFragment.this, requestData);
                editChatMessage.setText("");
                AppUtils.hideKeyboard(editChatMessage);
            }
        }
    };

    /**
     * Key of the last content request in the form "discussionID_personID". For example, "42_" is
     * group 42 and "0_17" is a first load for contact id 17. The 126 reply is cached under this
     * key.
     */
    private String active_GET_DISCUSSIONCONTENTLIST_OTHERFILTER = "";

    /**
     * The same button has two roles chosen by its tag. "add_group" asks the activity to create a
     * discussion. "call" opens the dialer with the contact's decrypted mobile number through
     * ACTION_DIAL, which shows the number and does not place the call.
     */
    View.OnClickListener mCreateGroupButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (btnCreateGroup.getTag().toString().trim().equalsIgnoreCase("add_group")){
                mOnAddGroupListener.onAddNewDiscussion();
            }
            else if (btnCreateGroup.getTag().toString().trim().equalsIgnoreCase("call")){
                try {
                    if (currentUser!= null && !CommonFunctions.isNullOrEmpty(currentUser.MobileNumber)) {
                        CryptLib _crypt =CryptHelper.getCryptLibObj();
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + CommonFunctions.convertToString(_crypt.decrypt(currentUser.MobileNumber))));
                        startActivity(callIntent);
                    }
                } catch (ActivityNotFoundException activityException) {
                    Log.e("Messager-GroupButton", "ActivityNotFoundException", activityException);
                }
            }
        }
    };

    /**
     * On the group tab ("add_contact") it asks the activity to edit the selected group's members.
     * On the contacts tab after a search ("showall") it hides both buttons and clears
     * comingBackMenuItem, so a later selection of tab 0 keeps them hidden.
     */
    View.OnClickListener mAddContactButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (btnAddContact.getTag().toString().trim().equalsIgnoreCase("add_contact")){
                if (currentDiscussion != null)
                    mOnAddGroupContactListener.onUpdateDiscussionMembers(currentDiscussion);
                else
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Please select discussion first.", "", "OK");
            }
            else if (btnAddContact.getTag().toString().trim().equalsIgnoreCase("showall")){
                btnAddContact.setVisibility(View.GONE);
                btnShowAll.setVisibility(View.GONE);
                comingBackMenuItem = "";
            }
        }
    };

    /**
     * Does the same as the "showall" branch of the add-contact button.
     */
    View.OnClickListener mShowAllButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            btnAddContact.setVisibility(View.GONE);
            btnShowAll.setVisibility(View.GONE);
            comingBackMenuItem = "";
        }
    };
    /**
     * Set only by the resident constructor. While it is null, the photo row labels and the preview
     * name stay unset, and convertToUserName leaves names unchanged.
     */
    CryptLib _cryptLib;

    /**
     * Empty or blank means the general messenger; otherwise requests and permission checks are for
     * this resident.
     */
    String _residentRefNo;
    boolean isLast;
    String comingBackMenuItem;
    String selectedGroupName;


    /**
     * Preselects a contact; _residentRefNo and _cryptLib stay null.
     */
    public MessengerListFragment(DataContractDiscussionUser cUser) {
        currentUser = cUser;
    }

    /**
     * Builds the resident form, which also gets the cipher used to decrypt names in the photo row,
     * preview and participant list.
     */
    public MessengerListFragment(String residentRefNo){
        _residentRefNo = residentRefNo;
        _cryptLib = CryptHelper.getCryptLibObj();
    }

    /** Used when the system recreates the fragment; MessengerActivity then puts a new one for its resident in its place. */
    public MessengerListFragment() {
    }

    /**
     * Used when coming back from a menu. Passing DO_SEARCH makes the contacts tab offer the
     * "showall" button.
     */
    public MessengerListFragment(String comingBackMenuItem, boolean isLast, String searchText, String selectedGroupName) {
        this.isLast = isLast;
        this.comingBackMenuItem = comingBackMenuItem;
        this.searchText = searchText;
        this.selectedGroupName = selectedGroupName;
    }


    /**
     * Rebuilds the tab UI and then gives the pager a further fresh adapter on tab 1, so both page
     * fragments are created again after members change.
     */
    public void addGroupContact(DataContractDiscussionMaster discussionMaster, ArrayList<CuraUser> contacts) {
        setUpDataList(searchText);

        adapter = new ContactListTabsAdapter(getLifecycleActivity().getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setCurrentItem(1);
    }

    /**
     * Passing true reloads both lists even if their tab is not visible.
     */
    void refreshMenuClicked()
    {
        reloadDiscussionList(true);
        reloadContactList(true);
    }

    /**
     * After a network mode change only the visible tabs reload. Errors go to ExceptionHelper so
     * the mode change does not end in a crash.
     */
    @Override
    protected void handleNetworkModeChanged(){
        try{
            super.handleNetworkModeChanged();
            reloadDiscussionList(false);
            reloadContactList(false);
        }
        catch(Exception ex){
            ExceptionHelper.HandleException(ex);
        }
    }


    /**
     * Does nothing until the pager has created the page. The chat pane is cleared first, so old
     * messages do not sit next to a reloaded list.
     */
    void reloadDiscussionList(boolean fromUser){
        if (_theFragmentDiscussion == null){
            return;
        }
        if (fromUser || _theFragmentDiscussion.isVisible()) {
            clearDiscussionContents();
            _theFragmentDiscussion.loadDiscussion(true);
        }
    }
    /**
     * Works like reloadDiscussionList for the contacts page.
     */
    void reloadContactList(boolean fromUser){
        if (_theFragmentContact == null){
            return;
        }
        if (fromUser || _theFragmentContact.isVisible()) {
            clearDiscussionContents();
            _theFragmentContact.loadContact(true);
        }
    }

    /**
     * Rebuilds the tabs and shows the discussion tab so a new group appears.
     */
    public void addGroup(String groupName) {
        setUpDataList(searchText);

        adapter = new ContactListTabsAdapter(getLifecycleActivity().getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setCurrentItem(1);
    }
    /**
     * Rebuilds the tabs and returns to the discussion tab.
     */
    public void rebindList(){
        setUpDataList(CommonFunctions.convertToString(searchText));

        adapter = new ContactListTabsAdapter(getLifecycleActivity().getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setCurrentItem(1);
    }

    /**
     * All three casts share one try, so an activity missing any listener fails attachment with a
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListListener = (OnListSelectListener)activity;
            mOnAddGroupListener = (IAddDiscussionListener) activity;
            mOnAddGroupContactListener = (IUpdateDiscussionMemberListener) activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException(activity.toString() + " must implement mListListener");
        }
    }

    /**
     * Finds the views and wires the buttons, but builds no pager; onActivityCreated builds it
     * through setUpDataList.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        this.inflater = inflater;
        this.container = container;
        View mainView = inflater.inflate(R.layout.fragment_messenger, container, false);
        mFragMainView = mainView;
        rlMessenger = (RelativeLayout)mainView.findViewById(R.id.rlMessenger);

        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        imgChatButton = (ImageView) mainView.findViewById(R.id.imgChatButton);

        ivAttachment = (ImageView) mainView.findViewById(R.id.ivAttachment);

        chkUrgent = (CheckBox) mainView.findViewById(R.id.chkUrgent);

        btnCreateGroup = (ImageView) mainView.findViewById(R.id.btnCreateGroup);
        btnAddContact = (ImageView) mainView.findViewById(R.id.btnAddContact);
        btnShowAll = (ImageView) mainView.findViewById(R.id.btnShowAll);
        // The show-all and create-group buttons stay hidden until a tab is selected and sets their
        // tags.
        btnShowAll.setVisibility(View.GONE);
        btnCreateGroup.setVisibility(View.GONE);

        editChatMessage = (EditText) mainView.findViewById(R.id.editChatMessage);
        lstChatMessage = (ListView) mainView.findViewById(R.id.lstChatMessage);
        photoContainer = (RelativeLayout) mainView.findViewById(R.id.photoContainer);

        btnCreateGroup.setOnClickListener(mCreateGroupButtonClickListener);

        btnCreateGroup.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String text ="";
                if (btnCreateGroup.getTag().toString().trim().equalsIgnoreCase("add_group")){
                    text = "Create New Discussion Group";
                }
                else if (btnCreateGroup.getTag().toString().trim().equalsIgnoreCase("call")){
                    text = "Call";
                }
                if (!TextUtils.isEmpty(text)) {
                    int[] pos = new int[2];
                    btnCreateGroup.getLocationInWindow(pos);
                    Toast t = Toast.makeText(getLifecycleActivity().getBaseContext(), text, Toast.LENGTH_SHORT);
                    // Places the hint 128 px above the button, shifted left by 12 px for every two
                    // characters. For example, "Call" (4 characters) moves 24 px left and "Create
                    // New Discussion Group" (27 characters, 13 pairs) moves 156 px left.
                    t.setGravity(Gravity.TOP | Gravity.LEFT, pos[0]-(text.length()/2)*12, pos[1] - 128);
                    t.show();
                }
                return true;
            }
        });
        btnAddContact.setOnClickListener(mAddContactButtonClickListener);
        btnAddContact.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String text ="";
                if (btnAddContact.getTag().toString().trim().equalsIgnoreCase("add_contact")){
                    text = "Add New Contact to Discussion Group";
                }
                else if (btnAddContact.getTag().toString().trim().equalsIgnoreCase("showall")){
                    text = "Search All";
                }
                if (!TextUtils.isEmpty(text)) {
                    int[] pos = new int[2];
                    btnAddContact.getLocationInWindow(pos);
                    Toast t = Toast.makeText(getLifecycleActivity().getBaseContext(), text, Toast.LENGTH_SHORT);
                    t.setGravity(Gravity.TOP | Gravity.LEFT, pos[0]-(text.length()/2)*12, pos[1] - 128);
                    t.show();
                }
                return true;
            }
        });

        btnShowAll.setOnClickListener(mShowAllButtonClickListener);
        btnShowAll.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String text ="Search All";
                if (!TextUtils.isEmpty(text)) {
                    int[] pos = new int[2];
                    btnShowAll.getLocationInWindow(pos);
                    Toast t = Toast.makeText(getLifecycleActivity().getBaseContext(), text, Toast.LENGTH_SHORT);
                    // The show-all hint has fixed text, so its shift is a fixed 60 px.
                    t.setGravity(Gravity.TOP | Gravity.LEFT, pos[0]-60, pos[1] - 128);
                    t.show();
                }
                return true;
            }
        });

        imgChatButton.setOnClickListener(mChatButtonClickListener);
        editChatMessage.setOnClickListener(mEditChatOnClickListener);
        // count is 0 when a change inserts nothing, such as a deletion or the setText("") after
        // sending, and the keyboard is hidden then.
        editChatMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count==0) {
                    AppUtils.hideKeyboard(editChatMessage);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The attachment handlers are wired first, then handlePermission sets the save-permission
        // tags and applies them to the send button.
        handleAttachmentEvents();

        handlePermission();

        return mainView;
    }

    /**
     * Tags the three buttons with save permission 1 when adding is allowed, using the general menu
     * check without a resident and the resident menu check with one. Only imgChatButton is applied
     * here; the other two are applied by displaySaveButton on page changes.
     */
    void handlePermission()
    {
        if (Strings.isEmptyOrWhitespace(_residentRefNo) && PermissionHelper.GeneralMenuCanAdd("TABL_G_DISCUSSION"))
        {
            btnCreateGroup.setTag(R.string.tag_permissionflag_savebutton, 1);
            btnAddContact.setTag(R.string.tag_permissionflag_savebutton, 1);
            imgChatButton.setTag(R.string.tag_permissionflag_savebutton, 1);
        }
        else if (Strings.isEmptyOrWhitespace(_residentRefNo) == false && PermissionHelper.ResidentMenuCanAdd("TABL_R_DISCUSSION"))
        {
            btnCreateGroup.setTag(R.string.tag_permissionflag_savebutton, 1);
            btnAddContact.setTag(R.string.tag_permissionflag_savebutton, 1);
            imgChatButton.setTag(R.string.tag_permissionflag_savebutton, 1);
        }
        PermissionButtonHelper.displaySaveButton(imgChatButton);
    }

    /**
     * A tap picks a file, or previews the file already chosen. A long press offers to remove it.
     */
    void handleAttachmentEvents()
    {
        ivAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleResuscitateDocumentSelectListener();
            }
        });

        ivAttachment.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                handleResuscitateDocumentLongPressListener(v);
                return false;
            }
        });
    }

    /**
     * The popup only appears once a file is chosen, and its remove item clears both attachment
     * fields.
     */
    void handleResuscitateDocumentLongPressListener(View v) {
        if (CommonFunctions.isNullOrEmpty(_attamentDocumentPath)){
            return;
        }

        PopupMenu popup = new PopupMenu(getLifecycleActivity(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_photo_holder, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_photo_remove) {
                    clearAttachment();
                }

                return true;
            }
        });


        popup.show();
    }
    /**
     * With no file chosen, a consent dialog must be accepted before the picker opens. With a file
     * chosen, the tap previews it instead.
     */
    void handleResuscitateDocumentSelectListener() {
        try {
            if (CommonFunctions.isNullOrEmpty(_attamentDocumentPath)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
                builder.setTitle("Consent");
                builder.setMessage(getString(R.string.consent_file_choose))
                        .setCancelable(true)
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                showAttachmentFileChooser();
                            }
                        });
                AlertDialog alert = builder.create();

                if (!alert.isShowing())
                    alert.show();
            } else {
                new MediaUtilFunctions().showDocPreview(Uri.parse(_attamentDocumentPath), getLifecycleActivity(), true, "");
            }
        } catch (Exception ex) {

        }
    }

    public void showAttachmentFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*", "application/rtf", "application/pdf"});
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            getLifecycleActivity().startActivityForResult(intent, 101);
        } catch (ActivityNotFoundException exAct) {
        }
    }

    /**
     * A null intent, as on a cancelled pick, is ignored, and only code 101 is handled. It stores
     * the URI string as the pending attachment.
     */
    public void processIntent(Intent imageReturnedIntent, final int fileUploadParent) {

        if (imageReturnedIntent==null)
            return;

        switch (fileUploadParent) {
            case 101:
                handleAttachmentFileChoose(imageReturnedIntent.getData().toString());
                break;
        }
    }



    /**
     * The display name comes from the URI, since a content URI string need not contain the file
     * name.
     */
    void handleAttachmentFileChoose(String documentPath){
        _attamentDocumentPath = documentPath;
        _attamentDocumentName = MediaUtilFunctions.getFileNameFromURLString(documentPath, getLifecycleActivity());
    }

    void clearAttachment(){
        _attamentDocumentPath = "";
        _attamentDocumentName = "";
    }

    /**
     * id is the content record id returned by the 127 reply, and the file is stored as
     * "<id>.<extension>"; for example, id 5021 with "pdf" gives "5021.pdf". The bytes are
     * Base64-encoded, then encrypted, and sent under module MESSENGERATTACHMENT with SOAP code 54.
     * The final clearAttachment runs after success or a caught exception, but the two early
     * returns leave the attachment set.
     */
    void uploadAttachmentDocument(long id) {
        if (CommonFunctions.isNullOrEmpty(_attamentDocumentPath) || CommonFunctions.isNullOrEmpty(_attamentDocumentName))
            return;

        String absolutePath = _attamentDocumentPath;
        String extension = MediaUtilFunctions.getFileExtensionFromURLString(absolutePath, getLifecycleActivity());
        String convertedBase64FileName = CommonFunctions.convertToString(id)+ "." + extension;

        Uri fileUri = Uri.parse(absolutePath);
        try {

            InputStream iStream = getLifecycleActivity().getContentResolver().openInputStream(fileUri);
            String inputStringdata = Base64.encodeToString(CommonUtils.encodeDocument(iStream), Base64.DEFAULT);

            if (CommonFunctions.isNullOrEmpty(inputStringdata))
                return;

            String imageData = CryptHelper.getCryptLibObj().encrypt(inputStringdata);

            RequestUploadDataInTextFileByModule jsonRequestUploadDocument = new RequestUploadDataInTextFileByModule(getLifecycleActivity());
            jsonRequestUploadDocument.patientReferenceNo = "";
            jsonRequestUploadDocument.fileName = convertedBase64FileName;
            jsonRequestUploadDocument.relatedModuleCode = "MESSENGERATTACHMENT";
            jsonRequestUploadDocument.relatedModuleID = "0";
            jsonRequestUploadDocument.dataInTextFormat = imageData;

            WebService.doUploadFileInTextByModule(54, this, jsonRequestUploadDocument);

        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
            AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Attachment could not be uploaded.");
        }

        clearAttachment();
    }

    /**
     * With both lists present it builds a new adapter in which tapping a row that has an
     * attachment opens its preview, then scrolls to the newest row. clearDiscussionContents passes
     * two empty lists, so it takes this branch with zero rows. A null list detaches the adapter.
     */
    public void showMessage(final List<ChatMessage> messages, final ArrayList<SDMDiscussionContainer.DataContractDiscussionUser> participateUsers) {
        if (messages != null && participateUsers != null) {
            chatAdapter = new ChatAdapter(getLifecycleActivity(), messages, participateUsers, isGroupDiscussion);
            lstChatMessage.setAdapter(chatAdapter);
            chatAdapter.notifyDataSetChanged();
            lstChatMessage.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    ChatMessage item = messages.get(position);
                    if (!CommonFunctions.isNullOrEmpty(item.attachmentFileName))
                    {
                        MediaUtilFunctions mediaFunctions = new MediaUtilFunctions();
                        mediaFunctions.showDocPreview(Uri.parse(item.attachmentFilePath), getLifecycleActivity(), true, "");
                    }
                }
            });

            scrollDown();
        } else {
            lstChatMessage.setAdapter(null);
        }

    }
    /**
     * Selecting the last index shows the newest message at the bottom.
     */
    private void scrollDown() {
        if (lstChatMessage==null)
            return;

        lstChatMessage.setSelection(lstChatMessage.getCount()-1);
    }

    /**
     * Set in ContactListTabsAdapter.getItem, so they point to the latest page instances. Both are
     * null until the pager first creates them.
     */
    MessengerListPageFragment _theFragmentContact;
    MessengerListPageFragment _theFragmentDiscussion;

    /**
     * Inflates the tab layout into rlMessenger and attaches a fresh adapter. The tab view is
     * added to rlMessenger only once.
     */
    private void setUpUI() {
        if (rlMessenger.findViewById(R.id.pagerMessenger) == null) {
            View mainView = inflater.inflate(R.layout.view_tabs_messenger_contacts, null);

            rlMessenger.addView(mainView);
        }

        pager = (ViewPager)mFragMainView.findViewById(R.id.pagerMessenger);

        // Every call gives the pager a new adapter, so the page fragments are created again and
        // the two fields above are replaced.
        adapter = new ContactListTabsAdapter(getLifecycleActivity().getSupportFragmentManager());

        pager.setAdapter(adapter);

        TabPageIndicator indicator = (TabPageIndicator)mFragMainView.findViewById(R.id.indicatorMessenger);
        indicator.setViewPager(pager);
        // Each selection resets the chat pane and photo row and sets the two action buttons by
        // their tags. Nothing is loaded until a list item is clicked.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                adapter = new ContactListTabsAdapter(getLifecycleActivity().getSupportFragmentManager());
                if (position == 0)
                {
                    activeDiscussionType = eDiscussionType.DiscussionTypeIndividual;
                    clearDiscussionContents();

                    btnShowAll.setVisibility(View.GONE);
                    // After a search return, the contacts tab shows the add-contact button as a
                    // "showall" accept button.
                    if(comingBackMenuItem == DO_SEARCH){
                        PermissionButtonHelper.displaySaveButton(btnAddContact);
                        btnAddContact.setBackgroundResource(R.drawable.ic_action_accept);
                        btnAddContact.setTag("showall");
                    }
                    else{
                        btnAddContact.setVisibility(View.GONE);
                    }

                    // The call button is tagged and given its icon but stays hidden on the
                    // contacts tab.
                    btnCreateGroup.setBackgroundResource(R.drawable.ic_action_call);
                    btnCreateGroup.setVisibility(View.GONE);
                    btnCreateGroup.setTag("call");

                    isGroup = false;

                    // Picks the first contact only when none is selected, so an earlier choice
                    // survives switching tabs.
                    if (currentUser == null && arrDiscussionUser.size()>0) {
                        currentUser = arrDiscussionUser.get(0);
                    }
                    notifyChatPhotoContainer(null);

                }
                else{
                    PermissionButtonHelper.displaySaveButton(btnCreateGroup);

                    activeDiscussionType = eDiscussionType.DiscussionTypeGroup;
                    clearDiscussionContents();

                    btnAddContact.setBackgroundResource(R.drawable.ic_action_add_person);
                    btnAddContact.setTag("add_contact");
                    PermissionButtonHelper.displaySaveButton(btnAddContact);

                    btnCreateGroup.setBackgroundResource(R.drawable.ic_action_add_group);
                    btnCreateGroup.setTag("add_group");


                    isGroup = true;

                    // Picks the first group only when none is selected.
                    if (currentDiscussion == null && arrDiscussionGroup.size()>0){
                        currentDiscussion = arrDiscussionGroup.get(0);
                    }

                    notifyChatPhotoContainer(null);

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    /**
     * Empties the chat list by showing zero messages.
     */
    private void clearDiscussionContents(){
        showMessage(new ArrayList<ChatMessage>(), new ArrayList<SDMDiscussionContainer.DataContractDiscussionUser>());
    }

    /**
     * The search text does not reach the UI; this only rebuilds the tabs.
     */
    private void setUpDataList(String searchText) {
        setUpUI();
    }



    /**
     * The tabs are built here rather than in onCreateView, once the activity and its fragment
     * manager are available.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUpDataList(searchText);

    }

    /**
     * Does nothing before onCreateView has stored container. Enabling adds the overlay at index 1
     * only while the parent holds one child, so repeated calls do not stack overlays. Disabling
     * removes index 1 only if it exists, then selects the first contact when there is one.
     */
    public void setDisabledOverlayView(boolean isDisabled) {
        if (container != null) {
            if (isDisabled) {
                Logger.showFilteredLog(TAG, "Add view called");
                if (container.getChildCount() == 1) {
                    disableOverlayView = inflater.inflate(R.layout.overlay_pane, container, false);
                    container.addView(disableOverlayView, 1);
                }
            } else {
                if (container.getChildCount() > 1) {
                    container.removeViewAt(1);
                }

                if (arrDiscussionUser != null && arrDiscussionUser.size() > 0) {
                    mListListener.onListItemSelected(0);
                }
            }

            if (lvList != null) {
                lvList.setEnabled(!isDisabled);
            }
        }
    }

    /**
     * A null or empty list just clears the row. Each user gets a 100x100 photo in a tile coloured
     * by online state, with tiles spaced 120 px apart and the name 5 px further in, 110 px down.
     * For example, the third user (i = 2) has its tile at 240 px and its label at 245 px. Tapping
     * a photo opens showImagePreview.
     */
    private void notifyChatPhotoContainer(ArrayList<DataContractDiscussionUser> discUser){
        photoContainer.removeAllViews();
        if (discUser!= null && discUser.size()>0) {
            for (int i = 0; i < discUser.size(); i++) {
                final DataContractDiscussionUser user = discUser.get(i);
                RelativeLayout rl = new RelativeLayout(getLifecycleActivity());
                rl.setPadding(5,5,5,5);
                if (CommonFunctions.isTrue(user.IsOnline)){
                    rl.setBackgroundColor(getResources().getColor(R.color.useronline));
                }
                else{
                    rl.setBackgroundColor(getResources().getColor(R.color.useroffline));
                }

                RelativeLayout.LayoutParams rl1Params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                rl.setLayoutParams(rl1Params);
                ImageView imgUserPhoto = new ImageView(getLifecycleActivity());
                TextView txt = new TextView(getLifecycleActivity());

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(100, 100);
                rl1Params.leftMargin = i*120;
                rl1Params.rightMargin = 5;
                imgUserPhoto.setLayoutParams(lp);
                imgUserPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
                rl.addView(imgUserPhoto, lp);
                imgUserPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showImagePreview(user);
                    }
                });

                RelativeLayout.LayoutParams rd2 = new RelativeLayout.LayoutParams(100, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rd2.addRule(RelativeLayout.BELOW,  imgUserPhoto.getId());
                rd2.leftMargin = rl1Params.leftMargin+5;
                rd2.rightMargin = 5;
                rd2.topMargin = 110;
                txt.setSingleLine(true);
                txt.setLayoutParams(rd2);
                txt.setTextAppearance(getLifecycleActivity(), R.style.group_contact);
                txt.setGravity(Gravity.CENTER_HORIZONTAL);


                // The name is decrypted here from the raw field, which convertToUserName leaves
                // encrypted on the contact objects.
                if (_cryptLib != null)
                {
                    txt.setText(_cryptLib.decrypt(user.UserDisplayName));
                }

                if (!CommonFunctions.isNullOrEmpty(user.UserPhoto)) {
                    LoadEncryptedImage loadImageTask = new LoadEncryptedImage(getLifecycleActivity(), user.UserPhoto, imgUserPhoto);
                    // Photos for the row load on the shared image-download pool rather than one by
                    // one.
                    loadImageTask.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
                }
                photoContainer.addView(rl, rl1Params);
                photoContainer.addView(txt, rd2);
            }
        }
    }

    /**
     * Writes back the text returned from EditTextActivity to the box that was expanded.
     */
    public void setTextToEditText(String text){
        currentSelectedEditText.setText(text);
        currentSelectedEditText.setCursorVisible(true);
    }

    /**
     * Passes the current text, caret position and input type to the editor and opens it without a
     * transition animation. The result arrives at the activity under request code id.
     */
    public void onExpandEditText(View v, int id){
        currentSelectedEditText = (EditText) v;

        Intent intent = new Intent(getLifecycleActivity(), EditTextActivity.class);
        intent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
        intent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
        intent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
        getLifecycleActivity().startActivityForResult(intent, id);
        getLifecycleActivity().overridePendingTransition(0, 0);
    }


    /**
     * Shows the user in a full-screen translucent dialog. If the decrypted name is empty or blank,
     * the raw field is shown instead. The designation is decrypted the same way, and nothing is
     * filled when _cryptLib is null.
     */
    public void showImagePreview(DataContractDiscussionUser user){
        Dialog settingsDialog = new Dialog(getLifecycleActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Window window = settingsDialog.getWindow();
        window.setLayout(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        settingsDialog.setContentView(R.layout.dialog_discussion_contact_image_view);
        ImageView imgUser = (ImageView) settingsDialog.findViewById(R.id.showImage);
        TextView txt = (TextView) settingsDialog.findViewById(R.id.txtMessageUserName);
        TextView txtStatus = (TextView) settingsDialog.findViewById(R.id.txtStatus);

        if (_cryptLib != null)
        {
            String userName =_cryptLib.decrypt(user.UserDisplayName);
            txt.setText(userName);
            if(CommonFunctions.isNullOrEmptyOrWhiteSpace(userName)){
                txt.setText(user.UserDisplayName);
            }
            txtStatus.setText(_cryptLib.decrypt(user.UserDesignation));
        }

        if (!CommonFunctions.isNullOrEmpty(user.UserPhoto)) {
            LoadEncryptedImage loadImageTask = new LoadEncryptedImage(getLifecycleActivity(), user.UserPhoto, imgUser);
            // This single photo uses the task's plain execute(), not the image pool used by the
            // photo row.
            loadImageTask.execute();
        }
        settingsDialog.show();

    }

    /**
     * Clears isReaded so the first reply only finds the thread id and a second fetch renders it.
     * The photo row gets the original contact object, and only participateUsers is then replaced
     * by decrypted copies.
     */
    @Override
    public void onContactItemClick(DataContractDiscussionUser user, int index) {
        isReaded=false;
        if (currentPosition != index){
            currentPosition = index;
            DiscussionID=0;
        }
        clearAttachment();
        currentUser = user;
        ArrayList<DataContractDiscussionUser> discUser = new ArrayList<DataContractDiscussionUser>();
        discUser.add(user);
        // The photo row decrypts the still-encrypted display name itself.
        notifyChatPhotoContainer(discUser);
        loadDiscussionContent(false);
        participateUsers = new ArrayList<>();
        participateUsers.addAll(discUser);
        isGroupDiscussion = false;

        convertToUserName(participateUsers);
    }


    /**
     * Sets isReaded so the reply renders directly, since a group id needs no lookup. Members come
     * from a comma-separated id list; for example, "12,,7" yields "12" and "7", with the empty
     * part skipped. An id not found in MessengerActivity.arrContactList still adds a blank user,
     * so the photo row has one tile per member.
     */
    @Override
    public void onDiscussionItemClick(DataContractDiscussionMaster discussionMaster) {
        isReaded=true;
        clearAttachment();
        currentDiscussion = discussionMaster;
        if (currentDiscussion == null)
            currentDiscussion = new SDMDiscussionContainer.DataContractDiscussionMaster();

        ArrayList<DataContractDiscussionUser> discUser = new ArrayList<DataContractDiscussionUser>();
        String mbrs = CommonFunctions.convertToString(currentDiscussion.GroupMembers);
        String[] mbrIDs = mbrs.split(",");
        ArrayList<DataContractDiscussionUser> arrCnt = MessengerActivity.arrContactList;
        for (String s : mbrIDs) {
            if (CommonFunctions.isNullOrEmpty(s))
                continue;

            DataContractDiscussionUser u = new DataContractDiscussionUser();
            if (arrCnt != null) {
                for (DataContractDiscussionUser uu : arrCnt) {
                    if (uu.DiscussionUserID.equals(s)) {
                        // The contact object is used directly, not copied, so later changes to it
                        // also apply to MessengerActivity.arrContactList.
                        u = uu;
                        break;
                    }
                }
            }
            discUser.add(u);
        }

        notifyChatPhotoContainer(discUser);
        loadDiscussionContent(false);

        participateUsers = new ArrayList<>();
        participateUsers.addAll(discUser);
        isGroupDiscussion = true;

        convertToUserName(participateUsers);

    }
    /**
     * Puts in each place a copy of the user with the display name decrypted, so the contact
     * objects that the list shares keep their encrypted names for the next click.
     */
    private void convertToUserName(ArrayList<SDMDiscussionContainer.DataContractDiscussionUser> users){
        if (_cryptLib != null)
        {
            for(int i = 0; i < users.size(); i++){
                SDMDiscussionContainer.DataContractDiscussionUser u = CommonFunctions.deepClone(users.get(i));
                String userName =_cryptLib.decrypt(u.UserDisplayName);
                u.UserDisplayName = userName;
                users.set(i, u);
            }
        }
    }

    /**
     * The remove item sends a delete (128) only for a group admin; other users get a toast. The
     * server can still refuse, which onJSONError reports for code E003.
     */
    @Override
    public void onDiscussionItemLongClick(View v, final DataContractDiscussionMaster discussionMaster) {

        PopupMenu popup = new PopupMenu(getLifecycleActivity(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_photo_holder, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_photo_remove) {
                    if (discussionMaster.isGroupAdmin) {
                        SDMDiscussionDelete deleteRequest = new SDMDiscussionDelete(getLifecycleActivity());
                        deleteRequest.discussionID = discussionMaster.DiscussionID;
                        JSONWebService.doDeleteDiscussionGroup(128, MessengerListFragment.this, deleteRequest);
                    } else {
                        AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Sorry, You don't have rights to delete.");
                    }
                }

                return true;
            }
        });


        popup.show();
    }


    /**
     * Shows progress, which is hidden by either JSON callback. A group is requested by its id
     * alone. A contact is requested by DiscussionID plus the contact's user id, so a first load
     * sends id 0 with the person. The filter key is saved before the request so the reply is
     * cached under it.
     */
    void loadDiscussionContent(boolean forceFromWeb)
    {
        showProgressIndicator();
        long discussionid = 0;
        String personsid = "";
        if (activeDiscussionType == eDiscussionType.DiscussionTypeGroup)
        {
            if (currentDiscussion != null) {
                discussionid = currentDiscussion.DiscussionID;
            }
            else {
                discussionid = 0;
            }
        }
        else{
            discussionid = DiscussionID;
            if (currentUser != null) {
                personsid = currentUser.DiscussionUserID;
            }

        }
        clearDiscussionContents();
        SDMDiscussionContentListGet requestData = new SDMDiscussionContentListGet(getLifecycleActivity());
        requestData.residentRefNo = CommonFunctions.convertToString(_residentRefNo);
        requestData.discussionID = discussionid;
        requestData.SecondPersionsDiscussionID = personsid;
        active_GET_DISCUSSIONCONTENTLIST_OTHERFILTER = discussionid + "_" + personsid;
        JSONWebService.doGetDiscussionContentList(126, MessengerListFragment.this, requestData, true);

    }


    /**
     * Replies that arrive after the fragment is detached are dropped before any view is touched.
     * Progress is hidden for every request code.
     */
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String response, int requestCode) {
        if (!isAdded()) {
            return;
        }

        hideProgressIndicator();

        if (responseStatus != null && responseStatus.isSuccess()) {
            if (requestCode == 126){
                Gson gson = new Gson();
                SDMDiscussionContainer.SDMDiscussionContentListGet.ParserGetTemplate discussionContentData = gson.fromJson(response, SDMDiscussionContainer.SDMDiscussionContentListGet.ParserGetTemplate.class);
                if (discussionContentData != null && discussionContentData.Result != null
                        && discussionContentData.Status.isSuccess()) {

                    DataContractDiscussionMaster disMst = discussionContentData.Result;
                    if (disMst != null && disMst.ContentDetailList != null){
                        ArrayList<DataContractDiscussionContent> crDiscussionContentList = disMst.ContentDetailList;

                        // First reply for a contact: the last item's DiscussionID becomes the
                        // thread id and the content is fetched again. For example, a last item id
                        // 88 for contact "17" gives a second request keyed "88_17". isReaded is
                        // set after the call, so only the second reply is rendered.
                        if (!isReaded){
                            if (crDiscussionContentList != null && crDiscussionContentList.size()>0){
                                DiscussionID = crDiscussionContentList.get(crDiscussionContentList.size()-1).DiscussionID;
                            }

                            loadDiscussionContent(false);
                            isReaded = true;
                        }
                        else {

                            CryptLib _crypt = CryptHelper.getCryptLibObj();

                            List<ChatMessage> messages = new ArrayList<ChatMessage>();
                            // Each item becomes a ChatMessage. It is incoming unless this user
                            // sent it, marked unread, and has its text and sender name decrypted.
                            // Its time is parsed from the server string and left null when empty.
                            for (DataContractDiscussionContent crDiscussionContent : crDiscussionContentList) {
                                boolean incoming = !crDiscussionContent.MessageSendByTheUser;
                                boolean isRead = false;
                                String content = CommonFunctions.convertToString(crDiscussionContent.Content);
                                String filePath = CommonFunctions.convertToString(crDiscussionContent.AttachmentFileURL);
                                String fileName = CommonFunctions.convertToString(crDiscussionContent.AttachmentFileName);
                                boolean isUrgent = CommonFunctions.isTrue(crDiscussionContent.IsUrgentMessage);

                                String createTimeStr = CommonFunctions.convertToString(crDiscussionContent.DiscussionTime);
                                Date createdTime = null;
                                if (!CommonFunctions.isNullOrEmpty(createTimeStr)) {
                                    Calendar cal = CommonUtils.convertServerDateTimeStringToCalendar(createTimeStr);
                                    createdTime = cal.getTime();
                                }

                                String messageSendBy = CommonFunctions.convertToString(crDiscussionContent.MessageSentBy);

                                String decryptedText = _crypt.decrypt(content);
                                String senderName = _crypt.decrypt(messageSendBy);

                                ChatMessage msg = new ChatMessage();
                                msg.setIncoming(incoming);
                                msg.setRead(isRead);

                                msg.setText(decryptedText);
                                msg.setTime(createdTime);
                                msg.setSender(senderName);
                                msg.attachmentFilePath = filePath;
                                msg.attachmentFileName = fileName;
                                msg.setIsUrgent(isUrgent);
                                msg.readUserList = crDiscussionContent.UserList;

                                messages.add(msg);

                                ArrayList<SDMDiscussionContainer.DataUserList> usrs = crDiscussionContent.UserList;

                                // Overwritten on every item, so the loop leaves the id of the last
                                // item.
                                DiscussionID = crDiscussionContent.DiscussionID ;
                            }
                            // Renders with the decrypted participants, then caches the raw reply
                            // for this resident under the request's filter key.
                            showMessage(messages, participateUsers);
                            PatientProfile profile = new PatientProfile();
                            profile.setPatientReferenceNo(CommonFunctions.convertToString(_residentRefNo));
                            WebServiceCacheSaveHelper.save_JSON(responseStatus, response, requestCode, profile, active_GET_DISCUSSIONCONTENTLIST_OTHERFILTER, true);
                        }
                    }
                }
            }
            else if (requestCode == 127) {
                Gson gson = new Gson();
                ResponseModel.SaveRecordReturnsLong result = gson.fromJson(response, ResponseModel.SaveRecordReturnsLong.class);
                // A positive result is the new content id. The file is uploaded under that id only
                // when an attachment is pending and the save was not stored offline, and then the
                // chat is reloaded.
                if (result.Result > 0)
                {
                    if (!CommonFunctions.isNullOrEmpty(_attamentDocumentPath) && responseStatus.IsOfflineSave == false)
                        uploadAttachmentDocument(result.Result);
                    loadDiscussionContent(true);
                }
            }else if(requestCode == 128) {
                Gson gson = new Gson();
                ResponseModel.DeleteRecordReturnsBool result = gson.fromJson(response, ResponseModel.DeleteRecordReturnsBool.class);
                // Only a true result shows the toast and rebuilds the pager.
                if (result.Result) {
                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Deleted Successfully.");
                    updateRemoveGroupUI();
                }
            }
         }

        }



    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex) {
        if (!isAdded()){
            return;
        }
        hideProgressIndicator();

        // Only a delete refused with message code E003 is reported; other errors just hide the
        // progress.
        if (requestCode == 128 && responseStatus.getMessage().equals("E003")) {
            AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Sorry, You don't have rights to delete.");
        }
    }

    /**
     * Parsed replies are not used here.
     */
    @Override
    public void onJSONParse(int requestCode, Response response) {

    }

    /**
     * The attachment upload (SOAP code 54) reports through this method and onError, and neither
     * takes any action here.
     */
    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject soapResponse, SoapPrimitive groupID, String responseData, int requestCode) {

    }

    @Override
    public void onError(int requestCode, MobiException ex) {

    }

    @Override
    public void onParse(int requestCode, Response response) {

    }


    /**
     * Supplies the two tab pages. Each getItem creates a new page and stores it in the matching
     * field so the reload methods reach the live one. saveState returns null, so no page state is
     * saved by the adapter.
     */
    class ContactListTabsAdapter extends FragmentStatePagerAdapter {

        public ContactListTabsAdapter(FragmentManager fm) {
            super(fm);
        }

        public void notifyList(){
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is contacts and 1 is discussions, matching the order of CONTENT.
            if (position == 0)
            {
                _theFragmentContact = MessengerListPageFragment.newInstance(MessengerListFragment.this, position, _residentRefNo);
                return _theFragmentContact;
            }
            else if(position == 1)
            {
                _theFragmentDiscussion = MessengerListPageFragment.newInstance(MessengerListFragment.this, position, _residentRefNo);
                return _theFragmentDiscussion;
            }

            // getCount limits positions to 0 and 1, so this line is not reached by the pager.
            return null;

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside CONTENT.
            return CONTENT[position % CONTENT.length].toUpperCase();
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }
    }


}
