// Stand-in for Minecraft's in-game HUD: the layers drawn over the game each frame (Xaero's minimap among them).
package standin.host;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;

import xaero.common.HudMod;

public final class Hud {
    public static final List<Consumer<GuiGraphics>> LAYERS = new ArrayList<>();

    static {
        LAYERS.add(graphics -> {
            if (HudMod.INSTANCE != null && HudMod.INSTANCE.getMinimap() != null) {
                HudMod.INSTANCE.getMinimap().render(graphics);
            }
        });
    }

    private Hud() {
    }

    public static void render(GuiGraphics graphics) {
        for (Consumer<GuiGraphics> layer : List.copyOf(LAYERS)) {
            layer.accept(graphics);
        }
    }
}
