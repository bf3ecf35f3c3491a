// Stand-in for Forge's SimpleChannel between the integrated server and its one client (the local player) in
// this JVM: every message is encoded to bytes with its id and decoded on the other side before its handler runs.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

@SuppressWarnings({"rawtypes", "unchecked"})
public class SimpleChannel {
    private record Message(int id, BiConsumer encoder, Function<FriendlyByteBuf, ?> decoder, BiConsumer handler) {}

    private final Map<Integer, Message> byId = new HashMap<>();
    private final Map<Class<?>, Message> byType = new HashMap<>();

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        Message message = new Message(id, encoder, decoder, handler);
        byId.put(id, message);
        byType.put(type, message);
    }

    /** To the client, when the target reaches its player. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Minecraft client = Minecraft.m_91087_();
        if (client.player != null && target.reaches().test(client.player.m_20148_())) deliver(message, null);
    }

    public <M> void sendToServer(M message) {
        Minecraft client = Minecraft.m_91087_();
        deliver(message, client.server.m_6846_().getPlayer(client.player.m_20148_()));
    }

    private void deliver(Object message, ServerPlayer sender) {
        Message out = byType.get(message.getClass());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(out.id());
        out.encoder().accept(message, buf);
        Message in = byId.get((int) buf.readUnsignedByte());
        Object decoded = in.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        in.handler().accept(decoded, (Supplier<NetworkEvent.Context>) () -> context);
    }
}
