/* Stand-in for Minecraft's LongTag: one long. */
package net.minecraft.nbt;

public record LongTag(long value) implements Tag {
    @Override
    public int getId() {
        return TAG_LONG;
    }
}
