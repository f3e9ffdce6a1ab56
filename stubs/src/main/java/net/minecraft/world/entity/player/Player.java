// Stand-in for Minecraft's Player: a living entity played by a person, with inventory, abilities, food and experience.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class Player extends Avatar {
    private final String playerName;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    protected FoodData foodData = new FoodData();
    private final net.minecraft.world.item.ItemCooldowns cooldowns = new net.minecraft.world.item.ItemCooldowns();
    public final net.minecraft.world.inventory.InventoryMenu inventoryMenu;
    public net.minecraft.world.inventory.AbstractContainerMenu containerMenu;
    private int containerCounter;
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;

    protected Player(Level level, String name, UUID uuid) {
        super(EntityType.PLAYER, level);
        this.playerName = name;
        this.uuid = uuid;
        this.inventoryMenu = new net.minecraft.world.inventory.InventoryMenu(inventory, !level.isClientSide(), this);
        this.containerMenu = inventoryMenu;
    }

    /** Opens the provider's menu as the player's current one; the new menu's id. */
    public java.util.OptionalInt openMenu(net.minecraft.world.MenuProvider provider) {
        // Sends no open-screen packet and sets up no slot syncing, both of which Minecraft's
        // server player does.
        if (provider == null) return java.util.OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        net.minecraft.world.inventory.AbstractContainerMenu menu = provider.createMenu(containerCounter, inventory, this);
        if (menu == null) return java.util.OptionalInt.empty();
        containerMenu = menu;
        return java.util.OptionalInt.of(containerCounter);
    }

    /** Closes the open menu: back to the player's own inventory. */
    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    /**
     * Beyond the living attributes only these four; Minecraft's player also has luck, interaction
     * ranges, block break speed and others.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ATTACK_SPEED)
                .add(Attributes.MINING_EFFICIENCY);
    }

    @Override
    public Component getName() {
        return Component.literal(playerName);
    }

    @Override
    public String getScoreboardName() { return playerName; }

    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public FoodData getFoodData() { return foodData; }
    public net.minecraft.world.item.ItemCooldowns getCooldowns() { return cooldowns; }

    @Override
    public void tick() {
        cooldowns.tick();
        super.tick();
    }
    public boolean isCreative() { return abilities.instabuild; }
    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }

    /** Chat, or the action bar when {@code overlay}. */
    public void displayClientMessage(Component message, boolean overlay) {
    }

    public void sendSystemMessage(Component message) {
        displayClientMessage(message, false);
    }

    // ---- hands: the main hand is the selected hotbar slot

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setSelectedItem(stack);
        else super.setItemSlot(slot, stack);
    }

    /** The main inventory's items tick with no slot (the selected one as the main hand), then the worn ones. */
    @Override
    protected void tickEquipment() {
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty()) stack.inventoryTick(level(), this, i == inventory.getSelectedSlot() ? EquipmentSlot.MAINHAND : null);
        }
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot == EquipmentSlot.MAINHAND) continue;
            ItemStack stack = getItemBySlot(slot);
            if (!stack.isEmpty()) stack.inventoryTick(level(), this, slot);
        }
    }

    // ---- experience

    /** Experience needed to go from this level to the next. */
    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) return 112 + (experienceLevel - 30) * 9;
        if (experienceLevel >= 15) return 37 + (experienceLevel - 15) * 5;
        return 7 + experienceLevel * 2;
    }

    public void giveExperiencePoints(int points) {
        // No score change here; Minecraft's player also adds the points to its score.
        experienceProgress += (float) points / getXpNeededForNextLevel();
        totalExperience = Math.max(0, totalExperience + points);
        while (experienceProgress < 0) {
            float lost = experienceProgress * getXpNeededForNextLevel();
            if (experienceLevel > 0) {
                giveExperienceLevels(-1);
                experienceProgress = 1 + lost / getXpNeededForNextLevel();
            } else {
                giveExperienceLevels(-1);
                experienceProgress = 0;
            }
        }
        while (experienceProgress >= 1) {
            experienceProgress = (experienceProgress - 1) * getXpNeededForNextLevel();
            giveExperienceLevels(1);
            experienceProgress /= getXpNeededForNextLevel();
        }
    }

    public void giveExperienceLevels(int levels) {
        // Clears progress and total whenever the level lands on 0, for example -3 levels at level
        // 3; Minecraft clears them only below 0.
        experienceLevel = Math.max(0, experienceLevel + levels);
        if (experienceLevel == 0) {
            experienceProgress = 0;
            totalExperience = 0;
        }
    }

    // ---- items

    /** Drops a stack in front of the player; null for an empty stack. */
    public ItemEntity drop(ItemStack stack, boolean retainOwnership) {
        return drop(stack, false, retainOwnership);
    }

    public ItemEntity drop(ItemStack stack, boolean throwRandomly, boolean retainOwnership) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (retainOwnership) item.setThrower(this);
        // Straight along the look at 0.3 per tick; Minecraft adds a small lift and a random
        // scatter.
        if (!throwRandomly) item.setDeltaMovement(getLookAngle().scale(0.3));
        level().addFreshEntity(item);
        return item;
    }

    // ---- combat

    /** A melee hit on {@code target} with the main hand: attack damage as a player attack, then the item's hit hook. */
    public void attack(Entity target) {
        if (!target.isAttackable() || !(level() instanceof ServerLevel level)) return;
        // Flat damage: no attack-charge scaling, critical hit, sweep or knockback, all of which
        // Minecraft's player applies.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE) + weaponDamageBonus();
        ItemStack weapon = getMainHandItem();
        float healthBefore = target instanceof LivingEntity l ? l.getHealth() : 0;
        boolean hit = target.hurtServer(level, damageSources().playerAttack(this), damage);
        if (!hit) return;
        setLastHurtMob(target);
        if (target instanceof LivingEntity living) {
            if (!weapon.isEmpty()) weapon.hurtEnemy(living, this);
            if (living.getHealth() < healthBefore) causeFoodExhaustion(0.1f);
        }
    }

    /**
     * Empty body, so food is never drained; Minecraft's player adds this to its food data unless
     * invulnerable.
     */
    public void causeFoodExhaustion(float exhaustion) {
    }

    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        // Only generic_kill passes the invulnerable ability; Minecraft lets the whole
        // bypasses_invulnerability tag through, out_of_world included.
        return super.isInvulnerableTo(level, source)
                || (abilities.invulnerable && !source.is(net.minecraft.world.damagesource.DamageTypes.GENERIC_KILL));
    }

    @Override
    protected void dropEquipment(ServerLevel level) {
        // Drops everything regardless of the keepInventory game rule, which Minecraft checks here
        // and in the experience reward.
        inventory.dropAll();
    }

    @Override
    protected int getExperienceReward(ServerLevel level, Entity killer) {
        return Math.min(experienceLevel * 7, 100);
    }

    /** A dead player stays until respawned. */
    @Override
    protected void tickDeath() {
        deathTime = Math.min(deathTime + 1, 20);
    }

    /** Right-click on an entity with a hand: the entity's interaction, else the held item's on a living target. */
    public net.minecraft.world.InteractionResult interactOn(Entity target, InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        net.minecraft.world.InteractionResult result = target.interact(this, hand, target.position());
        // No creative restore: Minecraft's player gives a creative player back the stack an
        // interaction used.
        if (result.consumesAction()) return result;
        if (!stack.isEmpty() && target instanceof LivingEntity living) {
            return stack.getItem().interactLivingEntity(stack, this, living, hand);
        }
        return net.minecraft.world.InteractionResult.PASS;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        java.util.List<SavedSlot> slots = new java.util.ArrayList<>();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack s = inventory.getItem(i);
            if (!s.isEmpty()) slots.add(new SavedSlot(i, s));
        }
        output.store("Inventory", SavedSlot.CODEC.listOf(), slots);
        output.putInt("SelectedItemSlot", inventory.getSelectedSlot());
        output.putInt("XpLevel", experienceLevel);
        output.putInt("XpTotal", totalExperience);
        output.putFloat("XpP", experienceProgress);
        output.putInt("foodLevel", foodData.getFoodLevel());
        output.putFloat("foodSaturationLevel", foodData.getSaturationLevel());
        ValueOutput ab = output.child("abilities");
        ab.putBoolean("invulnerable", abilities.invulnerable);
        ab.putBoolean("flying", abilities.flying);
        ab.putBoolean("mayfly", abilities.mayfly);
        ab.putBoolean("instabuild", abilities.instabuild);
        ab.putBoolean("mayBuild", abilities.mayBuild);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        inventory.clearContent();
        input.read("Inventory", SavedSlot.CODEC.listOf()).ifPresent(list -> list.forEach(s -> inventory.setItem(s.slot(), s.item())));
        inventory.setSelectedSlot(input.getIntOr("SelectedItemSlot", 0));
        super.readAdditionalSaveData(input);
        experienceLevel = input.getIntOr("XpLevel", 0);
        totalExperience = input.getIntOr("XpTotal", 0);
        experienceProgress = input.getFloatOr("XpP", 0);
        foodData.setFoodLevel(input.getIntOr("foodLevel", FoodData.MAX_FOOD));
        foodData.setSaturation(input.getFloatOr("foodSaturationLevel", 5f));
        input.child("abilities").ifPresent(ab -> {
            abilities.invulnerable = ab.getBooleanOr("invulnerable", false);
            abilities.flying = ab.getBooleanOr("flying", false);
            abilities.mayfly = ab.getBooleanOr("mayfly", false);
            abilities.instabuild = ab.getBooleanOr("instabuild", false);
            abilities.mayBuild = ab.getBooleanOr("mayBuild", true);
        });
    }

    /** One inventory slot as saved. */
    private record SavedSlot(int slot, ItemStack item) {
        static final com.mojang.serialization.Codec<SavedSlot> CODEC = com.mojang.serialization.codecs.RecordCodecBuilder.create(i -> i.group(
                com.mojang.serialization.Codec.INT.fieldOf("Slot").forGetter(SavedSlot::slot),
                ItemStack.CODEC.fieldOf("item").forGetter(SavedSlot::item)
        ).apply(i, SavedSlot::new));
    }
}
