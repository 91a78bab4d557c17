// Stand-in for ALI's RecipeHolder: one loot table shown as a JEI recipe, its id under type().id().
package com.yanny.ali.jei.compatibility.jei;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public record RecipeHolder(LootType type, LootNode loot) {
    /** The loot table with the item ids it can give. */
    public static RecipeHolder of(String lootTableId, List<String> itemIds) {
        List<LootNode> items = itemIds.stream().map(item -> new LootNode(item, List.of())).toList();
        return new RecipeHolder(new LootType(new ResourceLocation(lootTableId)), new LootNode(lootTableId, items));
    }

    public record LootType(ResourceLocation id) {
    }
}
