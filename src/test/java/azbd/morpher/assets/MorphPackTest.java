/*
 * Tests the client resource packs built from MorphPackFinder.MORPH_PACK_DIR: files written there
 * must come back through the game's resource manager with geo and animation JSON rewritten,
 * listings must skip bad names, exactly two packs with fixed ids and descriptions exist, none is
 * added for server data, and a folder pack reads the morpher namespace from its root.
 * AnimationPatcher's handling of unary minus is checked directly.
 */
package azbd.morpher.assets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import azbd.morpher.TestGame;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.RepositorySource;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.fml.ModLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MorphPackTest {

    private static String read(IoSupplier<InputStream> supplier) throws IOException {
        try (InputStream in = supplier.get()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void localPackServesPatchedFilesThroughTheGame() throws IOException {
        InMemoryCache.clear();
        TestGame.write("geo/a.geo.json", "{\"format_version\": \"1.8.0\", \"minecraft:geometry\": []}");
        // The leading unary minus is the one expected to come back as (0-(...)).
        TestGame.write("animations/a.animation.json", "{\"animations\": {\"a\": {\"rotation\": [ \"-(q.anim_time*2)\", 0, 0 ]}}}");
        // "Fox Skin" isn't a valid resource path; the listing below must still hold fox and wolf.
        for (String texture : List.of("Fox Skin", "fox", "wolf")) TestGame.write("textures/" + texture + ".png", "png");
        Minecraft game = Minecraft.start();
        game.m_91391_();
        var resources = game.m_91098_();

        String geo = read(resources.m_213713_(new ResourceLocation("morpher", "geo/a.geo.json")).orElseThrow().supplier());
        // Written as 1.8.0 above, so 1.12.0 proves the served copy was rewritten.
        assertTrue(geo.contains("\"format_version\": \"1.12.0\""), geo);
        String animation = read(resources.m_213713_(new ResourceLocation("morpher", "animations/a.animation.json")).orElseThrow().supplier());
        assertTrue(animation.contains("\"(0-(q.anim_time*2))\""), animation);
        assertTrue(resources.listResources("geo", id -> true).containsKey(new ResourceLocation("morpher", "geo/a.geo.json")));
        assertTrue(resources.listResources("textures", id -> true).keySet().containsAll(List.of(
                new ResourceLocation("morpher", "textures/fox.png"), new ResourceLocation("morpher", "textures/wolf.png"))),
                "a name that is no resource name is skipped, not the rest of the folder");
        assertTrue(Files.isDirectory(MorphPackFinder.MORPH_PACK_DIR.resolve("textures")));

        Map<String, String> descriptions = game.packs.stream()
                .collect(Collectors.toMap(Pack::getId, pack -> pack.getMetadata().description().getString()));
        // Exactly these two packs by id: the folder pack and the memory pack the asset sync fills.
        assertEquals(Map.of("morpher_dynamic", "Morpher Dynamic Pack", "morpher_server_cache", "Morpher Memory Pack"), descriptions);
        for (Pack pack : game.packs) {
            assertNotNull(pack.open().m_8017_("pack.png").get(), "pack.png falls back to the bundled icon");
        }
        // Removed so the invalid name doesn't reach later tests that list or sync the folder.
        Files.delete(MorphPackFinder.MORPH_PACK_DIR.resolve("textures/Fox Skin.png"));
    }

    @Test
    void serverDataGetsNoPack() {
        Minecraft.start();
        List<RepositorySource> sources = new ArrayList<>();
        // Posting the event for SERVER_DATA must add no repository source.
        ModLoader.MOD_BUS.post(new AddPackFindersEvent(PackType.SERVER_DATA, sources::add));
        assertEquals(List.of(), sources);
    }

    @Test
    void animationPatcherRewritesOnlyUnaryMinusGroups() {
        // Each minus right before a parenthesis becomes (0- and is closed after that group's
        // matching parenthesis, nested ones too.
        assertEquals("= (0-(a*(0-(b))))", patch("= -(a*-(b))"));
        // Minus between operands, as in 1-y and x - (y), is left alone.
        assertEquals("[(1-y), x - (y)]", patch("[(1-y), x - (y)]"));
        // With no matching parenthesis, (0- is still inserted but nothing is closed.
        assertEquals("[(0-(a*(b]", patch("[-(a*(b]"));
    }

    private static String patch(String json) {
        return new String(AnimationPatcher.patchAnimationJson(json.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    @Test
    void folderPackLeavesOtherNamespacesToTheGamesLookup(@TempDir Path root) throws IOException {
        Files.createDirectories(root.resolve("assets/minecraft"));
        Files.writeString(root.resolve("assets/minecraft/x.txt"), "vanilla");
        Files.writeString(root.resolve("x.txt"), "morpher");
        // Files of the morpher namespace sit at the root, those of other namespaces under
        // assets/<namespace>.
        VirtualFolderPackResources pack = new VirtualFolderPackResources("test", root, true);

        assertEquals("vanilla", read(pack.m_214146_(PackType.CLIENT_RESOURCES, new ResourceLocation("minecraft", "x.txt"))));
        assertEquals("morpher", read(pack.m_214146_(PackType.CLIENT_RESOURCES, new ResourceLocation("morpher", "x.txt"))));
    }
}
