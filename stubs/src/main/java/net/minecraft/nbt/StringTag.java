/* Stand-in for Minecraft's StringTag: one string. */
package net.minecraft.nbt;

import java.util.Objects;

/**
 * A public record here, while Minecraft's StringTag has a private constructor.
 */
public record StringTag(String value) implements Tag {
    public StringTag {
        Objects.requireNonNull(value, "value");
    }

    /** valueOf */
    public static StringTag m_129297_(String value) {
        return new StringTag(value);
    }

    @Override
    public int getId() {
        return TAG_STRING;
    }
}
