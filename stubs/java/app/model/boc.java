// Stand-in for the remote-config client's fetch success listener (obfuscated name boc). The fetch
// handler agr records a fetch when the server answers; a task that read the cache records nothing.
package app.model;

public final class boc implements bjl.OnSuccess<Object> {

    /** LoadingFragment hands in the config; nothing here is left to record in it. */
    public boc(bnx config) {
    }

    @Override
    public void onSuccess(Object result) {
    }
}
