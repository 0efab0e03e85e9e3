// Stand-in for the AWS transfer utility's TransferObserver: setTransferListener attaches the listener and
// reports the transfer's current state, progress and, for a failed one, an error.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.ContentValues;

import java.io.File;
import java.io.IOException;

public class TransferObserver {

    private final int id;
    private final TransferDBUtil db;

    public TransferObserver(int id, TransferDBUtil db, String bucket, String key, File file) {
        this.id = id;
        this.db = db;
    }

    public void setTransferListener(TransferListener listener) {
        ContentValues row = db.row(id);
        TransferState state = TransferState.valueOf(row.getAsString("state"));
        listener.onProgressChanged(id, row.getAsLong("bytes_current"), row.getAsLong("bytes_total"));
        listener.onStateChanged(id, state);
        if (state == TransferState.FAILED) {
            listener.onError(id, new IOException("Upload of transfer " + id + " failed"));
        }
    }
}
