// Stand-in for FML's mod loading: sets the dist and mod list, applies the mixin configs, constructs the @Mod
// class, registers its @Mod.EventBusSubscriber classes on their bus and dist, then posts the setup events.
package net.minecraftforge.fml;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import net.minecraft.server.Bootstrap;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.spongepowered.asm.mixin.Mixins;

public final class ModLoader
{
    private static final IEventBus MOD_BUS = new IEventBus();
    private static boolean loaded;

    private ModLoader() {}

    public static IEventBus modBus() { return MOD_BUS; }

    /** Loads the mod once per JVM; later calls return at once. */
    public static synchronized void load(Dist dist, Class<?> modClass, String... otherModIds)
    {
        if (loaded) return;
        loaded = true;
        String modId = modClass.getAnnotation(Mod.class).value();
        FMLEnvironment.dist = dist;
        Set<String> ids = new HashSet<>(Set.of(modId, "minecraft", "forge"));
        ids.addAll(List.of(otherModIds));
        ModList.get().setLoaded(ids);
        Bootstrap.bootStrap();
        try
        {
            Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
            Path manifest = root.resolve("META-INF/MANIFEST.MF");
            if (Files.exists(manifest))
            {
                try (InputStream in = Files.newInputStream(manifest))
                {
                    String configs = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                    if (configs != null) for (String config : configs.split(",")) Mixins.addConfiguration(config.trim());
                }
            }
            modClass.getDeclaredConstructor().newInstance();
            // Only classes under the @Mod class's own package directory are scanned, while Forge
            // scans the whole mod file.
            Path packageDir = root.resolve(modClass.getPackageName().replace('.', '/'));
            try (Stream<Path> files = Files.walk(packageDir))
            {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList())
                {
                    String name = root.relativize(file).toString().replace('/', '.').replace(".class", "");
                    Class<?> type = Class.forName(name, false, modClass.getClassLoader());
                    Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                    // Forge fills an empty modid with the owning mod's id, but here a subscriber
                    // left at the default empty modid never matches and is skipped.
                    if (subscriber == null || !subscriber.modid().equals(modId) || !List.of(subscriber.value()).contains(dist)) continue;
                    (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? MOD_BUS : MinecraftForge.EVENT_BUS).register(type);
                }
            }
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Could not load mod " + modId, e);
        }
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        MOD_BUS.post(setup);
        setup.runEnqueuedWork();
        if (dist == Dist.CLIENT) MOD_BUS.post(new RegisterKeyMappingsEvent());
    }
}
