// Stand-in for FML's FMLPaths: the game folder the host was started in and its config folder.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

import standin.host.Loader;

public enum FMLPaths {
    GAMEDIR,
    CONFIGDIR;

    public Path get() {
        Path gameDir = Loader.gameDir();
        if (gameDir == null) {
            throw new IllegalStateException("Loader.start has not been called");
        }
        return this == CONFIGDIR ? gameDir.resolve("config") : gameDir;
    }
}
