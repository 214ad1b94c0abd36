// Stand-in for the NeoForge host: loads the mods of neoforge.mods.toml as the game's loader would, for a client with its integrated server.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final List<ModContainer> MODS = new ArrayList<>();
    /** Where {@code <modid>-<type>.toml} config files live. */
    public static Path configDir = Path.of("config");

    /** Loads every mod once per run; later calls return the mods already loaded. */
    public static synchronized List<ModContainer> load() {
        if (!MODS.isEmpty()) return MODS;
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        URL toml = cl.getResource(MODS_TOML);
        if (toml == null) throw new IllegalStateException("no " + MODS_TOML + " on the classpath");
        Config mods = new TomlParser().parse(toml);
        List<Class<?>> classes = scan(toml, cl);

        for (Config mod : mods.<List<Config>>get("mods")) {
            String modId = mod.get("modId");
            ModContainer container = new ModContainer(modId, BusBuilder.builder().build());
            MODS.add(container);
            Language.load(modId);
            // Common entry points first, then the client ones: this run is a client.
            classes.stream().filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                    .sorted(Comparator.comparing(c -> c.getAnnotation(Mod.class).dist().length == 1))
                    .forEach(c -> construct(c, container));
            // Neither @Mod's dist nor this annotation's value() is checked, so server-only entry
            // classes and subscribers load too; NeoForge loads only those for the running side.
            for (Class<?> c : classes) {
                EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
                if (sub == null || !sub.modid().equals(modId)) continue;
                (sub.bus() == EventBusSubscriber.Bus.MOD ? container.getEventBus() : NeoForge.EVENT_BUS).register(c);
            }
        }
        loadConfigs();

        // Only these four registries get a RegisterEvent here; NeoForge posts one for every
        // registry.
        List<ResourceKey<?>> registries = List.of(Registries.BLOCK, Registries.ITEM, Registries.ENTITY_TYPE, Registries.CREATIVE_MODE_TAB);
        for (ResourceKey<?> key : registries) post(new RegisterEvent(key));
        post(new RegisterPayloadHandlersEvent());
        post(new RegisterParticleProvidersEvent());
        post(new EntityRenderersEvent.RegisterRenderers());
        CreativeModeTabs.bootstrap();
        for (Map.Entry<ResourceKey<CreativeModeTab>, CreativeModeTab> tab : BuiltInRegistries.CREATIVE_MODE_TAB.entries().entrySet()) {
            tab.getValue().buildContents();
            post(new BuildCreativeModeTabContentsEvent(tab.getValue(), tab.getKey()));
        }
        return MODS;
    }

    /** Reads each registered config from its file, writing defaults and correcting bad values. */
    public static void loadConfigs() {
        for (ModContainer mod : MODS) {
            for (ModConfig config : mod.getConfigs()) config.load(configDir);
        }
    }

    private static void post(net.neoforged.bus.api.Event event) {
        for (ModContainer mod : MODS) mod.getEventBus().post(event);
    }

    private static void construct(Class<?> type, ModContainer container) {
        try {
            Constructor<?> ctor = type.getDeclaredConstructors()[0];
            Object[] args = new Object[ctor.getParameterCount()];
            for (int i = 0; i < args.length; i++) {
                Class<?> p = ctor.getParameterTypes()[i];
                args[i] = p == IEventBus.class ? container.getEventBus() : p == ModContainer.class ? container : Dist.CLIENT;
            }
            ctor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("could not construct " + type.getName(), e);
        }
    }

    /** The compiled classes in the classpath folder that holds the mods.toml. */
    private static List<Class<?>> scan(URL toml, ClassLoader cl) {
        try {
            Path root = Path.of(toml.toURI()).getParent().getParent();
            List<Class<?>> out = new ArrayList<>();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                    String name = root.relativize(f).toString().replace(f.getFileSystem().getSeparator(), ".");
                    out.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, cl));
                }
            }
            return out;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private ModLoader() {}
}
