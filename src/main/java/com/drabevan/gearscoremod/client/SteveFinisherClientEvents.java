/*
 * Drives a timed finisher sequence on the client, with its state and timing held in
 * SteveFinisherCamera. While SteveFinisherCamera.isActive() is true, these handlers advance the
 * camera each frame and animate a main-hand swing for melee replays. They also force nine key
 * mappings up every client tick, cancel attack, use and pick-block inputs, and hide the hand. They
 * draw letterbox bars, captions, two one-shot sounds and an impact flash. Every timed step
 * compares SteveFinisherCamera.elapsedMs() with its DETACH_END_MS, IMPACT_MS and TOTAL_DURATION_MS
 * constants.
 */
package com.drabevan.gearscoremod.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "gearscore", value = Dist.CLIENT)
public final class SteveFinisherClientEvents {
    private SteveFinisherClientEvents() {
    }

    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent event) {
        // Runs once per frame in the START phase and passes renderTickTime to updateCamera before
        // the frame is drawn.
        if (event.phase != TickEvent.Phase.START || !SteveFinisherCamera.isActive()) {
            return;
        }
        SteveFinisherCamera.updateCamera(event.renderTickTime);
        if (SteveFinisherCamera.meleeReplay()) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null) {
                long elapsed = SteveFinisherCamera.elapsedMs();
                // The swing begins 100 ms after the detach phase ends and finishes exactly at
                // IMPACT_MS.
                long swingStart = SteveFinisherCamera.DETACH_END_MS + 100L;
                if (elapsed >= swingStart && elapsed <= SteveFinisherCamera.IMPACT_MS) {
                    // rawSwing is the fraction of the way from swingStart to IMPACT_MS; at a
                    // quarter of the way, 0.25 eases to 0.15625, and at halfway 0.5 stays 0.5.
                    float rawSwing = Mth.m_14036_((elapsed - swingStart)
                            / (float) (SteveFinisherCamera.IMPACT_MS - swingStart), 0.0F, 1.0F);
                    // smoothstep easing of the swing progress
                    float swing = rawSwing * rawSwing * (3.0F - 2.0F * rawSwing);
                    mc.f_91074_.f_20911_ = true;
                    mc.f_91074_.f_20912_ = InteractionHand.MAIN_HAND;
                    // Eased progress times 6, truncated and kept in 0..5: swing 0.5 gives 3, and
                    // swing 1.0 gives 6, which is held at 5.
                    mc.f_91074_.f_20913_ = Math.min(5, Math.max(0, (int) (swing * 6.0F)));
                    mc.f_91074_.f_20920_ = swing;
                    mc.f_91074_.f_20921_ = swing;
                }
            }
        }
    }


    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs in the END phase each tick, so the keys are forced up again after that tick's input
        // handling and a key held when the sequence starts can't stay down.
        if (event.phase != TickEvent.Phase.END || !SteveFinisherCamera.isActive()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return;
        }
        // release movement and action keys while the finisher plays
        mc.f_91066_.f_92085_.m_7249_(false);
        mc.f_91066_.f_92087_.m_7249_(false);
        mc.f_91066_.f_92086_.m_7249_(false);
        mc.f_91066_.f_92088_.m_7249_(false);
        mc.f_91066_.f_92089_.m_7249_(false);
        mc.f_91066_.f_92090_.m_7249_(false);
        mc.f_91066_.f_92091_.m_7249_(false);
        mc.f_91066_.f_92096_.m_7249_(false);
        mc.f_91066_.f_92095_.m_7249_(false);
    }


    @SubscribeEvent
    public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
        if (!SteveFinisherCamera.isActive()) {
            return;
        }
        // Only attack, use-item and pick-block triggers are blocked; setSwingHand(false) also
        // stops the arm swing the cancelled input would play.
        if (event.isAttack() || event.isUseItem() || event.isPickBlock()) {
            event.setSwingHand(false);
            event.setCanceled(true);
        }
    }


    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        if (SteveFinisherCamera.isActive()) {
            event.setCanceled(true);
        }
    }


    @SubscribeEvent
    public static void onHudRender(RenderGuiOverlayEvent.Post event) {
        // Filtering on the PLAYER_LIST overlay makes this draw once per frame instead of once for
        // every overlay that posts this event.
        if (event.getOverlay() != VanillaGuiOverlay.PLAYER_LIST.type() || !SteveFinisherCamera.isActive()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        GuiGraphics g = event.getGuiGraphics();
        int sw = mc.m_91268_().m_85445_();
        int sh = mc.m_91268_().m_85446_();
        long elapsed = SteveFinisherCamera.elapsedMs();

        // The start sound plays on the first HUD frame of the sequence; the flag stops it
        // repeating on later frames.
        if (!SteveFinisherCamera.startSoundPlayed()) {
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_12376_, 0.58F));
            SteveFinisherCamera.markStartSoundPlayed();
        }
        if (elapsed >= SteveFinisherCamera.IMPACT_MS && !SteveFinisherCamera.impactSoundPlayed()) {
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_215771_, 0.72F));
            SteveFinisherCamera.markImpactSoundPlayed();
        }

        // Fade in over 150 ms and out over the last 180 ms: at elapsed 75, fadeIn is 0.5; in
        // mid-sequence both are 1, giving barA 185 and textA 255.
        float fadeIn = Mth.m_14036_(elapsed / 150.0F, 0.0F, 1.0F);
        float fadeOut = Mth.m_14036_((SteveFinisherCamera.TOTAL_DURATION_MS - elapsed) / 180.0F, 0.0F, 1.0F);
        float alpha = Math.min(fadeIn, fadeOut);
        int barA = (int) (185.0F * alpha);
        int textA = Math.max(4, (int) (255.0F * alpha)); // the font draws alpha below 4 as opaque
        // Bar height is 7.5% of screen height with a floor of 11; for example, sh 240 gives 18.
        int barH = Math.max(11, (int) (sh * 0.075F));
        // barA << 24 with zero RGB gives a black bar at that alpha, drawn at the top and bottom
        // edges.
        g.m_280509_(0, 0, sw, barH, barA << 24);
        g.m_280509_(0, sh - barH, sw, sh, barA << 24);

        int left = 10;
        // Text starts 3 px inside the bottom bar; the target line sits 10 px below the title.
        int bottom = sh - barH + 3;
        g.m_280056_(mc.f_91062_, "S.T.E.V.E. // TERMINATION PROTOCOL", left, bottom, withAlpha(CYAN, textA), false);
        String target = "TARGET: " + trim(SteveFinisherCamera.upperBossName(), 32);
        g.m_280056_(mc.f_91062_, target, left, bottom + 10, withAlpha(MUTED, textA), false);

        String phase;
        int color;
        // Caption phases are locking until 220 ms after detach, confirmed until impact, and
        // collapse from impact on.
        if (elapsed < SteveFinisherCamera.DETACH_END_MS + 220L) {
            phase = "EXECUTION VECTOR LOCKED";
            color = CYAN;
        } else if (elapsed < SteveFinisherCamera.IMPACT_MS) {
            phase = "LETHAL WINDOW CONFIRMED";
            color = WHITE;
        } else {
            phase = "VITAL CORE COLLAPSE";
            color = RED;
        }
        g.m_280056_(mc.f_91062_, phase, sw - left - mc.f_91062_.m_92895_(phase), bottom + 10, withAlpha(color, textA), false);

        // brief screen flash around the impact moment
        if (elapsed >= SteveFinisherCamera.IMPACT_MS - 35L && elapsed <= SteveFinisherCamera.IMPACT_MS + 90L) {
            // The flash spans 35 ms before to 90 ms after impact and peaks at impact: 35 ms before
            // gives 0.72 and flashA 46, and 90 ms after gives 0.28 and flashA 18.
            float local = 1.0F - Math.abs(elapsed - SteveFinisherCamera.IMPACT_MS) / 125.0F;
            int flashA = (int) (Mth.m_14036_(local, 0.0F, 1.0F) * 65.0F);
            g.m_280509_(0, 0, sw, sh, (flashA << 24) | 0x00E8ECEF);
        }
    }


    /**
     * A null name becomes "UNKNOWN ENTITY". Longer names are cut so the result is max characters
     * long: a 40-char name with max 32 keeps 29 characters plus "...". Math.max keeps at least one
     * character when max is tiny.
     */
    private static String trim(String s, int max) {
        if (s == null) {
            return "UNKNOWN ENTITY";
        }
        return s.length() <= max ? s : s.substring(0, Math.max(1, max - 3)) + "...";
    }


    /**
     * Replaces the top byte of color with the alpha passed through Mth.m_14045_ with bounds 0 and
     * 255; CYAN with alpha 128 gives 0x8069D5E7.
     */
    private static int withAlpha(int color, int alpha) {
        return (Mth.m_14045_(alpha, 0, 255) << 24) | (color & 0x00FFFFFF);
    }

    /**
     * Full-alpha ARGB colours whose alpha byte withAlpha overwrites.
     */
    private static final int CYAN = 0xFF69D5E7;
    private static final int RED = 0xFFE44852;
    private static final int WHITE = 0xFFE8ECEF;
    private static final int MUTED = 0xFF9299A3;

}
