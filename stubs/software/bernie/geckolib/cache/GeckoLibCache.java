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
import java.util.function.Function;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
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
        animations = bake(resourceManager, "animations", json -> {
            Map<String, Animation> baked = new HashMap<>();
            json.getAsJsonObject("animations").entrySet().forEach(entry -> {
                JsonElement length = entry.getValue().getAsJsonObject().get("animation_length");
                // Keeps only each animation's name and length in ticks, unlike GeckoLib, whose
                // baked animations also carry their loop type and bone keyframes.
                baked.put(entry.getKey(), new Animation(entry.getKey(), length == null ? 0 : length.getAsDouble() * 20));
            });
            return new BakedAnimations(baked);
        });
        models = bake(resourceManager, "geo", json -> {
            List<GeoBone> bones = new ArrayList<>();
            for (JsonElement geometry : json.getAsJsonArray("minecraft:geometry")) {
                for (JsonElement element : geometry.getAsJsonObject().getAsJsonArray("bones")) {
                    JsonObject bone = element.getAsJsonObject();
                    JsonArray rotation = bone.getAsJsonArray("rotation");
                    float[] radians = new float[3];
                    for (int i = 0; rotation != null && i < 3; i++) radians[i] = (float) Math.toRadians(rotation.get(i).getAsDouble());
                    // Bakes only a bone's name and starting rotation, unlike GeckoLib's baked
                    // bones, which also hold pivots, cubes and child bones.
                    bones.add(new GeoBone(bone.get("name").getAsString(), radians));
                }
            }
            return new BakedGeoModel(bones);
        });
    }

    private static <V> Map<ResourceLocation, V> bake(ResourceManager resourceManager, String folder, Function<JsonObject, V> baker) {
        Map<ResourceLocation, V> baked = new HashMap<>();
        resourceManager.listResources(folder, id -> id.m_135815_().endsWith(".json")).forEach((id, resource) -> {
            try (Reader reader = new InputStreamReader(resource.open(), StandardCharsets.UTF_8)) {
                baked.put(id, baker.apply(JsonParser.parseReader(reader).getAsJsonObject()));
            } catch (Exception e) {
                LoggerFactory.getLogger("GeckoLib").warn("Skipping {}: {}", id, e.toString());
            }
        });
        return baked;
    }
}
