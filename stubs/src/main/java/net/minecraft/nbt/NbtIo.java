// Stand-in for Minecraft's NbtIo: reads and writes gzipped binary NBT files (int, long, string, list, compound tags).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** A file is one gzipped named tag: type 10, the name "", then the compound. */
public final class NbtIo {
    private NbtIo() {
    }

    public static void write(CompoundTag root, Path file) throws IOException {
        Files.createDirectories(file.toAbsolutePath().getParent());
        // This stub gzips here, while Minecraft's write stores uncompressed NBT and leaves gzip to
        // writeCompressed.
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(file)))) {
            out.writeByte(Tag.TAG_COMPOUND);
            out.writeUTF("");
            writePayload(root, out);
        }
    }

    public static CompoundTag read(Path file) throws IOException {
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(Files.newInputStream(file)))) {
            if (in.readByte() != Tag.TAG_COMPOUND) {
                throw new IOException("Root tag must be a compound: " + file);
            }
            in.readUTF();
            return (CompoundTag) readPayload(Tag.TAG_COMPOUND, in);
        }
    }

    private static void writePayload(Tag tag, DataOutput out) throws IOException {
        if (tag instanceof IntTag i) {
            out.writeInt(i.value());
        } else if (tag instanceof LongTag l) {
            out.writeLong(l.m_7046_());
        } else if (tag instanceof StringTag s) {
            out.writeUTF(s.value());
        } else if (tag instanceof ListTag list) {
            out.writeByte(list.getElementType());
            out.writeInt(list.size());
            for (Tag element : list) {
                writePayload(element, out);
            }
        } else if (tag instanceof CompoundTag compound) {
            for (String key : compound.keys()) {
                Tag element = compound.get(key);
                out.writeByte(element.getId());
                out.writeUTF(key);
                writePayload(element, out);
            }
            out.writeByte(0);
        } else {
            throw new IOException("Unsupported tag " + tag);
        }
    }

    private static Tag readPayload(byte type, DataInput in) throws IOException {
        // Only int, long, string, list and compound are read. Any other type id throws, while
        // Minecraft reads every NBT type and caps the nesting depth and total size.
        switch (type) {
            case Tag.TAG_INT:
                return new IntTag(in.readInt());
            case Tag.TAG_LONG:
                return LongTag.m_128882_(in.readLong());
            case Tag.TAG_STRING:
                return StringTag.m_129297_(in.readUTF());
            case Tag.TAG_LIST: {
                byte elementType = in.readByte();
                int size = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) {
                    list.add(readPayload(elementType, in));
                }
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag compound = new CompoundTag();
                for (byte elementType = in.readByte(); elementType != 0; elementType = in.readByte()) {
                    String key = in.readUTF();
                    compound.m_128365_(key, readPayload(elementType, in));
                }
                return compound;
            }
            default:
                throw new IOException("Unsupported tag type " + type);
        }
    }
}
