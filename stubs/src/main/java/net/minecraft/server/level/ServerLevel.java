// Stand-in for Minecraft's ServerLevel: a server-side level with its saved-data storage.
package net.minecraft.server.level;

import java.nio.file.Path;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;

/** Data lives in <world>/data for the overworld, <world>/dimensions/<namespace>/<path>/data for others. */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false, null);
        this.server = server;
        Path worldDir = server.m_129843_(LevelResource.f_78182_);
        ResourceLocation id = dimension.m_135782_();
        // Nether and End data land under dimensions/minecraft/, while Minecraft keeps them in
        // DIM-1 and DIM1.
        Path levelDir = dimension.equals(OVERWORLD) ? worldDir : worldDir.resolve("dimensions").resolve(id.m_135827_()).resolve(id.m_135815_());
        this.dataStorage = new DimensionDataStorage(levelDir.resolve("data"));
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** getDataStorage. */
    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }
}
