// Stand-in for JEI's IFocus: only the element type of IRecipesGui.showRecipes' focus list.
package mezz.jei.api.recipe;

public interface IFocus<T> {
}
