package com.google.android.gms.internal.ads;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

/**
 * Stand-in for an internal class of Google Mobile Ads (no served ads SDK has it in this shape),
 * handing on to java.util.concurrent: a future that is completed from outside and runs its
 * listeners on the given executor once it completes or is cancelled.
 */
public class zzbcg extends CompletableFuture<Object> {

    public void addListener(Runnable listener, Executor executor) {
        whenCompleteAsync((result, failure) -> listener.run(), executor);
    }
}
