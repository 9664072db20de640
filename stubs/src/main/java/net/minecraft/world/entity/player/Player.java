// Stand-in for the game class of the same name: only what the mod calls.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private Component lastActionBarMessage;
    private float exhaustion;
    private boolean creative;

    protected Player(Level level) {
        super(level, 0.6F, 1.8F);
    }

    public double getEyeY() {
        return getY() + 1.62D;
    }

    /**
     * overlay true puts the message on the action bar, which keeps the last one.
     */
    public void displayClientMessage(Component message, boolean overlay) {
        if (overlay) {
            lastActionBarMessage = message;
        }
    }

    public Component getLastActionBarMessage() {
        return lastActionBarMessage;
    }

    public void causeFoodExhaustion(float amount) {
        exhaustion += amount;
    }

    public float getExhaustion() {
        return exhaustion;
    }

    public boolean isCreative() {
        return creative;
    }

    public void setCreative(boolean creative) {
        this.creative = creative;
    }
}
