// Stand-in for the game/loader class of the same name: only what the mod calls.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

// Every name asked for gets an opaque 16x16 sprite in the next free cell of a 1024x1024 atlas.
public class TextureAtlas {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");

    private static final int SIZE = 1024;
    private static final int CELL = 16;

    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> texturesByName = new HashMap<>();

    public TextureAtlas(ResourceLocation location) {
        this.location = location;
    }

    public TextureAtlasSprite getSprite(ResourceLocation name) {
        return texturesByName.computeIfAbsent(name, key -> {
            int slot = texturesByName.size();
            int cellsPerRow = SIZE / CELL;
            return new TextureAtlasSprite(location, new SpriteContents(key, CELL, CELL), SIZE, SIZE, slot % cellsPerRow * CELL, slot / cellsPerRow * CELL);
        });
    }
}
