/*
 * On the mod event bus, when client resource packs are being gathered, makes sure the local
 * morpher folder tree exists and then offers two packs: one reading that folder through
 * VirtualFolderPackResources and one serving InMemoryCache through VirtualMemoryPackResources.
 * Folder creation runs before the packs are built so the folder pack has its root in place; a
 * failure there is logged and the packs are still offered.
 */
package azbd.morpher.assets;

import azbd.morpher.MorpherMod;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "morpher", bus = Mod.EventBusSubscriber.Bus.MOD)
public class MorphPackFinder {
    /**
     * Relative to the working directory, so the game's run folder gets a "morpher" subfolder.
     */
    public static final Path MORPH_PACK_DIR = Path.of("morpher");
    public static final Path SERVER_CACHE_DIR = Path.of("morpher_server_cache");

    @SubscribeEvent
    public static void addPackFinders(AddPackFindersEvent event) {
        // Server data packs are ignored; both packs hold client assets only.
        if (event.getPackType() == PackType.CLIENT_RESOURCES) {
            try {
                if (!Files.exists(MORPH_PACK_DIR)) {
                    Files.createDirectories(MORPH_PACK_DIR);
                }
                
                Path[] dirs = {
                    MORPH_PACK_DIR,
                };
                
                // Creates the geo, textures and animations subfolders under each root, for example
                // morpher/geo; createDirectories also makes any missing parents.
                for (Path dir : dirs) {
                    Path geoDir = dir.resolve("geo");
                    Path texDir = dir.resolve("textures");
                    Path animDir = dir.resolve("animations");
                    
                    if (!Files.exists(geoDir)) Files.createDirectories(geoDir);
                    if (!Files.exists(texDir)) Files.createDirectories(texDir);
                    if (!Files.exists(animDir)) Files.createDirectories(animDir);
                }
            } catch (Exception e) {
                MorpherMod.LOGGER.error("Failed to create morpher directories", e);
            }

            // Each pack gets a new resources object from its factory, built from the id passed in;
            // both are placed at the top of the pack list.
            Pack localPack = Pack.m_245429_(
                "morpher_dynamic",
                Component.m_237113_("Morpher Dynamic Assets"),
                true,
                name -> new VirtualFolderPackResources(name, MORPH_PACK_DIR, true),
                PackType.CLIENT_RESOURCES,
                Pack.Position.TOP,
                PackSource.f_10528_
            );

            Pack serverPack = Pack.m_245429_(
                "morpher_server_cache",
                Component.m_237113_("Morpher Server Cache"),
                true,
                name -> new VirtualMemoryPackResources(name),
                PackType.CLIENT_RESOURCES,
                Pack.Position.TOP,
                PackSource.f_10528_
            );

            // A pack that came back null is left out rather than added.
            if (localPack != null) {
                event.addRepositorySource(consumer -> consumer.accept(localPack));
            }

            if (serverPack != null) {
                event.addRepositorySource(consumer -> consumer.accept(serverPack));
            }

            MorpherMod.LOGGER.info("Successfully Injected Morpher Dynamic Resource Packs");
        }
    }
}
