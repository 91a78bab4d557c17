/*
 * Brackets JeiBaseLoot.layout with two calls to CompactLootLayoutController.
 * enterRecipeLayoutBuild runs at the start and gets the recipe holder; exitRecipeLayoutBuild runs
 * at return. This tells the controller when a layout build for that holder starts and ends.
 * require = 0 makes both hooks optional.
 */
package com.zalbera.unboxingrecords.mixin;

import com.zalbera.unboxingrecords.client.compat.ali.CompactLootLayoutController;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.yanny.ali.jei.compatibility.jei.JeiBaseLoot", remap = false)
public abstract class JeiBaseLootCompactLayoutMixin {
    @Inject(method = "layout(Lcom/yanny/ali/jei/compatibility/jei/RecipeHolder;)Lcom/yanny/ali/jei/compatibility/jei/JeiBaseLoot$Layout;",
            at = @At("HEAD"), remap = false, require = 0)
    private void unboxingrecords$beginCompactRecipeLayout(@Coerce Object recipeHolder,
                                                          CallbackInfoReturnable<Object> cir) {
        // @Coerce lets the holder arrive as a plain Object, so this class compiles without the
        // external RecipeHolder type.
        CompactLootLayoutController.enterRecipeLayoutBuild(recipeHolder);
    }

    @Inject(method = "layout(Lcom/yanny/ali/jei/compatibility/jei/RecipeHolder;)Lcom/yanny/ali/jei/compatibility/jei/JeiBaseLoot$Layout;",
            at = @At("RETURN"), remap = false, require = 0)
    private void unboxingrecords$endCompactRecipeLayout(@Coerce Object recipeHolder,
                                                        CallbackInfoReturnable<Object> cir) {
        // A RETURN injection fires only on a normal return, so the exit call is reached only when
        // layout completes without throwing.
        CompactLootLayoutController.exitRecipeLayoutBuild();
    }
}
