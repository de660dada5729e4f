// Stand-in for Forge's net.minecraftforge.fml.javafmlmod.AutomaticEventSubscriber: a plain replacement of the host class, holding only what the mod uses.
package net.minecraftforge.fml.javafmlmod;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;

/**
 * Finds the mod's @Mod.EventBusSubscriber classes by scanning the classes beside and below the mod
 * class's package, and registers each on its bus when it is meant for the given side.
 */
public class AutomaticEventSubscriber {
    /** Registers every subscriber class of the mod for this side; returns the classes registered. */
    public static List<Class<?>> registerAll(Class<?> modClass, Dist dist) {
        String modId = modClass.getAnnotation(Mod.class).value();
        List<Class<?>> registered = new ArrayList<>();
        for (Class<?> type : scan(modClass)) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber == null || !(subscriber.modid().isEmpty() || subscriber.modid().equals(modId))
                    || !Arrays.asList(subscriber.value()).contains(dist)) {
                continue;
            }
            subscriber.bus().bus().register(type);
            registered.add(type);
        }
        return registered;
    }

    /** Every class in the mod class's package and its subpackages, loaded without initialising. */
    public static List<Class<?>> scan(Class<?> modClass) {
        String prefix = modClass.getPackageName().replace('.', '/') + "/";
        List<String> names = new ArrayList<>();
        try {
            Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (Files.isDirectory(root)) {
                Path dir = root.resolve(prefix);
                try (Stream<Path> files = Files.walk(dir)) {
                    files.filter(p -> p.toString().endsWith(".class"))
                            .forEach(p -> names.add(root.relativize(p).toString().replace('\\', '/')));
                }
            } else {
                try (JarFile jar = new JarFile(root.toFile())) {
                    for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                        String name = entries.nextElement().getName();
                        if (name.startsWith(prefix) && name.endsWith(".class")) {
                            names.add(name);
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot scan the classes of " + modClass, e);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            String className = name.substring(0, name.length() - ".class".length()).replace('/', '.');
            try {
                classes.add(Class.forName(className, false, modClass.getClassLoader()));
            } catch (ClassNotFoundException | LinkageError e) {
                // A class that cannot load holds no subscriber the host could register.
            }
        }
        return classes;
    }
}
