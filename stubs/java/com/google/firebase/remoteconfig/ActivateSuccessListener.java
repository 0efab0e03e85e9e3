// Stand-in for the remote-config client's activation success listener: once fetched values are
// active, the fetched cache is cleared so they are not activated twice.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

public final class ActivateSuccessListener implements OnSuccessListener<ConfigContainer> {

    private final FirebaseRemoteConfig config;

    public ActivateSuccessListener(FirebaseRemoteConfig config) {
        this.config = config;
    }

    @Override
    public void onSuccess(ConfigContainer activated) {
        config.fetchedConfigsCache.clear();
    }
}
