/* Stand-in for Minecraft's BufferUploader: "draws" finished buffers by keeping them, only what the mods call. */
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public final class BufferUploader {
    private static final List<BufferBuilder.RenderedBuffer> DRAWN = new ArrayList<>();

    private BufferUploader() {
    }

    /** drawWithShader */
    public static synchronized void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        DRAWN.add(buffer);
    }

    /** Host: every draw since clear(), in order, each with its vertices. */
    public static synchronized List<BufferBuilder.RenderedBuffer> drawn() {
        return List.copyOf(DRAWN);
    }

    /** Host */
    public static synchronized void clear() {
        DRAWN.clear();
    }
}
