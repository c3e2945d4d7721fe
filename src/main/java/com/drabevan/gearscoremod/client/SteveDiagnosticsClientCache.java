package com.drabevan.gearscoremod.client;

import com.drabevan.gearscoremod.SteveDiagnosticsSnapshot;

/** Client-side cache of the last received {@link SteveDiagnosticsSnapshot}. */
public final class SteveDiagnosticsClientCache {
    /**
     * Volatile so a snapshot stored on one thread is visible to readers on another.
     */
    private static volatile SteveDiagnosticsSnapshot latest;
    private static volatile long receivedAtMillis;

    private SteveDiagnosticsClientCache() {}

    public static void accept(SteveDiagnosticsSnapshot snapshot) {
        latest = snapshot;
        receivedAtMillis = System.currentTimeMillis();
    }

    public static SteveDiagnosticsSnapshot get() { return latest; }

    /** True once a snapshot has been received within the last 5 s. */
    public static boolean isFresh() {
        // Fresh for 5000 ms after receipt. After that, get() still returns the old snapshot.
        return latest != null && System.currentTimeMillis() - receivedAtMillis < 5000L;
    }
}
