// Stand-in for Minecraft's BlockHitResult: a block hit (BLOCK) or the block where a ray ended (MISS).
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult extends HitResult {
    private final BlockPos pos;

    public BlockHitResult(Type type, BlockPos pos) {
        super(type);
        this.pos = pos;
    }

    /** getBlockPos. */
    public BlockPos m_82425_() {
        return pos;
    }

    @Override
    public String toString() {
        return "BlockHitResult{" + m_6662_() + " " + pos + "}";
    }
}
