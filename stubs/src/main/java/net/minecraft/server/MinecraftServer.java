// Stand-in for Minecraft's MinecraftServer: the three vanilla levels and the world folder (no ticking).
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

public abstract class MinecraftServer {
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();

    protected MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        for (ResourceKey<Level> dimension : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(dimension, new ServerLevel(this, dimension));
        }
    }

    /** A new player in the overworld (the caller posts the login event). */
    public ServerPlayer placeNewPlayer(String name, UUID uuid) {
        return new ServerPlayer(m_129783_(), uuid, name);
    }

    /** Saves every dirty SavedData of every level. */
    public void saveAll() {
        for (ServerLevel level : levels.values()) {
            level.m_8895_().save();
        }
    }

    /** overworld. */
    public ServerLevel m_129783_() {
        return levels.get(Level.OVERWORLD);
    }

    /** getWorldPath: the world folder resolved with the resource's relative path. */
    public Path m_129843_(LevelResource resource) {
        return worldDir.resolve(resource.id()).normalize();
    }

    /** getLevel: null for an unknown dimension. */
    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }
}
