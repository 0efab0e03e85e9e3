// Stand-in for the AWS SDK's AmazonS3Client. S3 cannot be reached here: it holds nothing;
// TransferUtility stores the uploads in a local bucket folder.
package com.amazonaws.services.s3;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;

public class AmazonS3Client implements AmazonS3 {

    public AmazonS3Client(BasicAWSCredentials credentials) {
    }

    @Override
    public void setRegion(Region region) {
    }
}
