// Stand-in for the game's CompoundTag with string and boolean entries; it writes and reads itself as bytes.
package net.minecraft.nbt;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import io.netty.buffer.ByteBuf;

import org.jetbrains.annotations.Nullable;

public class CompoundTag {
    private static final byte END = 0, BYTE = 1, STRING = 8, COMPOUND = 10;

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void m_128359_(String key, String value) { values.put(key, value); }

    public String m_128461_(String key) { return values.get(key) instanceof String s ? s : ""; }

    public void m_128379_(String key, boolean value) { values.put(key, value); }

    public boolean m_128471_(String key) { return values.get(key) instanceof Boolean b && b; }

    public static void writeTo(@Nullable CompoundTag tag, ByteBuf buf) {
        if (tag == null) {
            buf.writeByte(END);
            return;
        }
        buf.writeByte(COMPOUND);
        tag.values.forEach((key, value) -> {
            buf.writeByte(value instanceof String ? STRING : BYTE);
            writeString(key, buf);
            if (value instanceof String s) writeString(s, buf);
            else buf.writeBoolean((Boolean) value);
        });
        buf.writeByte(END);
    }

    @Nullable
    public static CompoundTag readFrom(ByteBuf buf) {
        if (buf.readByte() != COMPOUND) return null;
        CompoundTag tag = new CompoundTag();
        for (byte type = buf.readByte(); type != END; type = buf.readByte()) {
            String key = readString(buf);
            // Any type byte but STRING is read as one boolean byte; the game's reader handles
            // every tag type.
            tag.values.put(key, type == STRING ? readString(buf) : (Object) buf.readBoolean());
        }
        return tag;
    }

    private static void writeString(String s, ByteBuf buf) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        buf.writeShort(bytes.length);
        buf.writeBytes(bytes);
    }

    private static String readString(ByteBuf buf) {
        return buf.readCharSequence(buf.readUnsignedShort(), StandardCharsets.UTF_8).toString();
    }
}
