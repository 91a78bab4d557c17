/*
 * Hooks the start of the Lootr barrel's per-player unpackLootTable, which takes a player,
 * inventory, override table and seed. Before any loot is placed, it passes the server player,
 * server level, the position from m_58899_() and the override table to
 * LootDiscoveryService.record. The inventory and seed are not used.
 */
package com.zalbera.unboxingrecords.mixin;

import com.zalbera.unboxingrecords.server.LootDiscoveryService;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Optional Lootr barrel integration. The target is resolved only when Lootr is present.
 */
@Pseudo
@Mixin(targets = "noobanidus.mods.lootr.block.entities.LootrBarrelBlockEntity", remap = false)
public abstract class LootrBarrelBlockEntityMixin {
    @Inject(
            method = "unpackLootTable(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/Container;Lnet/minecraft/resources/ResourceLocation;J)V",
            at = @At("HEAD"),
            remap = false
    )
    private void unboxingrecords$recordLootrPlayerBarrel(
            Player player,
            Container inventory,
            ResourceLocation overrideTable,
            long seed,
            CallbackInfo ci
    ) {
        // Non-server players, including a null player, fail the pattern match and nothing is
        // recorded.
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        // The double cast through Object is needed because the mixin class does not itself extend
        // BlockEntity; at runtime this is the barrel instance.
        BlockEntity blockEntity = (BlockEntity) (Object) this;
        // Only levels that are ServerLevel instances are recorded.
        if (!(blockEntity.m_58904_() instanceof ServerLevel serverLevel)) return;
        // The override table goes to record as received, with no null check here.
        LootDiscoveryService.record(serverPlayer, serverLevel, blockEntity.m_58899_(), overrideTable);
    }
}
