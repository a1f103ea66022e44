/*
 * Plain mutable holder with public fields and no behaviour of its own.
 */
package com.landalia.model;

public final class Record {
	public String deviceId;
	public String activeUser;
	public String alarmTime;
	public String alarmType;
	public int id;
}
