package com.garvotia.hopes.cura.view.assessment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.DataHelperPageMenuLink;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.PageMenuLinksAdapter;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.DataHelperSpeach;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadDynamicForm;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadDynamicFormBuilder;
import com.garvotia.hopes.cura.parser.ParserGetPatientAssessmentRecord;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.SwallowingAssessment.SwallowingAssessmentListFragment;
import com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder.DynamicFormBuilderActivity;
import com.garvotia.hopes.cura.view.dynamicforms.DynamicFormFragment;
import com.garvotia.hopes.cura.view.dynamicforms.DynamicFormHistoryFragment;
import com.garvotia.hopes.cura.view.menu.DataHelperMenu;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Implements the SOAP and JSON web-service callbacks, the speech handler and the grid-link
 * listener, so one instance receives menu replies, recognized text and link taps. The list
 * fragments also receive this instance in their constructors, for example new
 * OralAssessmentListFragment(theResident, this), and call back into the show...View and
 * handleFragmentDisplay methods.
 */
public class DetailedAssessmentFragment extends MobiFragment implements WebServiceInterface, JSONWebServiceInterface, ISpeachRecognizerHandler, PageMenuLinksAdapter.IPageMenuLinksAdapter<SDMDynamicForm.DataContractDynamicFormMenu>, Serializable {
	/**
	 * Same value as the platform's Activity.RESULT_OK; onActivityResult compares the speech
	 * recognizer's result code with it before reading any results.
	 */
	public static final int RESULT_OK = -1;
	
    public static String TAG = "DetailedAssessmentFragment";

    LinearLayout lltHeader;
    Button btnAdd, btnSave, btnCancel, btnCarePlan, btnHistory, btnSaveDraft, btnSaveAsNew, btnClear;
    /**
     * Graph text link. toggleActionButton shows it only in list mode for MUST, Manual Handling,
     * Braden Scale and Waterlow, and its click goes to handleGraphDisplay.
     */
    TextView graph_link;
    /**
     * Weight-chart row. It is visible only for the MUST list, and its click goes to
     * handleWeightGraph.
     */
    LinearLayout llWeightChart;

    /**
     * Chooses the care-plan route in listenerCarePlan: true sends the menu code to goToCarePlan,
     * false to goToAssessementCarePlan. It starts true and is overwritten whenever
     * setAssessmentCarePlanDetailsForRouting runs.
     */
    boolean IsGeneralCarePlan = true;
    /**
     * MenuCode, CarePlanName and CarePlanID are read only by goToAssessementCarePlan, which needs
     * a non-blank name and code and a non-zero ID before it navigates.
     */
    String MenuCode = "";
    String CarePlanName = "";
    int CarePlanID = 0;
    /**
     * Form name copied from the PARAM_SPEAKED_FORM_NAME argument in onCreateView. Once the menu is
     * bound, toggleForSpeechMenu opens the link whose name matches it, ignoring case.
     */
    String speakedName ="";

    CSpinner spinCategory;
    /**
     * lltLinkContainer holds the form-link grid. openMenuLinkList, hideMenuLinkList,
     * fullNavigationTo and the form-builder launch switch its visibility; lltPageContainer is only
     * looked up.
     */
    ViewGroup lltLinkContainer, lltPageContainer;
    /**
     * Header text that shows either the select-form label or the go-to-forms label. A tap reopens
     * the grid and a long press reads the text out through an accessibility toast.
     */
    TextView formselector_textview;
    /**
     * Search box for the grid. Once bindDynamicMenu has added its watcher, typed text filters the
     * adapter, and so does speech text written into it by onActivityResult.
     */
    EditText formsEditTextSearch;
    ImageView speechtoTextFormName;
    GridView gridViewLink;
    ImageView ivClose_Link;
    /**
     * Link data behind the grid, built and sorted in bindDynamicMenu. It stays null until the menu
     * chain completes, so toggleScreenForDefaultAssessment returns early before then. Links whose
     * Data is a DataContractDynamicFormMenu can be opened through handleToggleChange.
     */
    ArrayList<DataHelperPageMenuLink.PageMenuLinkData> mPageMenuLinkDataList;
    /**
     * Resident profile read from the THE_RESIDENT argument in onCreate. It is passed to each child
     * fragment, to the navigation calls, to the form-list requests and to the form-builder intent.
     */
    PatientProfile theResident;

    /**
     * The list fragment last created for each fixed form. Before using one, refreshFragment, the
     * graph and history handlers and listenerCarePlan check that it is non-null and visible, so an
     * older instance that is no longer shown is ignored.
     */
    private OralAssessmentListFragment fragmentListOralHealth;
    private SafeGuardAssessmentListFragment fragmentListSafeGuard;
    private WaterLowPressureAssessmentListFragment fragmentListWaterLowPressure;
    private OwnMedicineAssessmentListFragment fragmentListOwnMedicine;
    private MustNutritionalScreeningListFragment fragmentListMustNutritional;
    private BradenScaleListFragment fragmentListBradenScale;
    private ManualHandlingListFragment fragmentListManualHandling;
    private BehaviorChartListFragment fragmentListBehaviorChart;
    private SwallowingAssessmentListFragment fragmentListSwallowingAssessment;

    /**
     * The entry fragment last created for each fixed form. listenerSave calls saveData only on the
     * one that matches eActiveAssessmentDisplay, and only while it is visible.
     */
    private OralAssessmentEntryFragment fragmentEntryOralHealth;
    private SafeGuardAssessmentEntryFragment fragmentEntrySafeGuard;
    private WaterLowPressureAssessmentEntryFragment fragmentEntryWaterLowPressure;
    private OwnMedicineAssessmentEntryFragment fragmentEntryOwnMedicine;
    private MustNutritionalScreeningEntryFragment fragmentEntryMustNutritional;
    private BradenScaleEntryFragment fragmentEntryBradenScale;
    private ManualHanlingEntryFragment fragmentEntryManualHandling;
    private BehaviorChartEntryFragment fragmentEntryBehaviorChart;
    /**
     * Entry and history fragments for server-defined forms. handleFragmentDisplay creates both
     * from activeDynamicFormMenu. The save listeners use the entry fragment for saving and the
     * history fragment for the add-permission check.
     */
    public DynamicFormFragment theFragmentDynamicFormEntry;
    private DynamicFormHistoryFragment theFragmentDynamicFormHistory;

    /**
     * Menu item of the server-defined form chosen last. It is set when a selected item has
     * ClientIsDynamicForm, cleared by a grid tap on a fixed form, and read when building the
     * dynamic fragments, the form-builder intent and the care-plan code.
     */
    private SDMDynamicForm.DataContractDynamicFormMenu activeDynamicFormMenu = null;

    /**
     * Set to true once handleToggleChange reaches the in-screen display path. After that,
     * toggleScreenForDefaultAssessment returns at once, so the web menu code opens its form only
     * once even though that method runs from onCreateView and again from bindDynamicMenu.
     */
    boolean toggleForDefaultAssessmentHandled = false;

    /**
     * View permissions for the eight in-screen fixed forms, set by handlePermission in
     * onCreateView. handleFragmentDisplay always constructs the list fragment but adds it to the
     * placeholder only when the matching flag is true.
     */
    boolean canVisiblePageOralHealth = false;
    boolean canVisiblePageSafeGuarding = false;
    boolean canVisiblePageWaterLowPressure = false;
    boolean canVisiblePageOwnMedicineAdministration = false;
    boolean canVisiblePageMustNutritional = false;
    boolean canVisiblePageBradenScale = false;
    boolean canVisiblePageManualHandling = false;
    boolean canVisiblePageBehaviorChart = false;

    /**
     * Add permissions for the same eight forms. When the flag for the active form is false,
     * toggleActionButton hides both btnAdd and btnSave.
     */
    boolean canVisiblePageOralHealthEntry = false;
    boolean canVisiblePageSafeGuardingEntry = false;
    boolean canVisiblePageWaterLowPressureEntry = false;
    boolean canVisiblePageOwnMedicineAdministrationEntry = false;
    boolean canVisiblePageMustNutritionalEntry = false;
    boolean canVisiblePageBradenScaleEntry = false;
    boolean canVisiblePageManualHandlingEntry = false;
    boolean canVisiblePageBehaviorChartEntry = false;

    /**
     * Which form this fragment is showing. handleToggleChange chooses it; handleFragmentDisplay,
     * toggleActionButton and the button listeners read it. It stays null until a form reaches the
     * in-screen path.
     */
    private eDetailAssementDisplay eActiveAssessmentDisplay;
    /**
     * Host activity captured in onAttach and used for the care-plan navigation calls.
     */
    private MobiFragmentActivity _attachedActivity;
    DetailedAssessmentModuleAdapter adapterModuleList;
    /**
     * Web menu code from the arguments. When it is blank the grid is shown at start; otherwise
     * toggleScreenForDefaultAssessment maps it to a link code and opens that form.
     */
    private String _assessmentWebMenuCode;

    /**
     * List mode shows the saved records with Add; entry mode shows Save and Cancel. handleBack
     * leaves entry mode by rebuilding the list.
     */
    private enum eDetailAssementDisplayMode {DetailAssementDisplayModeList, DetailAssementDisplayModeEntry}
    
    /**
     * One value for each form this fragment renders itself, plus eDETAILASSEMENTDYNAMICFORM, which
     * covers every server-defined form.
     */
    private enum eDetailAssementDisplay {
    	eDetailAssementDisplayOral, 
		eDetailAssementDisplayOwnMedicine, 
		eDetailAssementDisplayWaterLowPressure,
		eDetailAssementDisplaySafeGuard,
		eDetailAssementDisplayMustNutritional,
		eDetailAssessmentDisplayBradenScale,
		eDetailAssessmentDisplayManualHandling, 
		eDetailAssessmentDisplayBehaviorChart,
		eDetailAssessmentDisplaySwallowingAssessment,
		eDETAILASSEMENTDYNAMICFORM}
    /**
     * Set at the end of handleFragmentDisplay, just before toggleActionButton reads it. The graph,
     * weight and history handlers act only when it is list mode, and handleClearData only when it
     * is entry mode.
     */
    private eDetailAssementDisplayMode eActiveAssessmentDisplayMode;
	/**
	 * Argument key for the web menu code, used by both newInstance overloads and by onCreate.
	 */
	private static String INTENTEXTRA_ASSESSMENTWEBMENUCODE = "INTENTEXTRA_ASSESSMENTWEBMENUCODE";

	/**
	 * Argument key for a spoken form name. Only the three-argument newInstance stores it, and
	 * onCreateView reads it only when the key is present.
	 */
	public static String PARAM_SPEAKED_FORM_NAME = "speakedName";

    /**
     * Static, so a load by any instance replaces the users for all callers, and the static
     * getUserDisplayName lookups can reach them without an instance.
     */
    public static ArrayList<User> userList;
    /**
     * Flattened copy of userList built in loadUser. Both getUserDisplayName overloads search it
     * and return their fallback while it is null.
     */
    public static ArrayList<UserModel> userModelList;

    /**
     * Puts the resident and web menu code into the argument bundle; onCreate reads them back.
     * Arguments are kept by the framework when it re-creates the fragment.
     */
    public static DetailedAssessmentFragment newInstance(PatientProfile theResident, String assessmentWebMenuCode) {

        DetailedAssessmentFragment f = new DetailedAssessmentFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putString(INTENTEXTRA_ASSESSMENTWEBMENUCODE, assessmentWebMenuCode);
        f.setArguments(args);
        return f;
    }

	/**
	 * Same as the two-argument factory, plus the spoken form name that onCreateView copies into
	 * speakedName.
	 */
	public static DetailedAssessmentFragment newInstance(PatientProfile theResident, String assessmentWebMenuCode, String speakedFormName) {

		DetailedAssessmentFragment f = new DetailedAssessmentFragment();
		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", theResident);
		args.putString(INTENTEXTRA_ASSESSMENTWEBMENUCODE, assessmentWebMenuCode);
		args.putString(PARAM_SPEAKED_FORM_NAME, speakedFormName);
		f.setArguments(args);
		return f;
	}

    /**
     * No-argument constructor, which the framework needs when it re-creates the fragment; all
     * state comes from the arguments instead.
     */
    public DetailedAssessmentFragment() {

    }


    @Override
    public void onAttach(Activity activity) {
        // The host is cast before super.onAttach, so a host that is not a MobiFragmentActivity
        // fails here with ClassCastException.
        _attachedActivity = (MobiFragmentActivity)  activity;


        super.onAttach( activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        // Precondition: the fragment must be built by a newInstance factory, because
        // getArguments() is dereferenced here without a null check.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
		_assessmentWebMenuCode = getArguments().getString(INTENTEXTRA_ASSESSMENTWEBMENUCODE);
    }

	@Override
	public void onResume() {
		super.onResume();
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_detailedassessment, container, false);

        lltHeader = (LinearLayout) view.findViewById(R.id.lltHeader);
        btnAdd = (Button) view.findViewById(R.id.btnAdd);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnCarePlan = (Button) view.findViewById(R.id.btnCarePlan);
        btnHistory = (Button) view.findViewById(R.id.btnHistory);
        graph_link = (TextView) view.findViewById(R.id.graph_link);
        btnSaveDraft = (Button) view.findViewById(R.id.btnSaveDraft);
        btnSaveAsNew = (Button) view.findViewById(R.id.btnSaveAsNew);
        btnClear = (Button) view.findViewById(R.id.btnClear);

        spinCategory = (CSpinner) view.findViewById(R.id.spinCategory);
        
        lltLinkContainer = (ViewGroup) view.findViewById(R.id.lltLinkContainer);
        lltPageContainer = (ViewGroup) view.findViewById(R.id.lltPageContainer);
 
		gridViewLink = (GridView) view.findViewById(R.id.gridViewLink);
		ivClose_Link = (ImageView) view.findViewById(R.id.ivClose_Link);
		
	    formselector_textview = (TextView) view.findViewById(R.id.formselector_textview);

		llWeightChart=(LinearLayout)view.findViewById(R.id.llWeightChart);
		formsEditTextSearch = (EditText) view.findViewById(R.id.formsEditTextSearch);
		speechtoTextFormName = (ImageView) view.findViewById(R.id.speechtoTextFormName);

        btnAdd.setOnClickListener(listenerAdd);
        btnCancel.setOnClickListener(listenerCancel);
        btnSave.setOnClickListener(listenerSave);
        btnCarePlan.setOnClickListener(listenerCarePlan);
        btnHistory.setOnClickListener(listenerHistory);
        graph_link.setOnClickListener(listenerViewGraph);
        llWeightChart.setOnClickListener(listenerViewWeightGraph);
        
		btnSaveDraft.setOnClickListener(saveAsDraftListener);
		btnSaveAsNew.setOnClickListener(saveAsnewListener);
        btnClear.setOnClickListener(listenerClear);
		// The search box is always shown. It filters nothing until bindDynamicMenu installs its
		// TextWatcher.
		formsEditTextSearch.setVisibility(View.VISIBLE);
		// The spoken name is only stored here. It is applied later by toggleForSpeechMenu, once
		// the link list exists.
		if (getArguments()!= null && getArguments().containsKey(PARAM_SPEAKED_FORM_NAME)){
			speakedName = getArguments().getString(PARAM_SPEAKED_FORM_NAME);
		}

        // Order matters. Permission flags must be set before any form is shown. On first creation
        // toggleScreenForDefaultAssessment only resets the header, because mPageMenuLinkDataList
        // is still null. loadUser starts the asynchronous chain that ends in bindDynamicMenu.
        handlePermission();
        toggleScreenForDefaultAssessment();
        loadUser(false);
		bindAssessmentCategory();
		attachListener();

		// With no web menu code there is no form to open automatically, so the grid is shown for
		// the user to pick one.
		if (CommonFunctions.isNullOrEmptyOrWhiteSpace(_assessmentWebMenuCode)) {
			lltLinkContainer.setVisibility(View.VISIBLE);

		}


        return view;
    }


	/**
	 * Wires the header selector, the grid close icon and the microphone icon. These views work
	 * without the menu data, so the listeners can be set before the menu loads.
	 */
	private void attachListener() {
		formselector_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the selector first resets the care-plan routing to empty values with ID
				// 0, so routing details from an earlier selection are not reused, and then reopens
				// the grid.
				setAssessmentCarePlanDetailsForRouting("","","",0);
				openMenuLinkList();
			}
		});
		formselector_textview.setOnLongClickListener(listenerHeaderLongClicked);
		
		ivClose_Link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideMenuLinkList();
				
			}
		});
		speechtoTextFormName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1 is the only code onActivityResult handles. The recognized text
				// goes into the search box rather than opening a form directly.
				promptSpeechInput(1);

			}
		});
	}

	
	private void openMenuLinkList() {
		lltLinkContainer.setVisibility(View.VISIBLE);		
	}
		
	private void hideMenuLinkList() {
		lltLinkContainer.setVisibility(View.GONE);				
	}
	 

	/**
	 * Loads the branch users through WSHLoadBranchUsers with an anonymous callback; pullFresh is
	 * passed straight through, and onCreateView passes false. Whether users load or fail, the menu
	 * load is chained from these callbacks.
	 */
	private void loadUser(boolean pullFresh){
		WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getLifecycleActivity(), new WebServiceInterface() {
			@Override
			public void onResponse(ResponseStatus status, SoapObject responseData, SoapPrimitive rawResponse, String resultData, int actionCode) {
				// Each callback in this block first checks isAdded, because the reply can arrive
				// after the fragment has been detached, when UI and resource calls would fail.
				if (!isAdded())return;

				switch (actionCode) {
					// Only the user-list request code is handled. The SOAP object goes to
					// ParserGetUserListRecord with this anonymous callback, whose onParse below
					// checks the same code.
					case WSHLoadBranchUsers.REQUEST_CODE_USER_LIST:
						// A null status or body means nothing is parsed here, and the menu load is
						// not started from this path.
						if (status != null) {
							if (responseData != null) {
								new ParserGetUserListRecord(responseData, actionCode, this).execute();
							}
						}
						break;

					default:
						break;
				}
			}

			@Override
			public void onParse(int actionCode, Response responseData) {
				if (!isAdded())return;

				if (WSHLoadBranchUsers.REQUEST_CODE_USER_LIST == actionCode) {
					if (responseData != null) {
						ResponseGetUserListRecord response = (ResponseGetUserListRecord) responseData;
						if (response != null) {
							// The static list is replaced even when the new value is null. In that
							// case the method returns before rebuilding userModelList, so the
							// previous model list stays in place.
							DetailedAssessmentFragment.userList = response.getListUsers();

							if (userList == null)return;
							userModelList = new ArrayList<UserModel>();

							// Each User carries a string map. The loop copies the known keys into
							// a UserModel, turning UserID into an int through getIntValue and the
							// other values into strings. UserName is taken from the map as is, so
							// it is null when the key is absent.
							for (User u : userList) {
								UserModel userModel = new UserModel();
								HashMap<String, String> user = u.getMapUser();
								String UserDisplayName = CommonFunctions.convertToString(user.get("UserDisplayName"));
								int UserID = CommonFunctions.getIntValue(user.get("UserID"));
								String userDisplayPicturePath = CommonFunctions.convertToString(user.get("ImageAccessURL"));
								String IsInNextShift = CommonFunctions.convertToString(user.get("IsInNextShift"));
								String isInGroup = CommonFunctions.convertToString(user.get("IsInGroup"));
								String username = user.get("UserName");

								userModel.UserID = UserID;
								userModel.UserDisplayName = UserDisplayName;
								userModel.UserPhotoURL = userDisplayPicturePath;
								userModel.IsInNextShift = IsInNextShift;
								userModel.IsInGroup = isInGroup;
								userModel.Username = username;

								userModelList.add(userModel);
							}
							// The form menu is requested from here, after the branch users
							// have been parsed, or from onError. If the user call returns a null
							// list, loadDynamicMenu is never reached and the link grid stays empty.
							loadDynamicMenu(true);
						}
					}
				}
			}

			@Override
			public void onError(int actionCode, MobiException ex) {
				if (!isAdded())return;

				loadDynamicMenu(true);
			}
		}, pullFresh);
	}
	/**
	 * Linear search of userModelList by ID. It returns the display name, or the username when the
	 * display name is blank, and an empty string when the list is null or no ID matches. For
	 * example, ID 12 with a blank display name and username u1 gives u1.
	 */
	public static String getUserDisplayName(int userId) {
		String userName = "";

		if (userModelList != null) {
			for (UserModel p : userModelList) {
				if (p.UserID == userId) {
					userName = (!Strings.isEmptyOrWhitespace(p.UserDisplayName)) ? p.UserDisplayName : p.Username;
					break;
				}
			}
		}

		return userName;
	}

	/**
	 * Matches on Username through ifStringsSame and returns the first match's display name, or its
	 * username when the display name is blank. When the list is null or nothing matches, the given
	 * name comes back unchanged.
	 */
	public static String getUserDisplayName(String name) {

		if (userModelList != null) {
			for (UserModel p : userModelList) {
				if (CommonFunctions.ifStringsSame(p.Username, name)) {
					name = (!Strings.isEmptyOrWhitespace(p.UserDisplayName)) ? p.UserDisplayName : p.Username;
					break;
				}
			}
		}
		return name;
	}


	/**
	 * Shows the progress indicator and requests the dynamic form list with this fragment as the
	 * callback. The reply arrives in onJSONResponse or onJSONError, and every handler that goes on
	 * to call bindDynamicMenu hides the indicator first.
	 */
	void loadDynamicMenu(boolean pullFresh) {
        showProgressIndicator();
        WSHLoadDynamicForm.getInstance().loadDynamicFormList(getLifecycleActivity(), this, pullFresh, theResident);

    }


    /**
     * Builds a menu entry from fixed values. The permission booleans are converted by
     * getBooleanRepresentation into the representation that IsViewable and IsAddable hold, which
     * CommonFunctions.isTrue reads back elsewhere. isDynamicFormTemplate becomes
     * ClientIsDynamicForm, which decides whether a selection is stored in activeDynamicFormMenu.
     */
    private SDMDynamicForm.DataContractDynamicFormMenu getMenuItem(String menuName, String menuCode, String menuGroupCode, String requireScoreCalculation, int formID, boolean isViewable, boolean isAddable, boolean isDynamicFormTemplate) {
        SDMDynamicForm.DataContractDynamicFormMenu menuItem = new SDMDynamicForm.DataContractDynamicFormMenu();
        menuItem.MenuName = menuName;
        menuItem.MenuCode = menuCode;
        menuItem.MenuGroupCode = menuGroupCode;
        menuItem.RequireScoreCalculation = requireScoreCalculation;
        menuItem.FormID = formID;
        menuItem.IsViewable = CommonFunctions.getBooleanRepresentation(isViewable);
        menuItem.IsAddable = CommonFunctions.getBooleanRepresentation(isAddable);
        menuItem.ClientIsDynamicForm = isDynamicFormTemplate;

        return menuItem;
    }


    /**
     * Same as the eight-argument builder, adding the template status and form category.
     * bindDynamicMenu uses it only for server forms, so only those entries carry these two fields.
     */
    private SDMDynamicForm.DataContractDynamicFormMenu getMenuItem(String menuName, String menuCode, String menuGroupCode, String requireScoreCalculation, int formID, boolean isViewable, boolean isAddable, boolean isDynamicFormTemplate, String templateStatusCode, String formCategory) {
        SDMDynamicForm.DataContractDynamicFormMenu menuItem = new SDMDynamicForm.DataContractDynamicFormMenu();
        menuItem.MenuName = menuName;
        menuItem.MenuCode = menuCode;
        menuItem.MenuGroupCode = menuGroupCode;
        menuItem.RequireScoreCalculation = requireScoreCalculation;
        menuItem.FormID = formID;
        menuItem.IsViewable = CommonFunctions.getBooleanRepresentation(isViewable);
        menuItem.IsAddable = CommonFunctions.getBooleanRepresentation(isAddable);
        menuItem.ClientIsDynamicForm = isDynamicFormTemplate;
        menuItem.TemplateStatusCode=templateStatusCode;
        menuItem.FormCategory=formCategory;

        return menuItem;
    }


    /**
     * Builds the whole grid: the fixed entries first, then each server form that is viewable and
     * assigned to the resident. It then sorts the links and installs the adapter and the search
     * filter. It ends by retrying the web-menu-code selection and the spoken-name selection, which
     * cannot run before the link list exists. Any exception goes to ExceptionHelper.
     */
    void bindDynamicMenu(ArrayList<SDMDynamicForm.DataContractDynamicFormMenu> dynamicMenuList) {
        try {
            // Most fixed entries use FormID 0 and RequireScoreCalculation N and take their view
            // and add flags from the resident menu permissions for their own code. Their MenuCode
            // values are the same codes handleToggleChange compares against.
            ArrayList<SDMDynamicForm.DataContractDynamicFormMenu> arrMenuList = new ArrayList<SDMDynamicForm.DataContractDynamicFormMenu>();

            // Fixed (non-dynamic) assessment forms
            arrMenuList.add(getMenuItem(getString(R.string.label_oralhealth), "TABL_R_ASSESSMENTORALHEALTH", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTORALHEALTH"), PermissionHelper.ResidentMenuCanAdd("TABL_R_ASSESSMENTORALHEALTH"), false));
            arrMenuList.add(getMenuItem(getString(R.string.label_bradenscale), "TABL_R_ASSESSMENTBRADENSCALE", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTBRADENSCALE"), PermissionHelper.ResidentMenuCanAdd("TABL_R_ASSESSMENTBRADENSCALE"), false));

            arrMenuList.add(getMenuItem(getString(R.string.label_ownmedicineadministration), "TABL_R_ASSESSMENTOWNMEDICINEADMINISTRATION", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTOWNMEDICINEADMINISTRATION"), PermissionHelper.ResidentMenuCanAdd("TABL_R_ASSESSMENTOWNMEDICINEADMINISTRATION"), false));
            arrMenuList.add(getMenuItem(getString(R.string.label_waterlowpressurerisk), "TABL_R_ASSESSMENTWATERLOWPRESSURERISK", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTWATERLOWPRESSURERISK"), PermissionHelper.ResidentMenuCanAdd("TABL_R_ASSESSMENTWATERLOWPRESSURERISK"), false));
            arrMenuList.add(getMenuItem(getString(R.string.label_safeguarding), "TABL_R_ASSESSMENTSAFEGUARDING", "MG_RISKASSESSMENT", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTSAFEGUARDING"), PermissionHelper.ResidentMenuCanAdd("TABL_R_ASSESSMENTSAFEGUARDING"), false));
            arrMenuList.add(getMenuItem(getString(R.string.label_mustnutritional), "TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL"), PermissionHelper.ResidentMenuCanAdd("TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL"), false));


            arrMenuList.add(getMenuItem(getString(R.string.label_mentalcapacity), "TABL_R_MENTALCAPACITY", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_MENTALCAPACITY"), PermissionHelper.ResidentMenuCanAdd("TABL_R_MENTALCAPACITY"), false));
            arrMenuList.add(getMenuItem("Daily Life Activity", "TABL_R_DAILYLIFEACTIVITY", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_DAILYLIFEACTIVITY"), PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILYLIFEACTIVITY"), false));
            arrMenuList.add(getMenuItem(getString(R.string.label_swallowing_assessment), "TABL_R_SALT_ASSESSMENT", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_SALT_ASSESSMENT"), PermissionHelper.ResidentMenuCanAdd("TABL_R_SALT_ASSESSMENT"), false));

            arrMenuList.add(getMenuItem(getString(R.string.label_manualhandling), "TABL_R_ASSESSMENTMANUALHANDLING", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTMANUALHANDLING"), PermissionHelper.ResidentMenuCanAdd("TABL_R_ASSESSMENTMANUALHANDLING"), false));
            arrMenuList.add(getMenuItem(getString(R.string.label_behaviourchart), "TABL_R_ASSESSMENTBEHAVIORCHART", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTBEHAVIORCHART"), PermissionHelper.ResidentMenuCanAdd("TABL_R_ASSESSMENTBEHAVIORCHART"), false));

            arrMenuList.add(getMenuItem(getString(R.string.label_deprivation_of_liberty_safeguards), "TABL_R_DOLS", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_DOLS"), PermissionHelper.ResidentMenuCanAdd("TABL_R_DOLS"), false));
            arrMenuList.add(getMenuItem("Seizure Chart", "TABL_R_SEIZURE_CHART", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_SEIZURE_CHART"), PermissionHelper.ResidentMenuCanAdd("TABL_R_SEIZURE_CHART"), false));

            arrMenuList.add(getMenuItem("Modified Barthel Index (MBI)", "TABL_R_MODIFIED_BARTHEL_INDEX", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_MODIFIED_BARTHEL_INDEX"), PermissionHelper.ResidentMenuCanAdd("TABL_R_MODIFIED_BARTHEL_INDEX"), false));

            arrMenuList.add(getMenuItem(getString(R.string.label_falls_prevention), "TABL_R_FALLS_PREVENTION_RISK_BASIC", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_FALLS_PREVENTION_RISK_BASIC"), PermissionHelper.ResidentMenuCanAdd("TABL_R_FALLS_PREVENTION_RISK_BASIC"), false));
            arrMenuList.add(getMenuItem("Personal Care Activity", "TABL_R_PERSONAL_CHECKLIST", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_PERSONAL_CHECKLIST"), PermissionHelper.ResidentMenuCanAdd("TABL_R_PERSONAL_CHECKLIST"), false));
            arrMenuList.add(getMenuItem("Daily Occurrences", "TABL_R_DAILY_OCCURRENCES", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_DAILY_OCCURRENCES"), PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILY_OCCURRENCES"), false));

            arrMenuList.add(getMenuItem("Suicide Assessment", "TABL_R_SUICIDE", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_SUICIDE"), PermissionHelper.ResidentMenuCanAdd("TABL_R_SUICIDE"), false));
            arrMenuList.add(getMenuItem("Health Care Support Plan", "TABL_R_SUPPORT_PLAN", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_SUPPORT_PLAN"), PermissionHelper.ResidentMenuCanAdd("TABL_R_SUPPORT_PLAN"), false));
            arrMenuList.add(getMenuItem("Eating And Drinking", "TABL_R_EATING_AND_DRINKING", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_EATING_AND_DRINKING"), PermissionHelper.ResidentMenuCanAdd("TABL_R_EATING_AND_DRINKING"), false));
            arrMenuList.add(getMenuItem("Personal Belongings", "TABL_R_PERSONAL_BELONGINGS", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_PERSONAL_BELONGINGS"), PermissionHelper.ResidentMenuCanAdd("TABL_R_PERSONAL_BELONGINGS"), false));
            arrMenuList.add(getMenuItem("Sheehan Disability Scale", "TABL_R_DISABILITY_SCALE", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_DISABILITY_SCALE"), PermissionHelper.ResidentMenuCanAdd("TABL_R_DISABILITY_SCALE"), false));
            arrMenuList.add(getMenuItem("Risk Assessment for Choking", "TABL_R_RISK_ASSESSMENT_CHOKING", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_RISK_ASSESSMENT_CHOKING"), PermissionHelper.ResidentMenuCanAdd("TABL_R_RISK_ASSESSMENT_CHOKING"), false));
            arrMenuList.add(getMenuItem("General Risk Assessment", "TABL_R_GENERALRISKASSESSMENT", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_GENERALRISKASSESSMENT"), PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT"), false));

            arrMenuList.add(getMenuItem("Pre-Admission Assessment Form", "TABL_R_PRE_ADMISSION_ASSESSMENT", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_PRE_ADMISSION_ASSESSMENT"), PermissionHelper.ResidentMenuCanAdd("TABL_R_PRE_ADMISSION_ASSESSMENT"), false));

            arrMenuList.add(getMenuItem("Global Assessment Functioning", "TABL_R_GAF", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_GAF"), PermissionHelper.ResidentMenuCanAdd("TABL_R_GAF"), false));
            arrMenuList.add(getMenuItem("Key Risks and Care Summary", "TABL_R_KEY_RISKS_AND_CARE_SUMMARY", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_KEY_RISKS_AND_CARE_SUMMARY"), PermissionHelper.ResidentMenuCanAdd("TABL_R_KEY_RISKS_AND_CARE_SUMMARY"), false));
            arrMenuList.add(getMenuItem("Mental Capacity Assessment Form 2", "TABL_R_MCA_FORM", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_MCA_FORM"), PermissionHelper.ResidentMenuCanAdd("TABL_R_MCA_FORM"), false));
            arrMenuList.add(getMenuItem("Daily Living Assessment", "TABL_R_DAILY_LIVING_SCALE", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_DAILY_LIVING_SCALE"), PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILY_LIVING_SCALE"), false));
            arrMenuList.add(getMenuItem("Zarit Burden Interview Form (ZBI-12)", "TABL_R_ZBI_12", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_ZBI_12"), PermissionHelper.ResidentMenuCanAdd("TABL_R_ZBI_12"), false));
            arrMenuList.add(getMenuItem("Zarit Burden Interview Form (ZBI-4)", "TABL_R_ZBI_4", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_ZBI_4"), PermissionHelper.ResidentMenuCanAdd("TABL_R_ZBI_4"), false));

            arrMenuList.add(getMenuItem("Substance Use Assessment", "TABL_R_SUBSTANCE_USE_ASSESSMENT", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_SUBSTANCE_USE_ASSESSMENT"), PermissionHelper.ResidentMenuCanAdd("TABL_R_SUBSTANCE_USE_ASSESSMENT"), false));
            arrMenuList.add(getMenuItem("Review Form", "TABL_R_REVIEW_FORM", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_REVIEW_FORM"), PermissionHelper.ResidentMenuCanAdd("TABL_R_REVIEW_FORM"), false));
            arrMenuList.add(getMenuItem("Summary of Assessments", "TABL_R_SUMMARY_OF_ASSESSMENT_FORMS", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_SUMMARY_OF_ASSESSMENT_FORMS"), PermissionHelper.ResidentMenuCanAdd("TABL_R_SUMMARY_OF_ASSESSMENT_FORMS"), false));
            arrMenuList.add(getMenuItem("Summary of Care Plans", "TABL_R_SUMMARY_OF_CAREPLANS", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_SUMMARY_OF_CAREPLANS"), PermissionHelper.ResidentMenuCanAdd("TABL_R_SUMMARY_OF_CAREPLANS"), false));
            arrMenuList.add(getMenuItem("Person-Centered Plan", "TABL_R_PCP", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_PCP"), PermissionHelper.ResidentMenuCanAdd("TABL_R_PCP"), false));
            arrMenuList.add(getMenuItem("Service Log", "TABL_R_SERVICE_LOG", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_SERVICE_LOG"), PermissionHelper.ResidentMenuCanAdd("TABL_R_SERVICE_LOG"), false));
            arrMenuList.add(getMenuItem("Individualized Assessment Form", "TABL_R_INDIVIDUALISE_ASSESSMENT_FORM", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_INDIVIDUALISE_ASSESSMENT_FORM"), PermissionHelper.ResidentMenuCanAdd("TABL_R_INDIVIDUALISE_ASSESSMENT_FORM"), false));
            arrMenuList.add(getMenuItem("Transition Plan", "TABL_R_TRANSITION_PLAN", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_TRANSITION_PLAN"), PermissionHelper.ResidentMenuCanAdd("TABL_R_TRANSITION_PLAN"), false));
            arrMenuList.add(getMenuItem("General Risk Assessment 2", "TABL_R_GENERALRISKASSESSMENT2", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_GENERALRISKASSESSMENT2"), PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT2"), false));

            // These two entries and the tube-feeding entry below are built with view and add both
            // false instead of from permissions.
            arrMenuList.add(getMenuItem("Arousal Level Chart (Beta)", "TABL_R_AROUSAL_LEVEL_CHART", "MG_CLINICAL", "N", 0, false, false, false));
            arrMenuList.add(getMenuItem("24 Hours Children Monitoring (Beta)", "TABL_R_CHILDERN_24_HRS_MONITORING_FORM", "MG_CLINICAL", "N", 0, false, false, false));
            // The label is the same MenuResidentActivity constant that handleToggleChange later
            // passes to fullNavigationTo, so the grid label and the menu name agree.
            arrMenuList.add(getMenuItem(MenuResidentActivity.RESIDENT_OF_THE_DAY, "TABL_R_RESIDENT_OF_THE_DAY", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENT_OF_THE_DAY"), PermissionHelper.ResidentMenuCanAdd("TABL_R_RESIDENT_OF_THE_DAY"), false));
            arrMenuList.add(getMenuItem(MenuResidentActivity.TUBE_FEEDING_FORM, "TABL_R_TUBE_FEEDING", "MG_CLINICAL", "N", 0, false, false, false));

            arrMenuList.add(getMenuItem(MenuResidentActivity.AUGMENTED_GROUP, "TABL_R_AUGMENTEDINDICATOROFRELATIVE", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_AUGMENTEDINDICATOROFRELATIVE"), PermissionHelper.ResidentMenuCanAdd("TABL_R_AUGMENTEDINDICATOROFRELATIVE"), false));

            // Nursing Care Assessment is built as viewable and addable without a permission
            // lookup.
            arrMenuList.add(getMenuItem("Nursing Care Assessment", "TABL_R_NURSING_CARE_ASSESSMENT", "MG_CLINICAL", "N", 0, true, true, false));

            // Registers the fixed form labels with DataHelperSpeach as allowed page content. Any
            // exception here is caught and ignored, so the rest of the menu is still built.
            try {
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_oralhealth));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_ownmedicineadministration));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_waterlowpressurerisk));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_safeguarding));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_mustnutritional));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_mentalcapacity));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_fluidbalance));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_bradenscale));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_manualhandling));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_behaviourchart));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_swallowing_assessment));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_falls_prevention));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_personal_checklist));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.Label_modifiedBarthelIndex));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_deprivation_of_liberty_safeguards));

                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_eating_and_drinking));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_personal_belongings));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_disability_scale));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_choking));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_general_risk_assessment));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_pre_admission_assessment));

                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_key_risks_and_care_summary));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_Daily_Living_Scale));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_Substance_use));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_summary_of_assessment_form));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_summary_of_careplans));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_Person_centered_plan));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_service_log));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_individualise_assessment_form));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_transition_plan));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_risk_assessment));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_general_risk_assessment_2));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_zbi4));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_zbi12));
            } catch (Exception ex) {
            }

            // Append the server-side dynamic forms that are viewable and assigned to the resident
            for (SDMDynamicForm.DataContractDynamicFormMenu item : dynamicMenuList) {
                // A server item must pass both checks: IsViewable from the server and the
                // resident-assignment check on its MenuCode. Each accepted item is rebuilt with
                // ClientIsDynamicForm true, so selecting it later stores it in
                // activeDynamicFormMenu.
                if (CommonFunctions.isTrue(item.IsViewable) && DataHelperMenu.isDynamicFormAssignedForResident(item.MenuCode)) {
                    String menuItemName = CommonFunctions.convertToString(item.MenuName);
                    SDMDynamicForm.DataContractDynamicFormMenu menuItem = getMenuItem(menuItemName, CommonFunctions.convertToString(item.MenuCode), item.MenuGroupCode, item.RequireScoreCalculation, item.FormID, CommonFunctions.isTrue(item.IsViewable), CommonFunctions.isTrue(item.IsAddable), true, item.TemplateStatusCode, item.FormCategory);
                    // The form-builder flag is copied separately because getMenuItem does not set
                    // it. handleToggleChange uses it to launch DynamicFormBuilderActivity instead
                    // of showing the form here.
                    menuItem.isDynamicFormBuilderItem = item.isDynamicFormBuilderItem;
                    arrMenuList.add(menuItem);
                    // Server form names are registered for speech as they are accepted, alongside
                    // the fixed labels above.
                    DataHelperSpeach.addToAllowedPageSpecificContent(menuItemName);
                }
            }

            // Converts the menu items into link data and sorts them with PageMenuLinkCompare, so
            // the grid order comes from the comparator and not from the order of insertion above.
            mPageMenuLinkDataList = DataHelperPageMenuLink.getDataSourceForAssessmentForms(arrMenuList);
            Collections.sort(mPageMenuLinkDataList, new SortHelper.PageMenuLinkCompare());
			// The adapter reports taps back through PageMenuLinksItemClicked because this fragment
			// is passed as its listener.
			PageMenuLinksAdapter adapter =new PageMenuLinksAdapter(getLifecycleActivity(), mPageMenuLinkDataList, this);
			gridViewLink.setAdapter(adapter);
			// On each change the watcher filters on the box's whole current text, so both typing
			// and speech text written by onActivityResult narrow the grid.
			formsEditTextSearch.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					adapter.getFilter().filter(formsEditTextSearch.getText().toString());

				}

				@Override
				public void afterTextChanged(Editable s) {


				}
			});

            // Run again here because the call from onCreateView came before mPageMenuLinkDataList
            // existed. toggleForDefaultAssessmentHandled stops it from reopening a form that is
            // already shown.
            toggleScreenForDefaultAssessment();
			// A spoken form name from the arguments is applied after the default selection, so
			// when both are present the spoken form is opened last.
			toggleForSpeechMenu(speakedName);
        } catch (Exception e) {
            ExceptionHelper.HandleException(e);
        }


    }

    /**
     * Opens the form named by _assessmentWebMenuCode. It resets the header, returns when the code
     * is blank or the grid is not built yet, maps known web menu codes to link codes, and passes
     * unknown codes through unchanged as link codes. Exceptions are caught and ignored, so a
     * failure just leaves no form selected.
     */
    void toggleScreenForDefaultAssessment() {
        try {
            if (toggleForDefaultAssessmentHandled)
                return;

            clearActiveLinkVisibility();

            if (CommonFunctions.isNullOrEmpty(_assessmentWebMenuCode))
                return;

            if (mPageMenuLinkDataList == null)
                return;

            // Map the incoming web menu code to the link code of the form to open
            String name = "TABL_R_ASSESSMENTORALHEALTH";
            // Every branch of this chain, including the final else, overwrites the default above.
            // For example MN_SAFEGUARDING becomes TABL_R_ASSESSMENTSAFEGUARDING, while a code not
            // listed here is searched for as a link code unchanged.
            if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, "MN_WaterlowPressureRisk"))
                name = "TABL_R_ASSESSMENTWATERLOWPRESSURERISK";
            else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, "MN_SAFEGUARDING"))
                name = "TABL_R_ASSESSMENTSAFEGUARDING";
            else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, "MN_SelfMedicineAdministration"))
                name = "TABL_R_ASSESSMENTOWNMEDICINEADMINISTRATION";
            else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, "MN_ORALHEALTHASSESSMENT"))
                name = "TABL_R_ASSESSMENTORALHEALTH";
            else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, "MN_MUSTNUTRITIONAL"))
                name = "TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL";
            else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, DataHelperMenu.ResidentAssignedFormsCode.BRADENSCALE))
                name = "TABL_R_ASSESSMENTBRADENSCALE";
            else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, DataHelperMenu.ResidentAssignedFormsCode.MANUALHANDLING))
                name = "TABL_R_ASSESSMENTMANUALHANDLING";
            else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, DataHelperMenu.ResidentAssignedFormsCode.BEHAVIORCHART))
                name = "TABL_R_ASSESSMENTBEHAVIORCHART";
            else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, DataHelperMenu.ResidentAssignedFormsCode.FALLPREVENTIONRISK))
                name = "TABL_R_FALLS_PREVENTION_RISK_BASIC";
            else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, DataHelperMenu.ResidentAssignedFormsCode.MN_GAF))
                name = "TABL_R_GAF";
            else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, DataHelperMenu.ResidentAssignedFormsCode.SHEEHANDISABILITY))
                name = "TABL_R_DISABILITY_SCALE";
            else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, DataHelperMenu.ResidentAssignedFormsCode.MN_PERSONCENTEREDPLAN))
                name = "TABL_R_PCP";
            else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, DataHelperMenu.ResidentAssignedFormsCode.MN_SERVICE_LOG))
                name = "TABL_R_SERVICE_LOG";
            else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, DataHelperMenu.ResidentAssignedFormsCode.MN_INDIVIDUALISEASSESSMENT))
                name = "TABL_R_INDIVIDUALISE_ASSESSMENT_FORM";
            else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, DataHelperMenu.ResidentAssignedFormsCode.MN_TRANSITIONPLAN))
                name = "TABL_R_TRANSITION_PLAN";
            else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, DataHelperMenu.ResidentAssignedFormsCode.ORALHEALTH))
                name = "TABL_R_ASSESSMENTORALHEALTH";
            else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, DataHelperMenu.ResidentAssignedFormsCode.MN_RISK_ASSESSMENT))
                name = "TABL_R_RISK_ASSESSMENT";
            else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, DataHelperMenu.ResidentAssignedFormsCode.GENERALRISKASSESSMENT_2))
                name = "TABL_R_GENERALRISKASSESSMENT2";
            else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, DataHelperMenu.ResidentAssignedFormsCode.MN_AROUSAL_LEVEL_CHART))
                name = "TABL_R_AROUSAL_LEVEL_CHART";
            else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, DataHelperMenu.ResidentAssignedFormsCode.MN_CHILDERN_24_HRS_MONITORING_FORM))
                name = "TABL_R_CHILDERN_24_HRS_MONITORING_FORM";
            else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, DataHelperMenu.ResidentAssignedFormsCode.MN_RESIDENT_OF_THE_DAY))
                name = "TABL_R_RESIDENT_OF_THE_DAY";
            else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, DataHelperMenu.ResidentAssignedFormsCode.MN_TUBE_FEEDING))
                name = "TABL_R_TUBE_FEEDING";
            else
                name = _assessmentWebMenuCode;
            // Linear search by LinkCode. The first matching link whose Data is a menu item is
            // opened and the search stops; a matching link with other data is skipped.
            for (final DataHelperPageMenuLink.PageMenuLinkData item : mPageMenuLinkDataList) {
                if (CommonFunctions.ifStringsSame(name, item.LinkCode)) {
                    if ((item.Data instanceof SDMDynamicForm.DataContractDynamicFormMenu)) {
                        SDMDynamicForm.DataContractDynamicFormMenu selectedDynamicMenu = (SDMDynamicForm.DataContractDynamicFormMenu) item.Data;
                        // Only server forms become activeDynamicFormMenu; for a fixed form the
                        // previous value is left as it was.
                        if (selectedDynamicMenu.ClientIsDynamicForm) {
                            activeDynamicFormMenu = selectedDynamicMenu;
                        }
                        handleToggleChange(selectedDynamicMenu);
                        break;
                    }

                }
            }

        } catch (Exception ex) {
        }

    }

	/**
	 * A blank name is ignored; any other name goes to naviageSpeakedForm, which matches link names
	 * ignoring case.
	 */
	void toggleForSpeechMenu(String speakedName){
		if(!Strings.isEmptyOrWhitespace(speakedName)) {
			naviageSpeakedForm(speakedName);
			}
	}

    /**
     * Copies the view and add permissions of the eight in-screen fixed forms into flags. Flags
     * only move from false to true here, so calling it again cannot take a permission away.
     */
    void handlePermission() {
        if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTORALHEALTH"))
			canVisiblePageOralHealth = true;
		if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTSAFEGUARDING"))
			canVisiblePageSafeGuarding = true;
    	if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTWATERLOWPRESSURERISK"))
			canVisiblePageWaterLowPressure = true;
    	if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTOWNMEDICINEADMINISTRATION"))
			canVisiblePageOwnMedicineAdministration = true;
        if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL"))
            canVisiblePageMustNutritional = true;
        if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTBRADENSCALE"))
            canVisiblePageBradenScale = true;
        if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTMANUALHANDLING"))
            canVisiblePageManualHandling = true;
        if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTBEHAVIORCHART"))
            canVisiblePageBehaviorChart = true;
    	
    	if (PermissionHelper.ResidentMenuCanAdd("TABL_R_ASSESSMENTORALHEALTH"))
			canVisiblePageOralHealthEntry = true;
		if (PermissionHelper.ResidentMenuCanAdd("TABL_R_ASSESSMENTSAFEGUARDING"))
			canVisiblePageSafeGuardingEntry = true;
    	if (PermissionHelper.ResidentMenuCanAdd("TABL_R_ASSESSMENTWATERLOWPRESSURERISK"))
			canVisiblePageWaterLowPressureEntry = true;
    	if (PermissionHelper.ResidentMenuCanAdd("TABL_R_ASSESSMENTOWNMEDICINEADMINISTRATION"))
			canVisiblePageOwnMedicineAdministrationEntry = true;
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL"))
            canVisiblePageMustNutritionalEntry = true;
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_ASSESSMENTBRADENSCALE"))
            canVisiblePageBradenScaleEntry = true;
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_ASSESSMENTMANUALHANDLING"))
            canVisiblePageManualHandlingEntry = true;
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_ASSESSMENTBEHAVIORCHART"))
            canVisiblePageBehaviorChartEntry = true;
    }
    
    /**
     * Asks the visible child fragments to reload: the eight fixed list fragments through
     * refreshFragment and both dynamic fragments through refreshMenuClicked. A fragment that
     * exists but is not visible is skipped.
     */
    public void refreshFragment() {
        if (fragmentListOralHealth != null && fragmentListOralHealth.isVisible())
            fragmentListOralHealth.refreshFragment();
        if (fragmentListSafeGuard != null && fragmentListSafeGuard.isVisible())
        	fragmentListSafeGuard.refreshFragment();
        if (fragmentListWaterLowPressure != null && fragmentListWaterLowPressure.isVisible())
        	fragmentListWaterLowPressure.refreshFragment();
        if (fragmentListOwnMedicine != null && fragmentListOwnMedicine.isVisible())
        	fragmentListOwnMedicine.refreshFragment();
        if (fragmentListMustNutritional != null && fragmentListMustNutritional.isVisible())
        	fragmentListMustNutritional.refreshFragment();
        if (fragmentListBradenScale != null && fragmentListBradenScale.isVisible())
        	fragmentListBradenScale.refreshFragment();
        if (theFragmentDynamicFormHistory != null && theFragmentDynamicFormHistory.isVisible())
            theFragmentDynamicFormHistory.refreshMenuClicked();
		if (theFragmentDynamicFormEntry != null && theFragmentDynamicFormEntry.isVisible())
			theFragmentDynamicFormEntry.refreshMenuClicked();
        if (fragmentListManualHandling != null && fragmentListManualHandling.isVisible())
            fragmentListManualHandling.refreshFragment();
        if (fragmentListBehaviorChart != null && fragmentListBehaviorChart.isVisible())
            fragmentListBehaviorChart.refreshFragment();

    }

    /**
     * Resets only the header text to the select-form label. handleToggleChange calls it first and
     * then replaces the text when it is given an item.
     */
    private void clearActiveLinkVisibility() {
        formselector_textview.setText(getString(R.string.label_selectform));

    }

    /**
     * Hands a form that has its own page to the host activity by menu name, updates the title, and
     * shows the grid again. Any exception, including a failed cast of the host, is caught and
     * ignored.
     */
    private void fullNavigationTo(String menuName) {
        try {
            ((MobiFragmentActivity) getLifecycleActivity()).onMenuSelected(menuName, theResident);

			updateActionbarTitle(menuName);

			lltLinkContainer.setVisibility(View.VISIBLE);
        } catch (Exception ex) {

        }
    }

    /**
     * Dispatches a chosen menu item. Codes that have their own page go to fullNavigationTo and
     * return. Form-builder items launch DynamicFormBuilderActivity and return. Everything else is
     * shown inside this fragment by setting eActiveAssessmentDisplay and calling
     * handleFragmentDisplay in list mode.
     */
    void handleToggleChange(SDMDynamicForm.DataContractDynamicFormMenu dynamicMenuItem) {

        clearActiveLinkVisibility();

        // A null item leaves the header on the select-form label and changes nothing else.
        if (dynamicMenuItem == null) return;

        // The header shows the go-to-forms label before routing, so it keeps that label whichever
        // branch follows.
        final String optionGoToForms = getString(R.string.option_goToForms);
        formselector_textview.setText(optionGoToForms);
        // Forms with their own pages are opened through the activity menu
        if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_MENTALCAPACITY")) {
            // The strings passed to fullNavigationTo are menu names for onMenuSelected, not the
            // grid labels; for example TABL_R_SALT_ASSESSMENT is sent as SALT Assessment.
            fullNavigationTo("Mental Capacity Assessment Form 1");
			return;
            
        } else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_FLUIDBALANCE")) {
            fullNavigationTo("Fluid Balance");
			return;
        } else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_DAILYLIFEACTIVITY")) {
            fullNavigationTo("Daily Life Activity");
			return;
        } else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_SALT_ASSESSMENT")) {
            fullNavigationTo("SALT Assessment");
			return;
        } else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_FALLS_PREVENTION_RISK_BASIC")) {
            fullNavigationTo("Fall Risk Assessment (Basic)");
			return;
        } else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_PERSONAL_CHECKLIST")) {
            fullNavigationTo("Personal Care Activity");
			return;
        } else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_SEIZURE_CHART")) {
            fullNavigationTo("Seizure Chart");
			return;
        } else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_MODIFIED_BARTHEL_INDEX")) {
            fullNavigationTo("Modified Barthel Index (MBI)");
			return;
        } else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_DOLS")) {
            fullNavigationTo("Deprivation Of Liberty Safeguards");
			return;
        } else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_DAILY_OCCURRENCES")) {
            fullNavigationTo("Daily Occurrences");
			return;
        } else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_SUICIDE")) {
            fullNavigationTo("Suicide Assessment");
			return;
        } else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_SUPPORT_PLAN")) {
            fullNavigationTo("Health Care Support Plan");
			return;
        } else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_EATING_AND_DRINKING")) {
            fullNavigationTo("Eating And Drinking");
			return;
        } else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_PERSONAL_BELONGINGS")) {
            fullNavigationTo("Personal Belongings");
			return;
        } else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_GAF")) {
            fullNavigationTo("Global Assessment Functioning");
			return;
        } else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_DISABILITY_SCALE")) {
            fullNavigationTo("Sheehan Disability Scale");
			return;
        } else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_RISK_ASSESSMENT_CHOKING")) {
            fullNavigationTo("Risk Assessment for Choking");
			return;
        }else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_GENERALRISKASSESSMENT")) {
            fullNavigationTo("General Risk Assessment");
			return;
        } else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_GENERALRISKASSESSMENT2")) {
            fullNavigationTo("General Risk Assessment 2");
			return;
        } else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_PRE_ADMISSION_ASSESSMENT")) {
            fullNavigationTo("Pre-Admission Assessment Form");
			return;
        } else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_KEY_RISKS_AND_CARE_SUMMARY")) {
            fullNavigationTo("Key Risks and Care Summary");
			return;
        } else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_MCA_FORM")) {
            fullNavigationTo("Mental Capacity Assessment Form 2");
			return;
        } else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_ZBI_12")) {
            fullNavigationTo("Zarit Burden Interview Form (ZBI-12)");
			return;
        } else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_ZBI_4")) {
            fullNavigationTo("Zarit Burden Interview Form (ZBI-4)");
			return;
        } else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_REVIEW_FORM")) {
            fullNavigationTo("Review Form");
			return;


        } else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_DAILY_LIVING_SCALE")) {
            fullNavigationTo("Daily Living Assessment");
			return;
        } else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_SUBSTANCE_USE_ASSESSMENT")) {
            fullNavigationTo("Substance Use Assessment");
			return;

        } else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_SUMMARY_OF_ASSESSMENT_FORMS")) {
            fullNavigationTo("Summary of Assessments");
			return;
        } else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_SUMMARY_OF_CAREPLANS")) {
            fullNavigationTo("Summary of Care Plans");
			return;
        } else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_PCP")) {
            fullNavigationTo("Person-Centered Plan");
			return;
        } else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_SERVICE_LOG")) {
            fullNavigationTo("Service Log");
			return;
        } else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_INDIVIDUALISE_ASSESSMENT_FORM")) {
            fullNavigationTo("Individualized Assessment Form");
			return;
        } else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_TRANSITION_PLAN")) {
            fullNavigationTo("Transition Plan");
			return;
        }else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_RISK_ASSESSMENT")) {
            fullNavigationTo("Risk Assessment");
			return;
        }
        else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_AROUSAL_LEVEL_CHART")) {
            fullNavigationTo("Arousal Level Chart (Beta)");
			return;
        } else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_CHILDERN_24_HRS_MONITORING_FORM")) {
            fullNavigationTo("24 Hours Children Monitoring (Beta)");
			return;
        } else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_RESIDENT_OF_THE_DAY")) {
            fullNavigationTo(MenuResidentActivity.RESIDENT_OF_THE_DAY);
			return;
        } else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_TUBE_FEEDING")) {
            fullNavigationTo(MenuResidentActivity.TUBE_FEEDING_FORM);
			return;
        } else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_AUGMENTEDINDICATOROFRELATIVE")) {
			fullNavigationTo(MenuResidentActivity.AUGMENTED_GROUP);
			return;
		} else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_NURSING_CARE_ASSESSMENT")) {
			fullNavigationTo("Nursing Care Assessment");
			return;
		}
        // Dynamic form builder items are filled in a separate activity
        if (dynamicMenuItem.isDynamicFormBuilderItem) {
            // The intent carries the resident and activeDynamicFormMenu copied field by field into
            // the builder's own menu type, which the extra holds. It reads activeDynamicFormMenu
            // rather than the parameter. Each selection path sets that field first for these
            // items, because bindDynamicMenu marks them ClientIsDynamicForm.
            Intent intent = new Intent(getLifecycleActivity(), DynamicFormBuilderActivity.class);
            intent.putExtra("THE_RESIDENT", theResident);
            SDMDynamicFormBuilder.DataContractDynamicFormMenu dynamicForm = new SDMDynamicFormBuilder.DataContractDynamicFormMenu();
            dynamicForm.FormCategory = activeDynamicFormMenu.FormCategory;
            dynamicForm.ModuleID = activeDynamicFormMenu.ModuleID;
            dynamicForm.MenuID = activeDynamicFormMenu.MenuID;
            dynamicForm.FormID = activeDynamicFormMenu.FormID;
            dynamicForm.MenuName = activeDynamicFormMenu.MenuName;
            dynamicForm.MenuCode = activeDynamicFormMenu.MenuCode;
            dynamicForm.IsViewable = activeDynamicFormMenu.IsViewable;
            dynamicForm.IsAddable = activeDynamicFormMenu.IsAddable;
            dynamicForm.IsEditable = activeDynamicFormMenu.IsEditable;
            dynamicForm.IsRemovable = activeDynamicFormMenu.IsRemovable;
            dynamicForm.MenuGroupCode = activeDynamicFormMenu.MenuGroupCode;
            dynamicForm.RequireScoreCalculation = activeDynamicFormMenu.RequireScoreCalculation;
            dynamicForm.TemplateStatusCode = activeDynamicFormMenu.TemplateStatusCode;
            dynamicForm.ClientIsDynamicForm = activeDynamicFormMenu.ClientIsDynamicForm;
            dynamicForm.ActiveStatus = activeDynamicFormMenu.ActiveStatus;
            dynamicForm.isDynamicFormBuilderItem = activeDynamicFormMenu.isDynamicFormBuilderItem;

            intent.putExtra("DYNAMIC_FORM_DATA", dynamicForm);
            startActivity(intent);
            // The grid is shown again so the user can pick another form after the builder
            // activity.
            lltLinkContainer.setVisibility(View.VISIBLE);
            return;
        }
        // From here the form is shown inside this fragment, so the default web-menu-code selection
        // counts as done.
        toggleForDefaultAssessmentHandled = true;
        btnAdd.setVisibility(View.VISIBLE);
        // The Care Plan button follows its own permission, and then the check below hides it for
        // Braden Scale, Manual Handling and Behavior Chart in any case.
        if (PermissionHelper.ResidentMenuCanView("TABL_R_CAREPLAN"))
            btnCarePlan.setVisibility(View.VISIBLE);
        else
            btnCarePlan.setVisibility(View.GONE);

		if(CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_ASSESSMENTBRADENSCALE")
				|| CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_ASSESSMENTMANUALHANDLING")
				|| CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_ASSESSMENTBEHAVIORCHART"))
			btnCarePlan.setVisibility(View.GONE);

		updateActionbarTitle(dynamicMenuItem.MenuName);



        // Every fixed entry is either routed away above or listed in this chain, so only server
        // forms fall through to eDETAILASSEMENTDYNAMICFORM.
        if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_ASSESSMENTORALHEALTH"))
            eActiveAssessmentDisplay = eDetailAssementDisplay.eDetailAssementDisplayOral;
        else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_ASSESSMENTOWNMEDICINEADMINISTRATION"))
            eActiveAssessmentDisplay = eDetailAssementDisplay.eDetailAssementDisplayOwnMedicine;
        else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_ASSESSMENTWATERLOWPRESSURERISK"))
            eActiveAssessmentDisplay = eDetailAssementDisplay.eDetailAssementDisplayWaterLowPressure;
        else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_ASSESSMENTSAFEGUARDING"))
            eActiveAssessmentDisplay = eDetailAssementDisplay.eDetailAssementDisplaySafeGuard;
        else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL"))
            eActiveAssessmentDisplay = eDetailAssementDisplay.eDetailAssementDisplayMustNutritional;
        else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_ASSESSMENTBRADENSCALE"))
            eActiveAssessmentDisplay = eDetailAssementDisplay.eDetailAssessmentDisplayBradenScale;
        else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_ASSESSMENTMANUALHANDLING"))
			eActiveAssessmentDisplay = eDetailAssementDisplay.eDetailAssessmentDisplayManualHandling;
        else if (CommonFunctions.ifStringsSame(dynamicMenuItem.MenuCode, "TABL_R_ASSESSMENTBEHAVIORCHART"))
            eActiveAssessmentDisplay = eDetailAssementDisplay.eDetailAssessmentDisplayBehaviorChart;
        else
            eActiveAssessmentDisplay = eDetailAssementDisplay.eDETAILASSEMENTDYNAMICFORM;
        // A newly chosen form always opens in list mode with no record ID; Add then moves to entry
        // mode.
        handleFragmentDisplay(false, false, 0);

    }

    /**
     * Creates a new child fragment for eActiveAssessmentDisplay and adds it to the shared
     * placeholder through AppUtils.addFragmentPanel, then records the mode and updates the
     * buttons. formId is a record ID for most entry screens, with 0 meaning none. Braden Scale,
     * Manual Handling and Behavior Chart instead compare it with their own edit-mode constants.
     * isViewOnly only changes which buttons toggleActionButton shows.
     */
    public void handleFragmentDisplay(boolean isEntry, boolean isViewOnly, int formId) {

        if (isEntry) {
            if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayOral) {
            	fragmentEntryOralHealth = new OralAssessmentEntryFragment(theResident, formId, false);
            	// With no record ID and existing history, the entry opens the first listed record
            	// instead, with the third argument true. For example, formId 0 and a non-empty
            	// static listData loads the master ID of listData.get(0).
            	if (OralAssessmentListFragment.listData.size() > 0 && formId == 0) {
            		fragmentEntryOralHealth = new OralAssessmentEntryFragment(theResident, OralAssessmentListFragment.listData.get(0).OralHealthAssessmentMasterID, true);
            	}
				AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, fragmentEntryOralHealth, false, "OralAssessmentEntryFragment");
            } else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplaySafeGuard) {
				fragmentEntrySafeGuard = new SafeGuardAssessmentEntryFragment(theResident, formId);
				AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, fragmentEntrySafeGuard, false, "SafeGuardAssessmentEntryFragment");
			} else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayWaterLowPressure) {
				fragmentEntryWaterLowPressure = new WaterLowPressureAssessmentEntryFragment(theResident, formId);
            	// Same rule for Waterlow: formId 0 with a non-empty list opens the first record's
            	// RecordID.
            	if (WaterLowPressureAssessmentListFragment.listData.size() > 0 && formId == 0) {
            		fragmentEntryWaterLowPressure = new WaterLowPressureAssessmentEntryFragment(theResident, WaterLowPressureAssessmentListFragment.listData.get(0).RecordID);
            	}
				AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, fragmentEntryWaterLowPressure, false, WaterLowPressureAssessmentEntryFragment.TAG);
			} else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayOwnMedicine) {
				fragmentEntryOwnMedicine = new OwnMedicineAssessmentEntryFragment(theResident, formId);
				AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, fragmentEntryOwnMedicine, false, "OwnMedicineAssessmentEntryFragment");
			} else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayMustNutritional) {
				// Earlier MUST values for this form ID are fetched from DataHelperMustNutrition
				// and passed into the new entry fragment.
				DataHelperMustNutrition.MustNutritionPreviousData previousData = DataHelperMustNutrition.getPreviousData(formId);
				fragmentEntryMustNutritional = MustNutritionalScreeningEntryFragment.newInstance(theResident, formId, previousData);
				AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, fragmentEntryMustNutritional, false, MustNutritionalScreeningEntryFragment.TAG);
			} else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayBradenScale) {
				// The Braden entry is new unless formId equals BRADEN_ENTRYSCREEN_EDIT. formId
				// serves only as a mode flag here and is not passed on.
				boolean isNew = (formId == BradenScaleEntryFragment.BRADEN_ENTRYSCREEN_EDIT) ? false : true;
				fragmentEntryBradenScale = BradenScaleEntryFragment.newInstance(theResident, isNew);
				AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, fragmentEntryBradenScale, false, BradenScaleEntryFragment.TAG);
			} else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayManualHandling) {

				// New unless formId equals MANUALHANDLING_ENTRY_MODE. A new entry still opens as
				// an edit of the first listed record when the static arrData holds any, by placing
				// that record in the entry fragment's static selectedAssessmentDetails; with no
				// records that static slot is cleared.
				boolean isNew = (formId == ManualHanlingEntryFragment.MANUALHANDLING_ENTRY_MODE) ? false : true;

				if(isNew){
					if(ManualHandlingListFragment.arrData == null || ManualHandlingListFragment.arrData.size() == 0) {
						ManualHanlingEntryFragment.selectedAssessmentDetails = null;
					}else{
						isNew = false;
						ManualHanlingEntryFragment.selectedAssessmentDetails = ManualHandlingListFragment.arrData.get(0);
					}

				}

				fragmentEntryManualHandling = ManualHanlingEntryFragment.newInstance(theResident, isNew,formId);
				AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, fragmentEntryManualHandling, false, "ManualHanlingEntryFragment");
			}
			else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayBehaviorChart) {

				// New unless formId equals BEHAVIORCHART_ENTRY_MODE. A new entry clears the static
				// assessmentDetails, so no earlier record is carried into the form.
				boolean isNew = (formId == BehaviorChartEntryFragment.BEHAVIORCHART_ENTRY_MODE) ? false : true;

				if (isNew){
					BehaviorChartEntryFragment.assessmentDetails=null;
				}

				fragmentEntryBehaviorChart = BehaviorChartEntryFragment.newInstance(theResident, isNew);
				AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, fragmentEntryBehaviorChart, false, BehaviorChartEntryFragment.TAG);
			} else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDETAILASSEMENTDYNAMICFORM) {


				// When the active server form is not addable, a permission alert is shown and the
				// method returns before the mode and buttons are updated, so they stay as they
				// were.
				if (!CommonFunctions.isTrue(activeDynamicFormMenu.IsAddable)) {
					CommonUIFunctions.showAlertAddPermissionDenied(getContext());
					return;
				}

				theFragmentDynamicFormEntry = DynamicFormFragment.newInstance(theResident, activeDynamicFormMenu);
				AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, theFragmentDynamicFormEntry, false, DynamicFormFragment.TAG);

			}
        } else {
            if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayOral) {
            	// Each list fragment receives this fragment as its parent. It is always
            	// constructed, so its field is replaced, but it is added to the placeholder only
            	// with view permission; without it, the placeholder is not changed.
            	fragmentListOralHealth = new OralAssessmentListFragment(theResident, this);
				if (canVisiblePageOralHealth)
					AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, fragmentListOralHealth, false, "OralAssessmentListFragment");
            } else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplaySafeGuard){
            	fragmentListSafeGuard = new SafeGuardAssessmentListFragment(theResident, this);
				if (canVisiblePageSafeGuarding)
					AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, fragmentListSafeGuard, false, "SafeGuardAssessmentListFragment");
			} else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayWaterLowPressure){
				fragmentListWaterLowPressure = new WaterLowPressureAssessmentListFragment(theResident, this);
				if (canVisiblePageWaterLowPressure)
					AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, fragmentListWaterLowPressure, false, "WaterLowPressureAssessmentListFragment");
			} else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayOwnMedicine){
				fragmentListOwnMedicine = new OwnMedicineAssessmentListFragment(theResident, this);
				if (canVisiblePageOwnMedicineAdministration)
					AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, fragmentListOwnMedicine, false, "OwnMedicineAssessmentListFragment");
			} else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayMustNutritional){
				fragmentListMustNutritional = new MustNutritionalScreeningListFragment(theResident, this);
				if (canVisiblePageMustNutritional)
					AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, fragmentListMustNutritional, false, MustNutritionalScreeningListFragment.TAG);
			} else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayBradenScale){
				fragmentListBradenScale = new BradenScaleListFragment(theResident, this);
				if (canVisiblePageBradenScale)
					AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, fragmentListBradenScale, false, BradenScaleListFragment.TAG);
			} else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayManualHandling) {
				fragmentListManualHandling = new ManualHandlingListFragment(theResident, this);
				if (canVisiblePageManualHandling)
					AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, fragmentListManualHandling, false, ManualHandlingListFragment.TAG);
            } else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayBehaviorChart) {
                fragmentListBehaviorChart = new BehaviorChartListFragment(theResident, this);
                if (canVisiblePageBehaviorChart)
                    AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, fragmentListBehaviorChart, false, BehaviorChartListFragment.TAG);
            } else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDETAILASSEMENTDYNAMICFORM) {
                // The dynamic history has no view-permission flag here, because bindDynamicMenu
                // already admitted only viewable server forms.
                theFragmentDynamicFormHistory = DynamicFormHistoryFragment.newInstance(theResident, activeDynamicFormMenu);
                AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, theFragmentDynamicFormHistory, false, DynamicFormHistoryFragment.TAG);

            }
		}

		// The mode is recorded before toggleActionButton, which reads it for the graph and history
		// buttons.
		if (isEntry) {
			eActiveAssessmentDisplayMode = eDetailAssementDisplayMode.DetailAssementDisplayModeEntry;
		} else {
			eActiveAssessmentDisplayMode = eDetailAssementDisplayMode.DetailAssementDisplayModeList;
		}

		toggleActionButton(isEntry, isViewOnly);
	}

    /**
     * Passes a graph-link tap to the visible list fragment of the active form. It acts only in
     * list mode and only for MUST, Manual Handling, Braden Scale and Waterlow, which are the cases
     * where toggleActionButton shows the link.
     */
    private void handleGraphDisplay() {

    	if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayMustNutritional
    		&& eActiveAssessmentDisplayMode == eDetailAssementDisplayMode.DetailAssementDisplayModeList) {
    		if (fragmentListMustNutritional != null && fragmentListMustNutritional.isVisible()) {
    			fragmentListMustNutritional.showGraph();
    		}
    	}
		if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayManualHandling
				&& eActiveAssessmentDisplayMode == eDetailAssementDisplayMode.DetailAssementDisplayModeList) {
			if (fragmentListManualHandling != null && fragmentListManualHandling.isVisible()) {
				fragmentListManualHandling.showGraph();
			}
		}
        if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayBradenScale
                && eActiveAssessmentDisplayMode == eDetailAssementDisplayMode.DetailAssementDisplayModeList) {
            if (fragmentListBradenScale != null && fragmentListBradenScale.isVisible()) {
                fragmentListBradenScale.showGraph();
			}
        }
		if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayWaterLowPressure
				&& eActiveAssessmentDisplayMode == eDetailAssementDisplayMode.DetailAssementDisplayModeList) {
			if (fragmentListWaterLowPressure != null && fragmentListWaterLowPressure.isVisible()) {
				fragmentListWaterLowPressure.showGraph();
			}
		}
	}
    /**
     * Only the MUST list has a weight graph; the tap is ignored for any other form or mode.
     */
    private void handleWeightGraph() {

    	if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayMustNutritional
    		&& eActiveAssessmentDisplayMode == eDetailAssementDisplayMode.DetailAssementDisplayModeList) {
    		if (fragmentListMustNutritional != null && fragmentListMustNutritional.isVisible()) {
    			fragmentListMustNutritional.showWeightGraph();
    		}
    	}
	}
    /**
     * Clear acts only on a visible Braden Scale entry fragment, and only in entry mode.
     */
    private void handleClearData() {

    	if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayBradenScale
                && eActiveAssessmentDisplayMode == eDetailAssementDisplayMode.DetailAssementDisplayModeEntry) {
            if (fragmentEntryBradenScale != null && fragmentEntryBradenScale.isVisible())
                fragmentEntryBradenScale.clearData();
        }
	}
		
    /**
     * History calls handleHistory for the Manual Handling and Behavior Chart lists and
     * showHistoryComparison for the Braden Scale list; other forms ignore it.
     */
    private void handleHistory() {

    	if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayManualHandling
				&& eActiveAssessmentDisplayMode == eDetailAssementDisplayMode.DetailAssementDisplayModeList) {
			if (fragmentListManualHandling != null && fragmentListManualHandling.isVisible()) {
				fragmentListManualHandling.handleHistory();
			}
		}
		if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayBehaviorChart
				&& eActiveAssessmentDisplayMode == eDetailAssementDisplayMode.DetailAssementDisplayModeList) {
			if (fragmentListBehaviorChart != null && fragmentListBehaviorChart.isVisible()) {
				fragmentListBehaviorChart.handleHistory();
			}
		}
        if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayBradenScale
                && eActiveAssessmentDisplayMode == eDetailAssementDisplayMode.DetailAssementDisplayModeList) {
            if (fragmentListBradenScale != null && fragmentListBradenScale.isVisible()) {
                fragmentListBradenScale.showHistoryComparison();
			}
        }
	}

	/**
	 * Returns true when it consumed the back press by rebuilding the list from entry mode. It
	 * returns false in list mode, or before any form is shown while the mode is still null, so the
	 * caller handles back itself.
	 */
	public boolean handleBack() {
		boolean retValue = true;
		if (eActiveAssessmentDisplayMode == eDetailAssementDisplayMode.DetailAssementDisplayModeEntry) {
			handleFragmentDisplay(false, false, 0);
		} else {
			retValue = false;
		}
					
		return retValue;
	}
	
    public void toggleActionButton(boolean isEntry, boolean isViewOnly) {
		// Every call starts from all buttons hidden. btnCarePlan is not touched here, and
		// btnSaveDraft and btnSaveAsNew are hidden only for fixed forms; other methods manage them.
		btnAdd.setVisibility(View.GONE);
		btnSave.setVisibility(View.GONE);
		btnCancel.setVisibility(View.GONE);
		graph_link.setVisibility(View.GONE);
		btnHistory.setVisibility(View.GONE);
        btnClear.setVisibility(View.GONE);
		llWeightChart.setVisibility(View.GONE);
		// Draft and Save-as-new are left alone for server forms, whose buttons are set by the
		// show...View methods below.
		if (eActiveAssessmentDisplay != eDetailAssementDisplay.eDETAILASSEMENTDYNAMICFORM) {
			btnSaveDraft.setVisibility(View.GONE);
			btnSaveAsNew.setVisibility(View.GONE);
		}

    	// Entry mode shows Save and Cancel. List mode shows Add only for fixed forms, because
    	// server forms set their buttons through the show...View methods.
    	if(isEntry) {
			btnSave.setVisibility(View.VISIBLE);

			btnCancel.setVisibility(View.VISIBLE);

		} else {
			if (eActiveAssessmentDisplay != eDetailAssementDisplay.eDETAILASSEMENTDYNAMICFORM) {
				btnAdd.setVisibility(View.VISIBLE);
			}
		}

		// Without add permission for the active fixed form, both Add and Save are hidden, which
		// leaves only Cancel in entry mode.
		if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayOral) {
			if(!canVisiblePageOralHealthEntry) {
				btnAdd.setVisibility(View.GONE);
				btnSave.setVisibility(View.GONE);						
				}
			} else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplaySafeGuard){
				if(!canVisiblePageSafeGuardingEntry) {
					btnAdd.setVisibility(View.GONE);
					btnSave.setVisibility(View.GONE);						
				}
			} else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayWaterLowPressure){
				if(!canVisiblePageWaterLowPressureEntry) {
					btnAdd.setVisibility(View.GONE);
					btnSave.setVisibility(View.GONE);						
				}
			} else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayOwnMedicine){
				if(!canVisiblePageOwnMedicineAdministrationEntry) {
					btnAdd.setVisibility(View.GONE);
					btnSave.setVisibility(View.GONE);						
				}
			} else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayMustNutritional){
				if(!canVisiblePageMustNutritionalEntry) {
					btnAdd.setVisibility(View.GONE);
					btnSave.setVisibility(View.GONE);						
				}
			} else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayBradenScale){
				if(!canVisiblePageBradenScaleEntry) {
					btnAdd.setVisibility(View.GONE);
					btnSave.setVisibility(View.GONE);						
				}
			} else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayManualHandling){
				if(!canVisiblePageManualHandlingEntry) {
					btnAdd.setVisibility(View.GONE);
					btnSave.setVisibility(View.GONE);						
				}
			} else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayBehaviorChart){
				if(!canVisiblePageBehaviorChartEntry) {
					btnAdd.setVisibility(View.GONE);
					btnSave.setVisibility(View.GONE);						
				}
			}  else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDETAILASSEMENTDYNAMICFORM){
			}
			
			// In view-only mode Save is hidden for MUST, Manual Handling and Braden Scale; other
			// forms keep it.
			if (isViewOnly) {
				if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayMustNutritional) {
					btnSave.setVisibility(View.GONE);
				}
				if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayManualHandling) {
					btnSave.setVisibility(View.GONE);
				}
                if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayBradenScale) {
                    btnSave.setVisibility(View.GONE);
				}
			}

			// Graph and history controls appear only in list mode: MUST gets both graph controls,
			// Manual Handling and Braden Scale get graph and history, Behavior Chart gets history,
			// and Waterlow gets the graph link.
			if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayMustNutritional 
				&& eActiveAssessmentDisplayMode == eDetailAssementDisplayMode.DetailAssementDisplayModeList) {
				graph_link.setVisibility(View.VISIBLE);
				llWeightChart.setVisibility(View.VISIBLE);
			}
			if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayManualHandling
					&& eActiveAssessmentDisplayMode == eDetailAssementDisplayMode.DetailAssementDisplayModeList) {
				btnHistory.setVisibility(View.VISIBLE);
				graph_link.setVisibility(View.VISIBLE);
			}
			if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayBradenScale
					&& eActiveAssessmentDisplayMode == eDetailAssementDisplayMode.DetailAssementDisplayModeList) {
				graph_link.setVisibility(View.VISIBLE);
				btnHistory.setVisibility(View.VISIBLE);
			}

			if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayBradenScale
					&& eActiveAssessmentDisplayMode == eDetailAssementDisplayMode.DetailAssementDisplayModeEntry) {
			}

			if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayBehaviorChart
					&& eActiveAssessmentDisplayMode == eDetailAssementDisplayMode.DetailAssementDisplayModeList) {
				btnHistory.setVisibility(View.VISIBLE);
			}

			if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayWaterLowPressure
					&& eActiveAssessmentDisplayMode == eDetailAssementDisplayMode.DetailAssementDisplayModeList) {
				graph_link.setVisibility(View.VISIBLE);
			}
    }

    /**
     * Shows only Save-as-new among the action buttons. The enable state is applied to Save,
     * Save-as-new and Save-draft alike, so the hidden ones already have it when a later layout
     * makes them visible.
     */
    public void showListDataView(boolean isSaveEnabled) {
        btnAdd.setVisibility(View.GONE);
        btnSave.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
        btnCarePlan.setVisibility(View.GONE);
        btnHistory.setVisibility(View.GONE);
        btnSaveDraft.setVisibility(View.GONE);
        btnSaveAsNew.setVisibility(View.VISIBLE);

        CommonUIFunctions.ToggleButtonEnableState(btnSave, isSaveEnabled, true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveAsNew, isSaveEnabled, true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveDraft, isSaveEnabled, true);
    }

    /**
     * Existing-record layout: Save and Cancel are visible, and Save-draft only when
     * showAsSaveDraft is true. All three save buttons get the same enable state.
     */
    public void showExistingDataView(boolean isSaveEnabled, boolean showAsSaveDraft) {
        btnAdd.setVisibility(View.GONE);
        btnSave.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        btnCarePlan.setVisibility(View.GONE);
        btnHistory.setVisibility(View.GONE);
        btnSaveDraft.setVisibility(showAsSaveDraft ? View.VISIBLE : View.GONE);
        btnSaveAsNew.setVisibility(View.GONE);

        CommonUIFunctions.ToggleButtonEnableState(btnSave, isSaveEnabled, true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveAsNew, isSaveEnabled, true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveDraft, isSaveEnabled, true);
    }

    /**
     * New-record layout: Save, Cancel and Save-draft are visible together, all enabled or disabled
     * by isSaveEnabled.
     */
    public void showNewDataView(boolean isSaveEnabled) {
        btnAdd.setVisibility(View.GONE);
        btnSave.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        btnCarePlan.setVisibility(View.GONE);
        btnHistory.setVisibility(View.GONE);
        btnSaveDraft.setVisibility(View.VISIBLE);
        btnSaveAsNew.setVisibility(View.GONE);

        CommonUIFunctions.ToggleButtonEnableState(btnSave, isSaveEnabled, true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveAsNew, isSaveEnabled, true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveDraft, isSaveEnabled, true);
    }

    /**
     * After a save: Save, Cancel, Care Plan and Save-as-new are visible. Enable states are not
     * touched, so they stay as last set.
     */
    public void showAfterSaveView() {
        btnAdd.setVisibility(View.GONE);
        btnSave.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        btnCarePlan.setVisibility(View.VISIBLE);
        btnHistory.setVisibility(View.GONE);
        btnSaveDraft.setVisibility(View.GONE);
        btnSaveAsNew.setVisibility(View.VISIBLE);
    }

    /**
     * After a draft save: same visibility as the new-record layout, with enable states left as
     * they were.
     */
    public void showAfterSaveDraftView() {
        btnAdd.setVisibility(View.GONE);
        btnSave.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        btnCarePlan.setVisibility(View.GONE);
        btnHistory.setVisibility(View.GONE);
        btnSaveDraft.setVisibility(View.VISIBLE);
        btnSaveAsNew.setVisibility(View.GONE);
    }

    /**
     * Checks add permission through the history fragment, then switches to a Save and Cancel
     * layout and asks the history fragment to show the draft record. It dereferences
     * theFragmentDynamicFormHistory, which is set once a server form's list has been displayed.
     */
    View.OnClickListener saveAsnewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!theFragmentDynamicFormHistory.isAddable()) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            btnAdd.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
            btnCarePlan.setVisibility(View.GONE);
            btnHistory.setVisibility(View.GONE);
            btnSaveDraft.setVisibility(View.GONE);
            btnSaveAsNew.setVisibility(View.GONE);
            theFragmentDynamicFormHistory.showDraftRecord();
        }
    };

    /**
     * Keeps the new-record layout and, when a dynamic entry fragment exists, asks it to save as a
     * draft.
     */
    View.OnClickListener saveAsDraftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            btnAdd.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
            btnCarePlan.setVisibility(View.GONE);
            btnHistory.setVisibility(View.GONE);
            btnSaveDraft.setVisibility(View.VISIBLE);
            btnSaveAsNew.setVisibility(View.GONE);
            if (theFragmentDynamicFormEntry != null) {
                theFragmentDynamicFormEntry.handleSaveDraft();
            }
        }
    };

    /**
     * Sends Save to the entry fragment of the active form, and only while that fragment is
     * visible. For server forms an entry fragment must exist, and add permission is checked
     * through the history fragment before saveData(false).
     */
    View.OnClickListener listenerSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {



            if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayOral) {
				if (fragmentEntryOralHealth != null && fragmentEntryOralHealth.isVisible())
					fragmentEntryOralHealth.saveData();
			} else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplaySafeGuard) {
				if (fragmentEntrySafeGuard != null && fragmentEntrySafeGuard.isVisible())
					fragmentEntrySafeGuard.saveData();
			} else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayWaterLowPressure) {
				if (fragmentEntryWaterLowPressure != null && fragmentEntryWaterLowPressure.isVisible())
					fragmentEntryWaterLowPressure.saveData();
			} else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayOwnMedicine) {
				if (fragmentEntryOwnMedicine != null && fragmentEntryOwnMedicine.isVisible())
					fragmentEntryOwnMedicine.saveData();
			} else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayMustNutritional) {
				if (fragmentEntryMustNutritional != null && fragmentEntryMustNutritional.isVisible())
					fragmentEntryMustNutritional.saveData();
			} else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayBradenScale) {
				if (fragmentEntryBradenScale != null && fragmentEntryBradenScale.isVisible())
					fragmentEntryBradenScale.saveData();
			} else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayManualHandling) {
				if (fragmentEntryManualHandling != null && fragmentEntryManualHandling.isVisible())
					fragmentEntryManualHandling.saveData();
			} else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayBehaviorChart) {
				if (fragmentEntryBehaviorChart != null && fragmentEntryBehaviorChart.isVisible())
					fragmentEntryBehaviorChart.saveData();
			} else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDETAILASSEMENTDYNAMICFORM && theFragmentDynamicFormEntry != null) {
				if (!theFragmentDynamicFormHistory.isAddable()) {
					CommonUIFunctions.showAlertSavePermissionDenied(getContext());
					return;
				}
				theFragmentDynamicFormEntry.saveData(false);
            }
        }
    };

    View.OnClickListener listenerCarePlan = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Picks the care-plan menu code from the active fixed form when its list or entry
            // fragment is visible, otherwise from activeDynamicFormMenu. Fixed forms use their MN_
            // codes; for example Waterlow sends MN_WaterlowPressureRisk. If nothing applies the
            // code stays empty, and goToCarePlan then does nothing.
            String selectedMenuCode = "";
            if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayOral) {
            	if ((fragmentEntryOralHealth != null && fragmentEntryOralHealth.isVisible()) || (fragmentListOralHealth != null && fragmentListOralHealth.isVisible()))
            		selectedMenuCode = "MN_ORALHEALTHASSESSMENT";
			} else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayOwnMedicine) {
				if ((fragmentEntryOwnMedicine != null && fragmentEntryOwnMedicine.isVisible()) || (fragmentListOwnMedicine != null && fragmentListOwnMedicine.isVisible()))
					selectedMenuCode = "MN_SelfMedicineAdministration";
			} else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayWaterLowPressure) {
				if ((fragmentEntryWaterLowPressure != null && fragmentEntryWaterLowPressure.isVisible()) || (fragmentListWaterLowPressure != null && fragmentListWaterLowPressure.isVisible()))
					selectedMenuCode = "MN_WaterlowPressureRisk";
			} else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplaySafeGuard) {
				if ((fragmentEntrySafeGuard != null && fragmentEntrySafeGuard.isVisible()) || (fragmentListSafeGuard != null && fragmentListSafeGuard.isVisible()))
					selectedMenuCode = "MN_SAFEGUARDING";
			} else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayMustNutritional) {
				if ((fragmentEntryMustNutritional != null && fragmentEntryMustNutritional.isVisible()) || (fragmentListMustNutritional != null && fragmentListMustNutritional.isVisible()))
					selectedMenuCode = "MN_MUSTNUTRITIONAL";
			} else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayManualHandling) {
				if ((fragmentEntryManualHandling != null && fragmentEntryManualHandling.isVisible())
						|| (fragmentListManualHandling != null && fragmentListManualHandling.isVisible()))
					selectedMenuCode = "MN_MANUALHANDLING";
			} else if (activeDynamicFormMenu != null) {
            	selectedMenuCode = activeDynamicFormMenu.MenuCode;
            }

			// IsGeneralCarePlan picks the general route. The other route also needs the fields set
			// by setAssessmentCarePlanDetailsForRouting.
			if(IsGeneralCarePlan) {
				goToCarePlan(selectedMenuCode);
			}else {
				goToAssessementCarePlan(selectedMenuCode);
			}
        }
    };

    /**
     * Cancel leaves the entry screen by rebuilding the list view for the same form.
     */
    View.OnClickListener listenerCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleFragmentDisplay(false, false, 0);
        }
    };
    /**
     * Add opens an entry with formId 0, which Oral Health, Waterlow and Manual Handling turn into
     * an edit of their first listed record when one exists.
     */
    View.OnClickListener listenerAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
			handleFragmentDisplay(true, false, 0);
        }
    };
    View.OnClickListener listenerClear = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
			handleClearData();
        }
    };
    View.OnClickListener listenerViewGraph = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
			handleGraphDisplay();
        }
    };
    View.OnClickListener listenerViewWeightGraph = new View.OnClickListener() {
    	@Override
    	public void onClick(View v) {
    		handleWeightGraph();
    	}
	};
    View.OnClickListener listenerHistory = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
			handleHistory();
        }
    };
	
    /**
     * Navigates to the Care Plan menu for the given module code through the host captured in
     * onAttach; a null or empty code is ignored.
     */
    private void goToCarePlan(String moduleMenuCode) {

        if (!CommonFunctions.isNullOrEmpty(moduleMenuCode)) {
        	_attachedActivity.onMenuSelected("Care Plan", theResident, moduleMenuCode, "");
        }
    }

	/**
	 * Navigates only for the four fixed codes listed, with a non-blank CarePlanName and MenuCode,
	 * a non-zero CarePlanID and IsGeneralCarePlan false; otherwise it does nothing. moduleMenuCode
	 * must not be null, since equals is called on it.
	 */
	private void goToAssessementCarePlan(String moduleMenuCode) {
		if ( (

			moduleMenuCode.equals("MN_ORALHEALTHASSESSMENT") ||

				moduleMenuCode.equals("MN_SelfMedicineAdministration") ||

				moduleMenuCode.equals("MN_WaterlowPressureRisk") ||

				moduleMenuCode.equals("MN_SAFEGUARDING") ) &&

				!Strings.isEmptyOrWhitespace(CarePlanName) &&

				!Strings.isEmptyOrWhitespace(MenuCode) &&

				CarePlanID != 0 && !IsGeneralCarePlan) {

			try {

				// Without view permission for the dynamic care plan, an info dialog naming the
				// resident is shown and nothing else happens.
				if (!PermissionHelper.ResidentMenuCanView("TABL_R_DYNAMICCAREPLAN")) {

					String msgString = getString(R.string.message_eitherdonthavepermissionorresidentdoeshaveformassignedwithoutformname, theResident.getPatientName());

					AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", msgString, "", "OK", false);

					return;

				}

				// The routing details travel in static MobiFragmentActivity fields rather than
				// arguments, so they must be set before onMenuSelected and stay there until
				// something overwrites them.
				MobiFragmentActivity.EXTRA_ARGUMENT1 = "DCP";

				MobiFragmentActivity.EXTRA_ARGUMENT2 = MenuCode;

				MobiFragmentActivity.EXTRA_ARGUMENT3 = CarePlanID + "";

				_attachedActivity.onMenuSelected("Assessments & Care Plans", theResident);

			} catch (Exception ex) {

			}
		}
	}

    @Override
    public void onParse(int actionCode, Response responseData) {

    }

    @Override
    public void onJSONParse(int actionCode, Response responseData) {

    }

    @Override
    public void onResponse(ResponseStatus status, SoapObject responseData, SoapPrimitive rawResponse,
                           String resultData, int actionCode) {
        // Only action code 7 is parsed here, with this fragment passed as the parser's callback.
        if (actionCode == 7) {
            if (responseData != null)
                new ParserGetPatientAssessmentRecord(responseData, actionCode, this).execute();
        }
    }

    /**
     * Handles the dynamic form list reply. A null body or failed status ends here without binding
     * the menu. On success the list is kept and a second request fetches the form-builder menus,
     * whose error, failure and success paths call bindDynamicMenu with the dynamic list, merged
     * with builder items on success.
     */
    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status,
    		String resultData, int actionCode) {
        Gson gson;
        if (resultData != null && status != null && status.isSuccess()) {
            switch (actionCode) {
              case 157:
                    gson = new Gson();
                    // Gson maps the JSON onto the template parser class. A null parser or Result
                    // leaves the switch without starting the builder request.
                    SDMDynamicForm.SDMDynamicFormMenuGet.ParserGetTemplate parserChartListMenu = gson.fromJson(resultData, SDMDynamicForm.SDMDynamicFormMenuGet.ParserGetTemplate.class);
                    if (parserChartListMenu == null || parserChartListMenu.Result == null)
                        break;
                    // Declared final so the nested callback below can read it.
                    final ArrayList<SDMDynamicForm.DataContractDynamicFormMenu> arrMenuList = parserChartListMenu.Result;

                    // Load the form builder menus and merge them with the dynamic form list
			       WSHLoadDynamicFormBuilder.getInstance().loadDynamicFormBuilderMenus(getContext(), new JSONWebServiceInterface() {
                        @Override
                        public void onJSONParse(int actionCode, Response responseData) {

                        }

                        @Override
                        public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int actionCode, MobiException ex) {
                            // An error from the builder request still binds the dynamic forms on
                            // their own.
                            hideProgressIndicator();
                            bindDynamicMenu(arrMenuList);
                        }

                        @Override
                        public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String resultData, int actionCode) {
                            // A reply that arrives after detach is dropped before any UI work.
                            if (!isAdded())return;

                            hideProgressIndicator();

                            if (status != null && status.isSuccess()) {
                                switch (actionCode) {
                                    // The builder list is read only for action code 615; any other
                                    // code leaves the switch without binding.
                                    case 615:
                                        Gson gson = new Gson();
                                        SDMDynamicFormBuilder.SDMDynamicFormBuilderMenuGet.ParserGetTemplate parserChartListMenu = gson.fromJson(resultData, SDMDynamicFormBuilder.SDMDynamicFormBuilderMenuGet.ParserGetTemplate.class);
                                        if (parserChartListMenu != null && parserChartListMenu.Result != null) {
                                            ArrayList<SDMDynamicFormBuilder.DataContractDynamicFormMenu> dynamicFormBuilderList = parserChartListMenu.Result;
                                            if (dynamicFormBuilderList != null) {
                                                ArrayList<SDMDynamicForm.DataContractDynamicFormMenu> dynamicFormList = new ArrayList<>();
                                                // Each builder item is copied into the dynamic form
                                                // type with isDynamicFormBuilderItem true, so
                                                // handleToggleChange launches the builder activity
                                                // for it. ClientIsDynamicForm is set later, when
                                                // bindDynamicMenu rebuilds the item.
                                                for (SDMDynamicFormBuilder.DataContractDynamicFormMenu dynamicFormBuilderItem : dynamicFormBuilderList) {
                                                    SDMDynamicForm.DataContractDynamicFormMenu dynamicForm = new SDMDynamicForm.DataContractDynamicFormMenu();
                                                    dynamicForm.FormCategory = dynamicFormBuilderItem.FormCategory;
                                                    dynamicForm.MenuCode = dynamicFormBuilderItem.MenuCode;
                                                    dynamicForm.MenuGroupCode = dynamicFormBuilderItem.MenuGroupCode;
                                                    dynamicForm.RequireScoreCalculation = dynamicFormBuilderItem.RequireScoreCalculation;
                                                    dynamicForm.ModuleID = dynamicFormBuilderItem.ModuleID;
                                                    dynamicForm.MenuID = dynamicFormBuilderItem.MenuID;
                                                    dynamicForm.FormID = dynamicFormBuilderItem.FormID;
                                                    dynamicForm.MenuName = dynamicFormBuilderItem.MenuName;
                                                    dynamicForm.IsViewable = dynamicFormBuilderItem.IsViewable;
                                                    dynamicForm.IsAddable = dynamicFormBuilderItem.IsAddable;
                                                    dynamicForm.IsEditable = dynamicFormBuilderItem.IsEditable;
                                                    dynamicForm.IsRemovable = dynamicFormBuilderItem.IsRemovable;
                                                    dynamicForm.TemplateStatusCode = dynamicFormBuilderItem.TemplateStatusCode;
                                                    dynamicForm.isDynamicFormBuilderItem = true;
                                                    dynamicFormList.add(dynamicForm);
                                                }
                                                // Dynamic forms are added first and builder items
                                                // after, but the final grid order comes from the
                                                // sort in bindDynamicMenu.
                                                ArrayList<SDMDynamicForm.DataContractDynamicFormMenu> dynamicList = new ArrayList<>();
                                                dynamicList.addAll(arrMenuList);
                                                dynamicList.addAll(dynamicFormList);
                                                bindDynamicMenu(dynamicList);
                                            }
                                        } else {
                                            // With no builder result the grid falls back to the
                                            // dynamic list alone.
                                            hideProgressIndicator();
                                            bindDynamicMenu(arrMenuList);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                hideProgressIndicator();
                                bindDynamicMenu(arrMenuList);
                            }
                        }
                    }, true, theResident);

					break;
				default:
                    break;
            }
        }
    }

	@Override
	public void onError(int actionCode, MobiException ex) {
	}

	/**
	 * A failed form list request still builds the grid, from the fixed entries and an empty
	 * dynamic list.
	 */
	@Override
	public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status,
			int actionCode, MobiException ex) {
		if (!isAdded())return;

		hideProgressIndicator();
		bindDynamicMenu(new ArrayList<SDMDynamicForm.DataContractDynamicFormMenu>());
	}

	/**
	 * Opens the first link whose name matches the recognized text through ifStringsSame, using the
	 * same activeDynamicFormMenu rule as the default selection. It walks mPageMenuLinkDataList
	 * directly, so bindDynamicMenu must have run first.
	 */
	@Override
	public void HandleRecognizedSpeach(String recognizedText) {
		for (final DataHelperPageMenuLink.PageMenuLinkData item : mPageMenuLinkDataList) {

			if (CommonFunctions.ifStringsSame(recognizedText, item.LinkName)) {
				if (item.Data instanceof SDMDynamicForm.DataContractDynamicFormMenu) {
					SDMDynamicForm.DataContractDynamicFormMenu selectedDynamicMenu = (SDMDynamicForm.DataContractDynamicFormMenu) item.Data;
					if (selectedDynamicMenu.ClientIsDynamicForm) {
						activeDynamicFormMenu = selectedDynamicMenu;
					}
					handleToggleChange(selectedDynamicMenu);
					break;
				}
			}
		}

	}

	/**
	 * Grid tap handler. It hides the grid, then stores the item as activeDynamicFormMenu for a
	 * server form or clears it for a fixed form before dispatching. Clearing matters because
	 * listenerCarePlan falls back to activeDynamicFormMenu for forms it does not list.
	 */
	@Override
    public void PageMenuLinksItemClicked(SDMDynamicForm.DataContractDynamicFormMenu SelecteditemData) {
        if (!isAdded())return;

        hideMenuLinkList();
        if (SelecteditemData == null)return;

        if (SelecteditemData.ClientIsDynamicForm) {

            activeDynamicFormMenu=SelecteditemData;
        } else {
            activeDynamicFormMenu = null;

        }

        handleToggleChange(SelecteditemData);

    }

	  /**
	   * Starts the platform speech recognizer in free-form mode with the default locale and a
	   * prompt. A device with no recognizer activity gets a short toast instead of an exception.
	   */
	  private void promptSpeechInput(int requestCode) {
	        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
	        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
	        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
	        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
	        try {
	            startActivityForResult(intent, requestCode);
	        } catch (ActivityNotFoundException a) {
	            Toast.makeText(getLifecycleActivity(),getString( R.string.speech_not_supported),Toast.LENGTH_SHORT).show();
	        }
	    }
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
		case 1: {
			// Only the top recognition result is used. It is placed in the search box, so the
			// TextWatcher filters the grid; no form is opened directly.
			if (resultCode == RESULT_OK && null != data) {
				ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				formsEditTextSearch.setText(result.get(0));
			}
			break;
		}

		}
	}
   /**
    * Finds the first link whose LinkName equals the spoken name, ignoring case, and opens it
    * through the grid-tap path. For example, service log matches the fixed link labelled Service
    * Log. No match leaves the screen unchanged, and the cast expects the matched link's Data to be
    * a menu item.
    */
   public void naviageSpeakedForm(String speakedFormName){
	   int PositionIndex = -1;
	   
	   for (final DataHelperPageMenuLink.PageMenuLinkData item : mPageMenuLinkDataList) {
		   if(item.LinkName.equals(speakedFormName)||item.LinkName.equalsIgnoreCase(speakedFormName)){
			   PositionIndex=mPageMenuLinkDataList.indexOf(item);
			   break;
		   }
	   }
	   if(PositionIndex!=-1)
		   PageMenuLinksItemClicked((SDMDynamicForm.DataContractDynamicFormMenu) mPageMenuLinkDataList.get(PositionIndex).Data); 
	   
   }
	/**
	 * Stores the care-plan routing used by goToAssessementCarePlan; the general flag arrives as a
	 * string and is read with CommonFunctions.isTrue. The selector tap calls it with empty values
	 * and ID 0, which fails the ID check in goToAssessementCarePlan.
	 */
	public void setAssessmentCarePlanDetailsForRouting(String GeneralCarePlan,String MenuCodeN,String NameN,int CarePlanIDN){

		this.IsGeneralCarePlan = CommonFunctions.isTrue(GeneralCarePlan);
		this.MenuCode = MenuCodeN;
		this.CarePlanName = NameN;
		this.CarePlanID = CarePlanIDN;
	}

    private void bindAssessmentCategory(){
    }

    /**
     * A long press on the header reads its text through an accessibility toast and consumes the
     * event. It declines, returning false, when the fragment is detached or the view is not a
     * TextView.
     */
    View.OnLongClickListener listenerHeaderLongClicked = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            if (!isAdded())return false;

            if (!(v instanceof TextView))return false;

            TextView selectedTextView = (TextView) v;
            String innerString = selectedTextView.getText().toString();
            AppUtils.showToastAccessabilityMessage(getLifecycleActivity(), innerString);
            return true;

        }
    };


}
