// Stand-in for the game/loader class of the same name: only what the mod calls.
package net.minecraft.client;

// The host may pass a lambda: runsNormally -> partialTick.
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
