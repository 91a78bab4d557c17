// Stand-in for ALI's JeiBaseLoot: a JEI category of loot tables, each laid out as ACI list widgets.
package com.yanny.ali.jei.compatibility.jei;

import com.yanny.aci.api.CoreListWidget;
import com.yanny.aci.api.ICoreDataNode;
import com.yanny.aci.api.ICoreWidgetUtils;
import com.yanny.aci.api.RelativeRect;

import java.util.List;

import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.standin.RecipeLayout;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class JeiBaseLoot implements IRecipeCategory<RecipeHolder>, ICoreWidgetUtils {
    private static final int WIDTH = 162;
    private static final int SLOT = 18;
    private static final int TITLE_HEIGHT = 10;
    private final RecipeType<RecipeHolder> recipeType;
    private final Component title;

    protected JeiBaseLoot(RecipeType<RecipeHolder> recipeType, Component title) {
        this.recipeType = recipeType;
        this.title = title;
    }

    @Override
    public RecipeType<RecipeHolder> getRecipeType() {
        return recipeType;
    }

    @Override
    public Component getTitle() {
        return title;
    }

    @Override
    public RecipeLayout createRecipeLayout(RecipeHolder recipe) {
        return layout(recipe);
    }

    /** The loot table's entries as one list widget under the table's id. */
    public JeiBaseLoot.Layout layout(RecipeHolder recipe) {
        CoreListWidget entries = new CoreListWidget(this, recipe.loot(), new RelativeRect(0, TITLE_HEIGHT, WIDTH, 0), SLOT, null);
        return new Layout(recipe.type().id().toString(), List.of(entries));
    }

    /** A slot: a light frame around a dark square. */
    @Override
    public void renderEntry(GuiGraphics graphics, ICoreDataNode entry, RelativeRect rect) {
        graphics.m_280509_(rect.x(), rect.y(), rect.x() + rect.width(), rect.y() + rect.height(), 0xFF8B8B8B);
        graphics.m_280509_(rect.x() + 1, rect.y() + 1, rect.x() + rect.width() - 1, rect.y() + rect.height() - 1, 0xFF373737);
    }

    public record Layout(String title, List<CoreListWidget> widgets) implements RecipeLayout {
        @Override
        public int draw(GuiGraphics graphics, int x, int y) {
            graphics.m_280056_(Minecraft.m_91087_().f_91062_, title, x, y, 0xFFFFFF, false);
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_85837_(x, y, 0.0D);
            int height = TITLE_HEIGHT;
            for (CoreListWidget widget : widgets) {
                widget.render(graphics);
                height = Math.max(height, TITLE_HEIGHT + widget.getHeight());
            }
            graphics.m_280168_().m_85849_();
            return height;
        }
    }
}
