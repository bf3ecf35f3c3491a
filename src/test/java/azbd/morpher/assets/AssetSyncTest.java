/*
 * Tests the login asset sync end to end: a real transfer must land byte for byte in InMemoryCache,
 * be served through the game's resources and bring the morph state reply, while transfers failing
 * the receiver's checks must change nothing. A last test checks that a fragment packet declaring
 * more bytes than it carries fails to decode.
 */
package azbd.morpher.assets;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import azbd.morpher.TestGame;
import azbd.morpher.morph.MorphData;
import azbd.morpher.network.NetworkHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.zip.CRC32;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class AssetSyncTest {

    /** Sets the server-side morph of a player; the client only learns it once the server got SyncCompletePacket. */
    private static void setServerMorph(String name, String morph) {
        // A name-based UUID, the same for every call with the same name; the test relies on it
        // matching the id of the player logged in under that name.
        UUID uuid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        MorphData.get(new Player(new Level(false), uuid)).morph = morph;
    }

    private static String clientMorph() {
        return MorphData.get(Minecraft.m_91087_().player).morph;
    }

    @Test
    void loginSendsTheServersFilesToTheMemoryPack() throws IOException {
        // 98304 random bytes from a fixed seed; with the other files the transfer spans more than
        // three fragments, so joining across fragment boundaries is exercised.
        byte[] texture = new byte[3 * AssetServer.FRAGMENT_SIZE];
        new Random(1).nextBytes(texture);
        setServerMorph("Syncer", "fox");
        // write creates the textures folder; the next line replaces the text with the binary
        // bytes.
        TestGame.write("textures/big.png", "");
        Files.write(MorphPackFinder.MORPH_PACK_DIR.resolve("textures/big.png"), texture);
        // A file name with a space still travels; the test expects the sync to succeed around it.
        TestGame.write("geo/My Fox.geo.json", "a name that is no resource name");

        TestGame.login("Syncer");

        assertArrayEquals(texture, InMemoryCache.getFile("textures/big.png"));
        assertArrayEquals(Files.readAllBytes(MorphPackFinder.MORPH_PACK_DIR.resolve("geo/fox.geo.json")), InMemoryCache.getFile("geo/fox.geo.json"));
        assertArrayEquals(Files.readAllBytes(MorphPackFinder.MORPH_PACK_DIR.resolve("animations/fox.animation.json")),
                InMemoryCache.getFile("animations/fox.animation.json"));
        Resource geo = Minecraft.m_91087_().m_91098_().m_213713_(new ResourceLocation("morpher", "geo/fox.geo.json")).orElseThrow();
        assertEquals("morpher_server_cache", geo.source().m_5542_());
        // The geo file was written with format_version 1.8.0, so 1.12.0 shows the served copy is
        // rewritten on its way through the pack.
        assertTrue(new String(geo.open().readAllBytes(), StandardCharsets.UTF_8).contains("\"format_version\": \"1.12.0\""));
        // Set before login, so the reply to SyncCompletePacket carries it.
        assertEquals("fox", clientMorph(), "the server answered SyncCompletePacket with the morph states");
        Files.delete(MorphPackFinder.MORPH_PACK_DIR.resolve("textures/big.png"));
        Files.delete(MorphPackFinder.MORPH_PACK_DIR.resolve("geo/My Fox.geo.json"));
    }

    @Test
    void aTransferFailingItsChecksLeavesTheCacheAlone() {
        ServerPlayer player = TestGame.login("Checker");
        Map<String, byte[]> before = InMemoryCache.listFiles().collect(Collectors.toMap(path -> path, InMemoryCache::getFile));
        setServerMorph("Checker", "fox");
        byte[] data = new byte[AssetServer.FRAGMENT_SIZE + 10];
        CRC32 crc = new CRC32();
        crc.update(data);

        // Wrong checksum in both start and end packets: the CRC32 of the data differs from it.
        transfer(player, data, crc.getValue() + 1, 2, false);
        // Right checksum, but only fragment 0 is sent while 2 are announced, so the count check
        // fails.
        transfer(player, data, crc.getValue(), 2, true);

        assertEquals(before.keySet(), InMemoryCache.listFiles().collect(Collectors.toSet()));
        before.forEach((path, bytes) -> assertArrayEquals(bytes, InMemoryCache.getFile(path)));
        // The login's own reply came before the morph was set, and neither failed transfer brings
        // another.
        assertNull(clientMorph(), "no SyncCompletePacket was sent");
    }

    private static void transfer(ServerPlayer player, byte[] data, long checksum, int fragments, boolean dropLast) {
        PacketDistributor.PacketTarget target = PacketDistributor.PLAYER.with(() -> player);
        NetworkHandler.INSTANCE.send(target, new NetworkHandler.SyncStartPacket(data.length, checksum));
        for (int i = 0; i < (dropLast ? fragments - 1 : fragments); i++) {
            byte[] fragment = Arrays.copyOfRange(data, i * AssetServer.FRAGMENT_SIZE, Math.min(data.length, (i + 1) * AssetServer.FRAGMENT_SIZE));
            NetworkHandler.INSTANCE.send(target, new NetworkHandler.SyncFragmentPacket(i, fragment.length, fragment));
        }
        NetworkHandler.INSTANCE.send(target, new NetworkHandler.SyncEndPacket(fragments, checksum));
    }

    @Test
    void fragmentPacketRefusesASizeLargerThanWhatArrived() {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeInt(0);
        buf.writeInt(4096);
        buf.writeBytes(new byte[100]);
        // Index 0 and a declared length of 4096 followed by only 100 bytes.
        assertThrows(DecoderException.class, () -> new NetworkHandler.SyncFragmentPacket(buf));
    }
}
