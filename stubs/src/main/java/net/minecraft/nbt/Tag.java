/* Stand-in for Minecraft's Tag: the common type of every NBT value, with its type id. */
package net.minecraft.nbt;

public interface Tag {
    int TAG_BYTE = 1;
    int TAG_INT = 3;
    int TAG_LONG = 4;
    int TAG_STRING = 8;
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;
    int TAG_INT_ARRAY = 11;

    /** the type id above, used by getList and by the host's file format */
    int getId();
}
