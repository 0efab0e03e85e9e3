// Stand-in for the AWS transfer utility. S3 cannot be reached here: a submitted upload is copied
// into a local bucket folder, <app files>/s3/<bucket>/<key>, and its row in awstransfer turns
// COMPLETED (FAILED when the copy fails); TransferObserver reports that state to its listener.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.ContentValues;
import android.content.Context;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.ObjectMetadata;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class TransferUtility {

    public final TransferDBUtil dbUtil;
    public final String defaultBucket;
    private final Context context;

    private TransferUtility(Builder builder) {
        context = builder.appContext;
        defaultBucket = builder.defaultBucket;
        dbUtil = new TransferDBUtil(context);
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Records a multipart upload (a file over 5 MB) and gives its transfer id. */
    public static int createMultipartUploadRecords(String bucket, String key, File file, ObjectMetadata metadata) {
        ContentValues values = new ContentValues();
        values.put("type", TransferType.UPLOAD.toString());
        values.put("state", TransferState.WAITING.toString());
        values.put("bucket_name", bucket);
        values.put("key", key);
        values.put("file", file.getAbsolutePath());
        values.put("bytes_current", 0L);
        values.put("bytes_total", file.length());
        values.put("is_multipart", 1);
        values.put("part_num", 0);
        values.put("is_encrypted", 0);
        values.putAll(TransferDBUtil.generateContentValuesForObjectMetadata(metadata));
        TransferDBUtil.transferDBBase.ensureDatabaseOpen();
        return (int) TransferDBUtil.transferDBBase.database.insertOrThrow("awstransfer", null, values);
    }

    /** "add_transfer" uploads the transfer with that id into the bucket folder. */
    public void submitTransferJob(String action, int id) {
        ContentValues row = dbUtil.row(id);
        File source = new File(row.getAsString("file"));
        File target = new File(context.getFilesDir(), "s3/" + row.getAsString("bucket_name") + "/" + row.getAsString("key"));
        try {
            target.getParentFile().mkdirs();
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            dbUtil.update(id, TransferState.COMPLETED, target.length());
        } catch (IOException e) {
            dbUtil.update(id, TransferState.FAILED, 0L);
        }
    }

    public static class Builder {
        public Context appContext;
        public String defaultBucket;
        public AmazonS3 s3;

        public TransferUtility build() {
            return new TransferUtility(this);
        }
    }
}
