/* Stand-in for Minecraft's CompoundTag: only what the mods call, keys kept in insertion order. */
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class CompoundTag implements Tag {
    private final Map<String, Tag> entries = new LinkedHashMap<>();

    @Override
    public int getId() {
        return TAG_COMPOUND;
    }

    /** put */
    public Tag m_128365_(String key, Tag tag) {
        return entries.put(Objects.requireNonNull(key, "key"), Objects.requireNonNull(tag, "tag"));
    }

    /** get: null when absent */
    public Tag m_128423_(String key) {
        return entries.get(key);
    }

    /** getAllKeys */
    public Set<String> m_128431_() {
        return entries.keySet();
    }

    /** remove */
    public void m_128473_(String key) {
        entries.remove(key);
    }

    /** contains */
    public boolean m_128441_(String key) {
        return entries.containsKey(key);
    }

    /** putByte */
    public void m_128344_(String key, byte value) {
        m_128365_(key, new ByteTag(value));
    }

    /** putInt */
    public void m_128405_(String key, int value) {
        m_128365_(key, new IntTag(value));
    }

    /** putLong */
    public void m_128356_(String key, long value) {
        m_128365_(key, new LongTag(value));
    }

    /** putBoolean: kept as a byte 1 or 0 */
    public void m_128379_(String key, boolean value) {
        m_128344_(key, (byte) (value ? 1 : 0));
    }

    /** putString */
    public void m_128359_(String key, String value) {
        m_128365_(key, new StringTag(value));
    }

    /** putIntArray */
    public void m_128385_(String key, int[] value) {
        m_128365_(key, new IntArrayTag(value));
    }

    /** getInt: 0 when absent or not a number */
    public int m_128451_(String key) {
        return (int) number(key);
    }

    /** getLong: 0 when absent or not a number */
    public long m_128454_(String key) {
        return number(key);
    }

    /** getBoolean: false when absent or not a number */
    public boolean m_128471_(String key) {
        return (byte) number(key) != 0;
    }

    /** getString: "" when absent or not a string */
    public String m_128461_(String key) {
        return entries.get(key) instanceof StringTag s ? s.value() : "";
    }

    /** getIntArray: empty when absent or not an int array */
    public int[] m_128465_(String key) {
        return entries.get(key) instanceof IntArrayTag a ? a.m_128648_() : new int[0];
    }

    /** getCompound: empty when absent or not a compound */
    public CompoundTag m_128469_(String key) {
        return entries.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getList(key, elementType): empty when absent, not a list, or holding another type */
    public ListTag m_128437_(String key, int elementType) {
        if (entries.get(key) instanceof ListTag list
                && (list.isEmpty() || list.getElementType() == elementType)) {
            return list;
        }
        return new ListTag();
    }

    // Byte, int and long values answer every numeric getter, as the game's numeric tags do.
    private long number(String key) {
        Tag tag = entries.get(key);
        if (tag instanceof ByteTag b) return b.value();
        if (tag instanceof IntTag i) return i.value();
        if (tag instanceof LongTag l) return l.value();
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && entries.equals(other.entries);
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }

    @Override
    public String toString() {
        return entries.toString();
    }
}
