package com.google.android.gms.internal.ads;

/**
 * Stand-in for an internal class of Google Mobile Ads (no served ads SDK has it in this shape),
 * with only what unnamed.ManagerConnectionCallback calls: the connection manager's lock, whether
 * it has connected, and the task it loads once connected.
 */
public class zztk {
    public final Object lock = new Object();
    public boolean connected;
    public zztb task;

    public zztk(zztb task) {
        this.task = task;
    }

    public static Object d(zztk manager) {
        return manager.lock;
    }

    public static boolean f(zztk manager) {
        return manager.connected;
    }

    public static void c(zztk manager, boolean connected) {
        manager.connected = connected;
    }

    public static zztb g(zztk manager) {
        return manager.task;
    }
}
