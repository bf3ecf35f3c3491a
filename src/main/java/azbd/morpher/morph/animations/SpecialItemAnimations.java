/*
 * Chooses at most one looping item animation per tick for a morph entity through a GeckoLib
 * controller named "special_items". animate stops when there is no current player, the morph state
 * is dead, an emote is forced, or the entity's currentAnimation is anything but "empty". Otherwise
 * it tries the checks in a fixed priority order and returns the first non-null PlayState. A check
 * returns null when it does not apply, and playIfExists also returns null when
 * AnimationExistenceCache refuses the name, so the chain falls through. registerController must
 * run before animate or getController, because controller starts as null.
 */
package azbd.morpher.morph.animations;

import azbd.morpher.morph.MorphData;
import azbd.morpher.morph.MorphEntity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.BrushItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ElytraItem;
import net.minecraft.world.item.InstrumentItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SpyglassItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.UseAnim;

import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

public class SpecialItemAnimations {

    private static final String SPECIAL_HOLD_RIGHT = "special_pose.hold_right";
    private static final String SPECIAL_HOLD_LEFT = "special_pose.hold_left";
    private static final String SPECIAL_HOLD_BOTH = "special_pose.hold_both";

    private static final String SPECIAL_BOW_RIGHT = "special_pose.bow_right";
    private static final String SPECIAL_BOW_LEFT = "special_pose.bow_left";

    private static final String SPECIAL_CROSSBOW_RIGHT = "special_pose.crossbow_right";
    private static final String SPECIAL_CROSSBOW_LEFT = "special_pose.crossbow_left";

    private static final String SPECIAL_SHIELD_RIGHT = "special_pose.shield_right";
    private static final String SPECIAL_SHIELD_LEFT = "special_pose.shield_left";

    private static final String SPECIAL_SPYGLASS_RIGHT = "special_pose.spyglass_right";
    private static final String SPECIAL_SPYGLASS_LEFT = "special_pose.spyglass_left";

    private final MorphEntity entity;
    private AnimationController<?> controller;

    /**
     * Shared by every instance, so each animation name and loop mode builds one RawAnimation; the
     * concurrent map lets several entities fill it at once.
     */
    private static final Map<String, RawAnimation> RAW_ANIM_CACHE = new ConcurrentHashMap<>();
    private static RawAnimation cachedAnim(String name, boolean loop) {
        // The mode is part of the key, so "elytras#loop" and "elytras#play" are cached separately
        // and one name can be used both ways.
        final String key = name + "#" + (loop ? "loop" : "play");
        return RAW_ANIM_CACHE.computeIfAbsent(key, k -> loop
                ? RawAnimation.begin().thenLoop(name)
                : RawAnimation.begin().thenPlay(name));
    }

    public SpecialItemAnimations(MorphEntity entity) {
        this.entity = entity;
    }

    /**
     * Keeps the controller in a field because animate resets it directly; a transition length of 3
     * ticks is passed to GeckoLib.
     */
    public void registerController(AnimatableManager.ControllerRegistrar registrar) {
        // TransitionLength=3 para transiciones cortas.
        this.controller = new AnimationController<>(this.entity, "special_items", 3, this::animate);
        registrar.add(this.controller);
    }

    /**
     * Called by GeckoLib on every controller tick; the order of the checks below decides which
     * animation wins when several conditions hold at once.
     */
    private PlayState animate(AnimationState<?> state) {
        Player player = entity.getCurrentEntity();
        if (player == null) return PlayState.STOP;

        var morphState = MorphData.get(player);

        // Resetting before stopping clears any held item animation, so it does not resume partway
        // through when the player is no longer dead.
        if (morphState.isDead) {
            this.controller.forceAnimationReset();
            return PlayState.STOP;
        }

        if (entity.isEmoteForced()) return PlayState.STOP;

        // This controller only acts while the entity's main animation is "empty", so any other
        // current animation suppresses item poses.
        if (!entity.currentAnimation.equals("empty")) return PlayState.STOP;

        // A dead zone of 0.15 in either direction: a limb swing of 0.2 or -0.2 counts as moving,
        // while 0.1 does not.
        boolean isMoving = state.getLimbSwingAmount() < -0.15F || state.getLimbSwingAmount() > 0.15F;
        boolean isSwimming = player.m_6069_() || player.m_20089_() == Pose.SWIMMING;
        // inMotion is also set by m_6069_(), by the SWIMMING pose, or by m_20142_().
        boolean inMotion = isMoving || isSwimming || player.m_20142_();

        // These checks run whether or not the player is in motion; only the special hold poses
        // further down are blocked by movement.
        PlayState s;
        if ((s = checkElytra(state, player)) != null) return s;
        if ((s = checkTrident(state, player)) != null) return s;
        if ((s = checkEatDrink(state, player)) != null) return s;
        if ((s = checkBrush(state, player)) != null) return s;
        if ((s = checkGoatHorn(state, player)) != null) return s;
        if ((s = checkSpyglass(state, player)) != null) return s;

        // Active special poses (shield, bow, crossbow, spyglass) are tried before the motion
        // check, so they still play while walking.
        if (morphState.useSpecialPose) {
            if ((s = checkSpecialPoseActiveUse(state, player)) != null) return s;
        }
        if (inMotion) {
            this.controller.forceAnimationReset();
            return PlayState.STOP;
        }
        if (morphState.useSpecialPose) {
            if ((s = checkSpecialPoseHold(state, player)) != null) return s;
        }

        // Nada que reproducir: limpiar la animacion y parar.
        this.controller.forceAnimationReset();
        return PlayState.STOP;
    }

    /**
     * Returning null instead of STOP lets the caller continue to the next check when the model
     * lacks this animation.
     */
    private PlayState playIfExists(AnimationState<?> state, String animName, boolean loop) {
        if (!AnimationExistenceCache.canPlay(entity, animName)) return null;
        return state.setAndContinue(cachedAnim(animName, loop));
    }

    private PlayState checkElytra(AnimationState<?> state, Player player) {
        ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);

        // Plays only when the chest stack is an elytra and m_21255_() is true; an elytra that is
        // merely worn falls through.
        if (chest.m_41720_() instanceof ElytraItem && player.m_21255_()) {
            return playIfExists(state, "elytras", true);
        }
        return null;
    }

    private PlayState checkTrident(AnimationState<?> state, Player player) {
        if (!player.m_6117_()) return null;
        if (!(player.m_21211_().m_41720_() instanceof TridentItem)) return null;
        // The trident pose starts only once m_21212_() exceeds 10; at 10 or below the chain
        // continues to the eat and drink check.
        if (player.m_21212_() <= 10) return null;

        // Maps the using hand to a physical arm: a right-handed player using the main hand gives
        // rightArm, while the off hand flips it to leftArm; for a left-handed player both cases
        // are swapped.
        boolean mainRight = player.m_5737_() == HumanoidArm.RIGHT;
        boolean mainHand = player.m_7655_() == InteractionHand.MAIN_HAND;
        String anim = mainRight
                ? (mainHand ? "trident_rightArm" : "trident_leftArm")
                : (mainHand ? "trident_leftArm" : "trident_rightArm");
        return playIfExists(state, anim, true);
    }

    private PlayState checkEatDrink(AnimationState<?> state, Player player) {
        if (!player.m_6117_()) return null;

        var action = player.m_21211_().m_41780_();
        // Only stacks whose use animation is EAT or DRINK qualify, whatever their item class.
        if (action != UseAnim.EAT && action != UseAnim.DRINK) return null;

        boolean mainRight = player.m_5737_() == HumanoidArm.RIGHT;
        boolean mainHand = player.m_7655_() == InteractionHand.MAIN_HAND;
        String anim = mainRight
                ? (mainHand ? "eat_rightArm" : "eat_leftArm")
                : (mainHand ? "eat_leftArm" : "eat_rightArm");
        return playIfExists(state, anim, true);
    }

    private PlayState checkBrush(AnimationState<?> state, Player player) {
        if (!player.m_6117_()) return null;
        if (!(player.m_21211_().m_41720_() instanceof BrushItem)) return null;

        boolean mainRight = player.m_5737_() == HumanoidArm.RIGHT;
        boolean mainHand = player.m_7655_() == InteractionHand.MAIN_HAND;
        String anim = mainRight
                ? (mainHand ? "brush_rightArm" : "brush_leftArm")
                : (mainHand ? "brush_leftArm" : "brush_rightArm");
        return playIfExists(state, anim, true);
    }

    private PlayState checkGoatHorn(AnimationState<?> state, Player player) {
        if (!player.m_6117_()) return null;
        if (!(player.m_21211_().m_41720_() instanceof InstrumentItem)) return null;

        boolean mainRight = player.m_5737_() == HumanoidArm.RIGHT;
        boolean mainHand = player.m_7655_() == InteractionHand.MAIN_HAND;
        String anim = mainRight
                ? (mainHand ? "goat_horn_rightArm" : "goat_horn_leftArm")
                : (mainHand ? "goat_horn_leftArm" : "goat_horn_rightArm");
        return playIfExists(state, anim, true);
    }

    /**
     * Because this runs first, the special-pose spyglass animations are reached only when no
     * spyglass_rightArm or spyglass_leftArm animation is available.
     */
    private PlayState checkSpyglass(AnimationState<?> state, Player player) {
        if (!player.m_6117_()) return null;
        if (!(player.m_21211_().m_41720_() instanceof SpyglassItem)) return null;

        boolean mainRight = player.m_5737_() == HumanoidArm.RIGHT;
        boolean mainHand = player.m_7655_() == InteractionHand.MAIN_HAND;
        String anim = mainRight
                ? (mainHand ? "spyglass_rightArm" : "spyglass_leftArm")
                : (mainHand ? "spyglass_leftArm" : "spyglass_rightArm");
        return playIfExists(state, anim, true);
    }

    private PlayState checkSpecialPoseActiveUse(AnimationState<?> state, Player player) {
        if (!player.m_6117_()) return null;

        boolean mainRight = player.m_5737_() == HumanoidArm.RIGHT;
        ItemStack using = player.m_21211_();
        boolean mainHand = player.m_7655_() == InteractionHand.MAIN_HAND;
        // True for main hand on a right-handed player or off hand on a left-handed player; for
        // example, a left-handed player using the main hand gives false and picks the LEFT
        // variant.
        boolean itemInRight = (mainRight && mainHand) || (!mainRight && !mainHand);

        if (using.m_41720_() instanceof ShieldItem) {
            return playIfExists(state, itemInRight ? SPECIAL_SHIELD_RIGHT : SPECIAL_SHIELD_LEFT, true);
        }
        if (using.m_41720_() instanceof BowItem) {
            return playIfExists(state, itemInRight ? SPECIAL_BOW_RIGHT : SPECIAL_BOW_LEFT, true);
        }
        if (using.m_41720_() instanceof CrossbowItem) {
            return playIfExists(state, itemInRight ? SPECIAL_CROSSBOW_RIGHT : SPECIAL_CROSSBOW_LEFT, true);
        }
        if (using.m_41720_() instanceof SpyglassItem) {
            return playIfExists(state, itemInRight ? SPECIAL_SPYGLASS_RIGHT : SPECIAL_SPYGLASS_LEFT, true);
        }
        // Other used items return null so the motion check and the hold poses can still apply.
        return null;
    }

    private PlayState checkSpecialPoseHold(AnimationState<?> state, Player player) {
        boolean mainRight = player.m_5737_() == HumanoidArm.RIGHT;
        ItemStack mainStack = player.m_21205_();
        ItemStack offStack = player.m_21206_();

        // Converts main and off hand to physical right and left; a side counts as holding when its
        // stack's m_41619_() is false.
        boolean rightHasItem = mainRight ? !mainStack.m_41619_() : !offStack.m_41619_();
        boolean leftHasItem = mainRight ? !offStack.m_41619_() : !mainStack.m_41619_();

        // With both hands empty the caller resets the controller and stops.
        if (!rightHasItem && !leftHasItem) return null;

        if (rightHasItem && leftHasItem) {
            return playIfExists(state, SPECIAL_HOLD_BOTH, true);
        } else if (rightHasItem) {
            return playIfExists(state, SPECIAL_HOLD_RIGHT, true);
        } else {
            return playIfExists(state, SPECIAL_HOLD_LEFT, true);
        }
    }

    /**
     * Returns null until registerController has been called.
     */
    public AnimationController<?> getController() {
        return this.controller;
    }
}
