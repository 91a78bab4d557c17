package com.zalbera.unboxingrecords.client.render;

import com.zalbera.unboxingrecords.client.data.MarkerRecord;
import com.zalbera.unboxingrecords.client.data.MarkerStore;
import com.zalbera.unboxingrecords.config.ClientConfig;

/** Markers made as the client makes them, and the colours GuiGraphics paints for them. */
public final class Markers {
    public static final String OW = "minecraft:overworld";
    public static final String OFFICE = "lostcities:building_office_tower/x";

    private Markers() {
    }

    /** A marker with its modes, then the server's building info (3 opened containers). */
    public static void add(int x, int z, boolean discovered, String building, String color, String style) {
        MarkerRecord marker = MarkerStore.createIfAbsent(OW, x, z);
        marker.colorMode = color;
        marker.styleMode = style;
        MarkerStore.save(marker);
        MarkerStore.applyServerInfo(OW, x, z, building, "", discovered, 3, false);
    }

    public static int target() { return ClientConfig.TARGET_COLOR_RGB.get(); }

    public static int explored() { return ClientConfig.EXPLORED_COLOR_RGB.get(); }

    /** rgb painted with this alpha over an opaque pixel. */
    public static int over(int dst, int rgb, int alpha) {
        double a = alpha / 255.0D;
        int out = 0xFF000000;
        for (int shift = 0; shift <= 16; shift += 8) {
            out |= (int) Math.round(((rgb >> shift) & 0xFF) * a + ((dst >> shift) & 0xFF) * (1.0D - a)) << shift;
        }
        return out;
    }

    /** A glyph's background over dst. */
    public static int back(int dst, int rgb, boolean discovered) {
        return over(dst, rgb, (discovered ? ClientConfig.EXPLORED_BACKGROUND_ALPHA : ClientConfig.TARGET_BACKGROUND_ALPHA).get());
    }

    /** A glyph's line over its background over dst; raised lines are hovered or highlighted. */
    public static int line(int dst, int rgb, boolean discovered, boolean raised) {
        return over(back(dst, rgb, discovered), rgb, Math.min(255, ClientConfig.LINE_ALPHA.get() + (raised ? 20 : 0)));
    }
}
