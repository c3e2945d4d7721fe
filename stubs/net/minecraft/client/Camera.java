// Stand-in for Minecraft's Camera: at the camera entity's eye.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera
{
    public Vec3 m_90583_() { return Minecraft.m_91087_().m_91288_().m_146892_(); }
}
