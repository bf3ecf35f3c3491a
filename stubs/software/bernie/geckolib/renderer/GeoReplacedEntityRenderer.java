// Stand-in for GeckoLib 4.2's GeoReplacedEntityRenderer: draws an animatable in place of an entity. Each frame
// starts from the baked pose, runs each controller once, then the model's per-frame hook, then the layers;
// the drawing is recorded as text.
package software.bernie.geckolib.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.Animation;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.loading.object.BakedAnimations;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/**
 * Only implements GeoRenderer here, while GeckoLib's class also extends the game's EntityRenderer.
 */
public class GeoReplacedEntityRenderer<E extends Entity, T extends GeoAnimatable> implements GeoRenderer<T> {
    protected final GeoModel<T> model;
    protected final T animatable;
    private final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();
    protected E currentEntity;

    public GeoReplacedEntityRenderer(EntityRendererProvider.Context renderManager, GeoModel<T> model, T animatable) {
        this.model = model;
        this.animatable = animatable;
    }

    @Override
    public GeoModel<T> getGeoModel() { return model; }

    public E getCurrentEntity() { return currentEntity; }

    public GeoReplacedEntityRenderer<E, T> addRenderLayer(GeoRenderLayer<T> renderLayer) {
        renderLayers.add(renderLayer);
        return this;
    }

    public void render(E entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        currentEntity = entity;
        ResourceLocation modelId = model.getModelResource(animatable);
        BakedGeoModel bakedModel = model.getBakedModel(modelId);
        bakedModel.bones().forEach(GeoBone::resetToBakedPose);

        long instanceId = entity.m_20148_().getLeastSignificantBits();
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        AnimationState<T> state = new AnimationState<>(animatable, entity instanceof LivingEntity living ? living.walkSpeed : 0);
        BakedAnimations baked = GeckoLibCache.getBakedAnimations().get(model.getAnimationResource(animatable));
        Map<String, Animation> animations = baked == null ? Map.of() : baked.animations();
        double tick = animatable.getTick(entity) + partialTick;
        // Controllers here only pick animations and move no bones, while GeckoLib's apply
        // keyframes to the bones during this step.
        manager.getAnimationControllers().values().forEach(controller -> controller.process(state, tick, animations));
        model.setCustomAnimations(animatable, instanceId, state);

        ResourceLocation texture = model.getTextureResource(animatable);
        RenderType renderType = RenderType.entityCutoutNoCull(texture);
        VertexConsumer buffer = bufferSource.m_6299_(renderType);
        // Records text lines in place of the vertices GeckoLib would draw for each bone's cubes.
        buffer.record("model " + modelId + " texture " + texture);
        for (AnimationController<T> controller : manager.getAnimationControllers().values()) {
            if (controller.getAnimationState() == AnimationController.State.RUNNING) {
                buffer.record("animation " + controller.getName() + " " + controller.getCurrentAnimationName());
            }
        }
        for (GeoBone bone : bakedModel.bones()) {
            buffer.record(String.format(Locale.ROOT, "bone %s rotation %.1f %.1f %.1f", bone.getName(),
                    Math.toDegrees(bone.getRotX()), Math.toDegrees(bone.getRotY()), Math.toDegrees(bone.getRotZ())));
        }
        for (GeoRenderLayer<T> layer : renderLayers) {
            layer.render(poseStack, animatable, bakedModel, renderType, bufferSource, buffer, partialTick, packedLight, 0);
        }
    }
}
