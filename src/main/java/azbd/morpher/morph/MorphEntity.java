/*
 * Holds one player's GeckoLib animation state while that player is drawn as a morph: the instance
 * cache, three animation helpers that each register a controller, and the current animation and
 * emote names the model reads. It reaches its player through the MorphRenderer that
 * MorphRenderHandler creates for it.
 */
package azbd.morpher.morph;

import azbd.morpher.morph.animations.EmoteAnimations;
import azbd.morpher.morph.animations.HandInteractionAnimations;
import azbd.morpher.morph.animations.SpecialItemAnimations;
import azbd.morpher.render.MorphRenderer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The animatable that stands for one player while that player is drawn as a morph.
 */
public class MorphEntity implements GeoAnimatable {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final EmoteAnimations emotes = new EmoteAnimations(this);
    private final HandInteractionAnimations handInteraction = new HandInteractionAnimations(this);
    public final SpecialItemAnimations specialItems = new SpecialItemAnimations(this);

    /**
     * Set by the MorphRenderer constructor; null until then.
     */
    public MorphRenderer renderer;
    /**
     * PlayerModel treats any value other than "empty" as the arms being taken by an animation, and
     * eases the item offsets out.
     */
    public String currentAnimation = "empty";
    public String currentEmote = "undefined";
    private boolean emoteForced;

    /**
     * The player the renderer is drawing; null before its first frame.
     */
    @Nullable
    public Player getCurrentEntity() {
        return renderer == null ? null : renderer.getCurrentEntity();
    }

    public void setEmoteForced(boolean emoteForced) { this.emoteForced = emoteForced; }

    public boolean isEmoteForced() { return emoteForced; }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        emotes.registerController(controllers);
        handInteraction.registerController(controllers);
        specialItems.registerController(controllers);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }

    @Override
    public double getTick(Object entity) {
        // Animation time follows the drawn entity's f_19797_ counter; the argument must be an
        // Entity or the cast throws ClassCastException.
        return ((Entity) entity).f_19797_;
    }
}
