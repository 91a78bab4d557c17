// Stand-in for Minecraft's Registries: the dimension registry key.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public final class Registries {
    public static final ResourceKey<Registry<Level>> f_256858_ = ResourceKey.registryKey(new ResourceLocation("dimension"));

    private Registries() {
    }
}
