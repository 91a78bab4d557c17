// Stand-in for ACI's CoreListWidget: a list of a node's entries, flowing in the widget's direction.
package com.yanny.aci.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

public class CoreListWidget {
    private final ICoreWidgetUtils utils;
    private final ICoreDataNode node;
    private final RelativeRect rect;
    private final int entrySize;

    /** rect: where the list starts and how wide it may grow; parent: the node above this list, if any. */
    public CoreListWidget(ICoreWidgetUtils utils, ICoreDataNode node, RelativeRect rect, int entrySize, ICoreDataNode parent) {
        this.utils = utils;
        this.node = node;
        this.rect = rect;
        this.entrySize = entrySize;
    }

    /** The entries go one under another. */
    public WidgetDirection getDirection() {
        return WidgetDirection.VERTICAL;
    }

    /** Each entry's square along getDirection(): one column, or rows wrapped at the rect's width. */
    public List<RelativeRect> entryRects() {
        int perRow = getDirection() == WidgetDirection.HORIZONTAL ? Math.max(1, rect.width() / entrySize) : 1;
        List<RelativeRect> rects = new ArrayList<>();
        for (int i = 0; i < node.nodes().size(); i++) {
            rects.add(new RelativeRect(rect.x() + i % perRow * entrySize, rect.y() + i / perRow * entrySize, entrySize, entrySize));
        }
        return rects;
    }

    /** The height the entries take from the rect's top. */
    public int getHeight() {
        List<RelativeRect> rects = entryRects();
        return rects.isEmpty() ? 0 : rects.get(rects.size() - 1).y() + entrySize - rect.y();
    }

    public void render(GuiGraphics graphics) {
        List<RelativeRect> rects = entryRects();
        for (int i = 0; i < rects.size(); i++) {
            utils.renderEntry(graphics, node.nodes().get(i), rects.get(i));
        }
    }
}
