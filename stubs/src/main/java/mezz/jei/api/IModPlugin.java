// Stand-in for JEI's IModPlugin: a plugin JEI finds by @JeiPlugin and tells when its runtime comes and goes.
package mezz.jei.api;

import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.resources.ResourceLocation;

public interface IModPlugin {
    ResourceLocation getPluginUid();

    default void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
    }

    default void onRuntimeUnavailable() {
    }
}
