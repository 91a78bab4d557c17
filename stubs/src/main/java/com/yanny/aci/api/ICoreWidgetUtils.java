// Stand-in for ACI's ICoreWidgetUtils: what the widgets' owner provides them, here how one entry is drawn.
package com.yanny.aci.api;

import net.minecraft.client.gui.GuiGraphics;

public interface ICoreWidgetUtils {
    void renderEntry(GuiGraphics graphics, ICoreDataNode entry, RelativeRect rect);
}
