// Stand-in for Minecraft's CompoundTag: named tags with typed getters that default when absent.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag
{
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() { return 10; }

    @Override
    public CompoundTag m_6426_()
    {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    public void m_128365_(String key, Tag tag) { tags.put(key, tag); }

    public void m_128359_(String key, String value) { tags.put(key, new StringTag(value)); }

    public void m_128405_(String key, int value) { tags.put(key, new NumericTag((byte) 3, value)); }

    public void m_128347_(String key, double value) { tags.put(key, new NumericTag((byte) 6, value)); }

    public void m_128350_(String key, float value) { tags.put(key, new NumericTag((byte) 5, value)); }

    public void m_128379_(String key, boolean value) { tags.put(key, new NumericTag((byte) 1, value ? 1 : 0)); }

    public boolean m_128441_(String key) { return tags.containsKey(key); }

    public boolean m_128425_(String key, int type)
    {
        Tag tag = tags.get(key);
        return tag != null && (tag.getId() == type || type == 99 && tag instanceof NumericTag);
    }

    public boolean m_128456_() { return tags.isEmpty(); }

    public void m_128473_(String key) { tags.remove(key); }

    public Tag get(String key) { return tags.get(key); }

    private Number number(String key) { return tags.get(key) instanceof NumericTag n ? n.value() : 0; }

    /**
     * A double -3.9 reads as -3 here, by truncation; Minecraft floors double and float tags,
     * giving -4.
     */
    public int m_128451_(String key) { return number(key).intValue(); }

    public double m_128459_(String key) { return number(key).doubleValue(); }

    public float m_128457_(String key) { return number(key).floatValue(); }

    /**
     * An int 256 reads true here; Minecraft tests only its low byte, so 256 reads false.
     */
    public boolean m_128471_(String key) { return number(key).intValue() != 0; }

    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.value() : ""; }

    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public ListTag m_128437_(String key, int elementType)
    {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.get(0).getId() == elementType)) return list;
        return new ListTag();
    }
}
