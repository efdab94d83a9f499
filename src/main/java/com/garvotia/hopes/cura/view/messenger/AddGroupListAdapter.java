/*
 * Lists chat users as checkable rows for adding to a group, much like AddGroupContactListAdapter
 * but with an online indicator and the user id also stored as a tag on the checkbox. Each getView
 * inflates a new row and decrypts the display name and designation when a CryptLib is available.
 * It then starts an async encrypted photo load, colours the online view from IsOnline and wires
 * the checkbox to write "Y" or "N" into the item's isSelected. The user list is held by reference,
 * so the selection lands in the caller's objects.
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
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.request.SDMDiscussionContainer;

import java.util.ArrayList;

public class AddGroupListAdapter extends BaseAdapter {

    Context mContext;
    private LayoutInflater mInflater;
    MobiFragment mFragment;
    private ArrayList<SDMDiscussionContainer.DataContractDiscussionUser> arlChatUser = new ArrayList<SDMDiscussionContainer.DataContractDiscussionUser>();
    ArrayList<SDMDiscussionContainer.DataContractDiscussionUser> arlSelected = new ArrayList<SDMDiscussionContainer.DataContractDiscussionUser>();
    CryptLib _cryptLib;

    Bitmap bitmap, bitmap1;


    public AddGroupListAdapter(Context c, MobiFragment fragment, ArrayList<SDMDiscussionContainer.DataContractDiscussionUser> chatUser) {
        mContext = c;
        mInflater = LayoutInflater.from(mContext);
        mFragment = fragment;
        // Held by reference, so selection flags written by the checkbox listeners reach the
        // caller's objects.
        arlChatUser = chatUser;
        _cryptLib = CryptHelper.getCryptLibObj();
    }

    @Override
    public int getCount() {
        return arlChatUser.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the user object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final SDMDiscussionContainer.DataContractDiscussionUser item = arlChatUser.get(position);
        // A null entry in the list makes getView return null instead of a row.
        if (item != null) {
            // A new row and ViewHolder are built on every call; convertView is never reused.
            convertView = mInflater.inflate(R.layout.item_list_messenger_add_group_user, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.chkSelect = (CheckBox) convertView.findViewById(R.id.chkSelect);
            holder.txtMessageUserName = (TextView) convertView.findViewById(R.id.txtMessageUserName);
            holder.imgMessengerUser = (ImageView) convertView.findViewById(R.id.imgMessengerUser);
            holder.txtStatus = (TextView) convertView.findViewById(R.id.txtStatus);
            holder.hdDiscussionUserID = (TextView) convertView.findViewById(R.id.hdDiscussionUserID);
            holder.viewIsOnline = convertView.findViewById(R.id.viewIsOnline);

            convertView.setTag(holder);

            ViewHolder holderitem = (ViewHolder) convertView.getTag();


                String _USERNAME = CommonFunctions.convertToString(item.UserDisplayName);
                String _DISIGNATION = CommonFunctions.convertToString(item.UserDesignation);
                String _USERPHOTO = CommonFunctions.convertToString(item.UserPhoto);
                String _DISCUSSIONUSERID = CommonFunctions.convertToString(item.DiscussionUserID);

                // Without a CryptLib the name and designation are shown as received.
                if (_cryptLib != null) {
                    _USERNAME = _cryptLib.decrypt(_USERNAME);
                    _DISIGNATION = _cryptLib.decrypt(_DISIGNATION);
                }

                // Example: a DiscussionUserID of 42 gives the checkbox tag "42,"; the id gets no
                // other transformation.
                String _EncryptedDiscussionUserID = _DISCUSSIONUSERID + ",";
                holder.chkSelect.setTag(_EncryptedDiscussionUserID);

                // Runs before the listener is attached to this new checkbox, so setting the
                // initial state does not write back to the item.
                if (CommonFunctions.isTrue(item.isSelected)) {
                    holder.chkSelect.setChecked(true);
                } else {
                    holder.chkSelect.setChecked(false);
                }
                holderitem.hdDiscussionUserID.setText(_DISCUSSIONUSERID);
                holderitem.txtMessageUserName.setText(_USERNAME);
                holderitem.txtStatus.setText(_DISIGNATION);


                // An empty photo value starts no image load.
                if (!CommonFunctions.isNullOrEmpty(_USERPHOTO)) {
                    new LoadEncryptedImage(mContext, _USERPHOTO, holder.imgMessengerUser).executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
                }

                // IsOnline picks the useronline or useroffline colour for the indicator's
                // background.
                if (CommonFunctions.isTrue(item.IsOnline) == true) {
                    holderitem.viewIsOnline.setBackgroundColor(mContext.getResources().getColor(R.color.useronline));
                } else {
                    holderitem.viewIsOnline.setBackgroundColor(mContext.getResources().getColor(R.color.useroffline));
                }

            holder.chkSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

                    // Looks the user up again by the captured position and flags it "Y" or "N",
                    // the form read through isTrue when the row is next built.
                    SDMDiscussionContainer.DataContractDiscussionUser toggledUser = arlChatUser.get(position);

                    if (checked) {
                        toggledUser.isSelected = "Y";
                    } else {
                        toggledUser.isSelected = "N";
                    }
                }
            });
        } else {
            convertView = null;
        }
        return convertView;
    }



    static class ViewHolder {
        CheckBox chkSelect;
        TextView txtMessageUserName;
        ImageView imgMessengerUser;
        TextView txtStatus;
        TextView hdDiscussionUserID;
        View viewIsOnline;
    }

}
