// Stand-in for Xaero's Minimap MinimapElementReader: where an element is, its boxes, and how it shows in menus.
package xaero.hud.minimap.element.render;

import net.minecraft.client.Minecraft;

public abstract class MinimapElementReader<E, C> {
    public abstract boolean isHidden(E element, C context);

    public abstract double getRenderX(E element, C context, float partialTicks);

    public abstract double getRenderY(E element, C context, float partialTicks);

    public abstract double getRenderZ(E element, C context, float partialTicks);

    public abstract int getInteractionBoxLeft(E element, C context, float partialTicks);

    public abstract int getInteractionBoxRight(E element, C context, float partialTicks);

    public abstract int getInteractionBoxTop(E element, C context, float partialTicks);

    public abstract int getInteractionBoxBottom(E element, C context, float partialTicks);

    public abstract int getRenderBoxLeft(E element, C context, float partialTicks);

    public abstract int getRenderBoxRight(E element, C context, float partialTicks);

    public abstract int getRenderBoxTop(E element, C context, float partialTicks);

    public abstract int getRenderBoxBottom(E element, C context, float partialTicks);

    public abstract int getLeftSideLength(E element, Minecraft minecraft);

    public abstract String getMenuName(E element);

    public abstract String getFilterName(E element);

    public abstract int getMenuTextFillLeftPadding(E element);

    public abstract int getRightClickTitleBackgroundColor(E element);

    public abstract boolean shouldScaleBoxWithOptionalScale();

    public abstract float getBoxScale(MinimapElementRenderLocation location, E element, C context);

    public abstract boolean isInteractable(MinimapElementRenderLocation location, E element);
}
