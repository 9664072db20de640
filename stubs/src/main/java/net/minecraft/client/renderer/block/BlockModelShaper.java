// Stand-in for the game/loader class of the same name: only what the mod calls.
package net.minecraft.client.renderer.block;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

// Air and liquids get a model without quads; every other block state gets one full cube.
public class BlockModelShaper {
    // Corners of each face, counter-clockwise seen from outside, starting at the texture's top left.
    private static final Map<Direction, float[][]> FACE_CORNERS = new EnumMap<>(Map.of(
            Direction.DOWN, new float[][] {{0, 0, 1}, {0, 0, 0}, {1, 0, 0}, {1, 0, 1}},
            Direction.UP, new float[][] {{0, 1, 0}, {0, 1, 1}, {1, 1, 1}, {1, 1, 0}},
            Direction.NORTH, new float[][] {{1, 1, 0}, {1, 0, 0}, {0, 0, 0}, {0, 1, 0}},
            Direction.SOUTH, new float[][] {{0, 1, 1}, {0, 0, 1}, {1, 0, 1}, {1, 1, 1}},
            Direction.WEST, new float[][] {{0, 1, 0}, {0, 0, 0}, {0, 0, 1}, {0, 1, 1}},
            Direction.EAST, new float[][] {{1, 1, 1}, {1, 0, 1}, {1, 0, 0}, {1, 1, 0}}
    ));

    private final BakedModel cube;
    private final BakedModel empty = new SimpleBakedModel(List.of(), Map.of());

    public BlockModelShaper(TextureAtlas blockAtlas) {
        // Every face of every block state uses the stone sprite here, whereas the game bakes each
        // block's own textures from its model files.
        TextureAtlasSprite sprite = blockAtlas.getSprite(ResourceLocation.withDefaultNamespace("block/stone"));
        Map<Direction, List<BakedQuad>> faces = new EnumMap<>(Direction.class);
        FACE_CORNERS.forEach((direction, corners) -> faces.put(direction, List.of(cubeFace(direction, corners, sprite))));
        this.cube = new SimpleBakedModel(List.of(), faces);
    }

    public BakedModel getBlockModel(BlockState state) {
        return state.isAir() || state.getBlock() instanceof LiquidBlock ? empty : cube;
    }

    private static BakedQuad cubeFace(Direction direction, float[][] corners, TextureAtlasSprite sprite) {
        float[] us = {sprite.getU0(), sprite.getU0(), sprite.getU1(), sprite.getU1()};
        float[] vs = {sprite.getV0(), sprite.getV1(), sprite.getV1(), sprite.getV0()};
        int normal = (direction.getStepX() * 127 & 0xFF) | (direction.getStepY() * 127 & 0xFF) << 8 | (direction.getStepZ() * 127 & 0xFF) << 16;
        int[] vertices = new int[32];
        for (int i = 0; i < 4; i++) {
            int base = i * 8;
            vertices[base] = Float.floatToRawIntBits(corners[i][0]);
            vertices[base + 1] = Float.floatToRawIntBits(corners[i][1]);
            vertices[base + 2] = Float.floatToRawIntBits(corners[i][2]);
            vertices[base + 3] = -1;
            vertices[base + 4] = Float.floatToRawIntBits(us[i]);
            vertices[base + 5] = Float.floatToRawIntBits(vs[i]);
            vertices[base + 7] = normal;
        }
        return new BakedQuad(vertices, direction, sprite);
    }
}
