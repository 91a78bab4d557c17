/*
 * Defines the client-side config for the map overlay: an on/off switch, three RGB colours and
 * three alpha values, all in one "mapOverlay" section. The spec is built once in the static
 * initializer. The load and reload event handlers keep a reference to this mod's CLIENT config so
 * that save() can write in-memory changes back to disk. Until one of those events has arrived,
 * save() does nothing.
 */
package com.zalbera.unboxingrecords.config;

import com.zalbera.unboxingrecords.UnboxingRecords;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * Visual settings for the Xaero map markers of manually targeted and explored chunks.
 *
 * Colors are stored as decimal RGB integers so they stay editable from the config file.
 */
@Mod.EventBusSubscriber(modid = UnboxingRecords.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientConfig {
    /**
     * Used only during static initialization; the push, define and pop order fixes key paths such
     * as mapOverlay.overlayEnabled.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec.BooleanValue OVERLAY_ENABLED;
    public static final ForgeConfigSpec.IntValue TARGET_COLOR_RGB;
    public static final ForgeConfigSpec.IntValue EXPLORED_COLOR_RGB;
    public static final ForgeConfigSpec.IntValue EXPLORED_ACCENT_COLOR_RGB;
    public static final ForgeConfigSpec.IntValue TARGET_BACKGROUND_ALPHA;
    public static final ForgeConfigSpec.IntValue EXPLORED_BACKGROUND_ALPHA;
    public static final ForgeConfigSpec.IntValue LINE_ALPHA;

    public static final ForgeConfigSpec SPEC;
    /**
     * Null until a loading or reloading event delivers this mod's client config; volatile so a
     * reference written by the event handler is visible to whichever thread later calls save().
     */
    private static volatile ModConfig activeConfig;

    static {
        // Every key defined before pop() is nested under this section, for example
        // mapOverlay.targetColorRgb.
        BUILDER.push("mapOverlay");
        OVERLAY_ENABLED = BUILDER
                .comment("Whether to draw manual building chunk markers on Xaero's World Map. Default: disabled.")
                .define("overlayEnabled", false);
        // The 0x000000..0xFFFFFF range allows 24-bit RGB with no alpha byte; the default 0xB9F0AE
        // appears in the file as decimal 12185774 (185*65536 + 240*256 + 174).
        TARGET_COLOR_RGB = BUILDER
                .comment("RGB color for a manually targeted/unexplored chunk (decimal RGB value). Default: #B9F0AE.")
                .defineInRange("targetColorRgb", 0xB9F0AE, 0x000000, 0xFFFFFF);
        EXPLORED_COLOR_RGB = BUILDER
                .comment("RGB color for an explored/discovered marker. Default: #333333.")
                .defineInRange("exploredColorRgb", 0x333333, 0x000000, 0xFFFFFF);
        EXPLORED_ACCENT_COLOR_RGB = BUILDER
                .comment("Accent color used on warm-white discovered markers to improve contrast on bright map backgrounds. Default: #D7A629.")
                .defineInRange("exploredAccentColorRgb", 0xD7A629, 0x000000, 0xFFFFFF);
        // Alpha ranges fit in one byte; the default 46 out of 255 is roughly 18% opacity.
        TARGET_BACKGROUND_ALPHA = BUILDER
                .comment("Background opacity for target markers, from 0 (transparent) to 255 (opaque).")
                .defineInRange("targetBackgroundAlpha", 46, 0, 255);
        EXPLORED_BACKGROUND_ALPHA = BUILDER
                .comment("Background opacity for discovered markers, from 0 (transparent) to 255 (opaque).")
                .defineInRange("exploredBackgroundAlpha", 166, 0, 255);
        LINE_ALPHA = BUILDER
                .comment("Opacity of marker borders and diagonal lines, from 0 (transparent) to 255 (opaque).")
                .defineInRange("lineAlpha", 235, 0, 255);
        BUILDER.pop();
        // Built after pop() so the section is closed; the value fields above are read through this
        // finished spec.
        SPEC = BUILDER.build();
    }

    /**
     * Holder of static settings only; never instantiated.
     */
    private ClientConfig() {
    }

    @SubscribeEvent
    public static void onConfigLoading(ModConfigEvent.Loading event) {
        rememberClientConfig(event.getConfig());
    }

    @SubscribeEvent
    public static void onConfigReloading(ModConfigEvent.Reloading event) {
        rememberClientConfig(event.getConfig());
    }

    /**
     * A config whose mod id or type does not match leaves the remembered reference unchanged, so
     * another config can never replace this mod's client file.
     */
    private static void rememberClientConfig(ModConfig config) {
        if (config.getModId().equals(UnboxingRecords.MOD_ID) && config.getType() == ModConfig.Type.CLIENT) {
            activeConfig = config;
        }
    }

    public static void save() {
        // The volatile field is read once so that the null check and save() act on the same
        // reference.
        ModConfig config = activeConfig;
        if (config != null) {
            config.save();
        }
    }
}
