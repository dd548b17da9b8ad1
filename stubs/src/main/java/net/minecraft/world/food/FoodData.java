/* Stand-in for Minecraft's FoodData: the food level. */
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;

    /** setFoodLevel */
    public void m_38705_(int level) { this.foodLevel = level; }

    public int getFoodLevel() { return foodLevel; }
}
