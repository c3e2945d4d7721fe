// Stand-in for Minecraft's DamageSource: the direct entity (projectile or attacker) and the credited attacker.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(Entity m_7640_, Entity m_7639_) {}
