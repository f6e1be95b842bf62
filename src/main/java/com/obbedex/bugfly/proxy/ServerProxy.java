/*
 * Stores each error report in the database (table error) and uploads the stored reports to the
 * principle's upload URL: the common request header with the report as body, in an Envelope whose
 * detail WebToolkit compresses and encrypts. A report is deleted once the server took it (HTTP 200)
 * and the strategy in the answer goes to the principle proxy. Reports that could not be sent are
 * sent again when the database opens next time.
 */
package com.obbedex.bugfly.proxy;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obbedex.bugfly.core.Dockable;
import com.obbedex.bugfly.core.ImportPoint;
import com.obbedex.bugfly.core.Routine;
import com.obbedex.bugfly.entity.Context;
import com.obbedex.bugfly.entity.Error;
import com.obbedex.bugfly.entity.Principle;
import com.obbedex.bugfly.packages.Envelope;
import com.obbedex.bugfly.packages.EnvelopeDetail;
import com.obbedex.bugfly.packages.Request;
import com.obbedex.bugfly.serialize.SerializableObject;
import com.obbedex.bugfly.serialize.SerializeStream;
import com.obbedex.bugfly.util.PackageToolkit;
import com.obbedex.bugfly.util.Toolkit;
import com.obbedex.bugfly.util.WebToolkit;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports travel either straight to upload or through the error table: rows are sent only after
 * DATABASE_OPEN, and each SET_PRINCIPLE may change where they go.
 */
public class ServerProxy extends Dockable {
    /**
     * Command codes passed to PackageToolkit.createRequest by upload. 1 marks an error report; 2
     * marks a user-info list, which UserInfoProxy sends through this proxy.
     */
    public static final int CMD_ERROR = 1;
    public static final int CMD_USER_INFO = 2;

    /**
     * Set by each SET_PRINCIPLE. While it is null or empty, upload posts nothing and returns a
     * freshly made WebResponse.
     */
    private volatile String mUploadUrl;
    /**
     * Null until DATABASE_OPEN. Until then onUploadError sends a report directly and does not
     * store it.
     */
    private volatile SQLiteDatabase mDatabase;

    @ImportPoint(routine = Routine.SET_PRINCIPLE)
    public void onPrinciple(Principle principle) {
        mUploadUrl = principle.UploadUrl;
    }

    @ImportPoint(routine = Routine.DATABASE_CREATE)
    public void onDatabaseCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids fix the order in which uploadStored sends rows. The process column is
        // written by onUploadError, but uploadStored reads only id and data.
        db.execSQL("CREATE TABLE IF NOT EXISTS error (id INTEGER PRIMARY KEY AUTOINCREMENT, process TEXT, data BLOB)");
    }

    @ImportPoint(routine = Routine.DATABASE_VERSION_CHANGE)
    public void onDatabaseVersionChange(SQLiteDatabase db, int oldVersion, int newVersion) {
        // On any version change, stored reports are dropped rather than migrated, because the
        // table is dropped and made again.
        db.execSQL("DROP TABLE IF EXISTS error");
        onDatabaseCreate(db);
    }

    @ImportPoint(routine = Routine.DATABASE_OPEN)
    public void onDatabaseOpen(SQLiteDatabase db) {
        mDatabase = db;
        // Sends the reports left from earlier runs as soon as the database is available.
        uploadStored();
    }

    @ImportPoint(routine = Routine.UPLOAD_ERROR)
    public void onUploadError(Error error, String processName) {
        // Read once into a local, so the null check and the insert below see the same database.
        SQLiteDatabase db = mDatabase;
        if (db == null) {
            upload(CMD_ERROR, error);
            return;
        }
        // The row is stored before sending, so the report survives a failed post. uploadStored
        // then sends it together with any older rows.
        ContentValues values = new ContentValues();
        values.put("process", processName);
        values.put("data", error.toByteArray());
        db.insert("error", null, values);
        uploadStored();
    }

    /**
     * synchronized, so the two callers, open and a new error, never read and send the same rows at
     * once. Rows are first copied into an insertion-ordered map, so the cursor is closed before
     * any network call. For example, rows 3 and 7 are sent in that order.
     */
    private synchronized void uploadStored() {
        SQLiteDatabase db = mDatabase;
        Map<Long, byte[]> stored = new LinkedHashMap<>();
        try (Cursor c = db.query("error", new String[]{"id", "data"}, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                stored.put(c.getLong(0), c.getBlob(1));
            }
        }
        for (Map.Entry<Long, byte[]> e : stored.entrySet()) {
            Error error = new Error();
            error.from(e.getValue());
            // Only status 200 deletes the row. Any other answer leaves it for the next
            // uploadStored call.
            if (upload(CMD_ERROR, error).status == 200) {
                db.delete("error", "id = ?", new String[]{String.valueOf(e.getKey())});
            }
        }
    }

    /**
     * The request carries the command and the body bytes and is written at tag 0 into its own
     * stream. Those bytes go under "detail" in the envelope detail. The envelope packet is then
     * posted with the app-id and key headers. Public so UserInfoProxy can send through the same
     * path.
     */
    public WebToolkit.WebResponse upload(int cmd, SerializableObject body) {
        WebToolkit.WebResponse response = new WebToolkit.WebResponse();
        String url = mUploadUrl;
        if (Toolkit.isEmpty(url)) return response;
        Request request = PackageToolkit.createRequest(cmd);
        request.body = body.toByteArray();
        SerializeStream detailStream = new SerializeStream();
        detailStream.write(request, 0);
        EnvelopeDetail detail = new EnvelopeDetail();
        detail.paper.put("detail", detailStream.toByteArray());
        Envelope envelope = new Envelope();
        envelope.funcName = "upload";
        envelope.sBuffer = detail.toByteArray();
        Map<String, String> headers = new HashMap<>();
        headers.put("bugfly-app-id", String.valueOf(Context.global().getBugflyId()));
        headers.put("bugfly-key", String.valueOf(Context.getEncryptedAESKey()));
        response = WebToolkit.post(url, envelope.toPacket(), headers);
        // A strategy in the answer goes to PrincipleProxy as SERVER_PRINCIPLE whatever the status,
        // so any answer that carries data can change the settings.
        if (response.data != null && response.data.strategy != null) {
            Dockable.instanceOf(PrincipleProxy.class).unload(Routine.SERVER_PRINCIPLE, response.data.strategy);
        }
        return response;
    }
}
