// Stand-in for the remote-config client's activation success listener (obfuscated name bob):
// once fetched values are active, the fetched cache is cleared so they are not activated twice.
package app.model;

public final class bob implements bjl.OnSuccess<agn> {

    private final bnx config;

    public bob(bnx config) {
        this.config = config;
    }

    @Override
    public void onSuccess(agn activated) {
        config.e.clear();
    }
}
