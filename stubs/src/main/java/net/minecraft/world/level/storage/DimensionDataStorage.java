// Stand-in for Minecraft's DimensionDataStorage: SavedData by name, kept in memory and saved to <dataDir>/<name>.dat.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/** Each file holds the gzipped NBT compound that SavedData.m_7176_ wrote (see NbtIo). */
public final class DimensionDataStorage {
    private final Path dataDir;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dataDir) {
        this.dataDir = dataDir;
    }

    /** computeIfAbsent: the cached instance, else loaded from its file, else a new one from the factory. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            Path file = file(name);
            try {
                data = Files.exists(file) ? loader.apply(NbtIo.read(file)) : factory.get();
            } catch (IOException exception) {
                throw new UncheckedIOException("Could not load saved data " + file, exception);
            }
            cache.put(name, data);
        }
        return (T) data;
    }

    /** Writes every dirty SavedData to its file and clears its dirty flag. */
    public void save() {
        for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
            SavedData data = entry.getValue();
            if (data.isDirty()) {
                try {
                    NbtIo.write(data.m_7176_(new CompoundTag()), file(entry.getKey()));
                } catch (IOException exception) {
                    throw new UncheckedIOException("Could not save saved data " + entry.getKey(), exception);
                }
                data.setDirty(false);
            }
        }
    }

    public Path file(String name) {
        return dataDir.resolve(name + ".dat");
    }
}
