package unnamed;

import com.google.android.gms.internal.ads.zzbcg;
import com.google.android.gms.internal.ads.zztb;
import com.google.android.gms.internal.ads.zzte;

/**
 * Scheduled by ManagerConnectionCallback once connected: the loader loads the task, and
 * pendingFuture is completed with the result, or with the failure.
 */
public final class ConnectedLoadTask implements Runnable {

    public final ManagerConnectionCallback callback;
    public final zztb task;
    public final zzte loader;
    public final zzbcg pendingFuture;

    public ConnectedLoadTask(ManagerConnectionCallback callback, zztb task, zzte loader, zzbcg pendingFuture) {
        this.callback = callback;
        this.task = task;
        this.loader = loader;
        this.pendingFuture = pendingFuture;
    }

    @Override
    public final void run() {
        // Throwable is caught, not only Exception, so any failure of the load, errors included,
        // still completes pendingFuture instead of leaving it pending.
        try {
            pendingFuture.complete(loader.zza(task));
        } catch (Throwable e) {
            pendingFuture.completeExceptionally(e);
        }
    }
}
