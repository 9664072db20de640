/*
 * Declares the mod's deferred sound-event register and one sound,
 * lost.in.the.forest.of.other.worlds, in the "physiccore" namespace.
 */
package net.mcreator.physiccore.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class PhysiccoreModSounds {
	public static final DeferredRegister<SoundEvent> REGISTRY = DeferredRegister.create(Registries.SOUND_EVENT, "physiccore");

	/**
	 * The registry name and the ResourceLocation path are the same string, so the sound's id
	 * matches its entry. A variable-range event scales its hearing distance with volume.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> LOST_IN_THE_FOREST_OF_OTHER_WORLDS = REGISTRY.register("lost.in.the.forest.of.other.worlds", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("physiccore", "lost.in.the.forest.of.other.worlds")));
}
