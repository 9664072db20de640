// Stand-in for the game class of the same name: only what the mod calls.
package net.minecraft.server;

public class ServerTickRateManager {
    private boolean frozen;
    private int frozenTicksToRun;

    public boolean isFrozen() {
        return frozen;
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    public boolean isSteppingForward() {
        return frozenTicksToRun > 0;
    }

    public boolean stepGameIfPaused(int ticks) {
        frozenTicksToRun = ticks;
        return frozen;
    }

    void tick() {
        if (frozenTicksToRun > 0) {
            frozenTicksToRun--;
        }
    }
}
