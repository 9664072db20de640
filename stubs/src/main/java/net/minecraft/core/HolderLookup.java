// Stand-in for the game class of the same name: only what the mod calls.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
