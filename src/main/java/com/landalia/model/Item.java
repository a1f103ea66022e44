/*
 * Mutable bean of message fields exposed through final getters and setters. Its only logic is its
 * ordering, which looks at id alone and ignores every other field.
 */
package com.landalia.model;

public final class Item implements Comparable {
	private String fromId;
	private String toId;
	private String msgTime;
	private String msgEn;
	private int msgState;
	private int msgType;
	private int msgId;
	private String msg;
	private String activeUser;
	private int id;

	public final String getFromId() {
		return fromId;
	}

	public final void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final String getToId() {
		return toId;
	}

	public final void setToId(String toId) {
		this.toId = toId;
	}

	public final String getMsgTime() {
		return msgTime;
	}

	public final void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	public final int getMsgId() {
		return msgId;
	}

	public final void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public final String getMsg() {
		return msg;
	}

	public final void setMsg(String msg) {
		this.msg = msg;
	}

	public final String getActiveUser() {
		return activeUser;
	}

	public final void setActiveUser(String activeUser) {
		this.activeUser = activeUser;
	}

	public final int getMsgState() {
		return msgState;
	}

	public final void setMsgState(int msgState) {
		this.msgState = msgState;
	}

	public final int getMsgType() {
		return msgType;
	}

	public final void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public final String getMsgEn() {
		return msgEn;
	}

	public final void setMsgEn(String msgEn) {
		this.msgEn = msgEn;
	}

	/**
	 * Reverses natural id order, so sorting puts the highest id first: ids 3, 7, 5 sort to 7, 5,
	 * 3. Equal ids compare as 0 even when other fields differ.
	 */
	public final int compareTo(Object another) {
		// Because Comparable is raw, any object can be passed in; a non-Item argument fails here
		// with ClassCastException.
		Item item = (Item) another;
		if (item.id > this.id)
			return 1;
		else if (item.id < this.id)
			return -1;
		return 0;
	}
}
