/*
 * Packs every regular file under the geo, textures and animations folders of
 * MorphPackFinder.MORPH_PACK_DIR into one byte array and sends it to one player as a start packet
 * with size and CRC32, numbered fragments of at most FRAGMENT_SIZE bytes, and an end packet with
 * the fragment count, the order AssetReceiver expects. When that client reports completion,
 * handleDescargaCompleta sends it the morph state of each online player.
 */
package azbd.morpher.assets;

import azbd.morpher.MorpherMod;
import azbd.morpher.morph.MorphData;
import azbd.morpher.network.NetworkHandler;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.CRC32;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Sends the server's morph files to each player who logs in, as one transfer split into fragments.
 */
@Mod.EventBusSubscriber(modid = "morpher")
public class AssetServer {
    /**
     * 32768 bytes per fragment: 32778 bytes of data go out as fragment 0 with 32768 bytes and
     * fragment 1 with 10.
     */
    public static final int FRAGMENT_SIZE = 32 * 1024;

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            sendAssets(player);
        }
    }

    public static void sendAssets(ServerPlayer player) {
        byte[] data;
        try {
            data = packFiles(MorphPackFinder.MORPH_PACK_DIR);
        } catch (IOException e) {
            MorpherMod.LOGGER.error("Failed to read the morpher assets to send", e);
            return;
        }
        CRC32 crc = new CRC32();
        crc.update(data);
        long checksum = crc.getValue();

        PacketDistributor.PacketTarget target = PacketDistributor.PLAYER.with(() -> player);
        NetworkHandler.INSTANCE.send(target, new NetworkHandler.SyncStartPacket(data.length, checksum));
        int fragments = 0;
        // packFiles always writes the 4-byte file count, so at least one fragment is sent.
        for (int offset = 0; offset < data.length; offset += FRAGMENT_SIZE) {
            byte[] fragment = Arrays.copyOfRange(data, offset, Math.min(data.length, offset + FRAGMENT_SIZE));
            NetworkHandler.INSTANCE.send(target, new NetworkHandler.SyncFragmentPacket(fragments++, fragment.length, fragment));
        }
        NetworkHandler.INSTANCE.send(target, new NetworkHandler.SyncEndPacket(fragments, checksum));
    }

    /**
     * The file count, then each file's path relative to root and its bytes, for the files under geo, textures
     * and animations. AssetReceiver.unpackFiles reads this back.
     */
    static byte[] packFiles(Path root) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        List<Path> files = new ArrayList<>();
        // A fixed folder order plus sorting inside each walk gives the same byte order, and so the
        // same checksum, for the same files.
        for (String folder : List.of("geo", "textures", "animations")) {
            Path dir = root.resolve(folder);
            if (!Files.isDirectory(dir)) continue;
            try (Stream<Path> walk = Files.walk(dir)) {
                walk.filter(Files::isRegularFile).sorted().forEach(files::add);
            }
        }
        out.writeInt(files.size());
        for (Path file : files) {
            byte[] content = Files.readAllBytes(file);
            // Paths are relative to root with forward slashes, such as geo/fox.geo.json, whatever
            // the OS separator; writeUTF throws UTFDataFormatException for a path over 65535
            // encoded bytes.
            out.writeUTF(root.relativize(file).toString().replace('\\', '/'));
            out.writeInt(content.length);
            out.write(content);
        }
        return bytes.toByteArray();
    }

    /**
     * The player's client has its files: it gets the morph state of every online player.
     */
    public static void handleDescargaCompleta(ServerPlayer player) {
        if (player == null) return;
        for (ServerPlayer other : player.m_20194_().m_6846_().m_11314_()) {
            // Each state, the player's own included, goes only to the player who completed, not to
            // everyone.
            NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), MorphData.get(other).toPacket(other));
        }
    }
}
