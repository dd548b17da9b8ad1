/* Stand-in for Minecraft's FriendlyByteBuf: only what the mods call, over a netty ByteBuf. */
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = Objects.requireNonNull(source, "source");
    }

    /** writeVarInt: 7 bits a byte, low bits first, high bit set while more follow */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    /** readVarInt */
    public int m_130242_() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        // This throws IllegalStateException, where the game throws a plain RuntimeException for a
        // VarInt that is too long.
        throw new IllegalStateException("VarInt longer than 5 bytes");
    }

    /** writeVarLong */
    public FriendlyByteBuf m_130103_(long value) {
        while ((value & ~0x7FL) != 0) {
            source.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte((int) value);
        return this;
    }

    /** readVarLong */
    public long m_130258_() {
        long value = 0;
        for (int shift = 0; shift < 70; shift += 7) {
            byte b = source.readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalStateException("VarLong longer than 10 bytes");
    }

    /** writeUtf(text, maxLength): VarInt byte count, then the UTF-8 bytes */
    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        if (text.length() > maxLength) {
            // The length checks here throw IllegalArgumentException, where the game throws netty's
            // EncoderException.
            throw new IllegalArgumentException("String too long (" + text.length() + " > " + maxLength + " chars)");
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxBytes(maxLength)) {
            throw new IllegalArgumentException("String too long (" + bytes.length + " > " + maxBytes(maxLength) + " bytes)");
        }
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    /** readUtf(maxLength) */
    public String m_130136_(int maxLength) {
        int length = m_130242_();
        if (length < 0) throw new IllegalStateException("Negative string length " + length);
        if (length > maxBytes(maxLength)) {
            // Failed reads here throw IllegalStateException, where the game throws netty's
            // DecoderException.
            throw new IllegalStateException("String too long (" + length + " > " + maxBytes(maxLength) + " bytes)");
        }
        if (length > source.readableBytes()) {
            throw new IllegalStateException("String of " + length + " bytes but only " + source.readableBytes() + " left");
        }
        String text = source.toString(source.readerIndex(), length, StandardCharsets.UTF_8);
        source.skipBytes(length);
        if (text.length() > maxLength) {
            throw new IllegalStateException("String too long (" + text.length() + " > " + maxLength + " chars)");
        }
        return text;
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        source.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    // A UTF-8 char of a Java string takes at most 3 bytes.
    private static int maxBytes(int maxLength) {
        return (int) Math.min(Integer.MAX_VALUE, maxLength * 3L);
    }
}
