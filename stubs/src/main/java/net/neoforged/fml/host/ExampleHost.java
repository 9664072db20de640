// Stand-in for the game and its loader: the example host. It does the loader's part once per
// JVM (mod bus, the @Mod class, @EventBusSubscriber classes, registries, common setup, payloads),
// then runs an integrated server with one player, and a client frame after each server tick.
package net.neoforged.fml.host;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import net.mcreator.physiccore.physics.ElectricityManager;
import net.mcreator.physiccore.physics.PhysicCoreVisualNetworking;
import net.mcreator.physiccore.physics.TemperatureManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.LevelStorage;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ExampleHost {
    private static final String MOD_PACKAGE = "net.mcreator.physiccore";
    private static IEventBus modBus;

    public final LevelStorage storage;
    public MinecraftServer server;
    public ServerLevel level;
    public ServerPlayer player;

    private ExampleHost(LevelStorage storage) {
        this.storage = storage;
        startServer();
    }

    /**
     * Loads the mod (once per JVM) and starts a server on a new save with a player at 0, 64, 0
     * standing on stone.
     */
    public static synchronized ExampleHost start() {
        if (modBus == null) {
            loadMod();
        }
        return new ExampleHost(new LevelStorage());
    }

    public static IEventBus modBus() {
        return modBus;
    }

    private static void loadMod() {
        modBus = BusBuilder.builder().build();
        Blocks.AIR.defaultBlockState();
        Items.FEATHER.getDefaultInstance();
        try {
            for (Class<?> type : modClasses()) {
                if (type.isAnnotationPresent(Mod.class)) {
                    Constructor<?> constructor = type.getConstructor(IEventBus.class);
                    constructor.newInstance(modBus);
                }
            }
            for (Class<?> type : modClasses()) {
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                if (subscriber != null) {
                    (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
                }
            }
        } catch (ReflectiveOperationException | IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not load the mod", e);
        }
        for (Registry<?> registry : RegisterEvent.builtInRegistries()) {
            modBus.post(new RegisterEvent(registry));
        }
        modBus.post(new FMLCommonSetupEvent()).runEnqueuedWork();
        modBus.post(new RegisterPayloadHandlersEvent());
    }

    /**
     * The mod's compiled classes, found beside the @Mod class's package; mixins are left to Mixin.
     */
    private static List<Class<?>> modClasses() throws IOException, URISyntaxException, ClassNotFoundException {
        ClassLoader loader = ExampleHost.class.getClassLoader();
        List<String> names = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources(MOD_PACKAGE.replace('.', '/')))) {
            Path root = Path.of(url.toURI());
            try (Stream<Path> files = Files.walk(root)) {
                files.map(root::relativize).map(Path::toString).filter(n -> n.endsWith(".class") && !n.startsWith("mixin"))
                        .map(n -> MOD_PACKAGE + "." + n.substring(0, n.length() - 6).replace('/', '.')).sorted().forEach(names::add);
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            classes.add(Class.forName(name, false, loader));
        }
        return classes;
    }

    private void startServer() {
        server = new MinecraftServer(storage);
        level = server.overworld();
        player = new ServerPlayer(level);
        player.setPos(0.5D, 64.0D, 0.5D);
        level.addFreshEntity(player);
        if (level.getBlockState(new BlockPos(0, 63, 0)).isAir()) {
            level.setBlockAndUpdate(new BlockPos(0, 63, 0), Blocks.STONE.defaultBlockState());
        }
    }

    /**
     * Saves, stops the server and starts a new one on the same save.
     */
    public void restart() {
        server.stopServer();
        startServer();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }

    public static void main(String[] args) {
        ExampleHost host = start();
        BlockPos iron = new BlockPos(0, 63, 0);
        BlockPos source = new BlockPos(1, 63, 0);
        BlockPos lava = new BlockPos(0, 63, 6);
        BlockPos stone = new BlockPos(1, 63, 6);
        host.level.setBlockAndUpdate(iron, Blocks.IRON_BLOCK.defaultBlockState());
        host.player.placeBlock(source, Blocks.REDSTONE_BLOCK.defaultBlockState());
        host.level.setBlockAndUpdate(lava, Blocks.LAVA.defaultBlockState());
        host.level.setBlockAndUpdate(stone, Blocks.STONE.defaultBlockState());
        host.tick(40);
        for (BlockPos pos : List.of(source, iron, lava, stone)) {
            System.out.printf("[host] %s temperature %.2f electricity %.2f%n", pos, TemperatureManager.getTemperatureAt(host.level, pos),
                    ElectricityManager.getElectricityAt(host.level, pos));
        }
        System.out.printf("[host] player on charged iron: health %.2f, last damage %s, synced positions %d%n", host.player.getHealth(),
                host.player.getLastDamageSource().getMsgId(), PhysicCoreVisualNetworking.getClientValues().size());
        host.player.useItemOn(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("physiccore", "current_scanner"))), source);
        System.out.println("[host] scanner on the redstone block: " + host.player.getLastActionBarMessage().getString());
    }
}
