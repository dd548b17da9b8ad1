/*
 * Gives each player one job at a time and carries it through to a reward or a penalty. A job is a
 * daily wheat-farm shift, laying a pipe at one of five fixed points, or a timed sortie to gather a
 * resource in another dimension. The current job is stored in the player's persistent data under
 * the WORK keys, so every handler reads it through work first and ignores players on other jobs,
 * and clearWork ends a job by removing those keys. Jobs start from the command entry points or
 * from tick, which also drives idle auto-assignment and sortie deadlines, while the block-place
 * and item-pickup handlers complete pipe and farm jobs. The set of issued pipe points is shared by
 * all players through the saved PipeData, which stays null until load runs, and sortie timer bars
 * live only in memory, keyed by player UUID.
 */
package com.velvevio.directive;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvevio.Icarus;
import com.velvevio.config.IcarusConfig;
import com.velvevio.data.IcarusPlayerData;
import com.velvevio.item.ModItems;
import com.velvevio.navigation.NavigationManager;
import com.velvevio.world.IcarusWorldEvents;
import com.mojang.logging.LogUtils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.slf4j.Logger;

public final class DirectiveManager {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Per-player job keys: WORK holds "pipe", "farm" or "sortie", WORK_POS the pipe target,
     * WORK_ID the sortie item id, and WORK_PROGRESS the wheat or resource count. clearWork does
     * not remove FARM_DAY or the SORTIE keys; they are overwritten or removed separately.
     */
    private static final String WORK = "velvevio.work";
    private static final String WORK_POS = "velvevio.workPos";
    private static final String WORK_ID = "velvevio.workId";
    private static final String WORK_PROGRESS = "velvevio.workProgress";
    private static final String FARM_DAY = "velvevio.farmDay";
    private static final String SORTIE_DEADLINE = "velvevio.sortieDeadline";
    private static final String SORTIE_WARNED = "velvevio.sortieWarned";
    private static final String SORTIE_SAFE_TICKS = "velvevio.sortieSafeTicks";

    /**
     * Registry id of the pipe block. pipeBlock resolves it on each call and returns null when the
     * block is not registered, so acceptPipe refuses and givePipe gives nothing.
     */
    private static final String PIPE_BLOCK_ID = "unflavoured_pipes:copper_pipe";
    // ── Прокладка труб — 5 фиксированных мест, выдаются случайно ──
    private static final int[][] PIPE_POINTS = {
            {128, -2, 46}, {-73, -2, 104},   // x, y, z
            {-60, -2, -35}, {32, -2, 95}, {-59, -3, -34}};
    // блоки, на которые можно ставить выданную трубу (CanPlaceOn)
    private static final String[] PIPE_CAN_PLACE_ON = {"unflavoured_pipes:copper_pipe", "minecraft:grass_block",
            "minecraft:dirt", "minecraft:sand", "minecraft:sandstone", "minecraft:stone", "minecraft:cobblestone",
            "minecraft:gravel", "minecraft:smooth_sandstone", "minecraft:polished_andesite"};

    // ── Ферма пшеницы ──
    private static final int[] FARM_POINT = {72, 0, 4};
    /**
     * Half-width of the square seeded around FARM_POINT: 24 gives x 48..96 and z -20..28.
     */
    private static final int FARM_RADIUS = 24;
    private static final int WHEAT_AMOUNT = 60;
    private static final int FARM_XP = 15;
    private static final int FARM_TOKENS = 4;
    private static final String[] HOE_CAN_DESTROY = {"minecraft:wheat"};

    // ── Вылазки ──
    private static final int SORTIE_SPREAD = 400;
    /**
     * Number of random columns tried before the sortie falls back to column (0, 0).
     */
    private static final int SORTIE_TRIES = 12;
    private static final String DISASSEMBLER = "mekanism:atomic_disassembler";
    /**
     * Token fines: FAIL_FINE for a missed sortie deadline, DEATH_FINE for dying while any job is
     * active.
     */
    private static final int FAIL_FINE = 10;
    private static final int DEATH_FINE = 3;
    // id предмета, название в сообщении, количество, секунд, опыт, жетоны
    private static final String[][] SORTIE_TASKS = {
            {"minecraft:raw_iron", "сырого железа", "12", "150", "15", "3"},
            {"minecraft:raw_copper", "сырой меди", "32", "120", "15", "3"},
            {"mekanism:raw_uranium", "сырого урана", "5", "300", "30", "8"},
            {"mekanism:fluorite_gem", "флюоритовых осколков", "32", "250", "25", "6"},
            {"mekanism:raw_lead", "сырого свинца", "8", "300", "25", "6"},
            {"minecraft:sand", "песка", "32", "30", "5", "1"},
            {"minecraft:diamond", "алмазов", "4", "250", "30", "8"},
            {"minecraft:lapis_lazuli", "лазурита", "16", "200", "20", "5"},
            {"minecraft:redstone", "редстоуна", "32", "250", "25", "6"},
            {"minecraft:raw_gold", "сырого золота", "4", "150", "15", "4"}};

    /**
     * Minimum xp for pipe jobs and farm shifts; below 25, assignWork always ends in a sortie.
     */
    private static final int PIPE_UNLOCK_XP = 25;
    private static final int FARM_UNLOCK_XP = 50;
    private static final ResourceKey<Level> POLIS = Icarus.dimension("polis");
    private static final ResourceKey<Level> DESERT = Icarus.dimension("desert");
    /**
     * One shared generator for the daily pipe point, the sortie task and the sortie coordinates.
     */
    private static final Random RANDOM = new Random();
    /**
     * Directive definitions from directives.json, keyed by "id". A repeated id keeps its first
     * position in iteration order but holds the later object.
     */
    private static final Map<String, JsonObject> DIRECTIVES = new LinkedHashMap<>();
    /**
     * Sortie timer bars by player UUID, held only in memory. After a restart, updateSortieBar
     * finds no bar, and the sortie runs without one while its deadline, stored in persistent data,
     * still applies.
     */
    private static final Map<UUID, ServerBossEvent> SORTIE_BARS = new HashMap<>();
    /**
     * Shared pipe-point state, null until load runs. The pipe methods that touch it check for null
     * first.
     */
    private static PipeData pipeData;

    /** Чтение {@code config/velvevio/directives.json} (создаётся образцом при первом запуске). */
    public static void load(MinecraftServer server) {
        // Clearing first lets a reload drop directives that were removed from the file.
        DIRECTIVES.clear();
        Path file = server.m_6237_().toPath().resolve("config/velvevio/directives.json");
        try {
            Files.createDirectories(file.getParent());
            if (Files.notExists(file)) {
                // On the first run a sample file with two "break" directives is written, then read
                // back by the code below.
                Files.writeString(file, "{\"directives\":[\n"
                        + "  {\"id\":\"wood\",\"title\":\"Заготовка дерева\",\"type\":\"break\",\"target\":\"minecraft:oak_log\",\"amount\":8,\"xp\":10,\"tokens\":2},\n"
                        + "  {\"id\":\"coal\",\"title\":\"Добыча угля\",\"type\":\"break\",\"target\":\"minecraft:coal_ore\",\"amount\":8,\"xp\":15,\"tokens\":3}\n"
                        + "]}\n", StandardCharsets.UTF_8);
            }
            JsonObject root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray array = root.getAsJsonArray("directives");
            for (JsonElement element : array) {
                JsonObject directive = element.getAsJsonObject();
                // Each element must be an object with an "id". Anything else throws, ends the loop
                // and is caught below, keeping only the entries read so far.
                DIRECTIVES.put(directive.get("id").getAsString(), directive);
            }
        } catch (Exception exception) {
            LOGGER.warn("[VelveVio] Не удалось прочитать directives.json ({}), вылазки недоступны", exception.getMessage());
        }
        // Runs after the try, so pipe state loads even when the directives file fails.
        // PipeData::load handles stored data under NAME and PipeData::new is used when none
        // exists.
        pipeData = server.m_129783_().m_8895_().m_164861_(PipeData::load, PipeData::new, PipeData.NAME);
    }

    /** /work — назначить работу (или сообщить, если она уже дана). */
    public static void menu(ServerPlayer player) {
        // Refuses while a job is active, so /work never stacks a second job or resets progress.
        if (work(player) != null) {
            Icarus.bracelet(player, "Активная задача уже назначена. Отказаться: /work cancel.");
            return;
        }
        // Set before assigning so idle auto-assignment applies from now on. Unlike acceptJob, this
        // path does not check curfew.
        player.getPersistentData().m_128379_("velvevio.workedOnce", true);
        assignWork(player);
    }

    /** Принять работу по команде; «cancel» снимает текущую. */
    public static boolean acceptJob(ServerPlayer player, String job) {
        // "cancel" is handled before the curfew check, so a job can be dropped at night.
        if ("cancel".equals(job)) {
            cancelJob(player);
            return true;
        }
        if (IcarusWorldEvents.isCurfew(player.m_20194_())) {
            Icarus.bracelet(player, "Комендантский час. Приём на работы закрыт до утра. Возвращаетесь в квартиру.");
            return false;
        }
        if (work(player) != null) {
            Icarus.bracelet(player, "Активная задача уже назначена. Отказаться: /work cancel.");
            return false;
        }
        assignWork(player);
        return true;
    }

    /**
     * Авто-назначение: игроку без задачи, уже бравшему работу, — после
     * 10 секунд бездействия; в комендантский час не назначается.
     */
    private static void autoAssign(ServerPlayer player) {
        // Called on every tick; the early returns mean the idle counter grows only for a player
        // with no job who has taken work before, outside curfew.
        if (player.m_20194_() == null) return;
        if (work(player) != null) return;
        if (!player.getPersistentData().m_128471_("velvevio.workedOnce")) return;   // ещё не брал работу — без авто
        if (IcarusWorldEvents.isCurfew(player.m_20194_())) return;  // ночь — без авто-назначений

        // Counts up one per call in persistent data. The warning fires at 100, and at 200 a job is
        // assigned.
        int idle = player.getPersistentData().m_128451_("velvevio.idleTicks") + 1;
        // The idleWarned flag limits the warning to once per countdown; it is reset along with the
        // counter.
        if (idle == 100 && !player.getPersistentData().m_128471_("velvevio.idleWarned")) {
            // на полпути до назначения — предупреждаем
            player.getPersistentData().m_128379_("velvevio.idleWarned", true);
            Icarus.bracelet(player, "Гражданин без дела. Через 10 секунд будет назначена следующая директива.");
        }
        if (idle < 200) {     // 200 тиков = 10 секунд
            player.getPersistentData().m_128405_("velvevio.idleTicks", idle);
            return;
        }
        // время вышло — сбрасываем счётчик и назначаем
        player.getPersistentData().m_128405_("velvevio.idleTicks", 0);
        // Both are reset here, and again in each accept method, so the next idle period starts
        // from zero with a fresh warning.
        player.getPersistentData().m_128379_("velvevio.idleWarned", false);
        assignWork(player);
    }

    /** Выбор работы по опыту: ферма (раз в день), затем трубы, иначе вылазка. */
    private static void assignWork(ServerPlayer player) {
        // Day number is the level time divided by 24000; for example, 50000 gives day 2.
        long today = player.m_20194_().m_129783_().m_46468_() / 24000L;
        int xp = IcarusPlayerData.xp(player);
        // True only when FARM_DAY exists and equals today. acceptFarm writes it when a shift is
        // issued, not when it is finished.
        boolean farmDone = player.getPersistentData().m_128441_(FARM_DAY) && player.getPersistentData().m_128454_(FARM_DAY) == today;
        if (xp >= FARM_UNLOCK_XP && !farmDone) {
            acceptFarm(player);
            return;
        }
        // Evaluated left to right: acceptPipe runs only with enough xp and some unissued point. If
        // it still returns false (no point chosen today, or today's point taken), control falls
        // through to a sortie. Example: xp 60 with today's farm shift done skips the farm and
        // tries a pipe.
        if (xp >= PIPE_UNLOCK_XP && pipeAvailable() && acceptPipe(player)) {
            return;
        }
        // Fallback at any xp. If the sortie dimension is missing, acceptSortie only reports it and
        // the player stays without a job.
        acceptSortie(player);
    }

    /** /work cancel — снять текущую работу. */
    private static void cancelJob(ServerPlayer player) {
        // Each branch takes back what its accept method handed out. The job keys are cleared only
        // afterwards, because the pipe branch still reads WORK_POS.
        String work = work(player);
        if (work == null) {
            Icarus.bracelet(player, "Активной задачи нет.");
            return;
        }
        // Applies to every job type; when no bar is stored it does nothing.
        removeSortieBar(player);
        switch (work) {
            case "pipe" -> {
                // Releasing the point lets acceptPipe hand today's point to someone else the same
                // day, since it only refuses while the point is marked.
                int[] point = player.getPersistentData().m_128465_(WORK_POS);
                if (point.length == 3 && pipeData != null) {
                    pipeData.unmarkIssued(point);
                }
                takeBackItem(player, pipeBlock().m_5456_());
            }
            // Only one hoe is removed: the first one takeBackItem finds.
            case "farm" -> takeBackItem(player, Items.f_42424_);        // мотыга
            case "sortie" -> {
                takeBackSortieTool(player);
                player.getPersistentData().m_128473_(SORTIE_DEADLINE);
                returnHome(player);
            }
            default -> { }
        }
        clearWork(player);
        NavigationManager.clear(player);
        Icarus.bracelet(player, "Задача снята. Новую смену назначит /work.");
    }

    /**
     * Removes only the four job keys. FARM_DAY stays, so a cancelled or finished shift still
     * counts for today.
     */
    private static void clearWork(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        data.m_128473_(WORK);
        data.m_128473_(WORK_POS);
        data.m_128473_(WORK_ID);
        data.m_128473_(WORK_PROGRESS);
    }

    /**
     * An unset key reads as an empty string, which is mapped here to null so callers test a single
     * value.
     */
    private static String work(ServerPlayer player) {
        String work = player.getPersistentData().m_128461_(WORK);
        return work.isEmpty() ? null : work;
    }

    // ─── Прокладка труб — 5 фиксированных мест, не повторяются ─────────────────

    /** Есть ли ещё невыданные точки труб. */
    private static boolean pipeAvailable() {
        // True if at least one of the five points is not marked. Completed points stay marked, so
        // once all five are placed, no more pipe jobs are offered.
        if (pipeData == null) return false;
        for (int[] point : PIPE_POINTS) {
            if (!pipeData.isIssued(point)) return true;
        }
        return false;
    }

    /**
     * Выдаёт задание на трубу (20 опыта, 5 жетонов): раз в день выбирается
     * случайная из ещё не выданных точек; выданная сегодня точка повторно
     * не выдаётся.
     */
    private static boolean acceptPipe(ServerPlayer player) {
        // A missing pipe block gives a chat error and false, which sends assignWork on to a
        // sortie.
        Block pipe = pipeBlock();
        if (pipe == null) {
            player.m_213846_(Component.m_237113_("§cРабота недоступна: блок " + PIPE_BLOCK_ID + " не найден."));
            return false;
        }
        if (pipeData == null) return false;
        long today = player.m_20194_().m_129783_().m_46468_() / 24000L;
        // One point is chosen per game day for the whole server, not per player, and both the day
        // and the choice are saved in PipeData.
        if (pipeData.day != today) {
            // новый день — выбираем случайную из ещё невыданных точек
            pipeData.day = today;
            pipeData.dailyIndex = -1;
            // Indices of unmarked points. For example, with points 0 and 3 issued the pool is [1,
            // 2, 4], and one of those three is picked.
            List<Integer> pool = new ArrayList<>();
            for (int i = 0; i < PIPE_POINTS.length; i++) {
                if (!pipeData.isIssued(PIPE_POINTS[i])) pool.add(i);
            }
            if (!pool.isEmpty()) {
                pipeData.dailyIndex = pool.get(RANDOM.nextInt(pool.size()));
            }
            pipeData.m_77762_();
        }
        // -1 means every point was already issued when today's choice was made.
        if (pipeData.dailyIndex < 0) {
            Icarus.bracelet(player, "Директивы закончились.");
            return false;
        }
        int[] point = PIPE_POINTS[pipeData.dailyIndex];
        // Today's point stays marked while a player holds it, so anyone else asking the same day
        // gets this message, even though pipeAvailable was true. The method returns false, so
        // assignWork gives a sortie instead.
        if (pipeData.isIssued(point)) {
            Icarus.bracelet(player, "Задание на сегодня уже выполнено. Новое — завтра.");
            return false;
        }
        // The point is marked before the pipe is given, so a second request the same day is
        // refused by the check above.
        pipeData.markIssued(point);
        CompoundTag data = player.getPersistentData();
        data.m_128359_(WORK, "pipe");
        data.m_128385_(WORK_POS, point);
        data.m_128405_("velvevio.idleTicks", 0);
        data.m_128379_("velvevio.idleWarned", false);
        data.m_128379_("velvevio.workedOnce", true);
        givePipe(player);
        // The waypoint is one block below the target's y, but onPlace still requires the pipe
        // exactly at WORK_POS.
        NavigationManager.start(player, List.of(new NavigationManager.Waypoint(point[0], point[1] - 1, point[2], "Монтаж труб")));
        Icarus.bracelet(player, "Директива «Монтаж труб»: установите медную трубу в отмеченной точке "
                + point[0] + ", " + point[1] + ", " + point[2] + ". Награда: 20 опыта, 5 жетонов.");
        return true;
    }

    /** Установка трубы в выданную точку Полиса завершает задание и даёт награду. */
    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        // Each guard returns silently. Only a server player on a pipe job, in the POLIS dimension,
        // placing the pipe block exactly at WORK_POS completes the job.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getLevel() instanceof ServerLevel level) || level.m_46472_() != POLIS) return;
        Block pipe = pipeBlock();
        if (pipe == null || !event.getPlacedBlock().m_60713_(pipe)) return;
        if (!"pipe".equals(work(player))) return;
        int[] target = player.getPersistentData().m_128465_(WORK_POS);
        if (target.length != 3) return;
        BlockPos pos = event.getPos();
        if (pos.m_123341_() != target[0] || pos.m_123342_() != target[1] || pos.m_123343_() != target[2]) return;
        // The point is not unmarked here, so a completed point is never issued again.
        clearWork(player);
        IcarusPlayerData.addXp(player, 20);
        grantTokens(player, 5);
        NavigationManager.clear(player);
        Icarus.bracelet(player, "Директива «Монтаж труб» выполнена. Опыт: +20, жетоны: +5.");
    }

    // ─── Ферма пшеницы — урожай переходит Полису ───────────────────────────────

    /**
     * Смена на ферме пшеницы — <b>один раз в день</b>: ферма засевается зрелой
     * пшеницей, выдаётся мотыга, навигация ведёт к FARM_POINT. Цель — подобрать
     * 60 пшеницы (+15 опыта, +4 жетона). Если смена сегодня уже была — повтор завтра.
     */
    private static boolean acceptFarm(ServerPlayer player) {
        // Same test as farmDone in assignWork. On a repeat it reports and returns true without
        // assigning anything.
        long today = player.m_20194_().m_129783_().m_46468_() / 24000L;
        if (player.getPersistentData().m_128441_(FARM_DAY) && player.getPersistentData().m_128454_(FARM_DAY) == today) {
            Icarus.bracelet(player, "Смена на ферме уже отработана сегодня. Приходите завтра.");
            return true;
        }
        // Seeding runs for every shift issued, refilling farmland left bare by earlier shifts.
        // Without a POLIS level the shift is still issued, just unseeded.
        ServerLevel polis = player.m_20194_().m_129880_(POLIS);
        if (polis != null) {
            seedFarm(polis);
        }
        // день засчитывается при выдаче — смена на ферме раз в день
        player.getPersistentData().m_128356_(FARM_DAY, today);
        CompoundTag data = player.getPersistentData();
        data.m_128359_(WORK, "farm");
        data.m_128405_(WORK_PROGRESS, 0);   // прогресс = подбор пшеницы
        data.m_128405_("velvevio.idleTicks", 0);
        data.m_128379_("velvevio.idleWarned", false);
        data.m_128379_("velvevio.workedOnce", true);
        // The hoe carries a CanDestroy list that contains only wheat, built by taggedTool.
        player.m_150109_().m_150079_(taggedTool(Items.f_42424_, "CanDestroy", HOE_CAN_DESTROY));  // мотыга на смену
        NavigationManager.start(player, List.of(new NavigationManager.Waypoint(FARM_POINT[0], FARM_POINT[1], FARM_POINT[2], "Фермы Полиса")));
        Icarus.bracelet(player, "Смена на ферме: соберите 60 пшеницы. Выдана мотыга. Награда: 15 опыта, 4 жетонов.");
        return true;
    }

    /**
     * Ставит зрелую пшеницу (age 7) во всех пустых грядках фермы Полиса
     * (радиус FARM_RADIUS от FARM_POINT). Идемпотентно — уже посеянное
     * не затрагивается.
     */
    private static void seedFarm(ServerLevel polis) {
        // Wheat at age 7, its mature stage, reused for every placement.
        BlockState wheat = Blocks.f_50092_.m_49966_().m_61124_(CropBlock.f_52244_, 7);
        // Box around FARM_POINT (72, 0, 4): x 48..96, z -20..28, y -3..6, so 49 × 49 × 10 = 24 010
        // positions are checked per call.
        int minX = FARM_POINT[0] - FARM_RADIUS;
        int maxX = FARM_POINT[0] + FARM_RADIUS;
        int minZ = FARM_POINT[2] - FARM_RADIUS;
        int maxZ = FARM_POINT[2] + FARM_RADIUS;
        int minY = FARM_POINT[1] - 3;
        int maxY = FARM_POINT[1] + 6;
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                for (int y = minY; y <= maxY; y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    // A position is planted only when it holds the Blocks.f_50093_ block and the
                    // block above passes the emptiness check, so crops already standing are left
                    // alone.
                    if (polis.m_8055_(pos).m_60713_(Blocks.f_50093_) && polis.m_8055_(pos.m_7494_()).m_60795_()) {
                        // Flag 3 both updates neighbours and sends the change to clients.
                        polis.m_7731_(pos.m_7494_(), wheat, 3);
                    }
                }
            }
        }
    }

    // ─── Ферма пшеницы — учёт ПОДБОРОВ, при 60 — смена завершена ─────────────

    /**
     * Подбор пшеницы во время смены на ферме двигает прогресс ({@link #WORK_PROGRESS}).
     * При {@link #WHEAT_AMOUNT} смена закрывается: мотыга и пшеница забираются,
     * начисляется 15 опыта и 4 жетона.
     */
    @SubscribeEvent
    public static void onItemPickup(PlayerEvent.ItemPickupEvent event) {
        // Only wheat picked up by a server player on a farm job counts; breaking crops alone adds
        // nothing.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!"farm".equals(work(player))) return;
        if (!event.getStack().m_150930_(Items.f_42405_)) return;  // только пшеница
        // Counted once the stack is in the inventory, so wheat left lying for lack of room is not.
        int picked = event.getStack().m_41613_();
        // Progress accumulates across pickups. Example: 32 then 32 gives 64, which reaches
        // WHEAT_AMOUNT 60 and ends the shift; the excess is not carried anywhere.
        int progress = player.getPersistentData().m_128451_(WORK_PROGRESS) + picked;
        player.getPersistentData().m_128405_(WORK_PROGRESS, progress);
        // Below 60, a progress line is sent after every pickup.
        if (progress < WHEAT_AMOUNT) {
            player.m_213846_(Component.m_237113_("Прогресс: " + progress + "/" + WHEAT_AMOUNT));
            return;
        }
        // смена завершена — забираем выданную мотыгу.
        clearWork(player);
        // clearWork already ran, so later wheat pickups no longer match "farm" and cannot pay a
        // second time.
        takeBackItem(player, Items.f_42424_);
        // забираем пшеницу из рюкзака — она уходит Полису.
        removeItem(player, "minecraft:wheat");
        // removeItem has just cleared every wheat stack, including wheat the player held before
        // the shift.
        IcarusPlayerData.addXp(player, FARM_XP);
        grantTokens(player, FARM_TOKENS);
        NavigationManager.clear(player);
        Icarus.bracelet(player, "Смена на ферме завершена. Урожай передан Полису. Опыт: +" + FARM_XP + ", жетоны: +" + FARM_TOKENS + ".");
    }

    // ─── Вылазка — добыть ресурс за отведённое время ───────────

    private static boolean acceptSortie(ServerPlayer player) {
        // Each of the ten rows is equally likely. A row's strings give the item id, display name,
        // amount, seconds, xp and tokens, parsed where used.
        String[] task = SORTIE_TASKS[RANDOM.nextInt(SORTIE_TASKS.length)];
        ServerLevel desert = player.m_20194_().m_129880_(DESERT);
        if (desert == null) {
            Icarus.bracelet(player, "Мир вылазок недоступен.");
            return false;
        }
        // случайная точка на поверхности в зоне ±SORTIE_SPREAD;
        // после SORTIE_TRIES неудачных попыток — центр.
        int x = 0;
        // x, z and surface keep the last tried column. surface stays -1 until a column passes,
        // which also ends the loop early.
        int z = 0;
        int surface = -1;
        for (int i = 0; i < SORTIE_TRIES && surface < 0; i++) {
            // nextInt(801) - 400 yields a coordinate from -400 to 400 inclusive.
            x = RANDOM.nextInt(SORTIE_SPREAD * 2 + 1) - SORTIE_SPREAD;
            z = RANDOM.nextInt(SORTIE_SPREAD * 2 + 1) - SORTIE_SPREAD;
            // x >> 4 and z >> 4 are the chunk coordinates of the column, requested before its
            // height is read.
            desert.m_6325_(x >> 4, z >> 4);
            int top = desert.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            // A column is accepted when top exceeds desert.m_141937_() and neither the top block
            // nor the one below it passes the m_278721_ check.
            if (top > desert.m_141937_()
                    && !desert.m_8055_(new BlockPos(x, top - 1, z)).m_278721_()
                    && !desert.m_8055_(new BlockPos(x, top, z)).m_278721_()) {
                surface = top;
            }
        }
        // The fallback column is (0, 0), with y at least 80, and it is used without the block
        // checks.
        if (surface < 0) {
            x = 0;
            z = 0;
            desert.m_6325_(0, 0);
            surface = Math.max(desert.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 0, 0), 80);
        }

        int seconds = Integer.parseInt(task[3]);
        // The player lands at the block centre (+0.5), one block above the surface, keeping the
        // rotation values read from them.
        player.m_8999_(desert, x + 0.5, surface + 1, z + 0.5, player.m_146908_(), player.m_146909_());
        player.f_19789_ = 0;
        // неуязвимость на первые 100 тиков после телепорта
        player.m_20331_(true);
        player.getPersistentData().m_128405_(SORTIE_SAFE_TICKS, 100);

        // NOTCHED_10 divides the bar into ten segments. updateSortieBar replaces this title on
        // every tick.
        ServerBossEvent bar = new ServerBossEvent(
                Component.m_237113_("§cВылазка: " + seconds + " c"), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.NOTCHED_10);
        bar.m_6543_(player);
        // The bar is shown to this player only and stored under their UUID for tick and
        // removeSortieBar.
        SORTIE_BARS.put(player.m_20148_(), bar);

        CompoundTag data = player.getPersistentData();
        data.m_128359_(WORK, "sortie");
        data.m_128359_(WORK_ID, task[0]);
        data.m_128405_(WORK_PROGRESS, 0);
        // The deadline is in wall-clock milliseconds, not game ticks: 150 seconds gives now +
        // 150000. Time passes even while the player is offline, and the next tick after they
        // return fails the sortie.
        data.m_128356_(SORTIE_DEADLINE, System.currentTimeMillis() + seconds * 1000L);
        data.m_128379_(SORTIE_WARNED, false);
        data.m_128405_("velvevio.idleTicks", 0);
        data.m_128379_("velvevio.idleWarned", false);
        data.m_128379_("velvevio.workedOnce", true);
        // Rewards are only announced here; finishSortie reads xp and tokens from the task row.
        giveDisassembler(player);
        Icarus.bracelet(player, "Вылазка за периметр Купола: добудьте " + task[1] + " " + task[2]
                + " шт. за " + seconds + " секунд. Выдан квантовый разборщик. "
                + "Не успеете — возврат в город и штраф 10 жетонов.");
        return true;
    }

    // ─── Вылазки — тик: дедлайн, учёт ресурса, штраф за опоздание ────────

    /**
     * Тик игрока: снятие защитной неуязвимости, авто-назначение и ход вылазки —
     * таймер, предупреждение за 30 секунд, досрочное завершение при нужном
     * количестве ресурса, провал по дедлайну — возврат в город и штраф 10 жетонов.
     */
    public static void tick(ServerPlayer player) {
        // Order matters: the safety countdown runs first, then autoAssign, then the sortie checks,
        // so a sortie started by autoAssign is already timed in the same call.
        CompoundTag data = player.getPersistentData();
        // защитный период после телепорта на вылазку: по окончании снимаем неуязвимость
        int safe = data.m_128451_(SORTIE_SAFE_TICKS);
        if (safe > 0) {
            // Reaches zero exactly once. With 100 stored, invulnerability is cleared on the
            // hundredth call, and f_19789_ is zeroed on each of those calls.
            if (--safe == 0) {
                player.m_20331_(false);
            }
            data.m_128405_(SORTIE_SAFE_TICKS, safe);
            player.f_19789_ = 0;
        }

        // авто-назначение, если игрок без дела.
        autoAssign(player);

        // A player not on a sortie has any leftover bar dropped here, which covers jobs ended by
        // cancel, death or completion.
        if (!"sortie".equals(work(player))) {
            removeSortieBar(player);
            return;
        }
        // A missing deadline reads as 0 and skips all sortie handling.
        long deadline = data.m_128454_(SORTIE_DEADLINE);
        if (deadline <= 0L) return;
        // Expiry is checked before the item count, so a sortie that runs out fails even if the
        // target was reached on that same call.
        long leftMs = deadline - System.currentTimeMillis();
        if (leftMs <= 0L) {
            removeSortieBar(player);
            failSortie(player);
            return;
        }
        // таймер вылазки (boss-бар)
        updateSortieBar(player, data, leftMs);
        // предупреждение за 30 секунд до дедлайна.
        if (!data.m_128471_(SORTIE_WARNED) && leftMs <= 30_000L) {
            data.m_128379_(SORTIE_WARNED, true);
            Icarus.bracelet(player, "Внимание: до конца вылазки менее 30 секунд.");
        }
        // An unknown WORK_ID lets the sortie run to its deadline without counting progress.
        String[] task = sortieTask(data.m_128461_(WORK_ID));
        if (task == null) return;
        int amount = Integer.parseInt(task[2]);
        // Progress is the whole inventory count, not pickups, so items carried in beforehand
        // count, and the count drops if items are discarded.
        int have = countItem(player, task[0]);
        // The stored count and the message change only when the count changes. No message is sent
        // once the target is met, because finishSortie reports instead.
        if (have != data.m_128451_(WORK_PROGRESS)) {
            data.m_128405_(WORK_PROGRESS, have);
            if (have < amount) {
                player.m_213846_(Component.m_237113_("Прогресс: " + have + "/" + amount));
            }
        }
        // Example: reaching 12 raw iron with time left ends the sortie at once.
        if (have >= amount) finishSortie(player, task);
    }

    /**
     * Boss-бар таймера вылазки: убывающая шкала + обратный отсчёт в секундах.
     * Цвет красный. Обновляется каждый тик из {@code tick}. Шкала — доля
     * оставшегося времени.
     */
    private static void updateSortieBar(ServerPlayer player, CompoundTag data, long leftMs) {
        // Without a bar (for instance, after a restart) there is nothing to update.
        ServerBossEvent bar = SORTIE_BARS.get(player.m_20148_());
        if (bar == null) return;
        String[] task = sortieTask(data.m_128461_(WORK_ID));
        // A missing task gives a total of 1 second, which the clamp below keeps within 0..1.
        int totalSec = task != null ? Integer.parseInt(task[3]) : 1;
        long leftSec = leftMs / 1000L;
        // шкала = доля оставшегося времени; текст = обратный отсчёт в секундах.
        bar.m_6456_(Component.m_237113_("§cВылазка: §f" + leftSec + " c"));
        // Fraction of time left, clamped to 0..1: 75 s of 150 gives 0.5. leftSec comes from
        // integer division, so the bar steps once per second.
        bar.m_142711_(Math.max(0f, Math.min(1f, (float) leftSec / totalSec)));
    }

    private static void removeSortieBar(ServerPlayer player) {
        // The map entry is removed before the bar is cleared, so repeated calls are harmless: the
        // second finds nothing.
        ServerBossEvent bar = SORTIE_BARS.remove(player.m_20148_());
        if (bar != null) bar.m_7706_();
    }

    /**
     * Linear match on item id. Ids in SORTIE_TASKS are distinct, so at most one row matches; null
     * when none does.
     */
    private static String[] sortieTask(String itemId) {
        for (String[] task : SORTIE_TASKS) {
            if (task[0].equals(itemId)) return task;
        }
        return null;
    }

    /**
     * The job keys and deadline go first, so later ticks stop treating the player as on a sortie;
     * the tool is taken back before the haul is removed.
     */
    private static void finishSortie(ServerPlayer player, String[] task) {
        clearWork(player);
        player.getPersistentData().m_128473_(SORTIE_DEADLINE);
        removeSortieBar(player);
        takeBackSortieTool(player);
        // Every stack of the item is removed, so any surplus above the required amount goes too,
        // with no extra reward.
        removeItem(player, task[0]);    // добыча передаётся Полису
        int xp = Integer.parseInt(task[4]);
        int tokens = Integer.parseInt(task[5]);
        IcarusPlayerData.addXp(player, xp);
        grantTokens(player, tokens);
        returnHome(player);
        Icarus.bracelet(player, "Вылазка завершена. Добыча передана Полису. Опыт: +" + xp + ", жетоны: +" + tokens + ".");
    }

    /**
     * Same teardown as finishSortie, but nothing is removed from the inventory, so gathered items
     * stay with the player.
     */
    private static void failSortie(ServerPlayer player) {
        clearWork(player);
        player.getPersistentData().m_128473_(SORTIE_DEADLINE);
        removeSortieBar(player);
        takeBackSortieTool(player);
        // The fine lowers the stored token balance directly; no token items are taken from the
        // inventory.
        IcarusPlayerData.addTokens(player, -FAIL_FINE);
        returnHome(player);
        Icarus.bracelet(player, "Время вылазки истекло. Добыча не выполнена. "
                + "Штраф: 10 жетонов. Вы возвращены в город.");
    }

    /** Смерть во время работы — задание аннулируется, штраф 3 жетона. */
    public static void onPlayerDeath(ServerPlayer player) {
        // Runs before the job check, so a player with no job still loses any leftover bar.
        removeSortieBar(player);
        String work = work(player);
        if (work == null) return;
        // Only the pipe and sortie cases take items back. Other job types, farm included, fall to
        // the empty default and only lose their job keys.
        switch (work) {
            case "pipe" -> {
                int[] point = player.getPersistentData().m_128465_(WORK_POS);
                if (point.length == 3 && pipeData != null) {
                    pipeData.unmarkIssued(point);    // точку можно выдать снова
                }
                takeBackItem(player, pipeBlock().m_5456_());
            }
            case "sortie" -> {
                takeBackSortieTool(player);
                player.getPersistentData().m_128473_(SORTIE_DEADLINE);
            }
            default -> { }
        }
        clearWork(player);
        NavigationManager.clear(player);
        // The fine applies only when a job was active, since the method returned earlier
        // otherwise.
        IcarusPlayerData.addTokens(player, -DEATH_FINE);
        Icarus.bracelet(player, "Гражданин восстановлен в медицинском секторе. Задание аннулировано. Штраф: "
                + DEATH_FINE + " жетона.");
    }

    /** Возврат в Полис — телепорт на координаты комнаты из конфига. */
    private static void returnHome(ServerPlayer player) {
        // Without a POLIS level the player stays where they are.
        ServerLevel polis = player.m_20194_().m_129880_(POLIS);
        if (polis == null) return;
        player.m_8999_(polis, IcarusConfig.ROOM_TELEPORT_X.get(), IcarusConfig.ROOM_TELEPORT_Y.get(),
                IcarusConfig.ROOM_TELEPORT_Z.get(), player.m_146908_(), player.m_146909_());
    }

    // ─── Инвентарь / прочее ─────────────────────────────────────────────────

    private static Block pipeBlock() {
        // A null id gives no block, the same result as an unregistered one.
        ResourceLocation id = ResourceLocation.m_135820_(PIPE_BLOCK_ID);
        if (id == null) return null;
        Block block = BuiltInRegistries.f_256975_.m_7745_(id);
        return block == Blocks.f_50016_ ? null : block;   // реестр отдаёт воздух, если блока нет
    }

    /**
     * Unlike pipeBlock, there is no check against air; the registry result is returned unchanged.
     */
    private static Item findItem(String itemId) {
        ResourceLocation id = ResourceLocation.m_135820_(itemId);
        return id == null ? null : BuiltInRegistries.f_257033_.m_7745_(id);
    }

    /** Выдаёт трубу с ограничением CanPlaceOn. */
    private static void givePipe(ServerPlayer player) {
        Block pipe = pipeBlock();
        if (pipe == null) return;
        player.m_150109_().m_150079_(taggedTool(pipe.m_5456_(), "CanPlaceOn", PIPE_CAN_PLACE_ON));
    }

    /** Предмет со списком id блоков в NBT-теге {@code tagKey} (CanDestroy / CanPlaceOn). */
    private static ItemStack taggedTool(Item item, String tagKey, String[] blockIds) {
        // Builds a new one-item stack whose tag holds the ids as a string list under tagKey. The
        // vanilla game reads CanDestroy and CanPlaceOn in adventure mode.
        ItemStack stack = new ItemStack(item);
        ListTag list = new ListTag();
        for (String id : blockIds) {
            list.add(StringTag.m_129297_(id));
        }
        stack.m_41784_().m_128365_(tagKey, list);
        return stack;
    }

    // ─── Вылазка — разборщик с энергией, забираем назад ──────────────

    /** Атомный разборщик с запасом энергии 1 000 000. */
    private static void giveDisassembler(ServerPlayer player) {
        // If the disassembler id does not resolve, nothing is given and the sortie goes ahead
        // without a tool.
        Item tool = findItem(DISASSEMBLER);
        if (tool == null) return;
        ItemStack stack = new ItemStack(tool);
        CompoundTag stored = new CompoundTag();
        // Energy is stored in the item tag as mekData → EnergyContainers, a list with one entry
        // for container 0 whose "stored" value is the string "1000000".
        stored.m_128344_("Container", (byte) 0);
        stored.m_128359_("stored", "1000000");
        ListTag containers = new ListTag();
        containers.add(stored);
        CompoundTag mekData = new CompoundTag();
        mekData.m_128365_("EnergyContainers", containers);
        stack.m_41784_().m_128365_("mekData", mekData);
        player.m_150109_().m_150079_(stack);
    }

    /** Отбирает разборщик вылазки. */
    private static void takeBackSortieTool(ServerPlayer player) {
        // A null result from findItem is ignored by takeBackItem.
        takeBackItem(player, findItem(DISASSEMBLER));
    }

    /**
     * Scans from slot 0 and removes a single item from the first matching slot; any further copies
     * stay with the player.
     */
    private static void takeBackItem(ServerPlayer player, Item item) {
        if (item == null) return;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(item)) {
                stack.m_41774_(1);
                return;
            }
        }
    }

    /** Полностью убирает предметы указанного типа (для сдачи добычи). */
    private static void removeItem(ServerPlayer player, String itemId) {
        Item item = findItem(itemId);
        if (item == null) return;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            // Every matching slot is emptied, not just the first.
            if (stack.m_150930_(item)) {
                player.m_150109_().m_6836_(i, ItemStack.f_41583_);
            }
        }
    }

    /** Сколько штук предмета указанного типа у игрока (по всем слотам). */
    private static int countItem(ServerPlayer player, String itemId) {
        // Sums the counts over every inventory slot; returns 0 when the id does not resolve.
        Item item = findItem(itemId);
        if (item == null) return 0;
        int count = 0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(item)) count += stack.m_41613_();
        }
        return count;
    }

    /**
     * Raises the stored balance and also gives the same number of token items; for example, 5
     * tokens adds 5 to the balance and a stack of 5.
     */
    private static void grantTokens(ServerPlayer player, int count) {
        IcarusPlayerData.addTokens(player, count);
        player.m_150109_().m_150079_(new ItemStack(ModItems.TOKEN.get(), count));
    }

    // ─── Состояние заданий ──────────────────────────────────────────────────────────

    /** Сохранённое состояние труб: точка на сегодня и уже выданные точки. */
    public static final class PipeData extends SavedData {
        /**
         * Name under which this state is stored and looked up by DirectiveManager.load.
         */
        public static final String NAME = "velvevio_pipes";
        /** День, для которого выбрана текущая точка. */
        public long day = Long.MIN_VALUE;
        /** Индекс точки в {@link DirectiveManager#PIPE_POINTS}, выбранной на сегодня. */
        public int dailyIndex = -1;
        /**
         * Points already handed out. Each entry is a copy, so the PIPE_POINTS rows are never
         * shared.
         */
        private final List<int[]> issued = new ArrayList<>();

        /**
         * Compares contents with Arrays.equals, so any array with the same x, y and z matches.
         */
        public boolean isIssued(int[] point) {
            for (int[] p : issued) {
                if (Arrays.equals(p, point)) return true;
            }
            return false;
        }

        public void markIssued(int[] point) {
            // Duplicates are not rejected; unmarkIssued removes every equal entry, so one unmark
            // clears them all.
            issued.add(point.clone());
            m_77762_();
        }

        public void unmarkIssued(int[] point) {
            issued.removeIf(p -> Arrays.equals(p, point));
            m_77762_();
        }

        public static PipeData load(CompoundTag tag) {
            PipeData data = new PipeData();
            // Missing keys fall back to the field defaults, so a fresh save makes acceptPipe treat
            // its first call as a new day.
            data.day = tag.m_128441_("day") ? tag.m_128454_("day") : Long.MIN_VALUE;
            data.dailyIndex = tag.m_128441_("dailyIndex") ? tag.m_128451_("dailyIndex") : -1;
            // Only int-array entries of "issued" are read; any other entry is skipped.
            for (Tag element : tag.m_128437_("issued", Tag.TAG_INT_ARRAY)) {
                if (element instanceof IntArrayTag array) {
                    data.issued.add(array.m_128648_());
                }
            }
            return data;
        }

        /**
         * Writes day, dailyIndex and the issued points under the same keys that load reads.
         */
        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128356_("day", day);
            tag.m_128405_("dailyIndex", dailyIndex);
            ListTag list = new ListTag();
            for (int[] point : issued) {
                list.add(new IntArrayTag(point));
            }
            tag.m_128365_("issued", list);
            return tag;
        }
    }

    /**
     * Blocks instantiation; all members are static apart from the nested PipeData.
     */
    private DirectiveManager() {
    }
}
