// Stand-in for the game/loader class of the same name: only what the mod calls.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

// Vertices use the block layout: 8 ints each, position at 0..2, colour at 3, UV at 4..5.
public class BakedQuad {
    private final int[] vertices;
    private final Direction direction;
    private final TextureAtlasSprite sprite;

    public BakedQuad(int[] vertices, Direction direction, TextureAtlasSprite sprite) {
        this.vertices = vertices;
        this.direction = direction;
        this.sprite = sprite;
    }

    public int[] getVertices() {
        return vertices;
    }

    public Direction getDirection() {
        return direction;
    }

    public TextureAtlasSprite getSprite() {
        return sprite;
    }
}
