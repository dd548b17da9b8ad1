/* Stand-in for Minecraft's BossEvent: a bar with a name, progress, colour and style. */
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    protected Component name;
    protected float progress = 1.0F;
    protected final BossBarColor color;
    protected final BossBarOverlay overlay;

    protected BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    public Component getName() { return name; }

    public BossBarColor getColor() { return color; }

    public float getProgress() { return progress; }

    public enum BossBarColor {
        PINK(0xFF55FF), BLUE(0x5555FF), RED(0xFF5555), GREEN(0x55FF55), YELLOW(0xFFFF55), PURPLE(0xAA00AA), WHITE(0xFFFFFF);

        /** Host: the colour the bar is drawn in. */
        public final int rgb;

        BossBarColor(int rgb) { this.rgb = rgb; }
    }

    public enum BossBarOverlay { PROGRESS, NOTCHED_6, NOTCHED_10, NOTCHED_12, NOTCHED_20 }
}
