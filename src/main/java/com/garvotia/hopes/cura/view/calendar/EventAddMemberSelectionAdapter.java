/*
 * Binds a list of event members to rows where the user ticks who is invited and can type extra
 * information for each one. Each row shows the decrypted member name, with the category if there
 * is one, the event date, the photo, a checkbox and a text field. Ticking or unticking writes
 * IsSelectedForEvent straight into the shared member list and notifies CheckBoxListener. Unticking
 * also records the member in a deletion list. The owner later reads the selected members and the
 * deleted members to build its save request.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMEventContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class EventAddMemberSelectionAdapter extends BaseAdapter {
    MobiFragment mFragment;
    private Context mContext = null;
    /**
     * True only while getView is running. Focus callbacks that fire during binding skip the
     * write-back, so binding a row does not overwrite a member's OtherInformation.
     */
    boolean isDataBinding = false;

    /**
     * Lives across row rebinds. It is filled by unticking and by deleteAllMemebers, and it is
     * emptied per member by re-ticking.
     */
    private ArrayList<SDMEventContainer.DataContractEventMemberSave> _arrDeletedData = new ArrayList<SDMEventContainer.DataContractEventMemberSave>();
    private CryptLib _cryptLib ;

    private EncyrptedImageLoadHelper _encLoadHelper;

    private ArrayList<SDMEventContainer.DataContractEventMember> _arrData;
    private CheckBoxListener checkBoxListener ;
    String _date;
    private ArrayList<String> _arrFeedback;

    public EventAddMemberSelectionAdapter(Context context, MobiFragment fragment, ArrayList<SDMEventContainer.DataContractEventMember> arrData, CheckBoxListener checkBoxListener, String date) {
        this.mContext = context;
        this._arrData = arrData;
        _cryptLib = CryptHelper.getCryptLibObj();

        _encLoadHelper = new EncyrptedImageLoadHelper();
        this.checkBoxListener = checkBoxListener;
        _date = date;
        String feedback[] = this.mContext.getResources().getStringArray(R.array.feedback);
        _arrFeedback = new ArrayList<String>(Arrays.asList(feedback));
    }

    @Override
    public int getCount() {
        return _arrData.size();
    }

    @Override
    public Object getItem(int i) {
        return _arrData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        isDataBinding =true;
        if (view == null) {
            view = View.inflate(this.mContext, R.layout.item_list_add_participant_item, null);
        }

        // A fresh holder and fresh listeners are attached on every bind. A recycled row therefore
        // always acts on the data item at its current position.
        final ViewHolder viewHolder = new ViewHolder();

        viewHolder.chkInvite = (CheckBox) view.findViewById(R.id.chkInvite);
        viewHolder.edtOtherInformation = (EditText) view.findViewById(R.id.edtOtherInformation);
        viewHolder.txtIDNumber = (TextView) view.findViewById(R.id.txtIDNumber);
        viewHolder.txtName = (TextView) view.findViewById(R.id.txtName);
        viewHolder.imgUser = (ImageView) view.findViewById(R.id.imgUser);

        view.setTag(viewHolder);
        viewHolder.imgUser.setImageResource(R.drawable.imageplaceholderperson);
        viewHolder.imgUser.setBackgroundDrawable(null);

        final SDMEventContainer.DataContractEventMember dataItem = _arrData.get(position);
        viewHolder.edtOtherInformation.setVisibility(View.INVISIBLE);
        // The text field shows when the member is selected or when it already has non-blank extra
        // information. For example, an unselected member with text "late" still shows its field.
        if(dataItem.IsSelectedForEvent){
            viewHolder.chkInvite.setChecked(true);
            viewHolder.edtOtherInformation.setVisibility(View.VISIBLE);
        }else{
            viewHolder.chkInvite.setChecked(false);
            viewHolder.edtOtherInformation.setVisibility(View.INVISIBLE);
        }
        if(!Strings.isEmptyOrWhitespace(dataItem.OtherInformation)){
            viewHolder.edtOtherInformation.setVisibility(View.VISIBLE);
            viewHolder.edtOtherInformation.setText(CommonFunctions.convertToString(dataItem.OtherInformation));
        }else{
            viewHolder.edtOtherInformation.setText("");
        }

        String mName =CommonFunctions.convertToString( dataItem.MemberName);
        String mIDNumber = CommonFunctions.convertToString( dataItem.MemberIDNumber);
        // Names are stored encrypted and decrypted only for display. The stored form is what
        // getUpdatedDataSourceSelectedMembers copies out.
        String decryptedMemberName = _cryptLib.decrypt(mName);
        _cryptLib.decrypt(mIDNumber);
        if( !CommonFunctions.isNullOrEmptyOrWhiteSpace(dataItem.CategoryName)){
            viewHolder.txtName.setText(decryptedMemberName + " ( " + dataItem.CategoryName +" )" );
        }else{
            viewHolder.txtName.setText(decryptedMemberName );
        }
        // Every row shows the same date, parsed from the constructor's date string.
        Calendar orignalCal = CommonUtils.convertServerDateTimeStringToCalendar(_date);
        viewHolder.txtIDNumber.setText(CommonUtils.getFormattedDate(orignalCal, 9));

        _encLoadHelper.displayImage(dataItem.MemberPhotoURL, viewHolder.imgUser);
        viewHolder.chkInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // By the time the click listener runs, the checkbox already holds its new state,
                // so this value is the user's new choice.
                boolean isVisible = viewHolder.chkInvite.isChecked();
                dataItem.IsSelectedForEvent = isVisible;
                checkBoxListener.onCheck(isVisible);
                // Unticking records the member ID for deletion once; ticking again removes it.
                removeFromDeleted(dataItem.MemberID);
                if(!isVisible){
                   SDMEventContainer.DataContractEventMemberSave dataItemDeleted = new SDMEventContainer.DataContractEventMemberSave();
                    dataItemDeleted.MemberID= dataItem.MemberID;
                    _arrDeletedData.add(dataItemDeleted);
                    viewHolder.edtOtherInformation.setVisibility(View.INVISIBLE);
                }else{
                    viewHolder.edtOtherInformation.setVisibility(View.VISIBLE);
                }
            }
        });


        // Fires on both gaining and losing focus, and copies the current text into the data item
        // unless a bind is in progress.
        viewHolder.edtOtherInformation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!isDataBinding){
                    dataItem.OtherInformation = CommonFunctions.getEditTextValue(viewHolder.edtOtherInformation);
                }
            }
        });



        isDataBinding = false;
        return view;
    }

    public class ViewHolder{
        TextView txtName ;
        TextView txtIDNumber;
        ImageView imgUser;
        CheckBox chkInvite;
        EditText edtOtherInformation;
    }
    public interface CheckBoxListener{
        void onCheck(boolean isVisible);
    }

    /**
     * Returns null when there is no data list. Otherwise it returns a new list holding only the
     * ticked members, with their IDs, extra information and names as stored.
     */
    public ArrayList<SDMEventContainer.DataContractEventMemberSave> getUpdatedDataSourceSelectedMembers() {
        if (_arrData == null) {
            return null;
        }
        ArrayList<SDMEventContainer.DataContractEventMemberSave> arrSelectedMembers = new ArrayList<>();

        for (SDMEventContainer.DataContractEventMember dataItem : _arrData) {

            if(dataItem.IsSelectedForEvent){
                SDMEventContainer.DataContractEventMemberSave saveItem = new SDMEventContainer.DataContractEventMemberSave();
                saveItem.MemberID = CommonFunctions.convertToString(dataItem.MemberID);
                saveItem.OtherInformation = CommonFunctions.convertToString(dataItem.OtherInformation);
                saveItem.MemberName= CommonFunctions.convertToString(dataItem.MemberName);
                arrSelectedMembers.add(saveItem);
            }
        }
        return arrSelectedMembers;
    }
    private void removeFromDeleted(String memberID) {
        String id = CommonFunctions.convertToString(memberID);
        // The loop runs backwards so that removing by index does not skip the next entry. Every
        // entry with a matching ID is removed, not just the first one.
        for (int i = _arrDeletedData.size() - 1; i >= 0; i--) {
            if (id.equals(CommonFunctions.convertToString(_arrDeletedData.get(i).MemberID))) {
                _arrDeletedData.remove(i);
            }
        }
    }
    /**
     * Returns the adapter's own list rather than a copy, so changes by the caller and later clicks
     * affect the same data.
     */
    public ArrayList<SDMEventContainer.DataContractEventMemberSave> getUpdatedDataSourceDeletedMembers() {
        return _arrDeletedData;
    }

    /**
     * Appends one entry for every member, ticked or not, after any entries already recorded, then
     * returns that same internal list.
     */
    public ArrayList<SDMEventContainer.DataContractEventMemberSave> deleteAllMemebers(){
        for(int i=0;i<_arrData.size();i++){
            SDMEventContainer.DataContractEventMemberSave saveItem = new SDMEventContainer.DataContractEventMemberSave();
            saveItem.MemberID = _arrData.get(i).MemberID;
            _arrDeletedData.add(saveItem);
        }
       return getUpdatedDataSourceDeletedMembers();
    }
}
