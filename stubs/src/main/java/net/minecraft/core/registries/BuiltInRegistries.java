// Stand-in for the game class of the same name: only what the mod calls.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final MappedRegistry<Block> BLOCK = new MappedRegistry<>(Registries.BLOCK, Block::builtInRegistryHolder);
    public static final MappedRegistry<Item> ITEM = new MappedRegistry<>(Registries.ITEM, Item::builtInRegistryHolder);
    public static final MappedRegistry<SoundEvent> SOUND_EVENT = new MappedRegistry<>(Registries.SOUND_EVENT, null);

    private BuiltInRegistries() {
    }
}
