/*
 * Adds a boolean game rule, doFireTickNew, in the updates category with a default of true. It is
 * registered during common setup, so DO_FIRE_TICK_NEW stays null until that event has fired.
 */
package net.mcreator.physiccore.init;

import net.minecraft.world.level.GameRules;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
public class PhysiccoreModGameRules {
	public static GameRules.Key<GameRules.BooleanValue> DO_FIRE_TICK_NEW;

	@SubscribeEvent
	public static void registerGameRules(FMLCommonSetupEvent event) {
		DO_FIRE_TICK_NEW = GameRules.register("doFireTickNew", GameRules.Category.UPDATES, GameRules.BooleanValue.create(true));
	}
}
