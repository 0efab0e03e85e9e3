// Stand-in for the HTTP client's Callback: onResponse(Response) when the server answered,
// onFailure() when it could not be reached.
package app.model;

public interface Callback {
    void onResponse(Response response);

    void onFailure();
}
