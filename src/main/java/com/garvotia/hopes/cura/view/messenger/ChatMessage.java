package com.garvotia.hopes.cura.view.messenger;

import com.garvotia.hopes.cura.model.request.SDMDiscussionContainer;

import java.util.ArrayList;
import java.util.Date;

/**
 * A message of a discussion as the chat shows it: decrypted text and sender, whether it came in
 * or was sent by the user, when, its attachment, whether it is urgent and who has read it.
 */
public class ChatMessage {

	private boolean incoming;
	private boolean read;
	private String text;
	private Date time;
	private String sender;
	public String attachmentFilePath;
	public String attachmentFileName;
	public boolean isUrgentMessage;
	public ArrayList<SDMDiscussionContainer.DataUserList> readUserList;

	public boolean isIncoming() {
		return incoming;
	}

	public void setIncoming(boolean incoming) {
		this.incoming = incoming;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setIsUrgent(boolean isUrgent) {
		this.isUrgentMessage = isUrgent;
	}
}
