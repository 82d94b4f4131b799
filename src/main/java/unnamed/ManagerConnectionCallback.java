/*
 * Reacts to a client connection: inside a block synchronized on the object from zztk.d(manager),
 * it may pass a ConnectedLoadTask (built from the manager's task, the loader and pendingFuture) to
 * zzbbz.zzeep.zzg, then attach a FutureCompletionListener to pendingFuture.
 */
package unnamed;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.internal.ads.zzbbz;
import com.google.android.gms.internal.ads.zzbcg;
import com.google.android.gms.internal.ads.zzdzc;
import com.google.android.gms.internal.ads.zztb;
import com.google.android.gms.internal.ads.zzte;
import com.google.android.gms.internal.ads.zztk;

public final class ManagerConnectionCallback implements BaseGmsClient.BaseConnectionCallbacks {

    public final zztk manager;

    public final zzte loader;

    public final zzbcg pendingFuture;

    public ManagerConnectionCallback(zztk manager, zzte loader, zzbcg pendingFuture) {
        this.manager = manager;
        this.loader = loader;
        this.pendingFuture = pendingFuture;
    }

    @Override
    public final void onConnected(@Nullable Bundle bundle) {
        synchronized (zztk.d(manager)) {
            // Returns early when zztk.f(manager) is true; this check and the later steps all run
            // under the same lock.
            if (zztk.f(manager)) {
                return;
            }
            zztk.c(manager, true);
            zztb task = zztk.g(manager);
            // With no task from zztk.g, nothing is run and no listener is added, though zztk.c was
            // already called with true.
            if (task == null) {
                return;
            }
            zzdzc taskFuture = zzbbz.zzeep.zzg(new ConnectedLoadTask(this, task, loader, pendingFuture));
            // The listener is built from both futures and runs on zzbbz.zzeeu.
            pendingFuture.addListener(new FutureCompletionListener(pendingFuture, taskFuture), zzbbz.zzeeu);
        }
    }

    /**
     * Suspension is ignored, and no state changes.
     */
    @Override
    public final void onConnectionSuspended(int cause) {

    }
}
