// Stand-in for the game/loader class of the same name: only what the mod calls.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.texture.TextureAtlas;

public class ModelManager {
    private final BlockModelShaper blockModelShaper;

    public ModelManager(TextureAtlas blockAtlas) {
        this.blockModelShaper = new BlockModelShaper(blockAtlas);
    }

    public BlockModelShaper getBlockModelShaper() {
        return blockModelShaper;
    }
}
