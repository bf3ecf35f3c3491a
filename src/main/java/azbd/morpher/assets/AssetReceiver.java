/*
 * Rebuilds on the client the morph files the server sends as one fragmented transfer.
 * handleInicio, handleFragmento and handleFin must come in that order and share the static fields
 * below; handleFin joins the fragments, checks count, size and CRC32, unpacks the file list and
 * only then replaces InMemoryCache, invalidates the existence caches and reports completion.
 */
package azbd.morpher.assets;

import azbd.morpher.MorpherMod;
import azbd.morpher.model.ResourceExistenceCache;
import azbd.morpher.morph.animations.AnimationExistenceCache;
import azbd.morpher.network.NetworkHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;

import net.minecraft.client.Minecraft;

/**
 * Puts the server's morph files back together on the client and serves them through InMemoryCache.
 */
public class AssetReceiver {
    private static final Map<Integer, byte[]> fragments = new TreeMap<>();
    /**
     * -1 means no transfer is open, and fragments arriving then are dropped.
     */
    private static int expectedSize = -1;
    private static long expectedChecksum;

    public static void handleInicio(NetworkHandler.SyncStartPacket packet) {
        fragments.clear();
        expectedSize = packet.totalSize;
        expectedChecksum = packet.checksum;
    }

    public static void handleFragmento(NetworkHandler.SyncFragmentPacket packet) {
        if (expectedSize >= 0) fragments.put(packet.index, packet.data);
    }

    public static void handleFin(NetworkHandler.SyncEndPacket packet) {
        byte[] data = assemble(packet);
        // State is reset whether or not assembly worked, so a failed transfer leaves nothing for
        // the next one and late fragments are ignored.
        fragments.clear();
        expectedSize = -1;
        if (data == null) return;

        Map<String, byte[]> files;
        try {
            files = unpackFiles(data);
        } catch (IOException e) {
            MorpherMod.LOGGER.error("Asset sync failed: the transfer can't be read", e);
            return;
        }
        InMemoryCache.clear();
        files.forEach(InMemoryCache::putFile);
        ResourceExistenceCache.invalidate();
        AnimationExistenceCache.invalidate();
        MorpherMod.LOGGER.info("Asset sync received {} files", files.size());
        // SyncCompletePacket goes out only after the future from m_91391_ on the Minecraft
        // instance completes.
        Minecraft.m_91087_().m_91391_().thenRun(() -> NetworkHandler.INSTANCE.sendToServer(new NetworkHandler.SyncCompletePacket()));
    }

    /**
     * The fragments joined in order, or null after logging the check that the transfer failed.
     */
    private static byte[] assemble(NetworkHandler.SyncEndPacket packet) {
        if (expectedSize < 0) {
            MorpherMod.LOGGER.error("Asset sync failed: no transfer was started");
            return null;
        }
        if (fragments.size() != packet.fragments) {
            MorpherMod.LOGGER.error("Asset sync failed: {} fragments announced, {} received", packet.fragments, fragments.size());
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(expectedSize);
        // Indices must be exactly 0 to n-1: with 2 announced and indices 0 and 5 stored, the count
        // matches but index 1 is missing.
        for (int i = 0; i < packet.fragments; i++) {
            byte[] fragment = fragments.get(i);
            if (fragment == null) {
                MorpherMod.LOGGER.error("Asset sync failed: fragment {} is missing", i);
                return null;
            }
            out.writeBytes(fragment);
        }
        byte[] data = out.toByteArray();
        if (data.length != expectedSize) {
            MorpherMod.LOGGER.error("Asset sync failed: {} bytes announced, {} received", expectedSize, data.length);
            return null;
        }
        CRC32 crc = new CRC32();
        crc.update(data);
        // Both the CRC32 of the joined bytes and the checksum in the end packet must equal the one
        // from the start packet.
        if (crc.getValue() != expectedChecksum || packet.checksum != expectedChecksum) {
            MorpherMod.LOGGER.error("Asset sync failed: checksum mismatch");
            return null;
        }
        return data;
    }

    /**
     * Reads what AssetServer.packFiles wrote: paths relative to morpher/ and their bytes.
     */
    static Map<String, byte[]> unpackFiles(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        Map<String, byte[]> files = new LinkedHashMap<>();
        // Data that ends inside the count, a path or a length makes a read throw EOFException,
        // which handleFin logs; a count of zero or below gives an empty map.
        for (int count = in.readInt(); count > 0; count--) {
            String path = in.readUTF();
            files.put(path, in.readNBytes(in.readInt()));
        }
        return files;
    }
}
