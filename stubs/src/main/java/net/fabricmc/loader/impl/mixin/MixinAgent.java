// The stand-in loader's mixin part (what Fabric Loader does at class load): a Java agent that weaves the mixin
// configs named in fabric.mod.json into the host's classes with sponge-mixin.
package net.fabricmc.loader.impl.mixin;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class MixinAgent {
    private MixinAgent() {}

    /** The launcher runs the client side too, so the configs' client sections apply. */
    public static void premain(String args, Instrumentation instrumentation) throws ReflectiveOperationException {
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
            mod.mixinConfigs().forEach(Mixins::addConfiguration);
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                // Mixin targets are host classes; everything else loads as it is.
                if (name == null || redefined != null || !name.startsWith("net/minecraft/")) return null;
                String className = name.replace('/', '.');
                return StandInMixinService.transformer().transformClassBytes(className, className, bytes);
            }
        });
    }
}
