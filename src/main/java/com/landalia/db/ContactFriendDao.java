/*
 * Keeps each user's friends in the contant_friends table: it builds the table's CREATE statement,
 * inserts, updates and deletes rows, and looks friends up by owner, by account or by prefix. Every
 * read turns a row into a CallRecord through the same nine-argument constructor, in the order id,
 * uId, profileImageUrl, name, PinYinName, threeAccount, threePwd, tellNumber, msgCount. Most
 * queries, the update and the delete are scoped by the uId column, so they take the owning user's
 * ID along with the key. DatabaseHelper also uses this class during an upgrade, copying rows out
 * before dropping the table and writing them back after.
 */
package com.landalia.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.landalia.model.CallRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友表
 */
public final class ContactFriendDao {

    private SQLiteDatabase database;

    public ContactFriendDao(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * 生成创建好友表的SQL
     */
    public static String getCreateTableSql() {
        // A HashMap keeps no insertion order, so these put calls do not fix the order in which
        // TableSqlBuilder sees the columns; all reads here go by column name.
        Map<String, String> columns = new HashMap<String, String>();
        // In SQLite an integer PRIMARY KEY column stands for the rowid, so an insert that leaves
        // id out is given a new one.
        columns.put("id", "integer PRIMARY KEY");
        columns.put("uId", "integer ");
        columns.put("name", "text");
        columns.put("PinYinName", "text");
        columns.put("profileImageUrl", "text");
        columns.put("tellNumber", "text");
        columns.put("threeAccount", "text");
        columns.put("threePwd", "text");
        columns.put("msgCount", "integer");
        // This table name must match the literal used in every query of this class and in
        // DatabaseHelper's DROP statement.
        return TableSqlBuilder.createTableSql("contant_friends", columns);
    }

    /**
     * 插入一行数据
     */
    public long insert(CallRecord callRecord) {
        // Here 0, not -1 as in the other DAOs, is returned when callRecord is null or a constraint
        // fails; a successful insert returns the new row ID.
        long result = 0;
        if (callRecord != null) {
            ContentValues values = new ContentValues();
            // The record's id is not written, so SQLite picks the row ID; userId goes into uId and
            // contactId into tellNumber.
            values.put("uId", callRecord.userId);
            values.put("name", callRecord.name);
            values.put("PinYinName", callRecord.pinYinName);
            values.put("profileImageUrl", callRecord.iconPath);
            values.put("tellNumber", callRecord.contactId);
            values.put("threeAccount", callRecord.threeAccount);
            values.put("threePwd", callRecord.password);
            values.put("msgCount", callRecord.messageCount);
            try {
                // The name column is the null-column hack, which SQLite needs only for an empty
                // ContentValues; these eight puts never leave it empty.
                result = database.insertOrThrow("contant_friends", "name", values);
            } catch (SQLiteConstraintException e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * 获取用户ID为userId的所有好友，按电话号码排序
     */
    public List listByUserId(String userId) {
        // An empty list comes back when nothing matches; if an exception is thrown mid-read it is
        // printed and the rows gathered so far are still returned.
        List result = new ArrayList();
        Cursor cursor = null;
        try {
            // tellNumber is a text column, so the order is by string, e.g. '10' sorts before '9'.
            cursor = database.rawQuery("SELECT * FROM contant_friends WHERE uId=? order by tellNumber", new String[]{userId});
            // moveToFirst is false for an empty result, which skips the index lookups and the
            // loop; do/while then reads the first row before it advances.
            if (cursor != null && cursor.moveToFirst()) {
                // Indexes are found once per query because every row has the same layout.
                int idIndex = cursor.getColumnIndex("id");
                int uIdIndex = cursor.getColumnIndex("uId");
                int nameIndex = cursor.getColumnIndex("name");
                int P_nNameIndex = cursor.getColumnIndex("PinYinName");
                int pIndex = cursor.getColumnIndex("profileImageUrl");
                int tIndex = cursor.getColumnIndex("tellNumber");
                int threIndex = cursor.getColumnIndex("threeAccount");
                int threPIndex = cursor.getColumnIndex("threePwd");
                int msgIndex = cursor.getColumnIndex("msgCount");
                do {
                    int id = cursor.getInt(idIndex);
                    // uId is declared integer but read as a string; SQLite turns the stored number
                    // into text.
                    String uId = cursor.getString(uIdIndex);
                    String name = cursor.getString(nameIndex);
                    String pinY = cursor.getString(P_nNameIndex);
                    String profi = cursor.getString(pIndex);
                    String tell = cursor.getString(tIndex);
                    String threeA = cursor.getString(threIndex);
                    String threeP = cursor.getString(threPIndex);
                    int msg = cursor.getInt(msgIndex);
                    // Argument order must follow the CallRecord constructor: tellNumber goes
                    // eighth and msgCount last.
                    result.add(new CallRecord(id, uId, profi, name, pinY, threeA, threeP, tell, msg));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 获取用户ID为userId、电话号码或第三方账号以prefix开头的好友
     */
    public List searchByPrefix(String prefix, String userId) {
        // Follows the same empty-list and print-and-return rules as listByUserId.
        List result = new ArrayList();
        Cursor cursor = null;
        try {
            // The prefix is bound as a parameter with '%' added, so 'abc' becomes 'abc%'; any '%'
            // or '_' in prefix still acts as a LIKE wildcard, and SQLite's LIKE ignores ASCII
            // case.
            cursor = database.rawQuery("SELECT * FROM contant_friends WHERE uId = ? and (tellNumber like ? or threeAccount like ?)", new String[]{userId, prefix + "%", prefix + "%"});
            // A row whose tellNumber and threeAccount both match is still listed once, since it is
            // one row.
            if (cursor != null && cursor.moveToFirst()) {
                // This lookup and row mapping repeat listByUserId; a column renamed in
                // getCreateTableSql must be changed in every copy.
                int idIndex = cursor.getColumnIndex("id");
                int uIdIndex = cursor.getColumnIndex("uId");
                int nameIndex = cursor.getColumnIndex("name");
                int P_nNameIndex = cursor.getColumnIndex("PinYinName");
                int pIndex = cursor.getColumnIndex("profileImageUrl");
                int tIndex = cursor.getColumnIndex("tellNumber");
                int threIndex = cursor.getColumnIndex("threeAccount");
                int threPIndex = cursor.getColumnIndex("threePwd");
                int msgIndex = cursor.getColumnIndex("msgCount");
                do {
                    int id = cursor.getInt(idIndex);
                    String uId = cursor.getString(uIdIndex);
                    String name = cursor.getString(nameIndex);
                    String pinY = cursor.getString(P_nNameIndex);
                    String profi = cursor.getString(pIndex);
                    String tell = cursor.getString(tIndex);
                    String threeA = cursor.getString(threIndex);
                    String threeP = cursor.getString(threPIndex);
                    int msg = cursor.getInt(msgIndex);
                    result.add(new CallRecord(id, uId, profi, name, pinY, threeA, threeP, tell, msg));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 更新消息数
     */
    public void updateMsgCount(int id, int flag) {
        // flag is stored as the new msgCount as it is; only id picks the row, so uId is not
        // checked.
        ContentValues values = new ContentValues();
        values.put("msgCount", flag);
        try {
            // The changed-row count is dropped, so an unknown id updates nothing without any sign.
            database.update("contant_friends", values, "id=?", new String[]{String.valueOf(id)});
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按账号查找好友：type为0按电话号码，为1按第三方账号，其他按两者之一
     */
    public CallRecord findFriend(String account, int type, String userId) {
        CallRecord result = null;
        Cursor cursor = null;
        try {
            // type picks the WHERE clause: type 0 with account '123' and userId '7' binds
            // tellNumber=? and uId=? to ['123','7'], while any type other than 0 or 1 binds
            // account twice, once for each account column.
            String sql = "SELECT * FROM " + "contant_friends";
            String[] args;
            if (type == 0) {
                sql = sql + " WHERE tellNumber=? and uId=?";
                args = new String[]{account, userId};
            } else if (type == 1) {
                sql = sql + " WHERE threeAccount=? and uId=?";
                args = new String[]{account, userId};
            } else {
                // The inner parentheses make 'and uId=?' apply to both account tests; without them
                // AND would bind tighter than OR and the uId filter would cover only the
                // threeAccount test.
                sql = sql + " WHERE (" + "(tellNumber=?)" + " or (" + "threeAccount=?)) and uId=?";
                args = new String[]{account, account, userId};
            }
            cursor = database.rawQuery(sql, args);
            if (cursor != null) {
                // Each matching row overwrites result, so when several friends match, the last one
                // the cursor returns wins; with no match result stays null.
                while (cursor.moveToNext()) {
                    int idIndex = cursor.getColumnIndex("id");
                    int uIdIndex = cursor.getColumnIndex("uId");
                    int nameIndex = cursor.getColumnIndex("name");
                    int P_nNameIndex = cursor.getColumnIndex("PinYinName");
                    int pIndex = cursor.getColumnIndex("profileImageUrl");
                    int tIndex = cursor.getColumnIndex("tellNumber");
                    int threIndex = cursor.getColumnIndex("threeAccount");
                    int threPIndex = cursor.getColumnIndex("threePwd");
                    // Unlike the list queries, the indexes are found again inside the loop, once
                    // per row.
                    int msgIndex = cursor.getColumnIndex("msgCount");
                    int id = cursor.getInt(idIndex);
                    String uId = cursor.getString(uIdIndex);
                    String name = cursor.getString(nameIndex);
                    String pinY = cursor.getString(P_nNameIndex);
                    String profi = cursor.getString(pIndex);
                    String tell = cursor.getString(tIndex);
                    String threeA = cursor.getString(threIndex);
                    String threeP = cursor.getString(threPIndex);
                    int msg = cursor.getInt(msgIndex);
                    result = new CallRecord(id, uId, profi, name, pinY, threeA, threeP, tell, msg);
                }
            }
        } catch (Exception e) {
            // A failure is printed and handled like no match, so a null return does not show which
            // one happened.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 按用户ID和第三方账号查找好友
     */
    public CallRecord findByUserIdAndThreeAccount(String userId, String threeAccount) {
        CallRecord result = null;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    "SELECT * FROM contant_friends WHERE uId=? AND threeAccount=?",
                    new String[]{userId, threeAccount});
            if (cursor != null) {
                // Uses the same last-row-wins loop as findFriend with type 1, but the arguments
                // are bound in the order userId, threeAccount.
                while (cursor.moveToNext()) {
                    int idIndex = cursor.getColumnIndex("id");
                    int uIdIndex = cursor.getColumnIndex("uId");
                    int nameIndex = cursor.getColumnIndex("name");
                    int P_nNameIndex = cursor.getColumnIndex("PinYinName");
                    int pIndex = cursor.getColumnIndex("profileImageUrl");
                    int tIndex = cursor.getColumnIndex("tellNumber");
                    int threIndex = cursor.getColumnIndex("threeAccount");
                    int threPIndex = cursor.getColumnIndex("threePwd");
                    int msgIndex = cursor.getColumnIndex("msgCount");
                    int id = cursor.getInt(idIndex);
                    String uId = cursor.getString(uIdIndex);
                    String name = cursor.getString(nameIndex);
                    String pinY = cursor.getString(P_nNameIndex);
                    String profi = cursor.getString(pIndex);
                    String tell = cursor.getString(tIndex);
                    String threeA = cursor.getString(threIndex);
                    String threeP = cursor.getString(threPIndex);
                    int msg = cursor.getInt(msgIndex);
                    result = new CallRecord(id, uId, profi, name, pinY, threeA, threeP, tell, msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 删除一个好友
     */
    public int deleteById(String uId, int id) {
        // Both id and owner must match, so an id that belongs to another user deletes nothing and
        // 0 is returned.
        int count = database.delete("contant_friends", "id=? and uId=?", new String[]{String.valueOf(id), uId});
        return count;
    }

    /**
     * 修改一个好友的名称、号码、密码和头像目录
     */
    public int update(CallRecord callRecord) {
        // callRecord must not be null here, unlike insert; only name, tellNumber, threePwd and
        // profileImageUrl are rewritten, and PinYinName, threeAccount and msgCount keep their
        // stored values.
        ContentValues values = new ContentValues();
        values.put("name", callRecord.name);
        values.put("tellNumber", callRecord.contactId);
        values.put("threePwd", callRecord.password);
        values.put("profileImageUrl", callRecord.iconPath);
        // Returns the number of rows changed, 0 when no row has both this id and this userId.
        return database.update("contant_friends", values, "id=? and uId=?", new String[]{String.valueOf(callRecord.id), callRecord.userId});
    }

    /**
     * 获取所有好友（消息数置为0）
     */
    public List listAll() {
        // Reads every user's rows; msgCount is not read and each record gets 0, the same count
        // DatabaseHelper writes back after an upgrade.
        List result = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM contant_friends", null);
            // An empty table makes moveToFirst false, and the empty list is returned.
            if (cursor != null && cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex("id");
                int uIdIndex = cursor.getColumnIndex("uId");
                int nameIndex = cursor.getColumnIndex("name");
                int P_nNameIndex = cursor.getColumnIndex("PinYinName");
                int pIndex = cursor.getColumnIndex("profileImageUrl");
                int tIndex = cursor.getColumnIndex("tellNumber");
                int threIndex = cursor.getColumnIndex("threeAccount");
                int threPIndex = cursor.getColumnIndex("threePwd");
                do {
                    int id = cursor.getInt(idIndex);
                    String uId = cursor.getString(uIdIndex);
                    String name = cursor.getString(nameIndex);
                    String pinY = cursor.getString(P_nNameIndex);
                    String profi = cursor.getString(pIndex);
                    String tell = cursor.getString(tIndex);
                    String threeA = cursor.getString(threIndex);
                    String threeP = cursor.getString(threPIndex);
                    result.add(new CallRecord(id, uId, profi, name, pinY, threeA, threeP, tell, 0));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

}
