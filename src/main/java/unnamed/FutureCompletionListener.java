package unnamed;

import com.google.android.gms.internal.ads.zzbcg;
import com.google.android.gms.internal.ads.zzdzc;

/**
 * Runs when pendingFuture completes; when it was cancelled, the scheduled load is cancelled too.
 */
public final class FutureCompletionListener implements Runnable {

    public final zzbcg pendingFuture;
    public final zzdzc taskFuture;

    public FutureCompletionListener(zzbcg pendingFuture, zzdzc taskFuture) {
        this.pendingFuture = pendingFuture;
        this.taskFuture = taskFuture;
    }

    @Override
    public final void run() {
        // Only cancellation is passed on; a normal or failed completion of pendingFuture leaves
        // taskFuture alone.
        if (pendingFuture.isCancelled()) {
            taskFuture.cancel(true);
        }
    }
}
