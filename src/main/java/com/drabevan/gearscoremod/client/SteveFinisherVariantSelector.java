/*
 * Chooses finisher variants from a shuffle bag. Each refill puts every variant into a shared deque
 * in random order, and next() takes the first entry that differs from the last pick and suits the
 * boss size. Only CROSSCUT has a size limit. BAG and lastVariant are static, and next() is
 * synchronized so concurrent callers can't interleave on them.
 */
package com.drabevan.gearscoremod.client;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SteveFinisherVariantSelector {
    private SteveFinisherVariantSelector() {
    }

    // shuffled bag of variants, refilled once exhausted
    private static final ArrayDeque<SteveFinisherVariant> BAG = new ArrayDeque<>();
    /**
     * Null until the first pick; after that it always holds the variant most recently returned.
     */
    private static SteveFinisherVariant lastVariant;

    public static synchronized SteveFinisherVariant next(double bossWidth, double bossHeight) {
        if (BAG.isEmpty()) {
            refill();
        }
        // Each bag entry is examined at most once; rejected entries go to the back, so their order
        // is kept for later calls.
        int attempts = BAG.size();
        for (int i = 0; i < attempts; i++) {
            SteveFinisherVariant candidate = BAG.removeFirst();
            if (candidate != lastVariant && isSuitable(candidate, bossWidth, bossHeight)) {
                lastVariant = candidate;
                return candidate;
            }
            BAG.addLast(candidate);
        }
        // Fallback in declaration order when no bag entry fits, for example a bag holding only
        // lastVariant. The pick is removed from the bag so it isn't handed out again soon.
        for (SteveFinisherVariant candidate : SteveFinisherVariant.values()) {
            if (candidate != lastVariant && isSuitable(candidate, bossWidth, bossHeight)) {
                BAG.remove(candidate);
                lastVariant = candidate;
                return candidate;
            }
        }
        // Reached only if no variant passes both checks.
        lastVariant = SteveFinisherVariant.ORBIT_STRIKE;
        return lastVariant;
    }

    private static boolean isSuitable(SteveFinisherVariant variant, double width, double height) {
        // For example, a boss 4.0 wide and 8.0 tall rejects CROSSCUT because its height exceeds
        // 7.5.
        return variant != SteveFinisherVariant.CROSSCUT || (width <= 5.0D && height <= 7.5D);
    }


    private static void refill() {
        List<SteveFinisherVariant> variants = new ArrayList<>(List.of(SteveFinisherVariant.values()));
        Collections.shuffle(variants);
        // Stops a new bag from opening with the variant just shown, which would repeat it across
        // the refill boundary.
        if (lastVariant != null && variants.size() > 1 && variants.get(0) == lastVariant) {
            Collections.swap(variants, 0, 1);
        }
        BAG.addAll(variants);
    }

}
