/* Stand-in for Minecraft's ServerLevel: a level of the server with its chunks, entities and saved data. */
package net.minecraft.server.level;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.DimensionDataStorage;
import standin.Generator;
import standin.NbtFile;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Path folder;
    private Generator generator;
    private final Long2ObjectOpenHashMap<LevelChunk> chunks = new Long2ObjectOpenHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path folder, Generator generator) {
        super(dimension, false);
        this.server = server;
        this.folder = folder;
        this.generator = generator;
        this.dataStorage = new DimensionDataStorage(folder.resolve("data"));
    }

    public MinecraftServer getServer() { return server; }

    /** A test may give the level its own terrain before its chunks are generated. */
    public void setGenerator(Generator generator) { this.generator = generator; }

    /**
     * Builds a whole chunk at once from the generator's columns, from the minimum build height up,
     * where Minecraft runs its generation stages and loads saved chunks.
     */
    LevelChunk chunk(int chunkX, int chunkZ, boolean create) {
        long key = ChunkPos.m_45589_(chunkX, chunkZ);
        LevelChunk chunk = chunks.get(key);
        if (chunk == null && create) {
            chunk = new LevelChunk(new ChunkPos(chunkX, chunkZ), m_141937_(), m_151558_() - m_141937_());
            for (int lx = 0; lx < 16; lx++) {
                for (int lz = 0; lz < 16; lz++) {
                    BlockState[] column = generator.column(chunkX * 16 + lx, chunkZ * 16 + lz);
                    for (int i = 0; i < column.length; i++) chunk.setBlockState(lx, m_141937_() + i, lz, column[i]);
                }
            }
            chunks.put(key, chunk);
        }
        return chunk;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return chunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4, true).getBlockState(pos.m_123341_() & 15, pos.m_123342_(), pos.m_123343_() & 15);
    }

    /**
     * The flags are ignored, so there are no neighbour updates or block-change sends, unlike
     * Minecraft.
     */
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        return chunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4, true).setBlockState(pos.m_123341_() & 15, pos.m_123342_(), pos.m_123343_() & 15, state);
    }

    @Override
    public long m_46467_() { return server.getGameTime(); }

    @Override
    public long m_46468_() { return server.getDayTime(); }

    /** setDayTime */
    public void m_8615_(long time) { server.setDayTime(time); }

    @Override
    public LevelChunk m_6325_(int chunkX, int chunkZ) { return chunk(chunkX, chunkZ, true); }

    /** getChunkSource */
    public ServerChunkCache m_7726_() { return chunkSource; }

    /** getDataStorage */
    public DimensionDataStorage m_8895_() { return dataStorage; }

    /** getSharedSpawnPos: the surface at 0, 0 */
    public BlockPos m_220360_() { return new BlockPos(0, m_6924_(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0); }

    /**
     * Posts no EntityJoinLevelEvent and accepts a duplicate UUID, where Minecraft with Forge does
     * both.
     */
    @Override
    public boolean m_7967_(Entity entity) {
        entity.setLevel(this);
        return entities.add(entity);
    }

    public List<Entity> entities() { return entities; }

    /** Ticks every entity, then drops the removed ones. */
    public void tickEntities() {
        for (Entity entity : new ArrayList<>(entities)) {
            if (entity.m_6084_()) entity.m_8119_();
        }
        entities.removeIf(e -> !e.m_6084_());
    }

    /** When every player in this level sleeps long enough, the next morning comes and each sleeper gets out of bed. */
    public void tickSleep() {
        List<ServerPlayer> players = server.m_6846_().m_11314_().stream().filter(p -> p.m_284548_() == this).toList();
        // All players must sleep long enough, spectators included, while Minecraft checks the
        // playersSleepingPercentage rule and leaves spectators out.
        if (players.isEmpty() || !players.stream().allMatch(ServerPlayer::m_36317_)) return;
        m_8615_(m_46468_() + 24000L - m_46468_() % 24000L);
        players.forEach(ServerPlayer::stopSleepInBed);
    }

    /** Writes the saved data and the entities that have a registered type. */
    public void save() throws IOException {
        // Block changes are never written, so chunks regenerate on the next start, unlike
        // Minecraft's region files.
        dataStorage.save();
        ListTag list = new ListTag();
        for (Entity entity : entities) {
            ResourceLocation id = entity.getType() == null ? null : BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
            if (id == null || !entity.m_6084_()) continue;
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("id", id.toString());
            tag.m_128359_("UUID", entity.m_20148_().toString());
            // Position and rotation share one string and the UUID is text, where Minecraft writes
            // list tags and an int array.
            tag.m_128359_("Pos", entity.m_20185_() + " " + entity.m_20186_() + " " + entity.m_20189_() + " " + entity.m_146908_() + " " + entity.m_146909_());
            if (entity.getCustomName() != null) tag.m_128359_("CustomName", entity.getCustomName().getString());
            tag.m_128379_("CustomNameVisible", entity.isCustomNameVisible());
            tag.m_128379_("Invulnerable", entity.isInvulnerable());
            entity.m_7380_(tag);
            list.add(tag);
        }
        CompoundTag root = new CompoundTag();
        root.m_128365_("Entities", list);
        NbtFile.write(root, folder.resolve("entities.dat"));
    }

    /** Recreates the entities saved by {@link #save()}. */
    public void loadEntities() throws IOException {
        Path file = folder.resolve("entities.dat");
        if (!Files.exists(file)) return;
        ListTag list = NbtFile.read(file).m_128437_("Entities", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.m_7745_(new ResourceLocation(tag.m_128461_("id")));
            if (type == null) continue;
            Entity entity = type.m_20615_(this);
            String[] pos = tag.m_128461_("Pos").split(" ");
            entity.m_7678_(Double.parseDouble(pos[0]), Double.parseDouble(pos[1]), Double.parseDouble(pos[2]),
                    Float.parseFloat(pos[3]), Float.parseFloat(pos[4]));
            entity.restoreUUID(java.util.UUID.fromString(tag.m_128461_("UUID")));
            if (tag.m_128441_("CustomName")) entity.m_6593_(Component.m_237113_(tag.m_128461_("CustomName")));
            entity.m_20340_(tag.m_128471_("CustomNameVisible"));
            entity.m_20331_(tag.m_128471_("Invulnerable"));
            entity.m_7378_(tag);
            m_7967_(entity);
        }
    }
}
