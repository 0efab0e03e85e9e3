// Stand-in for the AWS SDK's BasicAWSCredentials. S3 cannot be reached here, so the keys are not kept.
package com.amazonaws.auth;

public class BasicAWSCredentials {

    public BasicAWSCredentials(String accessKey, String secretKey) {
    }
}
