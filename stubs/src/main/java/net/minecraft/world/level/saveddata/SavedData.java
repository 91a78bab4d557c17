// Stand-in for Minecraft's SavedData: world data saved as NBT when marked dirty.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    private boolean dirty;

    protected SavedData() {
    }

    /** save: writes this data into the given tag and returns it. */
    public abstract CompoundTag m_7176_(CompoundTag tag);

    /** setDirty. */
    public void m_77762_() {
        dirty = true;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }
}
