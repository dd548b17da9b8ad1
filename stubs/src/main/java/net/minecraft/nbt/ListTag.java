/* Stand-in for Minecraft's ListTag: a list of tags that all have one type. */
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> elements = new ArrayList<>();

    /** getCompound(index): an empty compound when out of range or not a compound */
    public CompoundTag m_128728_(int index) {
        if (index >= 0 && index < elements.size() && elements.get(index) instanceof CompoundTag c) {
            return c;
        }
        return new CompoundTag();
    }

    /** type id of the elements, 0 while the list is empty */
    public int getElementType() {
        return elements.isEmpty() ? 0 : elements.get(0).getId();
    }

    @Override
    public int getId() {
        return TAG_LIST;
    }

    @Override
    public Tag get(int index) {
        return elements.get(index);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public Tag set(int index, Tag tag) {
        checkType(tag, elements.size() > 1);
        return elements.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        checkType(tag, !elements.isEmpty());
        elements.add(index, tag);
        modCount++;
    }

    @Override
    public Tag remove(int index) {
        modCount++;
        return elements.remove(index);
    }

    private void checkType(Tag tag, boolean typed) {
        Objects.requireNonNull(tag, "tag");
        if (typed && tag.getId() != getElementType()) {
            throw new UnsupportedOperationException(
                    "list of type " + getElementType() + " cannot hold a tag of type " + tag.getId());
        }
    }
}
