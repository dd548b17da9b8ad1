/* Stand-in for Forge's ForgeGui: the in-game HUD that draws the registered overlays. */
package net.minecraftforge.client.gui.overlay;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;

public class ForgeGui {
    private final Map<String, IGuiOverlay> overlays = new LinkedHashMap<>();

    public Map<String, IGuiOverlay> overlays() { return overlays; }

    public void render(GuiGraphics graphics, float partialTick, int width, int height) {
        for (IGuiOverlay overlay : overlays.values()) overlay.render(this, graphics, partialTick, width, height);
    }
}
