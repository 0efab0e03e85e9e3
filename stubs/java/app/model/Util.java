// Stand-in for the HTTP client's Util constants: e is UTF-8.
package app.model;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class Util {

    public static final Charset e = StandardCharsets.UTF_8;
}
