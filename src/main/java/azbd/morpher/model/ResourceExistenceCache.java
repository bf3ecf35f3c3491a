/*
 * Answers whether a ResourceLocation resolves to a present value through the Minecraft client,
 * storing every answer in a concurrent map. Lookups that throw are recorded as false, and each
 * answer stays until invalidate clears the map.
 */
package azbd.morpher.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public class ResourceExistenceCache {
    private static final Map<ResourceLocation, Boolean> cache = new ConcurrentHashMap<>();

    public static boolean exists(ResourceLocation id) {
        Boolean cached = cache.get(id);
        if (cached != null) return cached;

        boolean res;
        try {
            res = Minecraft.m_91087_().m_91098_().m_213713_(id).isPresent();
        } catch (Exception e) {
            res = false;
        }

        cache.put(id, res);
        return res;
    }

    public static void invalidate() {
        cache.clear();
    }
}
