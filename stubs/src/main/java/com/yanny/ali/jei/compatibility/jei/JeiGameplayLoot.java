// Stand-in for ALI's JeiGameplayLoot: the chest-loot category (uid ali:chest_loot).
package com.yanny.ali.jei.compatibility.jei;

import mezz.jei.api.recipe.RecipeType;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class JeiGameplayLoot extends JeiBaseLoot {
    public JeiGameplayLoot() {
        super(new RecipeType<>(new ResourceLocation("ali", "chest_loot"), RecipeHolder.class), Component.m_237113_("Chest Loot"));
    }

    /** The category under another recipe type or title. */
    public JeiGameplayLoot(RecipeType<RecipeHolder> recipeType, Component title) {
        super(recipeType, title);
    }
}
