/*
 * Opens the SQLite database only after every dependent module has acknowledged the principle. A
 * SET_PRINCIPLE import is passed on to the modules established in plan(). Each homeward
 * acknowledgement increments a counter, and when the count equals the number of modules the helper
 * is created and a writable database is requested. The inner helper reports create, version change
 * and open events synchronously through shipSync, and marks the proxy as opened.
 */
package com.obbedex.bugfly.proxy;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obbedex.bugfly.core.Dockable;
import com.obbedex.bugfly.core.ImportPoint;
import com.obbedex.bugfly.core.Routine;
import com.obbedex.bugfly.entity.Context;
import com.obbedex.bugfly.entity.Principle;
import com.obbedex.bugfly.util.CastUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseProxy extends Dockable {

    private SQLiteOpenHelper mHelper;
    private Class<?>[] mModules = new Class[]{
            UserInfoProxy.class,
            ServerProxy.class,
    };
    /**
     * Reset to 0 once the helper exists; the null check on mHelper keeps the helper from being
     * created a second time.
     */
    private AtomicInteger mPrincipleSetCount = new AtomicInteger(0);

    private boolean mOpend = false;


    public boolean isOpend(){
        return mOpend;
    }

    @ImportPoint(routine = Routine.SET_PRINCIPLE)
    public void onPrinciple(Principle principle){
        ship(Routine.SET_PRINCIPLE, principle);
    }

    // Opens the database once every module has acknowledged the principle.
    @ImportPoint(routine = Routine.SET_PRINCIPLE, homeward = true)
    public void onPrincipleSet(){
        int c = mPrincipleSetCount.incrementAndGet();
        // With two modules, the second acknowledgement (c == 2) opens the database.
        // Acknowledgements after that are counted but ignored because mHelper is no longer null.
        if(c == mModules.length && mHelper == null){
            mHelper = new BugflySQLiteHelper(Context.global().getApplicationContext());
            // Forces the open now, which runs onCreate, onUpgrade or onDowngrade as needed and
            // then onOpen.
            mHelper.getWritableDatabase();
            mPrincipleSetCount.set(0);
        }

    }

    @Override
    protected void plan() {
        for(Class<?> module : mModules) {
            establish(CastUtil.cast(module));
        }
    }

    public class BugflySQLiteHelper extends SQLiteOpenHelper {

        private static final String sDatabaseName = "bugfly_db";
        private final android.content.Context mContext;

        public BugflySQLiteHelper(android.content.Context context) {
            super(context, sDatabaseName, null, 20231201);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            log("create database");

            shipSync(Routine.DATABASE_CREATE, db);
        }

        /**
         * Downgrade and upgrade share one routine; receivers tell them apart by comparing
         * oldVersion with newVersion.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            log("downgrade database");

            shipSync(Routine.DATABASE_VERSION_CHANGE, db, oldVersion, newVersion);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {

            log("open database : %s", mContext.getDatabasePath(sDatabaseName).getAbsolutePath());

            // Set before shipping, so handlers that call isOpend() already see the database as
            // open.
            mOpend = true;

            shipSync(Routine.DATABASE_OPEN, db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            log("upgrade database");

            shipSync(Routine.DATABASE_VERSION_CHANGE, db, oldVersion, newVersion);
        }
    }
}
