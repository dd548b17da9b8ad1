/* Stand-in for Minecraft's Player: inventory, food, menus, game mode and the sleep timer. */
package net.minecraft.world.entity.player;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    private final FoodData foodData = new FoodData();
    private final String name;
    private int sleepCounter;
    /** inventoryMenu */
    public final AbstractContainerMenu f_36095_ = new AbstractContainerMenu();
    /** containerMenu */
    public AbstractContainerMenu f_36096_ = f_36095_;

    protected Player(Level level, String name) {
        // Players have no entity type in this stub, so getType gives null and max health falls
        // back to 20.
        super((EntityType<? extends LivingEntity>) null, level);
        this.name = name;
    }

    public String getName() { return name; }

    /** getInventory */
    public Inventory m_150109_() { return inventory; }

    /** getFoodData */
    public FoodData m_36324_() { return foodData; }

    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        return inventory.m_8020_(hand == InteractionHand.MAIN_HAND ? inventory.selected : Inventory.OFFHAND_SLOT);
    }

    /** isCreative */
    public abstract boolean m_7500_();

    /** isSpectator */
    public abstract boolean m_5833_();

    /** getSleepTimer: ticks asleep, up to 100 */
    public int m_36318_() { return sleepCounter; }

    /** isSleepingLongEnough: asleep for 100 ticks */
    public boolean m_36317_() { return m_5803_() && sleepCounter >= 100; }

    /** playSound */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {}

    @Override
    public void m_5796_() {
        super.m_5796_();
        sleepCounter = 0;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Unlike the game's tick, this one never wakes a sleeping player at daybreak.
        if (m_5803_() && sleepCounter < 100) sleepCounter++;
    }

    /** What can keep a player from sleeping in a bed. */
    public enum BedSleepingProblem { NOT_POSSIBLE_HERE, NOT_POSSIBLE_NOW, TOO_FAR_AWAY, OBSTRUCTED, OTHER_PROBLEM, NOT_SAFE }
}
