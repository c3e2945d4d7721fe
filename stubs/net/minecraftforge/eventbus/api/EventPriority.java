// Stand-in for Forge's EventPriority (listeners run in registration order here).
package net.minecraftforge.eventbus.api;

public enum EventPriority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }
