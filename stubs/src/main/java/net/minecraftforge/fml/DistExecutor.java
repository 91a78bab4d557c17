// Stand-in for FML's DistExecutor: runs code only on the matching side; the host is a client.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    private DistExecutor() {
    }

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (dist == Dist.CLIENT) {
            toRun.get().run();
        }
    }
}
