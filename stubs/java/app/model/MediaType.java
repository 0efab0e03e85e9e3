// Stand-in for the HTTP client's MediaType (okhttp-like): parse(String) parses,
// charset(Charset) gives the charset parameter or the default, toString() the original text.
package app.model;

import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MediaType {

    private static final Pattern CHARSET = Pattern.compile(";\\s*charset=\"?([^\";\\s]+)\"?", Pattern.CASE_INSENSITIVE);

    private final String text;

    private MediaType(String text) {
        this.text = text;
    }

    public static MediaType parse(String text) {
        return new MediaType(text);
    }

    public Charset charset(Charset defaultValue) {
        Matcher matcher = CHARSET.matcher(text);
        return matcher.find() ? Charset.forName(matcher.group(1)) : defaultValue;
    }

    @Override
    public String toString() {
        return text;
    }
}
