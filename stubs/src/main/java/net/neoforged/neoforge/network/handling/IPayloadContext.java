// Stand-in for the loader class of the same name: only what the mod calls.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /**
     * Runs the task on the receiving side's main thread: on the host, at once.
     */
    CompletableFuture<Void> enqueueWork(Runnable task);

    Player player();
}
