package net.mcreator.physiccore.physics;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * On each server tick:
 *  1. Calls {@link TemperatureManager#tick} per level (conduction dissipation)
 *  2. Every second, applies heat damage to living entities near players
 *
 *  Damage model based on nearby temperature :
 *    ≥ HIGH_DAMAGE_TEMPERATURE   → 1 HP every second
 *    ≥ MEDIUM_DAMAGE_TEMPERATURE → 0.5 HP every second
 *    ≥ LOW_DAMAGE_TEMPERATURE    → 0.25 HP every second
 *
 * Blocks below LOW_DAMAGE_TEMPERATURE don't deal heat damage.
 */


@EventBusSubscriber(modid = "physiccore")
public class TemperatureTickHandler {

    
    /**
     * This type must exist in the level's damage type registry, otherwise building the damage
     * source below throws.
     */
    private static final ResourceKey<DamageType> HEAT_DAMAGE =
            ResourceKey.create(Registries.DAMAGE_TYPE,
                    ResourceLocation.fromNamespaceAndPath("physiccore", "heat_damage"));

    

    /**
     * 20 ticks is one second.
     */
    private static final int DAMAGE_INTERVAL = 20;

    private static final double LOW_DAMAGE_TEMPERATURE    = 70.0;
    private static final double MEDIUM_DAMAGE_TEMPERATURE = 85.0;
    private static final double HIGH_DAMAGE_TEMPERATURE   = 95.0;

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // Overworld time drives every level, so damage and source scans land on the same ticks in
        // all dimensions.
        long gameTime = server.overworld().getGameTime();

        for (ServerLevel level : server.getAllLevels()) {
            TemperatureManager.tick(level, gameTime);

            if (gameTime % DAMAGE_INTERVAL == 0) {
                applyHeatDamage(level);
            }
        }
    }

    // -------------------------------------------------------------------------
    // Damage logic
    // -------------------------------------------------------------------------


    //Damage Contact 
    private static void applyHeatDamage(ServerLevel level) {
        //Entidades vivas en un radio de 16 bloques alrededor de cada jugador
        Set<LivingEntity> entities = new HashSet<>();
        for (ServerPlayer player : level.players()) {
            // The set collects entities near several players only once, so each takes damage at
            // most once per interval.
            AABB area = player.getBoundingBox().inflate(16.0);
            List<LivingEntity> nearby = level.getEntitiesOfClass(LivingEntity.class, area);
            entities.addAll(nearby);
        }

        // Aplicamos daño a cada entidad según la temperatura a su alrededor
        for (LivingEntity entity : entities) {
            if (entity.isRemoved() || entity.isSpectator() || entity instanceof ServerPlayer sp && sp.isCreative()) {
                continue;
            }

            //Inmune a daño por fuego
            if (entity.fireImmune()) {
                continue;
            }
            double entityTemperature = getEntityTemperature(level, entity);

            // Of the built-in source cores, only fire, soul fire, soul campfire, lava and the lava
            // cauldron reach this threshold; a campfire's core is 65.
            if (entityTemperature < LOW_DAMAGE_TEMPERATURE) continue;

            float damage;
            
            if      (entityTemperature >= HIGH_DAMAGE_TEMPERATURE)   damage = 1.0f; //medio corazon
            else if (entityTemperature >= MEDIUM_DAMAGE_TEMPERATURE) damage = 0.5f; //1/4 corazon
            else                                                      damage = 0.25f; //1/8 corazon

            DamageSource damageSource = new DamageSource(
                    level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
                            .getHolderOrThrow(HEAT_DAMAGE)
            );
            entity.hurt(damageSource, damage);
        }
    }

    /**
     * Evaluate the temperature present at the feet and body of the entity
     */
    private static double getEntityTemperature(ServerLevel level, LivingEntity entity) {
        // Starting at 0 keeps the result non-negative. The block below is included so that
        // standing on a hot block counts.
        double max = 0.0;
        var base = BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()); //detecta los bloques donde camina la entidad
        max = Math.max(max, getTemperature(level, base));         // físico, pies
        max = Math.max(max, getTemperature(level, base.below())); //tambien verifica donde camina
        max = Math.max(max, getTemperature(level, base.above()));
        return max;
    }

    /**
     * Reads the stored temperature at a position, or 0 if none is stored.
     */
    private static double getTemperature(ServerLevel level, BlockPos pos) {
        var data  = TemperatureManager.getData(level);
        var entry = data.get(pos);
        if (entry == null) return 0.0;
        return entry.temperature();
    }
}
