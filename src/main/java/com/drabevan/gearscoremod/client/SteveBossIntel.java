package com.drabevan.gearscoremod.client;

/**
 * Client-side lookup of boss display signatures.
 */
public final class SteveBossIntel {
    private SteveBossIntel() {}

    public static String signatureFor(String bossId) {
        // Null is passed on as an empty id, so the config lookup never sees null.
        return SteveBossClientConfig.signature(bossId == null ? "" : bossId);
    }
}
