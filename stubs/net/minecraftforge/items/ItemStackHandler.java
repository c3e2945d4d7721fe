// Stand-in for Forge's fixed-size item stack handler
package net.minecraftforge.items;

import java.util.Arrays;
import net.minecraft.world.item.ItemStack;

public class ItemStackHandler implements IItemHandlerModifiable
{
    private final ItemStack[] stacks;

    public ItemStackHandler(int size)
    {
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.EMPTY);
    }

    @Override
    public int getSlots()
    {
        return stacks.length;
    }

    @Override
    public ItemStack getStackInSlot(int slot)
    {
        return stacks[checked(slot)];
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack)
    {
        stacks[checked(slot)] = stack == null ? ItemStack.EMPTY : stack;
    }

    private int checked(int slot)
    {
        if (slot < 0 || slot >= stacks.length)
        {
            throw new IndexOutOfBoundsException("Slot " + slot + " not in valid range - [0," + stacks.length + ")");
        }
        return slot;
    }
}
