// Stand-in for the AWS SDK's BasicAWSCredentials: an access key and a secret key.
package com.amazonaws.auth;

public class BasicAWSCredentials {

    private final String accessKey;
    private final String secretKey;

    public BasicAWSCredentials(String accessKey, String secretKey) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }

    public String getAWSAccessKeyId() {
        return accessKey;
    }

    public String getAWSSecretKey() {
        return secretKey;
    }
}
