// Stand-in for Minecraft's Item: an identity registered in BuiltInRegistries.f_257033_.
package net.minecraft.world.item;

public class Item {
    public Item() {
    }
}
