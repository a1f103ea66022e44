/*
 * Orders CallRecord objects newest first by parsing callTime as milliseconds, so the later time
 * returns -1. For example, a callTime of "2000" sorts before "1000". A callTime that is not a
 * valid long makes compare throw NumberFormatException.
 */
package com.landalia.notify;

import java.sql.Timestamp;
import java.util.Comparator;

import com.landalia.model.CallRecord;

public final class TimestampComparator implements Comparator 
{
    @Override
	public final int compare(Object obj, Object obj1) {
    	CallRecord record1 = (CallRecord) obj;
		CallRecord record2 = (CallRecord) obj1;
		Timestamp timestamp1 = new Timestamp(Long.parseLong((record1.callTime)));
		Timestamp timestamp2 = new Timestamp(Long.parseLong((record2.callTime)));
		int i = -1;
		if (timestamp1.after(timestamp2)) {
			i=-1;
		}else if (timestamp2.after(timestamp1)) {
			i=1;
		}else if(timestamp1.equals(timestamp2)){
			i=0;
		}
        return i;
    }
}
