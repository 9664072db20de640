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
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Per-level heat simulation. Each entry holds a current temperature and a core. A core of zero or
 * more marks a source, which is pulled back toward its core every tick. A core of -1.0 marks a
 * passive conductor, which gains heat only from neighbours or injection and is dropped once cold.
 */
public class TemperatureManager {
    private static final String DATA_NAME = "physiccore_temperature";

    
    private static final double FIRE_TEMPERATURE            = 80.0;
    private static final double SOUL_FIRE_TEMPERATURE       = 90.0;
    private static final double LAVA_TEMPERATURE            = 100.0;
    private static final double LAVA_CAULDRON_TEMPERATURE   = 95.0;
    private static final double MAGMA_TEMPERATURE           = 45.0;

    
    private static final double CAMPFIRE_TEMPERATURE        = 65.0;
    private static final double SOUL_CAMPFIRE_TEMPERATURE   = 75.0;
    private static final double FURNACE_TEMPERATURE         = 50.0;
    private static final double BLAST_FURNACE_TEMPERATURE   = 60.0;
    private static final double SMOKER_TEMPERATURE          = 50.0;

    
    private static final double TORCH_TEMPERATURE           = 20.0;
    private static final double SOUL_TORCH_TEMPERATURE      = 25.0;
    private static final double REDSTONE_TORCH_TEMPERATURE  = 15.0;
    private static final double LANTERN_TEMPERATURE         = 18.0;
    private static final double SOUL_LANTERN_TEMPERATURE    = 23.0;
    private static final double CANDLE_TEMPERATURE          = 17.0;

    
    /**
     * Measured in ticks. With SOURCE_SCAN_RADIUS 8, each player triggers a 17x17x17 scan of 4913
     * block lookups every 10 ticks.
     */
    private static final int    SOURCE_SCAN_INTERVAL        = 10; 
    private static final int    SOURCE_SCAN_RADIUS          = 8;

    
    /**
     * One server tick is 1/20 of a second.
     */
    private static final double TIME_STEP = 0.05;

    //Capacidad termica de cada bloque
    private static final double THERMAL_CAPACITANCE = 4;

    
    private static final double CONTACT_RESISTANCE = 0.5;

    private static final double LOW_RESISTANCE = 25.0;
    private static final double NORMAL_RESISTANCE = 2.0;
    private static final double HIGH_RESISTANCE = 0.2;

    
    private enum Conductivity {
        NONE(Double.POSITIVE_INFINITY),
        LOW(LOW_RESISTANCE),
        NORMAL(NORMAL_RESISTANCE),
        HIGH(HIGH_RESISTANCE);

        private final double resistance;

        Conductivity(double resistance) {
            this.resistance = resistance;
        }
    }

    
    /**
     * Keyed by block id and shared by all levels. Nothing here clears it, so an edit to the
     * properties file only affects block ids not yet looked up.
     */
    private static final Map<String, Conductivity> CONDUCTIVITY_CACHE = new HashMap<>();

    //Para que las fuentes no se enfrien nunca
    private static final double SOURCE_REPLENISH_RATE = 4.0;

    //Principalmenta para que se enfrie todo el tiempo
       private static final double AMBIENT_TEMPERATURE = 0.0;
       private static final double AMBIENT_LEAK_RESISTANCE = 200.0;

    /**
     * Serves both as the smallest difference or per-tick change worth applying and as the
     * temperature below which a passive entry counts as cold.
     */
    private static final double MIN_TEMPERATURE = 0.01;

    //constante para añadir un margen de seguridad
    private static final double MIN_ACTIVATION_TEMPERATURE = 0.05;

    //Heat-Electric
    private static final double ELECTRICAL_HEAT_SCALE = 0.01;



    /**
     * There is one TemperatureData per level, stored under DATA_NAME and created empty on first
     * access.
     */
    public static TemperatureData getData(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(TemperatureData::create, TemperatureData::load),
                DATA_NAME
        );
    }

    /**
     * Called from {@link TemperatureTickHandler} on every server tick for each level.
     */
    public static void tick(ServerLevel level, long gameTime) {
        TemperatureData data = getData(level);

        // gameTime is the overworld time for every level, so all levels scan on the same ticks.
        if (gameTime % SOURCE_SCAN_INTERVAL == 0L) {
            discoverSourcesAroundPlayers(level, data);    //Discover the nearby players heat blocks
        }

        // This runs every tick, so a broken or extinguished source stops being held at its core
        // within one tick, even between scans.
        validateBlocks(level, data);

        if (data.getTemperature().isEmpty()) {
            return;
        }

        // The network grows before the snapshot is taken, so blocks added here take part in this
        // tick's conduction at ambient temperature.
        discoverConductors(level, data);

        // Every exchange below reads this start-of-tick copy and writes only into changes, so the
        // result does not depend on map iteration order.
        Map<BlockPos, TemperatureData.TemperatureEntry> current = new HashMap<>(data.getTemperature());
        //Cambios netos a aplicar acumulando transferencias y perdidas
        Map<BlockPos, Double> changes = new HashMap<>();

        for (var entry : current.entrySet()) {
            BlockPos pos = entry.getKey();
            TemperatureData.TemperatureEntry node = entry.getValue();
            double core  = node.coreTemperature();

            if (core < 0.0) { 
                continue; //Normal Block no esta en la cola Ej: Antigua lava
            }

            double difference = core - node.temperature();  //Calcula cuanto se desvia la temperatura del bloque en su base
            // This closes 20 percent of the gap per tick (4 * 0.05 = 0.2). A source with core 100
            // sitting at 60 gains 8.
            double restoration = (difference * THERMAL_CAPACITANCE) * TIME_STEP;  //Calcula cuanto calor necesita para volver a su base
            changes.merge(pos, restoration, Double::sum);          
        }


       //Conduction - Parte importante
       
       Set<Connection> processedConnections = new HashSet<>();
       // Each face pair is handled once, and pos loses exactly what neighbor gains, so conduction
       // alone keeps the summed temperature constant.
       for (var entry : current.entrySet()) {
            BlockPos pos = entry.getKey();
            double temperatureA = entry.getValue().temperature();

            // Blocks in unloaded chunks are not read, which would load them again.
            if (!level.hasChunkAt(pos) || getConductivity(level, pos) == Conductivity.NONE) {
                continue;
            }

            for (BlockPos neighbor : getNeighbors(pos)) {
                TemperatureData.TemperatureEntry neighborNode = current.get(neighbor);
                if (neighborNode == null || !level.hasChunkAt(neighbor)) {
                    continue;  //No esta registrado en current por ej: No hay bloque vecino
                }

                Connection connection = Connection.of(pos, neighbor);
                if (!processedConnections.add(connection)) {
                    continue;  //Evitar la doble ejecucion tambien, previene divergencias || A - B y B - A
                }

                double temperatureB = neighborNode.temperature();
                double difference = temperatureA - temperatureB;  //Diferencia de temperaturas en esa conexion
                if (Math.abs(difference) < MIN_TEMPERATURE) {
                    continue; //Si la difenrencia no vale ni 0.01 -> no importa
                }

                Conductivity conductivityA = getConductivity(level, pos);
                Conductivity conductivityB = getConductivity(level, neighbor);
                if (conductivityA == Conductivity.NONE || conductivityB == Conductivity.NONE) {
                    continue;
                }

                // Half of each block's resistance plus the contact term. HIGH to HIGH is 0.1 + 0.1
                // + 0.5 = 0.7, NORMAL to NORMAL is 2.5, and LOW to LOW is 25.5.
                double resistance = conductivityA.resistance / 2.0 + conductivityB.resistance / 2.0 + CONTACT_RESISTANCE;
                double heatFlow = difference / resistance;            //Calor que fluye por unidad de tiempo
                // Example: HIGH to HIGH with a difference of 40 gives 40 / 0.7 * 0.05 / 4 ≈ 0.71
                // per tick, well under the 10 the bound allows.
                double temperatureChange = (heatFlow * TIME_STEP) / THERMAL_CAPACITANCE;  //Cuanto varia a ambos lados

                //Bound prevents the temperature from flipping too much when there is a big difference in temperature
                //| Fuente de lava 100
                //-> 60 (intercambia 40 * 0.25 = 10 ) 
                //->  70 (intercambia 30 * 0.25 = 7.5 ) 
                //->  77.5 (intercambia 22.5 * 0.25 = 5.6 ) 
                //-> 83.1 ...
                
                double maximumChange = Math.abs(difference) * 0.25;
                if (Math.abs(temperatureChange) > maximumChange) {
                    temperatureChange = Math.copySign(maximumChange, temperatureChange);
                }

                // Between two LOW blocks the change stays below 0.01 unless the difference is at
                // least about 20.4, so such pairs stop exchanging heat at smaller gaps.
                if (Math.abs(temperatureChange) < MIN_TEMPERATURE) {
                    continue;
                }


                changes.merge(pos, -temperatureChange, Double::sum);
                changes.merge(neighbor, temperatureChange, Double::sum);
            }
        }


        for (var entry : current.entrySet()) {
            BlockPos pos = entry.getKey();
            double temperature = entry.getValue().temperature();

            if (temperature <= AMBIENT_TEMPERATURE) {
                continue;
            }
            
            double difference = temperature - AMBIENT_TEMPERATURE;
            // A small steady drain. A block at 100 loses 100 / 200 * 0.05 / 4 = 0.00625 per tick.
            double heatLoss = (difference / AMBIENT_LEAK_RESISTANCE * TIME_STEP) / THERMAL_CAPACITANCE;
            changes.merge(pos, -heatLoss, Double::sum);
        }


        for (var entry : current.entrySet()) {
            BlockPos pos = entry.getKey();
            TemperatureData.TemperatureEntry old   = entry.getValue();
            double change = changes.getOrDefault(pos, 0.0);
            // Temperatures never drop below ambient, so no entry is stored with a negative value.
            double newTemperature = Math.max(AMBIENT_TEMPERATURE, old.temperature() + change);

            // Non-heat-generating blocks that have completely cooled down, deleted from the cache 
            //Optimizacion limpia el cache si estan frios del tipo 0 grados
            if (old.coreTemperature() < 0.0 && newTemperature < MIN_TEMPERATURE) {
                // Only passive entries are dropped here. Sources stay even at zero until
                // validateBlocks reclassifies them.
                data.remove(pos);  
            } else {   //Si estan calientes o son cores permaneces como caches bloques (core mayor -1)
                data.set(pos, newTemperature, old.coreTemperature());
            }
        }
    }

    
    /**
     * Registers lit sources in a cube around each player. An existing entry keeps its current
     * temperature and only has its core refreshed, so a source that had cooled warms back up
     * through restoration instead of jumping.
     */
    private static void discoverSourcesAroundPlayers(ServerLevel level, TemperatureData data) {
        for (ServerPlayer player : level.players()) {  //Recorre los jugadores de este mundo
            BlockPos center = player.blockPosition();  ///Las coordenadas del jugador donde se encuentra
            for (int dx = -SOURCE_SCAN_RADIUS; dx <= SOURCE_SCAN_RADIUS; dx++) {
                for (int dy = -SOURCE_SCAN_RADIUS; dy <= SOURCE_SCAN_RADIUS; dy++) {
                    for (int dz = -SOURCE_SCAN_RADIUS; dz <= SOURCE_SCAN_RADIUS; dz++) {
                        BlockPos pos = center.offset(dx, dy, dz);
                        BlockState state = level.getBlockState(pos);
                        double sourceTemperature = getSourceTemperature(state);

                        if (sourceTemperature < 0.0) {
                            continue;
                        }

                        TemperatureData.TemperatureEntry existing = data.get(pos);
                        if (existing == null) {
                            data.set(pos, sourceTemperature, sourceTemperature); //Nueva entrada
                        } else {
                            data.set(pos, existing.temperature(), sourceTemperature); //Source ya existe se refresca su holder de base
                        }
                    }
                }
            }
        }
    }

    
    /**
     * Keys are copied first because set and remove change the map while it is being walked.
     */
    private static void validateBlocks(ServerLevel level, TemperatureData data) {
        ArrayList<BlockPos> positions = new ArrayList<>(data.getTemperature().keySet()); 
        for (BlockPos pos : positions) {
            TemperatureData.TemperatureEntry entry = data.get(pos);
            if (entry == null || !level.hasChunkAt(pos) || data.isCustomSource(pos)) {
                continue;
            }

            BlockState state = level.getBlockState(pos);
            double sourceTemperature = getSourceTemperature(state);

            if (entry.coreTemperature() >= 0.0) {          //Si el fuego se apago su core pasa a ser -1
                if (sourceTemperature < 0.0) {
                    data.set(pos, entry.temperature(), -1.0); //El core de esta cache se defino como normal block -> si aun esta caliente se convertira en cache
                } else {
                    data.set(pos, entry.temperature(), sourceTemperature); //el core se actualiza a la temperatura actual de la fuente
                }
                continue;
            }

            // Here passive entries are pruned only when their block no longer conducts, such as
            // air. Conducting ones are pruned in tick once cold.
            if (getConductivity(level, pos) == Conductivity.NONE) {
                data.remove(pos);
            }
        }
    }



    /**
     * Adds every face neighbour of a warm, conducting entry. Positions are copied before the loop,
     * so entries added in this pass are not expanded until the next tick, and the network grows by
     * at most one block per tick.
     */
    private static void discoverConductors(ServerLevel level, TemperatureData data) {
        ArrayList<BlockPos> positions = new ArrayList<>(data.getTemperature().keySet());
        for (BlockPos pos : positions) {
            TemperatureData.TemperatureEntry current = data.get(pos);
            if (current == null || !level.hasChunkAt(pos)) {
                continue;
            }

            if (getConductivity(level, pos) == Conductivity.NONE) {
                continue;
            }

            double temperature = current.temperature();


            //si el calor recien se paso a una cache y esta fria si tener que buscar vecinos
            if (temperature < MIN_ACTIVATION_TEMPERATURE) {
                continue;
            }            

            for (BlockPos neighbor : getNeighbors(pos)) {
                if (data.contains(neighbor) || !level.hasChunkAt(neighbor)) {
                    continue;  //Evitar registrar de nuevo si ya pertenece a esta network de calor
                }


                BlockState state = level.getBlockState(neighbor);
                double sourceTemperature = getSourceTemperature(state);

                // A neighbouring source joins already at its core temperature, unlike a conductor,
                // which starts at ambient.
                if (sourceTemperature >= 0.0) {
                    data.set(neighbor, sourceTemperature, sourceTemperature);  //Es un holder que calienta y se le da su temperatura asi misma para que caliente a sus vecinos
                } else {
                    Conductivity conductivity = getConductivity(level, neighbor);
                    if (conductivity == Conductivity.NONE) {
                        continue;
                    }
                    data.set(neighbor, AMBIENT_TEMPERATURE, -1.0);   // Es una simple cache, deberia ser 0 pero por seguridad le decimos que este ambiente
                }
            }
        }
    }

    /**
     * Returns the temperature/heat that a block gives to its neighbors, negative block doesnt give temperature
     */
    public static double getSourceTemperature(BlockState state) {
        // The first match wins. Unlisted blocks, and unlit campfires, furnaces, smokers and
        // candles, return -1.0, the marker for not a source.
        if (state.is(Blocks.FIRE))              return FIRE_TEMPERATURE;
        if (state.is(Blocks.SOUL_FIRE))         return SOUL_FIRE_TEMPERATURE;
        if (state.is(Blocks.LAVA))              return LAVA_TEMPERATURE;
        if (state.is(Blocks.LAVA_CAULDRON))     return LAVA_CAULDRON_TEMPERATURE;
        if (state.is(Blocks.MAGMA_BLOCK))       return MAGMA_TEMPERATURE;

        if (state.is(Blocks.CAMPFIRE))          return isLit(state) ? CAMPFIRE_TEMPERATURE : -1.0;
        if (state.is(Blocks.SOUL_CAMPFIRE))     return isLit(state) ? SOUL_CAMPFIRE_TEMPERATURE : -1.0;
        if (state.is(Blocks.FURNACE))           return isLit(state) ? FURNACE_TEMPERATURE : -1.0;
        if (state.is(Blocks.BLAST_FURNACE))     return isLit(state) ? BLAST_FURNACE_TEMPERATURE : -1.0;
        if (state.is(Blocks.SMOKER))            return isLit(state) ? SMOKER_TEMPERATURE : -1.0;

        if (state.is(Blocks.TORCH) || state.is(Blocks.WALL_TORCH))             return TORCH_TEMPERATURE;
        if (state.is(Blocks.SOUL_TORCH) || state.is(Blocks.SOUL_WALL_TORCH))   return SOUL_TORCH_TEMPERATURE;
        if (state.is(Blocks.REDSTONE_TORCH) || state.is(Blocks.REDSTONE_WALL_TORCH)) return REDSTONE_TORCH_TEMPERATURE;
        if (state.is(Blocks.LANTERN))           return LANTERN_TEMPERATURE;
        if (state.is(Blocks.SOUL_LANTERN))      return SOUL_LANTERN_TEMPERATURE;

        if (state.is(BlockTags.CANDLES))        return isLit(state) ? CANDLE_TEMPERATURE : -1.0;

        return -1.0;
    }

    
    /**
     * States without a LIT property count as unlit.
     */
    private static boolean isLit(BlockState state) {
        return state.hasProperty(BlockStateProperties.LIT)
                && state.getValue(BlockStateProperties.LIT);
    }

    /**
     * Only the six face neighbours are returned, so heat never crosses edges or corners.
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
     * An unordered pair of positions, used to process each shared face once per tick.
     */
    private static final class Connection {
        private final BlockPos first;
        private final BlockPos second;

        private Connection(BlockPos first, BlockPos second) {
            this.first  = first;
            this.second = second;
        }

        
        public static Connection of(BlockPos a, BlockPos b) {
            // Almacenamos siempre en el mismo orden canónico.
            // "asLong()" es comparable: el menor siempre va primero.
            if (a.asLong() <= b.asLong()) {
                return new Connection(a, b);
            }
            return new Connection(b, a);
        }

        @Override public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj instanceof Connection connection) {
                return first.equals(connection.first) && second.equals(connection.second);
            }
            return false;
        }

        /**
         * The hash depends on field order, which is why of() must always store the pair the same
         * way round.
         */
        @Override public int hashCode() {
            return 31 * first.hashCode() + second.hashCode();
        }
    }

    
    /**
     * Air never conducts, and every source conducts as HIGH regardless of the properties file.
     * Other blocks come from the file and are cached by block id.
     */
    private static Conductivity getConductivity(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return Conductivity.NONE;
        if (getSourceTemperature(state) >= 0.0) return Conductivity.HIGH;   //Las fuentes siempre conducen bien

        String blockId = state.getBlock().builtInRegistryHolder().key().location().toString();
        Conductivity cached = CONDUCTIVITY_CACHE.get(blockId);
        if (cached != null) return cached;

        Conductivity result = readConductivityFromPropertyCore(blockId);
        CONDUCTIVITY_CACHE.put(blockId, result);
        return result;
    }

    
    /**
     * Expects an object keyed by block id, for example {"minecraft:stone": {"heat": "normal"}},
     * with the value matched case-insensitively. A missing file, bad JSON, missing entry or
     * unknown value all yield NONE, and that NONE is cached too. The file is read and parsed again
     * for each uncached block id.
     */
    private static Conductivity readConductivityFromPropertyCore(String blockId) {
        try {
            Path path = FMLPaths.CONFIGDIR.get()
                    .resolve("physiccore")
                    .resolve("physic_block_properties.json");

            if (!Files.exists(path)) return Conductivity.NONE;

            try (Reader reader = Files.newBufferedReader(path)) {
                JsonElement root = JsonParser.parseReader(reader);
                if (!root.isJsonObject()) return Conductivity.NONE;

                JsonObject rootObject = root.getAsJsonObject();
                JsonElement blockElement = rootObject.get(blockId);
                if (blockElement == null || !blockElement.isJsonObject()) return Conductivity.NONE;

                JsonObject blockProperties = blockElement.getAsJsonObject();
                JsonElement heat = blockProperties.get("heat");
                if (heat == null || !heat.isJsonPrimitive()) return Conductivity.NONE;

                return switch (heat.getAsString().toUpperCase(Locale.ROOT)) {
                    case "HIGH"   -> Conductivity.HIGH;
                    case "NORMAL" -> Conductivity.NORMAL;
                    case "LOW"    -> Conductivity.LOW;
                    case "NOT"    -> Conductivity.NONE;
                    default       -> Conductivity.NONE;
                };
            }
        } catch (Exception ignored) {
            return Conductivity.NONE;
        }
    }
    //Method to add a custom heat source
    public static void addSource(ServerLevel level, BlockPos pos, double temperature) {
        // Sets temperature and core alike. On the next tick validateBlocks overwrites the core
        // with the block's own source temperature if the block is a recognised source. On any
        // other block the entry stays a source at this core until clear removes it.
        TemperatureData data = getData(level);
        data.set(pos, temperature, temperature);
        if (getSourceTemperature(level.getBlockState(pos)) < 0.0) {
            data.addCustomSource(pos);
        }
    }

    //Method to add a structural part that conducts heat, but is not a source
    public static void addConductiveBlock(ServerLevel level, BlockPos pos, double temperature) {
        // A core of -1.0 marks a passive entry, which is removed once it cools below
        // MIN_TEMPERATURE.
        getData(level).set(pos, temperature, -1.0);
    }

    //Para calentado simple: suma la temperatura directamente al bloque
    public static void injectTemperature(ServerLevel level, BlockPos pos, double amount) {
        // Zero and negative amounts are ignored, so this can only heat, and there is no upper
        // limit on the result.
        if (amount <= 0.0) {
            return;
        }

        TemperatureData data = getData(level);
        TemperatureData.TemperatureEntry current = data.get(pos);
        if (current == null) {
            data.set(pos, amount, -1.0); //si no existe se crea una cache passiva
            return;
        }
        data.set(pos, current.temperature() + amount, current.coreTemperature());
    }

    /**
     * Converts energy to temperature at 0.01 / 4 per unit. 1000 energy adds 2.5, and anything from
     * 2000 up is capped at 5 per call.
     */
    public static void injectHeatEnergy(ServerLevel level, BlockPos pos, double energy) {
        if (energy <= 0.0) {
            return;
        }

        double temperatureIncrease = (energy * ELECTRICAL_HEAT_SCALE) / THERMAL_CAPACITANCE;
        temperatureIncrease = Math.min(temperatureIncrease, 5.0D);

        TemperatureData data = getData(level);
        TemperatureData.TemperatureEntry current = data.get(pos);

        if (current == null) {
            data.set(pos, temperatureIncrease, -1.0D);
            return;
        }

        data.set(pos, current.temperature() + temperatureIncrease, current.coreTemperature());
    }


    /**
     * Positions without an entry read as ambient, and the result is never below it.
     */
    public static double getTemperatureAt(ServerLevel level, BlockPos pos) {
        TemperatureData.TemperatureEntry entry = getData(level).get(pos);
        if (entry == null) return AMBIENT_TEMPERATURE;
        return Math.max(AMBIENT_TEMPERATURE, entry.temperature());
    }

    //Temperatura maxima entre el bloque y sus seis vecinos
    public static double getTemperatureAround(ServerLevel level, BlockPos center) {
        double maximum = getTemperatureAt(level, center);

        for (BlockPos neighbor : getNeighbors(center)) {
            maximum = Math.max(maximum, getTemperatureAt(level, neighbor));
        }

        return maximum;
    }



    /**
     * If the block is still a source near a player, the next scan registers it again.
     */
    public static void clear(ServerLevel level, BlockPos pos) {
        getData(level).remove(pos);
    }
}
