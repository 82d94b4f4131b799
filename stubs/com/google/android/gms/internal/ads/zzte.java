package com.google.android.gms.internal.ads;

/**
 * Stand-in for an internal class of Google Mobile Ads (no served ads SDK has it in this shape),
 * with only what unnamed.ConnectedLoadTask calls: the loader that loads a task.
 */
public interface zzte {
    Object zza(zztb task) throws Exception;
}
