// Stand-in for Lost Radar's MapPalette: palette entries naming groups of Lost Cities buildings, from data it ships.
package mcjty.lostradar.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public record MapPalette(List<PaletteEntry> palette) {
    private static MapPalette defaultPalette;

    /** The palette of assets/lostradar/palette.json: translation key -> building ids (the same for every level). */
    public static MapPalette getDefaultPalette(Level level) {
        if (defaultPalette == null) {
            List<PaletteEntry> entries = new ArrayList<>();
            try (Reader reader = new InputStreamReader(MapPalette.class.getResourceAsStream("/assets/lostradar/palette.json"), StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                    entries.add(new PaletteEntry(entry.getKey(), entry.getValue().getAsJsonArray().asList().stream()
                            .map(id -> new ResourceLocation(id.getAsString())).collect(Collectors.toUnmodifiableSet())));
                }
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
            defaultPalette = new MapPalette(List.copyOf(entries));
        }
        return defaultPalette;
    }

    public record PaletteEntry(String translatableKey, Set<ResourceLocation> buildings) {
    }
}
