// Stand-in for the HTTP client's Response: the body and its string().
package app.model;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class Response {

    public final Body body;

    Response(byte[] content) {
        this.body = new Body(content);
    }

    public static final class Body {
        private final byte[] content;

        Body(byte[] content) {
            this.content = content;
        }

        public String string() throws IOException {
            return new String(content, StandardCharsets.UTF_8);
        }
    }
}
