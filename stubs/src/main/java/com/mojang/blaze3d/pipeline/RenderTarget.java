// Stand-in for the game/loader class of the same name: only what the mod calls.
package com.mojang.blaze3d.pipeline;

// Holds no pixels; it only counts how often it was bound and had depth copied in.
public class RenderTarget {
    public final boolean useDepth;
    public int writeBinds;
    public int depthCopies;

    public RenderTarget(boolean useDepth) {
        this.useDepth = useDepth;
    }

    public void bindWrite(boolean setViewport) {
        writeBinds++;
    }

    public void copyDepthFrom(RenderTarget other) {
        depthCopies++;
    }
}
