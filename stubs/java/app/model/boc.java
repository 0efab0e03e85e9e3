// Stand-in for the remote-config client's fetch success listener (obfuscated name boc): it
// records the successful fetch in the metadata.
package app.model;

public final class boc implements bjl.OnSuccess<Object> {

    private final bnx config;

    public boc(bnx config) {
        this.config = config;
    }

    @Override
    public void onSuccess(Object result) {
        config.j.setLastFetch(-1, System.currentTimeMillis());
    }
}
