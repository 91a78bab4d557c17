// Stand-in for JEI's IRecipesGui: opens the recipes screen.
package mezz.jei.api.runtime;

import java.util.List;

import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.category.IRecipeCategory;

public interface IRecipesGui {
    /** Opens the recipes screen showing exactly these recipes of the category. */
    <T> void showRecipes(IRecipeCategory<T> recipeCategory, List<T> recipes, List<IFocus<?>> focuses);
}
