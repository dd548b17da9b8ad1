/* Stand-in for Minecraft's Style: the click and hover events of a text. */
package net.minecraft.network.chat;

public record Style(ClickEvent clickEvent, HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(null, null);

    /** withClickEvent */
    public Style m_131142_(ClickEvent event) { return new Style(event, hoverEvent); }

    /** withHoverEvent */
    public Style m_131144_(HoverEvent event) { return new Style(clickEvent, event); }
}
