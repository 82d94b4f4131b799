package com.google.android.gms.internal.ads;

import java.util.concurrent.FutureTask;

/**
 * Stand-in for an internal class of Google Mobile Ads (no served ads SDK has it in this shape),
 * handing on to java.util.concurrent: the future of a scheduled task.
 */
public class zzdzc extends FutureTask<Object> {

    public zzdzc(Runnable task) {
        super(task, null);
    }
}
