// Stand-in for Mixin's config registry, plus a small reflective weaver the stand-in targets call into
package org.spongepowered.asm.mixin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public final class Mixins
{
    private static final Set<String> CONFIGS = new HashSet<>();
    private static final List<Class<?>> MIXINS = new ArrayList<>();

    private Mixins() {}

    /** Reads a mixin config from the classpath and remembers its common mixins, and its client ones on the client. */
    public static void addConfiguration(String configName)
    {
        // Unlike Mixin, which only registers the config for its class transformer, this stub
        // parses the config at once and loads each listed mixin class directly with Class.forName.
        if (!CONFIGS.add(configName)) return;
        try (InputStream in = Mixins.class.getClassLoader().getResourceAsStream(configName))
        {
            if (in == null) throw new IllegalStateException("Mixin config not found on the classpath: " + configName);
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            List<JsonElement> names = new ArrayList<>();
            json.getAsJsonArray("mixins").forEach(names::add);
            if (FMLEnvironment.dist == Dist.CLIENT && json.has("client")) json.getAsJsonArray("client").forEach(names::add);
            for (JsonElement name : names) MIXINS.add(Class.forName(json.get("package").getAsString() + "." + name.getAsString()));
        }
        catch (IOException e)
        {
            throw new UncheckedIOException("Could not read mixin config " + configName, e);
        }
        catch (ClassNotFoundException e)
        {
            throw new IllegalStateException("Mixin class listed in " + configName + " not found", e);
        }
    }

    /** Calls the HEAD handlers of the target method; true when one cancelled it. */
    public static boolean cancelledAtHead(Class<?> target, String method, Object... args)
    {
        CallbackInfo ci = new CallbackInfo();
        for (Method handler : handlers(target, method, "HEAD"))
        {
            call(handler, args, ci);
            if (ci.isCancelled()) return true;
        }
        return false;
    }

    /** Passes the target method's return value through its RETURN handlers. */
    public static <R> R atReturn(Class<?> target, String method, R value, Object... args)
    {
        CallbackInfoReturnable<R> cir = new CallbackInfoReturnable<>(value);
        for (Method handler : handlers(target, method, "RETURN")) call(handler, args, cir);
        return cir.getReturnValue();
    }

    private static List<Method> handlers(Class<?> target, String method, String at)
    {
        List<Method> out = new ArrayList<>();
        for (Class<?> mixin : MIXINS)
        {
            if (!Arrays.asList(mixin.getAnnotation(Mixin.class).targets()).contains(target.getName())) continue;
            for (Method m : mixin.getDeclaredMethods())
            {
                Inject inject = m.getAnnotation(Inject.class);
                if (inject != null && Arrays.asList(inject.method()).contains(method)
                        && Arrays.stream(inject.at()).map(At::value).anyMatch(at::equals))
                {
                    out.add(m);
                }
            }
        }
        return out;
    }

    private static void call(Method handler, Object[] args, CallbackInfo ci)
    {
        Object[] full = Arrays.copyOf(args, args.length + 1);
        full[args.length] = ci;
        try
        {
            handler.setAccessible(true);
            // Handlers are invoked as static methods with the target's arguments plus the
            // callback. Unlike Mixin's woven injectors, a non-static handler fails here, and no
            // handler can reach the target instance.
            handler.invoke(null, full);
        }
        catch (InvocationTargetException e)
        {
            throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException("Cannot call handler " + handler, e);
        }
    }
}
