/* Stand-in for Minecraft's ServerPlayer: a joined player, with the things a player does as methods that post Forge's events. */
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.event.level.BlockEvent;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final int permissionLevel;
    private final List<Component> messages = new ArrayList<>();
    private final Set<ServerBossEvent> bossBars = new LinkedHashSet<>();
    /** gameMode */
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();
    /** Told of each system message, for the start command to print. */
    public Consumer<Component> messageListener = c -> {};

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, int permissionLevel) {
        super(level, name);
        this.server = server;
        this.permissionLevel = permissionLevel;
        restoreUUID(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    public int permissionLevel() { return permissionLevel; }

    @Override
    protected int getPermissionLevel() { return permissionLevel; }

    @Override
    public MinecraftServer m_20194_() { return server; }

    /** serverLevel */
    public ServerLevel m_284548_() { return (ServerLevel) level; }

    /** teleportTo(level, x, y, z, yRot, xRot) */
    public void m_8999_(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        this.level = target;
        m_7678_(x, y, z, yRot, xRot);
    }

    /** sendSystemMessage */
    public void m_213846_(Component message) {
        messages.add(message);
        messageListener.accept(message);
    }

    public List<Component> messages() { return messages; }

    public Set<ServerBossEvent> bossBars() { return bossBars; }

    /** setGameMode: false when it is that mode already */
    public boolean m_143403_(GameType mode) {
        if (f_8941_.mode == mode) return false;
        f_8941_.mode = mode;
        return true;
    }

    @Override
    public boolean m_7500_() { return f_8941_.mode == GameType.CREATIVE; }

    @Override
    public boolean m_5833_() { return f_8941_.mode == GameType.SPECTATOR; }

    /** Types a chat line: a line starting with / is a command, anything else is said to everyone. */
    public void chat(String line) {
        if (line.startsWith("/")) {
            server.m_129892_().m_230957_(m_20203_(), line);
        } else {
            for (ServerPlayer player : server.m_6846_().m_11314_()) player.m_213846_(Component.m_237113_("<" + getName() + "> " + line));
        }
    }

    /** Places a block; a cancelled EntityPlaceEvent puts the old block back. */
    public boolean placeBlock(BlockPos pos, Block block) {
        BlockState old = level.m_8055_(pos);
        BlockState placed = block.m_49966_();
        level.m_7731_(pos, placed, 3);
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(this, level, pos, placed))) {
            level.m_7731_(pos, old, 3);
            return false;
        }
        return true;
    }

    /** Picks up a stack lying at the player's feet: EntityItemPickupEvent, then into the inventory, then ItemPickupEvent. */
    public boolean pickUp(ItemStack stack) {
        if (MinecraftForge.EVENT_BUS.post(new EntityItemPickupEvent(this))) return false;
        ItemStack taken = stack.m_41777_();
        m_150109_().m_150079_(stack);
        if (stack.m_41613_() == taken.m_41613_()) return false;
        taken.setCount(taken.m_41613_() - stack.m_41613_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemPickupEvent(this, taken));
        return true;
    }

    /** Throws the stack of a slot out; a cancelled ItemTossEvent keeps it from reaching the world. */
    public ItemEntity toss(int slot) {
        ItemStack stack = m_150109_().m_8020_(slot);
        if (stack.m_41619_()) return null;
        m_150109_().m_6836_(slot, ItemStack.f_41583_);
        ItemEntity entity = new ItemEntity(level, m_20185_(), m_20186_() + 1.3, m_20189_(), stack);
        if (MinecraftForge.EVENT_BUS.post(new ItemTossEvent(entity, this))) return null;
        level.m_7967_(entity);
        return entity;
    }

    /** Right-clicks a block with the main hand: a door opens or shuts unless the event is cancelled. */
    public InteractionResult rightClickBlock(BlockPos pos) {
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(this, pos);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof DoorBlock)) return InteractionResult.PASS;
        boolean open = !state.m_61143_(DoorBlock.f_52727_);
        for (BlockPos half : new BlockPos[]{pos.m_7495_(), pos, pos.m_7494_()}) {
            BlockState here = level.m_8055_(half);
            if (here.m_60734_() == state.m_60734_()) level.m_7731_(half, here.m_61124_(DoorBlock.f_52727_, open), 10);
        }
        return InteractionResult.SUCCESS;
    }

    /** Lies down in a bed: null when asleep, else the problem a listener, the distance or the time of day gave. */
    public BedSleepingProblem sleepInBed(BlockPos bed) {
        PlayerSleepInBedEvent event = new PlayerSleepInBedEvent(this, bed);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResultStatus() != null) return event.getResultStatus();
        if (Math.abs(m_20185_() - bed.m_123341_() - 0.5) > 3 || Math.abs(m_20186_() - bed.m_123342_()) > 2
                || Math.abs(m_20189_() - bed.m_123343_() - 0.5) > 3) return BedSleepingProblem.TOO_FAR_AWAY;
        if (level.m_46461_()) return BedSleepingProblem.NOT_POSSIBLE_NOW;
        m_7720_(bed);
        return null;
    }

    /** Gets out of bed: PlayerWakeUpEvent, then stops sleeping. */
    public void stopSleepInBed() {
        MinecraftForge.EVENT_BUS.post(new PlayerWakeUpEvent(this));
        m_5796_();
    }

    /** Dies: the inventory becomes drops, LivingDropsEvent may take some away, the rest land in the world. */
    public List<ItemEntity> die() {
        List<ItemEntity> drops = new ArrayList<>();
        for (int i = 0; i < m_150109_().m_6643_(); i++) {
            ItemStack stack = m_150109_().m_8020_(i);
            if (!stack.m_41619_()) drops.add(new ItemEntity(level, m_20185_(), m_20186_(), m_20189_(), stack));
        }
        m_150109_().clearContent();
        m_21153_(0);
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, drops))) drops.forEach(level::m_7967_);
        m_146870_();
        return drops;
    }

    /** Respawns after death: a new player object takes this one's place. */
    public ServerPlayer respawn() { return server.respawn(this); }
}
