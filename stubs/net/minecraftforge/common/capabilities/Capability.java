// Stand-in for Forge's Capability: a named capability whose attacher gives an object its instance (or null).
package net.minecraftforge.common.capabilities;

import java.util.function.Function;

public class Capability<T>
{
    private final Function<Object, T> attacher;

    public Capability(String name, Function<Object, T> attacher)
    {
        this.attacher = attacher;
    }

    public T attach(Object owner) { return attacher.apply(owner); }
}
