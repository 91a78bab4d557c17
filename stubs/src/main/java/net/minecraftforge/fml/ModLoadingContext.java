// Stand-in for FML's ModLoadingContext: keeps the configs each mod registers while it is constructed.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private final List<ModConfig> configs = new ArrayList<>();
    private String activeModId;

    private ModLoadingContext() {
    }

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        configs.add(new ModConfig(type, spec, activeModId, fileName));
    }

    /** Host side: the mod whose class the loader is constructing, owner of the configs it registers. */
    public void setActiveModId(String modId) {
        activeModId = modId;
    }

    /** Host side: every registered config, in registration order. */
    public List<ModConfig> configs() {
        return Collections.unmodifiableList(configs);
    }
}
