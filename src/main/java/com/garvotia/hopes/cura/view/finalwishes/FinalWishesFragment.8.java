package com.garvotia.hopes.cura.view.finalwishes;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;

/**
 * Outer fragment. WillFragment finds it through the fragment tag "FinalWishesFragment", so it must
 * be added under exactly that tag.
 */
public class FinalWishesFragment  extends MobiFragment {
    FinalWishesActivity parentActivity;
    TextView lblLivingWill;
    TextView titleLastUpdated_Will;
    ScrollView mainScrollView;
    EditText editPowerOfAttorneyWhere, editPowerOfAttorneyWho,editWillWho, editWillWhere,editLivingWillWhere,editLivingWillWho;
    CheckBox existanceofpowerofattorney_checkbox;
    CryptLib _cryptLib;

    /**
     * Lets a text value be pushed into a fragment's edit field by a caller that does not know the
     * fragment type.
     */
    public interface PassToFragment {
        void setTextToEditText(String value);
    }

    /**
     * Will step screen. It binds the will, power of attorney and two living will entries, plus six
     * document slots. Each slot keeps its state in the tags of its ImageView: tag_filepath,
     * tag_filename, and tag_isserverurl ("Y" for a stored server document, "N" otherwise).
     */
    public static class WillFragment extends MobiFragment implements FinalWishesFragment.PassToFragment,WebServiceInterface {
        LayoutInflater mInflater;
        FinalWishesFragment finalWishesFragment;
        FinalWishesActivity parentActivity;
        TextView lblLivingWill;
        TextView titleLastUpdated_Will;
        ScrollView mainScrollView;
        EditText editPowerOfAttorneyWhere, editPowerOfAttorneyWho,editWillWho, editWillWhere,editLivingWillWhere,editLivingWillWho,editLivingWillWhere2,editLivingWillWho2;
        CheckBox existanceofpowerofattorney_checkbox;
        CryptLib _cryptLib;
        RelativeLayout relFuneral;
        Button btnSave;
        ImageView ivSelectWillDocument1, ivSelectWillDocument2, ivSelectWillDocument3, ivSelectWillDocument4, ivSelectWillDocument5, ivSelectWillDocument6;
        TextView lblDocumentFileName1, lblDocumentFileName2, lblDocumentFileName3,lblDocumentFileName4,lblDocumentFileName5,lblDocumentFileName6;
        private ArrayList<String> checkForDeletedDocument = new ArrayList<>();


        View.OnClickListener editViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any tap on a text field flags module 4 for update on the outer fragment before
                // expanding the field. This relies on the tag lookup in onCreateView having found
                // that fragment.
                finalWishesFragment.addToUpdateRequiredModule(4);
                onExpandEditText(view, 1);

            }
        };

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_final_wishes_will_step1, relFuneral, false);
            // Looked up by tag rather than passed in. If nothing was added under this tag, the
            // field is null.
            finalWishesFragment = ((FinalWishesFragment) getFragmentManager().findFragmentByTag("FinalWishesFragment"));
            _cryptLib = CryptHelper.getCryptLibObj();
            // The host activity must be a FinalWishesActivity, or this cast throws.
            parentActivity = (FinalWishesActivity) getLifecycleActivity();
            mainScrollView = (ScrollView) rootView.findViewById(R.id.mainScrollView);
            lblLivingWill = (TextView) rootView.findViewById(R.id.lblLivingWill);
            titleLastUpdated_Will = (TextView) rootView.findViewById(R.id.titleLastUpdated);
            btnSave = (Button) rootView.findViewById(R.id.btnSave);
            btnSave.setOnClickListener(onSaveWillClickListener);
            editWillWhere = rootView.findViewById(R.id.editWillWhere);
            editWillWho = rootView.findViewById(R.id.editWillWho);
            editPowerOfAttorneyWhere = rootView.findViewById(R.id.editPowerOfAttorneyWhere);
            editPowerOfAttorneyWho = rootView.findViewById(R.id.editPowerOfAttorneyWho);
            existanceofpowerofattorney_checkbox = rootView.findViewById(R.id.existanceofpowerofattorney_checkbox);
            editLivingWillWhere = rootView.findViewById(R.id.editLivingWillWhere);
            editLivingWillWho = rootView.findViewById(R.id.editLivingWillWho);
            ivSelectWillDocument1 = (ImageView) rootView.findViewById(R.id.ivSelectWillDocument1);
            lblDocumentFileName1 = (TextView) rootView.findViewById(R.id.lblDocumentFileName1);
            ivSelectWillDocument2 = (ImageView) rootView.findViewById(R.id.ivSelectWillDocument2);
            lblDocumentFileName2 = (TextView) rootView.findViewById(R.id.lblDocumentFileName2);
            editLivingWillWhere2 = rootView.findViewById(R.id.editLivingWillWhere2);
            editLivingWillWho2 = rootView.findViewById(R.id.editLivingWillWho2);
            ivSelectWillDocument3 = (ImageView) rootView.findViewById(R.id.ivSelectWillDocument3);
            lblDocumentFileName3 = (TextView) rootView.findViewById(R.id.lblDocumentFileName3);
            ivSelectWillDocument4 = (ImageView) rootView.findViewById(R.id.ivSelectWillDocument4);
            lblDocumentFileName4 = (TextView) rootView.findViewById(R.id.lblDocumentFileName4);
            ivSelectWillDocument5 = (ImageView) rootView.findViewById(R.id.ivSelectWillDocument5);
            lblDocumentFileName5 = (TextView) rootView.findViewById(R.id.lblDocumentFileName5);
            ivSelectWillDocument6 = (ImageView) rootView.findViewById(R.id.ivSelectWillDocument6);
            lblDocumentFileName6 = (TextView) rootView.findViewById(R.id.lblDocumentFileName6);

            editWillWhere.setOnClickListener(editViewClickListener);
            editWillWho.setOnClickListener(editViewClickListener);
            editPowerOfAttorneyWhere.setOnClickListener(editViewClickListener);
            editPowerOfAttorneyWho.setOnClickListener(editViewClickListener);
            editLivingWillWhere.setOnClickListener(editViewClickListener);
            editLivingWillWho.setOnClickListener(editViewClickListener);
            editLivingWillWhere2.setOnClickListener(editViewClickListener);
            editLivingWillWho2.setOnClickListener(editViewClickListener);
            ivSelectWillDocument1.setOnClickListener(onWillAttachmenClickListener);
            ivSelectWillDocument2.setOnClickListener(onWillAttachmenClickListener);
            ivSelectWillDocument3.setOnClickListener(onWillAttachmenClickListener);
            ivSelectWillDocument4.setOnClickListener(onWillAttachmenClickListener);
            ivSelectWillDocument5.setOnClickListener(onWillAttachmenClickListener);
            ivSelectWillDocument6.setOnClickListener(onWillAttachmenClickListener);
            // Runs after every view above is bound, because it writes into them and their tags. It
            // also runs before handlePermission, which only touches btnSave.
            rebindFinalWish_Will();
            mInflater = inflater;
            handlePermission();
            return rootView;
        }

        void handleAttachmentLongPressListener(final View v) {

            // The popup appears only when the pressed slot already has a path. A view that matches
            // none of the six ids skips these checks and still gets the popup.
            if (v.getId() == R.id.ivSelectWillDocument1) {
                if (CommonFunctions.isNullOrEmpty(ivSelectWillDocument1.getTag(R.string.tag_filepath))) {
                    return;
                }
            } else if (v.getId() == R.id.ivSelectWillDocument2) {
                if (CommonFunctions.isNullOrEmpty(ivSelectWillDocument2.getTag(R.string.tag_filepath))) {
                    return;
                }
            } else if (v.getId() == R.id.ivSelectWillDocument3) {
                if (CommonFunctions.isNullOrEmpty(ivSelectWillDocument3.getTag(R.string.tag_filepath))) {
                    return;
                }
            } else if (v.getId() == R.id.ivSelectWillDocument4) {
                if (CommonFunctions.isNullOrEmpty(ivSelectWillDocument4.getTag(R.string.tag_filepath))) {
                    return;
                }
            } else if (v.getId() == R.id.ivSelectWillDocument5) {
                if (CommonFunctions.isNullOrEmpty(ivSelectWillDocument5.getTag(R.string.tag_filepath))) {
                    return;
                }
            } else if (v.getId() == R.id.ivSelectWillDocument6) {
                if (CommonFunctions.isNullOrEmpty(ivSelectWillDocument6.getTag(R.string.tag_filepath))) {
                    return;
                }
            }
            // Anchored to the pressed slot, using the shared photo-holder menu.
            PopupMenu popup = new PopupMenu(getLifecycleActivity(), v);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.menu_photo_holder, popup.getMenu());
            //registering popup with OnMenuItemClickListener
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    // Only the remove item is acted on. Returning true consumes every item click.
                    if (item.getItemId() == R.id.menu_photo_remove) {
                        // Removing blanks only the path tag and the matching label. tag_filename
                        // and tag_isserverurl keep their values.
                        v.setTag(R.string.tag_filepath, "");
                        if (v.getId() == R.id.ivSelectWillDocument1) {
                            lblDocumentFileName1.setText("");
                        } else if (v.getId() == R.id.ivSelectWillDocument2) {
                            lblDocumentFileName2.setText("");
                        } else if (v.getId() == R.id.ivSelectWillDocument3) {
                            lblDocumentFileName3.setText("");
                        } else if (v.getId() == R.id.ivSelectWillDocument4) {
                            lblDocumentFileName4.setText("");
                        } else if (v.getId() == R.id.ivSelectWillDocument5) {
                            lblDocumentFileName5.setText("");
                        } else if (v.getId() == R.id.ivSelectWillDocument6) {
                            lblDocumentFileName6.setText("");
                        }
                    }
                    return true;
                }
            });
            popup.show(); //showing popup menu
        }

        void handleAttachWillDocument(View view) {
            // The preview uses whatever the slot's path tag holds, whether a local path or a
            // server URL. Any failure, such as an unparsable value, is ignored and no preview
            // appears.
            try {
                String value = CommonFunctions.convertToString(view.getTag(R.string.tag_filepath));
                new MediaUtilFunctions().showDocPreview(Uri.parse(value), getLifecycleActivity(), true, "");
            } catch (Exception ex) {

            }
        }

        public void handleDocumentFileChoose(int requestCode, String selectedPath) {
            // The display name is derived once, before the slot is chosen, and is used for both
            // the tag and the label.
            String fileName = MediaUtilFunctions.getFileNameFromURLString(selectedPath, getLifecycleActivity());
            // Request codes 4 to 9 map to document slots 1 to 6; for example, requestCode 6 fills
            // slot 3. Any other code changes nothing. A freshly chosen file is marked "N" because
            // its path is local, not a server URL.
            if (requestCode == 4) {
                ivSelectWillDocument1.setTag(R.string.tag_isserverurl, "N");
                ivSelectWillDocument1.setTag(R.string.tag_filepath, selectedPath);
                ivSelectWillDocument1.setTag(R.string.tag_filename, fileName);
                lblDocumentFileName1.setText(fileName);
            } else if (requestCode == 5) {
                ivSelectWillDocument2.setTag(R.string.tag_isserverurl, "N");
                ivSelectWillDocument2.setTag(R.string.tag_filepath, selectedPath);
                ivSelectWillDocument2.setTag(R.string.tag_filename, fileName);
                lblDocumentFileName2.setText(fileName);
            } else if (requestCode == 6) {
                ivSelectWillDocument3.setTag(R.string.tag_isserverurl, "N");
                ivSelectWillDocument3.setTag(R.string.tag_filepath, selectedPath);
                ivSelectWillDocument3.setTag(R.string.tag_filename, fileName);
                lblDocumentFileName3.setText(fileName);
            } else if (requestCode == 7) {
                ivSelectWillDocument4.setTag(R.string.tag_isserverurl, "N");
                ivSelectWillDocument4.setTag(R.string.tag_filepath, selectedPath);
                ivSelectWillDocument4.setTag(R.string.tag_filename, fileName);
                lblDocumentFileName4.setText(fileName);
            } else if (requestCode == 8) {
                ivSelectWillDocument5.setTag(R.string.tag_isserverurl, "N");
                ivSelectWillDocument5.setTag(R.string.tag_filepath, selectedPath);
                ivSelectWillDocument5.setTag(R.string.tag_filename, fileName);
                lblDocumentFileName5.setText(fileName);
            } else if (requestCode == 9) {
                ivSelectWillDocument6.setTag(R.string.tag_isserverurl, "N");
                ivSelectWillDocument6.setTag(R.string.tag_filepath, selectedPath);
                ivSelectWillDocument6.setTag(R.string.tag_filename, fileName);
                lblDocumentFileName6.setText(fileName);
            }
        }






        void rebindFinalWish_Will() {
            try {
                // Re-fetched here so the method also works when it is called outside onCreateView,
                // before parentActivity has been set.
                if (parentActivity == null)
                    parentActivity = (FinalWishesActivity) getLifecycleActivity();
                // With no data, or hasData_Will false, nothing is bound. The fields keep their
                // layout defaults, and the deleted-document list keeps its previous content.
                if (parentActivity.finalWishData != null) {
                    if (parentActivity.finalWishData.hasData_Will) {
                        // Cleared before refilling so a repeated rebind does not list the same
                        // server document twice.
                        checkForDeletedDocument.clear();
                        editWillWhere.setText(parentActivity.finalWishData.Will_LocationDetail);
                        editWillWho.setText(parentActivity.finalWishData.Will_ExecutorDetail );
                        editPowerOfAttorneyWhere.setText(parentActivity.finalWishData.PowerOfAttorney_Location);
                        editPowerOfAttorneyWho.setText(parentActivity.finalWishData.PowerOfAttorney_ExecutorDetail );
                        editLivingWillWhere.setText(parentActivity.finalWishData.LivingWill_Location);
                        editLivingWillWho.setText(parentActivity.finalWishData.LivingWill_ExecutorDetail);
                        editLivingWillWhere2.setText(parentActivity.finalWishData.LivingWill_Location2);
                        editLivingWillWho2.setText(parentActivity.finalWishData.LivingWill_ExecutorDetail2);
                        // The stored flag is read through isTrue, so anything it does not accept
                        // as true leaves the box unchecked.
                        if (CommonFunctions.isTrue(parentActivity.finalWishData.Will_ExistenceOfPowerOfAttorney)) {
                            existanceofpowerofattorney_checkbox.setChecked(true);
                        } else {
                            existanceofpowerofattorney_checkbox.setChecked(false);
                        }

                        if (parentActivity.finalWishData.GetWillHasDocument1()) {
                            ivSelectWillDocument1.setTag(R.string.tag_filepath, CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentURL1));
                            String fileName = CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentName1);
                            ivSelectWillDocument1.setTag(R.string.tag_filename, fileName);
                            // "Y" marks this slot's path as the server URL of an already stored
                            // document. A document chosen later replaces it and resets the flag to
                            // "N".
                            ivSelectWillDocument1.setTag(R.string.tag_isserverurl, "Y");
                            lblDocumentFileName1.setText(fileName);
                            // Records the name of each server document present at bind time, so
                            // the list reflects what was on the server before any edits.
                            checkForDeletedDocument.add(CommonFunctions.convertToString(fileName));
                        } else {
                            // With no stored document, only the label and the server flag are
                            // reset. Any earlier tag_filepath and tag_filename values stay on the
                            // view.
                            lblDocumentFileName1.setText("");
                            ivSelectWillDocument1.setTag(R.string.tag_isserverurl, "N");
                        }
                        if (parentActivity.finalWishData.GetWillHasDocument2()) {
                            ivSelectWillDocument2.setTag(R.string.tag_filepath, CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentURL2));
                            String fileName = CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentName2);
                            ivSelectWillDocument2.setTag(R.string.tag_filename, fileName);
                            ivSelectWillDocument2.setTag(R.string.tag_isserverurl, "Y");
                            lblDocumentFileName2.setText(fileName);
                            checkForDeletedDocument.add(CommonFunctions.convertToString(fileName));
                        } else {
                            lblDocumentFileName2.setText("");
                            ivSelectWillDocument2.setTag(R.string.tag_isserverurl, "N");
                        }
                        if (parentActivity.finalWishData.GetWillHasDocument3()) {
                            ivSelectWillDocument3.setTag(R.string.tag_filepath, CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentURL3));
                            String fileName = CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentName3);
                            ivSelectWillDocument3.setTag(R.string.tag_filename, fileName);
                            ivSelectWillDocument3.setTag(R.string.tag_isserverurl, "Y");
                            lblDocumentFileName3.setText(fileName);
                            checkForDeletedDocument.add(CommonFunctions.convertToString(fileName));
                        } else {
                            lblDocumentFileName3.setText("");
                            ivSelectWillDocument3.setTag(R.string.tag_isserverurl, "N");
                        }
                        if (parentActivity.finalWishData.GetWillHasDocument4()) {
                            ivSelectWillDocument4.setTag(R.string.tag_filepath, CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentURL4));
                            String fileName = CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentName4);
                            ivSelectWillDocument4.setTag(R.string.tag_filename, fileName);
                            ivSelectWillDocument4.setTag(R.string.tag_isserverurl, "Y");
                            lblDocumentFileName4.setText(fileName);
                            checkForDeletedDocument.add(CommonFunctions.convertToString(fileName));
                        } else {
                            lblDocumentFileName4.setText("");
                            ivSelectWillDocument4.setTag(R.string.tag_isserverurl, "N");
                        }
                        if (parentActivity.finalWishData.GetWillHasDocument5()) {
                            ivSelectWillDocument5.setTag(R.string.tag_filepath, CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentURL5));
                            String fileName = CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentName5);
                            ivSelectWillDocument5.setTag(R.string.tag_filename, fileName);
                            ivSelectWillDocument5.setTag(R.string.tag_isserverurl, "Y");
                            lblDocumentFileName5.setText(fileName);
                            checkForDeletedDocument.add(CommonFunctions.convertToString(fileName));
                        } else {
                            lblDocumentFileName5.setText("");
                            ivSelectWillDocument5.setTag(R.string.tag_isserverurl, "N");
                        }
                        if (parentActivity.finalWishData.GetWillHasDocument6()) {
                            ivSelectWillDocument6.setTag(R.string.tag_filepath, CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentURL6));
                            String fileName = CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentName6);
                            ivSelectWillDocument6.setTag(R.string.tag_filename, fileName);
                            ivSelectWillDocument6.setTag(R.string.tag_isserverurl, "Y");
                            lblDocumentFileName6.setText(fileName);
                            checkForDeletedDocument.add(CommonFunctions.convertToString(fileName));
                        } else {
                            lblDocumentFileName6.setText("");
                            ivSelectWillDocument6.setTag(R.string.tag_isserverurl, "N");
                        }


                        // The "Last Updated on … by …" line is written only when both the user and
                        // the date are present. Otherwise the title keeps its previous text.
                        if (!CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.WillLastUpdatedBy) && !CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.WillLastUpdatedDate)) {
                            String lastupdated = "Last Updated on " + CommonUtils.convertServerDateTimeStringToClientString(parentActivity.finalWishData.WillLastUpdatedDate) + " by "
                                    + FinalWishesActivity.getUserDisplayName(parentActivity.finalWishData.WillLastUpdatedBy);
                            titleLastUpdated_Will.setText(lastupdated);
                        }
                    }
                }
            } catch (Exception ex) {
                // Any failure part-way through is printed and swallowed, so earlier fields may
                // already be filled while later ones are not.
                ex.printStackTrace();
            }
        }

        void handlePermission() {
            // Reset to visible first, so a repeated call reflects the current permission instead
            // of keeping an earlier hidden state.
            btnSave.setVisibility(View.VISIBLE);
            // Saving is offered only when the resident menu grants add rights for the will key.
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_FINALWISHES_WILL")) {
                // INVISIBLE rather than GONE, so the button keeps its space in the layout.
                btnSave.setVisibility(View.INVISIBLE);
            }
        }

    }

}
