// Stand-in for the game/loader class of the same name: only what the mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.LightningBolt;

// The game's bolt: one upright quad to the lightning render type, and a count of the draws.
public class LightningBoltRenderer {
    public int vanillaBoltRenders;

    public void render(LightningBolt entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        vanillaBoltRenders++;
        VertexConsumer consumer = buffer.getBuffer(RenderType.lightning());
        PoseStack.Pose pose = poseStack.last();
        consumer.addVertex(pose, -0.1F, 0.0F, 0.0F).setColor(115, 115, 140, 77);
        consumer.addVertex(pose, 0.1F, 0.0F, 0.0F).setColor(115, 115, 140, 77);
        consumer.addVertex(pose, 0.1F, 128.0F, 0.0F).setColor(115, 115, 140, 77);
        consumer.addVertex(pose, -0.1F, 128.0F, 0.0F).setColor(115, 115, 140, 77);
    }
}
