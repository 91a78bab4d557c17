// Stand-in for Xaero's World Map ElementReader: where an element is, its boxes, and how it shows in menus.
package xaero.map.element.render;

import net.minecraft.client.Minecraft;

import xaero.lib.client.gui.widget.Tooltip;

public abstract class ElementReader<E, C, R extends ElementRenderer<E, ?, R>> {
    public abstract boolean isHidden(E element, C context);

    public abstract double getRenderX(E element, C context, float partialTicks);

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

    public abstract float getBoxScale(ElementRenderLocation location, E element, C context);

    public abstract boolean isInteractable(ElementRenderLocation location, E element);

    public abstract Tooltip getTooltip(E element, C context, boolean hoveredOnMenu);
}
