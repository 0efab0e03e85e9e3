// Stand-in for the AWS transfer utility's TransferDBBase: the SQLite database holding the table
// awstransfer, its content URI and the URI matcher that gives 10 for the transfers URI.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class TransferDBBase {

    public final Uri contentUri;
    public final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    public SQLiteDatabase database;
    private final SQLiteOpenHelper helper;

    TransferDBBase(Context context) {
        String authority = context.getPackageName() + ".s3.transferutility";
        contentUri = Uri.parse("content://" + authority + "/transfers");
        uriMatcher.addURI(authority, "transfers", 10);
        helper = new SQLiteOpenHelper(context, "awstransfer.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE awstransfer (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT NOT NULL, "
                        + "state TEXT NOT NULL, bucket_name TEXT NOT NULL, key TEXT NOT NULL, file TEXT NOT NULL, "
                        + "bytes_current INTEGER, bytes_total INTEGER, is_multipart INTEGER, part_num INTEGER, "
                        + "is_encrypted INTEGER, user_metadata TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Opens the database when it is not open. */
    public synchronized void ensureDatabaseOpen() {
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
    }
}
