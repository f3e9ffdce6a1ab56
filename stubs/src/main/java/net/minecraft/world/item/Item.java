// Stand-in for Minecraft's Item: a kind of item, with its default components and its use hooks.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.component.Consumables;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.enchantment.Repairable;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/**
 * Holds an item kind's default component map, built once from Properties, and routes use, consume
 * and tick hooks through those components. This stub keeps only part of Minecraft's behaviour,
 * noted where it differs.
 */
public class Item implements ItemLike {
    /** Ids of the attack modifiers weapons and tools carry (the player's base values are added to them). */
    public static final Identifier BASE_ATTACK_DAMAGE_ID = Identifier.withDefaultNamespace("base_attack_damage");
    public static final Identifier BASE_ATTACK_SPEED_ID = Identifier.withDefaultNamespace("base_attack_speed");

    private final DataComponentMap components;
    private final ResourceKey<Item> id;

    public Item(Properties properties) {
        this.id = properties.id;
        this.components = properties.buildComponents();
    }

    @Override public Item asItem() { return this; }

    /** The components every stack of this item starts with. */
    public DataComponentMap components() { return components; }

    public String getDescriptionId() {
        // Unlike Minecraft, whose item constructor throws when Properties.setId was never called,
        // this stub falls back to the registry key and then to item.unregistered.
        var key = id != null ? id.identifier() : BuiltInRegistries.ITEM.getKey(this);
        return key == null ? "item.unregistered" : "item." + key.getNamespace() + "." + key.getPath();
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId());
    }

    /** Right-click in the air. Consumables start being eaten or drunk. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        Consumable consumable = stack.get(DataComponents.CONSUMABLE);
        // Minecraft also swaps a swappable equippable item, such as armour, into its slot here;
        // this stub returns PASS for anything without a consumable component.
        if (consumable == null) return InteractionResult.PASS;
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food != null && !food.canAlwaysEat() && !player.getFoodData().needsFood() && !player.getAbilities().invulnerable) {
            return InteractionResult.FAIL;
        }
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    /** Right-click on a block. */
    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** Right-click on a living entity. */
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** Ticks a consumable takes to use, 0 for others. */
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        Consumable consumable = stack.get(DataComponents.CONSUMABLE);
        return consumable != null ? consumable.consumeTicks() : 0;
    }

    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        Consumable consumable = stack.get(DataComponents.CONSUMABLE);
        return consumable != null ? consumable.animation() : ItemUseAnimation.NONE;
    }

    /** Called when the use time has run out: a consumable is eaten, its effects given. */
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        Consumable consumable = stack.get(DataComponents.CONSUMABLE);
        return consumable != null ? consumable.onConsume(level, entity, stack) : stack;
    }

    /** Each server tick while an entity carries the stack; {@code slot} is where it is worn or held, else null. */
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot slot) {
    }

    /** After this item, held by {@code attacker}, hit {@code target}. */
    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
    }

    @Override
    public String toString() {
        var key = BuiltInRegistries.ITEM.getKey(this);
        return key == null ? super.toString() : key.toString();
    }

    public static class Properties {
        private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        private ResourceKey<Item> id;
        EntityType<?> spawnEggType;

        public Properties() {
            // Minecraft's common defaults also include rarity and repair cost; this stub starts
            // with only these four.
            components.put(DataComponents.MAX_STACK_SIZE, 64);
            components.put(DataComponents.LORE, ItemLore.EMPTY);
            components.put(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
            components.put(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            if (value == null) components.remove(type);
            else components.put(type, value);
            return this;
        }

        public Properties stacksTo(int max) {
            return component(DataComponents.MAX_STACK_SIZE, max);
        }

        /** Damageable: one per stack, with this many uses. */
        public Properties durability(int maxDamage) {
            component(DataComponents.MAX_DAMAGE, maxDamage);
            component(DataComponents.MAX_STACK_SIZE, 1);
            return component(DataComponents.DAMAGE, 0);
        }

        public Properties food(FoodProperties food) {
            return food(food, Consumables.DEFAULT_FOOD);
        }

        public Properties food(FoodProperties food, Consumable consumable) {
            component(DataComponents.FOOD, food);
            return component(DataComponents.CONSUMABLE, consumable);
        }

        /** A sword of this material: attack damage and speed in the main hand, durability, repair items. */
        public Properties sword(ToolMaterial material, float attackDamage, float attackSpeed) {
            tool(material, attackDamage, attackSpeed);
            // Minecraft's sword tool carries block rules, mining cobwebs and sword-efficient
            // blocks faster; here Tool gets only two numbers.
            return component(DataComponents.TOOL, new Tool(1f, 2));
        }

        public Properties pickaxe(ToolMaterial material, float attackDamage, float attackSpeed) {
            tool(material, attackDamage, attackSpeed);
            // Minecraft's pickaxe tool has rules tied to the mineable and incorrect-for-material
            // block tags; here Tool gets only the material's speed and one number.
            return component(DataComponents.TOOL, new Tool(material.speed(), 1));
        }

        Properties tool(ToolMaterial material, float attackDamage, float attackSpeed) {
            // Minecraft also gives tools and armour an enchantable component from their material;
            // this stub sets none.
            durability(material.durability());
            component(DataComponents.REPAIRABLE, new Repairable(material.repairItems()));
            return component(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.builder()
                    .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(BASE_ATTACK_DAMAGE_ID, attackDamage + material.attackDamageBonus(),
                            AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                    .add(Attributes.ATTACK_SPEED, new AttributeModifier(BASE_ATTACK_SPEED_ID, attackSpeed, AttributeModifier.Operation.ADD_VALUE),
                            EquipmentSlotGroup.MAINHAND)
                    .build());
        }

        /** A piece of armour: its protection in its slot, durability, repair items and the slot it is worn in. */
        public Properties humanoidArmor(ArmorMaterial material, ArmorType type) {
            durability(type.getDurability(material.durability()));
            component(DataComponents.REPAIRABLE, new Repairable(material.repairIngredient()));
            component(DataComponents.EQUIPPABLE, new Equippable(type.getSlot()));
            EquipmentSlotGroup group = EquipmentSlotGroup.bySlot(type.getSlot());
            Identifier id = Identifier.withDefaultNamespace("armor." + type.name().toLowerCase(java.util.Locale.ROOT));
            ItemAttributeModifiers.Builder modifiers = ItemAttributeModifiers.builder()
                    .add(Attributes.ARMOR, new AttributeModifier(id, material.defense().getOrDefault(type, 0), AttributeModifier.Operation.ADD_VALUE), group)
                    .add(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(id, material.toughness(), AttributeModifier.Operation.ADD_VALUE), group);
            if (material.knockbackResistance() > 0) {
                modifiers.add(Attributes.KNOCKBACK_RESISTANCE, new AttributeModifier(id, material.knockbackResistance(), AttributeModifier.Operation.ADD_VALUE), group);
            }
            return component(DataComponents.ATTRIBUTE_MODIFIERS, modifiers.build());
        }

        /** A spawn egg for this kind of entity (see {@link SpawnEggItem}). */
        public Properties spawnEgg(EntityType<?> type) {
            this.spawnEggType = type;
            return this;
        }

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        DataComponentMap buildComponents() {
            return DataComponentMap.of(components);
        }
    }
}
