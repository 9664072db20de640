// Stand-in for the game class of the same name: only what the mod calls.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public class Fluid {
    private final TagKey<Fluid> tag;

    public Fluid(TagKey<Fluid> tag) {
        this.tag = tag;
    }

    public boolean is(TagKey<Fluid> other) {
        return tag != null && tag.equals(other);
    }

    public FluidState defaultFluidState() {
        return new FluidState(this, tag == null ? 0 : 8);
    }
}
