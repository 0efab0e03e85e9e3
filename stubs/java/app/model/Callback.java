// Stand-in for the HTTP client's Callback: a(Response) when the server answered, a() when it could
// not be reached.
package app.model;

public interface Callback {
    void a(Response response);

    void a();
}
