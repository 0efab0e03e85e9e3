// Stand-in for the AWS transfer utility's TransferType.
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferType {
    UPLOAD
}
