/*
 * Drives the "emote" GeckoLib controller of a MorphEntity from the player's morph state. On each
 * update, animate reads the death flag, the forced emote and the loop flag. Death forces idle; a
 * new emote name restarts the controller through playNew; a finished one-shot emote is cleared
 * through finish; a null or "empty" emote stops it through handleEmpty. entity.currentAnimation is
 * what detects a change of emote, and registerController must run before animate, which
 * dereferences controller.
 */
package azbd.morpher.morph.animations;

import azbd.morpher.morph.MorphData;
import azbd.morpher.morph.MorphEntity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

public class EmoteAnimations {
    private final MorphEntity entity;
    private AnimationController<?> controller;

    public EmoteAnimations(MorphEntity entity) {
        this.entity = entity;
    }

    public void registerController(AnimatableManager.ControllerRegistrar registrar) {
        // Uses a 1-tick transition between animations.
        this.controller = new AnimationController<>(entity, "emote", 1, this::animate);
        registrar.add(controller);
    }

    private PlayState animate(AnimationState<MorphEntity> state) {
        Player player = entity.getCurrentEntity();
        if (player == null) return PlayState.STOP;

        MorphData.PlayerMorphState morphState = MorphData.get(player);

        // Death overrides any requested emote and clears the forced flag, so the hand-interaction
        // controller is no longer blocked by isEmoteForced.
        if (morphState.isDead) {
            entity.setEmoteForced(false);
            if (!"idle".equals(entity.currentAnimation)) return playNew("idle", true);
            return PlayState.CONTINUE;
        }

        String requestedEmote = morphState.forcedEmote;
        boolean shouldLoop = morphState.loopEmote;
        boolean forced = morphState.isForcedEmoteMode();

        if (requestedEmote != null && !requestedEmote.equals("empty")) {
            entity.setEmoteForced(forced);

            // New animation or start
            if (!requestedEmote.equals(entity.currentAnimation)) {
                return playNew(requestedEmote, shouldLoop);
            }

            // Finished
            if (!shouldLoop && controller.hasAnimationFinished()) {
                // Only one-shot emotes end here; looping emotes keep running until the state
                // changes.
                return finish(player, morphState);
            }
            return PlayState.CONTINUE;
        }

        return handleEmpty(forced);
    }

    private PlayState handleEmpty(boolean wasForced) {
        entity.setEmoteForced(false);
        // The controller is reset only on the first switch to "empty", not on every update while
        // empty.
        if (!entity.currentAnimation.equals("empty")) {
            entity.currentAnimation = "empty";
            entity.currentEmote = "undefined";
            controller.forceAnimationReset();
        }
        return PlayState.STOP;
    }

    /**
     * currentEmote mirrors the name for other readers. The reset makes a changed emote start from
     * its first frame.
     */
    private PlayState playNew(String name, boolean loop) {
        entity.currentAnimation = name;
        entity.currentEmote = name;
        controller.forceAnimationReset();

        if (loop) {
            controller.setAnimation(RawAnimation.begin().thenLoop(name));
        } else {
            controller.setAnimation(RawAnimation.begin().thenPlay(name));
        }
        return PlayState.CONTINUE;
    }

    private PlayState finish(Player player, MorphData.PlayerMorphState morphState) {
        entity.currentAnimation = "empty";
        entity.currentEmote = "undefined";
        entity.setEmoteForced(false);
        // Writing "empty" back is what prevents a replay: otherwise the next update would see the
        // old name differ from currentAnimation and call playNew again.
        morphState.forcedEmote = "empty";

        // The cleared state is pushed through morphState.sync only from a ServerPlayer; otherwise
        // the change stays local.
        if (!player.m_9236_().f_46443_ && player instanceof ServerPlayer sp) {
            morphState.sync(sp);
        }
        return PlayState.STOP;
    }

    public AnimationController<?> getController() { return controller; }
}
