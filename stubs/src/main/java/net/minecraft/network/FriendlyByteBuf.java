// Stand-in for Minecraft's FriendlyByteBuf: a Netty heap buffer with VarInts and capped UTF-8 strings.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.UnpooledHeapByteBuf;

/**
 * Holds its own bytes, starting with the source's readable ones. Encoding errors throw
 * IllegalArgumentException, decoding errors IllegalStateException.
 */
public class FriendlyByteBuf extends UnpooledHeapByteBuf {
    public FriendlyByteBuf(ByteBuf source) {
        super(source.alloc(), Math.max(64, source.readableBytes()), Integer.MAX_VALUE);
        writeBytes(source, source.readerIndex(), source.readableBytes());
    }

    /** VarInt: 7 bits a byte, low groups first, high bit set while more follow; negatives take 5 bytes. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarInt longer than 5 bytes");
    }

    /** A VarInt byte count, then the UTF-8 bytes; at most maxChars chars and maxChars * 3 bytes. */
    public FriendlyByteBuf m_130072_(String value, int maxChars) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        if (value.length() > maxChars || bytes.length > maxChars * 3) {
            throw new IllegalArgumentException("String of " + value.length() + " chars is over the cap of " + maxChars);
        }
        m_130130_(bytes.length);
        writeBytes(bytes);
        return this;
    }

    public String m_130136_(int maxChars) {
        int length = m_130242_();
        if (length < 0 || length > maxChars * 3 || length > readableBytes()) {
            throw new IllegalStateException("Bad string byte count " + length + " for a cap of " + maxChars);
        }
        String value = toString(readerIndex(), length, StandardCharsets.UTF_8);
        skipBytes(length);
        if (value.length() > maxChars) {
            throw new IllegalStateException("String of " + value.length() + " chars is over the cap of " + maxChars);
        }
        return value;
    }
}
