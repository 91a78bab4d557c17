// Stand-in for JEI's IJeiRuntime: the running JEI's recipe manager and recipes GUI.
package mezz.jei.api.runtime;

import mezz.jei.api.recipe.IRecipeManager;

public interface IJeiRuntime {
    IRecipeManager getRecipeManager();

    IRecipesGui getRecipesGui();
}
