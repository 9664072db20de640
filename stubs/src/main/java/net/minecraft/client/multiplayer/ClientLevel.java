// Stand-in for the game/loader class of the same name: only what the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

// Shows another level: blocks, entities, time and weather are the shown level's own.
public class ClientLevel extends Level {
    public ClientLevel(Level shown) {
        super(shown, true);
    }

    public Iterable<Entity> entitiesForRendering() {
        return getEntities();
    }
}
