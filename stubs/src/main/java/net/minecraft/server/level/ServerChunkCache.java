/* Stand-in for Minecraft's ServerChunkCache: hands out a level's chunks, generating them on request. */
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;

public class ServerChunkCache {
    private final ServerLevel level;

    ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    /** getChunk: null when the chunk is absent and create is false */
    public ChunkAccess m_7587_(int chunkX, int chunkZ, ChunkStatus status, boolean create) {
        return level.chunk(chunkX, chunkZ, create);
    }
}
