// Stand-in for Minecraft's EntityTypes: the vanilla entity kinds, registered at start with their default attributes.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;
import net.minecraft.world.entity.monster.skeleton.WitherSkeleton;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.level.Level;

public final class EntityTypes {
    private EntityTypes() {}

    public static final EntityType<ItemEntity> ITEM = register("item", EntityType.Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25f, 0.25f));
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", EntityType.Builder.<ExperienceOrb>of(ExperienceOrb::new, MobCategory.MISC).sized(0.5f, 0.5f));
    public static final EntityType<Arrow> ARROW = register("arrow", EntityType.Builder.<Arrow>of(Arrow::new, MobCategory.MISC).sized(0.5f, 0.5f));
    public static final EntityType<Display.ItemDisplay> ITEM_DISPLAY = register("item_display", EntityType.Builder.<Display.ItemDisplay>of(Display.ItemDisplay::new, MobCategory.MISC).sized(0f, 0f));
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt", EntityType.Builder.<LightningBolt>of(LightningBolt::new, MobCategory.MISC).sized(0f, 0f).noSave());
    public static final EntityType<ItemFrame> ITEM_FRAME = register("item_frame", EntityType.Builder.<ItemFrame>of(ItemFrame::new, MobCategory.MISC).sized(0.5f, 0.5f));
    public static final EntityType<ArmorStand> ARMOR_STAND = living("armor_stand", EntityType.Builder.<ArmorStand>of(ArmorStand::new, MobCategory.MISC).sized(0.5f, 1.975f), LivingEntity.createLivingAttributes());

    public static final EntityType<Villager> VILLAGER = living("villager", EntityType.Builder.<Villager>of(Villager::new, MobCategory.MISC).sized(0.6f, 1.95f),
            Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.5));
    /**
     * Wandering trader, both golems and both undead horses come from makePassive as plain
     * wandering mobs here, without the trading, fighting or riding their own Minecraft classes
     * give them.
     */
    public static final EntityType<PathfinderMob> WANDERING_TRADER = living("wandering_trader", EntityType.Builder.<PathfinderMob>of(EntityTypes::makePassive, MobCategory.CREATURE).sized(0.6f, 1.95f), Mob.createMobAttributes());
    /**
     * Minecraft's iron golem also has full knockback resistance, which is not added here.
     */
    public static final EntityType<PathfinderMob> IRON_GOLEM = living("iron_golem", EntityType.Builder.<PathfinderMob>of(EntityTypes::makePassive, MobCategory.MISC).sized(1.4f, 2.7f),
            Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 100).add(Attributes.MOVEMENT_SPEED, 0.25).add(Attributes.ATTACK_DAMAGE, 15));
    public static final EntityType<PathfinderMob> SNOW_GOLEM = living("snow_golem", EntityType.Builder.<PathfinderMob>of(EntityTypes::makePassive, MobCategory.MISC).sized(0.7f, 1.9f),
            Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 4).add(Attributes.MOVEMENT_SPEED, 0.2));
    public static final EntityType<Pig> PIG = living("pig", EntityType.Builder.<Pig>of(Pig::new, MobCategory.CREATURE).sized(0.9f, 0.9f),
            Animal.createAnimalAttributes().add(Attributes.MAX_HEALTH, 10).add(Attributes.MOVEMENT_SPEED, 0.25));
    public static final EntityType<PathfinderMob> SKELETON_HORSE = living("skeleton_horse", EntityType.Builder.<PathfinderMob>of(EntityTypes::makePassive, MobCategory.CREATURE).sized(1.4f, 1.6f),
            Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 15).add(Attributes.MOVEMENT_SPEED, 0.2));
    public static final EntityType<PathfinderMob> ZOMBIE_HORSE = living("zombie_horse", EntityType.Builder.<PathfinderMob>of(EntityTypes::makePassive, MobCategory.CREATURE).sized(1.4f, 1.6f),
            Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 15).add(Attributes.MOVEMENT_SPEED, 0.2));

    /**
     * Each kind made through hostile is a plain melee Monster of 0.6 by 1.95 with eye height 1.95
     * × 0.85 ≈ 1.66; Minecraft gives these kinds their own classes, gives zombies an eye height of
     * 1.74, and gives skeletons and strays a height of 1.99.
     */
    public static final EntityType<Monster> ZOMBIE = hostile("zombie", 20, 3, 0.23);
    public static final EntityType<Monster> HUSK = hostile("husk", 20, 3, 0.23);
    public static final EntityType<Monster> DROWNED = hostile("drowned", 20, 3, 0.23);
    public static final EntityType<Monster> SKELETON = hostile("skeleton", 20, 2, 0.25);
    public static final EntityType<Monster> STRAY = hostile("stray", 20, 2, 0.25);
    /**
     * Not fire immune in this stub, unlike Minecraft's zombified piglin.
     */
    public static final EntityType<Monster> ZOMBIFIED_PIGLIN = hostile("zombified_piglin", 20, 5, 0.23);
    /**
     * Minecraft's zoglin is about 1.4 by 1.4 and has 0.6 knockback resistance; here it is 0.6 by
     * 1.95 with none.
     */
    public static final EntityType<Monster> ZOGLIN = hostile("zoglin", 40, 6, 0.3);
    public static final EntityType<Monster> WITCH = hostile("witch", 26, 2, 0.25);
    public static final EntityType<WitherSkeleton> WITHER_SKELETON = living("wither_skeleton", EntityType.Builder.<WitherSkeleton>of(WitherSkeleton::new, MobCategory.MONSTER).sized(0.7f, 2.4f).fireImmune(),
            Monster.createMonsterAttributes().add(Attributes.ATTACK_DAMAGE, 4).add(Attributes.MOVEMENT_SPEED, 0.25));
    public static final EntityType<Creeper> CREEPER = living("creeper", EntityType.Builder.<Creeper>of(Creeper::new, MobCategory.MONSTER).sized(0.6f, 1.7f),
            Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.25));
    /**
     * Minecraft's elder guardian is just under 2 blocks each way and moves at 0.3; this stub uses
     * 2 by 2 and adds no movement speed.
     */
    public static final EntityType<ElderGuardian> ELDER_GUARDIAN = living("elder_guardian", EntityType.Builder.<ElderGuardian>of(ElderGuardian::new, MobCategory.MONSTER).sized(2f, 2f),
            Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 80).add(Attributes.ATTACK_DAMAGE, 8));
    public static final EntityType<Piglin> PIGLIN = living("piglin", EntityType.Builder.<Piglin>of(Piglin::new, MobCategory.MONSTER).sized(0.6f, 1.95f),
            Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 16).add(Attributes.ATTACK_DAMAGE, 5).add(Attributes.MOVEMENT_SPEED, 0.35));
    public static final EntityType<PiglinBrute> PIGLIN_BRUTE = living("piglin_brute", EntityType.Builder.<PiglinBrute>of(PiglinBrute::new, MobCategory.MONSTER).sized(0.6f, 1.95f),
            Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 50).add(Attributes.ATTACK_DAMAGE, 7).add(Attributes.MOVEMENT_SPEED, 0.35));
    /**
     * Minecraft's hoglin also has 0.6 knockback resistance, which is not added here.
     */
    public static final EntityType<Hoglin> HOGLIN = living("hoglin", EntityType.Builder.<Hoglin>of(Hoglin::new, MobCategory.MONSTER).sized(1.4f, 1.4f),
            Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 40).add(Attributes.ATTACK_DAMAGE, 6).add(Attributes.MOVEMENT_SPEED, 0.3));
    public static final EntityType<EnderDragon> ENDER_DRAGON = living("ender_dragon", EntityType.Builder.<EnderDragon>of(EnderDragon::new, MobCategory.MONSTER).sized(16f, 8f).fireImmune(),
            Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 200));
    public static final EntityType<WitherBoss> WITHER = living("wither", EntityType.Builder.<WitherBoss>of(WitherBoss::new, MobCategory.MONSTER).sized(0.9f, 3.5f).fireImmune(),
            Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 300).add(Attributes.MOVEMENT_SPEED, 0.6));

    static <T extends Entity> EntityType<T> register(String name, EntityType.Builder<T> builder) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, builder.build(key));
    }

    private static <T extends LivingEntity> EntityType<T> living(String name, EntityType.Builder<T> builder, AttributeSupplier.Builder attributes) {
        EntityType<T> type = register(name, builder);
        DefaultAttributes.put(type, attributes.build());
        return type;
    }

    private static EntityType<Monster> hostile(String name, double health, double damage, double speed) {
        return living(name, EntityType.Builder.<Monster>of(EntityTypes::makeHostile, MobCategory.MONSTER).sized(0.6f, 1.95f),
                Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, health).add(Attributes.ATTACK_DAMAGE, damage)
                        .add(Attributes.MOVEMENT_SPEED, speed).add(Attributes.FOLLOW_RANGE, 35));
    }

    /** A plain hostile mob: fights back, hunts players, wanders. */
    private static Monster makeHostile(EntityType<Monster> type, Level level) {
        return new Monster(type, level) {
            @Override
            protected void registerGoals() {
                goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0, false));
                goalSelector.addGoal(7, new RandomStrollGoal(this, 1.0));
                goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8f));
                goalSelector.addGoal(8, new RandomLookAroundGoal(this));
                targetSelector.addGoal(1, new HurtByTargetGoal(this));
                targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
            }
        };
    }

    /** A plain peaceful mob: wanders and looks at players. */
    private static PathfinderMob makePassive(EntityType<PathfinderMob> type, Level level) {
        return new PathfinderMob(type, level) {
            @Override
            protected void registerGoals() {
                goalSelector.addGoal(6, new RandomStrollGoal(this, 0.6));
                goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 6f));
                goalSelector.addGoal(8, new RandomLookAroundGoal(this));
            }
        };
    }
}
