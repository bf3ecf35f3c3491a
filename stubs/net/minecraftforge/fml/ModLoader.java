// Stand-in for Forge's mod loader: scans the compiled classes for @Mod.EventBusSubscriber classes of this
// side and registers them on their bus, then constructs each @Mod class.
package net.minecraftforge.fml;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class ModLoader {
    /**
     * Forge has no such field; a mod reaches its mod bus through its loading context instead.
     */
    public static final EventBus MOD_BUS = new EventBus();
    private static boolean loaded;

    public static synchronized void loadMods() {
        if (loaded) return;
        loaded = true;
        try {
            Path root = Path.of(ModLoader.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            List<Class<?>> mods = new ArrayList<>();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(p -> p.toString().endsWith(".class")).sorted().toList()) {
                    String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                    Class<?> type = Class.forName(name.substring(0, name.length() - 6), false, ModLoader.class.getClassLoader());
                    Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                    if (subscriber != null && Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist)) {
                        (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? MOD_BUS : MinecraftForge.EVENT_BUS).register(type);
                    }
                    if (type.isAnnotationPresent(Mod.class)) mods.add(type);
                }
            }
            for (Class<?> mod : mods) mod.getConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Loading mods failed", e);
        }
    }
}
