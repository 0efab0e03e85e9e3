// Stand-in for the remote-config client's success continuation that turns a finished fetch into a
// Task<Void>.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

public final class VoidTaskContinuation implements SuccessContinuation<ConfigContainer, Void> {

    public static final VoidTaskContinuation INSTANCE = new VoidTaskContinuation();

    @Override
    public Task<Void> then(ConfigContainer result) {
        return Tasks.forResult(null);
    }
}
