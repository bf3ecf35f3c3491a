package azbd.morpher.model;

import azbd.morpher.morph.MorphData;
import azbd.morpher.morph.MorphEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

/**
 * The model, texture and animations of the morph the drawn player wears, with the item arm offsets added each
 * frame.
 */
public class PlayerModel extends GeoModel<MorphEntity> {
    // Scale bounds handed to BoneSanitizer: smaller arms would vanish, larger ones swallow the model.
    private static final float MIN_VISIBLE_SCALE = 0.01f;
    private static final float MAX_VISIBLE_SCALE = 10f;

    private final ItemModel itemModel = new ItemModel();

    private static ResourceLocation morphFile(MorphEntity entity, String folder, String extension) {
        return new ResourceLocation("morpher", folder + "/" + MorphData.get(entity.getCurrentEntity()).morph + extension);
    }

    @Override
    public ResourceLocation getModelResource(MorphEntity entity) {
        return morphFile(entity, "geo", ".geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(MorphEntity entity) {
        return morphFile(entity, "textures", ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(MorphEntity entity) {
        return morphFile(entity, "animations", ".animation.json");
    }

    @Override
    public void setCustomAnimations(MorphEntity entity, long instanceId, AnimationState<MorphEntity> state) {
        Player player = entity.getCurrentEntity();
        CoreGeoBone rightArm = getBone("rightArm").orElse(null);
        CoreGeoBone leftArm = getBone("leftArm").orElse(null);

        // An emote or a special pose owns the arms, so the item offsets ease out instead of adding up.
        boolean armsOwned = entity.isEmoteForced() || !"empty".equals(entity.currentAnimation)
                || entity.specialItems.getController().getAnimationState() == AnimationController.State.RUNNING;
        if (armsOwned) {
            itemModel.blendToZero(player, rightArm, leftArm);
        } else {
            itemModel.applyItemRotations(player, rightArm, leftArm);
        }
        BoneSanitizer.sanitize(rightArm, MIN_VISIBLE_SCALE, MAX_VISIBLE_SCALE);
        BoneSanitizer.sanitize(leftArm, MIN_VISIBLE_SCALE, MAX_VISIBLE_SCALE);
    }
}
