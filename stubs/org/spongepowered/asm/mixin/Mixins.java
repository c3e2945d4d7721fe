// Stand-in for Mixin's config registry, plus a small reflective weaver the stand-in targets call into
package org.spongepowered.asm.mixin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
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
    private static final Set<String> CONFIGS = new LinkedHashSet<>();
    private static final List<Class<?>> MIXINS = new ArrayList<>();

    private Mixins() {}

    public static synchronized void addConfiguration(String configName)
    {
        if (CONFIGS.contains(configName)) return;
        ClassLoader loader = loader();
        JsonObject json;
        try (InputStream in = loader.getResourceAsStream(configName))
        {
            if (in == null) throw new IllegalStateException("Mixin config not found on the classpath: " + configName);
            json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        catch (IOException e)
        {
            throw new UncheckedIOException("Could not read mixin config " + configName, e);
        }
        String pkg = json.has("package") ? json.get("package").getAsString() : "";
        List<String> names = new ArrayList<>(names(json, "mixins"));
        if (FMLEnvironment.dist == Dist.CLIENT) names.addAll(names(json, "client"));
        List<Class<?>> loaded = new ArrayList<>();
        for (String name : names)
        {
            String className = pkg.isEmpty() ? name : pkg + "." + name;
            try
            {
                Class<?> mixin = Class.forName(className, false, loader);
                if (!mixin.isAnnotationPresent(Mixin.class))
                {
                    throw new IllegalStateException(className + " in " + configName + " is not annotated @Mixin");
                }
                loaded.add(mixin);
            }
            catch (ClassNotFoundException e)
            {
                throw new IllegalStateException("Mixin class " + className + " listed in " + configName + " not found", e);
            }
        }
        for (Class<?> mixin : loaded)
        {
            if (!MIXINS.contains(mixin)) MIXINS.add(mixin);
        }
        CONFIGS.add(configName);
    }

    public static boolean cancelledAtHead(Class<?> target, String method, Object... args)
    {
        for (Method handler : handlers(target, method, "HEAD"))
        {
            CallbackInfo ci = new CallbackInfo();
            call(handler, args, ci);
            if (ci.isCancelled()) return true; // the woven method returns at once, so later handlers do not run
        }
        return false;
    }

    public static <R> R atReturn(Class<?> target, String method, R value, Object... args)
    {
        CallbackInfoReturnable<R> cir = new CallbackInfoReturnable<>(value);
        for (Method handler : handlers(target, method, "RETURN")) call(handler, args, cir);
        return cir.getReturnValue();
    }

    private static ClassLoader loader()
    {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return context != null ? context : Mixins.class.getClassLoader();
    }

    private static List<String> names(JsonObject json, String key)
    {
        List<String> out = new ArrayList<>();
        JsonElement element = json.get(key);
        if (element == null || element.isJsonNull()) return out;
        JsonArray array = element.getAsJsonArray();
        for (JsonElement name : array) out.add(name.getAsString());
        return out;
    }

    private static List<Method> handlers(Class<?> target, String method, String at)
    {
        List<Class<?>> mixins;
        synchronized (Mixins.class)
        {
            mixins = new ArrayList<>(MIXINS);
        }
        List<Method> out = new ArrayList<>();
        for (Class<?> mixin : mixins)
        {
            if (!targets(mixin.getAnnotation(Mixin.class), target)) continue;
            Method[] methods = mixin.getDeclaredMethods();
            Arrays.sort(methods, Comparator.comparing(Method::getName).thenComparing(Method::toString));
            for (Method m : methods)
            {
                Inject inject = m.getAnnotation(Inject.class);
                if (inject != null && Modifier.isStatic(m.getModifiers()) && namesMethod(inject, method) && isAt(inject, at))
                {
                    out.add(m);
                }
            }
        }
        return out;
    }

    private static boolean targets(Mixin mixin, Class<?> target)
    {
        for (String name : mixin.targets())
        {
            if (name.replace('/', '.').equals(target.getName())) return true;
        }
        for (Class<?> type : mixin.value())
        {
            if (type == target) return true;
        }
        return false;
    }

    private static boolean namesMethod(Inject inject, String method)
    {
        for (String selector : inject.method())
        {
            int descriptor = selector.indexOf('(');
            String name = descriptor >= 0 ? selector.substring(0, descriptor) : selector;
            if (name.equals(method)) return true;
        }
        return false;
    }

    private static boolean isAt(Inject inject, String at)
    {
        for (At point : inject.at())
        {
            if (point.value().equals(at)) return true;
        }
        return false;
    }

    private static void call(Method handler, Object[] args, CallbackInfo ci)
    {
        Object[] targetArgs = args == null ? new Object[0] : args;
        int count = handler.getParameterCount();
        Object[] full;
        if (count == targetArgs.length + 1)
        {
            full = Arrays.copyOf(targetArgs, count);
            full[targetArgs.length] = ci;
        }
        else if (count == 1)
        {
            full = new Object[] {ci};
        }
        else
        {
            throw new IllegalStateException("Handler " + handler + " takes " + count + " parameters; the target passes "
                    + targetArgs.length + " plus the callback");
        }
        try
        {
            handler.setAccessible(true);
            handler.invoke(null, full);
        }
        catch (InvocationTargetException e)
        {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException runtime) throw runtime;
            if (cause instanceof Error error) throw error;
            throw new RuntimeException(cause);
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException("Cannot call handler " + handler, e);
        }
    }
}
