// Stand-in for the HTTP client's RequestBody: a media type and the bytes to send.
package app.model;

import java.util.Arrays;

public final class RequestBody {

    final MediaType contentType;
    final byte[] content;

    private RequestBody(MediaType contentType, byte[] content) {
        this.contentType = contentType;
        this.content = content;
    }

    /** create(MediaType, byte[], offset 0, byteCount) */
    public static RequestBody create(MediaType contentType, byte[] content, int byteCount) {
        return new RequestBody(contentType, Arrays.copyOf(content, byteCount));
    }
}
