// Stand-in for NeoForge's loader, doing its part and no more. As a Java agent it applies the mixin
// configs named in each META-INF/neoforge.mods.toml on the class path with the real Mixin. As the
// main class it reads a modpack file (the mods that are loaded and the blocks that exist; a sample
// is stubs/sample-modpack.toml), fills ModList and the block registry from it, constructs the mod's
// @Mod class with a mod event bus, posts common setup and runs the work queued there.
package net.neoforged.fml.loading;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class StandInLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(StandInLoader.class);
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";

    private final Path modRoot;
    private final String modId;

    private StandInLoader(Path modRoot, String modId) {
        this.modRoot = modRoot;
        this.modId = modId;
    }

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        for (URL toml : Collections.list(ClassLoader.getSystemResources(MODS_TOML))) {
            for (UnmodifiableConfig mixins : parse(toml).<List<UnmodifiableConfig>>getOrElse("mixins", List.of())) {
                Mixins.addConfiguration(mixins.get("config"));
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = StandInMixinService.createTransformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader != ClassLoader.getSystemClassLoader() || redefined != null) {
                    return null;
                }
                try {
                    String name = className.replace('/', '.');
                    return transformer.transformClassBytes(name, name, bytes);
                } catch (Throwable t) {
                    // The game stops when a mixin cannot be applied; so does this loader.
                    LOGGER.error("Could not apply mixins to {}", className, t);
                    Runtime.getRuntime().halt(1);
                    return null;
                }
            }
        });
    }

    public static void main(String[] args) throws Exception {
        load(Path.of(args[0])).start();
    }

    /** Reads the modpack: ModList and the block registry then hold what it names. */
    public static StandInLoader load(Path modpack) throws Exception {
        UnmodifiableConfig pack;
        try (Reader reader = Files.newBufferedReader(modpack)) {
            pack = new TomlParser().parse(reader);
        }
        URL toml = ClassLoader.getSystemResource(MODS_TOML);
        // Only the first mods entry of the first mods.toml found is loaded, unlike NeoForge, which
        // loads every mod that its mods.toml files list.
        String modId = parse(toml).<List<UnmodifiableConfig>>get("mods").get(0).get("modId");
        Set<String> loaded = new HashSet<>(pack.<List<String>>get("mods"));
        loaded.add(modId);
        ModList.of(loaded);

        BuiltInRegistries.BLOCK.clear();
        UnmodifiableConfig blocks = pack.get("blocks");
        for (UnmodifiableConfig.Entry entry : blocks.entrySet()) {
            ResourceLocation id = ResourceLocation.tryParse(entry.getKey());
            if (id == null) {
                throw new IllegalArgumentException("Malformed block id in " + modpack + ": " + entry.getKey());
            }
            UnmodifiableConfig spec = entry.getValue();
            Class<? extends Block> blockClass =
                Class.forName(spec.getOrElse("class", Block.class.getName())).asSubclass(Block.class);
            Property<?>[] properties = spec.<List<String>>getOrElse("properties", List.of()).stream()
                .map(StandInLoader::property).toArray(Property<?>[]::new);
            BuiltInRegistries.BLOCK.register(id, blockClass.getConstructor(Property[].class).newInstance((Object) properties));
        }
        return new StandInLoader(modRoot(toml), modId);
    }

    /** Constructs the mod, posts common setup and runs the queued work on this thread. */
    public void start() throws Exception {
        IEventBus modEventBus = BusBuilder.builder().build();
        // Only a public constructor taking exactly one IEventBus is found, unlike NeoForge, which
        // also accepts constructors taking a ModContainer, a Dist, or none of these.
        findModClass().getConstructor(IEventBus.class).newInstance(modEventBus);
        Queue<Runnable> mainThreadWork = new ArrayDeque<>();
        modEventBus.post(new FMLCommonSetupEvent(mainThreadWork));
        // The loop polls until the queue is empty, so work that queued work adds also runs here,
        // in order, on the calling thread.
        for (Runnable work = mainThreadWork.poll(); work != null; work = mainThreadWork.poll()) {
            work.run();
        }
    }

    private Class<?> findModClass() throws IOException, ClassNotFoundException {
        try (Stream<Path> files = Files.walk(modRoot)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                for (AnnotationNode annotation : node.visibleAnnotations != null ? node.visibleAnnotations : List.<AnnotationNode>of()) {
                    if ("Lnet/neoforged/fml/common/Mod;".equals(annotation.desc) && modId.equals(annotation.values.get(1))) {
                        return Class.forName(node.name.replace('/', '.'));
                    }
                }
            }
        }
        throw new ClassNotFoundException("No @Mod(\"" + modId + "\") class in " + modRoot);
    }

    private static Path modRoot(URL toml) throws Exception {
        URI uri = toml.toURI();
        if ("jar".equals(uri.getScheme())) {
            try {
                FileSystems.newFileSystem(uri, Map.of());
            } catch (FileSystemAlreadyExistsException alreadyOpen) {
                // the mod's jar is open already
            }
        }
        return Path.of(uri).getParent().getParent();
    }

    private static UnmodifiableConfig parse(URL toml) throws IOException {
        try (Reader reader = new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8)) {
            return new TomlParser().parse(reader);
        }
    }

    /** The block state properties a modpack may give a block, by name. */
    private static Property<?> property(String name) {
        return switch (name) {
            case "half" -> BlockStateProperties.DOUBLE_BLOCK_HALF;
            case "horizontal_facing" -> BlockStateProperties.HORIZONTAL_FACING;
            case "facing" -> BlockStateProperties.FACING;
            case "rotation" -> Rotation.ROTATION;
            case "direction" -> Rotation.DIRECTION;
            default -> throw new IllegalArgumentException("Unknown block state property " + name);
        };
    }

    /** The furniture mods' own properties, shared by every block that names them. */
    private static final class Rotation {
        static final Property<Integer> ROTATION = new Property<>("rotation", Integer.class, IntStream.range(0, 16).boxed().toList());
        static final Property<Direction> DIRECTION = new Property<>("direction", Direction.class,
            List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST));
    }
}
