// Stand-in for the game/loader class of the same name: only what the mod calls.
package com.mojang.blaze3d.vertex;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

// Uploads nothing: each draw adds its vertex count under "tesselator/<mode>".
public class BufferUploader {
    private static final Map<String, Integer> DRAWN_VERTICES = new TreeMap<>();

    public static void drawWithShader(MeshData mesh) {
        DRAWN_VERTICES.merge("tesselator/" + mesh.mode().name().toLowerCase(Locale.ROOT), mesh.vertexCount(), Integer::sum);
        mesh.close();
    }

    public static Map<String, Integer> getVertexCounts() {
        return new TreeMap<>(DRAWN_VERTICES);
    }

    public static void resetVertexCounts() {
        DRAWN_VERTICES.clear();
    }
}
