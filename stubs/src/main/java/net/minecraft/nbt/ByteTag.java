/* Stand-in for Minecraft's ByteTag: one byte; CompoundTag keeps booleans in it. */
package net.minecraft.nbt;

public record ByteTag(byte value) implements Tag {
    @Override
    public int getId() {
        return TAG_BYTE;
    }
}
