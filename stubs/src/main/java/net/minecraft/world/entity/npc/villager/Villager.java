// Stand-in for Minecraft's Villager: a village trader with a brain, a profession, and lightning's witch conversion.
package net.minecraft.world.entity.npc.villager;

import com.google.common.collect.ImmutableList;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.ServerLevelAccessor;

public class Villager extends AgeableMob {
    private final Brain<Villager> brain;
    private VillagerData villagerData;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
        this.villagerData = new VillagerData(
                BuiltInRegistries.VILLAGER_TYPE.getOrThrow(VillagerType.PLAINS),
                BuiltInRegistries.VILLAGER_PROFESSION.getOrThrow(VillagerProfession.NONE), 1);
        this.brain = makeBrain(Brain.Packed.EMPTY);
    }

    /** Builds the villager's brain from saved memories. */
    protected Brain<Villager> makeBrain(Brain.Packed packed) {
        Brain<Villager> brain = new Brain<>(packed);
        // CORE gets no behaviours, so the brain does nothing; Minecraft's villager fills many
        // activities.
        brain.addActivity(Activity.CORE, ImmutableList.of());
        return brain;
    }

    public VillagerData getVillagerData() { return villagerData; }
    public void setVillagerData(VillagerData data) { villagerData = data; }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData groupData) {
        // Keeps the constructor's plains type; for spawn eggs, commands and similar reasons
        // Minecraft sets the type from the biome here.
        return super.finalizeSpawn(level, difficulty, reason, groupData);
    }

    /** Right-click: the stand-in has no trading screen, so an adult with a trade answers and nothing else happens. */
    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (!isAlive() || isBaby()) return super.mobInteract(player, hand);
        return InteractionResult.SUCCESS;
    }

    /** Struck by lightning: the villager turns into a witch. */
    public void thunderHit(ServerLevel level, LightningBolt lightning) {
        // Converts on every difficulty; on peaceful, Minecraft's villager is not converted and
        // takes the usual lightning hit.
        Mob witch = EntityTypes.WITCH.create(level, EntitySpawnReason.CONVERSION);
        if (witch != null) {
            witch.snapTo(getX(), getY(), getZ(), getYRot(), getXRot());
            level.addFreshEntity(witch);
        }
        discard();
    }

    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
        // The baby keeps the plains default; Minecraft picks its type from the biome or a parent.
        return EntityTypes.VILLAGER.create(level, EntitySpawnReason.BREEDING);
    }

    @Override
    protected void serverAiStep() {
        super.serverAiStep();
        if (level() instanceof ServerLevel level) brain.tick(level, this);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        ValueOutput data = output.child("VillagerData");
        data.putString("type", villagerData.type().getRegisteredName());
        data.putString("profession", villagerData.profession().getRegisteredName());
        data.putInt("level", villagerData.level());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        input.child("VillagerData").ifPresent(data -> {
            var type = BuiltInRegistries.VILLAGER_TYPE.get(net.minecraft.resources.Identifier.parse(data.getStringOr("type", "minecraft:plains")));
            var prof = BuiltInRegistries.VILLAGER_PROFESSION.get(net.minecraft.resources.Identifier.parse(data.getStringOr("profession", "minecraft:none")));
            villagerData = new VillagerData(type.isPresent() ? type.get() : villagerData.type(),
                    prof.isPresent() ? prof.get() : villagerData.profession(), data.getIntOr("level", 1));
        });
    }
}
