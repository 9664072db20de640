/*
 * Simulates electric charge on blocks as a discrete RC network, with one voltage and one EMF per
 * node stored in the level's saved data; a negative EMF marks a passive node. Each call to tick
 * does the following in order: it clears the level's recorded currents, plays out lightning
 * pulses, checks nodes against their blocks, and adds conductors next to charged nodes. It then
 * works out source charging, neighbour exchange and leakage from one snapshot, and writes the
 * summed changes back. Every current also passes its Joule heat to TemperatureManager.
 * Conductivity comes from fixed rules or a JSON config cached per block id, and the refresh
 * methods keep nodes in step with block changes.
 */
package net.mcreator.physiccore.physics;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.fml.loading.FMLPaths;

public class ElectricityManager {

    /**
     * Key under which ElectricityData is kept in the level's data storage.
     */
    private static final String DATA_NAME = "physiccore_electricity";
    /**
     * Every step uses dV = I * TIME_STEP / NODE_CAPACITANCE, so all per-tick voltage changes scale
     * with this value.
     */
    private static final double TIME_STEP = 0.05d; // 50 ms
    /**
     * At 1.0 a node's voltage change equals the charge it receives, numerically I * TIME_STEP.
     */
    private static final double NODE_CAPACITANCE = 1.0d;

    /**
     * Voltages that source nodes charge towards; a powered redstone wire uses its power level
     * instead, which is 1 to 15 when above 0.
     */
    private static final double REDSTONE_BLOCK_EMF = 100.0d;
    private static final double REDSTONE_TORCH_EMF = 15.0d;
    /**
     * Series resistance of every source. Example: a redstone block node at 0 V draws 100 / 5 = 20
     * A and gains 20 * 0.05 = 1.0 V in its first tick.
     */
    private static final double SOURCE_INTERNAL_RESISTANCE = 5.0d;

    /**
     * These are resistances, so LOW conductivity has the largest value. A link between two NORMAL
     * blocks totals 2/2 + 2/2 + 0.5 = 2.5.
     */
    private static final double LOW_RESISTANCE = 25.0d;
    private static final double NORMAL_RESISTANCE = 2.0d;
    private static final double HIGH_RESISTANCE = 0.2d;
    private static final double CONTACT_RESISTANCE = 0.5d;

    // Resistance through which every charged node slowly leaks towards 0.
    private static final double LEAK_RESISTANCE = 25.0d;

    /**
     * Neighbour differences and per-link changes below this are skipped, and passive nodes that
     * fall below it are removed.
     */
    private static final double MIN_ELECTRICITY = 0.01d;
    /**
     * Only nodes at or above this voltage make discoverConductors add their neighbours.
     */
    private static final double MIN_ACTIVATION_VOLTAGE = 0.05d;

    private static final double LIGHTNING_ELECTRICITY = 1_000_000.0d;
    /**
     * Current recorded at a struck position on each pulse tick.
     */
    private static final double LIGHTNING_CURRENT = 30_000.0d;
    /**
     * A new strike sets a position to 3 pulse ticks, or keeps a longer remaining count through
     * Math::max.
     */
    private static final int LIGHTNING_PULSE_TICKS = 3;
    private static final double LIGHTNING_CHANNEL_RESISTANCE = 0.10d;

    /**
     * Remaining pulse ticks per position, per level; processLightningPulses drops a level's map
     * once it is empty.
     */
    private static final Map<ServerLevel, Map<BlockPos, Integer>> LIGHTNING_PULSES = new HashMap<>();

    /**
     * Each value carries a block's internal resistance; NONE is infinite, and tick skips any link
     * that touches it.
     */
    public enum Conductivity {
        NONE(Double.POSITIVE_INFINITY),
        LOW(LOW_RESISTANCE),
        NORMAL(NORMAL_RESISTANCE),
        HIGH(HIGH_RESISTANCE);

        private final double resistance;

        Conductivity(double resistance) {
            this.resistance = resistance;
        }

        public double getResistance() {
            return resistance;
        }
    }

    /**
     * Filled lazily by getConductivity and entries are never removed, so later edits to the config
     * file do not change ids already looked up.
     */
    private static final Map<String, Conductivity> CONDUCTIVITY_CACHE = new HashMap<>();
    /**
     * Holds, per level, the largest current through each position during that level's latest tick.
     */
    private static final Map<ServerLevel, Map<BlockPos, Double>> LAST_CURRENT = new WeakHashMap<>();

    /**
     * Returns the level's ElectricityData, creating it through ElectricityData::create when none
     * is stored under DATA_NAME.
     */
    public static ElectricityData getData(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(ElectricityData::create, ElectricityData::load),
                DATA_NAME
        );
    }

    /**
     * Each node's new voltage is its snapshot voltage plus the sum of its source, exchange and
     * leak deltas, clamped at 0.
     */
    public static void tick(ServerLevel level) {
        ElectricityData data = getData(level);
        // This level's currents are cleared before the lightning pulses run, so pulse currents
        // stay visible for this tick. Other levels keep theirs.
        LAST_CURRENT.remove(level);

        processLightningPulses(level, data);

        // Pulses only record current and heat, so a level with no nodes stops here.
        if (data.getElectricity().isEmpty()) {
            return;
        }

        // Validation can remove every node, hence the second emptiness check.
        validateBlocks(level, data);
        if (data.getElectricity().isEmpty()) {
            return;
        }

        // Discovery runs before the snapshot, so new nodes take part in this tick's exchange,
        // starting at 0 V or at their EMF.
        discoverConductors(level, data);

        // All three phases read voltages from this copy and write only into changes, so the order
        // in which nodes are visited does not alter the result.
        Map<BlockPos, ElectricityData.ElectricityEntry> snapshot =
                new HashMap<>(data.getElectricity());

        // Summed voltage delta per position from all phases, applied in step 4.
        Map<BlockPos, Double> changes = new HashMap<>();

        // 1. Active sources charge their node through the source's internal resistance
        // towards the EMF voltage.
        // If the node already has an equal or higher voltage, then the source stops working.
        for (Map.Entry<BlockPos, ElectricityData.ElectricityEntry> entry : snapshot.entrySet()) {
            BlockPos pos = entry.getKey();
            ElectricityData.ElectricityEntry node = entry.getValue();

            double voltage = node.electricity();
            double emf = node.coreElectricity();

            // A negative EMF marks a passive node, which does not charge itself.
            if (emf < 0.0d) {
                continue;
            }

            double voltageDifference = emf - voltage;

            if (voltageDifference <= 0.0d) {
                continue;
            }

            // Example: a lit torch (EMF 15) at 5 V gives (15 - 5) / 5 = 2 A, adds 2 * 0.05 = 0.1 V
            // and produces 2² * 5 * 0.05 = 1.0 heat.
            double sourceCurrent = voltageDifference / SOURCE_INTERNAL_RESISTANCE;
            double suppliedVoltage = sourceCurrent * TIME_STEP / NODE_CAPACITANCE;

            changes.merge(pos, suppliedVoltage, Double::sum);
            registerCurrent(level, pos, Math.abs(sourceCurrent));

            double sourceHeatEnergy = sourceCurrent * sourceCurrent * SOURCE_INTERNAL_RESISTANCE * TIME_STEP;
            TemperatureManager.injectHeatEnergy(level, pos, sourceHeatEnergy);
        }

        // 2. Conductors exchange voltage through internal resistance.
        // The RC model is discrete:
        // I = delta_V / R, dQ = I * dt, dV = dQ / C.
        Set<Connection> processedConnections = new HashSet<>();

        for (Map.Entry<BlockPos, ElectricityData.ElectricityEntry> entry : snapshot.entrySet()) {
            BlockPos pos = entry.getKey();
            double voltageA = entry.getValue().electricity();

            // Blocks in unloaded chunks are not read, which would load them again.
            if (!level.hasChunkAt(pos)) {
                continue;
            }

            for (BlockPos neighbor : getNeighbors(pos)) {
                ElectricityData.ElectricityEntry neighborNode = snapshot.get(neighbor);

                if (neighborNode == null || !level.hasChunkAt(neighbor)) {
                    continue;
                }

                Connection connection = Connection.of(pos, neighbor);

                if (!processedConnections.add(connection)) {
                    continue;
                }

                double voltageB = neighborNode.electricity();
                double voltageDifference = voltageA - voltageB;

                // Nearly equal neighbours exchange nothing and register no current.
                if (Math.abs(voltageDifference) < MIN_ELECTRICITY) {
                    continue;
                }

                Conductivity conductivityA = getConductivity(level, pos);
                Conductivity conductivityB = getConductivity(level, neighbor);

                if (conductivityA == Conductivity.NONE || conductivityB == Conductivity.NONE) {
                    continue;
                }

                // Half of each block's resistance plus the contact. Example: HIGH to NORMAL gives
                // 0.1 + 1.0 + 0.5 = 1.6.
                double resistance =
                        conductivityA.getResistance() / 2.0d +
                        conductivityB.getResistance() / 2.0d +
                        CONTACT_RESISTANCE;

                // A positive value means current flows from pos to neighbor.
                double currentFlow = voltageDifference / resistance;
                double voltageChange = currentFlow * TIME_STEP / NODE_CAPACITANCE;

                // The change is bounded by a quarter of the difference and by a quarter of the
                // higher voltage. Unclamped, a change is 0.05 / R of the difference, which is
                // about 7% for two HIGH blocks (R = 0.7).
                double maximumVoltageChange = Math.min(
                        Math.abs(voltageDifference) * 0.25d,
                        Math.max(voltageA, voltageB) * 0.25d
                );

                if (Math.abs(voltageChange) > maximumVoltageChange) {
                    voltageChange = Math.copySign(maximumVoltageChange, voltageChange);
                }

                // Current is recorded even when the resulting change is too small to apply below.
                registerCurrent(level, pos, Math.abs(currentFlow));
                registerCurrent(level, neighbor, Math.abs(currentFlow));

                if (Math.abs(voltageChange) < MIN_ELECTRICITY) {
                    continue;
                }

                // Both branches take the same amount from the higher node and give it to the lower
                // one, so the pair's sum stays unchanged.
                if (voltageChange > 0.0d) {
                    changes.merge(pos, -voltageChange, Double::sum);
                    changes.merge(neighbor, voltageChange, Double::sum);
                } else {
                    double amount = Math.abs(voltageChange);

                    changes.merge(neighbor, -amount, Double::sum);
                    changes.merge(pos, amount, Double::sum);
                }

                // The heat from the current through the resistance is shared between both sides.
                double heatPower = currentFlow * currentFlow * resistance;
                double heatEnergy = heatPower * TIME_STEP;
                double heatPerSide = heatEnergy * 0.5d;

                TemperatureManager.injectHeatEnergy(level, pos, heatPerSide);
                TemperatureManager.injectHeatEnergy(level, neighbor, heatPerSide);
            }
        }

        // 3. Charged nodes leak slowly toward 0.
        for (Map.Entry<BlockPos, ElectricityData.ElectricityEntry> entry : snapshot.entrySet()) {
            BlockPos pos = entry.getKey();
            double voltage = entry.getValue().electricity();

            if (voltage <= 0.0d) {
                continue;
            }

            // Sources leak too, so a lone source settles where (E - V) / 5 = V / 25, at V = 5E /
            // 6. Example: a redstone block settles near 83.3 V, and a 10 V node leaks 0.4 A,
            // losing 0.02 V per tick.
            double leakCurrent = voltage / LEAK_RESISTANCE;
            double leakVoltage = leakCurrent * TIME_STEP / NODE_CAPACITANCE;

            changes.merge(pos, -leakVoltage, Double::sum);

            double leakHeatEnergy = leakCurrent * leakCurrent * LEAK_RESISTANCE * TIME_STEP;
            TemperatureManager.injectHeatEnergy(level, pos, leakHeatEnergy);
        }

        // 4. Write back the changes, clamped at 0.
        // Passive nodes whose voltage drops too low are removed.
        for (Map.Entry<BlockPos, ElectricityData.ElectricityEntry> entry : snapshot.entrySet()) {
            BlockPos pos = entry.getKey();
            ElectricityData.ElectricityEntry old = entry.getValue();

            double change = changes.getOrDefault(pos, 0.0d);
            // Clamping at 0 keeps a node from going negative when several neighbours drain it in
            // the same tick.
            double newVoltage = Math.max(0.0d, old.electricity() + change);

            // Sources are kept even at 0 V; only passive nodes under MIN_ELECTRICITY are removed.
            if (old.coreElectricity() < 0.0d && newVoltage < MIN_ELECTRICITY) {
                data.remove(pos);
                continue;
            }

            data.set(pos, newVoltage, old.coreElectricity());
        }
    }

    /**
     * Counts down each pending lightning pulse in this level. Each remaining tick records
     * LIGHTNING_CURRENT and its heat at the position; pulses add no voltage here.
     */
    private static void processLightningPulses(ServerLevel level, ElectricityData data) {
        Map<BlockPos, Integer> pulses = LIGHTNING_PULSES.get(level);

        if (pulses == null || pulses.isEmpty()) {
            return;
        }

        // The keys are copied so that entries can be removed inside the loop without a
        // ConcurrentModificationException.
        List<BlockPos> positions = new ArrayList<>(pulses.keySet());

        for (BlockPos pos : positions) {
            Integer remaining = pulses.get(pos);

            if (remaining == null || remaining <= 0) {
                pulses.remove(pos);
                continue;
            }

            // Each pulse tick registers the lightning current and its Joule heat in the channel.
            registerCurrent(level, pos, LIGHTNING_CURRENT);

            // 30000² * 0.10 * 0.05 = 4.5e6 per tick, or 1.35e7 over the three pulse ticks.
            double lightningHeat = LIGHTNING_CURRENT * LIGHTNING_CURRENT *
                    LIGHTNING_CHANNEL_RESISTANCE * TIME_STEP;

            TemperatureManager.injectHeatEnergy(level, pos, lightningHeat);

            int next = remaining - 1;

            if (next <= 0) {
                pulses.remove(pos);
            } else {
                pulses.put(pos, next);
            }
        }

        // Dropping the empty map lets the next call return at the null check.
        if (pulses.isEmpty()) {
            LIGHTNING_PULSES.remove(level);
        }
    }

    /**
     * Removes nodes whose blocks no longer conduct.
     * A dynamic EMF is refreshed only from a real source block.
     */
    private static void validateBlocks(ServerLevel level, ElectricityData data) {
        // The keys are copied because set and remove change the node map during the loop.
        List<BlockPos> positions = new ArrayList<>(data.getElectricity().keySet());

        for (BlockPos pos : positions) {
            ElectricityData.ElectricityEntry entry = data.get(pos);

            // Blocks in unloaded chunks are not read, which would load them again.
            if (entry == null || !level.hasChunkAt(pos) || data.isCustomSource(pos)) {
                continue;
            }

            BlockState state = level.getBlockState(pos);
            double sourceEmf = getSourceEmf(state);

            // A source block refreshes its EMF but keeps the stored voltage, for example a torch
            // whose lit state changed.
            if (sourceEmf >= 0.0d) {
                data.set(pos, entry.electricity(), sourceEmf);
                continue;
            }

            // A node that was a source but whose block no longer is one turns passive if the block
            // still conducts, and is removed otherwise.
            if (entry.coreElectricity() >= 0.0d) {
                Conductivity conductivity = getConductivity(level, pos);

                if (conductivity == Conductivity.NONE) {
                    data.remove(pos);
                    continue;
                }

                data.set(pos, entry.electricity(), -1.0d);
                continue;
            }

            // A passive node is removed once its block stops conducting, for example after turning
            // to air.
            if (getConductivity(level, pos) == Conductivity.NONE) {
                data.remove(pos);
            }
        }
    }

    /**
     * Adds conductive or source blocks next to energized nodes as new nodes.
     * Without this, the circuit would only consist of blocks that were already registered.
     */
    private static void discoverConductors(ServerLevel level, ElectricityData data) {
        // Nodes added in this pass are not in the copied list, so the network grows by at most one
        // block per tick.
        List<BlockPos> positions = new ArrayList<>(data.getElectricity().keySet());

        for (BlockPos pos : positions) {
            ElectricityData.ElectricityEntry node = data.get(pos);

            if (node == null || !level.hasChunkAt(pos)) {
                continue;
            }

            double voltage = node.electricity();

            // Weak nodes do not spread, which stops near-empty nodes from pulling in whole
            // structures.
            if (voltage < MIN_ACTIVATION_VOLTAGE) {
                continue;
            }

            for (BlockPos neighbor : getNeighbors(pos)) {
                if (data.contains(neighbor) || !level.hasChunkAt(neighbor)) {
                    continue;
                }

                BlockState state = level.getBlockState(neighbor);
                double sourceEmf = getSourceEmf(state);

                // A source neighbour starts out charged to its own EMF.
                if (sourceEmf >= 0.0d) {
                    data.set(neighbor, sourceEmf, sourceEmf);
                    continue;
                }

                Conductivity conductivity = getConductivity(level, neighbor);

                if (conductivity == Conductivity.NONE) {
                    continue;
                }

                // The new passive node gets charge in this tick's exchange; if it ends below
                // MIN_ELECTRICITY, step 4 removes it again.
                data.set(neighbor, 0.0d, -1.0d);
            }
        }
    }

    /**
     * Returns -1 for anything that is not an active source, and callers treat any negative value
     * as "not a source"; a wire at power 0 and an unlit torch also give -1.
     */
    public static double getSourceEmf(BlockState state) {
        if (state.is(Blocks.REDSTONE_BLOCK)) {
            return REDSTONE_BLOCK_EMF;
        }

        // The LIT property is checked before getValue because getValue throws for a property the
        // state lacks.
        if ((state.is(Blocks.REDSTONE_TORCH) || state.is(Blocks.REDSTONE_WALL_TORCH))
                && state.hasProperty(BlockStateProperties.LIT)) {

            if (state.getValue(BlockStateProperties.LIT)) {
                return REDSTONE_TORCH_EMF;
            }

            return -1.0d;
        }

        if (state.is(Blocks.REDSTONE_WIRE)) {
            int power = state.getValue(RedStoneWireBlock.POWER);

            if (power > 0) {
                return power;
            }

            return -1.0d;
        }

        return -1.0d;
    }

    /**
     * New source nodes start at their EMF voltage, while existing ones keep their voltage; a
     * non-custom source whose block stopped being one turns passive, or is removed if it does not
     * conduct. Passive nodes, and positions with no node, are left as they are.
     */
    public static void refreshBlock(ServerLevel level, BlockPos pos) {
        ElectricityData data = getData(level);
        BlockState state = level.getBlockState(pos);
        double sourceEmf = getSourceEmf(state);

        if (sourceEmf >= 0.0d) {
            ElectricityData.ElectricityEntry old = data.get(pos);

            if (old == null) {
                data.set(pos, sourceEmf, sourceEmf);
            } else {
                data.set(pos, old.electricity(), sourceEmf);
            }

            return;
        }

        ElectricityData.ElectricityEntry old = data.get(pos);

        if (old != null && old.coreElectricity() >= 0.0d && !data.isCustomSource(pos)) {
            if (getConductivity(level, pos) == Conductivity.NONE) {
                data.remove(pos);
            } else {
                data.set(pos, old.electricity(), -1.0d);
            }
        }
    }

    /**
     * Also refreshes the six face neighbours, so that adjacent torches or wires whose state
     * changed with this block are updated.
     */
    public static void refreshBlockAndNeighbors(ServerLevel level, BlockPos pos) {
        refreshBlock(level, pos);

        for (BlockPos neighbor : getNeighbors(pos)) {
            refreshBlock(level, neighbor);
        }
    }

    /**
     * Air never conducts, and redstone blocks and lightning rods are always HIGH. Torches and
     * wires need a config entry, so without one a source charges its own node but exchanges with
     * no neighbour.
     */
    public static Conductivity getConductivity(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);

        if (state.isAir()) {
            return Conductivity.NONE;
        }

        if (state.is(Blocks.REDSTONE_BLOCK)) {
            return Conductivity.HIGH;
        }

        if (state.is(Blocks.LIGHTNING_ROD)) {
            return Conductivity.HIGH;
        }

        // The namespaced registry id, for example "minecraft:copper_block", which is the key
        // format the config file uses.
        String blockId = state.getBlock().builtInRegistryHolder().key().location().toString();
        Conductivity cached = CONDUCTIVITY_CACHE.get(blockId);

        if (cached != null) {
            return cached;
        }

        Conductivity result = readConductivityFromPropertyCore(blockId);

        // NONE results are cached as well, so a missing file or entry is read only once per id.
        CONDUCTIVITY_CACHE.put(blockId, result);

        return result;
    }

    /**
     * Reads config/physiccore/physic_block_properties.json on each cache miss; it expects an
     * object keyed by block id whose entries hold an "electric" value. A missing file, malformed
     * JSON, missing key, unknown value or any exception gives NONE.
     */
    private static Conductivity readConductivityFromPropertyCore(String blockId) {
        try {
            Path path = FMLPaths.CONFIGDIR.get()
                    .resolve("physiccore")
                    .resolve("physic_block_properties.json");

            if (!Files.exists(path)) {
                return Conductivity.NONE;
            }

            try (Reader reader = Files.newBufferedReader(path)) {
                JsonElement root = JsonParser.parseReader(reader);

                if (!root.isJsonObject()) {
                    return Conductivity.NONE;
                }

                JsonObject rootObject = root.getAsJsonObject();
                JsonElement blockElement = rootObject.get(blockId);

                if (blockElement == null || !blockElement.isJsonObject()) {
                    return Conductivity.NONE;
                }

                JsonObject blockProperties = blockElement.getAsJsonObject();
                JsonElement electric = blockProperties.get("electric");

                if (electric == null || !electric.isJsonPrimitive()) {
                    return Conductivity.NONE;
                }

                // Upper-casing with Locale.ROOT lets "high" or "High" match in any locale.
                String value = electric.getAsString().toUpperCase(Locale.ROOT);

                return switch (value) {
                    case "LOW" -> Conductivity.LOW;
                    case "NORMAL" -> Conductivity.NORMAL;
                    case "HIGH" -> Conductivity.HIGH;
                    default -> Conductivity.NONE;
                };
            }
        } catch (Exception ignored) {
            return Conductivity.NONE;
        }
    }

    /**
     * Only the six faces count, so diagonal blocks never connect.
     */
    private static ArrayList<BlockPos> getNeighbors(BlockPos pos) {
        ArrayList<BlockPos> neighbors = new ArrayList<>(6);

        neighbors.add(pos.above());
        neighbors.add(pos.below());
        neighbors.add(pos.north());
        neighbors.add(pos.south());
        neighbors.add(pos.east());
        neighbors.add(pos.west());

        return neighbors;
    }

    /**
     * Keeps the largest current per position for the tick; the position is made immutable so that
     * a mutable position reused by a caller cannot change the key.
     */
    private static void registerCurrent(ServerLevel level, BlockPos pos, double current) {
        LAST_CURRENT.computeIfAbsent(level, ignored -> new HashMap<>()).merge(pos.immutable(), current, Math::max);
    }

    /**
     * Reflects only the level's latest tick and returns 0 for positions that carried no current.
     */
    public static double getCurrentAt(ServerLevel level, BlockPos pos) {
        // The Map.of() fallback gives 0 for levels that have recorded no currents.
        return LAST_CURRENT.getOrDefault(level, Map.of()).getOrDefault(pos, 0.0d);
    }

    /**
     * Returns the stored voltage at the position, or 0 if there is no node.
     */
    public static double getElectricityAt(ServerLevel level, BlockPos pos) {
        ElectricityData.ElectricityEntry entry = getData(level).get(pos);

        if (entry == null) {
            return 0.0d;
        }

        return entry.electricity();
    }

    /**
     * For lightning only: registers a current pulse at the position and adds the
     * voltage if the block conducts. Air itself is not a wire.
     */
    public static void injectLightningElectricity(ServerLevel level, BlockPos pos, double amount) {
        if (amount <= 0.0d) {
            return;
        }

        BlockPos immutablePos = pos.immutable();

        Map<BlockPos, Integer> pulses = LIGHTNING_PULSES.computeIfAbsent(level, ignored -> new HashMap<>());

        // The pulse is registered before the conductivity check, so a strike on air still records
        // current and heat.
        pulses.merge(immutablePos, LIGHTNING_PULSE_TICKS, Math::max);

        if (getConductivity(level, immutablePos) == Conductivity.NONE) {
            return;
        }

        ElectricityData data = getData(level);
        ElectricityData.ElectricityEntry entry = data.get(immutablePos);

        if (entry == null) {
            // A new node is passive and holds the full amount; an existing node keeps its EMF and
            // adds the amount to its voltage.
            data.set(immutablePos, amount, -1.0d);
            return;
        }

        data.set(immutablePos, entry.electricity() + amount, entry.coreElectricity());
    }

    /**
     * Active source: for example, a battery, generator, or redstone block.
     * electricity = initial node voltage,
     * emf = EMF of the source block, or electricity if the block is no known source; such a
     * custom source keeps that EMF until clear removes it.
     */
    public static void addSource(ServerLevel level, BlockPos pos, double electricity) {
        // When the block is a real source, its own EMF replaces the given value.
        ElectricityData data = getData(level);
        double emf = getSourceEmf(level.getBlockState(pos));

        // An unknown block becomes a custom source whose EMF is the given voltage, and
        // validateBlocks and refreshBlock then leave it alone.
        if (emf < 0.0d) {
            emf = electricity;
            data.addCustomSource(pos);
        }

        data.set(pos, electricity, emf);
    }

    /**
     * Passive conductor: wire, rail, cable.
     */
    public static void addConductiveBlock(ServerLevel level, BlockPos pos, double electricity) {
        // Sets or overwrites the node as passive whatever the block is; if the block's
        // conductivity is NONE, the next tick's validateBlocks removes it once its chunk is
        // loaded.
        ElectricityData data = getData(level);
        data.set(pos, electricity, -1.0d);
    }

    /**
     * Only raises existing nodes, and ignores non-positive amounts and positions that have no
     * node.
     */
    public static void injectElectricity(ServerLevel level, BlockPos pos, double amount) {
        if (amount <= 0.0d) {
            return;
        }

        ElectricityData data = getData(level);
        ElectricityData.ElectricityEntry entry = data.get(pos);

        if (entry == null) {
            return;
        }

        data.set(pos, entry.electricity() + amount, entry.coreElectricity());
    }

    public static void clear(ServerLevel level, BlockPos pos) {
        getData(level).remove(pos);
    }

    private static final class Connection {
        private final BlockPos first;
        private final BlockPos second;

        private Connection(BlockPos first, BlockPos second) {
            this.first = first;
            this.second = second;
        }

        /**
         * Ordering by asLong makes of(a, b) equal to of(b, a), which lets the set in tick spot a
         * pair already handled.
         */
        public static Connection of(BlockPos a, BlockPos b) {
            if (a.asLong() <= b.asLong()) {
                return new Connection(a, b);
            }

            return new Connection(b, a);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (!(obj instanceof Connection other)) {
                return false;
            }

            return first.equals(other.first) && second.equals(other.second);
        }

        @Override
        public int hashCode() {
            return 31 * first.hashCode() + second.hashCode();
        }
    }
}
