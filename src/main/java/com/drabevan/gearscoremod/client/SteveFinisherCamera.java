/*
 * Runs a timed client-side camera shot around a boss. start records the boss, the player, the
 * starting eye and view direction, creates an ArmorStand as the camera anchor and hands the view
 * to it. updateCamera, called with a partial tick, works out the eye and look target for the
 * current phase and poses the anchor through placeCamera. The phases are a detach curve into the
 * variant's first shot, the variant's move up to impact, a hold, and a curve back to the player's
 * eye. All state is static, so only one shot exists at a time, and stop hands the view back to the
 * earlier camera.
 */
package com.drabevan.gearscoremod.client;

import com.drabevan.gearscoremod.SteveBossConfig;

import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Cinematic finisher camera. It detaches from the player's POV, plays one
 * variant-specific shot around the boss up to the impact, then returns to the
 * player's eye.
 */
public final class SteveFinisherCamera {
    /**
     * Phase boundaries in milliseconds since start; updateCamera tests them in order, so they must
     * ascend, and an equal pair simply skips the phase between them, which also stops that phase's
     * division from running with a zero span.
     */
    public static long TOTAL_DURATION_MS;
    public static long DETACH_END_MS;
    public static long IMPACT_MS;
    public static long RETURN_START_MS;

    static {
        // Set once at class load from the current config; a later configureTiming call also
        // changes a running shot, because the fields are read again on every frame.
        configureTiming(SteveBossConfig.current().timeline());
    }

    private static boolean active;
    private static long startedAt;
    private static int bossEntityId;
    private static int playerEntityId;
    private static String bossName = "";
    private static String bossId = "";
    private static boolean meleeReplay;
    /**
     * previousCamera is what m_91288_ returned before start and is restored by stop; cameraAnchor
     * is the entity the view follows during the shot; stop clears both.
     */
    private static Entity previousCamera;
    private static ArmorStand cameraAnchor;
    /**
     * Reset by start and set by callers through the mark methods, so each sound plays at most once
     * per shot.
     */
    private static boolean startSoundPlayed;
    private static boolean impactSoundPlayed;
    /**
     * Picked on every start from the boss size; it chooses both the path in variantPosition and
     * the look bias in variantLookTarget.
     */
    private static SteveFinisherVariant variant = SteveFinisherVariant.ORBIT_STRIKE;

    /**
     * startCameraEye and startViewVector hold the view at start; lastBossCenter lets the shot keep
     * framing the boss's last spot if the boss is gone after impact.
     */
    private static Vec3 startCameraEye = Vec3.f_82478_;
    private static Vec3 startViewVector = new Vec3(0.0D, 0.0D, 1.0D);
    private static Vec3 lastBossCenter = Vec3.f_82478_;
    private static Vec3 lastPlayerEye = Vec3.f_82478_;
    /**
     * Floored at 0.6 and 1.0 wherever they are set, and used to scale the offsets of every
     * variant.
     */
    private static double bossWidth = 1.0D;
    private static double bossHeight = 2.0D;

    private SteveFinisherCamera() {}

    public static void configureTiming(SteveBossConfig.Timeline timing) {
        TOTAL_DURATION_MS = timing.durationMs();
        DETACH_END_MS = timing.detachEndMs();
        IMPACT_MS = timing.impactMs();
        RETURN_START_MS = timing.returnStartMs();
    }

    /**
     * Does nothing unless both f_91073_ and f_91074_ are present; otherwise it restarts the shot
     * from scratch, replacing any shot already running.
     */
    public static void start(int bossIdNumber, int playerIdNumber, String name, String id, boolean melee) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        // Passing false tears down an earlier shot without releasing a pending assimilation
        // overlay, since a new shot takes over at once.
        stop(false);
        SteveBossEncounterOverlay.stop();

        bossEntityId = bossIdNumber;
        playerEntityId = playerIdNumber;
        bossName = name == null || name.isBlank() ? "UNKNOWN ENTITY" : name;
        bossId = id == null ? "unknown:unknown" : id;
        meleeReplay = melee;
        startedAt = Util.m_137550_();
        active = true;
        startSoundPlayed = false;
        impactSoundPlayed = false;

        previousCamera = mc.m_91288_();
        startCameraEye = mc.f_91063_.m_109153_().m_90583_();
        startViewVector = mc.f_91074_.m_20252_(1.0F);
        // A near-zero view vector cannot be normalized, so +Z is used; otherwise it is made unit
        // length so the scaled offsets below are in blocks.
        if (startViewVector.m_82556_() < 0.000001D) startViewVector = new Vec3(0.0D, 0.0D, 1.0D);
        else startViewVector = startViewVector.m_82541_();

        // The center sits at 42% of the boss height, for example 1.26 above the feet for a height
        // of 3; without the boss it is placed 3 blocks along the view from the player's position.
        Entity boss = mc.f_91073_.m_6815_(bossEntityId);
        if (boss != null) {
            bossWidth = Math.max(0.6D, boss.m_20205_());
            bossHeight = Math.max(1.0D, boss.m_20206_());
            variant = SteveFinisherVariantSelector.next(bossWidth, bossHeight);
            lastBossCenter = boss.m_20182_().m_82520_(0.0D, bossHeight * 0.42D, 0.0D);
        } else {
            bossWidth = 1.0D;
            bossHeight = 2.0D;
            variant = SteveFinisherVariantSelector.next(bossWidth, bossHeight);
            lastBossCenter = mc.f_91074_.m_20182_().m_82549_(startViewVector.m_82490_(3.0D));
        }
        lastPlayerEye = mc.f_91074_.m_146892_();

        // The anchor is posed at the starting eye, looking 8 blocks along the view, before the
        // view switches, so the first frame matches the player's own view.
        cameraAnchor = new ArmorStand(mc.f_91073_, mc.f_91074_.m_20185_(), mc.f_91074_.m_20186_(), mc.f_91074_.m_20189_());
        cameraAnchor.m_6842_(true);
        cameraAnchor.m_20242_(true);
        placeCamera(startCameraEye, startCameraEye.m_82549_(startViewVector.m_82490_(8.0D)));
        mc.m_91118_(cameraAnchor);
    }

    /**
     * Has a side effect: once the full duration has passed it ends the shot with stop(true), which
     * also releases any pending assimilation overlay.
     */
    public static boolean isActive() {
        if (!active) return false;
        if (elapsedMs() >= TOTAL_DURATION_MS) {
            stop(true);
            return false;
        }
        return true;
    }

    public static long elapsedMs() {
        // Clamped at zero so that a clock reading earlier than startedAt never gives a negative
        // time.
        return active ? Math.max(0L, Util.m_137550_() - startedAt) : 0L;
    }

    public static String bossName() { return bossName; }
    public static String bossId() { return bossId; }
    public static boolean meleeReplay() { return meleeReplay; }
    public static SteveFinisherVariant variant() { return variant; }
    public static boolean startSoundPlayed() { return startSoundPlayed; }
    public static void markStartSoundPlayed() { startSoundPlayed = true; }
    public static boolean impactSoundPlayed() { return impactSoundPlayed; }
    public static void markImpactSoundPlayed() { impactSoundPlayed = true; }

    /**
     * Ends the shot when the level or player is missing, and when the boss is missing before
     * IMPACT_MS; after impact a missing boss is framed at its last center.
     */
    public static void updateCamera(float partialTick) {
        if (!active || cameraAnchor == null) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            stop(true);
            return;
        }

        long elapsed = elapsedMs();
        Entity player = mc.f_91073_.m_6815_(playerEntityId);
        if (player == null) player = mc.f_91074_;
        if (player == null) {
            stop(true);
            return;
        }

        Entity boss = mc.f_91073_.m_6815_(bossEntityId);
        Vec3 playerPos = interpolatedPos(player, partialTick);
        Vec3 playerEye = playerPos.m_82520_(0.0D, player.m_20192_(), 0.0D);
        lastPlayerEye = playerEye;

        Vec3 bossPos;
        Vec3 bossCenter;
        if (boss != null) {
            bossPos = interpolatedPos(boss, partialTick);
            bossCenter = bossPos.m_82520_(0.0D, Math.max(1.0D, boss.m_20206_()) * 0.42D, 0.0D);
            lastBossCenter = bossCenter;
            bossWidth = Math.max(0.6D, boss.m_20205_());
            bossHeight = Math.max(1.0D, boss.m_20206_());
        } else if (elapsed >= IMPACT_MS && lastBossCenter != null) {
            // Boss gone after the impact: keep framing its last known position
            bossCenter = lastBossCenter;
            // Rebuilds the feet position by taking off the same 42% height offset used to make the
            // center.
            bossPos = new Vec3(bossCenter.f_82479_, bossCenter.f_82480_ - bossHeight * 0.42D, bossCenter.f_82481_);
        } else {
            stop(true);
            return;
        }

        // forward is the horizontal unit direction from boss to player; when they overlap it falls
        // back to the player's yaw, converted to radians with the factor pi/180.
        Vec3 forward = new Vec3(playerPos.f_82479_ - bossPos.f_82479_, 0.0D, playerPos.f_82481_ - bossPos.f_82481_);
        if (forward.m_82556_() < 0.0001D) {
            float yaw = player.m_146908_() * 0.017453292F;
            forward = new Vec3(Mth.m_14031_(yaw), 0.0D, -Mth.m_14089_(yaw));
        }
        forward = forward.m_82541_();
        // right is forward turned a quarter turn about the vertical axis, so forward (0,0,1) gives
        // right (-1,0,0).
        Vec3 right = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        double combatDistance = Math.sqrt((playerPos.f_82479_ - bossPos.f_82479_) * (playerPos.f_82479_ - bossPos.f_82479_) + (playerPos.f_82481_ - bossPos.f_82481_) * (playerPos.f_82481_ - bossPos.f_82481_));
        // actionLook is the point 42% of the way from the boss center to the player's eye, used
        // where the detach and return phases blend their look.
        Vec3 actionLook = bossCenter.m_165921_(playerEye, 0.42D);

        Vec3 cameraEye;
        Vec3 lookTarget;
        if (elapsed < DETACH_END_MS) {
            // With DETACH_END_MS 400 and 200 ms elapsed, raw is 0.5 and smootherstep gives 0.5;
            // the control point 1.35 ahead and 0.18 up makes the camera push forward before it
            // bends into the first shot.
            float t = smootherstep(Mth.m_14036_((float) elapsed / DETACH_END_MS, 0.0F, 1.0F));
            Vec3 firstShot = variantPosition(0.0F, bossPos, bossCenter, playerPos, playerEye, forward, right, combatDistance);
            Vec3 control = startCameraEye.m_82549_(startViewVector.m_82490_(1.35D)).m_82520_(0.0D, 0.18D, 0.0D);
            cameraEye = quadraticBezier(startCameraEye, control, firstShot, t);
            Vec3 originalLook = startCameraEye.m_82549_(startViewVector.m_82490_(10.0D));
            lookTarget = originalLook.m_165921_(actionLook, t);
        } else if (elapsed < IMPACT_MS) {
            // Maps the strike phase to 0..1 by float division, so variant paths start at t 0 right
            // where the detach curve ended.
            float raw = Mth.m_14036_((float) (elapsed - DETACH_END_MS) / (IMPACT_MS - DETACH_END_MS), 0.0F, 1.0F);
            float t = smootherstep(raw);
            cameraEye = variantPosition(t, bossPos, bossCenter, playerPos, playerEye, forward, right, combatDistance);
            lookTarget = variantLookTarget(t, bossCenter, playerEye);
        } else if (elapsed < RETURN_START_MS) {
            // Hold phase: the camera stays on the variant's final pose at t 1.
            cameraEye = variantPosition(1.0F, bossPos, bossCenter, playerPos, playerEye, forward, right, combatDistance);
            lookTarget = variantLookTarget(1.0F, bossCenter, playerEye);
        } else {
            float raw = Mth.m_14036_((float) (elapsed - RETURN_START_MS) / (TOTAL_DURATION_MS - RETURN_START_MS), 0.0F, 1.0F);
            float t = smootherstep(raw);
            Vec3 returnStart = variantPosition(1.0F, bossPos, bossCenter, playerPos, playerEye, forward, right, combatDistance);
            // The return curve's control point is pulled 48% toward the eye, moved right by a
            // quarter of the boss width and lifted at least 0.45, so the camera swings in rather
            // than cutting straight back.
            Vec3 returnControl = returnStart.m_165921_(playerEye, 0.48D).m_82549_(right.m_82490_(bossWidth * 0.25D)).m_82520_(0.0D, Math.max(0.45D, bossHeight * 0.14D), 0.0D);
            cameraEye = quadraticBezier(returnStart, returnControl, playerEye, t);
            Vec3 povLook = playerEye.m_82549_(startViewVector.m_82490_(10.0D));
            lookTarget = actionLook.m_165921_(povLook, t);
        }

        // Collision runs on the unshaken eye, so the shake below is added after the wall check.
        cameraEye = collisionAdjusted(mc.f_91073_, player, lookTarget, cameraEye);
        // Short shake window around the impact
        if (elapsed >= IMPACT_MS - 70L && elapsed <= IMPACT_MS + 120L) {
            // Active from 70 ms before to 120 ms after impact, with at most 0.05 blocks of
            // sideways and 0.022 of vertical offset.
            double shake = Math.sin(elapsed * 0.22D) * 0.050D;
            cameraEye = cameraEye.m_82549_(right.m_82490_(shake)).m_82520_(0.0D, Math.cos(elapsed * 0.19D) * 0.022D, 0.0D);
        }
        placeCamera(cameraEye, lookTarget);
    }

    private static Vec3 variantPosition(float t, Vec3 bossPos, Vec3 bossCenter, Vec3 playerPos, Vec3 playerEye,
                                        Vec3 forward, Vec3 right, double combatDistance) {
        return switch (variant) {
            case ORBIT_STRIKE -> orbitStrike(t, bossPos, bossCenter, playerEye, forward, right, combatDistance);
            case EXECUTIONER_SHOT -> executionerShot(t, bossPos, bossCenter, forward, right);
            case CROSSCUT -> crosscut(t, bossPos, bossCenter, playerEye, forward, right, combatDistance);
            case LOW_SWEEP -> lowSweep(t, bossPos, bossCenter, playerPos, playerEye, forward, right, combatDistance);
        };
    }

    private static Vec3 orbitStrike(float t, Vec3 bossPos, Vec3 bossCenter, Vec3 playerEye,
                                    Vec3 forward, Vec3 right, double combatDistance) {
        Vec3 center = bossCenter.m_165921_(playerEye, 0.36D);
        // Radius example: combatDistance 4 and width 1 give 3 + 1.72 + 0.55 = 5.27, inside
        // 3.8..9.5; the angle sweeps 18 to 163 degrees from forward toward right, so the camera
        // circles from the player's side around the boss.
        double radius = Mth.m_14008_(3.0D + combatDistance * 0.43D + bossWidth * 0.55D, 3.8D, 9.5D);
        double startAngle = Math.toRadians(18.0D);
        double endAngle = Math.toRadians(163.0D);
        double angle = startAngle + (endAngle - startAngle) * t;
        Vec3 radial = forward.m_82490_(Math.cos(angle)).m_82549_(right.m_82490_(Math.sin(angle)));
        double y = bossPos.f_82480_ + Math.max(0.72D, bossHeight * (0.24D + 0.04D * Math.sin(Math.PI * t)));
        return new Vec3(center.f_82479_, y, center.f_82481_).m_82549_(radial.m_82490_(radius));
    }

    private static Vec3 executionerShot(float t, Vec3 bossPos, Vec3 bossCenter, Vec3 forward, Vec3 right) {
        // For width 1, baseBack is 4.5 and baseLeft about 1.87, so back shrinks from 5.13 to 3.96
        // and the camera closes in from behind the boss toward its left.
        double baseBack = Mth.m_14008_(3.7D + bossWidth * 0.80D, 4.3D, 10.5D);
        double baseLeft = Mth.m_14008_(1.45D + bossWidth * 0.42D, 1.8D, 4.8D);
        double back = lerp(baseBack * 1.14D, baseBack * 0.88D, t);
        double left = lerp(baseLeft * 1.08D, baseLeft * 0.92D, t);
        double y = bossPos.f_82480_ + Math.max(0.48D, bossHeight * 0.21D);
        return new Vec3(bossCenter.f_82479_, y, bossCenter.f_82481_).m_82546_(forward.m_82490_(back)).m_82546_(right.m_82490_(left));
    }

    private static Vec3 crosscut(float t, Vec3 bossPos, Vec3 bossCenter, Vec3 playerEye,
                                 Vec3 forward, Vec3 right, double combatDistance) {
        Vec3 center = bossCenter.m_165921_(playerEye, 0.48D);
        // lateral runs from +side to -side, crossing the boss-player line, while rear peaks
        // mid-shot at 1.35 blocks beyond its base distance.
        double side = Mth.m_14008_(2.8D + combatDistance * 0.34D + bossWidth * 0.36D, 3.4D, 7.2D);
        double lateral = lerp(side, -side, t);
        double rear = 2.15D + Math.sin(Math.PI * t) * 1.35D + bossWidth * 0.18D;
        double y = bossPos.f_82480_ + Math.max(0.85D, bossHeight * 0.31D);
        return new Vec3(center.f_82479_, y, center.f_82481_).m_82549_(right.m_82490_(lateral)).m_82546_(forward.m_82490_(rear));
    }

    private static Vec3 lowSweep(float t, Vec3 bossPos, Vec3 bossCenter, Vec3 playerPos, Vec3 playerEye,
                                 Vec3 forward, Vec3 right, double combatDistance) {
        double side = Mth.m_14008_(1.9D + bossWidth * 0.36D, 2.0D, 4.7D);
        double back = Mth.m_14008_(3.1D + bossWidth * 0.65D, 3.8D, 9.0D);
        // The curve starts low beside the player, at eye height minus 1.25 but no lower than 0.3,
        // passes a dipped control point near the middle of the fight, and ends behind the boss on
        // its far side.
        Vec3 a = playerPos.m_82549_(right.m_82490_(side)).m_82520_(0.0D, Math.max(0.3D, playerEye.f_82480_ - playerPos.f_82480_ - 1.25D), 0.0D);
        Vec3 b = bossCenter.m_165921_(playerEye, 0.52D).m_82546_(forward.m_82490_(Math.max(1.8D, combatDistance * 0.26D))).m_82549_(right.m_82490_(side * 0.35D)).m_82520_(0.0D, -Math.max(0.25D, bossHeight * 0.12D), 0.0D);
        Vec3 c = new Vec3(bossCenter.f_82479_, bossPos.f_82480_ + Math.max(0.52D, bossHeight * 0.18D), bossCenter.f_82481_).m_82546_(forward.m_82490_(back)).m_82546_(right.m_82490_(side * 0.55D));
        return quadraticBezier(a, b, c, t);
    }

    private static Vec3 variantLookTarget(float t, Vec3 bossCenter, Vec3 playerEye) {
        // Fraction of the way from the boss center toward the player's eye; only LOW_SWEEP moves
        // during the shot, from 0.39 to 0.46.
        double playerBias = switch (variant) {
            case ORBIT_STRIKE -> 0.44D;
            case EXECUTIONER_SHOT -> 0.38D;
            case CROSSCUT -> 0.50D;
            case LOW_SWEEP -> 0.39D + 0.07D * t;
        };
        return bossCenter.m_165921_(playerEye, playerBias);
    }

    private static Vec3 collisionAdjusted(ClientLevel level, Entity player, Vec3 lookTarget, Vec3 desiredEye) {
        // Casts from the look target out to the wanted eye against block collision shapes,
        // ignoring fluids; on a hit the eye is put 0.38 blocks back toward the target from the
        // hit, or on the hit itself when the two coincide.
        HitResult hit = level.m_45547_(new ClipContext(lookTarget, desiredEye, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        if (hit.m_6662_() == HitResult.Type.MISS) return desiredEye;
        Vec3 hitPos = hit.m_82450_();
        Vec3 towardTarget = lookTarget.m_82546_(hitPos);
        if (towardTarget.m_82556_() < 0.000001D) return hitPos;
        return hitPos.m_82549_(towardTarget.m_82541_().m_82490_(0.38D));
    }

    private static void placeCamera(Vec3 cameraEye, Vec3 lookTarget) {
        if (cameraAnchor == null) return;
        Vec3 view = lookTarget.m_82546_(cameraEye);
        double horizontal = Math.sqrt(view.f_82479_ * view.f_82479_ + view.f_82481_ * view.f_82481_);
        // A target that matches the eye gives no direction, so the anchor is left as it was.
        if (view.m_82556_() < 0.00000001D) return;
        // Yaw counts from +Z, so a view along +Z gives atan2(1,0) of 90 degrees minus 90, that is
        // 0; pitch is negative when looking up.
        float yaw = (float) (Math.toDegrees(Math.atan2(view.f_82481_, view.f_82479_)) - 90.0D);
        float pitch = (float) -Math.toDegrees(Math.atan2(view.f_82480_, horizontal));
        // Takes m_20192_ off the Y so that the value passed to the anchor is its base and
        // cameraEye lands at its eye height.
        double baseY = cameraEye.f_82480_ - cameraAnchor.m_20192_();
        cameraAnchor.m_7678_(cameraEye.f_82479_, baseY, cameraEye.f_82481_, yaw, pitch);
        cameraAnchor.m_5616_(yaw);
        cameraAnchor.m_5618_(yaw);
    }

    public static void stop() {
        stop(true);
    }

    private static void stop(boolean releasePendingAssimilation) {
        // Nothing to undo when no shot ran, which makes repeated stop calls harmless.
        if (!active && cameraAnchor == null) return;
        Minecraft mc = Minecraft.m_91087_();
        active = false;
        Entity target = previousCamera;
        // Goes back to the earlier camera only if it is still in the current level and m_213877_
        // is false; otherwise f_91074_ is used.
        if (target == null || mc.f_91073_ == null || target.m_9236_() != mc.f_91073_ || target.m_213877_()) target = mc.f_91074_;
        if (target != null) mc.m_91118_(target);
        // After a melee replay, four fields of f_91074_ are set to false or zero.
        if (mc.f_91074_ != null && meleeReplay) {
            mc.f_91074_.f_20911_ = false;
            mc.f_91074_.f_20913_ = 0;
            mc.f_91074_.f_20920_ = 0.0F;
            mc.f_91074_.f_20921_ = 0.0F;
        }
        previousCamera = null;
        cameraAnchor = null;
        if (releasePendingAssimilation) SteveAssimilationOverlay.startPendingIfAny();
    }

    /**
     * Blends each axis between the previous-tick fields and the current position by partialTick,
     * for smooth motion between ticks.
     */
    private static Vec3 interpolatedPos(Entity entity, float partialTick) {
        return new Vec3(
                Mth.m_14139_(partialTick, entity.f_19854_, entity.m_20185_()),
                Mth.m_14139_(partialTick, entity.f_19855_, entity.m_20186_()),
                Mth.m_14139_(partialTick, entity.f_19856_, entity.m_20189_()));
    }

    /**
     * Quadratic Bezier; at t 0.5 it gives 0.25a + 0.5b + 0.25c, so the middle point pulls the
     * curve but is not reached.
     */
    private static Vec3 quadraticBezier(Vec3 a, Vec3 b, Vec3 c, float t) {
        double inv = 1.0D - t;
        return a.m_82490_(inv * inv).m_82549_(b.m_82490_(2.0D * inv * t)).m_82549_(c.m_82490_(t * t));
    }

    private static double lerp(double a, double b, double t) {
        return a + (b - a) * t;
    }

    /**
     * Computes 6t^5 - 15t^4 + 10t^3 with zero slope and curvature at both ends; 0.25 maps to about
     * 0.1035 and 0.5 stays 0.5.
     */
    private static float smootherstep(float t) {
        t = Mth.m_14036_(t, 0.0F, 1.0F);
        return t * t * t * (t * (t * 6.0F - 15.0F) + 10.0F);
    }

    /**
     * Locale.ROOT keeps the upper-casing the same whatever the default locale.
     */
    public static String upperBossName() { return bossName.toUpperCase(Locale.ROOT); }
}
