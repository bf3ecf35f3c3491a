/*
 * Serves the "morpher" client namespace purely from InMemoryCache, with no files on disk. A direct
 * lookup maps a resource path to a cache key, e.g. morpher:geo/fox.geo.json to "geo/fox.geo.json",
 * and listing walks the cache keys under a folder prefix; both rewrite any geometry format_version
 * to "1.12.0" on each open, while other files, animation ones included, are returned byte for
 * byte. Pack metadata and icon are built in, and anything the pack lacks is answered with null.
 */
package azbd.morpher.assets;

import azbd.morpher.MorpherMod;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;
import net.minecraft.server.packs.metadata.pack.PackMetadataSection;
import net.minecraft.server.packs.resources.IoSupplier;

import org.jetbrains.annotations.Nullable;

public class VirtualMemoryPackResources implements PackResources {

    private final String name;

    public VirtualMemoryPackResources(String name) {
        this.name = name;
    }

    @Nullable
    @Override
    public IoSupplier<InputStream> m_8017_(String... paths) {
        // Format 15 here matches the metadata section built further down.
        if (paths.length == 1 && paths[0].equals("pack.mcmeta")) {
            return () -> new ByteArrayInputStream("{\"pack\":{\"pack_format\":15,\"description\":\"Morpher Memory Pack\"}}".getBytes(StandardCharsets.UTF_8));
        }
        if (paths.length == 1 && paths[0].equals("pack.png")) {
            return () -> VirtualMemoryPackResources.class.getResourceAsStream("/icon.png");
        }
        // Other root files don't exist in this pack.
        return null;
    }

    @Nullable
    @Override
    public IoSupplier<InputStream> m_214146_(PackType packType, ResourceLocation location) {
        if (packType == PackType.CLIENT_RESOURCES && location.m_135827_().equals("morpher")) {
            String path = location.m_135815_();
            byte[] data = InMemoryCache.getFile(path);
            if (data != null) {
                // The bytes are captured at lookup, so a later putFile for this path doesn't
                // change what this supplier returns.
                return () -> {
                    if (path.endsWith(".geo.json")) {
                        String content = new String(data, StandardCharsets.UTF_8);
                        content = content.replaceAll("\"format_version\"\\s*:\\s*\"[^\"]+\"", "\"format_version\": \"1.12.0\"");
                        return new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
                    }
                    return new ByteArrayInputStream(data);
                };
            }
        }
        return null;
    }

    @Override
    public void m_8031_(PackType packType, String namespace, String prefix, PackResources.ResourceOutput resourceOutput) {
        if (packType == PackType.CLIENT_RESOURCES && namespace.equals("morpher")) {
            // Logged at info on every call, as is each listed file below.
            MorpherMod.LOGGER.info("[VirtualMemory] listResources called with prefix: " + prefix);
            // Matches the folder, so the prefix "geo" lists "geo/a.json" but not "geometry/a.json".
            InMemoryCache.listFiles()
                    .filter(path -> path.startsWith(prefix + "/"))
                    .forEach(path -> {
                        // The key already uses slashes, as putFile normalized it, so it serves as
                        // the resource path unchanged.
                        ResourceLocation location = ResourceLocation.m_214293_("morpher", path);
                        if (location == null) {
                            // A name no resource can have is skipped; the rest are still listed.
                            MorpherMod.LOGGER.warn("[VirtualMemory] Skipping morph file {}: not a valid resource name", path);
                            return;
                        }
                        MorpherMod.LOGGER.info("[VirtualMemory] Providing resource: morpher:" + path);
                        resourceOutput.accept(location, () -> {
                            // Unlike a direct lookup, this reads the cache each time the supplier
                            // is opened, so it returns whatever is stored then.
                            byte[] data = InMemoryCache.getFile(path);
                            if (path.endsWith(".geo.json")) {
                                String content = new String(data, StandardCharsets.UTF_8);
                                content = content.replaceAll("\"format_version\"\\s*:\\s*\"[^\"]+\"", "\"format_version\": \"1.12.0\"");
                                return new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
                            }
                            return new ByteArrayInputStream(data);
                        });
                    });
        }
    }

    @Override
    public Set<String> m_5698_(PackType packType) {
        if (packType == PackType.CLIENT_RESOURCES) {
            return Collections.singleton("morpher");
        }
        // Server data has no namespaces here.
        return Collections.emptySet();
    }

    @Nullable
    @Override
    public <T> T m_5550_(MetadataSectionSerializer<T> deserializer) {
        // Compared by identity against the pack-section serializer; other metadata sections are
        // reported as absent.
        if (deserializer == PackMetadataSection.f_243696_) {
            return (T) new PackMetadataSection(Component.m_237113_("Morpher Memory Pack"), 15);
        }
        return null;
    }

    @Override
    public String m_5542_() {
        return name;
    }

    @Override
    public boolean m_246538_() {
        return true;
    }

    /**
     * Nothing to release; the cache keeps its files until InMemoryCache.clear is called.
     */
    @Override
    public void close() {
        // No-op since it's in-memory
    }
}
