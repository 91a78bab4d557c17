// Stand-in for Minecraft's Container: an inventory; the mod only names the type.
package net.minecraft.world;

public interface Container {
}
