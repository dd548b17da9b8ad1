/* Stand-in for Minecraft's Entity: position, rotation, motion, name and data of a thing in a level. */
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    protected Level level;
    private double x, y, z;
    private float yRot, xRot, yHeadRot;
    private UUID uuid = UUID.randomUUID();
    private final CompoundTag persistentData = new CompoundTag();
    private boolean invulnerable;
    private boolean removed;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private Component customName;
    private boolean customNameVisible;
    /** fallDistance */
    public float f_19789_;
    /** hurtMarked */
    public boolean f_19864_;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }

    /** getX */
    public double m_20185_() { return x; }

    /** getY */
    public double m_20186_() { return y; }

    /** getZ */
    public double m_20189_() { return z; }

    /** getYRot */
    public float m_146908_() { return yRot; }

    /** getXRot */
    public float m_146909_() { return xRot; }

    /** setYRot */
    public void m_146922_(float yRot) { this.yRot = yRot; }

    /** setXRot */
    public void m_146926_(float xRot) { this.xRot = xRot; }

    /** setYHeadRot */
    public void m_5616_(float yHeadRot) { this.yHeadRot = yHeadRot; }

    /** getUUID */
    public UUID m_20148_() { return uuid; }

    public void restoreUUID(UUID uuid) { this.uuid = uuid; }

    /** getServer */
    public MinecraftServer m_20194_() { return level instanceof ServerLevel server ? server.getServer() : null; }

    /** level */
    public Level m_9236_() { return level; }

    public void setLevel(Level level) { this.level = level; }

    /** teleportTo(x, y, z) in the same level */
    public void m_6021_(double x, double y, double z) { setPos(x, y, z); }

    /** moveTo(x, y, z, yRot, xRot) */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        // Unlike the game's moveTo, this one records no previous position or rotation.
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /**
     * Only the coordinates change here, while the game's setPos also moves the entity's bounding
     * box.
     */
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** setInvulnerable */
    public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; }

    public boolean isInvulnerable() { return invulnerable; }

    /** getDeltaMovement */
    public Vec3 m_20184_() { return deltaMovement; }

    /** setDeltaMovement */
    public void m_20334_(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }

    /** setCustomName */
    public void m_6593_(Component name) { this.customName = name; }

    public Component getCustomName() { return customName; }

    /** setCustomNameVisible */
    public void m_20340_(boolean visible) { this.customNameVisible = visible; }

    public boolean isCustomNameVisible() { return customNameVisible; }

    /** discard */
    public void m_146870_() { removed = true; }

    /** isAlive */
    public boolean m_6084_() { return !removed; }

    /** tick: moves the entity by its motion. */
    public void m_8119_() {
        // Each tick moves the entity by its whole motion vector, with no collision or drag, while
        // the game's base Entity tick does not apply motion itself.
        setPos(x + deltaMovement.f_82479_, y + deltaMovement.f_82480_, z + deltaMovement.f_82481_);
    }

    /** addAdditionalSaveData */
    public void m_7380_(CompoundTag tag) {}

    /** readAdditionalSaveData */
    public void m_7378_(CompoundTag tag) {}

    /** createCommandSourceStack */
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, m_20194_(), getPermissionLevel(), false);
    }

    protected int getPermissionLevel() { return 0; }

    /** Forge's persistent data of the entity. */
    public CompoundTag getPersistentData() { return persistentData; }
}
