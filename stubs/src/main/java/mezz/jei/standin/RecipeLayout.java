// Stand-in for JEI's laid-out recipe: what the recipes screen draws for one recipe.
package mezz.jei.standin;

import net.minecraft.client.gui.GuiGraphics;

public interface RecipeLayout {
    /** Draws the recipe with its top left at (x, y); returns the height it took. */
    int draw(GuiGraphics graphics, int x, int y);
}
