// Stand-in for the remote-config client's fetch success listener (obfuscated name boc). The fetch
// handler agr records a fetch when the server answers; a task that read the cache records nothing.
package app.model;

public final class boc implements bjl.OnSuccess<Object> {

    private final bnx config;

    public boc(bnx config) {
        this.config = config;
    }

    @Override
    public void onSuccess(Object result) {
    }
}
