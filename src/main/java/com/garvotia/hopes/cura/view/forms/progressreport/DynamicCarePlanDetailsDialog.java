/*
 * Shows a placeholder dialog with a spinner while it fetches the resident's dynamic care plans,
 * then hands one plan off to a history dialog. newInstance stores the resident and the wanted care
 * plan id in the arguments, and onCreate reads them back. initView is called from onCreateView; it
 * inflates the layout, hides the content behind the progress bar and starts the request with an
 * inline listener. On a successful reply keyed 217, the listener finds the plan whose id matches
 * CarePlanID. It then opens DialogDynamicCarePlanHistory2 with that plan and its consent details,
 * or shows a toast when the plan has no history, and dismisses itself.
 */
package com.garvotia.hopes.cura.view.forms.progressreport;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import com.garvotia.hopes.cura.view.MobiDialog;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHCarePlan;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class DynamicCarePlanDetailsDialog extends MobiDialog {
    public static final String TAG = "DynamicCarePlanDetailsDialog";

    PatientProfile theResident;

    LinearLayout contentLayout;
    ProgressBar progress;
    /**
     * Id of the one plan to show. It is read from the arguments and compared against each header
     * in the reply.
     */
    int CarePlanID;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("pref_key_user_token");
        CarePlanID = getArguments().getInt("EXTRA_RECORDID");
    }

    /**
     * The keys used here must match the ones onCreate reads.
     */
    public static DynamicCarePlanDetailsDialog newInstance(
            PatientProfile theResident, int _CarePlanID) {
        DynamicCarePlanDetailsDialog fragment = new DynamicCarePlanDetailsDialog();
        Bundle args = new Bundle();
        args.putSerializable("pref_key_user_token", theResident);
        args.putInt("EXTRA_RECORDID", _CarePlanID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initView(inflater);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling, by back or an outside touch, also closes the soft keyboard.
        CommonUtils.hideKeyboard(getContext(), getView());
    }

    View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_dynamic_care_plan_details, null, false);
        view.findViewById(com.garvotia.hopes.cura.staging.R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentLayout = view.findViewById(com.garvotia.hopes.cura.staging.R.id.contentLayout);
        progress = view.findViewById(com.garvotia.hopes.cura.staging.R.id.progress);
        // The content area stays hidden for the life of this dialog; only the spinner is shown,
        // because a successful reply hands off to another dialog.
        contentLayout.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        JSONWebServiceInterface mListener = new JSONWebServiceInterface() {
            @Override
            public void onJSONResponse(ResponseStatus responseStatus, String jsonResponse, int moduleReturnKey) {
                progress.setVisibility(View.GONE);
                // A reply that arrives after the dialog was closed has no activity to open the
                // history in, so it is dropped.
                if (!isAdded()) return;
                // Both the key and isSuccess must hold. Otherwise the spinner is gone and the
                // empty dialog stays open until closed.
                if (moduleReturnKey == 217
                        && responseStatus != null && responseStatus.isSuccess()) {
                    Gson gson = new Gson();
                    SDMCarePlanContainer.SDMDynamicCarePlanGet.ParserGetTemplate oneLevelResponseSDMRes = gson.fromJson(jsonResponse, SDMCarePlanContainer.SDMDynamicCarePlanGet.ParserGetTemplate.class);
                    if (oneLevelResponseSDMRes != null && oneLevelResponseSDMRes.Result != null) {
                        SDMCarePlanContainer.DataContractDynamicCarePlan res = oneLevelResponseSDMRes.Result;
                        // Consent data is optional. Without a CarePlanConsentMaster, the history
                        // dialog gets a null authority list and a flag of 0.
                        ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> AuthorityList = null;
                        int ConsentOptionFlag = 0;
                        if (res != null && res.CarePlanConsentMaster != null) {
                            AuthorityList = res.CarePlanConsentMaster.CarePlanConsentAuthorityList;
                            ConsentOptionFlag = res.CarePlanConsentMaster.ConsentOptionFlag;
                        }

                        // Only the first header with the matching id is used. If no header
                        // matches, nothing is shown and this dialog stays open with an empty body.
                        for (SDMCarePlanContainer.DataContractDynamicCarePlanHeader header : res.CarePlanList) {
                            if (header.CarePlanID == CarePlanID) {
                                if (header.HistoryList != null && header.HistoryList.size() > 0) {
                                    // The history dialog is shown through the activity's fragment
                                    // manager, so it is not tied to this dialog, which is
                                    // dismissed right after.
                                    DialogFragment chooseHistory = DialogDynamicCarePlanHistory2.newInstance(header, AuthorityList, ConsentOptionFlag);
                                    chooseHistory.show(getLifecycleActivity().getSupportFragmentManager(), "DialogDynamicCarePlanHistory");
                                } else {
                                    Toast.makeText(getContext(), "No record found.", Toast.LENGTH_SHORT).show();
                                }
                                dismiss();
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onJSONParse(int actionCode, Response jsonResponseObj) {

            }

            @Override
            public void onJSONError(ResponseStatus errorResponseStatus, int actionCode, MobiException responseException) {
                // On error only the spinner is hidden, and the close button stays as the way out.
                progress.setVisibility(View.GONE);
            }
        };
        // Loads all of the resident's dynamic plans; the CarePlanID filter is applied afterwards
        // in the listener above.
        WSHCarePlan.getInstance().loadDynamicCarePlan(getLifecycleActivity(), mListener, true, theResident);
        return view;
    }

}
