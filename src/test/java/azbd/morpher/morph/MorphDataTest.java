/*
 * Checks that a morph state set on the server reaches a separate client-side copy through sync,
 * and that death and respawn update the client's dead flag without any sync call.
 */
package azbd.morpher.morph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import azbd.morpher.TestGame;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class MorphDataTest {

    @Test
    void syncCarriesTheServerStateToTheClientsState() {
        ServerPlayer player = TestGame.login("Morphed");
        MorphData.PlayerMorphState server = MorphData.get(player);
        server.morph = "fox";
        server.forcedEmote = "wave";
        server.loopEmote = true;
        server.useSpecialPose = true;
        server.setForcedEmoteMode(true);
        server.sync(player);

        // The copy is looked up through the local client player, so assertNotSame shows the values
        // crossed over rather than the server's object being shared.
        MorphData.PlayerMorphState client = MorphData.get(Minecraft.m_91087_().player);
        assertNotSame(server, client);
        assertEquals("fox", client.morph);
        assertEquals("wave", client.forcedEmote);
        assertTrue(client.loopEmote && client.useSpecialPose && client.isForcedEmoteMode());
        assertFalse(client.isDead);
    }

    @Test
    void deathAndRespawnReachTheClient() {
        ServerPlayer player = TestGame.login("Mortal");
        MorphData.PlayerMorphState client = MorphData.get(Minecraft.m_91087_().player);

        // The client state was fetched before dying and is read again with no sync, so death and
        // respawn must update that same object in place.
        player.die();
        assertTrue(client.isDead);
        player.m_20194_().m_6846_().respawn(player);
        assertFalse(client.isDead);
    }
}
