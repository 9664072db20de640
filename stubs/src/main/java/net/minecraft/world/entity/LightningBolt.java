// Stand-in for the game class of the same name: only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/**
 * Lives a few ticks after it strikes, then is removed.
 */
public class LightningBolt extends Entity {
    public long seed;
    private int life = 2;

    public LightningBolt(Level level) {
        super(level, 0.0F, 0.0F);
        seed = level.getRandom().nextLong();
    }

    @Override
    public void tick() {
        super.tick();
        if (--life < 0) {
            discard();
        }
    }
}
