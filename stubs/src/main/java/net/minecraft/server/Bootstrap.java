// Stand-in for Minecraft's Bootstrap: fills the built-in registries with the vanilla content before mods run.
package net.minecraft.server;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Items;

public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {}

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        BuiltInRegistries.REGISTRY.keySet();
        Items.AIR.asItem();
    }
}
