// Stand-in for the remote-config client's fetch success listener. The fetch handler records a
// fetch when the server answers; a task that read the cache records nothing.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.OnSuccessListener;

public final class FetchSuccessListener implements OnSuccessListener<Object> {

    /** LoadingFragment hands in the config; nothing here is left to record in it. */
    public FetchSuccessListener(FirebaseRemoteConfig config) {
    }

    @Override
    public void onSuccess(Object result) {
    }
}
