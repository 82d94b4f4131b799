package com.google.android.gms.internal.ads;

/**
 * Stand-in for an internal class of Google Mobile Ads (no served ads SDK has it in this shape),
 * with only what unnamed.ManagerConnectionCallback uses: the task that a loader loads.
 */
public class zztb {
}
