/* Stand-in for Minecraft's Component: chat text, only what the mods call. */
package net.minecraft.network.chat;

public interface Component {
    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    /** getString: the plain text. */
    String getString();

    /** getStyle */
    Style m_7383_();
}
