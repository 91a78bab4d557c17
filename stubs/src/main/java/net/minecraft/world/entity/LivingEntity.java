// Stand-in for Minecraft's LivingEntity: only the offhand item.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private ItemStack offhand = ItemStack.EMPTY;

    protected LivingEntity(Level level, UUID uuid) {
        super(level, uuid);
    }

    /** getOffhandItem: ItemStack.EMPTY when nothing is held. */
    public ItemStack m_21206_() {
        return offhand;
    }

    public void setOffhandItem(ItemStack stack) {
        this.offhand = stack == null ? ItemStack.EMPTY : stack;
    }
}
