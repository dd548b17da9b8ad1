/*
 * Runs the server-side rules for players in the Polis and desert dimensions, driven by Forge
 * events: the intro teleport, protection until arrival, item confiscation, the bracelet kept in
 * slot 40, the sleeping-potion rule, curfew and the night counter. onServerTick loads scenes and
 * directives once, tracks the day cycle and detects the tick on which curfew begins. On that tick
 * it resets the per-night sets, enforces curfew and warns players without a potion. onSleep,
 * onPlayerTick and onWakeUp share SLEEPING_THIS_NIGHT: a player is added when a bed is accepted,
 * the potion is taken on the first tick asleep, and the entry is removed on waking. All state in
 * the static fields lasts only for one server run, and onServerStopped resets it.
 */
package com.velvevio.world;

import com.velvevio.Icarus;
import com.velvevio.config.IcarusConfig;
import com.velvevio.data.IcarusPlayerData;
import com.velvevio.directive.DirectiveManager;
import com.velvevio.item.ModItems;
import com.velvevio.navigation.NavigationManager;
import com.velvevio.network.IcarusNetwork;
import com.velvevio.scene.SceneManager;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.FlintAndSteelItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class IcarusWorldEvents {
    /**
     * Holds the players whose bed was accepted with a potion. onWakeUp reports a night only if it
     * can remove the player from here, and the set is cleared at the start of each curfew.
     */
    private static final Set<UUID> SLEEPING_THIS_NIGHT = new HashSet<>();
    /**
     * Records players already given the no-potion line. Because add returns false for a duplicate,
     * each player hears it at most once per night.
     */
    private static final Set<UUID> WARNED_NO_POTION = new HashSet<>();
    private static final ResourceKey<Level> POLIS = Icarus.dimension("polis");
    private static final ResourceKey<Level> DESERT = Icarus.dimension("desert");
    /**
     * Holds the previous tick's time of day, or -1 before the first tick of a run. The value -1
     * keeps the first tick from counting as curfew starting, even if the server starts at night.
     */
    private static long lastTime = -1L;
    private static boolean lastNight;
    /**
     * Counts the times curfew began during this server run. It starts from 0 again after a
     * restart, since it is not saved.
     */
    private static int currentNight;
    private static boolean scenesLoaded;
    private static boolean directivesLoaded;
    // Слот левой руки в инвентаре игрока
    private static final int BRACELET_SLOT = 40;

    @SubscribeEvent
    public static void onServerAboutToStart(ServerAboutToStartEvent event) {
        CityInstaller.install(event.getServer());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        CityInstaller.reset();
        scenesLoaded = false;
        directivesLoaded = false;
        lastTime = -1L;
        lastNight = false;
        currentNight = 0;
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase on the server side is handled, and only for a ServerPlayer.
        if (event.phase != TickEvent.Phase.END
                || event.player.m_9236_().f_46443_
                || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        startIntro(player);
        if (SceneManager.isControlLocked(player)) {
            // While a scene locks control, horizontal motion is zeroed every tick and the vertical
            // part is kept. The f_19864_ flag is set after the motion change.
            player.m_20334_(0.0, player.m_20184_().f_82480_, 0.0);
            player.f_19864_ = true;
        }
        // The potion is taken on the first tick asleep, since the game may still refuse the bed
        // after onSleep.
        if (player.m_5803_() && player.m_36318_() == 1 && SLEEPING_THIS_NIGHT.contains(player.m_20148_())) {
            // The main hand wins when both hands hold a potion. Otherwise the off hand is shrunk.
            InteractionHand hand = player.m_21205_().m_150930_(ModItems.SLEEPING_POTION.get()) ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
            player.m_21120_(hand).m_41774_(1);
        }
        protectUntilPolis(player);
        NavigationManager.tick(player);
        DirectiveManager.tick(player);
        checkDimensionChange(player);
        // The activation message is sent once per player, guarded by a saved flag.
        if (!IcarusPlayerData.initialized(player)) {
            IcarusPlayerData.setInitialized(player);
            Icarus.bracelet(player, "Система Полиса. Браслет активирован. Вы зарегистрированы как гражданин P-1415TR, ранг C.");
        }
        // Passing true lets the bracelet be created if the inventory holds none.
        putBraceletInOffhand(player, true);
        updateGameMode(player);
    }

    private static void startIntro(ServerPlayer player) {
        // Runs once per player, and only while the player is in Level.f_46428_.
        if (IcarusPlayerData.introStarted(player) || player.m_284548_().m_46472_() != Level.f_46428_) {
            return;
        }
        // The flag is set before the teleport, so a missing desert level does not cause a retry on
        // every tick. The scene still starts in that case.
        IcarusPlayerData.setIntroStarted(player);
        ServerLevel desert = player.m_20194_().m_129880_(DESERT);
        if (desert != null) {
            // The chunk at 0,0 is fetched before its heightmap is read.
            desert.m_6325_(0, 0);
            int y = desert.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 0, 0);
            // A height at or below the level's minimum means the column has nothing to stand on,
            // so a fixed height of 80 is used. The player is placed one block above, at the block
            // centre 0.5, 0.5.
            if (y <= desert.m_141937_()) {
                y = 80;
            }
            player.m_8999_(desert, 0.5, y + 1.0, 0.5, player.m_146908_(), player.m_146909_());
        }
        SceneManager.startForced(player, "day_1_wakeup", player.m_20194_());
    }

    private static void protectUntilPolis(ServerPlayer player) {
        // Once the arrivedPolis flag is set, nothing here runs again for this player.
        if (player.getPersistentData().m_128471_("velvevio.arrivedPolis")) {
            return;
        }
        // Until arrival, every tick calls m_20331_ with true, resets to the m_21233_ value and
        // sets the food value to 20. On the first tick in POLIS, the flag is saved and m_20331_ is
        // called with false.
        player.m_20331_(true);
        player.m_21153_(player.m_21233_());
        player.m_36324_().m_38705_(20);
        if (player.m_284548_().m_46472_() == POLIS) {
            player.getPersistentData().m_128379_("velvevio.arrivedPolis", true);
            player.m_20331_(false);
        }
    }

    private static void checkDimensionChange(ServerPlayer player) {
        String dim = player.m_284548_().m_46472_().m_135782_().toString();
        String lastDim = player.getPersistentData().m_128461_("velvevio.lastDim");
        // The dimension id is stored in persistent data, and onClone copies it, so death does not
        // reset it.
        if (lastDim.equals(dim)) {
            return;
        }
        // An empty stored id marks the first sighting. A player whose first recorded dimension is
        // POLIS keeps their items. Confiscation happens only on a move into POLIS from another
        // recorded dimension, which includes respawning into POLIS after dying elsewhere.
        boolean firstSeen = lastDim.isEmpty();
        player.getPersistentData().m_128359_("velvevio.lastDim", dim);
        if (!firstSeen && player.m_284548_().m_46472_() == POLIS) {
            confiscateForeignItems(player);
        }
    }

    private static void updateGameMode(ServerPlayer player) {
        // Skips players for whom either check is true. Otherwise it switches only between SURVIVAL
        // and ADVENTURE and leaves other modes alone.
        if (player.m_7500_() || player.m_5833_()) {
            return;
        }
        boolean inCity = player.m_284548_().m_46472_() == POLIS;
        GameType current = player.f_8941_.m_9290_();
        if (inCity && current == GameType.SURVIVAL) {
            player.m_143403_(GameType.ADVENTURE);
        } else if (!inCity && current == GameType.ADVENTURE) {
            player.m_143403_(GameType.SURVIVAL);
        }
    }

    private static void confiscateForeignItems(ServerPlayer player) {
        int removed = 0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            // Slot 40 is skipped, so the bracelet is never confiscated.
            if (i == BRACELET_SLOT) {
                continue;
            }
            ItemStack item = player.m_150109_().m_8020_(i);
            if (!item.m_41619_() && !isAllowedInCity(item)) {
                player.m_150109_().m_6836_(i, ItemStack.f_41583_);
                removed++;
            }
        }
        // The container is synced and the message sent once per check, not once per removed stack.
        if (removed > 0) {
            player.f_36095_.m_38946_();
            Icarus.bracelet(player, "Предметы, не разрешённые регламентом, изъяты на контрольном пункте. Полис заботится о вас.");
        }
    }

    private static boolean isAllowedInCity(ItemStack item) {
        // An item is allowed if it passes any of four checks: a mod potion or token, the m_41472_
        // test, one of the listed tool classes, or the copper pipe block from another mod.
        if (item.m_150930_(ModItems.SLEEPING_POTION.get()) || item.m_150930_(ModItems.TOKEN.get())) {
            return true;
        }
        if (item.m_41720_().m_41472_()) {
            return true;
        }
        if (item.m_41720_() instanceof DiggerItem || item.m_41720_() instanceof SwordItem || item.m_41720_() instanceof ShearsItem || item.m_41720_() instanceof FlintAndSteelItem || item.m_41720_() instanceof BowItem || item.m_41720_() instanceof FishingRodItem) {
            return true;
        }
        // m_135820_ is null-checked before use. A registry result equal to Blocks.f_50016_ is
        // rejected, so the pipe rule matches only when that block is registered.
        ResourceLocation pipeId = ResourceLocation.m_135820_("unflavoured_pipes:copper_pipe");
        if (pipeId != null) {
            Block pipe = BuiltInRegistries.f_256975_.m_7745_(pipeId);
            if (pipe != Blocks.f_50016_ && item.m_150930_(pipe.m_5456_())) {
                return true;
            }
        }
        return false;
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        CompoundTag original = event.getOriginal().getPersistentData();
        for (String key : original.m_128431_()) {
            // Every key with the velvevio prefix is carried over, which keeps the intro, arrival,
            // night and dimension flags across death.
            if (key.startsWith("velvevio")) {
                event.getEntity().getPersistentData().m_128365_(key, original.m_128423_(key));
            }
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Skipped when leaving the End, and also when the server or the POLIS level is
        // unavailable, which leaves the normal respawn in place.
        if (event.isEndConquered() || !(event.getEntity() instanceof ServerPlayer player) || player.m_20194_() == null) {
            return;
        }
        ServerLevel polis = player.m_20194_().m_129880_(POLIS);
        if (polis == null) {
            return;
        }
        // The work key survives death because onClone copies every velvevio key, so
        // DirectiveManager learns of the death before the player is moved to the hospital
        // coordinates from config.
        if (!player.getPersistentData().m_128461_("velvevio.work").isEmpty()) {
            DirectiveManager.onPlayerDeath(player);
        }
        player.m_8999_(polis, IcarusConfig.HOSPITAL_TELEPORT_X.get(), IcarusConfig.HOSPITAL_TELEPORT_Y.get(), IcarusConfig.HOSPITAL_TELEPORT_Z.get(), player.m_146908_(), player.m_146909_());
        Icarus.bracelet(player, "Жизненные показатели восстановлены. Вы находитесь в медицинском секторе больницы. Полис заботится о вас.");
    }

    private static void putBraceletInOffhand(ServerPlayer player, boolean allowCreate) {
        // Duplicates are removed first, so at most one bracelet can be moved into slot 40.
        removeDuplicateBracelets(player);
        if (player.m_21206_().m_150930_(ModItems.BRACELET.get())) {
            return;
        }
        int slot = -1;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (i != BRACELET_SLOT && player.m_150109_().m_8020_(i).m_150930_(ModItems.BRACELET.get())) {
                slot = i;
                break;
            }
        }
        // The off-hand item is copied before slot 40 is overwritten, then added back into the
        // inventory. Example: a torch in the off hand and a bracelet in slot 3 leave the bracelet
        // in 40 and the torch added to the inventory.
        ItemStack offhand = player.m_21206_().m_41777_();
        if (slot >= 0) {
            // Only one item is split from the found stack.
            player.m_150109_().m_6836_(BRACELET_SLOT, player.m_150109_().m_7407_(slot, 1));
            if (!offhand.m_41619_()) {
                player.m_150109_().m_150079_(offhand);
            }
            player.f_36096_.m_38946_();
            player.f_36095_.m_38946_();
            return;
        }
        // When allowCreate is false, as on pickup, a bracelet is only moved, never made.
        if (allowCreate) {
            if (!offhand.m_41619_()) {
                player.m_150109_().m_150079_(offhand);
            }
            player.m_150109_().m_6836_(BRACELET_SLOT, ModItems.BRACELET.get().m_7968_());
            player.f_36095_.m_38946_();
        }
    }

    private static void removeDuplicateBracelets(ServerPlayer player) {
        int total = 0;
        // This counts slots holding a bracelet, not items, so a single stack of two counts as one.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (player.m_150109_().m_8020_(i).m_150930_(ModItems.BRACELET.get())) {
                total++;
            }
        }
        if (total <= 1) {
            return;
        }
        boolean kept = false;
        // The lowest-index slot is kept and every later one is emptied. The kept bracelet may sit
        // outside slot 40 until putBraceletInOffhand moves it.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (player.m_150109_().m_8020_(i).m_150930_(ModItems.BRACELET.get())) {
                if (!kept) {
                    kept = true;
                } else {
                    player.m_150109_().m_6836_(i, ItemStack.f_41583_);
                }
            }
        }
        player.f_36095_.m_38946_();
    }

    @SubscribeEvent
    public static void onToss(ItemTossEvent event) {
        if (!event.getEntity().m_32055_().m_150930_(ModItems.BRACELET.get())) {
            return;
        }
        // After the toss is cancelled, the bracelet is placed with creation allowed, so the player
        // holds one in slot 40 whether or not one is still in the inventory.
        event.setCanceled(true);
        if (event.getPlayer() instanceof ServerPlayer player) {
            putBraceletInOffhand(player, true);
            Icarus.bracelet(player, "Снятие браслета запрещено регламентом. Устройство возвращено на место.");
        }
    }

    @SubscribeEvent
    public static void onItemPickup(PlayerEvent.ItemPickupEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            putBraceletInOffhand(player, false);
        }
    }

    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer)) {
            return;
        }
        // No bracelet is left in the world on death. The next player tick creates a new one.
        event.getDrops().removeIf(item -> item.m_32055_().m_150930_(ModItems.BRACELET.get()));
    }

    @SubscribeEvent
    public static void onSleep(PlayerSleepInBedEvent event) {
        if (event.getEntity().m_9236_().f_46443_ || event.getEntity().m_9236_().m_46461_()) {
            return;
        }
        Player player = event.getEntity();
        // A status already set by another handler is left untouched.
        if (event.getResultStatus() != null) {
            return;
        }
        if (!hasSleepingPotion(player)) {
            // OTHER_PROBLEM refuses the bed. The potion is not taken here; onPlayerTick takes it
            // only once sleep has really begun.
            event.setResult(Player.BedSleepingProblem.OTHER_PROBLEM);
            if (player instanceof ServerPlayer serverPlayer) {
                Icarus.bracelet(serverPlayer, "Попытка сна отклонена. Снотворное не обнаружено. Приобретите его в супермаркете.");
            }
            return;
        }
        // onPlayerTick takes the potion once the player is asleep, from the main hand when both
        // hands hold one.
        SLEEPING_THIS_NIGHT.add(player.m_20148_());
        if (player instanceof ServerPlayer serverPlayer) {
            Icarus.bracelet(serverPlayer, "Снотворное принято. Режим сна активирован. Спокойной ночи, гражданин P-1415TR.");
        }
    }

    @SubscribeEvent
    public static void onWakeUp(PlayerWakeUpEvent event) {
        if (event.getEntity().m_9236_().f_46443_ || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Only a wake-up that follows a bed accepted by onSleep is reported, and at most once,
        // because the entry is removed here.
        if (!SLEEPING_THIS_NIGHT.remove(player.m_20148_())) {
            return;
        }
        // The flag is saved before the check, so the first-night dialogue plays once per player.
        boolean firstNight = !player.getPersistentData().m_128471_("velvevio.firstNightDone");
        player.getPersistentData().m_128379_("velvevio.firstNightDone", true);
        if (firstNight) {
            player.m_213846_(Component.m_237113_("Игрок: Проснулся... вроде живой. Но это чувство, будто за мной следят... Ладно, нужно идти на работу."));
            IcarusNetwork.playSound(player, "velvevio:dialogue.line_08");
        }
        Icarus.bracelet(player, "Сон зарегистрирован. Ночь №" + currentNight + " пройдена по регламенту.");
    }

    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().f_46443_) {
            return;
        }
        if (event.getEntity() instanceof ServerPlayer player && player.m_20194_() != null) {
            // Only doors in POLIS are blocked.
            if (event.getLevel().m_46472_() != POLIS) {
                return;
            }

            BlockState state = event.getLevel().m_8055_(event.getPos());
            // isRoomDoor accepts both halves of the configured door, so clicking either one is
            // refused during curfew.
            if (state.m_60734_() instanceof DoorBlock && isRoomDoor(event.getPos()) && isCurfew(player.m_20194_())) {
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.FAIL);
                Icarus.bracelet(player, "Дверь заблокирована на время комендантского часа. Оставайтесь в квартире.");
            }
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        MinecraftServer server = event.getServer();
        // Scenes and directives are loaded on the first END tick of each run. onServerStopped
        // clears the flags so the next start loads them again.
        if (!scenesLoaded) {
            SceneManager.load(server);
            scenesLoaded = true;
        }
        if (!directivesLoaded) {
            DirectiveManager.load(server);
            directivesLoaded = true;
        }
        SceneManager.tick(server);
        // The night skip runs before the time is read, so a skip on this tick is seen as daytime
        // right away.
        skipNightIfSleeping(server);

        // The day cycle is 24000 ticks long. Curfew covers times 12542 to 23459.
        long time = server.m_129783_().m_46468_() % 24000L;
        boolean night = isCurfew(server);
        boolean enteringNight = lastTime >= 0 && !lastNight && night;
        // The warning goes out on the first tick whose time falls in 12000 to 12541 while the
        // previous tick was before 12000. Example: lastTime 11999 and time 12000 send it, and the
        // next tick at 12001 does not.
        if (time >= 12000L && time < 12542L && lastTime >= 0 && lastTime < 12000L) {
            for (ServerPlayer player : server.m_6846_().m_11314_()) {
                Icarus.bracelet(player, "Внимание. До начала комендантского часа менее 30 минут. Вернитесь в жилой сектор.");
            }
        }

        // Curfew starting is detected on a single tick per night: the previous tick was not curfew
        // and this one is. The per-night sets are cleared before enforcement and the potion
        // warning run.
        if (enteringNight) {
            currentNight++;
            SLEEPING_THIS_NIGHT.clear();
            WARNED_NO_POTION.clear();
            enforceCurfew(server);
            warnNoPotion(server);
        }
        lastNight = night;
        lastTime = time;

        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            IcarusNetwork.sendStatus(p,
                    IcarusPlayerData.rank(p),
                    IcarusPlayerData.xp(p),
                    IcarusPlayerData.tokens(p));
        }

        // On every curfew tick the room door is forced shut, so opening it by other means does not
        // last.
        if (night) {
            ServerLevel polis = server.m_129880_(POLIS);
            if (polis != null) {
                closeRoomDoor(polis);
            }
        }
    }

    private static void skipNightIfSleeping(MinecraftServer server) {
        for (ServerPlayer sleeper : server.m_6846_().m_11314_()) {
            // The first player for whom both checks are true sets the clock to the start of the
            // next day, every sleeping player is woken, and the break allows at most one skip per
            // tick.
            if (!sleeper.m_5803_() || !sleeper.m_36317_()) {
                continue;
            }
            long dayTime = server.m_129783_().m_46468_();
            // Example: day time 30000 gives 30000 % 24000 = 6000, so 18000 is added and the clock
            // reaches 48000. At exactly 48000, a full 24000 is added.
            server.m_129783_().m_8615_(dayTime + (24000L - (dayTime % 24000L)));
            for (ServerPlayer other : server.m_6846_().m_11314_()) {
                if (other.m_5803_()) {
                    other.m_5796_();
                }
            }
            break;
        }
    }

    private static void warnNoPotion(MinecraftServer server) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // A player counts only when inside the room box and holding no potion in either hand.
            // The set's add rejects a second warning in the same night.
            if (!isInRoom(player) || hasSleepingPotion(player) || !WARNED_NO_POTION.add(player.m_20148_())) {
                continue;
            }
            player.m_213846_(Component.m_237113_("Игрок: Так, меня заперли в этой комнате... И чтобы просто лечь, мне нужен какой-то шприц. А если я не купил — буду сидеть здесь до утра? Серьёзно?"));
            IcarusNetwork.playSound(player, "velvevio:dialogue.line_07");
        }
    }

    private static void enforceCurfew(MinecraftServer server) {
        ServerLevel polis = server.m_129880_(POLIS);
        if (polis == null) {
            return;
        }
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // A player in any other dimension counts as outside the room.
            boolean inRoom = player.m_284548_().m_46472_() == POLIS && isInRoom(player);
            if (inRoom) {
                // Being in the room at curfew start clears the flag. A fine therefore needs two
                // curfew starts in a row spent outside the room.
                IcarusPlayerData.setNightViolation(player, false);
                continue;
            }

            // On the first offence, the flag is set and the player is moved to the room
            // coordinates from config.
            if (!IcarusPlayerData.nightViolation(player)) {
                IcarusPlayerData.setNightViolation(player, true);
                player.m_8999_(polis, IcarusConfig.ROOM_TELEPORT_X.get(), IcarusConfig.ROOM_TELEPORT_Y.get(), IcarusConfig.ROOM_TELEPORT_Z.get(), player.m_146908_(), player.m_146909_());
                Icarus.bracelet(player, "Нарушение комендантского часа. Вы возвращены в жилой сектор. Повторное нарушение повлечёт штраф.");
                continue;
            }

            // On the repeat offence, 10 tokens are taken, the player is sent to the hospital and
            // the flag is cleared, so the next offence again counts as a first.
            IcarusPlayerData.addTokens(player, -10);
            player.m_8999_(polis, IcarusConfig.HOSPITAL_TELEPORT_X.get(), IcarusConfig.HOSPITAL_TELEPORT_Y.get(), IcarusConfig.HOSPITAL_TELEPORT_Z.get(), player.m_146908_(), player.m_146909_());
            Icarus.bracelet(player, "Повторное нарушение. Штраф: 10 жетонов. Вы направлены в медицинский сектор.");
            IcarusPlayerData.setNightViolation(player, false);
            long dayTime = server.m_129783_().m_46468_();
            // Skips to the next day as skipNightIfSleeping does. This applies to the whole server,
            // not only to this player.
            server.m_129783_().m_8615_(dayTime + (24000L - (dayTime % 24000L)));
            lastNight = false;
        }
    }

    private static void closeRoomDoor(ServerLevel level) {
        BlockPos lower = new BlockPos(IcarusConfig.DOOR_X.get(), IcarusConfig.DOOR_Y.get(), IcarusConfig.DOOR_Z.get());
        // Both the configured lower block and the block above are checked.
        for (BlockPos pos : new BlockPos[]{lower, lower.m_7494_()}) {
            BlockState state = level.m_8055_(pos);
            // A block is changed only if it is a door that has the f_52727_ property and that
            // property is true. Only that value is set to false, and other state is kept.
            if (state.m_60734_() instanceof DoorBlock && state.m_61138_(DoorBlock.f_52727_) && state.m_61143_(DoorBlock.f_52727_)) {
                level.m_7731_(pos, state.m_61124_(DoorBlock.f_52727_, false), 10);
            }
        }
    }

    private static boolean isInRoom(ServerPlayer player) {
        // All six bounds are inclusive and come from config. The dimension is not checked here.
        return player.m_20185_() >= IcarusConfig.ROOM_MIN_X.get()
                && player.m_20185_() <= IcarusConfig.ROOM_MAX_X.get()
                && player.m_20186_() >= IcarusConfig.ROOM_MIN_Y.get()
                && player.m_20186_() <= IcarusConfig.ROOM_MAX_Y.get()
                && player.m_20189_() >= IcarusConfig.ROOM_MIN_Z.get()
                && player.m_20189_() <= IcarusConfig.ROOM_MAX_Z.get();
    }

    private static boolean isRoomDoor(BlockPos pos) {
        // It matches the configured door column at the door's y or one block above, the same two
        // positions closeRoomDoor handles.
        return pos.m_123341_() == IcarusConfig.DOOR_X.get()
                && pos.m_123343_() == IcarusConfig.DOOR_Z.get()
                && (pos.m_123342_() == IcarusConfig.DOOR_Y.get() || pos.m_123342_() == IcarusConfig.DOOR_Y.get() + 1);
    }

    private static boolean hasSleepingPotion(Player player) {
        // Either hand holding the potion is enough.
        return player.m_21205_().m_150930_(ModItems.SLEEPING_POTION.get()) || player.m_21206_().m_150930_(ModItems.SLEEPING_POTION.get());
    }

    public static boolean isCurfew(MinecraftServer server) {
        // The time comes from the level returned by m_129783_, taken modulo 24000, so it stays in
        // 0 to 23999.
        return isCurfewTime(server.m_129783_().m_46468_() % 24000L);
    }

    private static boolean isCurfewTime(long time) {
        // The lower bound is inclusive and the upper bound exclusive: 12542 is curfew, and 23460
        // is not.
        return time >= 12542L && time < 23460L;
    }

    /**
     * The private constructor prevents instances, since every member is static.
     */
    private IcarusWorldEvents() {
    }
}
