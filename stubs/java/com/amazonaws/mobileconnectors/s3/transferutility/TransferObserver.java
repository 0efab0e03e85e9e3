// Stand-in for the AWS transfer utility's TransferObserver: a(listener) attaches the listener and
// reports the transfer's current state, progress and, for a failed one, an error.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.ContentValues;

import java.io.File;
import java.io.IOException;

public class TransferObserver {

    private final int id;
    private final TransferDBUtil db;

    public TransferObserver(int id, TransferDBUtil db, String bucket, String key, File file, byte unused) {
        this.id = id;
        this.db = db;
    }

    /** setTransferListener */
    public void a(TransferListener listener) {
        ContentValues row = db.row(id);
        TransferState state = TransferState.valueOf(row.getAsString("state"));
        listener.a(row.getAsLong("bytes_current"), row.getAsLong("bytes_total"));
        listener.a(state);
        if (state == TransferState.FAILED) {
            listener.a(new IOException("Upload of transfer " + id + " failed"));
        }
    }
}
