// Stand-in for Forge's RegisterKeyMappingsEvent: mods add their key mappings on the mod bus.
package net.minecraftforge.client.event;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> mappings;

    /** Host side: registered mappings are added to the given list. */
    public RegisterKeyMappingsEvent(List<KeyMapping> mappings) {
        this.mappings = mappings;
    }

    public void register(KeyMapping mapping) {
        mappings.add(mapping);
    }
}
