/* Stand-in for Minecraft's ChunkStatus: how far a chunk is generated; here chunks are whole at once. */
package net.minecraft.world.level.chunk;

public final class ChunkStatus {
    /** SURFACE */
    public static final ChunkStatus f_62319_ = new ChunkStatus();
    /** FULL */
    public static final ChunkStatus f_62326_ = new ChunkStatus();

    private ChunkStatus() {}
}
