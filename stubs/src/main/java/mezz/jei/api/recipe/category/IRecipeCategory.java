// Stand-in for JEI's IRecipeCategory: a kind of recipe, with how the recipes screen lays one out.
package mezz.jei.api.recipe.category;

import mezz.jei.api.recipe.RecipeType;
import mezz.jei.standin.RecipeLayout;

import net.minecraft.network.chat.Component;

public interface IRecipeCategory<T> {
    RecipeType<T> getRecipeType();

    Component getTitle();

    /** Lays out one recipe for the recipes screen, which keeps the result and draws it. */
    RecipeLayout createRecipeLayout(T recipe);
}
