/*
 * Declares the mod's deferred item register under the "physiccore" namespace, holding one item,
 * current_scanner, built by CurrentScannerItem's constructor.
 */
package net.mcreator.physiccore.init;

import net.mcreator.physiccore.item.CurrentScannerItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class PhysiccoreModItems {
	public static final DeferredRegister.Items REGISTRY = DeferredRegister.createItems("physiccore");

	/**
	 * The holder resolves to an item only after the deferred register has run its registration.
	 */
	public static final DeferredItem<Item> CURRENT_SCANNER = REGISTRY.register("current_scanner", CurrentScannerItem::new);
}
