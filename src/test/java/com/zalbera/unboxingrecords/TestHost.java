/*
 * Shares one Host across the test JVM, started lazily in an emptied folder under target/test-game,
 * and hands each test a freshly emptied world folder to join. host() starts the instance once;
 * joinNewWorld leaves the current world, deletes the named save folder and joins it again from
 * nothing.
 */
package com.zalbera.unboxingrecords;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import standin.host.Host;

/** The one stand-in host of the test JVM, started in a fresh game folder under target/. */
public final class TestHost {
    public static final Path GAME_DIR = Path.of("target", "test-game").toAbsolutePath();
    private static Host host;

    private TestHost() {
    }

    /**
     * synchronized so concurrent first calls start only one Host; the game folder is wiped only on
     * that first call, so files written by earlier tests remain for later ones.
     */
    public static synchronized Host host() {
        if (host == null) {
            deleteTree(GAME_DIR);
            host = Host.start(GAME_DIR);
        }
        return host;
    }

    /** Joins a fresh world folder of that name. */
    public static Host joinNewWorld(String name) {
        Path world = GAME_DIR.resolve("saves").resolve(name);
        // The current world is left before its folder is deleted, then the empty folder is joined.
        host().leaveWorld();
        deleteTree(world);
        host().joinWorld(world);
        return host();
    }

    public static void deleteTree(Path root) {
        if (!Files.exists(root)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(root)) {
            // Reverse lexical order lists each child before its parent, so every directory is
            // already empty when Files.delete reaches it.
            for (Path path : paths.sorted(Comparator.reverseOrder()).toList()) {
                Files.delete(path);
            }
        } catch (IOException exception) {
            // IOException is rethrown unchecked so callers need not declare it.
            throw new UncheckedIOException(exception);
        }
    }
}
