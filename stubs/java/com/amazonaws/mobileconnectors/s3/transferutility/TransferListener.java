// Stand-in for the AWS transfer utility's TransferListener: a(state) onStateChanged,
// a(current, total) onProgressChanged, a(error) onError.
package com.amazonaws.mobileconnectors.s3.transferutility;

public interface TransferListener {
    void a(TransferState state);

    void a(long bytesCurrent, long bytesTotal);

    void a(Exception error);
}
