package com.zalbera.unboxingrecords.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

import xaero.hud.minimap.element.render.over.MinimapElementOverMapRendererHandler;

/**
 * Exposes Xaero's current over-map renderer zoom without changing Xaero classes.
 */
@Mixin(value = MinimapElementOverMapRendererHandler.class, remap = false)
public interface MinimapElementOverMapRendererAccessor {
    /**
     * Reads the handler's "zoom" field under its plain name, since remap is off.
     */
    @Accessor(value = "zoom", remap = false)
    double unboxingrecords$getZoom();
}
