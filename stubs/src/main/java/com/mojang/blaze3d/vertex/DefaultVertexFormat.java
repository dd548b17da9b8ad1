/* Stand-in for Minecraft's DefaultVertexFormat: the vertex formats the mods use. */
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    /** POSITION_COLOR */
    public static final VertexFormat f_85815_ = new VertexFormat("POSITION_COLOR");

    private DefaultVertexFormat() {
    }
}
