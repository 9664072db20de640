/*
 * Shocks players who touch blocks that carry electricity, checking every player in each server
 * level once per level tick. For each block near the player it reads voltage and conductivity from
 * ElectricityManager, turns voltage into a body current with a series resistance model, maps that
 * current to damage, and hurts the player with the electric_shock damage type. A successful hit
 * starts a per-player cooldown that skips further checks until it runs out. The cooldown map is
 * shared by all levels and counted down on server ticks.
 */
package net.mcreator.physiccore.physics;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber
public class ElectricShockHandler {

	/**
	 * Looked up in the level's damage type registry on every hit, so applyElectricDamage throws if
	 * nothing is registered under this key.
	 */
	private static final ResourceKey<DamageType> ELECTRIC_SHOCK = ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("physiccore", "electric_shock"));

	
	/**
	 * Chance per contacted block per tick, each block rolling on its own: 15 uses the second
	 * value, and any core value from 14 up to just below 15 uses the first.
	 */
	private static final double REDSTONE_14_CHANCE = 0.003;
	private static final double REDSTONE_15_CHANCE = 0.010;
	private static final float REDSTONE_DAMAGE = 0.5F;

	/**
	 * Body and contact resistances add in series. For example, 100 V through a NORMAL block gives
	 * 100 / (1000 + 1500) = 0.04.
	 */
	private static final double BODY_RESISTANCE = 1000.0;

	private static final double CONTACT_RESISTANCE_HIGH = 250.0;
	private static final double CONTACT_RESISTANCE_NORMAL = 1500.0;
	private static final double CONTACT_RESISTANCE_LOW = 9000.0;

	/**
	 * Current bands used by calculateDamage: no damage below 0.02, up to 0.5 damage below 0.05,
	 * from 0.5 to 4 damage below 0.25.
	 */
	private static final double MIN_DAMAGE_CURRENT = 0.02;
	private static final double LIGHT_DAMAGE_CURRENT = 0.05;
	private static final double SEVERE_DAMAGE_CURRENT = 0.25;

	private static final float MAX_DAMAGE_PER_TICK = 8.0F;
	private static final int DAMAGE_COOLDOWN_TICKS = 10;

	private static final Random RANDOM = new Random();
	/**
	 * Keyed by player UUID, and an entry exists only while its count is above zero.
	 */
	private static final Map<UUID, Integer> DAMAGE_COOLDOWNS = new HashMap<>();

	@SubscribeEvent
	public static void onLevelTick(LevelTickEvent.Post event) {
		if (!(event.getLevel() instanceof ServerLevel level)) {
			return;
		}

		for (ServerPlayer player : level.players()) {
			checkPlayer(level, player);
		}
	}

	/**
	 * Cooldowns count server ticks, once per tick whatever the number of levels.
	 */
	@SubscribeEvent
	public static void onServerTick(ServerTickEvent.Post event) {
		updateCooldowns();
	}

	private static void checkPlayer(ServerLevel level, Player player) {
		UUID uuid = player.getUUID();
		int cooldown = DAMAGE_COOLDOWNS.getOrDefault(uuid, 0);
		if (cooldown > 0) {
			return;
		}

		// The 0.03 inflation also takes in blocks the player is just touching from the side, below
		// or above.
		AABB box = player.getBoundingBox().inflate(0.03D);
		int minX = (int) Math.floor(box.minX);
		int maxX = (int) Math.floor(box.maxX);
		int minY = (int) Math.floor(box.minY);
		int maxY = (int) Math.floor(box.maxY);
		int minZ = (int) Math.floor(box.minZ);
		int maxZ = (int) Math.floor(box.maxZ);

		for (int x = minX; x <= maxX; x++) {
			for (int y = minY; y <= maxY; y++) {
				for (int z = minZ; z <= maxZ; z++) {
					BlockPos pos = new BlockPos(x, y, z);
					checkBlockContact(level, player, pos);
					// Stops at the first block that lands a hit, so a player takes at most one
					// shock per level tick.
					if (DAMAGE_COOLDOWNS.getOrDefault(uuid, 0) > 0) {
						return;
					}
				}
			}
		}
	}

	private static void checkBlockContact(ServerLevel level, Player player, BlockPos pos) {
		ElectricityData data = ElectricityManager.getData(level);
		var entry = data.get(pos);
		if (entry == null) {
			return;
		}

		double voltage = entry.electricity();
		if (voltage <= 0.0D) {
			return;
		}

		var conductivity = ElectricityManager.getConductivity(level, pos);
		if (conductivity == ElectricityManager.Conductivity.NONE) {
			return;
		}

		// Redstone-level signals only shock by chance, with a small fixed damage
		double core = entry.coreElectricity();
		if (core >= 14.0D && core <= 15.0D) {
			handleHighRedstoneSignal(level, player, core);
			return;
		}

		double contactResistance = switch (conductivity) {
			case HIGH -> CONTACT_RESISTANCE_HIGH;
			case NORMAL -> CONTACT_RESISTANCE_NORMAL;
			case LOW -> CONTACT_RESISTANCE_LOW;
			case NONE -> Double.POSITIVE_INFINITY;
		};
		if (!Double.isFinite(contactResistance)) {
			return;
		}

		double totalResistance = BODY_RESISTANCE + contactResistance;
		double bodyCurrent = voltage / totalResistance;

		if (bodyCurrent < MIN_DAMAGE_CURRENT) {
			return;
		}

		float damage = calculateDamage(bodyCurrent);
		if (damage <= 0.0F) {
			return;
		}

		applyElectricDamage(level, player, damage, pos);
	}

	private static void handleHighRedstoneSignal(ServerLevel level, Player player, double signal) {
		double chance = signal >= 15.0D ? REDSTONE_15_CHANCE : REDSTONE_14_CHANCE;
		if (RANDOM.nextDouble() > chance) {
			return;
		}
		// The damage position is the player's own block, not the block that was touched.
		applyElectricDamage(level, player, REDSTONE_DAMAGE, BlockPos.containing(player.position()));
	}

	private static float calculateDamage(double current) {
		if (current < MIN_DAMAGE_CURRENT) {
			return 0.0F;
		}
		if (current < LIGHT_DAMAGE_CURRENT) {
			// Linear ramp from 0 at 0.02 to 0.5 at 0.05. For example, 0.04 gives t = 0.667 and
			// about 0.33 damage.
			double t = (current - MIN_DAMAGE_CURRENT) / (LIGHT_DAMAGE_CURRENT - MIN_DAMAGE_CURRENT);
			return (float) (0.5D * t);
		}
		if (current < SEVERE_DAMAGE_CURRENT) {
			double t = (current - LIGHT_DAMAGE_CURRENT) / (SEVERE_DAMAGE_CURRENT - LIGHT_DAMAGE_CURRENT);
			return (float) (0.5D + 3.5D * t);
		}

		// Current is used as is. For example, 0.3 gives 4 + 2.4 = 6.4, and any current of 0.5 or
		// more reaches 8 and is capped there.
		double t = Math.min(1.0D, current / 1.0D);
		float damage = (float) (4.0D + 8.0D * t);
		return Math.min(MAX_DAMAGE_PER_TICK, damage);
	}

	private static void applyElectricDamage(ServerLevel level, Player player, float damage, BlockPos sourcePos) {
		if (damage <= 0.0F) {
			return;
		}

		Registry<DamageType> registry = level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE);
		Holder.Reference<DamageType> holder = registry.getHolderOrThrow(ELECTRIC_SHOCK);
		DamageSource source = new DamageSource(holder, null, null, sourcePos.getCenter());
		boolean damaged = player.hurt(source, damage);
		// The cooldown is set only when hurt returns true, so a rejected hit leaves the player
		// checkable on the next tick.
		if (damaged) {
			DAMAGE_COOLDOWNS.put(player.getUUID(), DAMAGE_COOLDOWN_TICKS);
		}
	}

	private static void updateCooldowns() {
		// An entry at 1 is removed rather than stored as 0, so a fresh value of 10 lasts ten
		// server ticks.
		DAMAGE_COOLDOWNS.entrySet().removeIf(entry -> {
			int value = entry.getValue() - 1;
			if (value <= 0) {
				return true;
			}
			entry.setValue(value);
			return false;
		});
	}
}
