/*
 * Shows a resident's review forms as a list and opens entry or history screens from it. onStart
 * calls loadUser, which requests the branch's users over SOAP (tag 106) and parses them through
 * ParserGetUserListRecord into userList and userModelList. Only after that does it call loadData,
 * which asks WSHReviewForm for the review data with this fragment as the JSON listener.
 * onJSONResponse (tag 532) then fills the history, reason, counsellor and draft lists and binds
 * them to the ListView. The click handlers read those shared fields and start a reload instead of
 * opening a screen when the data they need is not loaded yet.
 */
package com.garvotia.hopes.cura.view.reviewform;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMReviewForm;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHReviewForm;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ReviewFormListFragment extends MobiFragment implements CSpinner.CSpinnerListener, JSONWebServiceInterface, View.OnClickListener {

    public static String TAG = "ReviewFormListFragment";
    PatientProfile theResident;
    ListView lvData;
    Button btnHistory,btnAdd;
    /**
     * The four lists below are filled only by a successful tag 532 response and stay null until
     * then; showHistory uses that null to decide whether to reload.
     */
    public ArrayList<SDMReviewForm.ReviewFormHistoryList> ReviewFormHistoryList;
    public ArrayList<SDMReviewForm.ReviewReasonList> ReviewReasonList;
    public ArrayList<SDMReviewForm.CounsellorNameList> CounsellorNameList;
    public ArrayList<SDMReviewForm.ReviewFormHistoryList> DraftRecord;
    /**
     * Raw users from the parser; while this is null or empty, item clicks and the add button
     * re-request users instead of opening an entry.
     */
    ArrayList<User> userList;
    /**
     * Flattened copies of userList, handed to ReviewAdapter and the history dialog.
     */
    ArrayList<UserModel> userModelList;

    /**
     * Static, so the flag is shared by every instance. onStart passes it through loadUser to
     * loadData, and a successful list load sets it back to false.
     */
    public static boolean isRefresh = false;

    public ReviewFormListFragment() {
    }

    public static ReviewFormListFragment newInstance(PatientProfile _theResident) {
        Bundle args = new Bundle();
        // The resident travels in the arguments bundle under "THE_RESIDENT", and onCreate reads it
        // back from there.
        args.putSerializable("THE_RESIDENT", _theResident);
        ReviewFormListFragment fragment = new ReviewFormListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance; with the empty constructor alone getArguments
        // returns null and this line throws.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_review_form_list, container, false);
        // initView must run before handlePermission because it assigns btnAdd, which
        // handlePermission toggles.
        initView(view);
        handlePermission();
        return view;
    }

    void handlePermission()
    {
        {
            // Sets btnAdd's enabled state from the add permission for "TABL_R_REVIEW_FORM";
            // onClick checks the same permission again before opening an entry.
            CommonUIFunctions.ToggleButtonEnableState(btnAdd,PermissionHelper.ResidentMenuCanAdd("TABL_R_REVIEW_FORM"),true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();


        // Runs on every start, so coming back from an entry or history screen reloads users and
        // then the list.
        loadUser(isRefresh);
    }

    /**
     * The parameter shadows the static isRefresh field, and the anonymous callback below uses this
     * captured value when it calls loadData.
     */
    private void loadUser(final boolean isRefresh) {
       WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getLifecycleActivity(), new WebServiceInterface() {
           @Override
           public void onResponse(ResponseStatus _status, SoapObject _soapResult, SoapPrimitive _soapPrimitiveResult, String _webserviceURLCalled, int _tag) {
               // The callback can arrive after the fragment is detached, when touching views or
               // the activity would fail, so it stops here.
               if (!isAdded()) {
                   return;
               }
               // 106: branch users request
               if (_tag == 106) {
                   if (_status != null) {
                       if (_soapResult != null) {
                           // The callback object itself is passed as the listener, so the parsed
                           // result comes back to its onParse with the same tag.
                           ParserGetUserListRecord parserGetUserListRecord = new ParserGetUserListRecord(_soapResult, _tag, this);
                           parserGetUserListRecord.execute();
                       }
                   }

               }
           }

           @Override
           public void onParse(int _tag, Response _resultObject) {
               if (!isAdded()) {
                   return;
               }

               // Hides the indicator before loadData shows it again for the second request.
               hideProgressIndicator();
               if (106 == _tag) {
                   if (_resultObject != null) {
                       ResponseGetUserListRecord response = (ResponseGetUserListRecord) _resultObject;
                       if (response != null) {


                           userList = new ArrayList<>();
                           // The empty list created above is replaced by the parser's list, which
                           // may be null.
                           userList =  response.getListUsers();

                           if(userList==null)
                           {
                               // With no users the review list request is never made, so the list
                               // view keeps its previous adapter, if any.
                               return;
                           }

                           userModelList = new ArrayList<>();

                           // Each user's string map is copied into a UserModel. Every key except
                           // UserName goes through the CommonFunctions converters, while UserName
                           // is stored exactly as the map holds it.
                           for(User user : userList)
                           {
                               UserModel userModel = new UserModel();

                               HashMap<String, String> userMap = user.getMapUser();

                               String userDisplayName = CommonFunctions.convertToString(userMap.get("UserDisplayName"));
                               int userID = CommonFunctions.getIntValue(userMap.get("UserID"));
                               String photoURL = CommonFunctions.convertToString(userMap.get("ImageAccessURL"));
                               String IsInNextShift = CommonFunctions.convertToString(userMap.get("IsInNextShift"));
                               String IsInGroup = CommonFunctions.convertToString(userMap.get("IsInGroup"));
                               String username = userMap.get("UserName");

                               userModel.UserID = userID;
                               userModel.UserDisplayName = userDisplayName;
                               userModel.UserPhotoURL = photoURL;
                               userModel.IsInNextShift = IsInNextShift;
                               userModel.IsInGroup = IsInGroup;
                               userModel.Username = username;

                               userModelList.add(userModel);
                           }

                           // The list request is made only here, after userModelList is built, so
                           // ReviewAdapter receives the users parsed above.
                           loadData(isRefresh);
                       }
                   }
               }
           }

           @Override
           public void onError(int _tag, MobiException _exception) {
               if (!isAdded()) {
                   return;
               }
               hideProgressIndicator();
           }
       },false);
    }

    public void loadData(boolean isRefresh) {
        // The matching hide happens in onJSONResponse or onJSONError, because this fragment is
        // passed as the JSON listener.
        showProgressIndicator();
        WSHReviewForm wsh = new WSHReviewForm();
        wsh.loadReviewFormGetData(getLifecycleActivity(), this,isRefresh,theResident);
    }

    void initView(View view) {
        lvData = (ListView) view.findViewById(R.id.lvData);
        btnHistory = (Button) view.findViewById(R.id.btnHistory);
        btnAdd = (Button) view.findViewById(R.id.btnAdd);

        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without loaded users an entry cannot be opened, so a forced reload runs and the
                // tap is dropped.
                if(userList==null || userList.size()<=0)
                {
                    loadUser(true);
                    return;
                }
                // The row position indexes ReviewFormHistoryList, the same list given to
                // ReviewAdapter, so the tapped row and the opened record match.
                ReviewEntryFragment dialog =  new ReviewEntryFragment().newInstance(theResident,ReviewFormHistoryList.get(position),ReviewReasonList,CounsellorNameList,userList);
                // The entry screen goes into content_frame; the true argument and TAG are handed
                // to AppUtils.addFragmentPanel.
                AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, dialog, true, ReviewEntryFragment.TAG);
            }
        });
        btnHistory.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
    }

    /**
     * Forces a fresh load of both users and list, showing the indicator first.
     */
    void refreshFragment()
    {
        showProgressIndicator();
        loadUser(true);
    }


    /**
     * Required by CSpinner.CSpinnerListener; this screen uses no spinner events.
     */
    @Override
    public void onCSpinnerActivated(CSpinner v) {

    }

    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String _responseObjectJSON, int tag) {
        if(!isAdded())
        {
            return;
        }

        // Hidden for every tag and status, so a failed call only clears the indicator and keeps
        // the old lists.
        hideProgressIndicator();
        if(status!=null && status.isSuccess())
        {
            switch (tag)
            {
                // 532: review form data request
                case 532:
                {
                    Gson gson = new Gson();
                    // Gson maps the JSON onto ParserGetTemplate. Its Result holds the lists, and
                    // its own Status is checked separately from the outer status.
                    SDMReviewForm.SDMReviewFormGet.ParserGetTemplate parserGetData = gson.fromJson(_responseObjectJSON, SDMReviewForm.SDMReviewFormGet.ParserGetTemplate.class);
                    if(_responseObjectJSON!=null)
                    {
                       if(parserGetData.Result!=null)
                       {
                           if(parserGetData.Status.isSuccess())
                           {
                               ReviewFormHistoryList = parserGetData.Result.ReviewForms;
                               ReviewReasonList = parserGetData.Result.ReviewReasonList;
                               CounsellorNameList = parserGetData.Result.CounsellorNameList;
                               DraftRecord  = parserGetData.Result.DraftRecord;
                               // Reasons, counsellor names and user models go to the adapter along
                               // with the rows, so it can render each row's details.
                               ReviewAdapter reviewAdapter = new ReviewAdapter(getContext(), ReviewFormHistoryList,ReviewReasonList,CounsellorNameList,userModelList);
                               lvData.setAdapter(reviewAdapter);
                               // Clearing the static flag makes later onStart loads pass false to
                               // WSHReviewForm until something sets it again.
                               isRefresh = false;
                           }
                       }

                    }
                    break;
                }
            }

        }
    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status,int tag, MobiException _exception) {
        if(!isAdded())
        {
            return;
        }
        // Errors leave the lists as they were, so the click handlers keep working on previously
        // loaded data.
        hideProgressIndicator();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btnHistory:
            {
              showHistory();
                break;
            }
            case R.id.btnAdd:
            {
                // The permission is checked again here because a disabled state set in
                // handlePermission is not the only path to this handler.
                if(PermissionHelper.ResidentMenuCanAdd("TABL_R_REVIEW_FORM"))
                {
                    showEntryFragment();
                }
                else
                {
                    CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                }
            }
        }
    }

     void showHistory()
    {
        // A null list means no successful load yet; a refresh starts and the user has to tap again
        // once it completes.
        if(ReviewFormHistoryList==null)
        {
            refreshFragment();
            return;
        }
        // The dialog gets the same lists the adapter shows, plus userModelList rather than the raw
        // userList.
        ReviewFormHistoryFragment dialog =  new ReviewFormHistoryFragment().newInstance(theResident,ReviewFormHistoryList,ReviewReasonList,CounsellorNameList,userModelList);
        dialog.show(getLifecycleActivity().getSupportFragmentManager(), ReviewFormHistoryFragment.TAG);
    }

    void showEntryFragment()
    {
        // Same guard as the item click: entries need userList, so a forced reload replaces opening
        // the screen.
        if(userList==null || userList.size()<=0)
        {
            loadUser(true);
            return;
        }

        ReviewEntryFragment dialog = null;
        // When the server returned drafts, the first one is reopened so the user continues it.
        // Otherwise null is passed, which opens the entry screen without a record.
        if (DraftRecord != null && DraftRecord.size()>0)
        {
            dialog =  new ReviewEntryFragment().newInstance(theResident,DraftRecord.get(0),ReviewReasonList,CounsellorNameList,userList);

        }
        else
        {
            dialog =  new ReviewEntryFragment().newInstance(theResident,null,ReviewReasonList,CounsellorNameList,userList);
        }

        AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, dialog, true, ReviewEntryFragment.TAG);
    }



    /**
     * Builds a save request from a history record by copying each field one to one. Only the
     * resident reference number comes from theResident rather than the record, so theResident must
     * already be set by onCreate.
     */
    public SDMReviewForm.ReviewFormDCSave generateSaveForm(SDMReviewForm.ReviewFormHistoryList form)
    {
        SDMReviewForm.ReviewFormDCSave model = new SDMReviewForm.ReviewFormDCSave(getLifecycleActivity());
        model.residentRefNo = theResident.getPatientReferenceNo();
        model.AssessmentDate = form.DateOfAssessment;
        model.NextReviewDate = form.NextReviewDate;
        model.NextReviewBy = form.NextReviewBy;
        model.PatientName = form.PatientName;
        model.Gender = form.Gender;
        model.Age = form.Age;
        model.DateOfAdmission = form.DateOfAdmission;
        model.TerminationDate = form.TerminationDate;
        model.ReviewReason = form.ReviewReason;
        model.Dignosis = form.Dignosis;
        model.Medication = form.Medication;
        model.Comments = form.Comments;
        model.ProgressGoal1 = form.ProgressGoal1;
        model.ProgressGoal2 = form.ProgressGoal2;
        model.ProgressGoal3 = form.ProgressGoal3;
        model.Others = form.Others;
        model.CounsellorRecommendations = form.CounsellorRecommendations;
        model.CounsellorName = form.CounsellorName;
        model.CounsellorSignatureAccessURL = form.CounsellorSignatureAccessURL;
        model.CounsellorSignatureFileName = form.CounsellorSignatureFileName;
        model.CounsellorSignatureDate = form.CounsellorSignatureDate;
        model.PanelDoctorName = form.PanelDoctorName;
        model.CommitteRecommendations = form.CommitteRecommendations;
        model.DoctorSignatureAccessURL = form.DoctorSignatureAccessURL;
        model.DoctorSignatureFileName = form.DoctorSignatureFileName;
        model.DoctorSignatureDate = form.DoctorSignatureDate;
        model.DirectorName = form.DirectorName;
        model.DirectorSignatureAccessURL = form.DirectorSignatureAccessURL;
        model.DirectorSignatureFileName = form.DirectorSignatureFileName;
        model.DirectorSignatureDate = form.DirectorSignatureDate;

        return model;
    }

    /**
     * Required by JSONWebServiceInterface; review data arrives as raw JSON in onJSONResponse, so
     * there is nothing to do here.
     */
    @Override
    public void onJSONParse(int tag, Response _resultObject) {

    }
}
