// Stand-in for the HTTP client's HttpUrl: get(String) parses an address. The system
// property httpclient.redirect.<host>, when set (for example to http://127.0.0.1:8765), sends
// requests for that host to that server instead.
package app.model;

import java.net.MalformedURLException;
import java.net.URL;

public final class HttpUrl {

    final URL url;

    private HttpUrl(URL url) {
        this.url = url;
    }

    public static HttpUrl get(String address) {
        try {
            return new HttpUrl(new URL(address));
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    URL target() throws MalformedURLException {
        String server = System.getProperty("httpclient.redirect." + url.getHost());
        return server == null ? url : new URL(server + url.getFile());
    }
}
