// Stand-in for Minecraft's Options: the vanilla key mappings.
package net.minecraft.client;

import java.util.List;

public class Options
{
    public final KeyMapping f_92085_ = new KeyMapping("key.forward", 87, "key.categories.movement");
    public final KeyMapping f_92086_ = new KeyMapping("key.left", 65, "key.categories.movement");
    public final KeyMapping f_92087_ = new KeyMapping("key.back", 83, "key.categories.movement");
    public final KeyMapping f_92088_ = new KeyMapping("key.right", 68, "key.categories.movement");
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", 32, "key.categories.movement");
    public final KeyMapping f_92090_ = new KeyMapping("key.sneak", 340, "key.categories.movement");
    public final KeyMapping f_92091_ = new KeyMapping("key.sprint", 341, "key.categories.movement");
    /**
     * Mouse buttons get negative codes here; Minecraft binds use and attack to the right and left
     * mouse buttons.
     */
    public final KeyMapping f_92095_ = new KeyMapping("key.use", -1, "key.categories.gameplay");
    public final KeyMapping f_92096_ = new KeyMapping("key.attack", -2, "key.categories.gameplay");

    public List<KeyMapping> keyMappings()
    {
        return List.of(f_92085_, f_92086_, f_92087_, f_92088_, f_92089_, f_92090_, f_92091_, f_92095_, f_92096_);
    }
}
