/* Stand-in for Minecraft's HoverEvent: what hovering a chat text shows. */
package net.minecraft.network.chat;

public record HoverEvent(Action action, Component value) {
    public static final class Action {
        /** SHOW_TEXT */
        public static final Action f_130831_ = new Action();
    }
}
