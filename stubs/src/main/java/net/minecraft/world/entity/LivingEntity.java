// Stand-in for Minecraft's LivingEntity: an entity with health, attributes, effects and equipment.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity implements ItemOwner, ContainerUser {
    /** Ticks a dead entity stays in the level before it is removed. */
    private static final int DEATH_TICKS = 20;

    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    /** What the item attribute modifiers now applied came from, per slot. */
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private boolean updatingEquipment;
    private float health;
    private float absorption;
    protected boolean dead;
    public int deathTime;
    public int hurtTime;
    protected float lastHurt;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    protected Player lastHurtByPlayer;
    protected int lastHurtByPlayerMemoryTime;
    public float yBodyRot;
    public float yHeadRot;
    public float xxa;
    public float yya;
    public float zza;
    private float speed;
    public boolean swinging;
    public InteractionHand swingingArm;
    public int swingTime;
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;
    private float lastScale = 1.0f;

    @SuppressWarnings("unchecked")
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier((EntityType<? extends LivingEntity>) type));
        this.health = getMaxHealthRaw();
    }

    /** The attributes every living entity has. */
    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR)
                .add(Attributes.ARMOR_TOUGHNESS)
                .add(Attributes.MAX_ABSORPTION)
                .add(Attributes.STEP_HEIGHT)
                .add(Attributes.SCALE)
                .add(Attributes.SAFE_FALL_DISTANCE)
                .add(Attributes.FALL_DAMAGE_MULTIPLIER)
                .add(Attributes.JUMP_STRENGTH)
                .add(Attributes.WATER_MOVEMENT_EFFICIENCY);
    }

    @Override
    protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
    }

    @Override
    protected double getDefaultGravity() { return 0.08; }

    // ---- saving

    /** Health, absorption, effects, attribute bases and permanent modifiers, and equipment. */
    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // Minecraft also saves hurt time, the hurt-by timestamp, fall flying, the sleeping
        // position and the brain; this stub keeps none of them.
        output.putFloat("Health", health);
        output.putFloat("AbsorptionAmount", absorption);
        output.putShort("DeathTime", (short) deathTime);
        if (!activeEffects.isEmpty()) output.store("active_effects", MobEffectInstance.CODEC.listOf(), List.copyOf(activeEffects.values()));
        List<SavedAttribute> saved = new java.util.ArrayList<>();
        for (AttributeInstance inst : attributes.getInstances()) {
            saved.add(new SavedAttribute(inst.getAttribute(), inst.getBaseValue(), List.copyOf(inst.getPermanentModifiers())));
        }
        if (!saved.isEmpty()) output.store("attributes", SavedAttribute.CODEC.listOf(), saved);
        ValueOutput eq = output.child("equipment");
        for (var e : equipment.entrySet()) {
            if (!e.getValue().isEmpty()) eq.store(e.getKey().getName(), ItemStack.CODEC, e.getValue());
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        input.read("attributes", SavedAttribute.CODEC.listOf()).ifPresent(list -> {
            for (SavedAttribute sa : list) {
                AttributeInstance inst = getAttribute(sa.attribute());
                if (inst == null) continue;
                inst.setBaseValue(sa.base());
                for (var m : sa.modifiers()) inst.addOrReplacePermanentModifier(m);
            }
        });
        ValueInput eq = input.childOrEmpty("equipment");
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            eq.read(slot.getName(), ItemStack.CODEC).ifPresent(stack -> setItemSlot(slot, stack));
        }
        activeEffects.clear();
        input.read("active_effects", MobEffectInstance.CODEC.listOf()).ifPresent(list -> list.forEach(this::addEffect));
        absorption = input.getFloatOr("AbsorptionAmount", 0);
        deathTime = input.getShortOr("DeathTime", (short) 0);
        setHealth(input.getFloatOr("Health", getMaxHealth()));
    }

    /** One attribute as saved: its base value and permanent modifiers. */
    private record SavedAttribute(Holder<Attribute> attribute, double base, List<net.minecraft.world.entity.ai.attributes.AttributeModifier> modifiers) {
        static final com.mojang.serialization.Codec<SavedAttribute> CODEC = com.mojang.serialization.codecs.RecordCodecBuilder.create(i -> i.group(
                net.minecraft.core.registries.BuiltInRegistries.ATTRIBUTE.holderByNameCodec().fieldOf("id").forGetter(SavedAttribute::attribute),
                com.mojang.serialization.Codec.DOUBLE.fieldOf("base").forGetter(SavedAttribute::base),
                net.minecraft.world.entity.ai.attributes.AttributeModifier.CODEC.listOf().optionalFieldOf("modifiers", List.of()).forGetter(SavedAttribute::modifiers)
        ).apply(i, SavedAttribute::new));
    }

    // ---- attributes

    public AttributeMap getAttributes() { return attributes; }

    /** The entity's instance of the attribute, or null when its kind lacks it. */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        detectEquipmentUpdates();
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        detectEquipmentUpdates();
        return attributes.getValue(attribute);
    }

    /**
     * Keeps the worn items' attribute modifiers applied: for each slot whose stack changed since last time,
     * the old stack's modifiers for that slot come off and the new one's go on.
     */
    public void detectEquipmentUpdates() {
        if (updatingEquipment || attributes == null) return;
        updatingEquipment = true;
        try {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                ItemStack now = getItemBySlot(slot);
                ItemStack before = lastEquipment.getOrDefault(slot, ItemStack.EMPTY);
                if (ItemStack.matches(before, now)) continue;
                forEachModifier(before, slot, (attr, mod) -> {
                    AttributeInstance inst = attributes.getInstance(attr);
                    if (inst != null) inst.removeModifier(mod.id());
                });
                forEachModifier(now, slot, (attr, mod) -> {
                    AttributeInstance inst = attributes.getInstance(attr);
                    if (inst != null) {
                        inst.removeModifier(mod.id());
                        inst.addTransientModifier(mod);
                    }
                });
                lastEquipment.put(slot, now.copy());
            }
            if (health > getMaxHealthRaw()) health = getMaxHealthRaw();
        } finally {
            updatingEquipment = false;
        }
    }

    private float getMaxHealthRaw() { return (float) attributes.getValue(Attributes.MAX_HEALTH); }

    private static void forEachModifier(ItemStack stack, EquipmentSlot slot,
                                        java.util.function.BiConsumer<Holder<Attribute>, net.minecraft.world.entity.ai.attributes.AttributeModifier> action) {
        if (stack.isEmpty()) return;
        var modifiers = stack.getOrDefault(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS,
                net.minecraft.world.item.component.ItemAttributeModifiers.EMPTY);
        for (var entry : modifiers.modifiers()) {
            if (entry.slot().test(slot)) action.accept(entry.attribute(), entry.modifier());
        }
    }
    public double getAttributeBaseValue(Holder<Attribute> attribute) { return attributes.getBaseValue(attribute); }
    public float getScale() { AttributeInstance s = getAttribute(Attributes.SCALE); return s == null ? 1f : (float) s.getValue(); }
    public int getArmorValue() { AttributeInstance a = getAttribute(Attributes.ARMOR); return a == null ? 0 : (int) Math.floor(a.getValue()); }

    @Override
    public EntityDimensions getDimensions(Pose pose) { return super.getDimensions(pose).scale(getScale()); }

    // ---- health

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0, Math.min(health, getMaxHealth())); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public boolean isDeadOrDying() { return health <= 0; }
    public float getAbsorptionAmount() { return absorption; }
    /**
     * Only negative amounts are cut here; Minecraft also caps absorption at the MAX_ABSORPTION
     * attribute value whenever it is set.
     */
    public void setAbsorptionAmount(float amount) { absorption = Math.max(0, amount); }

    public void heal(float amount) {
        if (health > 0) setHealth(health + amount);
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && !isDeadOrDying();
    }

    @Override
    public boolean isPickable() { return !isRemoved(); }

    @Override
    public boolean isPushable() { return isAlive() && !isSpectator(); }

    public boolean isBaby() { return false; }

    @Override
    public boolean isInvisible() { return super.isInvisible() || hasEffect(MobEffects.INVISIBILITY); }

    @Override
    public boolean isCurrentlyGlowing() { return super.isCurrentlyGlowing() || hasEffect(MobEffects.GLOWING); }
    public boolean isSleeping() { return false; }
    public boolean isFallFlying() { return false; }
    /** Raising a shield: using one for at least 5 ticks (the game's block delay). */
    public boolean isBlocking() {
        return isUsingItem() && getUseItem().is(net.minecraft.world.item.Items.SHIELD) && getTicksUsingItem() >= 5;
    }

    /** A raised shield stops a hit whose direct attacker or projectile is in front. */
    private boolean blocks(DamageSource source) {
        Entity direct = source.getDirectEntity();
        if (!isBlocking() || direct == null || source.is(DamageTypes.GENERIC_KILL)) return false;
        Vec3 to = direct.position().subtract(position());
        return new Vec3(to.x(), 0, to.z()).normalize().dot(getLookAngle()) > 0;
    }
    public boolean canBeSeenAsEnemy() { return !isInvulnerable() && canBeSeenByAnyone(); }
    public boolean canBeSeenByAnyone() { return !isSpectator() && isAlive(); }

    public boolean canAttack(LivingEntity target) {
        // Minecraft also refuses players as targets on Peaceful difficulty; this stub has no such
        // check.
        return !(target instanceof Player p && (p.isCreative() || p.isSpectator())) && target.canBeSeenAsEnemy();
    }

    /** Line of sight: the stand-in's levels have no blocks that hide, so any entity in the same level within 128 blocks. */
    public boolean hasLineOfSight(Entity other) {
        return other.level() == level() && distanceToSqr(other) < 128 * 128;
    }

    // ---- effects

    public Collection<MobEffectInstance> getActiveEffects() { return List.copyOf(activeEffects.values()); }
    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }
    public boolean canBeAffected(MobEffectInstance instance) { return true; }

    public final boolean addEffect(MobEffectInstance instance) { return addEffect(instance, null); }

    /** Adds the effect, or strengthens/extends the one already there; instant effects act at once. */
    public boolean addEffect(MobEffectInstance instance, Entity source) {
        if (!canBeAffected(instance)) return false;
        if (instance.getEffect().value().isInstantenous()) {
            if (level() instanceof ServerLevel sl)
                instance.getEffect().value().applyInstantenousEffect(sl, source, source, this, instance.getAmplifier(), 1.0);
            return true;
        }
        MobEffectInstance current = activeEffects.get(instance.getEffect());
        if (current == null) {
            activeEffects.put(instance.getEffect(), new MobEffectInstance(instance));
            instance.getEffect().value().addAttributeModifiers(this, instance.getAmplifier());
            instance.getEffect().value().onEffectStarted(this, instance.getAmplifier());
            return true;
        }
        if (current.update(instance)) {
            current.getEffect().value().addAttributeModifiers(this, current.getAmplifier());
            return true;
        }
        return false;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed == null) return false;
        effect.value().removeAttributeModifiers(this);
        AttributeInstance maxAbsorption = getAttribute(Attributes.MAX_ABSORPTION);
        if (maxAbsorption != null && absorption > maxAbsorption.getValue()) absorption = (float) maxAbsorption.getValue();
        return true;
    }

    public boolean removeAllEffects() {
        if (activeEffects.isEmpty()) return false;
        for (Holder<MobEffect> e : List.copyOf(activeEffects.keySet())) removeEffect(e);
        return true;
    }

    protected void tickEffects() {
        if (!(level() instanceof ServerLevel sl)) return;
        for (MobEffectInstance inst : List.copyOf(activeEffects.values())) {
            if (activeEffects.get(inst.getEffect()) != inst) continue;
            if (!inst.tickServer(sl, this)) removeEffect(inst.getEffect());
        }
    }

    // ---- equipment

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(getSlotForHand(hand));
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(getSlotForHand(hand), stack);
    }

    public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }

    @Override
    public LivingEntity getLivingEntity() { return this; }

    /** An item worn in {@code slot} broke (the game plays the break sound and shows particles). */
    public void onEquippedItemBroken(net.minecraft.world.item.Item item, EquipmentSlot slot) {
    }

    public ItemStack getItemHeldByArm(HumanoidArm arm) {
        return arm == getMainArm() ? getMainHandItem() : getOffhandItem();
    }

    public static EquipmentSlot getSlotForHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    /** The slot the stack is worn in: its item's equippable slot, else the main hand. */
    public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) {
        var equippable = stack.get(net.minecraft.core.component.DataComponents.EQUIPPABLE);
        return equippable != null ? equippable.slot() : EquipmentSlot.MAINHAND;
    }

    // ---- use and swing

    public void swing(InteractionHand hand) { swing(hand, false); }

    public void swing(InteractionHand hand, boolean updateSelf) {
        swinging = true;
        swingingArm = hand;
        swingTime = 0;
    }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        usedHand = hand;
        useItemRemaining = stack.getUseDuration(this);
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public ItemStack getUseItem() { return useItem; }
    public int getTicksUsingItem() { return isUsingItem() ? useItem.getUseDuration(this) - useItemRemaining : 0; }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    private void tickUsingItem() {
        if (useItem.isEmpty()) return;
        if (getItemInHand(usedHand) != useItem) { stopUsingItem(); return; }
        if (--useItemRemaining <= 0) {
            ItemStack used = useItem;
            stopUsingItem();
            setItemInHand(usedHand, used.finishUsingItem(level(), this));
        }
    }

    // ---- damage and death

    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    public void setLastHurtByMob(LivingEntity mob) {
        lastHurtByMob = mob;
        lastHurtByMobTimestamp = tickCount;
    }

    public LivingEntity getLastHurtMob() { return lastHurtMob; }
    public int getLastHurtMobTimestamp() { return lastHurtMobTimestamp; }

    public void setLastHurtMob(Entity entity) {
        lastHurtMob = entity instanceof LivingEntity l ? l : null;
        lastHurtMobTimestamp = tickCount;
    }

    public LivingEntity getKillCredit() {
        if (lastHurtByPlayer != null) return lastHurtByPlayer;
        return lastHurtByMob;
    }

    /**
     * Damage on the server: the Fabric ALLOW_DAMAGE event may cancel it; a hit within the
     * invulnerability time only counts by how much it beats the last one; fire resistance, resistance,
     * armour and absorption reduce it; then AFTER_DAMAGE fires, and death follows at zero health.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source) || isDeadOrDying() || dead) return false;
        // Only in-fire and on-fire damage is checked here; Minecraft lets Fire Resistance stop
        // every damage type tagged as fire, such as lava, hot floors and fireballs.
        if (isFireDamage(source) && hasEffect(MobEffects.FIRE_RESISTANCE)) return false;
        if (!ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) return false;
        if (amount < 0) amount = 0;

        float base = amount;
        boolean blocked = blocks(source);
        if (blocked) amount = 0;
        boolean fresh = true;
        if (invulnerableTime > 10 && !source.is(DamageTypes.GENERIC_KILL)) {
            if (amount <= lastHurt) return false;
            amount -= lastHurt;
            lastHurt = base;
            fresh = false;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            hurtTime = 10;
        }

        float dealt = actuallyHurt(level, source, amount);

        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity living) {
            setLastHurtByMob(living);
            living.setLastHurtMob(this);
        }
        if (attacker instanceof Player player) {
            lastHurtByPlayer = player;
            lastHurtByPlayerMemoryTime = 100;
        }
        if (fresh && !blocked && source.getDirectEntity() != null && !source.is(DamageTypes.MAGIC)) {
            Entity direct = source.getDirectEntity();
            knockback(0.4, direct.getX() - getX(), direct.getZ() - getZ());
            hurtMarked = true;
        }

        ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, base, dealt, blocked);

        if (isDeadOrDying()) {
            if (ServerLivingEntityEvents.ALLOW_DEATH.invoker().allowDeath(this, source, dealt)) {
                die(source);
            } else if (isDeadOrDying()) {
                setHealth(1.0f);
            }
        }
        return true;
    }

    private static boolean isFireDamage(DamageSource source) {
        return source.is(DamageTypes.IN_FIRE) || source.is(DamageTypes.ON_FIRE);
    }

    /** Applies reductions and takes the rest from absorption, then health; returns what health lost. */
    protected float actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        if (!source.is(DamageTypes.MAGIC) && !source.is(DamageTypes.WITHER) && !source.is(DamageTypes.GENERIC_KILL)
                && !source.is(DamageTypes.FALL)) {
            // Armour here takes a flat 4% per point, ignoring toughness and the size of the hit;
            // Minecraft's formula weakens armour against big hits, so with 20 armour and no
            // toughness a 10-point hit becomes 2 here but 4 in the game.
            float armor = Math.min(getArmorValue(), 20);
            amount *= 1 - armor * 0.04f;
        }
        if (!source.is(DamageTypes.GENERIC_KILL)) {
            int protection = 0;
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                // Only Protection counts here; Minecraft's armour also reduces fire, explosion,
                // projectile and fall damage through Fire, Blast and Projectile Protection and
                // Feather Falling.
                if (slot.isArmor()) protection += enchantmentLevel(getItemBySlot(slot), net.minecraft.world.item.enchantment.Enchantments.PROTECTION);
            }
            amount *= 1 - Math.min(protection, 20) * 0.04f;
        }
        MobEffectInstance resistance = getEffect(MobEffects.RESISTANCE);
        if (resistance != null && !source.is(DamageTypes.GENERIC_KILL)) {
            amount *= Math.max(0, 1 - 0.2f * (resistance.getAmplifier() + 1));
        }
        float fromAbsorption = Math.min(absorption, amount);
        absorption -= fromAbsorption;
        float rest = amount - fromAbsorption;
        float before = health;
        setHealth(health - rest);
        return before - health;
    }

    /** The level of an enchantment (by key) on a stack, 0 when absent or unknown to this server. */
    protected int enchantmentLevel(ItemStack stack, net.minecraft.resources.ResourceKey<net.minecraft.world.item.enchantment.Enchantment> key) {
        if (stack.isEmpty()) return 0;
        net.minecraft.core.Registry<net.minecraft.world.item.enchantment.Enchantment> enchantments;
        try {
            enchantments = registryAccess().lookupOrThrow(net.minecraft.core.registries.Registries.ENCHANTMENT);
        } catch (IllegalStateException noServerRegistries) {
            return 0;
        }
        return enchantments.get(key).map(h -> net.minecraft.world.item.enchantment.EnchantmentHelper.getItemEnchantmentLevel(h, stack)).orElse(0);
    }

    /** Sharpness on the main hand: half a heart plus half per level beyond the first. */
    protected float weaponDamageBonus() {
        int sharpness = enchantmentLevel(getMainHandItem(), net.minecraft.world.item.enchantment.Enchantments.SHARPNESS);
        return sharpness > 0 ? 0.5f * sharpness + 0.5f : 0f;
    }

    /** A push away from (x, z) relative to this entity, lessened by knockback resistance. */
    public void knockback(double strength, double x, double z) {
        AttributeInstance res = getAttribute(Attributes.KNOCKBACK_RESISTANCE);
        strength *= 1 - (res == null ? 0 : res.getValue());
        if (strength <= 0) return;
        double len = Math.sqrt(x * x + z * z);
        // A direction shorter than 1.0E-5 gives no knockback at all here; Minecraft instead picks
        // a tiny random direction and still pushes.
        if (len < 1.0E-5) return;
        Vec3 away = new Vec3(-x / len * strength, 0, -z / len * strength);
        Vec3 v = getDeltaMovement();
        setDeltaMovement(v.x() / 2 + away.x(), onGround() ? Math.min(0.4, v.y() / 2 + strength) : v.y(), v.z() / 2 + away.z());
    }

    /** Death: AFTER_DEATH and the killer's AFTER_KILLED_OTHER_ENTITY fire, and the loot drops. */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        dead = true;
        if (!(level() instanceof ServerLevel sl)) return;
        Entity killer = source.getEntity();
        LivingEntity credit = getKillCredit();
        if (killer == null && credit != null) killer = credit;
        dropAllDeathLoot(sl, source);
        if (killer != null) ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.invoker().afterKilledOtherEntity(sl, killer, this, source);
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
    }

    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        // Loot and experience drop here regardless of the doMobLoot game rule, which in Minecraft
        // gates both.
        boolean recentlyHit = lastHurtByPlayerMemoryTime > 0;
        dropFromLootTable(level, source, recentlyHit);
        dropCustomDeathLoot(level, source, recentlyHit);
        dropEquipment(level);
        dropExperience(level, source.getEntity());
    }

    public java.util.Optional<net.minecraft.resources.ResourceKey<net.minecraft.world.level.storage.loot.LootTable>> getLootTable() {
        return getType().getDefaultLootTable();
    }

    /** Drops what the kind's loot table (after the mods' LootTableEvents changes) rolls. */
    protected void dropFromLootTable(ServerLevel level, DamageSource source, boolean recentlyHit) {
        var key = getLootTable();
        if (key.isEmpty()) return;
        var table = level.getServer().reloadableRegistries().getLootTable(key.get());
        // Minecraft fills the loot params with this entity, its position, the damage source, the
        // attackers and the last player to hit it; this stub passes none of them and ignores
        // recentlyHit.
        for (ItemStack stack : table.getRandomItems(new net.minecraft.world.level.storage.loot.LootParams.Builder(level).create())) {
            spawnAtLocation(level, stack);
        }
    }

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
    }

    protected void dropEquipment(ServerLevel level) {
    }

    protected void dropExperience(ServerLevel level, Entity killer) {
        int xp = getExperienceReward(level, killer);
        // Experience drops here for any kill; Minecraft drops it only when a player hit the entity
        // recently or the entity always drops experience.
        if (xp > 0) ExperienceOrb.award(level, position(), xp);
    }

    protected int getExperienceReward(ServerLevel level, Entity killer) { return 0; }

    /** Called each tick while dead; removes the body after a second. */
    protected void tickDeath() {
        if (++deathTime >= DEATH_TICKS && !isRemoved()) remove(RemovalReason.KILLED);
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        AttributeInstance safe = getAttribute(Attributes.SAFE_FALL_DISTANCE);
        AttributeInstance mult = getAttribute(Attributes.FALL_DAMAGE_MULTIPLIER);
        double over = fallDistance - (safe == null ? 3 : safe.getValue());
        int damage = (int) Math.ceil(over * multiplier * (mult == null ? 1 : mult.getValue()));
        if (damage <= 0) return false;
        return level() instanceof ServerLevel sl && hurtServer(sl, source, damage);
    }

    /** Melee hit: attack damage from the attribute, as this mob's attack. */
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE) + weaponDamageBonus();
        boolean hit = target.hurtServer(level, damageSources().mobAttack(this), damage);
        if (hit) setLastHurtMob(target);
        return hit;
    }

    // ---- sounds (silent in the stand-in)

    protected SoundEvent getHurtSound(DamageSource source) { return null; }
    /**
     * Minecraft's base class returns the generic hurt and death sounds; both give null here.
     */
    protected SoundEvent getDeathSound() { return null; }
    public float getVoicePitch() { return (random.nextFloat() - random.nextFloat()) * 0.2f + (isBaby() ? 1.5f : 1.0f); }

    // ---- movement

    @Override
    public float getYHeadRot() { return yHeadRot; }
    @Override
    public void setYHeadRot(float yHeadRot) { this.yHeadRot = yHeadRot; }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public void calculateEntityAnimation(boolean flying) {}

    /** Moves by the input (strafe, up, forward) at this entity's speed, with gravity and simple friction. */
    public void travel(Vec3 input) {
        // Minecraft scales ground input by speed × 0.216 / friction³, about speed × 1.33 on
        // ordinary blocks, and uses a separate flying speed in the air; this stub always takes
        // speed × 0.2.
        moveRelative(getSpeed() * 0.2f, input);
        double gravity = getGravity();
        if (gravity > 0.01 && getDeltaMovement().y() <= 0 && hasEffect(MobEffects.SLOW_FALLING)) {
            gravity = 0.01;
            fallDistance = 0;
        }
        MobEffectInstance levitation = getEffect(MobEffects.LEVITATION);
        Vec3 v = getDeltaMovement();
        if (levitation != null) v = new Vec3(v.x(), v.y() + (0.05 * (levitation.getAmplifier() + 1) - v.y()) * 0.2, v.z());
        else v = v.subtract(0, gravity, 0);
        move(MoverType.SELF, v);
        double vy = onGround() ? 0 : getDeltaMovement().y() == 0 && v.y() > 0 ? 0 : v.y() * 0.98;
        // Horizontal speed keeps 0.546 each tick on the ground and in the air alike, with no water
        // or lava handling; Minecraft uses block friction × 0.91 on the ground (0.6 × 0.91 = 0.546
        // on most blocks) and 0.91 in the air.
        setDeltaMovement(v.x() * 0.546, vy, v.z() * 0.546);
    }

    /** The per-tick movement step. */
    public void aiStep() {
        Vec3 v = getDeltaMovement();
        // All three components are zeroed together only when each is below 0.003; Minecraft zeroes
        // each small component on its own.
        if (Math.abs(v.x()) < 0.003 && Math.abs(v.z()) < 0.003 && Math.abs(v.y()) < 0.003) setDeltaMovement(Vec3.ZERO);
        if (isPassenger()) {
            setDeltaMovement(Vec3.ZERO); // a rider moves with its vehicle
            return;
        }
        travel(new Vec3(xxa, yya, zza));
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (hurtTime > 0) hurtTime--;
        float scale = getScale();
        if (scale != lastScale) {
            lastScale = scale;
            refreshDimensions();
        }
        if (lastHurtByPlayerMemoryTime > 0 && --lastHurtByPlayerMemoryTime == 0) lastHurtByPlayer = null;
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTimestamp > 100)) lastHurtByMob = null;
        if (isDeadOrDying() && level() instanceof ServerLevel) tickDeath();
        tickEffects();
    }

    /** Each worn or held item hears it is carried (Item.inventoryTick with its slot). */
    protected void tickEquipment() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            if (!stack.isEmpty()) stack.inventoryTick(level(), this, slot);
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide() && !isRemoved()) tickEquipment();
        detectEquipmentUpdates();
        tickUsingItem();
        // A swing lasts a fixed 6 ticks here; Minecraft shortens it with Haste and lengthens it
        // with Mining Fatigue.
        if (swinging && ++swingTime >= 6) { swinging = false; swingTime = 0; }
        // A dying entity gets no movement step here, so its body neither falls nor slides;
        // Minecraft keeps running aiStep and only clears the movement input.
        if (!isDeadOrDying()) aiStep();
    }
}
