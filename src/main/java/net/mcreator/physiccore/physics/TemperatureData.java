/*
 * Keeps a temperature and a core temperature for each block position, plus a set of positions
 * marked as custom sources, as saved level data. load rebuilds both collections from the "Blocks"
 * list, and save writes them back. Changes made through set, remove and addCustomSource call
 * setDirty so the data is saved again. The custom-source set is written only as a flag on
 * temperature entries, so a marked position with no temperature entry is not saved.
 */
package net.mcreator.physiccore.physics;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-block temperatures kept as saved level data, stored under "Blocks" as a list of compounds
 * with X, Y, Z, Temperature, CoreTemperature and CustomSource.
 */
public class TemperatureData extends SavedData {
    /**
     * coreTemperature is -1.0 when loaded from a tag that lacks it.
     */
    public record TemperatureEntry(double temperature, double coreTemperature) {}

    /**
     * Positions added through set are stored immutable, so later changes to a mutable caller
     * position cannot corrupt the keys.
     */
    private final Map<BlockPos, TemperatureEntry> temperature = new HashMap<>();
    private final Set<BlockPos> customSources = new HashSet<>();

    public static TemperatureData create() {
        return new TemperatureData();
    }

    public static TemperatureData load(CompoundTag tag, HolderLookup.Provider lookupProvider) {
        TemperatureData data = new TemperatureData();
        ListTag list = tag.getList("Blocks", Tag.TAG_COMPOUND);

        for (int i = 0; i < list.size(); i++) {
            CompoundTag entryTag = list.getCompound(i);
            BlockPos pos = new BlockPos(
                    entryTag.getInt("X"),
                    entryTag.getInt("Y"),
                    entryTag.getInt("Z")
            );
            double temperature = entryTag.getDouble("Temperature");
            // Tags without CoreTemperature fall back to -1.0, the same value a missing core
            // round-trips as.
            double coreTemperature = entryTag.contains("CoreTemperature") ? entryTag.getDouble("CoreTemperature") : -1.0;
            data.temperature.put(pos, new TemperatureEntry(temperature, coreTemperature));
            // getBoolean yields false when the key is absent, so only flagged entries become
            // custom sources.
            if (entryTag.getBoolean("CustomSource")) {
                data.customSources.add(pos);
            }
        }

        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider lookupProvider) {
        ListTag list = new ListTag();

        for (Map.Entry<BlockPos, TemperatureEntry> entry : temperature.entrySet()) {
            BlockPos pos = entry.getKey();
            TemperatureEntry value = entry.getValue();

            CompoundTag entryTag = new CompoundTag();
            entryTag.putInt("X", pos.getX());
            entryTag.putInt("Y", pos.getY());
            entryTag.putInt("Z", pos.getZ());
            entryTag.putDouble("Temperature", value.temperature());
            // The core is always written, including -1.0, so a reload gives back the same entry.
            entryTag.putDouble("CoreTemperature", value.coreTemperature());
            entryTag.putBoolean("CustomSource", customSources.contains(pos));
            list.add(entryTag);
        }

        tag.put("Blocks", list);
        return tag;
    }

    /**
     * Returns the live map itself, so edits made through it skip setDirty.
     */
    public Map<BlockPos, TemperatureEntry> getTemperature() {
        return temperature;
    }

    public TemperatureEntry get(BlockPos pos) {
        return temperature.get(pos);
    }

    public void set(BlockPos pos, double temperatureAmount, double coreTemperature) {
        // Negative temperatures are stored as 0, e.g. -5 becomes 0; the core value is stored
        // unclamped.
        temperature.put(pos.immutable(), new TemperatureEntry(Math.max(0.0, temperatureAmount), coreTemperature));
        setDirty();
    }

    public void remove(BlockPos pos) {
        // The custom flag is cleared even when no temperature exists. The data is marked dirty
        // only if a temperature entry was removed.
        customSources.remove(pos);
        if (temperature.remove(pos) != null) {
            setDirty();
        }
    }

    public boolean contains(BlockPos pos) {
        return temperature.containsKey(pos);
    }

    /**
     * A source added by TemperatureManager.addSource keeps its core whatever its block is, until
     * its entry is removed.
     */
    public void addCustomSource(BlockPos pos) {
        // Without a matching temperature entry, this mark is lost on the next save and load.
        customSources.add(pos.immutable());
        setDirty();
    }

    public boolean isCustomSource(BlockPos pos) {
        return customSources.contains(pos);
    }
}
