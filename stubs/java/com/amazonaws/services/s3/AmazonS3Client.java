// Stand-in for the AWS SDK's AmazonS3Client. S3 cannot be reached here: it only holds the
// credentials and region; TransferUtility stores the uploads in a local bucket folder.
package com.amazonaws.services.s3;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;

public class AmazonS3Client implements AmazonS3 {

    final BasicAWSCredentials credentials;
    Region region;

    public AmazonS3Client(BasicAWSCredentials credentials) {
        this.credentials = credentials;
    }

    @Override
    public void setRegion(Region region) {
        this.region = region;
    }
}
