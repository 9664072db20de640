// Stand-in for the game and its loader: the example host. It does the loader's part once per
// JVM (mod bus, the @Mod class, @EventBusSubscriber classes, registries, common setup, payloads),
// then runs an integrated server with one player, and a client frame after each server tick.
package net.neoforged.fml.host;

import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.mcreator.physiccore.fire.FireManager;
import net.mcreator.physiccore.fire.FireSmolderManager;
import net.mcreator.physiccore.physics.ElectricityManager;
import net.mcreator.physiccore.physics.PhysicCoreVisualNetworking;
import net.mcreator.physiccore.physics.TemperatureManager;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LightningBoltRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.LevelStorage;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.joml.Matrix4f;

public final class ExampleHost {
    private static final String MOD_PACKAGE = "net.mcreator.physiccore";
    private static IEventBus modBus;

    public final LevelStorage storage;
    public MinecraftServer server;
    public ServerLevel level;
    public ServerPlayer player;
    public final Minecraft minecraft = Minecraft.createForHost();
    public final LightningBoltRenderer boltRenderer = new LightningBoltRenderer();
    public float partialTick = 0.16F;
    /** What the last frame drew: vertices per render type, and the fog colour. */
    public final Map<String, Integer> frameVertices = new TreeMap<>();
    public final float[] fogColor = new float[3];
    private Player clientPlayer;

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
        // The real loader gives each mod its own bus, but here one bus is shared by every mod
        // class found. It is kept in a static field, so later hosts in the same JVM reuse it.
        modBus = BusBuilder.builder().build();
        // Reading these static fields initialises the Blocks and Items classes before any mod
        // class is constructed. This takes the place of the game's bootstrap.
        Blocks.AIR.defaultBlockState();
        Items.FEATHER.getDefaultInstance();
        try {
            List<Class<?>> classes = modClasses();
            for (Class<?> type : classes) {
                if (type.isAnnotationPresent(Mod.class)) {
                    // The real loader accepts a public constructor taking any mix of IEventBus,
                    // ModContainer and Dist, or none. Here only one taking exactly an IEventBus is
                    // found, and any other form ends in the IllegalStateException below.
                    Constructor<?> constructor = type.getConstructor(IEventBus.class);
                    constructor.newInstance(modBus);
                }
            }
            for (Class<?> type : classes) {
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                // Unlike the real loader, value() and modid() are ignored here. Every annotated
                // class is registered whatever the side or mod id, and only bus() picks the bus.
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
        minecraft.level = new ClientLevel(level);
        clientPlayer = new Player(minecraft.level) {
        };
    }

    /**
     * Saves, stops the server and starts a new one on the same save.
     */
    public void restart() {
        server.stopServer();
        startServer();
    }

    /**
     * Runs server ticks, each followed by a client tick and one frame.
     */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            frame();
        }
    }

    /**
     * One frame with the camera at the player's eyes, in the order the game draws.
     */
    public void frame() {
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        buffers.resetVertexCounts();
        BufferUploader.resetVertexCounts();
        clientPlayer.setPos(player.getX(), player.getY(), player.getZ());
        Vec3 eyes = new Vec3(player.getX(), player.getEyeY(), player.getZ());
        Camera camera = minecraft.gameRenderer.getMainCamera();
        camera.setup(clientPlayer, eyes, 0.0F, 0.0F, false, partialTick);
        LevelRenderer renderer = minecraft.levelRenderer;
        renderer.tickRain(camera);
        // The starting fog colour is fixed at 0.7, 0.8, 1.0 every frame rather than taken from the
        // sky and biome as in the game.
        ViewportEvent.ComputeFogColor fog = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(camera, partialTick, 0.7F, 0.8F, 1.0F));
        fogColor[0] = fog.getRed();
        fogColor[1] = fog.getGreen();
        fogColor[2] = fog.getBlue();
        PoseStack poseStack = new PoseStack();
        renderer.renderClouds(poseStack, new Matrix4f(), new Matrix4f(), partialTick, eyes.x, eyes.y, eyes.z);
        // This DeltaTracker ignores its argument and always returns the current partialTick field,
        // so every stage event in the frame sees the same partial tick.
        DeltaTracker delta = realTime -> partialTick;
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, poseStack, delta, camera));
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            if (entity instanceof LightningBolt bolt) {
                boltRenderer.render(bolt, 0.0F, partialTick, poseStack, buffers, 0xF000F0);
            }
        }
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, poseStack, delta, camera));
        renderer.renderSnowAndRain(minecraft.gameRenderer.lightTexture(), partialTick, eyes.x, eyes.y, eyes.z);
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_WEATHER, poseStack, delta, camera));
        buffers.endBatch();
        frameVertices.clear();
        frameVertices.putAll(buffers.getVertexCounts());
        frameVertices.putAll(BufferUploader.getVertexCounts());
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

        ItemEntity ingot = new ItemEntity(host.level, 0.5D, 70.0D, -8.5D, new ItemStack(Items.IRON_INGOT));
        host.level.setBlockAndUpdate(new BlockPos(0, 63, -9), Blocks.STONE.defaultBlockState());
        host.level.addFreshEntity(ingot);
        StringBuilder fall = new StringBuilder("[host] iron_ingot dropped from y=70, y per tick:");
        for (int i = 0; i < 24; i++) {
            host.tick(1);
            fall.append(String.format(" %.2f", ingot.getY()));
        }
        System.out.println(fall);

        for (int x = 3; x <= 6; x++) {
            host.level.setBlockAndUpdate(new BlockPos(x, 63, -4), Blocks.OAK_PLANKS.defaultBlockState());
        }
        boolean lit = FireManager.igniteAt(host.level, new BlockPos(3, 64, -4));
        host.tick(700);
        int fires = 0;
        int burned = 0;
        for (int x = 2; x <= 7; x++) {
            for (int y = 63; y <= 64; y++) {
                fires += host.level.getBlockState(new BlockPos(x, y, -4)).is(Blocks.FIRE) ? 1 : 0;
            }
            burned += x >= 3 && x <= 6 && !host.level.getBlockState(new BlockPos(x, 63, -4)).is(Blocks.OAK_PLANKS) ? 1 : 0;
        }
        System.out.println("[host] fire lit " + lit + ", after 700 ticks: fires " + fires + ", smouldering "
                + FireSmolderManager.getSmolderingBlocks(host.level).size() + ", planks burned " + burned + "/4, particles " + host.level.getParticlesSent());

        host.level.setBlockAndUpdate(new BlockPos(60, 64, 0), Blocks.LIGHTNING_ROD.defaultBlockState());
        host.level.setRainLevel(1.0F);
        host.level.setThunderLevel(1.0F);
        LightningBolt bolt = new LightningBolt(host.level);
        bolt.setPos(55.5D, 64.0D, 4.5D);
        host.level.addFreshEntity(bolt);
        host.partialTick = 0.38F;
        host.tick(1);
        System.out.println("[host] lightning spawned at (55.5, 64, 4.5) struck " + bolt.position() + ", charge there "
                + ElectricityManager.getElectricityAt(host.level, bolt.blockPosition().below()));
        System.out.println("[host] last frame, vertices per render type: " + host.frameVertices);
        System.out.printf("[host] fog colour in thunder: %.3f %.3f %.3f; vanilla rain renders %d, vanilla bolt renders %d, cloud renders %d, cloud drift %.3f%n",
                host.fogColor[0], host.fogColor[1], host.fogColor[2], host.minecraft.levelRenderer.vanillaRainRenders, host.boltRenderer.vanillaBoltRenders,
                host.minecraft.levelRenderer.cloudRenders, host.minecraft.levelRenderer.cloudCamX - host.player.getX());
    }
}
