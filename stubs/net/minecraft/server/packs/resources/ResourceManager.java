// Stand-in for the game's client resource manager over the selected packs, bottom first: the top pack wins.
package net.minecraft.server.packs.resources;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

/**
 * The game's ResourceManager is an interface; this stub is a concrete class over a fixed pack
 * list, asked only for client resources.
 */
public class ResourceManager {
    private final List<PackResources> packs;

    public ResourceManager(List<PackResources> packs) { this.packs = packs; }

    public Optional<Resource> m_213713_(ResourceLocation location) {
        for (int i = packs.size() - 1; i >= 0; i--) {
            IoSupplier<InputStream> supplier = packs.get(i).m_214146_(PackType.CLIENT_RESOURCES, location);
            if (supplier != null) return Optional.of(new Resource(packs.get(i), supplier));
        }
        return Optional.empty();
    }

    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new LinkedHashMap<>();
        for (PackResources pack : packs) {
            for (String namespace : pack.m_5698_(PackType.CLIENT_RESOURCES)) {
                pack.m_8031_(PackType.CLIENT_RESOURCES, namespace, path, (location, supplier) -> {
                    if (filter.test(location)) found.put(location, new Resource(pack, supplier));
                });
            }
        }
        return found;
    }

    public void close() {
        packs.forEach(PackResources::close);
    }
}
