/* Stand-in for Forge's ForgeConfigSpec: a built set of config values, each kept by its dotted path. */
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Values live only in memory with no config file, and get gives the default until load or set
 * changes it, unlike Forge, where get before the config is loaded throws.
 */
public final class ForgeConfigSpec {
    private final Map<String, ConfigValue<?>> values;

    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    /** every value by its dotted path, in definition order */
    public Map<String, ConfigValue<?>> values() {
        return values;
    }

    /** the value at a dotted path, null when none */
    public ConfigValue<?> get(String path) {
        return values.get(path);
    }

    public static final class Builder {
        private final List<String> sections = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

        public Builder() {
        }

        public Builder push(String section) {
            sections.add(Objects.requireNonNull(section, "section"));
            return this;
        }

        public Builder pop() {
            if (sections.isEmpty()) throw new IllegalStateException("pop() without a matching push()");
            sections.remove(sections.size() - 1);
            return this;
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return add(new IntValue(path(key), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(key), defaultValue, min, max));
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return add(new BooleanValue(path(key), defaultValue));
        }

        public <T> ConfigValue<T> define(String key, T defaultValue) {
            return add(new ConfigValue<>(path(key), defaultValue));
        }

        public ForgeConfigSpec build() {
            if (!sections.isEmpty()) throw new IllegalStateException("push() not popped: " + String.join(".", sections));
            return new ForgeConfigSpec(values);
        }

        private String path(String key) {
            Objects.requireNonNull(key, "key");
            if (sections.isEmpty()) return key;
            return String.join(".", sections) + "." + key;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            if (values.putIfAbsent(value.path(), value) != null) {
                throw new IllegalArgumentException("config value defined twice: " + value.path());
            }
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        private T value;

        ConfigValue(String path, T defaultValue) {
            this.path = path;
            this.defaultValue = Objects.requireNonNull(defaultValue, path);
            this.value = defaultValue;
        }

        /** the dotted path: pushed sections, then the key */
        public String path() {
            return path;
        }

        public T get() {
            return value;
        }

        public void set(T value) {
            check(value);
            this.value = value;
        }

        void check(T value) {
            Objects.requireNonNull(value, path);
        }

        /** Takes a value read from the config file: false, and the default kept, when it is missing, of the wrong type or out of range. */
        @SuppressWarnings("unchecked")
        public boolean load(Object read) {
            value = defaultValue;
            if (defaultValue instanceof Double && read instanceof Number number) read = number.doubleValue();
            if (!defaultValue.getClass().isInstance(read)) return false;
            try {
                set((T) read);
                return true;
            } catch (IllegalArgumentException e) {
                return false;
            }
        }

        @Override
        public String toString() {
            return path + "=" + value;
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue);
            if (min > max) throw new IllegalArgumentException(path + ": min " + min + " > max " + max);
            this.min = min;
            this.max = max;
            check(defaultValue);
        }

        @Override
        void check(Integer value) {
            super.check(value);
            if (value < min || value > max) {
                throw new IllegalArgumentException(path() + ": " + value + " not in [" + min + ", " + max + "]");
            }
        }
    }

    public static final class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(String path, double defaultValue, double min, double max) {
            super(path, defaultValue);
            if (!(min <= max)) throw new IllegalArgumentException(path + ": min " + min + " > max " + max);
            this.min = min;
            this.max = max;
            check(defaultValue);
        }

        @Override
        void check(Double value) {
            super.check(value);
            if (!(value >= min && value <= max)) {
                throw new IllegalArgumentException(path() + ": " + value + " not in [" + min + ", " + max + "]");
            }
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue);
        }
    }
}
