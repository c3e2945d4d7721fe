/*
 * Draws a timed, client-only HUD card that moves through three stages (signature acquired,
 * assimilating, complete), using state read from SteveAssimilationOverlay: the active flag,
 * elapsed milliseconds, boss id and name, the simulation flag, and the gain, bonus and readiness
 * numbers. onHudRender runs on each post event for the player-list overlay. It first plays
 * one-shot stage sounds, whose flags live in SteveAssimilationOverlay, then derives a slide and
 * fade from elapsed time and draws the card at CARD_SCALE. The boss id picks a BossProfile of four
 * text lines, by exact id first and otherwise by namespace or substring rules. The stage limits of
 * 800 ms and 2850 ms recur in onHudRender, playStageSounds and stageColor, so they must change
 * together.
 */
package com.drabevan.gearscoremod.client;

import java.util.Locale;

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
public final class SteveAssimilationClientEvents {
    /**
     * Colors are ARGB with a full alpha byte; withAlpha swaps that byte for the current fade level
     * before any use, so the FF here never reaches the screen.
     */
    private static final int RED = 0xFFE44852;
    private static final int RED_DARK = 0xFF7E202A;
    private static final int CYAN = 0xFF69D5E7;
    private static final int GREEN = 0xFF76E39A;
    private static final int WHITE = 0xFFE8ECEF;
    private static final int MUTED = 0xFF9299A3;
    private static final int DARK = 0xFF262A31;
    private static final int AMBER = 0xFFFFC56E;

    /**
     * All card coordinates are computed in logical units (screen size divided by this) and then
     * multiplied back by this factor in the call at 78, so the card draws at 72% size.
     */
    private static final float CARD_SCALE = 0.72F;

    /**
     * Holds only static event handlers and helpers, so it is never instantiated.
     */
    private SteveAssimilationClientEvents() {
    }

    @SubscribeEvent
    public static void onHudRender(RenderGuiOverlayEvent.Post event) {
        // Drawing only on the player-list overlay ties the card to one layer and one draw per
        // frame; the overlay's active flag gates everything, including the sounds.
        if (event.getOverlay() != VanillaGuiOverlay.PLAYER_LIST.type() || !SteveAssimilationOverlay.isActive()) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        // Without this field set there is nothing to draw for, so the frame is skipped before any
        // sound plays.
        if (mc.f_91074_ == null) {
            return;
        }

        long elapsed = SteveAssimilationOverlay.elapsedMs();
        GuiGraphics g = event.getGuiGraphics();
        Font font = mc.f_91062_;
        int sw = mc.m_91268_().m_85445_();
        int sh = mc.m_91268_().m_85446_();

        // Sounds are handled before any drawing so that each stage's sound fires on the first
        // frame that reaches that stage.
        playStageSounds(mc, elapsed);

        // Example: a 427-wide screen gives a logicalSw of 427 / 0.72 = 593; the max of 1 keeps
        // later arithmetic from using zero or negative sizes.
        int logicalSw = Math.max(1, (int) (sw / CARD_SCALE));
        int logicalSh = Math.max(1, (int) (sh / CARD_SCALE));

        // Width is held between 190 and 225. With logicalSw 593, boxW is 225 and targetX is 593 -
        // 225 - 8 = 360, so the card rests 8 units from the right edge.
        int boxW = Math.min(225, Math.max(190, logicalSw - 20));
        int boxH = 98;
        int margin = 8;
        int targetX = logicalSw - boxW - margin;
        // The card sits at 26% of the height, held between 8 and the last row that still fits the
        // 98-tall box with an 8-unit gap.
        int y = Mth.m_14045_((int) (logicalSh * 0.26F), 8, logicalSh - boxH - 8);

        // enter goes from 0 to 1 over the first 320 ms with ease-out, so the slide-in is fast at
        // first; at 160 ms, t = 0.5 and enter = 0.875.
        float enter = easeOutCubic(Mth.m_14036_(elapsed / 320.0F, 0.0F, 1.0F));
        // exit stays at 1 until the last 580 ms of TOTAL_DURATION_MS, then falls to 0, which
        // drives both the fade-out and the slide-out.
        float exit = Mth.m_14036_((SteveAssimilationOverlay.TOTAL_DURATION_MS - elapsed) / 580.0F, 0.0F, 1.0F);
        // The fade-in over 100 ms is faster than the 320 ms slide, and the smaller of fade-in and
        // exit wins, so the card also fades out at the end.
        float alpha = Math.min(Mth.m_14036_(elapsed / 100.0F, 0.0F, 1.0F), exit);

        // The start position logicalSw + 4 is just off the right edge, so the card slides in from
        // outside the screen.
        int x = Math.round(Mth.m_14179_(enter, logicalSw + 4, targetX));
        // After 3920 ms the slide reverses: outT stays 0 until exit starts falling, then ease-in
        // moves the card from targetX back off screen, slowly at first.
        if (elapsed > 3920L) {
            float outT = 1.0F - exit;
            x = Math.round(Mth.m_14179_(easeInCubic(outT), targetX, logicalSw + 4));
        }

        int a255 = Math.max(4, (int) (255 * alpha)); // the font draws alpha below 4 as opaque
        // The background stays slightly see-through at full fade, peaking at alpha 224 and not
        // 255.
        int bgA = (int) (224 * alpha);
        boolean simulation = SteveAssimilationOverlay.isSimulation();
        BossProfile profile = bossProfile(SteveAssimilationOverlay.bossId());

        // These calls and the one at 169 bracket all drawing, so the CARD_SCALE transform affects
        // only this card.
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(CARD_SCALE, CARD_SCALE, 1.0F);

        // A shadow drawn 3 units down and right; only the alpha bits are set, so it is black at up
        // to alpha 82.
        g.m_280509_(x + 3, y + 3, x + boxW + 3, y + boxH + 3, (int) (82 * alpha) << 24);
        g.m_280509_(x, y, x + boxW, y + boxH, (bgA << 24) | 0x080A0D);
        // A 3-unit accent strip on the left whose color follows the stage, from stageColor.
        g.m_280509_(x, y, x + 3, y + boxH, withAlpha(stageColor(elapsed, simulation), a255));
        g.m_280509_(x + 3, y, x + boxW, y + 1, withAlpha(RED_DARK, a255));
        g.m_280509_(x + 3, y + boxH - 1, x + boxW, y + boxH, withAlpha(RED_DARK, a255));
        renderCardInterference(g, x, y, boxW, boxH, elapsed, alpha);

        int left = x + 10;
        int right = x + boxW - 10;

        String phaseTitle;
        int phaseColor;
        // These thresholds match stageColor and playStageSounds; the completion stage picks amber
        // or green from the simulation flag.
        if (elapsed < 800L) {
            phaseTitle = "SIGNATURE ACQUIRED";
            phaseColor = RED;
        } else if (elapsed < 2850L) {
            phaseTitle = "ASSIMILATING";
            phaseColor = CYAN;
        } else if (simulation) {
            phaseTitle = "SIMULATION COMPLETE";
            phaseColor = AMBER;
        } else {
            phaseTitle = "ASSIMILATION COMPLETE";
            phaseColor = GREEN;
        }

        g.m_280056_(font, "S.T.E.V.E. // " + phaseTitle, left, y + 7, withAlpha(phaseColor, a255), false);
        g.m_280509_(left, y + 18, right, y + 19, withAlpha(DARK, a255));

        // Names longer than 30 characters are cut to 27 plus "...", so the name fits the card
        // width.
        String bossName = uppercaseTrim(SteveAssimilationOverlay.bossName(), 30);

        // The acquire stage shows the jittered name with the profile's signature and acquireLine;
        // the footer depends on the simulation flag.
        if (elapsed < 800L) {
            drawGlitched(g, font, bossName, left, y + 26, elapsed, withAlpha(WHITE, a255));
            g.m_280056_(font, profile.signature(), left, y + 38, withAlpha(MUTED, a255), false);
            g.m_280056_(font, profile.acquireLine(), left, y + 58, withAlpha(CYAN, a255), false);

            if (simulation) {
                g.m_280056_(font, "SIMULATION MODE // NO CALIBRATION", left, y + 75, withAlpha(AMBER, a255), false);
            } else {
                g.m_280056_(font, "HOSTILE DATA BUS LOCKED", left, y + 75, withAlpha(MUTED, a255), false);
            }
        } else if (elapsed < 2850L) {
            g.m_280056_(font, bossName, left, y + 26, withAlpha(WHITE, a255), false);
            g.m_280056_(font, profile.signature(), left, y + 38, withAlpha(MUTED, a255), false);

            // raw runs from 0 at 800 ms to 1 at 2550 ms, so the bar is full for the last 300 ms
            // before the stage ends at 2850.
            float raw = Mth.m_14036_((elapsed - 800.0F) / 1750.0F, 0.0F, 1.0F);
            float progress = assimilationProgress(raw, elapsed);

            int barY = y + 56;
            // The track spans left to right, 20 units narrower than the box; the fill is inset 1
            // unit on each side.
            int barW = boxW - 20;
            g.m_280509_(left, barY, left + barW, barY + 6, withAlpha(DARK, a255));
            // Example with boxW 225: barW is 205 and the fill is at most 203; a progress of 0.75
            // gives round(152.25) = 152.
            int fill = Math.round((barW - 2) * progress);
            // A zero fill is skipped so no empty rectangle is drawn at the start.
            if (fill > 0) {
                g.m_280509_(left + 1, barY + 1, left + 1 + fill, barY + 5, withAlpha(CYAN, a255));
            }

            // The percent is held to 0 through 100 even though progress is already bounded.
            int percent = Math.min(100, Math.max(0, Math.round(progress * 100.0F)));
            g.m_280056_(font, profile.processLine(), left, y + 69, withAlpha(MUTED, a255), false);
            String pct = percent + "%";
            // The percent is placed at right minus the font's measure of the string, so it ends
            // flush with the right padding.
            g.m_280056_(font, pct, right - font.m_92895_(pct), y + 82, withAlpha(WHITE, a255), false);
        } else if (simulation) {
            g.m_280056_(font, bossName, left, y + 26, withAlpha(WHITE, a255), false);
            g.m_280056_(font, "SIMULATION MODE", left, y + 40, withAlpha(AMBER, a255), false);
            g.m_280056_(font, "NO PERMANENT CALIBRATION", left, y + 52, withAlpha(AMBER, a255), false);

            g.m_280056_(font, "TOTAL ASSIMILATION", left, y + 68, withAlpha(MUTED, a255), false);
            String total = "+" + fmt0(SteveAssimilationOverlay.assimilationBonus());
            g.m_280056_(font, total, right - font.m_92895_(total), y + 68, withAlpha(CYAN, a255), false);

            g.m_280056_(font, "STABILIZED CRI", left, y + 82, withAlpha(MUTED, a255), false);
            String readiness = fmt0(SteveAssimilationOverlay.stabilizedReadiness());
            g.m_280056_(font, readiness, right - font.m_92895_(readiness), y + 82, withAlpha(CYAN, a255), false);
        } else {
            g.m_280056_(font, bossName, left, y + 26, withAlpha(WHITE, a255), false);
            g.m_280056_(font, profile.completionLine(), left, y + 40, withAlpha(RED, a255), false);

            g.m_280056_(font, "CALIBRATION GAIN", left, y + 56, withAlpha(MUTED, a255), false);
            // The gain is joined as it stands, while the bonus and readiness go through fmt0 to
            // drop decimals.
            String gain = "+" + SteveAssimilationOverlay.calibrationGain();
            g.m_280056_(font, gain, right - font.m_92895_(gain), y + 56, withAlpha(GREEN, a255), false);

            g.m_280056_(font, "TOTAL ASSIMILATION", left, y + 70, withAlpha(MUTED, a255), false);
            String total = "+" + fmt0(SteveAssimilationOverlay.assimilationBonus());
            g.m_280056_(font, total, right - font.m_92895_(total), y + 70, withAlpha(GREEN, a255), false);

            g.m_280056_(font, "STABILIZED CRI", left, y + 84, withAlpha(MUTED, a255), false);
            String readiness = fmt0(SteveAssimilationOverlay.stabilizedReadiness());
            g.m_280056_(font, readiness, right - font.m_92895_(readiness), y + 84, withAlpha(CYAN, a255), false);
        }

        g.m_280168_().m_85849_();
    }

    /**
     * Each sound plays once, while its flag in SteveAssimilationOverlay stays unset, and then sets
     * that flag. The acquire sound plays on the first rendered frame, the scan sound at 800 ms and
     * the completion sound at 2850 ms.
     */
    private static void playStageSounds(Minecraft mc, long elapsed) {
        if (!SteveAssimilationOverlay.acquireSoundPlayed()) {
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_12376_, 0.68F));
            SteveAssimilationOverlay.markAcquireSoundPlayed();
        }

        // These use >= rather than exact times, so a late frame still plays the sound once.
        if (elapsed >= 800L && !SteveAssimilationOverlay.scanSoundPlayed()) {
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_11739_, 1.24F));
            SteveAssimilationOverlay.markScanSoundPlayed();
        }

        if (elapsed >= 2850L && !SteveAssimilationOverlay.completeSoundPlayed()) {
            // The completion pitch marks the outcome: lower at 0.88 for a simulation, higher at
            // 1.38 otherwise.
            float pitch = SteveAssimilationOverlay.isSimulation() ? 0.88F : 1.38F;
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_11736_, pitch));
            SteveAssimilationOverlay.markCompleteSoundPlayed();
        }
    }

    /**
     * Draws two 1-unit-tall streaks during the first 560 ms and again from 2720 to 3090 ms, a
     * window that spans the 2850 ms change to the completion stage.
     */
    private static void renderCardInterference(GuiGraphics g, int x, int y, int w, int h, long elapsed, float alpha) {
        boolean glitchWindow = elapsed < 560L || (elapsed >= 2720L && elapsed < 3090L);
        if (!glitchWindow) {
            return;
        }

        // Streak positions change every 58 ms. Example at 116 ms with a 225x98 box: phase 2 and i
        // = 0 give seed 62, yy = y + 5 + (1054 mod 88) = y + 91, left = x + 5 + (806 mod 56) = x +
        // 27, right = left + 75 + (434 mod 45) = x + 131.
        int phase = (int) (elapsed / 58L);
        for (int i = 0; i < 2; i++) {
            int seed = phase * 31 + i * 97;
            // floorMod keeps offsets non-negative, and max(1, ...) avoids a modulus of zero on
            // tiny boxes.
            int yy = y + 5 + Math.floorMod(seed * 17, Math.max(1, h - 10));
            int left = x + 5 + Math.floorMod(seed * 13, Math.max(1, w / 4));
            // right is capped at 5 units inside the box edge so a streak never overruns the card.
            int right = Math.min(x + w - 5, left + w / 3 + Math.floorMod(seed * 7, Math.max(1, w / 5)));
            int color = (i & 1) == 0 ? RED : CYAN;
            // The streaks are faint, at an alpha of at most 45 that scales with the fade; i = 0 is
            // red and i = 1 is cyan.
            g.m_280509_(left, yy, right, yy + 1, withAlpha(color, (int) (alpha * 45)));
        }
    }

    /**
     * Uses the same 800 ms and 2850 ms stage limits as the title selection in onHudRender.
     */
    private static int stageColor(long elapsed, boolean simulation) {
        if (elapsed < 800L) {
            return RED;
        }
        if (elapsed < 2850L) {
            return CYAN;
        }
        return simulation ? AMBER : GREEN;
    }

    /**
     * Eases raw with a quadratic ease-out: raw 0.5 gives 0.75, and at that point (1675 ms, phase
     * 15, 15 mod 7 = 1) there is no wobble, so progress is 0.75.
     */
    private static float assimilationProgress(float raw, long elapsed) {
        float eased = 1.0F - (1.0F - raw) * (1.0F - raw);

        float wobble = 0.0F;
        // The wobble is a small periodic step backward or forward every 110 ms, applied only while
        // raw is below 0.92 so the bar settles cleanly near the end.
        if (raw < 0.92F) {
            int phase = (int) (elapsed / 110L);
            wobble = switch (Math.floorMod(phase, 7)) {
                case 2 -> -0.018F;
                case 4 -> 0.012F;
                case 5 -> -0.008F;
                default -> 0.0F;
            };
        }

        // The top bound is 0.97 until raw reaches 0.98, so the bar and percent hold just under
        // full and jump to 100 only at the end.
        return Mth.m_14036_(eased + wobble, 0.0F, raw >= 0.98F ? 1.0F : 0.97F);
    }

    private static BossProfile bossProfile(String id) {
        // Lowercasing with Locale.ROOT makes the match case-insensitive; a null id becomes an
        // empty string, which matches no case and falls through to the generic fallback.
        String s = id == null ? "" : id.toLowerCase(Locale.ROOT);

        // Exact namespace:path ids get their own four lines in the order signature, acquireLine,
        // processLine, completionLine; any other id goes to fallbackProfile.
        return switch (s) {
            /* =========================
               Twilight Forest
               ========================= */
            case "twilightforest:naga" -> p(
                    "SERPENT REFLEX SIGNATURE",
                    "COILED KINETICS ACQUIRED",
                    "MAPPING SERPENT REFLEXES...",
                    "KINETIC LIMITER REMOVED"
            );

            case "twilightforest:lich" -> p(
                    "ARCANE NECROSIS SIGNATURE",
                    "SOUL-LINK PATTERN ACQUIRED",
                    "DECODING ARCANE SOUL-LINK...",
                    "ARCANE LIMITER REMOVED"
            );

            case "twilightforest:hydra" -> p(
                    "POLYCORE REGEN SIGNATURE",
                    "REGEN CYCLE ACQUIRED",
                    "MAPPING REGENERATION CYCLES...",
                    "REGEN LIMITER REMOVED"
            );

            case "twilightforest:ur_ghast" -> p(
                    "AERIAL GRAVITY SIGNATURE",
                    "GRAVITY PATTERN ACQUIRED",
                    "ADAPTING GRAVITY-NULL WEAVE...",
                    "GRAVITY LIMITER REMOVED"
            );

            /* =========================
               Aether
               ========================= */
            case "aether:slider" -> p(
                    "AETHERIC IMPACT SIGNATURE",
                    "IMPACT SHELL ACQUIRED",
                    "CALIBRATING IMPACT SHELL...",
                    "IMPACT LIMITER REMOVED"
            );

            case "aether:valkyrie_queen" -> p(
                    "VALKYRIC COMBAT SIGNATURE",
                    "AERIAL DUEL DATA ACQUIRED",
                    "MAPPING AERIAL DUEL LOGIC...",
                    "AERIAL LIMITER REMOVED"
            );

            case "aether:sun_spirit" -> p(
                    "SOLAR THERMAL SIGNATURE",
                    "SOLAR CORE DATA ACQUIRED",
                    "SYNCHRONIZING THERMAL CORE...",
                    "THERMAL LIMITER REMOVED"
            );

            /* =========================
               Block Factory's Bosses
               ========================= */
            case "block_factorys_bosses:underworld_knight" -> p(
                    "INFERNAL MARTIAL SIGNATURE",
                    "ABYSSAL COMBAT DATA ACQUIRED",
                    "MAPPING INFERNAL COMBAT...",
                    "MARTIAL LIMITER REMOVED"
            );

            case "block_factorys_bosses:echo_of_tyros" -> p(
                    "RESONANT ECHO SIGNATURE",
                    "RESONANCE DATA ACQUIRED",
                    "DECODING RESONANCE PATTERN...",
                    "RESONANCE LIMITER REMOVED"
            );

            /* =========================
               Vanilla
               ========================= */
            case "minecraft:wither" -> p(
                    "NECROTIC DECAY SIGNATURE",
                    "WITHER PATTERN ACQUIRED",
                    "MAPPING NECROTIC DECAY...",
                    "NECROTIC LIMITER REMOVED"
            );

            /* =========================
               Bosses of Mass Destruction
               ========================= */
            case "bosses_of_mass_destruction:gauntlet" -> p(
                    "ABYSSAL FORCE SIGNATURE",
                    "FORCE PROFILE ACQUIRED",
                    "CALIBRATING FORCE OUTPUT...",
                    "FORCE LIMITER REMOVED"
            );

            case "bosses_of_mass_destruction:lich" -> p(
                    "NIGHT NECROSIS SIGNATURE",
                    "DEATH-MAGIC DATA ACQUIRED",
                    "DECODING DEATH MAGIC...",
                    "NECROSIS LIMITER REMOVED"
            );

            case "bosses_of_mass_destruction:void_blossom" -> p(
                    "VOID FLORA SIGNATURE",
                    "CORRUPTIVE BLOOM ACQUIRED",
                    "DECODING VOID BLOOM...",
                    "VOID-BLOOM LIMITER REMOVED"
            );

            /* =========================
               Cataclysm
               ========================= */
            case "cataclysm:ender_golem" -> p(
                    "VOID-FORGED SIGNATURE",
                    "DIMENSIONAL ARMOR ACQUIRED",
                    "MAPPING VOID-FORGED ARMOR...",
                    "VOID-ARMOR LIMITER REMOVED"
            );

            case "cataclysm:ignis" -> p(
                    "INFERNAL SOVEREIGN SIGNATURE",
                    "WAR-CORE DATA ACQUIRED",
                    "BREAKING THERMAL WAR CODE...",
                    "INFERNAL LIMITER REMOVED"
            );

            case "cataclysm:ancient_remnant" -> p(
                    "PRIMAL PREDATOR SIGNATURE",
                    "ANCIENT HUNT DATA ACQUIRED",
                    "MAPPING PREDATOR LOGIC...",
                    "PREDATOR LIMITER REMOVED"
            );

            case "cataclysm:netherite_monstrosity" -> p(
                    "MOLTEN TITAN SIGNATURE",
                    "TITAN ARMOR DATA ACQUIRED",
                    "ANALYZING MOLTEN ARMOR...",
                    "TITAN LIMITER REMOVED"
            );

            case "cataclysm:the_leviathan" -> p(
                    "ABYSSAL VOID SIGNATURE",
                    "ABYSSAL PRESSURE ACQUIRED",
                    "STABILIZING VOID PRESSURE...",
                    "ABYSSAL LIMITER REMOVED"
            );

            /* =========================
               Ice and Fire
               ========================= */
            case "iceandfire:fire_dragon" -> p(
                    "PYRO DRACONIC GENOME",
                    "FIRE GENOME ACQUIRED",
                    "SEQUENCING FIRE DRAGON DNA...",
                    "PYRO LIMITER REMOVED"
            );

            case "iceandfire:ice_dragon" -> p(
                    "CRYO DRACONIC GENOME",
                    "ICE GENOME ACQUIRED",
                    "SEQUENCING ICE DRAGON DNA...",
                    "CRYO LIMITER REMOVED"
            );

            case "iceandfire:lightning_dragon" -> p(
                    "VOLT DRACONIC GENOME",
                    "STORM GENOME ACQUIRED",
                    "SEQUENCING STORM DRAGON DNA...",
                    "VOLTAGE LIMITER REMOVED"
            );

            /* =========================
               Deeper & Darker
               ========================= */
            case "deeperdarker:stalker" -> p(
                    "DEEP-ECHO PREDATOR SIGNATURE",
                    "ECHO HUNT DATA ACQUIRED",
                    "MAPPING ECHO HUNT RESPONSE...",
                    "ECHO LIMITER REMOVED"
            );

            /* =========================
               Elder Guardian / Warden / Ender Dragon
               ========================= */
            case "minecraft:elder_guardian" -> p(
                    "PSIONIC OCEAN SIGNATURE",
                    "GUARDIAN PULSE ACQUIRED",
                    "DECODING GUARDIAN PULSE...",
                    "PSIONIC LIMITER REMOVED"
            );

            case "minecraft:warden" -> p(
                    "SCULK SONIC SIGNATURE",
                    "SONIC PATTERN ACQUIRED",
                    "MAPPING SONIC RESONANCE...",
                    "SONIC LIMITER REMOVED"
            );

            case "minecraft:ender_dragon" -> p(
                    "VOID-ANCHOR SOVEREIGN",
                    "VOID CORE DATA ACQUIRED",
                    "STABILIZING VOID ANCHORS...",
                    "VOID-ANCHOR LIMITER REMOVED"
            );

            /* =========================
               Arphex
               ========================= */
            case "arphex:spider_moth" -> p(
                    "ARPHEX HYBRID GENOME",
                    "HYBRID TISSUE ACQUIRED",
                    "SEQUENCING HYBRID TISSUE...",
                    "HYBRID LIMITER REMOVED"
            );

            case "arphex:scorpioid_bloodluster" -> p(
                    "HEMATIC ARPHEX GENOME",
                    "BLOODLUST DATA ACQUIRED",
                    "MAPPING HEMATIC RESPONSE...",
                    "HEMATIC LIMITER REMOVED"
            );

            case "arphex:arachnoid_trisector" -> p(
                    "TRISECTOR NEURAL GENOME",
                    "TRI-NODE DATA ACQUIRED",
                    "DECODING TRI-NODE REFLEXES...",
                    "NEURAL LIMITER REMOVED"
            );

            case "arphex:diabolos_decimator" -> p(
                    "DIABOLOS WAR GENOME",
                    "DECIMATION DATA ACQUIRED",
                    "MAPPING DECIMATION PATTERN...",
                    "WAR LIMITER REMOVED"
            );

            case "arphex:draconic_voidlasher" -> p(
                    "DRACONIC VOID GENOME",
                    "APEX HIVE DATA ACQUIRED",
                    "FUSING VOID-DRACONIC DATA...",
                    "APEX LIMITER REMOVED"
            );

            default -> fallbackProfile(s);
        };
    }

    /**
     * Rules are checked in order and the first match wins. Namespace prefixes come first, so
     * "aether:void_x" gets the Aether lines and not the void ones; then "nether", "ignis" or
     * "wither" as substrings; then "end" or "void".
     */
    private static BossProfile fallbackProfile(String s) {
        if (s.startsWith("aether:")) {
            return p(
                    "GRAVITY-NULL SIGNATURE",
                    "AETHER DATA ACQUIRED",
                    "REWRITING GRAVITY MODEL...",
                    "AETHER LIMITER REMOVED"
            );
        }

        if (s.startsWith("twilightforest:")) {
            return p(
                    "REALM BIOMASS SIGNATURE",
                    "REALM DATA ACQUIRED",
                    "MAPPING BIOMASS RESPONSE...",
                    "REALM LIMITER REMOVED"
            );
        }

        if (s.startsWith("iceandfire:")) {
            return p(
                    "DRACONIC GENOME SIGNATURE",
                    "DRACONIC DATA ACQUIRED",
                    "SEQUENCING DRACONIC DNA...",
                    "DRACONIC LIMITER REMOVED"
            );
        }

        if (s.startsWith("arphex:")) {
            return p(
                    "ARPHEX GENETIC SIGNATURE",
                    "ARPHEX DATA ACQUIRED",
                    "SEQUENCING ARPHEX GENOME...",
                    "GENETIC LIMITER REMOVED"
            );
        }

        // These are plain substring tests on the whole id, so any id containing "nether" anywhere
        // matches, including one that also contains "end".
        if (s.contains("nether") || s.contains("ignis") || s.contains("wither")) {
            return p(
                    "THERMAL / NECROTIC SIGNATURE",
                    "INFERNAL DATA ACQUIRED",
                    "MAPPING INFERNAL RESPONSE...",
                    "THERMAL LIMITER REMOVED"
            );
        }

        // "end" matches many ids, such as any with "ender" in them, so most ids that reach this
        // point with that letter run get the void lines.
        if (s.contains("end") || s.contains("void")) {
            return p(
                    "VOID-ANCHOR SIGNATURE",
                    "VOID DATA ACQUIRED",
                    "STABILIZING VOID MODEL...",
                    "VOID LIMITER REMOVED"
            );
        }

        // The default for ids matching no rule, including the empty string from a null id.
        return p(
                "HOSTILE COMBAT SIGNATURE",
                "COMBAT DATA ACQUIRED",
                "REWRITING COMBAT HEURISTICS...",
                "GENETIC LIMITER REMOVED"
        );
    }

    /**
     * A short factory so each table entry reads as four positional strings in record order.
     */
    private static BossProfile p(
            String signature,
            String acquireLine,
            String processLine,
            String completionLine
    ) {
        return new BossProfile(signature, acquireLine, processLine, completionLine);
    }

    /**
     * Each line is read in a single stage: signature and acquireLine during acquire, signature and
     * processLine during assimilating, completionLine only at a non-simulation completion.
     */
    private record BossProfile(
            String signature,
            String acquireLine,
            String processLine,
            String completionLine
    ) {
    }

    /**
     * Every 48 ms the phase advances; phases 1 and 3 of each 6 shift the text by -1 or +1 unit.
     * Example: 150 ms is phase 3, so the text draws at x + 1 and a cyan ghost at x - 1, one unit
     * lower.
     */
    private static void drawGlitched(GuiGraphics g, Font font, String text, int x, int y, long elapsed, int baseColor) {
        int phase = (int) (elapsed / 48L);
        int offset = switch (Math.floorMod(phase, 6)) {
            case 1 -> -1;
            case 3 -> 1;
            default -> 0;
        };

        g.m_280056_(font, text, x + offset, y, baseColor, false);
        if (offset != 0) {
            // The ghost uses a fixed 0x77 alpha that ignores the card fade.
            g.m_280056_(font, text, x - offset, y + 1, 0x7769D5E7, false);
        }
    }

    /**
     * easeOutCubic(0.5) = 1 - 0.125 = 0.875: the value rises fast and then slows.
     */
    private static float easeOutCubic(float t) {
        float inv = 1.0F - t;
        return 1.0F - inv * inv * inv;
    }

    /**
     * easeInCubic(0.5) = 0.125: the value starts slowly, so the slide-out speeds up toward the
     * edge.
     */
    private static float easeInCubic(float t) {
        return t * t * t;
    }

    private static String uppercaseTrim(String input, int maxChars) {
        // A null name shows as "UNKNOWN ENTITY"; Locale.ROOT keeps uppercasing the same whatever
        // the system language.
        String value = input == null ? "UNKNOWN ENTITY" : input.toUpperCase(Locale.ROOT);
        if (value.length() <= maxChars) return value;
        // The max of 1 keeps at least one character when maxChars is 3 or less; with 30 the result
        // is 27 characters plus "...", 30 in all.
        return value.substring(0, Math.max(1, maxChars - 3)) + "...";
    }

    private static String fmt0(double value) {
        // Java's %.0f rounds half up, so 12.5 gives "13"; Locale.ROOT keeps the output free of
        // locale-specific digits.
        return String.format(Locale.ROOT, "%.0f", value);
    }

    private static int withAlpha(int color, int alpha) {
        // Bounds the alpha to 0..255 and replaces the top byte. Example: withAlpha(RED, 128) gives
        // 0x80E44852.
        return (Mth.m_14045_(alpha, 0, 255) << 24) | (color & 0x00FFFFFF);
    }
}
