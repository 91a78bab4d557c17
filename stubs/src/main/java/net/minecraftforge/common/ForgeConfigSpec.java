// Stand-in for Forge's ForgeConfigSpec: typed config values in sections, read from and written to TOML.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    /**
     * Host side: takes each value from the TOML file; a missing or invalid one (wrong type, out of
     * range) gets its default. Returns whether every value was present and valid.
     */
    public boolean read(Path file) {
        CommentedConfig data = TomlFormat.instance().createParser().parse(file, FileNotFoundAction.THROW_ERROR);
        boolean correct = true;
        for (ConfigValue<?> value : values) {
            correct &= value.accept(data.get(value.path));
        }
        return correct;
    }

    /** Host side: writes every current value, with its comment, as TOML (sections from push/pop). */
    public void write(Path file) {
        CommentedConfig data = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> value : values) {
            data.set(value.path, value.get());
            if (value.comment != null) {
                data.setComment(value.path, " " + value.comment);
            }
        }
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        TomlFormat.instance().createWriter().write(data, file, WritingMode.REPLACE);
    }

    public static final class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String name) {
            section.add(name);
            return this;
        }

        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        /** The comment of the next defined value. */
        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), comment, defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), comment, defaultValue, min, max));
        }

        public ForgeConfigSpec build() {
            if (!section.isEmpty()) {
                throw new IllegalStateException("push without pop: " + section);
            }
            return new ForgeConfigSpec(values);
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(section);
            path.add(name);
            return List.copyOf(path);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final String comment;
        private final T defaultValue;
        private final Class<T> type;
        private T value;

        ConfigValue(List<String> path, String comment, T defaultValue, Class<T> type) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.type = type;
            this.value = defaultValue;
        }

        /**
         * Values start at their default, so get works before any file is read, unlike Forge, where
         * get throws until the config is loaded.
         */
        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }

        /** Whether a value read from a file is valid here. */
        boolean valid(T raw) {
            return true;
        }

        private boolean accept(Object raw) {
            boolean valid = type.isInstance(raw) && valid(type.cast(raw));
            value = valid ? type.cast(raw) : defaultValue;
            return valid;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, String comment, boolean defaultValue) {
            super(path, comment, defaultValue, Boolean.class);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, String comment, int defaultValue, int min, int max) {
            super(path, comment, defaultValue, Integer.class);
            this.min = min;
            this.max = max;
        }

        @Override
        boolean valid(Integer raw) {
            return raw >= min && raw <= max;
        }
    }
}
