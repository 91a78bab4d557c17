// Stand-in for Minecraft's RandomizableContainerBlockEntity: a container whose loot table is rolled when a player first opens it.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * Declares f_59605_ and m_59640_(Player) [unpackLootTable] itself: the mod's mixin shadows the field, and its
 * "unpackLootTable" reaches the method through the mod's refmap, as in Forge.
 */
public class RandomizableContainerBlockEntity extends BlockEntity {
    /** lootTable: null once the loot was generated (or when there is none). */
    protected ResourceLocation f_59605_;

    public RandomizableContainerBlockEntity(BlockPos pos) {
        super(pos);
    }

    public void setLootTable(ResourceLocation table) {
        this.f_59605_ = table;
    }

    /** Called when a player opens the container: generates the loot (none here) and clears the table. */
    public void m_59640_(Player player) {
        if (f_59605_ != null && m_58904_() != null && !m_58904_().f_46443_) {
            f_59605_ = null;
        }
    }
}
