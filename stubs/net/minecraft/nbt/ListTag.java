// Stand-in for Minecraft's ListTag: a list of tags.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag
{
    @Override
    public byte getId() { return 9; }

    @Override
    public ListTag m_6426_()
    {
        ListTag copy = new ListTag();
        for (Tag tag : this) copy.add(tag.m_6426_());
        return copy;
    }

    /**
     * A negative index throws here; Minecraft returns an empty tag.
     */
    public CompoundTag m_128728_(int i) { return i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag(); }

    public String m_128778_(int i) { return i < size() && get(i) instanceof StringTag s ? s.value() : ""; }
}
