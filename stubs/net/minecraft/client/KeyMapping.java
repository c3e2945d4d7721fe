// Stand-in for Minecraft's KeyMapping: a down flag and a click counter.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class KeyMapping
{
    public static final List<KeyMapping> REGISTERED = new ArrayList<>();

    private final int key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category)
    {
        this.key = keyCode;
    }

    public int getKey() { return key; }

    public boolean isDown() { return down; }

    public void m_7249_(boolean down) { this.down = down; }

    public boolean m_90859_()
    {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** Host: a physical press of this key. */
    public void press()
    {
        down = true;
        clickCount++;
    }
}
