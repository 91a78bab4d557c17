// Stand-in for Minecraft's Level: a dimension with a set of solid blocks and block entities (no real blocks).
package net.minecraft.world.level;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_end"));

    /** isClientSide. */
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final Set<BlockPos> solidBlocks;

    /** A level built with shareBlocksWith sees (and changes) that level's solid blocks. */
    protected Level(ResourceKey<Level> dimension, boolean clientSide, Level shareBlocksWith) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        this.solidBlocks = shareBlocksWith == null ? new HashSet<>() : shareBlocksWith.solidBlocks;
    }

    /** dimension. */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public void setSolid(BlockPos pos, boolean solid) {
        if (solid) {
            solidBlocks.add(pos);
        } else {
            solidBlocks.remove(pos);
        }
    }

    public boolean isSolid(BlockPos pos) {
        return solidBlocks.contains(pos);
    }

    /** Places the block entity in this level. */
    public void setBlockEntity(BlockEntity entity) {
        entity.setLevel(this);
    }
}
