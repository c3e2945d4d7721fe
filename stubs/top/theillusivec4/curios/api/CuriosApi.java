// Stand-in for Curios' API entry point (players get a fixed 4-slot curio inventory)
package top.theillusivec4.curios.api;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.ItemStackHandler;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosApi
{
    public static final int PLAYER_SLOTS = 4;
    private static final Map<LivingEntity, ICuriosItemHandler> HANDLERS = new WeakHashMap<>();

    private CuriosApi() {}

    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity)
    {
        if (!(entity instanceof Player)) return LazyOptional.empty();
        return LazyOptional.of(HANDLERS.computeIfAbsent(entity, e -> {
            ItemStackHandler equipped = new ItemStackHandler(PLAYER_SLOTS);
            return () -> equipped;
        }));
    }
}
