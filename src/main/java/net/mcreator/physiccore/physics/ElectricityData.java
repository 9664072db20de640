/*
 * Keeps, as world saved data, an electricity value and a core value for each block position, plus
 * a set of positions marked as custom sources. save writes one compound per electricity entry into
 * a "Blocks" list, and load rebuilds both collections from that list. set, addCustomSource and
 * remove (when it drops an entry) mark the data dirty so it gets written.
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

public class ElectricityData extends SavedData {

	public record ElectricityEntry(double electricity, double coreElectricity) {}

	private final Map<BlockPos, ElectricityEntry> electricity = new HashMap<>();
	/**
	 * A custom source is saved only while its position also has an electricity entry, because save
	 * iterates only that map.
	 */
	private final Set<BlockPos> customSources = new HashSet<>();

	public static ElectricityData create() {
		return new ElectricityData();
	}

	public static ElectricityData load(CompoundTag tag, HolderLookup.Provider lookupProvider) {
		ElectricityData data = new ElectricityData();
		// Entries that are not compound tags are not read.
		ListTag list = tag.getList("Blocks", Tag.TAG_COMPOUND);

		for (int i = 0; i < list.size(); i++) {
			CompoundTag entryTag = list.getCompound(i);
			BlockPos pos = new BlockPos(entryTag.getInt("X"), entryTag.getInt("Y"), entryTag.getInt("Z"));

			double electricity = entryTag.getDouble("Electricity");
			// A missing CoreElectricity loads as -1, and missing X, Y or Z read as 0.
			double coreElectricity = entryTag.contains("CoreElectricity") ? entryTag.getDouble("CoreElectricity") : -1.0D;
			data.electricity.put(pos, new ElectricityEntry(electricity, coreElectricity));
			if (entryTag.getBoolean("CustomSource")) {
				data.customSources.add(pos);
			}
		}
		return data;
	}

	@Override
	public CompoundTag save(CompoundTag tag, HolderLookup.Provider lookupProvider) {
		ListTag list = new ListTag();
		for (Map.Entry<BlockPos, ElectricityEntry> entry : electricity.entrySet()) {
			BlockPos pos = entry.getKey();
			ElectricityEntry data = entry.getValue();
			CompoundTag entryTag = new CompoundTag();
			entryTag.putInt("X", pos.getX());
			entryTag.putInt("Y", pos.getY());
			entryTag.putInt("Z", pos.getZ());
			entryTag.putDouble("Electricity", data.electricity());
			entryTag.putDouble("CoreElectricity", data.coreElectricity());
			entryTag.putBoolean("CustomSource", customSources.contains(pos));
			list.add(entryTag);
		}
		tag.put("Blocks", list);
		return tag;
	}

	public Map<BlockPos, ElectricityEntry> getElectricity() {
		// Returns the live map, so changes made through it do not call setDirty.
		return electricity;
	}

	public ElectricityEntry get(BlockPos pos) {
		return electricity.get(pos);
	}

	public void set(BlockPos pos, double electricityAmount, double coreElectricity) {
		// Keys on an immutable copy so that a mutable position passed by the caller cannot shift
		// inside the map. Negative amounts are clamped to 0.
		electricity.put(pos.immutable(), new ElectricityEntry(Math.max(0.0D, electricityAmount), coreElectricity));
		setDirty();
	}

	public void remove(BlockPos pos) {
		customSources.remove(pos);
		// Only removing an electricity entry marks the data dirty; dropping a custom source alone
		// does not.
		if (electricity.remove(pos) != null) {
			setDirty();
		}
	}

	public boolean contains(BlockPos pos) {
		return electricity.containsKey(pos);
	}

	/**
	 * A source added by ElectricityManager.addSource keeps its EMF whatever its block is, until its
	 * entry is removed.
	 */
	public void addCustomSource(BlockPos pos) {
		customSources.add(pos.immutable());
		setDirty();
	}

	public boolean isCustomSource(BlockPos pos) {
		return customSources.contains(pos);
	}
}
