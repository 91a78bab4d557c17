// Stand-in for FML's ModConfig: a mod's config spec bound to its TOML file under the config folder.
package net.minecraftforge.fml.config;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.FMLPaths;

public final class ModConfig {
    private final Type type;
    private final ForgeConfigSpec spec;
    private final String modId;
    private final String fileName;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId, String fileName) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName;
    }

    public Type getType() {
        return type;
    }

    public String getModId() {
        return modId;
    }

    public Path getFullPath() {
        return FMLPaths.CONFIGDIR.get().resolve(fileName);
    }

    /** Writes the current values to the file. */
    public void save() {
        spec.write(getFullPath());
    }

    /** Host side: reads the file when it exists; writes it when it is absent or had to be corrected. */
    public void load() {
        Path file = getFullPath();
        if (!Files.exists(file) || !spec.read(file)) {
            save();
        }
    }

    public enum Type {
        CLIENT
    }
}
