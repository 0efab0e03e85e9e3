// Stand-in for the AWS transfer utility's TransferState.
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    WAITING, COMPLETED, FAILED
}
