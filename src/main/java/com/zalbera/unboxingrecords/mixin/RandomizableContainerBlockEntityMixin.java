/*
 * Hooks the start of vanilla RandomizableContainerBlockEntity.unpackLootTable(Player). The loot
 * table is read from the shadowed field before the original body runs. A call to
 * LootDiscoveryService.record follows only for a server player on a ServerLevel with f_46443_
 * false and a non-null table.
 */
package com.zalbera.unboxingrecords.mixin;

import com.zalbera.unboxingrecords.server.LootDiscoveryService;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Records container loot generation when a server player triggers
 * {@link RandomizableContainerBlockEntity#unpackLootTable}.
 */
@Mixin(RandomizableContainerBlockEntity.class)
public abstract class RandomizableContainerBlockEntityMixin {
    /**
     * Bound to the target's field of the same name; it is read at HEAD, before the original method
     * body can act on it.
     */
    @Shadow
    protected ResourceLocation f_59605_;

    @Inject(
            method = "unpackLootTable",
            at = @At("HEAD")
    )
    private void unboxingrecords$recordLootGeneration(Player player, CallbackInfo ci) {
        ResourceLocation lootTable = this.f_59605_;
        // A null table or a player that is not a ServerPlayer, null included, produces no record.
        if (lootTable == null || !(player instanceof ServerPlayer serverPlayer)) {
            return;
        }

        BlockEntity blockEntity = (BlockEntity) (Object) this;
        Level level = blockEntity.m_58904_();
        // Both conditions must pass: the level must be a ServerLevel and f_46443_ must be false.
        if (!(level instanceof ServerLevel serverLevel) || level.f_46443_) {
            return;
        }

        // Unlike the Lootr hooks, the table passed here is already known to be non-null.
        LootDiscoveryService.record(serverPlayer, serverLevel, blockEntity.m_58899_(), lootTable);
    }
}
