/* Stand-in for Minecraft's SavedData: data of a level that is written with the world when dirty. */
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    private boolean dirty;

    /** setDirty */
    public void m_77762_() { dirty = true; }

    public boolean isDirty() { return dirty; }

    public void setDirty(boolean dirty) { this.dirty = dirty; }

    /** save */
    public abstract CompoundTag m_7176_(CompoundTag tag);
}
