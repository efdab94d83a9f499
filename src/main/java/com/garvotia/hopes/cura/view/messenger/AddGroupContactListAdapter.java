/*
 * Lists discussion users as checkable rows for building a group, showing each user's display name,
 * designation, photo and a hidden user id. Name and designation are decrypted when a CryptLib is
 * available, and photos load asynchronously through LoadEncryptedImage on the image download
 * executor. Each row's check state is read from the isSelected field of the shared user objects
 * and written back to it as "Y" or "N", so the caller's list holds the selection after boxes are
 * toggled. Every getView call inflates a fresh row instead of reusing convertView.
 */
package com.garvotia.hopes.cura.view.messenger;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.request.SDMDiscussionContainer;

import java.util.ArrayList;

public class AddGroupContactListAdapter extends BaseAdapter {

    Context _mContext;
    private LayoutInflater mInflater;
    CryptLib _cryptLib;

    Bitmap bitmap, bitmap1;

    private ArrayList<SDMDiscussionContainer.DataContractDiscussionUser> _arrDiscussionUser = new ArrayList<SDMDiscussionContainer.DataContractDiscussionUser>();

    public AddGroupContactListAdapter(Context c, ArrayList<SDMDiscussionContainer.DataContractDiscussionUser> arlArrayDiscussionUser) {
        _mContext = c;
        mInflater = LayoutInflater.from(_mContext);
        _cryptLib = CryptHelper.getCryptLibObj();
        // Kept by reference, so the isSelected flags written by the checkbox listeners are visible
        // in the caller's list.
        _arrDiscussionUser = arlArrayDiscussionUser;
    }

    @Override
    public int getCount() {
        return _arrDiscussionUser.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the user, so callers must read the user from their own
        // list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final SDMDiscussionContainer.DataContractDiscussionUser item = _arrDiscussionUser.get(position);


            // convertView is always replaced by a new inflation, so each call builds a new row and
            // ViewHolder; the tag is set only so the holder can be read back below.
            convertView = mInflater.inflate(R.layout.item_list_messenger_add_group_user, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.chkSelect = (CheckBox) convertView.findViewById(R.id.chkSelect);
            holder.txtMessageUserName = (TextView) convertView.findViewById(R.id.txtMessageUserName);
            holder.imgMessengerUser = (ImageView) convertView.findViewById(R.id.imgMessengerUser);
            holder.txtStatus = (TextView) convertView.findViewById(R.id.txtStatus);
            holder.hdDiscussionUserID = (TextView) convertView.findViewById(R.id.hdDiscussionUserID);

            convertView.setTag(holder);

            ViewHolder holderitem = (ViewHolder) convertView.getTag();

            String _USERNAME = CommonFunctions.convertToString(item.UserDisplayName);
            String _DISIGNATION = CommonFunctions.convertToString(item.UserDesignation);
            String _USERPHOTO = CommonFunctions.convertToString(item.UserPhoto);

            // Without a CryptLib the name and designation are shown as received; the photo value
            // and user id are never decrypted here.
            if (_cryptLib != null) {
                _USERNAME = _cryptLib.decrypt(_USERNAME);
                _DISIGNATION = _cryptLib.decrypt(_DISIGNATION);
            }

            String _DISCUSSIONUSERID = CommonFunctions.convertToString(item.DiscussionUserID);

            holder.hdDiscussionUserID.setText(_DISCUSSIONUSERID);
            holderitem.txtMessageUserName.setText(_USERNAME);
            holderitem.txtStatus.setText(_DISIGNATION);

            if (!CommonFunctions.isNullOrEmpty(_USERPHOTO)) {
                // An empty photo value starts no image load.
                new LoadEncryptedImage(_mContext, _USERPHOTO, holder.imgMessengerUser).executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
            }

            // The check state is set before any listener is attached to this new checkbox, so this
            // step never writes back to the item.
            if (CommonFunctions.isTrue(item.isSelected)) {
                holder.chkSelect.setChecked(true);
            } else {
                holder.chkSelect.setChecked(false);
            }

            holder.chkSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

                    // The user is fetched again by the captured position and flagged "Y" or "N",
                    // the same flag that is read through isTrue above.
                    SDMDiscussionContainer.DataContractDiscussionUser toggledUser = _arrDiscussionUser.get(position);

                    if (checked) {
                        toggledUser.isSelected = "Y";
                    } else {
                        toggledUser.isSelected = "N";
                    }
                }
            });


        return convertView;
    }

    static class ViewHolder {
        CheckBox chkSelect;
        TextView txtMessageUserName;
        ImageView imgMessengerUser;
        TextView txtStatus;
        TextView hdDiscussionUserID;
    }
}
