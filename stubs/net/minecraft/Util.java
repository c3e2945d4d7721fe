// Stand-in for Minecraft's Util: a millisecond clock that a run advances by hand.
package net.minecraft;

public final class Util
{
    private static long millis = 1_000_000L;

    private Util() {}

    public static long m_137550_() { return millis; }

    public static void advance(long ms) { millis += ms; }
}
