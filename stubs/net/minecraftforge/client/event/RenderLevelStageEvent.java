// Stand-in for Forge's RenderLevelStageEvent: posted at each stage of drawing the level.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraftforge.eventbus.api.Event;

public class RenderLevelStageEvent extends Event {
    private final Stage stage;
    private final PoseStack pose;
    private final Camera camera;

    public RenderLevelStageEvent(Stage stage, PoseStack pose, Camera camera) {
        this.stage = stage;
        this.pose = pose;
        this.camera = camera;
    }

    public Stage getStage() {
        return stage;
    }

    public PoseStack getPoseStack() {
        return pose;
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * Forge's Stage is a class of constants with more stages, such as AFTER_ENTITIES; this enum
     * lists only these six.
     */
    public enum Stage {
        AFTER_SKY, AFTER_SOLID_BLOCKS, AFTER_TRANSLUCENT_BLOCKS, AFTER_PARTICLES, AFTER_WEATHER, AFTER_LEVEL
    }
}
