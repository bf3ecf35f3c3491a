// Stand-in for GeckoLib 4.2's GeckoLibCache: on each resource reload it bakes the names and lengths of the
// animations in every animations/*.json and the bones of every geo/*.json; a file that can't be read is skipped.
package software.bernie.geckolib.cache;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.LoggerFactory;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animation.Animation;
import software.bernie.geckolib.loading.object.BakedAnimations;

public final class GeckoLibCache {
    private static Map<ResourceLocation, BakedAnimations> animations = Map.of();
    private static Map<ResourceLocation, BakedGeoModel> models = Map.of();

    public static Map<ResourceLocation, BakedAnimations> getBakedAnimations() { return animations; }

    public static Map<ResourceLocation, BakedGeoModel> getBakedModels() { return models; }

    public static void reload(ResourceManager resourceManager) {
        Map<ResourceLocation, BakedAnimations> newAnimations = new HashMap<>();
        resourceManager.listResources("animations", id -> id.m_135815_().endsWith(".json")).forEach((id, resource) -> {
            JsonObject json = read(id, resource);
            if (json == null) return;
            Map<String, Animation> baked = new HashMap<>();
            json.getAsJsonObject("animations").entrySet().forEach(entry -> {
                JsonElement length = entry.getValue().getAsJsonObject().get("animation_length");
                baked.put(entry.getKey(), new Animation(entry.getKey(), length == null ? 0 : length.getAsDouble() * 20));
            });
            newAnimations.put(id, new BakedAnimations(baked));
        });
        Map<ResourceLocation, BakedGeoModel> newModels = new HashMap<>();
        resourceManager.listResources("geo", id -> id.m_135815_().endsWith(".json")).forEach((id, resource) -> {
            JsonObject json = read(id, resource);
            if (json == null) return;
            List<GeoBone> bones = new ArrayList<>();
            for (JsonElement geometry : json.getAsJsonArray("minecraft:geometry")) {
                for (JsonElement element : geometry.getAsJsonObject().getAsJsonArray("bones")) {
                    JsonObject bone = element.getAsJsonObject();
                    JsonArray rotation = bone.getAsJsonArray("rotation");
                    float[] radians = new float[3];
                    for (int i = 0; rotation != null && i < 3; i++) radians[i] = (float) Math.toRadians(rotation.get(i).getAsDouble());
                    bones.add(new GeoBone(bone.get("name").getAsString(), radians));
                }
            }
            newModels.put(id, new BakedGeoModel(bones));
        });
        animations = newAnimations;
        models = newModels;
    }

    private static JsonObject read(ResourceLocation id, Resource resource) {
        try (Reader reader = new InputStreamReader(resource.open(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            LoggerFactory.getLogger("GeckoLib").warn("Skipping {}: {}", id, e.toString());
            return null;
        }
    }
}
