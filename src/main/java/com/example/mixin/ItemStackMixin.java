package com.example.mixin;

import com.example.CrystalUpgradeHandler;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Inflates the reported {@code maxDamage} of any item that carries a
 * durability bonus from {@link CrystalUpgradeHandler}. Everything that reads
 * {@link ItemStack#getMaxDamage()} sees the improved value.
 */
@Mixin(ItemStack.class)
public abstract class ItemStackMixin {

    @Inject(method = "getMaxDamage", at = @At("RETURN"), cancellable = true)
    private void adventurer$bonusMaxDamage(CallbackInfoReturnable<Integer> cir) {
        ItemStack self = (ItemStack) (Object) this;
        int base = cir.getReturnValue();
        // A base of zero or less means the item has no durability, so no bonus is added.
        if (base <= 0) return;
        float bonusPct = CrystalUpgradeHandler.getTotalDurabilityBonus(self);
        if (bonusPct <= 0f) return;
        // The bonus is a fraction of base. For example, 250 with 0.2 gives 250 + 50 = 300.
        cir.setReturnValue(base + Math.round(base * bonusPct));
    }
}
