// Stand-in for Minecraft's BuiltInRegistries: the item registry, holding minecraft:air.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    /**
     * Holds only air, unlike Minecraft's full item registry.
     */
    public static final DefaultedRegistry<Item> f_257033_ = new DefaultedRegistry<>(new ResourceLocation("air"));

    static {
        f_257033_.register(new ResourceLocation("air"), Items.AIR);
    }

    private BuiltInRegistries() {
    }
}
