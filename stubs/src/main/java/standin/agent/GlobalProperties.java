// Part of the stand-in host (the Mixin weaving Forge's loader does): Mixin's global properties, kept in a map.
package standin.agent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IPropertyKey;

@SuppressWarnings("unchecked")
public final class GlobalProperties implements IGlobalPropertyService {
    private record Key(String name) implements IPropertyKey { }

    /**
     * Values live only in this map, whereas ModLauncher's Mixin service keeps global properties in
     * the launcher's blackboard.
     */
    private final Map<IPropertyKey, Object> values = Collections.synchronizedMap(new HashMap<>());

    @Override public IPropertyKey resolveKey(String name) { return new Key(name); }
    @Override public <T> T getProperty(IPropertyKey key) { return (T) values.get(key); }
    @Override public void setProperty(IPropertyKey key, Object value) { values.put(key, value); }
    @Override public <T> T getProperty(IPropertyKey key, T or) { return (T) values.getOrDefault(key, or); }
    @Override public String getPropertyString(IPropertyKey key, String or) {
        Object value = values.get(key);
        return value == null ? or : value.toString();
    }
}
