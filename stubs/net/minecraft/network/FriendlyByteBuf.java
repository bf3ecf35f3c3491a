// Stand-in for the game's FriendlyByteBuf: netty's ByteBuf over a buffer, plus the game's UUID and NBT calls.
package net.minecraft.network;

import java.util.UUID;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;

import net.minecraft.nbt.CompoundTag;

import org.jetbrains.annotations.Nullable;

@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends DuplicatedByteBuf {
    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }

    public UUID m_130259_() {
        return new UUID(readLong(), readLong());
    }

    public FriendlyByteBuf m_130077_(UUID uuid) {
        writeLong(uuid.getMostSignificantBits());
        writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    @Nullable
    public CompoundTag m_130260_() {
        // Reads with no size limit; the game caps network NBT reads.
        return CompoundTag.readFrom(this);
    }

    public FriendlyByteBuf m_130079_(@Nullable CompoundTag tag) {
        CompoundTag.writeTo(tag, this);
        return this;
    }
}
