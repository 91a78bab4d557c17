// Stand-in for Minecraft's BlockPos: a block position that packs into a long.
package net.minecraft.core;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** asLong: x in the top 26 bits, then z in 26 bits, then y in the low 12 bits. */
    public long m_121878_() {
        return ((long) m_123341_() & 0x3FFFFFFL) << 38 | ((long) m_123343_() & 0x3FFFFFFL) << 12 | (long) y() & 0xFFFL;
    }
}
