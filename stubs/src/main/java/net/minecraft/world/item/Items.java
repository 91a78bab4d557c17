// Stand-in for Minecraft's Items: only AIR, the item of ItemStack.EMPTY.
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item();

    private Items() {
    }
}
