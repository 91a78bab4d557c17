/*
 * Adds optional hooks into an external list widget class. After each construction through the
 * five-argument constructor, the widget is passed to CompactLootLayoutController. getDirection is
 * then overridden for widgets that the controller reports as compact. Because of require = 0, a
 * missing target or method leaves the game running without these hooks.
 */
package com.zalbera.unboxingrecords.mixin;

import com.zalbera.unboxingrecords.client.compat.ali.CompactLootLayoutController;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.yanny.aci.api.CoreListWidget", remap = false)
public abstract class AciCoreListWidgetCompactLayoutMixin {
    @Inject(method = "<init>(Lcom/yanny/aci/api/ICoreWidgetUtils;Lcom/yanny/aci/api/ICoreDataNode;Lcom/yanny/aci/api/RelativeRect;ILcom/yanny/aci/api/ICoreDataNode;)V",
            at = @At("RETURN"), remap = false, require = 0)
    private void unboxingrecords$markFilteredLootWidget(CallbackInfo ci) {
        CompactLootLayoutController.markConstructedWidget(this);
    }

    @Inject(method = "getDirection()Lcom/yanny/aci/api/WidgetDirection;",
            at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void unboxingrecords$useCompactFlowDirection(CallbackInfoReturnable<Object> cir) {
        // Widgets that are not compact keep the direction their own method computes.
        if (!CompactLootLayoutController.isCompactWidget(this)) {
            return;
        }

        Object horizontal = CompactLootLayoutController.horizontalDirection(this);
        // A null answer lets the original getDirection run rather than returning null to callers.
        if (horizontal != null) {
            cir.setReturnValue(horizontal);
        }
    }
}
