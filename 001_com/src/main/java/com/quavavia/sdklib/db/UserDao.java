/*
 * Stores and looks up saved accounts in the table that DbHelper creates. A single instance, made
 * on the first getInstance call with the application context, owns the helper. Each method opens
 * the writable database, runs one statement and returns its result directly. Names are not unique
 * in the table, so insertUser can add duplicates, and update and delete touch every match.
 */
package com.quavavia.sdklib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quavavia.sdklib.auth.UserInfo;
import com.quavavia.sdklib.utils.IOUtils;
import com.quavavia.sdklib.utils.LLLog;

import java.util.ArrayList;
import java.util.List;

public class UserDao {
    private final String tag = getClass().getSimpleName();
    private static UserDao instance;
    private DbHelper dbHelper;

    private UserDao(Context application) {
        dbHelper = new DbHelper(application);
    }

    /**
     * Double-checked creation; the context argument is ignored after the first call.
     */
    public static UserDao getInstance(Context application) {
        if (instance == null) {
            synchronized (UserDao.class) {
                if (instance == null) {
                    // Keeping the application context instead of the caller's context avoids
                    // holding on to an activity.
                    instance = new UserDao(application.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Returns the new row id, 0 for a null user, or -1 if the insert fails; an existing name is
     * not checked for.
     */
    public long insertUser(UserInfo user) {
        if (user == null) {
            return 0;
        }
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("user", user.getUsername());
        values.put("pwd", user.getPassword());
        values.put("create_time", System.currentTimeMillis());
        return database.insert("llsdk_db_user", null, values);
    }

    /**
     * Newest first, since _id grows with each insert.
     */
    public List<UserInfo> queryAllUsers() {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String sql = new StringBuffer()
                .append("SELECT * FROM ").append("llsdk_db_user")
                .append(" ORDER BY ").append("_id").append(" DESC")
                .toString();
        Cursor query = database.rawQuery(sql, null);
        List<UserInfo> users = null;
        // With no rows the result is null, not an empty list, so callers must check for it.
        if (query != null && query.getCount() > 0) {
            users = new ArrayList<>();
            while (query.moveToNext()) {
                String username = query.getString(query.getColumnIndex("user"));
                String pwd = query.getString(query.getColumnIndex("pwd"));
                users.add(new UserInfo(username, pwd));
            }
        }

        IOUtils.closeCursor(query);
        return users;
    }

    public int deleteUser(String user) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String where = new StringBuffer().append("user").append("=?").toString();
        // Returns how many rows matched and were removed, or 0 when the name is absent.
        return db.delete("llsdk_db_user", where, new String[]{user});
    }

    public boolean hasUser(String username) {
        if (TextUtils.isEmpty(username)) {
            return false;
        }
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String sql = new StringBuffer()
                .append("SELECT * FROM ").append("llsdk_db_user")
                .append(" WHERE ").append("user").append("=?")
                .toString();
        Cursor query = database.rawQuery(sql, new String[]{username});
        // One matching row is enough; the cursor is closed on both paths.
        if (query != null && query.moveToNext()) {
            IOUtils.closeCursor(query);
            return true;
        }
        IOUtils.closeCursor(query);
        return false;
    }

    //更新密码
    public void updatePwdByName(String username, String pwd) {
        LLLog.e(tag, "updatePwdByName()->username:" + username);
        if (TextUtils.isEmpty(username)) {
            return;
        }
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("user").append(" =?");
        String whereClause = strBuffer.toString();
        String[] whereArgs = {username};

        ContentValues values = new ContentValues();
        values.put("pwd", pwd);
        // Changes every row with this name; the count is only logged, so callers cannot tell
        // whether any row existed.
        int row = database.update("llsdk_db_user", values, whereClause, whereArgs);
        LLLog.e(tag, "updatePwdByName()->row:" + row);
    }
}
