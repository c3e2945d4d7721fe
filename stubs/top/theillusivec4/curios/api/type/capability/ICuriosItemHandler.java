// Stand-in for Curios' per-entity curio inventory handler
package top.theillusivec4.curios.api.type.capability;

import net.minecraftforge.items.IItemHandlerModifiable;

public interface ICuriosItemHandler
{
    IItemHandlerModifiable getEquippedCurios();
}
