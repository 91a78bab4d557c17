// Stand-in for Minecraft's ItemStack: an item (the count does not matter here).
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR);

    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    /** getItem. */
    public Item m_41720_() {
        return item;
    }
}
