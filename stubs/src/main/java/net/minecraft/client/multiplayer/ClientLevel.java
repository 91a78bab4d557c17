// Stand-in for Minecraft's ClientLevel: the client's level, seeing the blocks of the level it mirrors.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension, Level shareBlocksWith) {
        super(dimension, true, shareBlocksWith);
    }
}
