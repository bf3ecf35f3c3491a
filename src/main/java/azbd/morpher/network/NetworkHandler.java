/*
 * Defines the mod's "morpher:main" Forge channel and five message types. Assets reach the client
 * in chunks: a start message with total size and checksum, numbered fragments, and an end message
 * with the fragment count and checksum, all passed to AssetReceiver. The client answers with a
 * complete message that AssetServer handles with the sending player. MorphSyncPacket carries a
 * player UUID and NBT to MorphData on the client. Every handler queues its work on the main thread
 * and marks the packet handled.
 */
package azbd.morpher.network;

import azbd.morpher.assets.AssetReceiver;
import azbd.morpher.assets.AssetServer;
import azbd.morpher.morph.MorphData;

import java.util.UUID;
import java.util.function.Supplier;

import io.netty.handler.codec.DecoderException;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkHandler {

    private static final String PROTOCOL_VERSION = "1";
    /**
     * Both accept predicates require the peer to report exactly "1", so a client and server with
     * different PROTOCOL_VERSION values refuse to connect.
     */
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("morpher", "main"),
        () -> PROTOCOL_VERSION,
        PROTOCOL_VERSION::equals,
        PROTOCOL_VERSION::equals
    );

    public static void register() {
        // Ids 0 to 4 follow call order, so both sides must register the same classes in the same
        // order or packets decode as the wrong type.
        int id = 0;
        INSTANCE.registerMessage(id++, SyncStartPacket.class, SyncStartPacket::encode, SyncStartPacket::new, SyncStartPacket::handle);
        INSTANCE.registerMessage(id++, SyncFragmentPacket.class, SyncFragmentPacket::encode, SyncFragmentPacket::new, SyncFragmentPacket::handle);
        INSTANCE.registerMessage(id++, SyncEndPacket.class, SyncEndPacket::encode, SyncEndPacket::new, SyncEndPacket::handle);
        INSTANCE.registerMessage(id++, SyncCompletePacket.class, SyncCompletePacket::encode, SyncCompletePacket::new, SyncCompletePacket::handle);
        INSTANCE.registerMessage(id++, MorphSyncPacket.class, MorphSyncPacket::encode, MorphSyncPacket::new, MorphSyncPacket::handle);
    }

    public static class MorphSyncPacket {
        public final UUID uuid;
        public final CompoundTag nbt;

        public MorphSyncPacket(UUID uuid, CompoundTag nbt) {
            this.uuid = uuid;
            this.nbt = nbt;
        }

        /**
         * Reads the UUID and then the tag, mirroring the order encode writes them.
         */
        public MorphSyncPacket(FriendlyByteBuf buf) {
            this.uuid = buf.m_130259_();
            this.nbt = buf.m_130260_();
        }

        public void encode(FriendlyByteBuf buf) {
            buf.m_130077_(uuid);
            buf.m_130079_(nbt);
        }

        public void handle(Supplier<NetworkEvent.Context> ctx) {
            // unsafeRunWhenOn limits the handler to the client; the nested supplier keeps the
            // client-side call unresolved when running on a dedicated server.
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> MorphData.handleClientSync(this)));
            ctx.get().setPacketHandled(true);
        }
    }

    public static class SyncStartPacket {
        public final int totalSize;
        public final long checksum;

        /**
         * totalSize and checksum are passed through to AssetReceiver unchanged; nothing here
         * computes or checks them.
         */
        public SyncStartPacket(int totalSize, long checksum) { this.totalSize = totalSize; this.checksum = checksum; }
        public SyncStartPacket(FriendlyByteBuf buf) { this.totalSize = buf.readInt(); this.checksum = buf.readLong(); }
        public void encode(FriendlyByteBuf buf) { buf.writeInt(totalSize); buf.writeLong(checksum); }
        public void handle(Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> AssetReceiver.handleInicio(this)));
            ctx.get().setPacketHandled(true);
        }
    }

    public static class SyncFragmentPacket {
        public final int index;
        public final int size;
        public final byte[] data;

        public SyncFragmentPacket(int index, int size, byte[] data) { this.index = index; this.size = size; this.data = data; }
        public SyncFragmentPacket(FriendlyByteBuf buf) {
            index = buf.readInt();
            size = buf.readInt();
            // Rejects negative lengths and lengths beyond the remaining bytes before allocating;
            // for example, a size of 5000 with 4000 readable bytes throws DecoderException instead
            // of creating a 5000-byte array.
            if (size < 0 || size > buf.readableBytes()) {
                throw new DecoderException("Invalid fragment size: " + size);
            }
            data = new byte[size];
            buf.readBytes(data);
        }
        /**
         * The decoder reads exactly size bytes after the two ints, so data must be written in full
         * right after them.
         */
        public void encode(FriendlyByteBuf buf) { buf.writeInt(index); buf.writeInt(size); buf.writeBytes(data); }
        public void handle(Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> AssetReceiver.handleFragmento(this)));
            ctx.get().setPacketHandled(true);
        }
    }

    public static class SyncEndPacket {
        public final int fragments;
        public final long checksum;

        public SyncEndPacket(int fragments, long checksum) { this.fragments = fragments; this.checksum = checksum; }
        public SyncEndPacket(FriendlyByteBuf buf) { fragments = buf.readInt(); checksum = buf.readLong(); }
        public void encode(FriendlyByteBuf buf) { buf.writeInt(fragments); buf.writeLong(checksum); }
        public void handle(Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> AssetReceiver.handleFin(this)));
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Carries no fields; its registered id alone signals that the download finished.
     */
    public static class SyncCompletePacket {
        public SyncCompletePacket() {}
        public SyncCompletePacket(FriendlyByteBuf buf) {}
        public void encode(FriendlyByteBuf buf) {}
        public void handle(Supplier<NetworkEvent.Context> ctx) {
            // No distribution guard here, so it runs on whichever side receives it; getSender
            // supplies the player who sent the packet.
            ctx.get().enqueueWork(() -> AssetServer.handleDescargaCompleta(ctx.get().getSender()));
            ctx.get().setPacketHandled(true);
        }
    }
}
