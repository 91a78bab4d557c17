// Stand-in for FML's FMLPaths: the config folder of the game folder the host was started in.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

import standin.host.Loader;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() {
        Path gameDir = Loader.gameDir();
        if (gameDir == null) {
            throw new IllegalStateException("Loader.start has not been called");
        }
        return gameDir.resolve("config");
    }
}
