/*
 * Paints a marker glyph in local coordinates from -8 to 8 on each axis, using one-unit cells from
 * the pixel helper and bar calls. draw always lays down the background first, then either the
 * region glyph or one of the line styles with optional accent corners. The region glyph replaces
 * the line styles only when the marker is discovered, its building id maps to a category, and both
 * colour and style are left at their defaults. The helpers are static and hold no state, so the
 * caller sets up any translation and scale beforehand.
 */
package com.zalbera.unboxingrecords.client.render;

import com.zalbera.unboxingrecords.client.compat.BuildingCategoryRegistry;
import com.zalbera.unboxingrecords.client.data.MarkerRecord;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;

/**
 * 地图标记符号绘制器。
 *
 * <p>只负责把标记的样式、边框、背景和角标画成矢量方块，不处理坐标换算和配置读取。
 * 基础标记是 16x16 背景加外框与线条；已发现且能识别建筑分类的标记，在默认样式和颜色下
 * 改为绘制“建筑等级 + 区域”图案。
 */
public final class MarkerGlyphRenderer {
    private static final int REGION_CORNER_PURPLE = 0xFFD946E8;
    private static final int REGION_TEXT_WHITE = 0xFFF5F2EA;

    private MarkerGlyphRenderer() {
    }

    public static void draw(
            GuiGraphics guiGraphics,
            String styleMode,
            int foregroundColor,
            int backgroundColor,
            int accentColor,
            boolean useAccent,
            boolean hovered,
            String buildingId,
            boolean discovered,
            String colorMode
    ) {
        guiGraphics.m_280509_(-8, -8, 8, 8, backgroundColor);

        // 区域标记是“发现后的附加背景角标”，不能覆盖用户手动选定的样式/颜色。
        BuildingCategoryRegistry.BuildingCategory category = BuildingCategoryRegistry.findForBuildingId(buildingId);
        boolean customColor = !MarkerRecord.COLOR_AUTO.equals(MarkerRecord.normalizeColorMode(colorMode));
        boolean customStyle = !MarkerRecord.STYLE_CROSS.equals(MarkerRecord.normalizeStyleMode(styleMode));
        // Returning here skips the line style and the accent corners, so a region glyph never
        // shows the accent even when useAccent is true.
        if (discovered && category != null && !customColor && !customStyle) {
            drawRegionGlyph(guiGraphics, category);
            return;
        }

        // Corners draws no frame, while diamond and the default cross both draw the frame first;
        // any style that does not normalize to corners or diamond falls to the cross.
        switch (MarkerRecord.normalizeStyleMode(styleMode)) {
            case MarkerRecord.STYLE_CORNERS -> drawCornerStyle(guiGraphics, foregroundColor);
            case MarkerRecord.STYLE_DIAMOND -> {
                drawFrame(guiGraphics, foregroundColor);
                drawDiamond(guiGraphics, foregroundColor);
            }
            default -> {
                drawFrame(guiGraphics, foregroundColor);
                drawCross(guiGraphics, foregroundColor);
            }
        }

        if (useAccent) {
            drawAccentCorners(guiGraphics, accentColor);
        }
    }

    private static void drawRegionGlyph(GuiGraphics guiGraphics, BuildingCategoryRegistry.BuildingCategory category) {
        drawRegionCornerPixels(guiGraphics, REGION_CORNER_PURPLE);
        drawTierPixels(guiGraphics, category.tier(), REGION_TEXT_WHITE);
        drawRegionPattern(guiGraphics, category.regionName(), category.colorArgb());
    }

    private static void drawRegionCornerPixels(GuiGraphics guiGraphics, int color) {
        pixel(guiGraphics, -7, -8, color);
        pixel(guiGraphics, -6, -8, color);
        pixel(guiGraphics, -8, -7, color);
        pixel(guiGraphics, -7, -7, color);
        pixel(guiGraphics, -8, -6, color);

        pixel(guiGraphics, 5, -8, color);
        pixel(guiGraphics, 6, -8, color);
        pixel(guiGraphics, 6, -7, color);
        pixel(guiGraphics, 7, -7, color);
        pixel(guiGraphics, 7, -6, color);

        pixel(guiGraphics, -8, 5, color);
        pixel(guiGraphics, -8, 6, color);
        pixel(guiGraphics, -7, 6, color);
        pixel(guiGraphics, -7, 7, color);
        pixel(guiGraphics, -6, 7, color);

        pixel(guiGraphics, 7, 5, color);
        pixel(guiGraphics, 7, 6, color);
        pixel(guiGraphics, 6, 6, color);
        pixel(guiGraphics, 6, 7, color);
        pixel(guiGraphics, 5, 7, color);
    }

    private static void drawTierPixels(GuiGraphics guiGraphics, String tier, int color) {
        // Accepts exactly two characters starting with T, such as T3; null, T10 or X3 draw
        // nothing.
        if (tier == null || tier.length() != 2 || tier.charAt(0) != 'T') {
            return;
        }

        // “T + 等级”用 5x7 点阵小字绘制。
        drawPattern(guiGraphics, -6, -5, new String[] {
                "11111",
                "00100",
                "00100",
                "00100",
                "00100",
                "00100",
                "00100"
        }, color, '1');

        // Digits 1 to 4 have patterns; any other second character gives an empty array, so T7
        // draws the T alone. With origins -6 and 1, the T fills columns -6 to -2 and the digit
        // columns 1 to 5, both on rows -5 to 1.
        String[] digit = switch (tier.charAt(1)) {
            case '1' -> new String[] {"00100", "01100", "00100", "00100", "00100", "00100", "11111"};
            case '2' -> new String[] {"01110", "10001", "00001", "00110", "01000", "10001", "11111"};
            case '3' -> new String[] {"01110", "10001", "00001", "00110", "00001", "10001", "01110"};
            case '4' -> new String[] {"00011", "00101", "01001", "10001", "11111", "00001", "00001"};
            default -> new String[0];
        };
        drawPattern(guiGraphics, 1, -5, digit, color, '1');
    }

    private static void drawRegionPattern(GuiGraphics guiGraphics, String regionName, int color) {
        // Matching is on the trimmed, lower-cased name, so " Wasteland " selects the wasteland
        // rows; an unknown or null name draws nothing.
        String region = regionName == null ? "" : regionName.trim().toLowerCase(Locale.ROOT);
        String[] pattern = switch (region) {
            case "highrise hotel" -> new String[] {
                    "  # ## #  ",
                    " # #  # # ",
                    "  # ## #  "
            };
            case "highrise office" -> new String[] {
                    "   #  #   ",
                    "  # ## #  ",
                    "   #  #   "
            };
            case "highrise residential" -> new String[] {
                    "   #  #   ",
                    "  # ## #  ",
                    "   #  #   "
            };
            case "retail district" -> new String[] {
                    "  # ## #  ",
                    " # #  # # ",
                    "  # ## #  "
            };
            case "suburb residential" -> new String[] {
                    "    ##    ",
                    "   #  #   ",
                    "    ##    "
            };
            case "wasteland" -> new String[] {
                    " # #  # # ",
                    "# # ## # #",
                    " # #  # # "
            };
            default -> new String[0];
        };
        // Ten columns by three rows from origin (-5, 3) cover x -5 to 4 and y 3 to 5, just below
        // the tier text.
        drawPattern(guiGraphics, -5, 3, pattern, color, '#');
    }

    /**
     * Rows are scanned left to right; a cell is drawn when its character equals the active
     * character or '1', any other character leaves a gap, and rows may differ in length.
     */
    private static void drawPattern(GuiGraphics guiGraphics, int originX, int originY, String[] rows, int color, char active) {
        for (int row = 0; row < rows.length; row++) {
            String text = rows[row];
            for (int column = 0; column < text.length(); column++) {
                char value = text.charAt(column);
                if (value == active || value == '1') {
                    pixel(guiGraphics, originX + column, originY + row, color);
                }
            }
        }
    }

    private static void drawFrame(GuiGraphics guiGraphics, int color) {
        // Each call is a one-unit-thick bar, read the same way as pixel: the top row at y -7 and
        // the bottom row at y 6 span x -7 to 6, and the side columns at x -7 and 6 fill rows -6 to
        // 5.
        guiGraphics.m_280509_(-7, -7, 7, -6, color);
        guiGraphics.m_280509_(-7, 6, 7, 7, color);
        guiGraphics.m_280509_(-7, -6, -6, 6, color);
        guiGraphics.m_280509_(6, -6, 7, 6, color);
    }

    private static void drawCross(GuiGraphics guiGraphics, int color) {
        // Twelve steps trace both diagonals inside the frame, from (-6,-6) to (5,5) and from
        // (-6,5) to (5,-6).
        for (int i = 1; i <= 12; i++) {
            pixel(guiGraphics, -7 + i, -7 + i, color);
            pixel(guiGraphics, -7 + i, 6 - i, color);
        }
    }

    private static void drawCornerStyle(GuiGraphics guiGraphics, int color) {
        // Each segment has a delta of 3 and so four cells; the top-left pair runs x -7 to -4 on
        // row -7 and y -7 to -4 on column -7, and the other pairs mirror it into the remaining
        // corners.
        drawSegment(guiGraphics, -7, -7, 3, 0, color);
        drawSegment(guiGraphics, -7, -7, 0, 3, color);

        drawSegment(guiGraphics, 3, -7, 3, 0, color);
        drawSegment(guiGraphics, 6, -7, 0, 3, color);

        drawSegment(guiGraphics, -7, 6, 3, 0, color);
        drawSegment(guiGraphics, -7, 3, 0, 3, color);

        drawSegment(guiGraphics, 3, 6, 3, 0, color);
        drawSegment(guiGraphics, 6, 3, 0, 3, color);

        // Six cells from (-3,2) up to (2,-3) add one rising diagonal through the centre.
        for (int i = 0; i < 6; i++) {
            pixel(guiGraphics, -3 + i, 2 - i, color);
        }
    }

    private static void drawDiamond(GuiGraphics guiGraphics, int color) {
        // Seven cells per edge, from (-6,-1) to (0,-7), (0,-6) to (6,0), (5,0) to (-1,6) and
        // (-1,5) to (-7,-1), outline a diamond around the centre.
        for (int i = 0; i <= 6; i++) {
            pixel(guiGraphics, -6 + i, -1 - i, color);
            pixel(guiGraphics, i, -6 + i, color);
            pixel(guiGraphics, 5 - i, i, color);
            pixel(guiGraphics, -1 - i, 5 - i, color);
        }
        guiGraphics.m_280509_(-1, -1, 1, 1, color);
    }

    private static void drawAccentCorners(GuiGraphics guiGraphics, int color) {
        guiGraphics.m_280509_(-8, -8, -4, -7, color);
        guiGraphics.m_280509_(-8, -8, -7, -4, color);

        guiGraphics.m_280509_(4, -8, 8, -7, color);
        guiGraphics.m_280509_(7, -8, 8, -4, color);

        guiGraphics.m_280509_(-8, 7, -4, 8, color);
        guiGraphics.m_280509_(-8, 4, -7, 8, color);

        guiGraphics.m_280509_(4, 7, 8, 8, color);
        guiGraphics.m_280509_(7, 4, 8, 8, color);
    }

    private static void drawSegment(GuiGraphics guiGraphics, int startX, int startY, int deltaX, int deltaY, int color) {
        int endX = startX + deltaX;
        int endY = startY + deltaY;
        // Integer.compare gives -1, 0 or 1, so the segment moves one cell per axis and is exact
        // only for horizontal, vertical or 45-degree deltas; steps + 1 cells are drawn, so a zero
        // delta still draws its start cell.
        int stepX = Integer.compare(endX, startX);
        int stepY = Integer.compare(endY, startY);
        int steps = Math.max(Math.abs(deltaX), Math.abs(deltaY));

        // 逐格用整数像素方块绘制线段。
        for (int step = 0; step <= steps; step++) {
            pixel(guiGraphics, startX + stepX * step, startY + stepY * step, color);
        }
    }

    /**
     * One-unit cell spanning x to x+1 and y to y+1; the other shapes here are built from it or
     * from bars written in the same form.
     */
    private static void pixel(GuiGraphics guiGraphics, int x, int y, int color) {
        guiGraphics.m_280509_(x, y, x + 1, y + 1, color);
    }
}
