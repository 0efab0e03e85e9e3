/*
 * Transfer listener tied to one local file. It deletes that file once its upload reaches COMPLETED
 * or reports an error, so neither a finished nor a failed upload leaves the file behind. Progress
 * callbacks are ignored.
 */
package app.model;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

import java.io.File;

final class DeleteOnCompleteListener implements TransferListener {
    final File file;

    DeleteOnCompleteListener(File file) {
        this.file = file;
    }

    @Override
    public final void onStateChanged(int id, TransferState state) {
        // Only COMPLETED deletes here; every other state leaves the file in place.
        if (TransferState.COMPLETED == state) {
            file.delete();
        }
        new StringBuilder ("UPLOAD FILE, STATE = ")
                .append(state);
    }

    @Override public final void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
    }

    @Override public final void onError(int id, Exception error) {
        new StringBuilder (" UPLOAD Error = ").append(error.getMessage());
        file.delete();
    }
}
