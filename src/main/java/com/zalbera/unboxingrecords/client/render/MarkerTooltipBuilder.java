/*
 * Builds the unmodifiable list of tooltip lines for a map marker. The name line always comes
 * first. Only discovered markers get more lines, in this order: region category, opened-container
 * count, then note.
 */
package com.zalbera.unboxingrecords.client.render;

import com.zalbera.unboxingrecords.client.compat.BuildingCategoryRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public final class MarkerTooltipBuilder {
    private MarkerTooltipBuilder() {
    }

    public static List<Component> build(
            String displayName,
            boolean discovered,
            String buildingId,
            int openedContainerCount,
            String note
    ) {
        List<Component> lines = new ArrayList<>();
        // A null or blank displayName falls back to the unknown-building key, so the first line is
        // never empty.
        lines.add(Component.m_237113_(displayName == null || displayName.isBlank()
                ? Component.m_237115_("tooltip.unboxingrecords.unknown_building").getString()
                : displayName));
        // Undiscovered markers stop after the name line, so their building category, count and
        // note stay out of the tooltip.
        if (!discovered) {
            return List.copyOf(lines);
        }

        BuildingCategoryRegistry.BuildingCategory category = BuildingCategoryRegistry.findForBuildingId(buildingId);
        // No category found for buildingId means no region line; the later lines still follow.
        if (category != null) {
            lines.add(Component.m_237110_(
                    "tooltip.unboxingrecords.region",
                    Component.m_237115_(category.translationKey())
            ));
        }
        // A count of zero or less adds no line.
        if (openedContainerCount > 0) {
            lines.add(Component.m_237110_(
                    "tooltip.unboxingrecords.opened_containers",
                    openedContainerCount
            ));
        }
        if (note != null && !note.isBlank()) {
            lines.add(Component.m_237113_(note));
        }
        return List.copyOf(lines);
    }
}
