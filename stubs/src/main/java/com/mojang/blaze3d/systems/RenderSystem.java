/* Stand-in for Minecraft's RenderSystem: records the render state the mods set. */
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;

/**
 * Each call here only stores a flag; Minecraft's RenderSystem checks the render thread and changes
 * OpenGL state.
 */
public final class RenderSystem {
    private static boolean depthTest = true, blend, defaultBlendFunc, cull = true;
    private static ShaderInstance shader;

    private RenderSystem() {
    }

    public static void disableDepthTest() { depthTest = false; }

    public static void enableDepthTest() { depthTest = true; }

    public static void enableBlend() { blend = true; }

    public static void disableBlend() { blend = false; }

    public static void defaultBlendFunc() { defaultBlendFunc = true; }

    public static void disableCull() { cull = false; }

    public static void enableCull() { cull = true; }

    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier.get(); }

    /** Host: the recorded state. */
    public static boolean depthTest() { return depthTest; }

    public static boolean blend() { return blend; }

    public static boolean cull() { return cull; }

    public static ShaderInstance shader() { return shader; }
}
