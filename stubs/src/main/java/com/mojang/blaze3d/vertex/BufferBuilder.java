/* Stand-in for Minecraft's BufferBuilder: collects the vertices of one draw, only what the mods call. */
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;
import org.joml.Vector4f;

public class BufferBuilder implements VertexConsumer {
    private boolean building;
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private List<Vertex> vertices = new ArrayList<>();
    /** The vertex being built: its position once given, its colour once given. */
    private Vector4f position;
    private float[] colour;

    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building");
        building = true;
        this.mode = mode;
        this.format = format;
        vertices = new ArrayList<>();
        position = null;
        colour = null;
    }

    /** vertex: the position is transformed by the matrix. */
    public VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        if (!building) throw new IllegalStateException("Not building");
        if (position != null) throw new IllegalStateException("Previous vertex not ended");
        position = matrix.transform(new Vector4f(x, y, z, 1.0f));
        return this;
    }

    /** color */
    @Override
    public VertexConsumer m_85950_(float r, float g, float b, float a) {
        if (position == null) throw new IllegalStateException("Colour before the vertex position");
        colour = new float[] {r, g, b, a};
        return this;
    }

    /** endVertex */
    @Override
    public void m_5752_() {
        if (position == null || colour == null) throw new IllegalStateException("Vertex is missing its position or colour");
        vertices.add(new Vertex(position.x, position.y, position.z, colour[0], colour[1], colour[2], colour[3]));
        position = null;
        colour = null;
    }

    /** end */
    public RenderedBuffer m_231175_() {
        if (!building) throw new IllegalStateException("Not building");
        if (position != null) throw new IllegalStateException("Last vertex not ended");
        building = false;
        return new RenderedBuffer(mode, format, List.copyOf(vertices));
    }

    /** One finished vertex: position and colour. */
    public record Vertex(float x, float y, float z, float r, float g, float b, float a) {
    }

    /** The vertices of one finished draw. */
    public record RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, List<Vertex> vertices) {
    }
}
