/*
 * Shows a short "hostile profile" scan card for a boss encounter and times it from a start call.
 * start records the boss data and the start time, unless the finisher camera is running, in which
 * case the call is dropped and nothing is queued. After each player-list HUD pass, onHudRender
 * draws the card while isActive holds and neither the finisher camera nor the assimilation beat is
 * running. It plays a sound once per start, slides the card in from the right and out again, and
 * colours an assessment by how far chassis sits above or below requirement.
 */
package com.drabevan.gearscoremod.client;

import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "gearscore", value = Dist.CLIENT)
public final class SteveBossEncounterOverlay {
    /**
     * The card lives 4.3 s; the last 520 ms of that are the exit glide.
     */
    private static final long DURATION_MS = 4300L;
    private static final float CARD_SCALE = 0.72F;

    private static final int CYAN = 0xFF69D5E7;
    private static final int GREEN = 0xFF76E39A;
    private static final int RED = 0xFFE44852;
    private static final int AMBER = 0xFFFFC56E;
    private static final int WHITE = 0xFFE8ECEF;
    private static final int MUTED = 0xFF9299A3;
    private static final int DARK = 0xFF262A31;

    private static boolean active = false;
    private static long startedAt = 0L;

    private static String bossName = "";
    private static String bossId = "";
    /**
     * A negative value chooses the "FINAL TARGET" rows and the EXTREME assessment in place of the
     * threshold and chassis rows.
     */
    private static int requirement = -1;
    private static double chassis = 0.0D;
    private static boolean known = false;
    private static boolean soundPlayed = false;

    private SteveBossEncounterOverlay() {}

    public static void start(String bossName, String bossId, int requirement, double chassis, boolean assimilated) {
        // Unlike the assimilation beat, the card is not deferred: a start during the camera is
        // lost.
        if (SteveFinisherCamera.isActive()) {
            return;
        }
        SteveBossEncounterOverlay.bossName = bossName == null || bossName.isBlank() ? "UNKNOWN ENTITY" : bossName;
        SteveBossEncounterOverlay.bossId = bossId == null ? "unknown:unknown" : bossId;
        SteveBossEncounterOverlay.requirement = requirement;
        SteveBossEncounterOverlay.chassis = chassis;
        SteveBossEncounterOverlay.known = assimilated;
        SteveBossEncounterOverlay.startedAt = Util.m_137550_();
        SteveBossEncounterOverlay.active = true;
        SteveBossEncounterOverlay.soundPlayed = false;
    }

    public static void stop() {
        active = false;
    }

    public static boolean isActive() {
        if (!active) {
            return false;
        }
        // Expiry is lazy: the first check at or past 4300 ms clears active.
        if (Util.m_137550_() - startedAt >= DURATION_MS) {
            active = false;
            return false;
        }
        return true;
    }

    @SubscribeEvent
    public static void onHudRender(RenderGuiOverlayEvent.Post event) {
        // Hooking the Post pass of the player-list overlay draws the card once per frame, after
        // the player list.
        if (event.getOverlay() != VanillaGuiOverlay.PLAYER_LIST.type() || !isActive() || SteveFinisherCamera.isActive() || SteveAssimilationOverlay.isActive()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return;
        }
        // soundPlayed is reset by start, so the sound plays on the first frame drawn after each
        // start.
        if (!soundPlayed) {
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_11739_, 0.92F));
            soundPlayed = true;
        }

        long elapsed = Util.m_137550_() - startedAt;
        GuiGraphics g = event.getGuiGraphics();
        Font font = mc.f_91062_;
        int sw = mc.m_91268_().m_85445_();
        int sh = mc.m_91268_().m_85446_();

        // S.T.E.V.E. branded "target acquired" HUD: a compact right-side scan card.
        g.m_280168_().m_85836_();
        // This scale applies to every draw until the matching pop at the end of the method.
        g.m_280168_().m_85841_(CARD_SCALE, CARD_SCALE, 1.0F);
        // Layout is computed in the scaled coordinate space, so the screen
        // size is divided by the card scale to dock the card to the right edge.
        int scaledSw = Math.max(1, (int) (sw / CARD_SCALE));
        // For example, a 854-wide screen gives 854 / 0.72 = 1186 scaled units, so targetX = 1186 -
        // 225 - 8 = 953.
        int scaledSh = Math.max(1, (int) (sh / CARD_SCALE));
        int boxW = 225;
        int boxH = 100;
        int margin = 8;
        int targetX = scaledSw - boxW - margin;
        // The card sits at 26% of the scaled height, with 8 and scaledSh - 108 passed as bounds so
        // the 100-high box stays on screen.
        int y = Mth.m_14045_((int) (scaledSh * 0.26F), 8, scaledSh - boxH - 8);

        // Entrance: slides in from just past the right edge. Exit: glides back out.
        float enter = easeOutCubic(Mth.m_14036_(elapsed / 300.0F, 0.0F, 1.0F));
        // (4300 - elapsed) / 520 is 1 up to 3780 ms and falls to 0 at 4300 ms, and the same value
        // fades alpha out.
        float exit = Mth.m_14036_((DURATION_MS - elapsed) / 520.0F, 0.0F, 1.0F);
        // The fade-in takes 100 ms, while the slide-in takes 300 ms, so the card is opaque before
        // it reaches its final spot.
        float alpha = Math.min(Mth.m_14036_(elapsed / 100.0F, 0.0F, 1.0F), exit);
        int x = Math.round(Mth.m_14179_(enter, scaledSw + 4, targetX));
        // After 3780 ms, x moves from targetX back to just past the right edge; at 4040 ms, exit
        // is 0.5, outT is 0.5, and the blend factor is 0.125.
        if (elapsed > DURATION_MS - 520L) {
            float outT = 1.0F - exit;
            x = Math.round(Mth.m_14179_(outT * outT * outT, targetX, scaledSw + 4));
        }

        int a255 = Math.max(4, (int) (255 * alpha)); // the font draws alpha below 4 as opaque
        // The body tops out at 222 of 255, so the world stays faintly visible through the card.
        int bgA = (int) (222 * alpha);
        int left = x + 10;
        int right = x + boxW - 10;
        // The assessment is rebuilt each frame from the stored requirement and chassis.
        Assessment assessment = assessment();

        // Drop shadow, body, cyan spine stripe, and hairline frame rules.
        g.m_280509_(x + 3, y + 3, x + boxW + 3, y + boxH + 3, (int) (70 * alpha) << 24);
        g.m_280509_(x, y, x + boxW, y + boxH, (bgA << 24) | 0x080A0D);
        g.m_280509_(x, y, x + 3, y + boxH, withAlpha(CYAN, a255));
        g.m_280509_(x + 3, y, x + boxW, y + 1, withAlpha(0xFF246673, a255));
        g.m_280509_(x + 3, y + boxH - 1, x + boxW, y + boxH, withAlpha(0xFF246673, a255));

        g.m_280056_(font, known ? "S.T.E.V.E. // HOSTILE PROFILE" : "S.T.E.V.E. // NEW HOSTILE PROFILE", left, y + 7, withAlpha(CYAN, a255), false);
        g.m_280509_(left, y + 18, right, y + 19, withAlpha(DARK, a255));

        g.m_280056_(font, trimUpper(bossName, 30), left, y + 26, withAlpha(WHITE, a255), false);
        g.m_280056_(font, SteveBossIntel.signatureFor(bossId), left, y + 38, withAlpha(MUTED, a255), false);

        // Numbers are right-aligned by subtracting each string's width from right.
        if (requirement >= 0) {
            g.m_280056_(font, "THREAT THRESHOLD", left, y + 57, withAlpha(MUTED, a255), false);
            String req = Integer.toString(requirement);
            g.m_280056_(font, req, right - font.m_92895_(req), y + 57, withAlpha(WHITE, a255), false);

            g.m_280056_(font, "CHASSIS GS", left, y + 70, withAlpha(MUTED, a255), false);
            String cur = fmt0(chassis);
            g.m_280056_(font, cur, right - font.m_92895_(cur), y + 70, withAlpha(CYAN, a255), false);
        } else {
            g.m_280056_(font, "CLASSIFICATION", left, y + 61, withAlpha(MUTED, a255), false);
            String value = "FINAL TARGET";
            g.m_280056_(font, value, right - font.m_92895_(value), y + 61, withAlpha(RED, a255), false);
        }
        g.m_280056_(font, "ASSESSMENT", left, y + 86, withAlpha(MUTED, a255), false);
        g.m_280056_(font, assessment.text, right - font.m_92895_(assessment.text), y + 86, withAlpha(assessment.color, a255), false);
        g.m_280168_().m_85849_();
    }

    private static Assessment assessment() {
        if (requirement < 0) {
            return new Assessment("EXTREME", RED);
        }
        // Example: chassis 120 against requirement 110 gives diff 10, which is NOMINAL; 15 exactly
        // is SUPERIOR, -15 is ELEVATED and -16 is CRITICAL.
        double diff = chassis - requirement;
        if (diff >= 15.0D) return new Assessment("SUPERIOR", GREEN);
        if (diff >= 0.0D) return new Assessment("NOMINAL", GREEN);
        if (diff >= -15.0D) return new Assessment("ELEVATED", AMBER);
        return new Assessment("CRITICAL", RED);
    }

    private static String trimUpper(String value, int max) {
        String s = (value == null ? "UNKNOWN ENTITY" : value).toUpperCase(Locale.ROOT);
        // Strings over max are cut to max - 3 characters plus "...", so a 40-character name at max
        // 30 shows 27 characters and then the dots.
        return s.length() <= max ? s : s.substring(0, Math.max(1, max - 3)) + "...";
    }

    private static String fmt0(double value) {
        return String.format(Locale.ROOT, "%.0f", value);
    }

    /**
     * Fast start, soft landing: t = 0.5 gives 1 - 0.125 = 0.875.
     */
    private static float easeOutCubic(float t) {
        float inv = 1.0F - t;
        return 1.0F - inv * inv * inv;
    }

    private static int withAlpha(int color, int alpha) {
        // Replaces the colour's top byte with alpha and keeps its RGB; for example, CYAN with 128
        // gives 0x8069D5E7.
        return (Mth.m_14045_(alpha, 0, 255) << 24) | (color & 0x00FFFFFF);
    }

    private record Assessment(String text, int color) {}
}
