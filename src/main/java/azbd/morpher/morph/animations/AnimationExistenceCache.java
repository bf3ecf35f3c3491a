/*
 * Decides whether a named animation may play on a MorphEntity by checking GeckoLib's baked
 * animations for the animation file its PlayerModel reports. canPlay chains
 * resolveAnimationResource and exists, and answers are cached per file and name. When the model,
 * the file or the lookup cannot be resolved, playback is allowed rather than blocked.
 */
package azbd.morpher.morph.animations;

import azbd.morpher.model.PlayerModel;
import azbd.morpher.morph.MorphEntity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.loading.object.BakedAnimations;
import software.bernie.geckolib.model.GeoModel;

public class AnimationExistenceCache {
    private static final Map<ResourceLocation, Map<String, Boolean>> cache = new ConcurrentHashMap<>();

    public static boolean exists(ResourceLocation animationFile, String animationName) {
        if (animationFile == null || animationName == null) return false;

        // The per-file map is created even if the lookup then fails. Only definite answers from a
        // loaded file are stored, so a file that is not yet baked is checked again next time.
        Map<String, Boolean> fileCache = cache.computeIfAbsent(animationFile, k -> new ConcurrentHashMap<>());

        Boolean cached = fileCache.get(animationName);
        if (cached != null) return cached;

        try {
            BakedAnimations baked = GeckoLibCache.getBakedAnimations().get(animationFile);
            if (baked == null) return true; // File not loaded: allow the animation, result not cached

            boolean exists = baked.animations().containsKey(animationName);
            fileCache.put(animationName, exists);
            return exists;
        } catch (Exception e) {
            return true; // On lookup failure, allow the animation
        }
    }

    public static ResourceLocation resolveAnimationResource(MorphEntity entity) {
        // Returns null unless the renderer's model is a PlayerModel, and canPlay treats null as
        // permission to play.
        if (entity == null || entity.renderer == null) return null;

        GeoModel<MorphEntity> model = entity.renderer.getPlayerModel();
        if (model instanceof PlayerModel pm) {
            return pm.getAnimationResource(entity);
        }
        return null;
    }

    public static boolean canPlay(MorphEntity entity, String animationName) {
        ResourceLocation resource = resolveAnimationResource(entity);
        if (resource == null) return true;
        return exists(resource, animationName);
    }

    /**
     * Drops all cached answers, so a false entry recorded earlier no longer blocks playback.
     */
    public static void invalidate() {
        cache.clear();
    }
}
