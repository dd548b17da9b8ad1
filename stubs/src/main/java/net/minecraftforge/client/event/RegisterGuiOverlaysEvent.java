/* Stand-in for Forge's RegisterGuiOverlaysEvent: mods add their HUD overlays. */
package net.minecraftforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    private final Minecraft minecraft;

    public RegisterGuiOverlaysEvent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        String key = new ResourceLocation(standin.Loader.currentMod(), id).toString();
        if (minecraft.gui().overlays().putIfAbsent(key, overlay) != null) throw new IllegalStateException("Duplicate overlay " + key);
    }
}
