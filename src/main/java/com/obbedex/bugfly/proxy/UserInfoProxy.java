/*
 * Records user info: each UPLOAD_USER_INFO takes a UserInfo snapshot of the given type, keeps it in
 * the database (table user_info) and, when asked to upload now, sends it as a UserInfoList and
 * notes the upload time.
 */
package com.obbedex.bugfly.proxy;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.obbedex.bugfly.core.Dockable;
import com.obbedex.bugfly.core.ImportPoint;
import com.obbedex.bugfly.core.Routine;
import com.obbedex.bugfly.entity.Principle;
import com.obbedex.bugfly.entity.UserInfo;
import com.obbedex.bugfly.util.Toolkit;

public class UserInfoProxy extends Dockable {
    /**
     * Null until DATABASE_OPEN. Until then snapshots are not stored and id stays -1.
     */
    private volatile SQLiteDatabase mDatabase;
    /**
     * Becomes true on the first SET_PRINCIPLE. Before that, onUploadUserInfo stores snapshots but
     * never sends them.
     */
    private volatile boolean mLaunched = false;

    @Override
    protected void plan() {
        establish(ServerProxy.class);
    }

    @ImportPoint(routine = Routine.SET_PRINCIPLE)
    public void onPrinciple(Principle principle) {
        mLaunched = true;
    }

    @ImportPoint(routine = Routine.DATABASE_CREATE)
    public void onDatabaseCreate(SQLiteDatabase db) {
        // uploaded holds -1 until a send succeeds, and then the time of that send in milliseconds.
        db.execSQL("CREATE TABLE IF NOT EXISTS user_info (id INTEGER PRIMARY KEY AUTOINCREMENT, created INTEGER, uploaded INTEGER, data BLOB)");
    }

    @ImportPoint(routine = Routine.DATABASE_VERSION_CHANGE)
    public void onDatabaseVersionChange(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS user_info");
        onDatabaseCreate(db);
    }

    @ImportPoint(routine = Routine.DATABASE_OPEN)
    public void onDatabaseOpen(SQLiteDatabase db) {
        mDatabase = db;
    }

    @ImportPoint(routine = Routine.UPLOAD_USER_INFO)
    public void onUploadUserInfo(Integer type, Boolean now) {
        UserInfo info = new UserInfo(type);
        // -1 means no row exists to mark. SQLiteDatabase.insert also returns -1 when the insert
        // fails.
        long id = -1;
        SQLiteDatabase db = mDatabase;
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put("created", info.createdTime);
            values.put("uploaded", -1);
            values.put("data", Toolkit.serialize(info));
            id = db.insert("user_info", null, values);
        }
        // A null or false now only stores the snapshot. Boolean.TRUE.equals treats null as false
        // instead of failing on unboxing.
        if (!mLaunched || !Boolean.TRUE.equals(now)) return;
        // The row is marked only when the server answered 200 and a row was written. id >= 0 also
        // guarantees that db was not null.
        if (Dockable.instanceOf(ServerProxy.class).upload(ServerProxy.CMD_USER_INFO, info.toList()).status == 200 && id >= 0) {
            ContentValues values = new ContentValues();
            values.put("uploaded", System.currentTimeMillis());
            db.update("user_info", values, "id = ?", new String[]{String.valueOf(id)});
        }
    }
}
