// Stand-in for Minecraft's Registry: only the id lookup the mod calls.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    /** getKey: the id the value is registered under. */
    ResourceLocation m_7981_(T value);
}
