// Stand-in for Minecraft's Bootstrap: fills the built-in registries with the vanilla content before mods run.
package net.minecraft.server;

import net.minecraft.core.registries.BuiltInRegistries;

public final class Bootstrap {
    /** The classes whose static fields register the vanilla content. */
    private static final String[] CONTENT = {
        "net.minecraft.world.item.Items",
        "net.minecraft.world.level.block.Blocks",
        "net.minecraft.world.level.block.entity.BlockEntityType",
        "net.minecraft.world.entity.EntityType",
        "net.minecraft.world.entity.EntityTypes",
        "net.minecraft.world.entity.ai.attributes.Attributes",
        "net.minecraft.world.effect.MobEffects",
        "net.minecraft.world.item.alchemy.Potions",
        "net.minecraft.sounds.SoundEvents",
        "net.minecraft.core.component.DataComponents",
        "net.minecraft.core.particles.ParticleTypes",
        "net.minecraft.world.entity.npc.villager.VillagerType",
        "net.minecraft.world.entity.npc.villager.VillagerProfession",
        "net.minecraft.world.item.CreativeModeTabs",
    };

    private static boolean done;

    private Bootstrap() {}

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        // Minecraft throws when this key set is empty; here it is only read.
        BuiltInRegistries.REGISTRY.keySet();
        for (String name : CONTENT) {
            try {
                Class.forName(name, true, Bootstrap.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                // not written yet: nothing of it to register
            }
        }
    }
}
