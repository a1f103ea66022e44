/*
 * Reads, writes and deletes rows of the nearly_tell table through the SQLiteDatabase given to the
 * constructor, one call record per row, grouped by the uId column. insert maps a CallRecord's
 * fields onto columns, and the two query methods map columns back into new CallRecord objects in
 * reverse cursor order. The class neither opens nor closes the database, so the caller owns it and
 * must keep it open across every call made here.
 */
package com.landalia.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.landalia.model.CallRecord;

import java.util.ArrayList;
import java.util.List;

public final class NearlyTellDao
{
  /**
   * Every method runs directly on this handle, and none of them closes it.
   */
  private SQLiteDatabase db;

  public NearlyTellDao(SQLiteDatabase database)
  {
    this.db = database;
  }

  /**
   * Returns the number of rows deleted, or 0 when userId is null. The int id is written into the
   * clause as decimal text, so id 7 gives "id=7 and uId=?", and the user id is bound to the
   * placeholder; a row must match both.
   */
  public final int deleteByIdAndUser(int id, String userId)
  {
    // a null user id matches no row
    if (userId == null)
      return 0;
    return this.db.delete("nearly_tell", "id=" + String.valueOf(id) + " and uId=?", new String[] { userId });
  }

  public final int deleteByUser(String userId)
  {
    // a null user id matches no row
    if (userId == null)
      return 0;
    return this.db.delete("nearly_tell", "uId=?", new String[] { userId });
  }

  public final int deleteByUserAndNumber(String userId, String tellNumber)
  {
    // Removes every row of this user that has the given number and returns how many were deleted;
    // both values are bound in placeholder order.
    return this.db.delete("nearly_tell", "uId=? and tellNumber=?", new String[] { userId, tellNumber });
  }

  /**
   * Returns the new row id, or -1 when record is null or the insert breaks a table constraint.
   */
  public final long insert(CallRecord record)
  {
    long rowId = -1L;
    if (record != null)
    {
      ContentValues values = new ContentValues();
      values.put("uId", record.userId);
      values.put("name", record.name);
      values.put("PinYinName", record.pinYinName);
      values.put("profileImageUrl", record.iconPath);
      // Field and column names differ here: callTime is stored in tellData, and contactId in
      // tellNumber, which the query methods read back as the number.
      values.put("tellData", record.callTime);
      values.put("tellNumber", record.contactId);
      values.put("ThrPassword", record.password);
      values.put("state", Integer.valueOf(record.state));
      values.put("callinputoroutput", Integer.valueOf(record.direction));
      values.put("isReject", Integer.valueOf(record.isReject));
      try
      {
        // name is passed as the null-column hack. insertOrThrow raises an exception instead of
        // returning -1, and only SQLiteConstraintException is caught below, so other SQL failures
        // reach the caller.
        rowId = this.db.insertOrThrow("nearly_tell", "name", values);
        return rowId;
      }
      catch (SQLiteConstraintException e)
      {
        e.printStackTrace();
        return -1L;
      }
    }
    return -1L;
  }

  /**
   * Returns every row whose uId equals userId as a raw List of CallRecord. The list is empty when
   * no row matches, and if an exception occurs it holds only the rows read before it.
   */
  public final List queryByUser(String userId)
  {
    ArrayList records = new ArrayList();
    Cursor cursor = null;
    try
    {
      cursor = this.db.rawQuery("SELECT * FROM nearly_tell WHERE uId=?", new String[] { userId });
      if (cursor != null)
      {
        // A false result means zero rows, so the log line fires and the empty list is returned.
        if (!cursor.moveToFirst())
        {
          Log.i("NearlyTellTab", "cursor is null");
        }
        else
        {
          // The indexes are looked up once before the loop, since the column layout stays the same
          // for every row of the cursor.
          int idIndex = cursor.getColumnIndex("id");
          int nameIndex = cursor.getColumnIndex("name");
          int pinYinNameIndex = cursor.getColumnIndex("PinYinName");
          int imageUrlIndex = cursor.getColumnIndex("profileImageUrl");
          int tellNumberIndex = cursor.getColumnIndex("tellNumber");
          int passwordIndex = cursor.getColumnIndex("ThrPassword");
          int tellDataIndex = cursor.getColumnIndex("tellData");
          int stateIndex = cursor.getColumnIndex("state");
          int userIdIndex = cursor.getColumnIndex("uId");
          int directionIndex = cursor.getColumnIndex("callinputoroutput");
          int rejectIndex = cursor.getColumnIndex("isReject");
          do
          {
            int id = cursor.getInt(idIndex);
            String rowUserId = cursor.getString(userIdIndex);
            String name = cursor.getString(nameIndex);
            String pinYinName = cursor.getString(pinYinNameIndex);
            String imageUrl = cursor.getString(imageUrlIndex);
            String tellNumber = cursor.getString(tellNumberIndex);
            String password = cursor.getString(passwordIndex);
            String tellData = cursor.getString(tellDataIndex);
            int state = cursor.getInt(stateIndex);
            int direction = cursor.getInt(directionIndex);
            int reject = cursor.getInt(rejectIndex);
            // Inserting at index 0 reverses the cursor order, so rows read as A, B, C end up as C,
            // B, A. The constructor takes imageUrl before name, which differs from the column
            // order, so the arguments must stay in this sequence.
            records.add(0, new CallRecord(id, rowUserId, imageUrl, name, pinYinName, tellNumber, password, tellData, state, direction, reject));
          }
          while (cursor.moveToNext());
        }
      }
    }
    catch (Exception e)
    {
      // Any exception is printed and swallowed, and records already added stay in the returned
      // list.
      e.printStackTrace();
    }
    finally
    {
      // Closing in finally releases the cursor both on success and after an exception.
      if (cursor != null)
        cursor.close();
    }
    return records;
  }

  /**
   * Reads and orders rows the same way as queryByUser but filters on both tellNumber and uId, and
   * returns a list because the query may yield any number of rows.
   */
  public final List queryByNumberAndUser(String tellNumberArg, String userId)
  {
    ArrayList records = new ArrayList();
    Cursor cursor = null;
    try
    {
      // The array follows the placeholder order: number first, then user id.
      cursor = this.db.rawQuery("SELECT * FROM nearly_tell WHERE tellNumber=? AND uId=?", new String[] { tellNumberArg, userId });
      if (cursor != null)
      {
        if (!cursor.moveToFirst())
        {
          Log.i("NearlyTellTab", "cursor is null");
        }
        else
        {
          int idIndex = cursor.getColumnIndex("id");
          int nameIndex = cursor.getColumnIndex("name");
          int pinYinNameIndex = cursor.getColumnIndex("PinYinName");
          int imageUrlIndex = cursor.getColumnIndex("profileImageUrl");
          int tellNumberIndex = cursor.getColumnIndex("tellNumber");
          int passwordIndex = cursor.getColumnIndex("ThrPassword");
          int tellDataIndex = cursor.getColumnIndex("tellData");
          int stateIndex = cursor.getColumnIndex("state");
          int userIdIndex = cursor.getColumnIndex("uId");
          int directionIndex = cursor.getColumnIndex("callinputoroutput");
          int rejectIndex = cursor.getColumnIndex("isReject");
          do
          {
            int id = cursor.getInt(idIndex);
            String rowUserId = cursor.getString(userIdIndex);
            String name = cursor.getString(nameIndex);
            String pinYinName = cursor.getString(pinYinNameIndex);
            String imageUrl = cursor.getString(imageUrlIndex);
            String tellNumber = cursor.getString(tellNumberIndex);
            String password = cursor.getString(passwordIndex);
            String tellData = cursor.getString(tellDataIndex);
            int state = cursor.getInt(stateIndex);
            int direction = cursor.getInt(directionIndex);
            int reject = cursor.getInt(rejectIndex);
            records.add(0, new CallRecord(id, rowUserId, imageUrl, name, pinYinName, tellNumber, password, tellData, state, direction, reject));
          }
          while (cursor.moveToNext());
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
    return records;
  }
}
