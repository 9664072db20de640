/*
 * Reads the electricity and temperature values stored for the clicked block position and shows
 * them to the player as an action-bar message (the `true` flag of `displayClientMessage`). Both
 * values come from per-level data objects fetched through their managers for the server level.
 * Where no entry exists for the position, fixed defaults are shown, or the block state's source
 * temperature.
 */
package net.mcreator.physiccore.procedures;

import net.mcreator.physiccore.physics.ElectricityData;
import net.mcreator.physiccore.physics.ElectricityManager;
import net.mcreator.physiccore.physics.TemperatureData;
import net.mcreator.physiccore.physics.TemperatureManager;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public class CurrentScannerRightclickedOnBlockProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, BlockState blockstate, Entity entity) {
		if (entity == null)
			return;
		BlockPos pos = BlockPos.containing(x, y, z);

		// Only a player on a server-side `ServerLevel` passes this check, so a client-side call
		// shows nothing and the message is built once, on the server.
		if (entity instanceof Player player && !player.level().isClientSide() && world instanceof ServerLevel serverLevel) {
			ElectricityData electricityData = ElectricityManager.getData(serverLevel);
			ElectricityData.ElectricityEntry electricityEntry = electricityData.get(pos);
			double electricity = electricityEntry != null ? electricityEntry.electricity() : 0.0D;
			// With no stored entry, electricity reads 0.0 and its core reads -1.0, marking that
			// there is no core value.
			double coreElectricity = electricityEntry != null ? electricityEntry.coreElectricity() : -1.0D;

			TemperatureData temperatureData = TemperatureManager.getData(serverLevel);
			TemperatureData.TemperatureEntry temperatureEntry = temperatureData.get(pos);
			double temperature = temperatureEntry != null ? temperatureEntry.temperature() : 0.0D;
			// With no entry, the core temperature falls back to the block state's source
			// temperature, and any negative result is shown as -1.0.
			double coreTemperature = temperatureEntry != null ? temperatureEntry.coreTemperature() : TemperatureManager.getSourceTemperature(blockstate);
			if (coreTemperature < 0.0D) {
				coreTemperature = -1.0D;
			}

			String temperatureText = "Temperature: " + temperature + " | Core: " + coreTemperature;
			// The "(source)" tag appears only when the core value came from the block state. For
			// example, with no entry and a source temperature of 500, the text is "Temperature:
			// 0.0 | Core: 500.0 (source)".
			if (temperatureEntry == null && coreTemperature >= 0.0D) {
				temperatureText = temperatureText + " (source)";
			}

			player.displayClientMessage(Component.literal("Electricity: " + electricity + " | Core: " + coreElectricity + " || " + temperatureText), true);
		}
	}
}
