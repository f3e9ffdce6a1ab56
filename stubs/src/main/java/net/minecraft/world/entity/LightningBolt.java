// Stand-in for Minecraft's LightningBolt: a strike that hurts and ignites what stands near, and hits villagers.
package net.minecraft.world.entity;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class LightningBolt extends Entity {
    private int life = 2;
    private boolean struck;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    /** On its first tick the bolt strikes every entity within 3 blocks; it is gone after two ticks. */
    @Override
    public void tick() {
        super.tick();
        if (!struck && level() instanceof ServerLevel level) {
            struck = true;
            for (Entity e : level.getAllEntities()) {
                if (e == this || !e.isAlive() || e.distanceToSqr(this) > 9) continue;
                if (e instanceof Villager villager) villager.thunderHit(level, this);
                else {
                    e.igniteForSeconds(8);
                    e.hurtServer(level, damageSources().source(net.minecraft.world.damagesource.DamageTypes.LIGHTNING_BOLT, this), 5);
                }
            }
        }
        if (--life < 0) discard();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }
}
