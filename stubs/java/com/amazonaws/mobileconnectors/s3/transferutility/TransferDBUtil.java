// Stand-in for the AWS transfer utility's TransferDBUtil: the one database, the columns of an
// ObjectMetadata, and the reads and writes of a transfer's state.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.amazonaws.services.s3.model.ObjectMetadata;

import org.json.JSONObject;

public class TransferDBUtil {

    public static TransferDBBase transferDBBase;

    TransferDBUtil(Context context) {
        synchronized (TransferDBUtil.class) {
            if (transferDBBase == null) {
                transferDBBase = new TransferDBBase(context);
            }
        }
    }

    public static ContentValues generateContentValuesForObjectMetadata(ObjectMetadata metadata) {
        ContentValues values = new ContentValues();
        values.put("user_metadata", new JSONObject(metadata.getUserMetadata()).toString());
        return values;
    }

    /** The transfer's row: its columns by name, or null when there is none. */
    ContentValues row(int id) {
        transferDBBase.ensureDatabaseOpen();
        try (Cursor cursor = transferDBBase.database.query("awstransfer", null, "_id=?", new String[]{String.valueOf(id)}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ContentValues values = new ContentValues();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                values.put(cursor.getColumnName(i), cursor.getString(i));
            }
            return values;
        }
    }

    void update(int id, TransferState state, long bytesCurrent) {
        transferDBBase.ensureDatabaseOpen();
        ContentValues values = new ContentValues();
        values.put("state", state.toString());
        values.put("bytes_current", bytesCurrent);
        transferDBBase.database.update("awstransfer", values, "_id=?", new String[]{String.valueOf(id)});
    }
}
