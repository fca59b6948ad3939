package com.zalredex.android.platform.ui;

import android.view.View;

/**
 * One chat message. msgType true marks a message from someone else, false the user's own. While
 * sending, a message is known by its tmpId; the server id arrives afterwards.
 */
public class ChatMsgEntity {
	private String id;
	private String tmpId;
	private String uid;
	private String name;
	private String img;
	private String date;
	private String dateDiff;
	private String text;
	private boolean msgType;
	private boolean sending;
	private int notReadNum;
	/**
	 * The row last bound to this message by ChatMsgViewAdapter.
	 */
	private View view;
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getTmpId() {
		return tmpId;
	}
	
	public void setTmpId(String tmpId) {
		this.tmpId = tmpId;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getImg() {
		return img;
	}
	
	public void setImg(String img) {
		this.img = img;
	}
	
	public String getDate() {
		return date;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	
	public void setDateDiff(String dateDiff) {
		this.dateDiff = dateDiff;
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public boolean getMsgType() {
		return msgType;
	}
	
	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}
	
	public boolean isSending() {
		return sending;
	}
	
	public void setSending(boolean sending) {
		this.sending = sending;
	}
	
	public int getNotReadNum() {
		return notReadNum;
	}
	
	public void setNotReadNum(int notReadNum) {
		this.notReadNum = notReadNum;
	}
	
	public View getView() {
		return view;
	}
	
	public void setView(View view) {
		this.view = view;
	}
}
