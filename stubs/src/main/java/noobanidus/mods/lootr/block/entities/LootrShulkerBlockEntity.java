// Stand-in for Lootr's LootrShulkerBlockEntity: a shulker box whose loot is generated for each player who opens it.
package noobanidus.mods.lootr.block.entities;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LootrShulkerBlockEntity extends BlockEntity {
    public LootrShulkerBlockEntity(BlockPos pos) {
        super(pos);
    }

    /**
     * Called when a player opens it: generates that player's own loot into inventory (no real
     * loot here). The mod's mixin injects at HEAD by this exact descriptor.
     */
    public void unpackLootTable(Player player, Container inventory, ResourceLocation overrideTable, long seed) {
    }
}
