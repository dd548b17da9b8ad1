/* Stand-in for Minecraft's IntTag: one int. */
package net.minecraft.nbt;

public record IntTag(int value) implements Tag {
    @Override
    public int getId() {
        return TAG_INT;
    }
}
