// Stand-in for Xaero's World Map screen (GuiMap): a map centred on a block at a scale, with its element handler on top.
package xaero.map.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import xaero.map.WorldMap;
import xaero.map.element.HoveredMapElementHolder;
import xaero.map.element.render.ElementRenderInfo;
import xaero.map.element.render.ElementRenderLocation;

public class GuiMap extends Screen {
    private final Screen parent;
    private double centerX;
    private double centerZ;
    /** GUI pixels per block. */
    private double scale = 1.0D;
    private int mouseBlockPosX;
    private int mouseBlockPosZ;
    private ResourceKey<Level> mouseBlockDim;
    private HoveredMapElementHolder<?, ?> viewed;
    /** The open right-click menu (its title), or null. */
    private String rightClickMenu;

    public GuiMap(Screen parent) {
        super(Component.m_237113_("World Map"));
        this.parent = parent;
    }

    public void setCenter(double blockX, double blockZ) {
        this.centerX = blockX;
        this.centerZ = blockZ;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    /** Opens the right-click menu for the block under the mouse (as of the last render). */
    public void openRightClickMenu() {
        rightClickMenu = "X: " + mouseBlockPosX + ", Z: " + mouseBlockPosZ;
    }

    public void closeRightClickMenu() {
        rightClickMenu = null;
    }

    /** Keeps the block under the mouse and the hovered element, then draws the map, its elements and the widgets. */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        mouseBlockPosX = (int) Math.floor(centerX + (mouseX - f_96543_ / 2.0D) / scale);
        mouseBlockPosZ = (int) Math.floor(centerZ + (mouseY - f_96544_ / 2.0D) / scale);
        mouseBlockDim = f_96541_.f_91073_ == null ? null : f_96541_.f_91073_.m_46472_();
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xFF2B3A2B);
        ElementRenderInfo info = new ElementRenderInfo(ElementRenderLocation.WORLD_MAP, scale, mouseBlockDim);
        viewed = WorldMap.mapElementRenderHandler == null ? null : WorldMap.mapElementRenderHandler.render(
                graphics, info, f_96543_, f_96544_, centerX, centerZ, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** A click the widgets do not take: right opens the right-click menu, any other button closes it. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!super.mouseClicked(mouseX, mouseY, button)) {
            if (button == 1) {
                openRightClickMenu();
            } else {
                closeRightClickMenu();
            }
        }
        return true;
    }

    @Override
    public void m_7379_() {
        f_96541_.m_91152_(parent);
    }
}
