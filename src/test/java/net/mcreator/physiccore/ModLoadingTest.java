/*
 * Checks that the mod loads with its item, sound event, fire tick rule and client-bound sync
 * payload registered, and that the camera accessor mixin can set the detached flag.
 */
package net.mcreator.physiccore;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.mcreator.physiccore.init.PhysiccoreModGameRules;
import net.mcreator.physiccore.mixin.CameraAccessor;
import net.minecraft.client.Camera;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.host.ExampleHost;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

class ModLoadingTest {
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("physiccore", path);
    }

    @Test
    void hostLoadsTheModWithItsRegistriesRuleAndPayload() {
        ExampleHost host = ExampleHost.start();

        assertTrue(BuiltInRegistries.ITEM.containsKey(id("current_scanner")));
        // The sound id's path contains dots, which a resource location path allows.
        assertTrue(BuiltInRegistries.SOUND_EVENT.containsKey(id("lost.in.the.forest.of.other.worlds")));
        assertTrue(host.server.getGameRules().getBoolean(PhysiccoreModGameRules.DO_FIRE_TICK_NEW));
        assertNotNull(PayloadRegistrar.clientbound(id("visual_sync_v2")));
    }

    @Test
    void cameraAccessorMixinSetsDetached() {
        Camera camera = new Camera();
        ((CameraAccessor) camera).setDetached(true);
        assertTrue(camera.isDetached());
    }
}
