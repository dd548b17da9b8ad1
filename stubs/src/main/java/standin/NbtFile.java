/* The host's own file format for a CompoundTag (saved data, entities): gzip of a type byte per tag. */
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/**
 * Gzips a CompoundTag as a type byte and its payload, recursing through lists and compounds, and
 * reads it back the same way. This differs from the standard NBT format in three ways: there is no
 * root name, compounds carry an entry count instead of an end tag, and strings are an int length
 * plus UTF-16 chars instead of a short length plus modified UTF-8. Files therefore do not
 * interchange with vanilla ones.
 */
public final class NbtFile {
    private NbtFile() {
    }

    /** Writes the tag to the file (through a temporary file beside it), creating parent folders. */
    public static void write(CompoundTag tag, Path file) throws IOException {
        Path parent = file.toAbsolutePath().getParent();
        Files.createDirectories(parent);
        Path tmp = Files.createTempFile(parent, file.getFileName().toString(), ".tmp");
        try {
            try (OutputStream raw = Files.newOutputStream(tmp);
                 DataOutputStream out = new DataOutputStream(new GZIPOutputStream(raw))) {
                out.writeByte(tag.getId());
                writePayload(tag, out);
            }
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
        } finally {
            Files.deleteIfExists(tmp);
        }
    }

    /** Reads a tag written by {@link #write}. */
    public static CompoundTag read(Path file) throws IOException {
        try (InputStream raw = Files.newInputStream(file);
             DataInputStream in = new DataInputStream(new GZIPInputStream(raw))) {
            int type = in.readUnsignedByte();
            if (type != Tag.TAG_COMPOUND) throw new IOException(file + ": root is not a compound (type " + type + ")");
            return (CompoundTag) readPayload(type, in);
        }
    }

    private static void writePayload(Tag tag, DataOutputStream out) throws IOException {
        if (tag instanceof ByteTag b) {
            out.writeByte(b.value());
        } else if (tag instanceof IntTag i) {
            out.writeInt(i.value());
        } else if (tag instanceof LongTag l) {
            out.writeLong(l.value());
        } else if (tag instanceof StringTag s) {
            writeString(s.value(), out);
        } else if (tag instanceof IntArrayTag a) {
            int[] values = a.m_128648_();
            out.writeInt(values.length);
            for (int v : values) out.writeInt(v);
        } else if (tag instanceof ListTag list) {
            out.writeByte(list.getElementType());
            out.writeInt(list.size());
            for (Tag element : list) writePayload(element, out);
        } else if (tag instanceof CompoundTag c) {
            out.writeInt(c.m_128431_().size());
            for (String key : c.m_128431_()) {
                Tag value = c.m_128423_(key);
                out.writeByte(value.getId());
                writeString(key, out);
                writePayload(value, out);
            }
        } else {
            // Short, float, double, byte-array and long-array tags exist in standard NBT but throw
            // here.
            throw new IOException("cannot write tag " + tag.getClass().getName());
        }
    }

    private static Tag readPayload(int type, DataInputStream in) throws IOException {
        switch (type) {
            case Tag.TAG_BYTE: return new ByteTag(in.readByte());
            case Tag.TAG_INT: return new IntTag(in.readInt());
            case Tag.TAG_LONG: return new LongTag(in.readLong());
            case Tag.TAG_STRING: return new StringTag(readString(in));
            case Tag.TAG_INT_ARRAY: {
                int[] values = new int[count(in)];
                for (int i = 0; i < values.length; i++) values[i] = in.readInt();
                return new IntArrayTag(values);
            }
            case Tag.TAG_LIST: {
                int elementType = in.readUnsignedByte();
                int n = count(in);
                ListTag list = new ListTag();
                for (int i = 0; i < n; i++) list.add(readPayload(elementType, in));
                return list;
            }
            case Tag.TAG_COMPOUND: {
                int n = count(in);
                CompoundTag c = new CompoundTag();
                for (int i = 0; i < n; i++) {
                    int valueType = in.readUnsignedByte();
                    String key = readString(in);
                    c.m_128365_(key, readPayload(valueType, in));
                }
                return c;
            }
            default: throw new IOException("unknown tag type " + type);
        }
    }

    // Strings go as their UTF-16 chars, so every Java string comes back exactly.
    private static void writeString(String s, DataOutputStream out) throws IOException {
        out.writeInt(s.length());
        out.writeChars(s);
    }

    private static String readString(DataInputStream in) throws IOException {
        char[] chars = new char[count(in)];
        for (int i = 0; i < chars.length; i++) chars[i] = in.readChar();
        return new String(chars);
    }

    private static int count(DataInputStream in) throws IOException {
        int n = in.readInt();
        if (n < 0) throw new IOException("negative length " + n);
        return n;
    }
}
