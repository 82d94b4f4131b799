package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for an internal class of Google Mobile Ads (no served ads SDK has it in this shape),
 * handing on to java.util.concurrent: zzeep schedules tasks on a background thread, zzeeu runs
 * listeners on the thread that completes the future.
 */
public final class zzbbz {
    public static final zzbbz zzeep = new zzbbz(Executors.newCachedThreadPool());
    public static final Executor zzeeu = Runnable::run;

    public final ExecutorService executor;

    public zzbbz(ExecutorService executor) {
        this.executor = executor;
    }

    public zzdzc zzg(Runnable task) {
        zzdzc future = new zzdzc(task);
        executor.execute(future);
        return future;
    }
}
