// Stand-in for the HTTP client's Request and its Builder.
package app.model;

public final class Request {

    final HttpUrl url;
    final String method;
    final RequestBody body;

    private Request(Builder builder) {
        url = builder.url;
        method = builder.method;
        body = builder.body;
    }

    public static class Builder {
        private HttpUrl url;
        private String method = "GET";
        private RequestBody body;

        public Builder url(HttpUrl url) {
            this.url = url;
            return this;
        }

        public Builder method(String method, RequestBody body) {
            this.method = method;
            this.body = body;
            return this;
        }

        /**
         * There is no null-url check here; OkHttp's build() throws IllegalStateException when no
         * url was set.
         */
        public Request build() {
            return new Request(this);
        }
    }
}
