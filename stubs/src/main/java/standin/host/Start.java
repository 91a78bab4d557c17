// Part of the stand-in host: the start example. It loads the mod as Forge would, joins a world in
// the integrated game and runs a few client ticks; the mod's own log lines show what it did.
package standin.host;

import java.nio.file.Path;

public final class Start {
    private Start() {
    }

    public static void main(String[] args) {
        Path gameDir = Path.of(args.length > 0 ? args[0] : "run").toAbsolutePath();
        System.out.println("Starting the stand-in host in " + gameDir);
        Host host = Host.start(gameDir);
        host.joinWorld(gameDir.resolve("saves").resolve("example"));
        System.out.println("Joined the world as " + host.serverPlayer().name());
        for (int tick = 0; tick < 5; tick++) {
            host.tick();
        }
        host.leaveWorld();
        System.out.println("Left the world; the server saved it.");
    }
}
