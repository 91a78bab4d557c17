// Stand-in for Xaero's Minimap: a square in the HUD's top right corner, centred on the player, with its over-map elements.
package xaero.hud.minimap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;

import xaero.hud.minimap.element.render.MinimapElementRenderInfo;
import xaero.hud.minimap.element.render.MinimapElementRenderLocation;
import xaero.hud.minimap.element.render.over.MinimapElementOverMapRendererHandler;

public class Minimap {
    /** Side of the minimap square and its margin to the HUD corner, in GUI pixels. */
    public static final int SIZE = 128;
    public static final int MARGIN = 6;
    private final MinimapElementOverMapRendererHandler overMapRendererHandler = new MinimapElementOverMapRendererHandler();

    public MinimapElementOverMapRendererHandler getOverMapRendererHandler() {
        return overMapRendererHandler;
    }

    /** Draws the minimap and its over-map elements while a player is in a level. */
    public void render(GuiGraphics graphics) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return;
        }
        int left = minecraft.m_91268_().getGuiScaledWidth() - MARGIN - SIZE;
        graphics.m_280509_(left, MARGIN, left + SIZE, MARGIN + SIZE, 0xFF1E2A1E);
        BlockPos player = minecraft.f_91074_.blockPosition();
        double guiScale = minecraft.m_91268_().m_85449_();
        overMapRendererHandler.render(graphics,
                new MinimapElementRenderInfo(MinimapElementRenderLocation.OVER_MINIMAP, minecraft.f_91073_.m_46472_(), 1.0D),
                player.m_123341_(), player.m_123343_(), left + SIZE / 2.0D, MARGIN + SIZE / 2.0D, SIZE / 2,
                minecraft.f_91067_.m_91589_() / guiScale, minecraft.f_91067_.m_91594_() / guiScale);
    }
}
