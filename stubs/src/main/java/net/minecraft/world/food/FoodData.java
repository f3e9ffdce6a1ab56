// Stand-in for Minecraft's FoodData: a player's hunger and saturation.
package net.minecraft.world.food;

public class FoodData {
    public static final int MAX_FOOD = 20;

    private int foodLevel = MAX_FOOD;
    private float saturationLevel = 5f;

    public int getFoodLevel() { return foodLevel; }
    /**
     * Clamped here; Minecraft stores the level as given.
     */
    public void setFoodLevel(int level) { foodLevel = Math.max(0, Math.min(MAX_FOOD, level)); }
    public float getSaturationLevel() { return saturationLevel; }
    public void setSaturation(float saturation) { saturationLevel = Math.max(0, Math.min(saturation, foodLevel)); }
    public boolean needsFood() { return foodLevel < MAX_FOOD; }

    /** Adds food, and saturation up to the new food level. */
    public void eat(int nutrition, float saturation) {
        foodLevel = Math.max(0, Math.min(MAX_FOOD, foodLevel + nutrition));
        saturationLevel = Math.max(0, Math.min(saturationLevel + saturation, foodLevel));
    }

    public void eat(FoodProperties food) {
        eat(food.nutrition(), food.saturation());
    }
}
