// Stand-in for JEI's recipes screen: lays out each shown recipe with its category and draws them in a column.
package mezz.jei.standin;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

public final class RecipesScreen<T> extends Screen {
    private final IRecipeCategory<T> category;
    private final List<T> recipes;
    private final List<RecipeLayout> layouts = new ArrayList<>();

    RecipesScreen(IRecipeCategory<T> category, List<T> recipes) {
        super(category.getTitle());
        this.category = category;
        this.recipes = List.copyOf(recipes);
    }

    /** One layout per shown recipe, in order, built when the screen opens. */
    public List<RecipeLayout> layouts() {
        return layouts;
    }

    @Override
    protected void m_7856_() {
        layouts.clear();
        for (T recipe : recipes) {
            layouts.add(category.createRecipeLayout(recipe));
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 6, 0xFFFFFF);
        int y = 22;
        for (RecipeLayout layout : layouts) {
            y += layout.draw(graphics, 8, y) + 6;
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
