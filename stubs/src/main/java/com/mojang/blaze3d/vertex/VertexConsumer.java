/* Stand-in for Minecraft's VertexConsumer: takes vertices element by element, only what the mods call. */
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    /** color */
    VertexConsumer m_85950_(float r, float g, float b, float a);

    /** endVertex */
    void m_5752_();
}
