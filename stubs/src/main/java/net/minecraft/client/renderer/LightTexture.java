// Stand-in for the game/loader class of the same name: only what the mod calls.
package net.minecraft.client.renderer;

public class LightTexture {
}
