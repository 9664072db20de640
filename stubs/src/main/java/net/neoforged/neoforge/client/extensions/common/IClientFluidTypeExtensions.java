// Stand-in for the game/loader class of the same name: only what the mod calls.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;

// Water fluids show the water textures; every other fluid shows the lava ones.
public interface IClientFluidTypeExtensions {
    /**
     * Unlike NeoForge, of never consults the fluid's registered type, only the water tag, so a
     * modded fluid gets the vanilla textures.
     */
    IClientFluidTypeExtensions WATER = textures("block/water_still", "block/water_flow");
    IClientFluidTypeExtensions LAVA = textures("block/lava_still", "block/lava_flow");

    static IClientFluidTypeExtensions of(FluidState state) {
        return state.is(FluidTags.WATER) ? WATER : LAVA;
    }

    ResourceLocation getStillTexture();

    ResourceLocation getFlowingTexture();

    default ResourceLocation getStillTexture(FluidState state, Level level, BlockPos pos) {
        return getStillTexture();
    }

    default ResourceLocation getFlowingTexture(FluidState state, Level level, BlockPos pos) {
        return getFlowingTexture();
    }

    private static IClientFluidTypeExtensions textures(String still, String flowing) {
        return new IClientFluidTypeExtensions() {
            @Override
            public ResourceLocation getStillTexture() {
                return ResourceLocation.withDefaultNamespace(still);
            }

            @Override
            public ResourceLocation getFlowingTexture() {
                return ResourceLocation.withDefaultNamespace(flowing);
            }
        };
    }
}
