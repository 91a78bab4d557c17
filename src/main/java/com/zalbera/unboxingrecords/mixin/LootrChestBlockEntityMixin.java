/*
 * Hooks the start of the Lootr chest's per-player unpackLootTable. Before loot is generated, it
 * reports the opening server player, its server level, the m_58899_() position and the override
 * table to LootDiscoveryService.record. The same guards as the barrel and shulker hooks apply;
 * only the target class differs.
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
 * Optional Lootr chest integration.
 *
 * The target is pseudo-resolved, so this mixin applies only when Lootr is installed.
 */
@Pseudo
@Mixin(targets = "noobanidus.mods.lootr.block.entities.LootrChestBlockEntity", remap = false)
public abstract class LootrChestBlockEntityMixin {
    @Inject(
            method = "unpackLootTable(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/Container;Lnet/minecraft/resources/ResourceLocation;J)V",
            at = @At("HEAD"),
            remap = false
    )
    private void unboxingrecords$recordLootrPlayerChest(
            Player player,
            Container inventory,
            ResourceLocation overrideTable,
            long seed,
            CallbackInfo ci
    ) {
        // A pattern match on ServerPlayer fails for client players and for null, which ends the
        // hook.
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        // Casting through Object avoids a compile-time type error, since at runtime this refers to
        // the chest block entity.
        BlockEntity blockEntity = (BlockEntity) (Object) this;
        // When m_58904_() does not return a ServerLevel, no discovery is recorded.
        if (!(blockEntity.m_58904_() instanceof ServerLevel serverLevel)) return;
        // Unlike the vanilla container hook, there is no null test on the table before calling
        // record.
        LootDiscoveryService.record(serverPlayer, serverLevel, blockEntity.m_58899_(), overrideTable);
    }
}
