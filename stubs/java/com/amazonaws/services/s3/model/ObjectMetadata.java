// Stand-in for the AWS SDK's ObjectMetadata: user metadata and a content type, both empty unless set.
package com.amazonaws.services.s3.model;

import java.util.HashMap;
import java.util.Map;

public class ObjectMetadata {

    private final Map<String, String> userMetadata = new HashMap<>();
    private String contentType;

    public Map<String, String> getUserMetadata() {
        return userMetadata;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
