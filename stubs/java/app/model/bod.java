// Stand-in for the remote-config client's success continuation (obfuscated name bod) that turns
// a finished fetch into a Task<Void>.
package app.model;

public final class bod implements bjl.SuccessContinuation<Object, Void> {

    public static final bod a_4 = new bod();

    @Override
    public bjl<Void> then(Object result) {
        return bjl.forResult(null);
    }
}
