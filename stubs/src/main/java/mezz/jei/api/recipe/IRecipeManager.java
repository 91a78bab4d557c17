// Stand-in for JEI's IRecipeManager: looks up the registered recipe categories and recipes.
package mezz.jei.api.recipe;

public interface IRecipeManager {
    IRecipeCategoriesLookup createRecipeCategoryLookup();

    <R> IRecipeLookup<R> createRecipeLookup(RecipeType<R> recipeType);
}
