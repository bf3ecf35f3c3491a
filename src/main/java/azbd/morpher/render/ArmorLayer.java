/*
 * Hooks armor drawing into the GeckoLib layer pass of the morph renderer by handing each call to
 * that renderer's armor handler.
 */
package azbd.morpher.render;

import azbd.morpher.morph.MorphEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class ArmorLayer extends GeoRenderLayer<MorphEntity> {
    /**
     * Typed as MorphRenderer rather than the base renderer so getArmorHandler can be called.
     */
    private final MorphRenderer renderer;

    public ArmorLayer(MorphRenderer renderer) {
        super(renderer);
        this.renderer = renderer;
    }

    @Override
    public void render(PoseStack poseStack, MorphEntity animatable, BakedGeoModel bakedModel,
                       RenderType renderType, MultiBufferSource bufferSource,
                       VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
        // The given model, render type and vertex buffer go unused; the handler receives the
        // shared buffer source instead.
        renderer.getArmorHandler().renderAllArmor(poseStack, animatable, bufferSource, partialTick, packedLight, packedOverlay);
    }
}
