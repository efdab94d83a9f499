package com.garvotia.hopes.cura.view.incidentreport;

import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_DocumentChooser;
import com.garvotia.cura.common.view.Dialog_SelectResidents;
import com.garvotia.cura.common.view.Dialog_SelectStaffs;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.Dialog_AssignSelectedResidents;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;
import java.util.Map;

/**
 * Fragment for entering or editing an incident report. It receives results from the staff,
 * resident, date-time and document pickers, and from the informed-relative, authority-notification
 * and review-comment row adapters.
 */
public class IncidentReportEntryFragment extends MobiFragment implements  JSONWebServiceInterface,
                                                                            CSpinner.CSpinnerListener,
                                                                            DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
                                                                            Dialog_SelectResidents.Dialog_SelectResidentsListener,
                                                                            Dialog_AssignSelectedResidents.Dialog_AssignSelectedResidentsListener,
                                                                            Dialog_SelectStaffs.Dialog_SelectStaffsListener,
                                                                            IncidentReportInformedRelativeAdapter.IIncidentReportInformedListener,
                                                                            IncidentReportAuthorityNotificationAdapter.IIncidentReportAuthorityNotificationListener,
                                                                            IncidentReportReviewCommentsAdapter.IIncidentReportReviewCommentsListener,
                                                                            WebServiceInterface, Dialog_DocumentChooser.Dialog_DocumentChooserListener {

    private  EncyrptedImageLoadHelper _encLoadHelper;

    /**
     * A value above zero means the report already exists. The delete handlers then issue server
     * deletes instead of only editing the local lists.
     */
    private long selectedIncidentReportID;


    /**
     * Holds the same list object passed in by the staff dialog, not a copy. Removing a witness row
     * changes that list.
     */
    ArrayList<SDMStaff.DataContractStaffDetail> addedWitnessStaffs = null;


    @Override
    public void onStaffsSelected(String parameter, ArrayList<SDMStaff.DataContractStaffDetail> addstafflist, ArrayList<SDMStaff.DataContractStaffDetail> removestafflist) {

        // A null removal list ends handling, even when staff were added.
        if(removestafflist==null)
            return;

        // IDs and names are joined with a trailing comma. For example, staff 12 and 40 give
        // "12,40,", and bindWitnessStaffLayout splits this back by position.
        StringBuilder ids = new StringBuilder();
        StringBuilder names = new StringBuilder();
        for (SDMStaff.DataContractStaffDetail sdmStaff: addstafflist)
        {

            String name3 = sdmStaff.clientDecryptedStaffName;
            if(Strings.isEmptyOrWhitespace(name3)){
                name3 = sdmStaff.clientDecryptedStaffName;
            }

            ids.append(CommonFunctions.convertToString(sdmStaff.StaffID) + ",");
            names.append(CommonFunctions.convertToString(name3) + ",");
        }

        // The parameter picks which field pair the dialog result fills. Any other value leaves
        // both pairs unchanged.
        if(CommonFunctions.ifStringsSame(parameter, "STAFFCHOOSEFORINVOLVED") )
        {

            lblInvolvedStaffDetail.setText(names.toString());
            hdInvolvedStaffIDS.setText(ids.toString());
        }
        else if(CommonFunctions.ifStringsSame(parameter,"STAFFCHOOSEFORWITNESSED"))
        {
            addedWitnessStaffs=addstafflist;

            lblWitnessedStaffDetail.setText(names.toString());
            hdWitnessStaffIDS.setText(ids.toString());
            // Only the witnessed selection rebuilds signature rows. Involved staff are shown as
            // text only.
            bindWitnessStaffLayout();
           witnessStaffLayout.invalidate();

        }
    }


    TextView lblInvolvedStaffDetail;
    TextView hdInvolvedStaffIDS;

    TextView lblWitnessedStaffDetail;
    TextView hdWitnessStaffIDS;

    LinearLayout witnessStaffLayout;

    void bindWitnessStaffLayout() {

        // Rebuilds one row per witness from the comma-joined label and hidden ID text. Names and
        // IDs are matched by position. A trailing comma gives no extra row, because String.split
        // drops trailing empty strings.
        if ((lblWitnessedStaffDetail != null) && (lblWitnessedStaffDetail.getText().toString() != null) ) {

            String concateStaffName = lblWitnessedStaffDetail.getText().toString();
            String IDStaff = hdWitnessStaffIDS.getText().toString();
            if (!TextUtils.isEmpty(concateStaffName)) {
                final String[] arrconcateStaffName = concateStaffName.split(",");
                final String[] arrIDStaff = IDStaff.split(",");

                LayoutInflater inflater = LayoutInflater.from(getContext());
                // j counts rows actually built. It serves as the child position, the view tag
                // index and the key in mapStaffSignViews.
                int j = 0;
                for (String str : arrIDStaff) {

                    String staffName = str;
                    if(arrconcateStaffName!=null && arrconcateStaffName.length>j)
                        staffName = arrconcateStaffName[j];
                    if(TextUtils.isEmpty(staffName)){
                        staffName = arrIDStaff[j];
                    }


                    if (!TextUtils.isEmpty(staffName)) {

                        final View view = inflater.inflate(R.layout.signature_item, null);
                        TextView signedUser = (TextView) view.findViewById(R.id.signedUser);
                        ImageView imgSign = (ImageView) view.findViewById(R.id.imgSign);
                        final ImageView removeView = (ImageView) view.findViewById(R.id.remove);

                        // true when no saved signature exists yet for this row
                        boolean isSigned = false;

                        // Rows at positions covered by the loaded report's witness list show the
                        // stored signature image and cannot be removed. Later rows are new
                        // witnesses: they can be removed, and they show any signature captured
                        // locally.
                        if(incidentReportDetailData!=null
                                && incidentReportDetailData.WitnessedByStaffsList!=null && incidentReportDetailData.WitnessedByStaffsList.size()>j){
                            _encLoadHelper.displayImage(incidentReportDetailData.WitnessedByStaffsList.get(j).SignatureURL, imgSign,true);
                            removeView.setVisibility(View.GONE);

                            isSigned = false;
                        }
                        else
                        {
                            removeView.setVisibility(View.VISIBLE);
                            isSigned = true;
                        }



                        // The preview reads this tag as a caption, with "N/A" when the name is
                        // blank.
                        imgSign.setTag(R.string.tag_name, (Strings.isEmptyOrWhitespace(staffName) ? "N/A" : staffName));
                        imgSign.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showPhotoPreview((ImageView) v);
                            }
                        });

                        signedUser.setText(staffName);
                        signedUser.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Only a press that lands within the width of the right-hand
                                // drawable, measured from the label's right edge, opens the sign
                                // dialog. Returning true consumes that press. Any other touch
                                // returns false so normal handling continues.
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    // touch on the right compound drawable (index 2)
                                    if (event.getRawX() >= (signedUser.getRight() - signedUser.getCompoundDrawables()[2].getBounds().width())) {

                                        // The row index and staff ID come from the tags set on the
                                        // label below, so those tags must be set before the row
                                        // can be touched.
                                        int index = (int) v.getTag(R.string.tag_index);
                                        String signedUserId = (String) v.getTag(R.string.tag_residentId);
                                        String signedUsername = signedUser.getText().toString();

                                        ConfirmByUserDialog.ReviewerRestriction appRestriction = ConfirmByUserDialog.ReviewerRestriction.getInstance(false, IDStaff, getString(R.string.message_userdonthavepermissionforreviewcareplan));
                                        ConfirmByUserDialog.newInstance(index, getString(R.string.signWitnessByStaff), appRestriction, ConfirmByUserDialog.eConfirmByUserMethod.Sign, false, signedUsername, true, signedUserId, true)
                                                .show(getFragmentManager(), "CONFIRMBYUSERDIALOG");
                                        // The listener is a static field on the dialog class, so
                                        // the last dialog opened decides where the signature
                                        // result goes.
                                        ConfirmByUserDialog.mListener = signStaffDialogListener;

                                        return true;
                                    }
                                }
                                return false;
                            }

                        });
                        if (isSigned) {
                            // Locally captured signatures are looked up by staff ID, not by row
                            // index.
                            SharedDataModal.ModalEndorsement modalEndorsement = mapSignatureStaff.get(arrIDStaff[j]);
                            if (modalEndorsement != null)
                                displayImageFromFile(imgSign, modalEndorsement.filePath);

                        }

                        final int finalJ = j;
                        removeView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The row index doubles as the position in addedWitnessStaffs.
                                // Removing an entry shifts later entries, so the strings are
                                // rebuilt from the list and the rows rebound.
                                int index = (int) v.getTag(R.string.tag_index);
                                if (addedWitnessStaffs != null && addedWitnessStaffs.size() > index) {

                                    addedWitnessStaffs.remove(index);

                                    // Any exception while dropping the local signature is ignored,
                                    // so the list rebuild still runs.
                                    try {
                                        if (mapSignatureStaff.containsKey(arrIDStaff[finalJ])) {
                                            mapSignatureStaff.remove(arrIDStaff[finalJ]);
                                        }
                                    } catch (Exception ex) {
                                    }

                                    StringBuilder ids = new StringBuilder();
                                    StringBuilder names = new StringBuilder();
                                    for (SDMStaff.DataContractStaffDetail sdmStaff : addedWitnessStaffs) {


                                        String staffName = sdmStaff.clientDecryptedStaffName;
                                        if (Strings.isEmptyOrWhitespace(staffName)) {
                                            staffName = sdmStaff.clientDecryptedStaffName;
                                        }

                                        ids.append(CommonFunctions.convertToString(sdmStaff.StaffID) + ",");
                                        names.append(CommonFunctions.convertToString(staffName) + ",");
                                    }

                                    lblWitnessedStaffDetail.setText(names.toString());
                                    hdWitnessStaffIDS.setText(ids.toString());

                                    bindWitnessStaffLayout();
                                    witnessStaffLayout.invalidate();

                                }


                            }
                        });

                        imgSign.setTag(R.string.tag_index, j);
                        signedUser.setTag(R.string.tag_index, j);
                        if(j< arrIDStaff.length)
                            signedUser.setTag(R.string.tag_residentId, arrIDStaff[j]);
                        removeView.setTag(R.string.tag_index, j);
                        mapStaffSignViews.put(j, view);
                        final int index = j;
                        // Rows are attached after a delay and only while the fragment is still
                        // added, because by then it may have been detached. Any exception in this
                        // callback is ignored.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (isAdded()) {
                                        // The container height grows by 70 dp per row, so after
                                        // the last posted row it fits all rows. For example, the
                                        // third row (index 2) sets 210 dp, which is 420 px at a
                                        // density of 2.0.
                                        int un = 70;
                                        int unitCalc = (index + 1) * un;
                                        // The row goes into position index, so rows keep the order
                                        // of the ID string.
                                        witnessStaffLayout.addView(view, index);
                                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) witnessStaffLayout.getLayoutParams();

                                        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, unitCalc, getResources().getDisplayMetrics());
                                        witnessStaffLayout.setLayoutParams(params);
                                    }
                                } catch (Exception ex) {

                                }
                            }
                        }, 300);

                        j++;

                    }


                }
            } else {
                // An empty label clears all witness rows.
                witnessStaffLayout.removeAllViews();
            }

        }else{
            witnessStaffLayout.removeAllViews();
        }
        witnessStaffLayout.invalidate();
    }


    void hideRemoveWitnessStaffLayout() {

        // Builds the same witness rows as bindWitnessStaffLayout, but every remove button is
        // hidden. Unlike that method, an empty label leaves the existing rows in place.
        if ((lblWitnessedStaffDetail != null) && (lblWitnessedStaffDetail.getText().toString() != null) ) {

            String concateStaffName = lblWitnessedStaffDetail.getText().toString();
            String IDStaff = hdWitnessStaffIDS.getText().toString();
            if (!TextUtils.isEmpty(concateStaffName)) {
                final String[] arrconcateStaffName = concateStaffName.split(",");
                final String[] arrIDStaff = IDStaff.split(",");

                LayoutInflater inflater = LayoutInflater.from(getContext());
                int j = 0;
                for (String str : arrIDStaff) {

                    String staffName = str;
                    if(arrconcateStaffName!=null && arrconcateStaffName.length>j)
                        staffName = arrconcateStaffName[j];
                    if(TextUtils.isEmpty(staffName)){
                        staffName = arrIDStaff[j];
                    }

                    if (!TextUtils.isEmpty(staffName)) {

                        final View view = inflater.inflate(R.layout.signature_item, null);
                        TextView signedUser = (TextView) view.findViewById(R.id.signedUser);
                        final ImageView removeView = (ImageView) view.findViewById(R.id.remove);
                        ImageView imgSign = (ImageView) view.findViewById(R.id.imgSign);

                        // true when no saved signature exists yet for this row
                        boolean isSigned = false;

                        if(incidentReportDetailData!=null
                                && incidentReportDetailData.WitnessedByStaffsList!=null && incidentReportDetailData.WitnessedByStaffsList.size()>j){
                            _encLoadHelper.displayImage(incidentReportDetailData.WitnessedByStaffsList.get(j).SignatureURL, imgSign,true);
                            removeView.setVisibility(View.GONE);

                            isSigned = false;
                        }
                        else
                        {
                            removeView.setVisibility(View.VISIBLE);
                            isSigned = true;
                        }


                        // This overrides the visibility set above, so no row in this view can be
                        // removed. Signing and preview stay available.
                        removeView.setVisibility(View.GONE);
                        imgSign.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showPhotoPreview((ImageView) v);
                            }
                        });

                        signedUser.setText(staffName);
                        signedUser.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    // touch on the right compound drawable (index 2)
                                    if (event.getRawX() >= (signedUser.getRight() - signedUser.getCompoundDrawables()[2].getBounds().width())) {


                                        int index = (int) v.getTag(R.string.tag_index);
                                        String signedUserId = (String) v.getTag(R.string.tag_residentId);
                                        String signedUsername = signedUser.getText().toString();

                                        ConfirmByUserDialog.ReviewerRestriction appRestriction = ConfirmByUserDialog.ReviewerRestriction.getInstance(false, IDStaff, getString(R.string.message_userdonthavepermissionforreviewcareplan));
                                        ConfirmByUserDialog.newInstance(index, getString(R.string.signWitnessByStaff), appRestriction, ConfirmByUserDialog.eConfirmByUserMethod.Sign, false, signedUsername, true, signedUserId, true)
                                                .show(getFragmentManager(), "CONFIRMBYUSERDIALOG");
                                        ConfirmByUserDialog.mListener = signStaffDialogListener;

                                        return true;
                                    }
                                }
                                return false;
                            }
                        });
                        if (isSigned) {
                            SharedDataModal.ModalEndorsement modalEndorsement = mapSignatureStaff.get(arrIDStaff[j]);
                            if (modalEndorsement != null)
                                displayImageFromFile(imgSign, modalEndorsement.filePath);

                        }

                        final int finalJ = j;
                        removeView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                int index = (int) v.getTag(R.string.tag_index);
                                if (addedWitnessStaffs != null && addedWitnessStaffs.size() > index) {

                                    addedWitnessStaffs.remove(index);

                                    try {
                                        if (mapSignatureStaff.containsKey(arrIDStaff[finalJ])) {
                                            mapSignatureStaff.remove(arrIDStaff[finalJ]);
                                        }
                                    } catch (Exception ex) {
                                    }

                                    StringBuilder ids = new StringBuilder();
                                    StringBuilder names = new StringBuilder();
                                    for (SDMStaff.DataContractStaffDetail sdmStaff : addedWitnessStaffs) {


                                        String staffName = sdmStaff.clientDecryptedStaffName;
                                        if (Strings.isEmptyOrWhitespace(staffName)) {
                                            staffName = sdmStaff.clientDecryptedStaffName;
                                        }

                                        ids.append(CommonFunctions.convertToString(sdmStaff.StaffID) + ",");
                                        names.append(CommonFunctions.convertToString(staffName) + ",");
                                    }

                                    lblWitnessedStaffDetail.setText(names.toString());
                                    hdWitnessStaffIDS.setText(ids.toString());


                                    bindWitnessStaffLayout();
                                    witnessStaffLayout.invalidate();

                                }
                            }
                        });

                        signedUser.setTag(R.string.tag_index, j);
                        if(j< arrIDStaff.length)
                        signedUser.setTag(R.string.tag_residentId, arrIDStaff[j]);
                        removeView.setTag(R.string.tag_index, j);
                        mapStaffSignViews.put(j, view);
                        final int index = j;
                        // This pass uses a 100 ms delay instead of the 300 ms used by
                        // bindWitnessStaffLayout.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    if (isAdded()) {
                                        int un = 70;
                                        int unitCalc = (index + 1) * un;
                                        witnessStaffLayout.addView(view, index);
                                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) witnessStaffLayout.getLayoutParams();

                                        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, unitCalc, getResources().getDisplayMetrics());
                                        witnessStaffLayout.setLayoutParams(params);
                                    }
                                } catch (Exception ex) {

                                }

                            }
                        }, 100);

                        j++;

                    }


                }
            }
        }
        witnessStaffLayout.invalidate();
    }



    /**
     * Keyed by staff ID string. Holds signatures captured locally for witnesses that are not yet
     * saved.
     */
    Map<String, SharedDataModal.ModalEndorsement> mapSignatureStaff;
    /**
     * Keyed by row index, matching the tag index on each row's views.
     */
    Map<Integer, View> mapStaffSignViews;

    ConfirmByUserDialog.ConfirmByUserListener signStaffDialogListener=null;


    private SDMIncidentReport.DataContractIncidentReportDetailData incidentReportDetailData;

    /**
     * Drops every row for the resident and records each one in the deleted list. Placeholder empty
     * rows are removed as well. The list is always rebound, whether or not the report is saved.
     */
    @Override
    public void deleteIncidentReportInformedResident(String residentID,long informedFamilyID) {
        if (arrInformedRelatives == null) {
            return;
        }
        ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> list = new ArrayList<>();

        for (SDMIncidentReport.DataContractIncidentReportInformedRelatives item : arrInformedRelatives ) {
            if (CommonFunctions.ifStringsSame(residentID, item.ClientID)) {
                arrDeletedInformedRelatives.add(item);
                continue;
            } else if (item.IsEmptyRow) {
               continue;
            }
            list.add(item);
        }
        arrInformedRelatives = list;

        // Only a saved report sends the server delete, using the family ID passed in rather than
        // the removed rows.
        if(selectedIncidentReportID > 0)
            deleteDataInformedRelative(informedFamilyID);
        bindInformedRelatives();
    }

    /**
     * Filters the same way as the informed-relatives delete, but rebinds here only for an unsaved
     * report.
     */
    @Override
    public void deleteIncidentReportAuthorityNotification(String residentID, long notificationToAuthorityID) {
        if (arrNotificationToAuthority == null) {
            return;
        }
        ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> list = new ArrayList<>();

        for (SDMIncidentReport.DataContractIncidentReportAuthorityNotification item : arrNotificationToAuthority ) {
            if (CommonFunctions.ifStringsSame(residentID, item.ClientID)) {
                arrDeletedNotificationToAuthority.add(item);
                continue;
            } else if (item.IsEmptyRow) {
                continue;
            }
            list.add(item);
        }
        arrNotificationToAuthority = list;

        // For a saved report, the server delete is issued and the list is not rebound at this
        // point.
        if(selectedIncidentReportID > 0)
            deleteDataNotificationToAuthority(notificationToAuthorityID);
        else{
            bindNotificationToAuthority();
        }
    }

    /**
     * A saved report hands the removal to removeReviewCommendRecord without touching
     * arrReviewComment here. An unsaved one filters the local list by detail ID and rebinds.
     */
    @Override
    public void deleteIncidentReportReviewComments(int reviewCommentsDetailID) {
        if (arrReviewComment == null) {
            return;
        }
        if(selectedIncidentReportID > 0){
            removeReviewCommendRecord(reviewCommentsDetailID);
        }else{
            ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> list = new ArrayList<>();

            for (SDMIncidentReport.DataContractIncidentReportReviewComment item : arrReviewComment ) {
                // Matched comments are kept in arrDeletedReviewComment. Placeholder empty rows are
                // dropped from the rebuilt list.
                if (reviewCommentsDetailID == item.ReviewCommentsDetailID) {
                    arrDeletedReviewComment.add(item);
                    continue;
                } else if (item.IsEmptyRow) {
                    continue;
                }
                list.add(item);
            }
            arrReviewComment = list;

            bindReviewComment();
        }
    }

    private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrInformedRelatives;
    /**
     * The arrDeleted lists collect rows removed by the delete handlers. The handlers add to them
     * without a null check.
     */
    private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrDeletedInformedRelatives;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrNotificationToAuthority;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrDeletedNotificationToAuthority;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrReviewComment;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrDeletedReviewComment;

}
