// Stand-in for Minecraft's Enchantment.
package net.minecraft.world.item.enchantment;

public class Enchantment
{
    private final boolean curse;

    public Enchantment(boolean curse) { this.curse = curse; }

    /**
     * Minecraft's base class returns false.
     */
    public boolean m_6589_() { return curse; }
}
