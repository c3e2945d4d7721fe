// Stand-in for Minecraft's MobEffect (identified by its registry id).
package net.minecraft.world.effect;

public class MobEffect {}
