/*
 * Renders a conversation as chat bubbles, picking the incoming or outgoing layout per message and
 * filling in text, sender, time, attachment name and an urgent marker. Outgoing messages get a
 * green or gray double tick, depending on whether the message counts as read by everyone, plus an
 * icon for each participant that has a read date. The read check and the icons share state:
 * isReadByAll clears and then rewrites isReaded and Date on the participant objects, and
 * addReadUserIcons reads those fields back. So each outgoing row shows the read data of the most
 * recent isReadByAll call.
 */
package com.garvotia.hopes.cura.view.messenger;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.request.SDMDiscussionContainer;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ChatAdapter extends BaseAdapter {

	private final List<ChatMessage> chatMessages;
	private Calendar calToday;
	LayoutInflater inflater;
	private Context context;
	private ArrayList<SDMDiscussionContainer.DataContractDiscussionUser> participateUsers;
	private int totalCount;
	/**
	 * Set once in the constructor, only for one-to-one chats whose last message is outgoing; when
	 * true, getView skips the per-message check and shows green for every outgoing message.
	 */
	boolean isReadByAll =false;
	boolean isGroupDiscussion;
	public ChatAdapter(Context context, final List<ChatMessage> chatMessages, ArrayList<SDMDiscussionContainer.DataContractDiscussionUser> arlParticipateUsers,boolean isGroupDiscussion) {
		super();
		this.context = context;
		this.chatMessages = chatMessages;
		// Only its year, month and day are compared in getTimeText to tell today's messages apart.
		calToday = Calendar.getInstance();
		calToday.set(Calendar.HOUR, 0);
		calToday.set(Calendar.MINUTE, 0);
		calToday.set(Calendar.SECOND, 0);
		participateUsers = arlParticipateUsers;
		totalCount = (chatMessages.size() - 1);
		inflater = LayoutInflater.from(context);
		this.isGroupDiscussion = isGroupDiscussion;

		// In one-to-one chats whose last message is outgoing, that message's read list decides
		// isReadByAll for every outgoing row.
		if (chatMessages!=null && chatMessages.size()>0 && !isGroupDiscussion){
			ChatMessage message = chatMessages.get(chatMessages.size() - 1);
			if(!message.isIncoming()){
				isReadByAll = isReadByAll(message.readUserList);
			}
		}
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never asked for a position that would make
		// getItem return null.
		if (chatMessages != null) {
			return chatMessages.size();
		} else {
			return 0;
		}

	}

	@Override
	public ChatMessage getItem(final int position) {

		if (chatMessages != null) {
			return chatMessages.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		final ChatMessage chatMessage = getItem(position);
		int resourceId = R.layout.item_list_chat_outgoing;
		if (chatMessage.isIncoming()) {
			resourceId = R.layout.item_list_chat_incoming;
		}
		
		final LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// convertView is replaced by a fresh inflation on every call, so a row never keeps the
		// other direction's layout and read icons added below do not accumulate across calls.
		convertView = layoutInflater.inflate(resourceId, null);
		ViewHolder holder = createViewHolder(convertView);
		

		holder.txtMessage.setText(chatMessage.getText());
		holder.txtChatUserName.setText(chatMessage.getSender());

		if (chatMessage.getTime() != null) {
			holder.txtInfo.setText(getTimeText(chatMessage.getTime()));
		} else {
			holder.txtInfo.setText("");
		}

		if(!CommonFunctions.isNullOrEmpty(chatMessage.attachmentFileName)) {
			holder.lltAttachment.setVisibility(View.VISIBLE);
			holder.lblFileName.setText(chatMessage.attachmentFileName);

		}else {
			holder.lltAttachment.setVisibility(View.GONE);
		}

		if (chatMessage.isUrgentMessage){
			holder.urgentmessage_indicator.setVisibility(View.VISIBLE);
		}else{
			holder.urgentmessage_indicator.setVisibility(View.GONE);
		}

		if (!chatMessage.isIncoming()) {
			if(isReadByAll){
				holder.imgMsgStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_double_tick_green));
			}else {
				// Also rewrites the participants' isReaded and Date from this message's read list,
				// which addReadUserIcons reads next.
				boolean readAll = isReadByAll(chatMessage.readUserList);
				if (readAll) {
					holder.imgMsgStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_double_tick_green));
				} else {
					holder.imgMsgStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_double_tick_gray));
				}
			}
			// Adds one icon per participant with a read date, taken from whatever the latest
			// isReadByAll call left on the participants.
			addReadUserIcons(holder.userIconLayout);
		}

		return convertView;

	}

	/**
	 * Marks each participant's isReaded and Date from the read list as a side effect. In a group
	 * chat the result depends on the count of matches reaching the participant count, and a null
	 * or empty list gives false. In a one-to-one chat a null list gives false; otherwise the
	 * result is true when any read entry matches a participant.
	 */
	private boolean isReadByAll(ArrayList<SDMDiscussionContainer.DataUserList> dataUserLists) {
		boolean isAllRead = false;
		if (participateUsers != null) {
			// Clearing first means participants missing from this read list show no leftover read
			// date from an earlier message.
			for (SDMDiscussionContainer.DataContractDiscussionUser participant:participateUsers){
				participant.isReaded = false;
				participant.Date = null;
			}
		}
		if (isGroupDiscussion){
			if (participateUsers!=null && participateUsers.size()>0 && dataUserLists!=null && dataUserLists.size()>0) {
				// Example: 3 participants and a read list naming 2 of them gives 2 + 1 == 3, so
				// true; a name listed twice counts twice, and any match count other than
				// participants minus one gives false.
				isAllRead = markReaders(dataUserLists) + 1 == participateUsers.size();
			}
		} else {
				if(dataUserLists==null){
					return false;
				}
				// An empty list gives 0 matches and so false.
				isAllRead = markReaders(dataUserLists) > 0;
		}
		return isAllRead;
	}

	/** Marks each participant named in the read list as read at its Date; returns the matches. */
	private int markReaders(ArrayList<SDMDiscussionContainer.DataUserList> dataUserLists) {
		int matches = 0;
		for (SDMDiscussionContainer.DataUserList readEntry:dataUserLists){
			for (SDMDiscussionContainer.DataContractDiscussionUser participant:participateUsers){
				// Names match ignoring case; a participant named by several entries keeps the last
				// entry's Date and adds a match for each.
				if (readEntry.User.equalsIgnoreCase(participant.UserName)){
					participant.isReaded = true;
					participant.Date = readEntry.Date;
					matches++;
				}
			}
		}
		return matches;
	}

	private void addReadUserIcons(LinearLayout userLayoutContainer){
		for (SDMDiscussionContainer.DataContractDiscussionUser user:participateUsers){
			// Skips participants without a read date or user name, which after isReadByAll
			// includes everyone absent from the latest read list.
			if (!TextUtils.isEmpty(user.Date)&& !TextUtils.isEmpty(user.UserName)){
				View v = inflater.inflate(R.layout.read_user_item,null);
				TextView readTime = v.findViewById(R.id.readTime);
				ImageView readIcon = v.findViewById(R.id.imgProfile);
				ImageView tickIcon = v.findViewById(R.id.imgReadStatus);
				TextView userName = v.findViewById(R.id.userName);

				if (!CommonFunctions.isNullOrEmpty(user.UserPhoto)) {
					new LoadEncryptedImage(context, user.UserPhoto, readIcon).executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
				}
				readTime.setText(convert24HoursFormatTime(user.Date));
				userName.setText(user.UserDisplayName);
				if (user.isReaded){
					tickIcon.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.ic_double_tick_green));
				}else{
					tickIcon.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.ic_double_tick_gray));
				}
				userLayoutContainer.addView(v);
			}
		}
	}

	/**
	 * Converts a 12-hour read time in the default locale and time zone to 24-hour form, e.g.
	 * "05-03 02:30 PM" becomes "05-03 14:30"; text that does not parse in that pattern gives an
	 * empty string.
	 */
	String convert24HoursFormatTime(String strClientTime) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM hh:mm a");
			// set initial timezone
			sdf.setTimeZone(TimeZone.getDefault());
			Date date = sdf.parse(strClientTime);
			// set another format...
			SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM HH:mm");

			return sdf2.format(date);

		} catch (Exception e) {
			return "";
		}

	}
	
	/**
	 * Appends only: the caller must call notifyDataSetChanged to redraw, and the isReadByAll field
	 * computed in the constructor is not updated for a new last message.
	 */
	public void add(final ChatMessage message) {
		chatMessages.add(message);
	}

	public void add(final List<ChatMessage> messages) {
		chatMessages.addAll(messages);
	}

	private ViewHolder createViewHolder(final View v) {
		ViewHolder holder = new ViewHolder();
		holder.txtMessage = (TextView) v.findViewById(R.id.txtMessage);
		holder.content = (LinearLayout) v.findViewById(R.id.content);
		holder.txtChatUserName = (TextView) v.findViewById(R.id.txtChatUserName);
		holder.contentWithBG = (LinearLayout) v.findViewById(R.id.contentWithBackground);
		holder.txtInfo = (TextView) v.findViewById(R.id.txtInfo);
		holder.imgMsgStatus = (ImageView) v.findViewById(R.id.imgMsgStatus);

		holder.lltAttachment =  (LinearLayout) v.findViewById(R.id.lltAttachment);
		holder.lblFileName =  (TextView) v.findViewById(R.id.lblFileName);

		holder.urgentmessage_indicator = v.findViewById(R.id.urgentmessage_indicator);
		holder.userIconLayout = v.findViewById(R.id.userContainer);
		return holder;
	}

	private String getTimeText(final Date time) {
		if (time == null) {
			return "";
		}
		
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(time);

			// Example: a message sent earlier today shows only the SERVERTIMEFORMAT time, while
			// one from the same date last year differs in year and gets the
			// CLIENTDATETIMEFORMAT_24HOURS date and time.
			boolean sameYear = calToday.get(Calendar.YEAR) == c.get(Calendar.YEAR);
			boolean sameMonth = calToday.get(Calendar.MONTH) == c.get(Calendar.MONTH);
			boolean sameDay = calToday.get(Calendar.DATE) == c.get(Calendar.DATE);

			if (sameYear == false || sameMonth == false || sameDay == false) {
				CharSequence dateFormat = DateFormat.format(AppUtils.CLIENTDATETIMEFORMAT_24HOURS, time);
				return dateFormat.toString();
			} else {
				CharSequence dateFormat = DateFormat.format(AppUtils.SERVERTIMEFORMAT, time);
				return dateFormat.toString();
			}
		} catch (Exception exception) {
			return "";
		}
		
	}
	
	/**
	 * Built for each row by createViewHolder and never stored as a view tag.
	 */
	private static class ViewHolder {
		public TextView txtMessage;
		public LinearLayout content;
		public LinearLayout contentWithBG;
		public ImageView imgMsgStatus;
		public TextView txtInfo;
		public TextView lblFileName;

		public LinearLayout lltAttachment;

		public TextView txtChatUserName;
		public View urgentmessage_indicator;
		public LinearLayout userIconLayout;

	}

}
