/*
 * Stores, per world, a build status for each road key and a list of three-int carve columns for
 * each chunk key. get returns the instance registered under "velbevo", with fromNbt and the
 * no-argument constructor passed to m_164861_. setStatus, addPending and takePending change the
 * maps and then call m_77762_. m_7176_ writes both maps into a tag, and fromNbt rebuilds them from
 * that layout.
 */
package dev.velbevo.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * World-saved state: per-road build status and pending carve columns per chunk.
 */
public class RoadsState extends SavedData {

    public static final int STATUS_BUILT = 1;
    public static final int STATUS_FAILED = 2;

    private final Map<String, Integer> roadStatuses = new HashMap<>();
    /**
     * Each int[] must hold at least three entries, because m_7176_ writes only indices 0 to 2.
     */
    private final Map<Long, List<int[]>> pendingColumns = new HashMap<>();

    public static RoadsState get(ServerLevel world) {
        return world.m_8895_().m_164861_(RoadsState::fromNbt, RoadsState::new, "velbevo");
    }

    /**
     * Returns null for a road key that has never been given a status.
     */
    public Integer status(String key) {
        return this.roadStatuses.get(key);
    }

    public void setStatus(String key, int status) {
        this.roadStatuses.put(key, status);
        this.m_77762_();
    }

    /**
     * Adds columns to any list already held for the chunk, so a repeated column is stored again.
     * An empty map still triggers m_77762_.
     */
    public void addPending(Map<Long, List<int[]>> columnsByChunk) {
        for (Map.Entry<Long, List<int[]>> e : columnsByChunk.entrySet()) {
            this.pendingColumns.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).addAll(e.getValue());
        }
        this.m_77762_();
    }

    /**
     * This is the map's live key set, so it shrinks as takePending removes chunks.
     */
    public Set<Long> pendingChunkKeys() {
        return this.pendingColumns.keySet();
    }

    /**
     * Returns null, and skips m_77762_, when the chunk has no pending columns.
     */
    public List<int[]> takePending(long chunkKey) {
        List<int[]> cols = this.pendingColumns.remove(chunkKey);
        if (cols != null) {
            this.m_77762_();
        }
        return cols;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag root) {
        CompoundTag statuses = new CompoundTag();
        for (Map.Entry<String, Integer> e : this.roadStatuses.entrySet()) {
            statuses.m_128405_(e.getKey(), e.getValue());
        }
        root.m_128365_("roadStatuses", statuses);

        ListTag chunks = new ListTag();
        for (Map.Entry<Long, List<int[]>> e : this.pendingColumns.entrySet()) {
            CompoundTag c = new CompoundTag();
            c.m_128356_("chunk", e.getKey());
            List<int[]> cols = e.getValue();
            // Two columns a and b flatten to [a0, a1, a2, b0, b1, b2].
            int[] flat = new int[cols.size() * 3];
            int i = 0;
            for (int[] col : cols) {
                flat[i++] = col[0];
                flat[i++] = col[1];
                flat[i++] = col[2];
            }
            c.m_128385_("cols", flat);
            chunks.add(c);
        }
        root.m_128365_("pending", chunks);
        return root;
    }

    private static RoadsState fromNbt(CompoundTag nbt) {
        RoadsState state = new RoadsState();
        CompoundTag statuses = nbt.m_128469_("roadStatuses");
        for (String key : statuses.m_128431_()) {
            state.roadStatuses.put(key, statuses.m_128451_(key));
        }
        // 10 is the compound tag type id
        ListTag chunks = nbt.m_128437_("pending", 10);
        for (int i = 0; i < chunks.size(); i++) {
            CompoundTag c = chunks.m_128728_(i);
            long chunkKey = c.m_128454_("chunk");
            int[] flat = c.m_128465_("cols");
            List<int[]> cols = state.pendingColumns.computeIfAbsent(chunkKey, k -> new ArrayList<>());
            // Leftover ints are ignored: with a length of 7, triples start at j=0 and j=3, and the
            // last int is skipped.
            for (int j = 0; j + 2 < flat.length; j += 3) {
                cols.add(new int[]{flat[j], flat[j + 1], flat[j + 2]});
            }
        }
        return state;
    }
}
