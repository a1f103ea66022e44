/*
 * One class models both contacts and call records. Each constructor fills the fields of one
 * table's row and leaves the other table's fields at their defaults; a contact has callTime null.
 * It can go into an Intent as a Serializable extra. Its raw Comparable ordering lets
 * Collections.sort order contact lists.
 */
package com.landalia.model;

import java.io.Serializable;

/**
 * A contact (contant_friends row) or a call record (nearly_tell row). Each stored column has one
 * field; the rest are kept in memory only.
 */
public final class CallRecord implements Serializable, Comparable {
	public int id;
	/** the account the row belongs to (uId) */
	public String userId;
	/** folder holding the avatar files "head" and "head.jpg" */
	public String iconPath;
	public String name;
	public String pinYinName;
	public String threeAccount;
	public String password;
	/** the contact's number: a device id, or a phone account starting with "0" */
	public String contactId;
	public int messageCount;
	/** call time in epoch milliseconds */
	public String callTime;
	/** call outcome: 1 rejected, other values accepted */
	public int state;
	/** 0 incoming, other values outgoing */
	public int direction;
	public int isReject;
	/** calls merged into one recent-call row */
	public int count;
	public int callType;
	public int contactType;
	public int contactState;
	public int contactFlag;
	public int memberType;
	/**
	 * Private, unlike the other fields, and reached through the accessors; compareTo reads it
	 * directly.
	 */
	private int onlineState;

	public CallRecord() {
	}

	/** a contant_friends row */
	public CallRecord(int id, String userId, String iconPath, String name, String pinYinName,
			String threeAccount, String password, String contactId, int messageCount) {
		// threeAccount and messageCount are set only here. callTime, state, direction and isReject
		// are set only by the call-record constructor.
		this.id = id;
		this.userId = userId;
		this.iconPath = iconPath;
		this.name = name;
		this.pinYinName = pinYinName;
		this.threeAccount = threeAccount;
		this.password = password;
		this.contactId = contactId;
		this.messageCount = messageCount;
	}

	/** a nearly_tell row */
	public CallRecord(int id, String userId, String iconPath, String name, String pinYinName,
			String contactId, String password, String callTime, int state, int direction, int isReject) {
		this.id = id;
		this.userId = userId;
		this.iconPath = iconPath;
		this.name = name;
		this.pinYinName = pinYinName;
		this.contactId = contactId;
		this.password = password;
		this.callTime = callTime;
		this.state = state;
		this.direction = direction;
		this.isReject = isReject;
	}

	public final int getOnlineState() {
		return onlineState;
	}

	public final void setOnlineState(int onlineState) {
		this.onlineState = onlineState;
	}

	/** online contacts first, then by number */
	public final int compareTo(Object another) {
		CallRecord record = (CallRecord) another;
		if (onlineState != record.onlineState) {
			// A higher onlineState sorts first. With 1 here and 0 there, 0 - 1 = -1 places this
			// record ahead.
			return record.onlineState - onlineState;
		}
		// String.valueOf turns a null contactId into "null", so the comparison never throws.
		// Numbers compare as text, so "10" sorts before "9".
		return String.valueOf(contactId).compareTo(String.valueOf(record.contactId));
	}
}
