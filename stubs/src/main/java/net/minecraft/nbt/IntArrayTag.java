/* Stand-in for Minecraft's IntArrayTag: an int array, kept as given. */
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.Objects;

public final class IntArrayTag implements Tag {
    private final int[] values;

    public IntArrayTag(int[] values) {
        this.values = Objects.requireNonNull(values, "values");
    }

    /** getAsIntArray */
    public int[] m_128648_() {
        return values;
    }

    @Override
    public int getId() {
        return TAG_INT_ARRAY;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntArrayTag other && Arrays.equals(values, other.values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        // Prints a plain Java array, not the game's SNBT form.
        return Arrays.toString(values);
    }
}
