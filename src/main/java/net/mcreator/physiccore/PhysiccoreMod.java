/*
 * Mod entry point: its constructor hooks the item and sound registries onto the mod event bus so
 * their entries get registered.
 */
package net.mcreator.physiccore;

import net.mcreator.physiccore.init.PhysiccoreModItems;
import net.mcreator.physiccore.init.PhysiccoreModSounds;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod("physiccore")
public class PhysiccoreMod {
	public PhysiccoreMod(IEventBus modEventBus) {
		PhysiccoreModItems.REGISTRY.register(modEventBus);
		PhysiccoreModSounds.REGISTRY.register(modEventBus);
	}
}
