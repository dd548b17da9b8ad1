/*
 * Runs scripted scenes for players on the server. Scene definitions come from a config scenes.json
 * or from the copy packaged in the JAR, and are stored in SCENES by id. On each server tick, tick
 * starts auto scenes whose trigger the player meets, then moves every running scene forward by at
 * most one step, paced by a per-scene countdown. Running state lives in RUNNING under a
 * "playerUUID:sceneId" key, so one player can hold several scenes at once. Finished scenes are
 * recorded in COMPLETED and in the player's persistent data. Choice steps hold a scene until
 * choose gets one of the offered ids, and client effects go out through IcarusNetwork.
 */
package com.velvevio.scene;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvevio.data.IcarusPlayerData;
import com.velvevio.navigation.NavigationManager;
import com.velvevio.network.IcarusNetwork;
import com.velvevio.npc.ModEntities;
import com.velvevio.npc.StoryNpc;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;

/** Сцены: файл конфигурации > встроенный JAR-ресурс scenes.json. */
public final class SceneManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    // Оценка длительности озвучки: символов за тик и запас тиков в хвосте,
    // чтобы сцена не переключалась раньше, чем реплика доиграет.
    private static final double TTS_CHARS_PER_TICK = 0.6;
    private static final int TTS_EXTRA_TICKS = 60;
    /**
     * Compared with the raw speaker field, colour code included, to decide default speech in say.
     * It is also prefixed to prompts in choice and architectChoice.
     */
    private static final String BRACELET_SPEAKER = "§bБраслет";
    /**
     * Scene definitions by id, filled by read. load clears this map, so a failed load leaves no
     * scenes unless the JAR copy parses.
     */
    private static final Map<String, JsonObject> SCENES = new HashMap<>();
    /**
     * Scenes in progress, keyed by key(player, id). tick advances a copy because finish and stop
     * remove entries while it loops.
     */
    private static final Map<String, RuntimeScene> RUNNING = new HashMap<>();
    /**
     * In-memory completion marks, using the same keys as RUNNING. completed also reads the
     * player's persistent tag, which is not affected by the clearing in load.
     */
    private static final Set<String> COMPLETED = new HashSet<>();

    /** JSON сцен, поставляемый с модом, или null, если ресурса нет. */
    private static String builtIn() {
        // Looks the resource up at the classpath root. A null stream means the mod ships no such
        // file.
        try (var in = SceneManager.class.getResourceAsStream("/scenes.json")) {
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.error("[VelveVio] Не удалось прочитать встроенный scenes.json", e);
            return null;
        }
    }

    /** Версия scenes.json: 0 без поля version, -1, если JSON повреждён. */
    private static int versionOf(String json) {
        // A version that cannot be read as an int also gives -1. Together with Integer.MIN_VALUE
        // for a missing file, this makes an unusable file compare below any JAR version of 0 or
        // more, so load replaces it.
        try {
            var o = JsonParser.parseString(json).getAsJsonObject();
            return o.has("version") ? o.get("version").getAsInt() : 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Rebuilds SCENES from the config file, copying the JAR version in when the file is missing or
     * older. If anything in that path throws, it parses the JAR copy directly instead. COMPLETED
     * is cleared as well, so completion then rests only on players' persistent tags.
     */
    public static void load(MinecraftServer server) {
        SCENES.clear();
        COMPLETED.clear();
        // The path is the File the server returns, extended with a fixed config-relative suffix.
        Path file = server.m_6237_().toPath().resolve("config/velvevio/scenes.json");
        String jar = builtIn();
        // With no JAR resource, jarVer is 0 and the jar != null check below blocks any overwrite,
        // so an existing file is used as it is.
        int jarVer = jar == null ? 0 : versionOf(jar);
        try {
            // Parent folders are created first so that both the backup and the fresh copy can be
            // written.
            Files.createDirectories(file.getParent());
            // Версия в файле старее JAR: сохраняем копию старого файла и обновляем его из JAR.
            String json = Files.exists(file) ? Files.readString(file, StandardCharsets.UTF_8) : null;
            int fileVer = json == null ? Integer.MIN_VALUE : versionOf(json);
            // Example: file version 2 and JAR version 3 write the old text to scenes.json.bak,
            // replace the file with the JAR text and parse that. Equal versions, or a newer file,
            // keep the file unchanged.
            if (jar != null && fileVer < jarVer) {
                if (json != null) {
                    Files.writeString(file.resolveSibling("scenes.json.bak"), json, StandardCharsets.UTF_8);
                    LOGGER.warn("[VelveVio] scenes.json устарел (version={}, требуется {}), обновлён из JAR",
                            fileVer == Integer.MIN_VALUE ? "нет файла" : fileVer, jarVer);
                }
                Files.writeString(file, jar, StandardCharsets.UTF_8);
                json = jar;
            }
            // json is null here only when there is no file and no JAR resource, which leaves
            // SCENES empty without an error.
            if (json != null) {
                read(JsonParser.parseString(json));
            }
            LOGGER.info("[VelveVio] Загружено сцен: {} (version={})", SCENES.size(), jarVer);
        } catch (Exception e) {
            // Файл недоступен или повреждён — пробуем встроенный ресурс.
            LOGGER.error("[VelveVio] Ошибка загрузки scenes.json, пробую встроенный ресурс", e);
            // Drops whatever read stored before it threw, so the JAR copy is not merged with a
            // half-read file.
            SCENES.clear();
            if (jar != null) {
                try {
                    read(JsonParser.parseString(jar));
                } catch (Exception fallback) {
                    LOGGER.error("[VelveVio] Встроенный scenes.json тоже невалиден", fallback);
                    SCENES.clear();
                }
            }
        }
    }

    /**
     * Expects a root object with a "scenes" array; with no such array nothing is added. Entries
     * missing id or steps are skipped, and a duplicate id replaces the earlier one. A root or
     * entry that is not an object throws, and load catches it.
     */
    private static void read(JsonElement root) {
        JsonArray scenes = root.getAsJsonObject().getAsJsonArray("scenes");
        if (scenes == null) {
            return;
        }
        for (JsonElement e : scenes) {
            JsonObject scene = e.getAsJsonObject();
            if (scene.has("id") && scene.has("steps")) {
                SCENES.put(scene.get("id").getAsString(), scene);
            }
        }
    }

    /**
     * Same as load. Running scenes keep their own JsonObject, so they continue on the definition
     * they started with.
     */
    public static void reload(MinecraftServer server) {
        load(server);
    }

    /**
     * Intended to run once per server tick. The first loop can start auto scenes; the second moves
     * every running scene forward.
     */
    public static void tick(MinecraftServer server) {
        for (JsonObject scene : SCENES.values()) {
            // Only scenes with auto set to true start here. Others start through startForced,
            // choose or replayChoice.
            if (!scene.has("auto") || !scene.get("auto").getAsBoolean()) {
                continue;
            }
            String id = scene.get("id").getAsString();
            // tick starts a scene for a player only when it is not already running for them and is
            // not marked completed, in memory or in persistent data.
            for (ServerPlayer player : server.m_6846_().m_11314_()) {
                if (!RUNNING.containsKey(key(player, id))
                        && !completed(player, id)
                        && matches(player, scene)) {
                    start(player, id, server, false);
                }
            }
        }
        // Iterates a snapshot because advance may remove the runtime through finish or stop. Since
        // the snapshot is taken after the first loop, a scene started above runs its first step in
        // this same tick.
        for (RuntimeScene runtime : Map.copyOf(RUNNING).values()) {
            // Пока управление заблокировано, повторно шлём клиенту «start»,
            // если индекс шага кратен 20.
            if (runtime.lockControl && !runtime.controlGiven && (runtime.index % 20) == 0) {
                IcarusNetwork.sendScene(runtime.player, "start", 0);
            }
            advance(runtime, server);
        }
    }

    /**
     * Restarts a scene from its first step, ignoring its trigger and completion marks. A running
     * copy is removed first, which also sends restore. Returns false only when the id is not
     * loaded.
     */
    public static boolean startForced(ServerPlayer player, String id, MinecraftServer server) {
        stop(player, id);
        return start(player, id, server, true);
    }

    /**
     * Non-forced starts re-check the trigger. This replaces any runtime under the same key, and no
     * step runs here; the first one runs on a later advance.
     */
    private static boolean start(ServerPlayer player, String id, MinecraftServer server, boolean forced) {
        JsonObject scene = SCENES.get(id);
        if (scene == null || (!forced && !matches(player, scene))) {
            return false;
        }
        RuntimeScene runtime = new RuntimeScene(key(player, id), player, scene);
        RUNNING.put(runtime.key, runtime);
        if (runtime.lockControl) {
            IcarusNetwork.sendScene(player, "start", 0);
        }
        return true;
    }

    /**
     * Only a runtime of this player that is waiting on a choice and offered targetId qualifies.
     * The source scene is marked completed, the choice is stored, and the target is force-started.
     * Returns false when nothing matches or the target id is not loaded.
     */
    public static boolean choose(ServerPlayer player, String targetId, MinecraftServer server) {
        // Ищем не любую сцену игрока, а именно ту, что ждёт выбора.
        for (RuntimeScene runtime : RUNNING.values()) {
            if (!runtime.player.m_20148_().equals(player.m_20148_()) || !runtime.awaitingChoice
                    || !runtime.options.contains(targetId)) {
                continue;
            }
            runtime.awaitingChoice = false;
            String fromId = sceneIdOf(runtime);
            markCompleted(player, fromId);
            // Removing from RUNNING while iterating its live view works only because the method
            // returns right after, without touching the iterator again.
            RUNNING.remove(runtime.key);
            // Текущая сцена оборвана — возвращаем управление игроку до старта новой.
            IcarusNetwork.sendScene(player, "restore", 0);
            // Stores the chosen scene id per source scene, for example "velvevio.choice.intro" =
            // "final_spare".
            player.getPersistentData().m_128359_("velvevio.choice." + fromId, targetId);
            return start(player, targetId, server, true);
        }
        return false;
    }

    /**
     * Players are matched by the same id value the keys are built from.
     */
    public static boolean isRunning(ServerPlayer player) {
        return RUNNING.values().stream().anyMatch(r -> r.player.m_20148_().equals(player.m_20148_()));
    }

    /**
     * True, пока идущая сцена держит управление игрока заблокированным и ещё не
     * дошла до шага {@code give_control}.
     */
    public static boolean isControlLocked(ServerPlayer player) {
        return RUNNING.values().stream().anyMatch(r -> r.player.m_20148_().equals(player.m_20148_())
                && r.lockControl && !r.controlGiven);
    }

    /**
     * Sends restore only when a runtime was actually removed; stopping a scene that is not running
     * returns false and sends nothing. No completion mark is set, so a stopped auto scene can
     * trigger again.
     */
    public static boolean stop(ServerPlayer player, String id) {
        RuntimeScene removed = RUNNING.remove(key(player, id));
        if (removed == null) {
            return false;
        }
        IcarusNetwork.sendScene(player, "restore", 0);
        return true;
    }

    /**
     * Ends every scene of this player, sending restore for each, then force-starts the scene with
     * id final_replay. The return value reflects only that start.
     */
    public static boolean replayChoice(ServerPlayer player, MinecraftServer server) {
        for (RuntimeScene runtime : Map.copyOf(RUNNING).values()) {
            if (runtime.player.m_20148_().equals(player.m_20148_())) {
                RUNNING.remove(runtime.key);
                IcarusNetwork.sendScene(player, "restore", 0);
            }
        }
        return start(player, "final_replay", server, true);
    }

    /**
     * Runs at most one step per call: index points at the next step and wait counts idle ticks
     * before it. Example: a wait step with duration 5 runs on tick t, ticks t+1 to t+5 count wait
     * down to 0, and the next step runs on tick t+6.
     */
    private static void advance(RuntimeScene runtime, MinecraftServer server) {
        // A player who died or left has not finished the scene, so it is dropped unmarked.
        if (!runtime.player.m_6084_()) {
            stop(runtime.player, sceneIdOf(runtime));
            return;
        }
        // Checked before the end-of-steps test, so a choice as the last step keeps the scene alive
        // until choose removes it. The wait of Integer.MAX_VALUE is never counted down.
        if (runtime.awaitingChoice) {
            return;
        }
        JsonArray steps = runtime.scene.getAsJsonArray("steps");
        // Past the last step, the scene is finished and counted as completed.
        if (runtime.index >= steps.size()) {
            finish(runtime);
            return;
        }
        if (runtime.wait > 0) {
            runtime.wait--;
            return;
        }
        // index moves past the step before the step runs, so a step that parks the scene for a
        // choice is not run again later.
        JsonObject step = steps.get(runtime.index++).getAsJsonObject();
        // A step with no action or an unknown action is consumed without effect.
        String action = step.has("action") ? step.get("action").getAsString() : "";
        switch (action) {
            // Negative durations are clamped to 0.
            case "wait" -> runtime.wait = Math.max(0, step.get("duration").getAsInt());
            case "say" -> say(runtime, step);
            case "sound" -> {
                playSound(runtime.player, step);
                // A wait of 1 leaves one idle tick before the next step.
                runtime.wait = 1;
            }
            case "lie_down" -> {
                // The bed position is optional. The close_eyes message is sent with 0 in either
                // case.
                if (step.has("bed")) {
                    JsonObject b = step.getAsJsonObject("bed");
                    runtime.player.m_7720_(BlockPos.m_274561_(
                            b.get("x").getAsDouble(), b.get("y").getAsDouble(), b.get("z").getAsDouble()));
                }
                IcarusNetwork.sendScene(runtime.player, "close_eyes", 0);
            }
            case "close_eyes" -> {
                // duration — длительность закрытия глаз; столько же тиков сцена ждёт.
                int close = step.has("duration") ? step.get("duration").getAsInt() : 8;
                IcarusNetwork.sendScene(runtime.player, "close_eyes", close);
                runtime.wait = close;
            }
            case "open_eyes", "stand_up", "look_at_hand" -> {
                if (action.equals("stand_up")) {
                    // Only stand_up makes this extra player call; all three actions share the
                    // default of 20 ticks.
                    runtime.player.m_5796_();
                }
                // duration берём из JSON; столько же тиков сцена ждёт следующего шага.
                int open = step.has("duration") ? step.get("duration").getAsInt() : 20;
                IcarusNetwork.sendScene(runtime.player, action, open);
                runtime.wait = open;
            }
            case "give_control" -> {
                // Возвращаем управление: снимаем блокировку и посылаем restore.
                runtime.controlGiven = true;
                IcarusNetwork.sendScene(runtime.player, "restore", 0);
            }
            case "unlock_camera" -> IcarusNetwork.sendScene(runtime.player, "unlock_camera", 0);
            case "credits" -> IcarusNetwork.sendScene(runtime.player, "credits", 0);
            case "set_rank" -> IcarusPlayerData.setRank(runtime.player, step.get("value").getAsString());
            case "teleport" -> teleport(runtime, server, step);
            case "navigate" -> navigate(runtime, step);
            case "spawn_npc" -> spawnNpc(runtime, step);
            case "choice" -> choice(runtime, step);
            case "architect_choice" -> architectChoice(runtime);
            case "bad_ending" -> {
                markEnding(runtime.player, "spare");
                // Ending code 1 means the spare ending. finish then removes the runtime, so later
                // steps in the list never run.
                IcarusNetwork.sendScene(runtime.player, "ending", 1);
                finish(runtime);
            }
            case "true_ending" -> {
                markEnding(runtime.player, "destroy");
                boolean spareReached = runtime.player.getPersistentData().m_128471_("velvevio.ending.spare");
                // Example: a player who reached the spare ending earlier gets code 3, and one
                // without that flag gets 2.
                IcarusNetwork.sendScene(runtime.player, "ending", spareReached ? 3 : 2);
                finish(runtime);
            }
            case "explosion" -> explosion(runtime, step);
            case "command" -> {
                // Команда из JSON выполняется от источника команд игрока.
                server.m_129892_().m_230957_(runtime.player.m_20203_().m_81324_(), step.get("value").getAsString());
            }
            default -> {
            }
        }
    }

    /**
     * Shows the line, plays its optional sound and sets the wait before the next step. When speech
     * is used, a length-based minimum is applied to that wait.
     */
    private static void say(RuntimeScene runtime, JsonObject step) {
        String text = step.get("text").getAsString();
        // With a speaker the line reads "<speaker>: <text>", with the speaker string used raw,
        // colour codes included.
        String speaker = step.has("speaker") ? step.get("speaker").getAsString() + ": " : "";
        runtime.player.m_213846_(Component.m_237113_(speaker + text));
        playSound(runtime.player, step);
        // По умолчанию озвучиваются реплики Браслета без собственного звука.
        // Поле "tts" задаёт озвучку явно для любой реплики.
        boolean tts = step.has("tts")
                ? step.get("tts").getAsBoolean()
                : !step.has("sound") && BRACELET_SPEAKER.equals(step.has("speaker") ? step.get("speaker").getAsString() : "");
        // delay defaults to 20 ticks and speech can only raise it, never lower it.
        int delay = step.has("delay") ? step.get("delay").getAsInt() : 20;
        if (tts) {
            IcarusNetwork.sendTts(runtime.player, text);
            // Время проговаривания зависит от длины текста, иначе длинная реплика обрывается.
            int plainLen = text.replaceAll("§.", "").length();
            // The regex above removes each § with the character after it. Example: 30 visible
            // characters give 30 / 0.6 = 50 ticks plus 60, which is 110, so a delay of 20 becomes
            // 110.
            int ttsTicks = (int) (plainLen / TTS_CHARS_PER_TICK) + TTS_EXTRA_TICKS;
            delay = Math.max(delay, ttsTicks);
        }
        runtime.wait = delay;
    }

    /**
     * Moves the player to x, y, z, optionally in another dimension. The target y is first lifted
     * to the first two-block air gap, and the scene then waits 10 ticks.
     */
    private static void teleport(RuntimeScene runtime, MinecraftServer server, JsonObject step) {
        double x = step.get("x").getAsDouble();
        double y = step.get("y").getAsDouble();
        double z = step.get("z").getAsDouble();
        // A missing yaw or pitch keeps the player's current value.
        float yaw = step.has("yaw") ? step.get("yaw").getAsFloat() : runtime.player.m_146908_();
        float pitch = step.has("pitch") ? step.get("pitch").getAsFloat() : runtime.player.m_146909_();
        ServerLevel target = runtime.player.m_284548_();
        // Параметр "dimension" направляет телепорт в другое измерение.
        if (step.has("dimension")) {
            // When parsing yields null, the current level is kept with no log entry. Only a parsed
            // id with no matching level is logged.
            ResourceLocation dim = ResourceLocation.m_135820_(step.get("dimension").getAsString());
            if (dim != null) {
                ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, dim);
                ServerLevel dimLevel = server.m_129880_(key);
                if (dimLevel != null) {
                    target = dimLevel;
                } else {
                    // Неизвестное измерение: остаёмся в текущем и сообщаем в лог.
                    LOGGER.warn("[VelveVio] teleport: измерение {} не найдено", dim);
                }
            }
        }
        // Поднимаемся, пока не найдём два блока воздуха подряд.
        int groundY = (int) Math.floor(y);
        BlockPos pos = BlockPos.m_274561_(x, groundY, z);
        // The climb stops 2 below the level's upper limit value, so it ends even in a solid
        // column. Example: y 64.7 starts at 64; solid at 64 with air at 65 and 66 lands the player
        // at 65, and the fraction of y is dropped.
        while (groundY < target.m_151558_() - 2
                && (!target.m_8055_(pos).m_60795_() || !target.m_8055_(pos.m_7494_()).m_60795_())) {
            groundY++;
            pos = pos.m_7494_();
        }
        // m_8999_ also moves within the same level, and unlike m_6021_ it sets the yaw and pitch.
        runtime.player.m_8999_(target, x, groundY, z, yaw, pitch);
        runtime.wait = 10;
    }

    /**
     * Builds waypoints from integer coordinates, labelling unnamed ones "Метка", and passes them,
     * possibly an empty list, to NavigationManager. No wait is set, so the next step follows on
     * the next tick.
     */
    private static void navigate(RuntimeScene runtime, JsonObject step) {
        List<NavigationManager.Waypoint> waypoints = new ArrayList<>();
        if (step.has("waypoints")) {
            for (JsonElement e : step.getAsJsonArray("waypoints")) {
                JsonObject wp = e.getAsJsonObject();
                waypoints.add(new NavigationManager.Waypoint(
                        wp.get("x").getAsInt(),
                        wp.get("y").getAsInt(),
                        wp.get("z").getAsInt(),
                        wp.has("label") ? wp.get("label").getAsString() : "Метка"));
            }
        }
        NavigationManager.start(runtime.player, waypoints);
    }

    private static void spawnNpc(RuntimeScene runtime, JsonObject step) {
        StoryNpc npc = ModEntities.STORY_NPC.get().m_20615_(runtime.player.m_284548_());
        // If no NPC is returned, the step is skipped silently.
        if (npc == null) {
            return;
        }
        if (step.has("name")) {
            npc.m_6593_(Component.m_237113_(step.get("name").getAsString()));
        }
        if (step.has("lifetime")) {
            npc.setLifetimeSeconds(step.get("lifetime").getAsInt());
        }
        // A missing x, y or z falls back to the player's position. The NPC faces the player's yaw
        // with pitch 0, and no wait is set.
        double x = step.has("x") ? step.get("x").getAsDouble() : runtime.player.m_20185_();
        double z = step.has("z") ? step.get("z").getAsDouble() : runtime.player.m_20189_();
        // Опускаемся до опоры, затем поднимаемся до первой пары блоков воздуха.
        int floorY = (int) Math.floor(step.has("y") ? step.get("y").getAsDouble() : runtime.player.m_20186_());
        var level = runtime.player.m_284548_();
        BlockPos feet = BlockPos.m_274561_(x, floorY, z);
        // The first loop sinks while the block below is air and the height stays above the level's
        // lower bound plus 1. The second loop rises until the feet and head blocks are both air,
        // stopping 2 below the upper limit.
        while (feet.m_123342_() > level.m_141937_() + 1 && level.m_8055_(feet.m_7495_()).m_60795_()) {
            feet = feet.m_7495_();
        }
        while (feet.m_123342_() < level.m_151558_() - 2
                && (!level.m_8055_(feet).m_60795_() || !level.m_8055_(feet.m_7494_()).m_60795_())) {
            feet = feet.m_7494_();
        }
        npc.m_7678_(x, feet.m_123342_(), z, runtime.player.m_146908_(), 0);
        level.m_7967_(npc);
    }

    /**
     * Offers clickable options, and their scene ids become the only ids choose accepts; any
     * earlier set is cleared. Each option needs a label and a scene field.
     */
    private static void choice(RuntimeScene runtime, JsonObject step) {
        runtime.awaitingChoice = true;
        runtime.options.clear();
        if (step.has("prompt")) {
            runtime.player.m_213846_(Component.m_237113_(BRACELET_SPEAKER + ": §f" + step.get("prompt").getAsString()));
        }
        for (JsonElement e : step.getAsJsonArray("options")) {
            JsonObject option = e.getAsJsonObject();
            String label = option.get("label").getAsString();
            String target = option.get("scene").getAsString();
            runtime.options.add(target);
            // Clicking runs "/icarus choose <scene>", and hovering shows the label again.
            runtime.player.m_213846_(Component.m_237113_("§e» " + label).m_130938_(style -> style
                    .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/icarus choose " + target))
                    .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_(label)))));
        }
        // Never counted down, because advance returns on awaitingChoice before reaching the wait
        // check.
        runtime.wait = Integer.MAX_VALUE;
    }

    /**
     * A fixed version of choice that offers final_spare and final_destroy with built-in texts.
     */
    private static void architectChoice(RuntimeScene runtime) {
        runtime.awaitingChoice = true;
        runtime.options.clear();
        runtime.options.add("final_spare");
        runtime.options.add("final_destroy");
        runtime.player.m_213846_(Component.m_237113_(BRACELET_SPEAKER + ": §fРешение принято. Дальнейшее зависит от тебя:"));
        clickOption(runtime.player, "Тогда... я выбираю сохранить все как есть.", "/icarus choose final_spare", "Сохранить Купол");
        clickOption(runtime.player, "Я выбираю свободу. Даже если это значит хаос.", "/icarus choose final_destroy", "Уничтожить Купол");
        runtime.wait = Integer.MAX_VALUE;
    }

    /**
     * Sends one clickable line: the click runs command and the hover shows hover.
     */
    private static void clickOption(ServerPlayer player, String label, String command, String hover) {
        player.m_213846_(Component.m_237113_("§e» " + label).m_130938_(style -> style
                .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command))
                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_(hover)))));
    }

    /**
     * The x, y and z values are offsets from the player's current position, not absolute
     * coordinates as in teleport. power defaults to 3 and the following wait to 10 ticks. The
     * explosion has no source entity and uses the BLOCK interaction mode.
     */
    private static void explosion(RuntimeScene runtime, JsonObject step) {
        double dx = step.get("x").getAsDouble();
        double dy = step.get("y").getAsDouble();
        double dz = step.get("z").getAsDouble();
        float power = step.has("power") ? step.get("power").getAsFloat() : 3.0F;
        runtime.player.m_284548_().m_254849_(null,
                runtime.player.m_20185_() + dx,
                runtime.player.m_20186_() + dy,
                runtime.player.m_20189_() + dz,
                power,
                Level.ExplosionInteraction.BLOCK);
        runtime.wait = step.has("delay") ? step.get("delay").getAsInt() : 10;
    }

    private static void playSound(ServerPlayer player, JsonObject step) {
        if (step.has("sound")) {
            IcarusNetwork.playSound(player, step.get("sound").getAsString());
        }
    }

    /**
     * A scene needs a trigger with x, y and z. minDay and dimension narrow it further, and then
     * the player must be within radius, default 3, measured in all three axes.
     */
    private static boolean matches(ServerPlayer player, JsonObject scene) {
        if (!scene.has("trigger")) {
            return false;
        }
        JsonObject trigger = scene.getAsJsonObject("trigger");
        // Без координат триггер не срабатывает.
        if (!trigger.has("x") || !trigger.has("y") || !trigger.has("z")) {
            return false;
        }
        // The level value divided by 24000 gives whole days. Example: 50000 gives day 2, so minDay
        // 3 blocks the start.
        if (trigger.has("minDay") && player.m_284548_().m_46468_() / 24000L < trigger.get("minDay").getAsLong()) {
            return false;
        }
        // "dimension" ограничивает старт сцены конкретным измерением.
        if (trigger.has("dimension")) {
            // Compared as the full namespaced id string, such as minecraft:overworld, so the
            // trigger must include the namespace.
            String dim = player.m_9236_().m_46472_().m_135782_().toString();
            if (!dim.equals(trigger.get("dimension").getAsString())) {
                return false;
            }
        }
        double radius = trigger.has("radius") ? trigger.get("radius").getAsDouble() : 3.0D;
        double dx = player.m_20185_() - trigger.get("x").getAsDouble();
        double dy = player.m_20186_() - trigger.get("y").getAsDouble();
        double dz = player.m_20189_() - trigger.get("z").getAsDouble();
        // Compares squared distances. Example: offsets 2, 2 and 1 give 9, which equals 3 squared
        // and still matches.
        return dx * dx + dy * dy + dz * dz <= radius * radius;
    }

    /**
     * Keys look like "<uuid>:<scene id>" and are shared by RUNNING and COMPLETED.
     */
    private static String key(ServerPlayer player, String id) {
        return player.m_20148_() + ":" + id;
    }

    /** Идентификатор сцены — часть ключа после «UUID:». */
    private static String sceneIdOf(RuntimeScene runtime) {
        // A UUID string is 36 characters, so this skips 37 and returns the rest, including any
        // colons in the scene id.
        return runtime.key.substring(runtime.player.m_20148_().toString().length() + 1);
    }

    /**
     * load clears COMPLETED, as another world may be started in the same game. The persistent tag
     * is what holds the completion mark outside this map.
     */
    private static boolean completed(ServerPlayer player, String id) {
        return COMPLETED.contains(key(player, id))
                || player.getPersistentData().m_128471_("velvevio.done." + id);
    }

    /**
     * Called by finish and by choose for the scene being left; stop never calls it.
     */
    private static void markCompleted(ServerPlayer player, String id) {
        COMPLETED.add(key(player, id));
        player.getPersistentData().m_128379_("velvevio.done." + id, true);
    }

    /**
     * Ending flags are kept apart from completion marks; true_ending reads the spare flag.
     */
    private static void markEnding(ServerPlayer player, String ending) {
        player.getPersistentData().m_128379_("velvevio.ending." + ending, true);
    }

    /**
     * Removes the runtime, marks the scene done, then returns control to the client.
     */
    private static void finish(RuntimeScene runtime) {
        RUNNING.remove(runtime.key);
        markCompleted(runtime.player, sceneIdOf(runtime));
        IcarusNetwork.sendScene(runtime.player, "restore", 0);
    }

    /**
     * Progress of one player through one scene: the index of the next step, the idle ticks left,
     * the choice state and the ids choose accepts.
     */
    private static final class RuntimeScene {
        final String key;
        final ServerPlayer player;
        final JsonObject scene;
        final boolean lockControl;
        boolean controlGiven;
        int index;
        int wait;
        boolean awaitingChoice;
        final Set<String> options = new HashSet<>();

        RuntimeScene(String key, ServerPlayer player, JsonObject scene) {
            this.key = key;
            this.player = player;
            this.scene = scene;
            // lock_control defaults to true when absent. A scene that does not lock starts with
            // controlGiven already true, so isControlLocked never reports it and tick never
            // re-sends start.
            this.lockControl = !scene.has("lock_control") || scene.get("lock_control").getAsBoolean();
            this.controlGiven = !lockControl;
        }
    }

    private SceneManager() {
    }
}
