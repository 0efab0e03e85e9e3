// Stand-in for the AWS SDK's ObjectMetadata: user metadata, empty unless set.
package com.amazonaws.services.s3.model;

import java.util.HashMap;
import java.util.Map;

public class ObjectMetadata {

    private final Map<String, String> userMetadata = new HashMap<>();

    public Map<String, String> getUserMetadata() {
        return userMetadata;
    }
}
