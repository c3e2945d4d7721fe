/*
 * Keeps one client-side assimilation beat in static state and times it against the clock read at
 * start. start first stops the encounter card, then parks its arguments in the pending fields if
 * the finisher camera is running, or starts the beat at once. A later startPendingIfAny call plays
 * the parked beat. isActive ends the beat once TOTAL_DURATION_MS has passed since start, and the
 * renderer can use the three check-then-mark sound flags to play each cue once per run.
 */
package com.drabevan.gearscoremod.client;

import net.minecraft.Util;

/**
 * Boss assimilation beat. While the finisher camera is running, {@link #start}
 * parks the assimilation as pending; {@link #startPendingIfAny()} plays it later.
 */
public final class SteveAssimilationOverlay {
    /**
     * isActive compares elapsedMs against this, so the beat lasts 4.5 s after startNow with no
     * tick needed to end it.
     */
    public static final long TOTAL_DURATION_MS = 4500L;

    private static boolean active = false;
    private static long startedAt = 0L;

    private static String bossName = "";
    private static String bossId = "";
    private static int calibrationGain = 0;
    private static double assimilationBonus = 0.0D;
    private static double stabilizedReadiness = 0.0D;
    /**
     * Only one beat can be deferred: a second start while the camera runs overwrites the earlier
     * pending values.
     */
    private static boolean pending = false;
    private static String pendingBossName = "";
    private static String pendingBossId = "";
    private static int pendingCalibrationGain = 0;
    private static double pendingAssimilationBonus = 0.0D;
    private static double pendingStabilizedReadiness = 0.0D;
    /**
     * startNow resets these flags, so each run plays each cue once, provided the caller checks a
     * flag before marking it.
     */
    private static boolean acquireSoundPlayed = false;
    private static boolean scanSoundPlayed = false;
    private static boolean completeSoundPlayed = false;

    private SteveAssimilationOverlay() {}

    public static void start(String bossName, String bossId, int calibrationGain, double assimilationBonus, double stabilizedReadiness) {
        // The encounter card stops even when the beat is only deferred, so the two never show
        // together.
        SteveBossEncounterOverlay.stop();
        if (SteveFinisherCamera.isActive()) {
            pending = true;
            pendingBossName = bossName;
            pendingBossId = bossId;
            pendingCalibrationGain = calibrationGain;
            pendingAssimilationBonus = assimilationBonus;
            pendingStabilizedReadiness = stabilizedReadiness;
            return;
        }
        startNow(bossName, bossId, calibrationGain, assimilationBonus, stabilizedReadiness);
    }

    /**
     * Starts the assimilation beat that {@link #start} deferred, if there is one.
     */
    public static void startPendingIfAny() {
        if (!pending) {
            return;
        }
        // Cleared before startNow, so a second call finds nothing and does not restart a running
        // beat.
        pending = false;
        startNow(
                pendingBossName,
                pendingBossId,
                pendingCalibrationGain,
                pendingAssimilationBonus,
                pendingStabilizedReadiness
        );
    }

    private static void startNow(String bossName, String bossId, int calibrationGain, double assimilationBonus, double stabilizedReadiness) {
        // Blank or null names and null ids get placeholder text, so readers of these fields never
        // see null.
        SteveAssimilationOverlay.bossName = bossName == null || bossName.isBlank() ? "UNKNOWN ENTITY" : bossName;
        SteveAssimilationOverlay.bossId = bossId == null ? "unknown:unknown" : bossId;
        // Negative gains are stored as 0: for example, -3 becomes 0, and isSimulation then returns
        // true.
        SteveAssimilationOverlay.calibrationGain = Math.max(0, calibrationGain);
        SteveAssimilationOverlay.assimilationBonus = assimilationBonus;
        SteveAssimilationOverlay.stabilizedReadiness = stabilizedReadiness;
        // Every elapsed time is measured from this reading, so a restart rewinds the timeline to
        // zero.
        SteveAssimilationOverlay.startedAt = Util.m_137550_();
        SteveAssimilationOverlay.active = true;
        SteveAssimilationOverlay.acquireSoundPlayed = false;
        SteveAssimilationOverlay.scanSoundPlayed = false;
        SteveAssimilationOverlay.completeSoundPlayed = false;
    }

    public static boolean isActive() {
        if (!active) {
            return false;
        }
        // Expiry happens lazily on the first query at or past 4500 ms, which also clears active.
        if (elapsedMs() >= TOTAL_DURATION_MS) {
            active = false;
            return false;
        }
        return true;
    }

    public static long elapsedMs() {
        // Clamped so that a clock reading earlier than startedAt gives 0, not a negative elapsed
        // time.
        return Math.max(0L, Util.m_137550_() - startedAt);
    }

    public static String bossName() {
        return bossName;
    }

    public static String bossId() {
        return bossId;
    }

    public static int calibrationGain() {
        return calibrationGain;
    }

    public static boolean isSimulation() {
        // True for a gain of 0, which includes gains that were negative when stored.
        return calibrationGain <= 0;
    }

    public static double assimilationBonus() {
        return assimilationBonus;
    }

    public static double stabilizedReadiness() {
        return stabilizedReadiness;
    }

    public static boolean acquireSoundPlayed() {
        return acquireSoundPlayed;
    }

    public static void markAcquireSoundPlayed() {
        acquireSoundPlayed = true;
    }

    public static boolean scanSoundPlayed() {
        return scanSoundPlayed;
    }

    public static void markScanSoundPlayed() {
        scanSoundPlayed = true;
    }

    public static boolean completeSoundPlayed() {
        return completeSoundPlayed;
    }

    public static void markCompleteSoundPlayed() {
        completeSoundPlayed = true;
    }
}
