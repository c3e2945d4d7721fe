// Stand-in for Minecraft's numeric NBT tags (byte 1, int 3, float 5, double 6).
package net.minecraft.nbt;

public record NumericTag(byte getId, Number value) implements Tag
{
    @Override
    public Tag m_6426_() { return this; }
}
