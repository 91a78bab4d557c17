// Stand-in for Minecraft's BlockEntity: a position and the level it was placed in.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public abstract class BlockEntity {
    private final BlockPos pos;
    private Level level;

    protected BlockEntity(BlockPos pos) {
        this.pos = pos;
    }

    /** getBlockPos. */
    public BlockPos m_58899_() {
        return pos;
    }

    /** getLevel: null until placed with Level.setBlockEntity. */
    public Level m_58904_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }
}
