/*
 * Carries per-block temperature and voltage values from server to client and keeps the latest set
 * on the client. VisualSyncPayload is registered on the mod bus as a play-to-client payload; its
 * codec writes a count, then a position, temperature and voltage per entry, with the count capped
 * at 2048 when both writing and reading. On receipt, the handler replaces the whole client map on
 * the main thread and stamps each entry with its arrival time. removeStaleClientValues then drops
 * entries older than two seconds.
 */
package net.mcreator.physiccore.physics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

@EventBusSubscriber(modid = "physiccore", bus = EventBusSubscriber.Bus.MOD)
public final class PhysicCoreVisualNetworking {

    /**
     * Latest received values per position; each payload replaces the whole map.
     */
    private static final Map<BlockPos, ClientVisual> CLIENT_VALUES = new ConcurrentHashMap<>();

    private PhysicCoreVisualNetworking() {}

    public record VisualEntry(BlockPos pos, float temperature, float electricity) {}

    public record VisualSyncPayload(List<VisualEntry> entries) implements CustomPacketPayload {
        public static final Type<VisualSyncPayload> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("physiccore", "visual_sync_v2")
        );

        public static final StreamCodec<FriendlyByteBuf, VisualSyncPayload> STREAM_CODEC =
                StreamCodec.of(VisualSyncPayload::write, VisualSyncPayload::read);

        private static void write(FriendlyByteBuf buffer, VisualSyncPayload payload) {
            // Entries past the first 2048 are dropped without notice, and read trusts no larger
            // count than this.
            int count = Math.min(payload.entries().size(), 2048);
            buffer.writeVarInt(count);
            for (int i = 0; i < count; i++) {
                VisualEntry entry = payload.entries().get(i);
                buffer.writeBlockPos(entry.pos());
                buffer.writeFloat(entry.temperature());
                buffer.writeFloat(entry.electricity());
            }
        }

        private static VisualSyncPayload read(FriendlyByteBuf buffer) {
            int count = Math.min(buffer.readVarInt(), 2048);
            List<VisualEntry> entries = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                // Made immutable because the position becomes a key in CLIENT_VALUES.
                BlockPos pos = buffer.readBlockPos().immutable();
                float temperature = buffer.readFloat();
                float electricity = buffer.readFloat();
                entries.add(new VisualEntry(pos, temperature, electricity));
            }
            return new VisualSyncPayload(entries);
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record ClientVisual(float temperature, float electricity, long receivedNanos) {}

    @SubscribeEvent
    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        event.registrar("1").playToClient(
                VisualSyncPayload.TYPE,
                VisualSyncPayload.STREAM_CODEC,
                PhysicCoreVisualNetworking::handleClient
        );
    }

    private static void handleClient(VisualSyncPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // One timestamp per payload, so all entries from the same payload age together.
            long now = System.nanoTime();
            // Clearing first makes a position that is absent from the newest payload vanish at
            // once, instead of waiting to go stale.
            CLIENT_VALUES.clear();
            for (VisualEntry entry : payload.entries()) {
                CLIENT_VALUES.put(entry.pos().immutable(), new ClientVisual(
                        entry.temperature(),
                        entry.electricity(),
                        now
                ));
            }
        });
    }

    public static Map<BlockPos, ClientVisual> getClientValues() {
        return CLIENT_VALUES;
    }

    public static void clearClientValues() {
        CLIENT_VALUES.clear();
    }

    public static void removeStaleClientValues() {
        long now = System.nanoTime();
        // Two seconds in nanoseconds; once payloads stop arriving, all entries expire after this
        // interval.
        long staleAfter = 2_000_000_000L;
        CLIENT_VALUES.entrySet().removeIf(entry -> now - entry.getValue().receivedNanos() > staleAfter);
    }

    public static float getTemperature(ClientVisual visual) {
        return visual.temperature();
    }

    public static float getElectricity(ClientVisual visual) {
        return visual.electricity();
    }
}
