/*
 * Names the four finisher styles that SteveFinisherVariantSelector chooses between.
 */
package com.drabevan.gearscoremod.client;

public enum SteveFinisherVariant {
    ORBIT_STRIKE,
    EXECUTIONER_SHOT,
    CROSSCUT,
    LOW_SWEEP
}
