/* Stand-in for Forge's RenderLevelStageEvent: a stage of drawing the world, with the camera and pose. */
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraftforge.eventbus.api.Event;

/**
 * Only three stages exist here, unlike Forge, which has many more.
 */
public class RenderLevelStageEvent extends Event {
    private final Stage stage;
    private final PoseStack poseStack;
    private final Camera camera;

    public RenderLevelStageEvent(Stage stage, PoseStack poseStack, Camera camera) {
        this.stage = stage;
        this.poseStack = poseStack;
        this.camera = camera;
    }

    public Stage getStage() { return stage; }

    public PoseStack getPoseStack() { return poseStack; }

    public Camera getCamera() { return camera; }

    public enum Stage { AFTER_SOLID_BLOCKS, AFTER_TRIPWIRE_BLOCKS, AFTER_PARTICLES }
}
