// Stand-in for Lootr's LootrChestBlockEntity: a chest whose loot is generated once per player.
package noobanidus.mods.lootr.block.entities;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LootrChestBlockEntity extends BlockEntity {
    private final Set<UUID> unpackedFor = new HashSet<>();

    public LootrChestBlockEntity(BlockPos pos) {
        super(pos);
    }

    /**
     * Called when a player opens it: generates that player's own loot into inventory (no real
     * loot here) and remembers the player. The mod's mixin injects at HEAD by this exact descriptor.
     */
    public void unpackLootTable(Player player, Container inventory, ResourceLocation overrideTable, long seed) {
        unpackedFor.add(player.m_20148_());
    }

    public boolean unpackedFor(Player player) {
        return unpackedFor.contains(player.m_20148_());
    }
}
