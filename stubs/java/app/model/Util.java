// Stand-in for the HTTP client's Util constants.
package app.model;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class Util {

    public static final Charset UTF_8 = StandardCharsets.UTF_8;
}
