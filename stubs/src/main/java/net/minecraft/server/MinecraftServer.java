/* Stand-in for Minecraft's MinecraftServer: levels, players, commands, the tick loop and saving. */
package net.minecraft.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonParser;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import standin.Generator;
import standin.Loader;

public class MinecraftServer {
    private static final Pattern DIMENSION = Pattern.compile("data/([a-z0-9_.-]+)/dimension/([a-z0-9_./-]+)\\.json");
    private final Path gameDir;
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private Commands commands;
    private long gameTime;
    private long dayTime;
    private int ticks;
    private final List<Runnable> tasks = new ArrayList<>();

    /** A server of the world folder <game dir>/<world>, with the mods loaded. */
    public MinecraftServer(Path gameDir, String world) {
        Loader.load(gameDir);
        this.gameDir = gameDir.toAbsolutePath().normalize();
        this.worldDir = this.gameDir.resolve(world);
        // The overworld is always flat bedrock, two dirt and grass, whatever the world folder
        // holds, where Minecraft generates it from the world's settings.
        BlockState bedrock = block("bedrock");
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_, worldDir,
                Generator.flat(List.of(bedrock, block("dirt"), block("dirt"), block("grass_block")))));
        // Other levels come only from dimension JSON in the mods' own resources, while Minecraft
        // also reads the world's datapacks.
        for (Loader.ModRoot root : Loader.modRoots()) {
            for (String file : Loader.files(root.path())) {
                Matcher m = DIMENSION.matcher(file);
                if (!m.matches()) continue;
                ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(m.group(1), m.group(2)));
                try (InputStream in = Loader.resource(root.path(), file)) {
                    Generator generator = Generator.fromDimensionJson(JsonParser.parseString(
                            new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject());
                    levels.put(key, new ServerLevel(this, key, worldDir.resolve("dimensions").resolve(m.group(1)).resolve(m.group(2)), generator));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
    }

    private static BlockState block(String id) {
        return net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(id)).m_49966_();
    }

    /** getLevel: null when absent */
    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }

    /** overworld */
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }

    /** getPlayerList */
    public PlayerList m_6846_() { return playerList; }

    /** getServerDirectory */
    public File m_6237_() { return gameDir.toFile(); }

    /** getWorldPath */
    public Path m_129843_(LevelResource resource) { return worldDir.resolve(resource.id()); }

    /** getCommands */
    public Commands m_129892_() { return commands; }

    public long getGameTime() { return gameTime; }

    public long getDayTime() { return dayTime; }

    public void setDayTime(long time) { this.dayTime = time; }

    public int ticks() { return ticks; }

    /** ServerAboutToStartEvent, the levels' entities, RegisterCommandsEvent, then Fabric's SERVER_STARTED. */
    public void start() {
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(this));
        try {
            standin.WorldInfo.load(this, worldDir);
            for (ServerLevel level : levels.values()) level.loadEntities();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        commands = new Commands();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        ServerLifecycleEvents.SERVER_STARTED.listeners().forEach(l -> l.onServerStarted(this));
    }

    /** Runs the task on the server thread at the start of the next tick, as packets from a client are. */
    public void execute(Runnable task) { tasks.add(task); }

    /** One tick, in the order the game runs it, then the client's tick. */
    public void tick() {
        List<Runnable> queued = new ArrayList<>(tasks);
        tasks.clear();
        queued.forEach(Runnable::run);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels.values()) level.tickEntities();
        for (ServerPlayer player : new ArrayList<>(playerList.m_11314_())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            player.m_8119_();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
        for (ServerLevel level : levels.values()) level.tickSleep();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
        ServerTickEvents.END_SERVER_TICK.listeners().forEach(l -> l.onEndTick(this));
        gameTime++;
        dayTime++;
        ticks++;
        Minecraft client = Minecraft.m_91087_();
        if (client != null && client.f_91074_ != null && playerList.m_11314_().contains(client.f_91074_.f_108617_.player())) client.tick();
    }

    /** A player joins after the server's first tick, at the overworld spawn; the first one is this game's client. */
    public ServerPlayer join(String name, int permissionLevel) {
        if (ticks == 0) tick();
        ServerPlayer player = new ServerPlayer(this, m_129783_(), name, permissionLevel);
        var spawn = m_129783_().m_220360_();
        // Puts the player exactly at the centre of the spawn column, without the spread Minecraft
        // applies around the world spawn.
        player.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0, 0);
        standin.WorldInfo.loadPlayer(player, worldDir);
        playerList.m_11314_().add(player);
        Minecraft client = Minecraft.m_91087_();
        if (client != null && client.f_91074_ == null) client.connect(player);
        return player;
    }

    /** After a death: the new player made from the old one, Clone, then PlayerRespawnEvent. */
    public ServerPlayer respawn(ServerPlayer old) {
        ServerPlayer player = new ServerPlayer(this, m_129783_(), old.getName(), old.permissionLevel());
        player.restoreUUID(old.m_20148_());
        // Always the overworld spawn, while Minecraft first tries the player's bed or respawn
        // anchor.
        var spawn = m_129783_().m_220360_();
        player.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0, 0);
        player.messageListener = old.messageListener;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old));
        List<ServerPlayer> players = playerList.m_11314_();
        players.set(players.indexOf(old), player);
        Minecraft client = Minecraft.m_91087_();
        if (client != null && client.f_91074_ != null && client.f_91074_.f_108617_.player() == old) client.f_91074_.f_108617_.setPlayer(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
        return player;
    }

    /** Fabric's SERVER_STOPPING, the client leaves, everything is saved, then ServerStoppedEvent. */
    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.listeners().forEach(l -> l.onServerStopping(this));
        Minecraft client = Minecraft.m_91087_();
        if (client != null) client.disconnect();
        try {
            for (ServerPlayer player : playerList.m_11314_()) standin.WorldInfo.savePlayer(player, worldDir);
            standin.WorldInfo.save(this, worldDir);
            for (ServerLevel level : levels.values()) level.save();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        playerList.m_11314_().forEach(ServerPlayer::m_146870_);
        playerList.m_11314_().clear();
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }

    public void restoreTimes(long gameTime, long dayTime) {
        this.gameTime = gameTime;
        this.dayTime = dayTime;
    }
}
