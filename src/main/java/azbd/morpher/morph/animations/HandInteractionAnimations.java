/*
 * Plays a one-shot hand-interact animation on a MorphEntity while its player is using an item. The
 * right or left variant is chosen from the used hand and the main arm. animate stops early in the
 * guarded player states, during forced emotes, for items handled elsewhere or used for eating or
 * drinking, and when AnimationExistenceCache reports the name missing. RawAnimation objects are
 * shared by all instances through a static cache keyed by name.
 */
package azbd.morpher.morph.animations;

import azbd.morpher.morph.MorphData;
import azbd.morpher.morph.MorphEntity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.UseAnim;

import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

public class HandInteractionAnimations {
    private final MorphEntity entity;
    private AnimationController<?> controller;

    /**
     * Names reach this cache only from getHandAnimationName, so it holds at most two entries.
     */
    private static final Map<String, RawAnimation> RAW_ANIM_CACHE = new ConcurrentHashMap<>();

    private static RawAnimation cachedPlay(String name) {
        return RAW_ANIM_CACHE.computeIfAbsent(name, n -> RawAnimation.begin().thenPlay(n));
    }

    public HandInteractionAnimations(MorphEntity entity) {
        this.entity = entity;
    }

    public void registerController(AnimatableManager.ControllerRegistrar registrar) {
        // A 0-tick transition, so the hand pose takes over immediately.
        this.controller = new AnimationController<>(entity, "hand_interaction", 0, this::animate);
        registrar.add(controller);
    }

    private PlayState animate(AnimationState<MorphEntity> state) {
        Player player = entity.getCurrentEntity();
        if (player == null) return PlayState.STOP;

        MorphData.PlayerMorphState morphState = MorphData.get(player);

        // Strict Guard: No hand animations if Dead or Sleeping
        if (morphState.isDead || player.m_5803_()) return PlayState.STOP;

        // Block hand animations while an emote is forced
        if (entity.isEmoteForced()) return PlayState.STOP;

        boolean isInteracting = player.m_6117_();
        ItemStack usedItem = player.m_21211_();

        // Returning STOP whenever no item is in use lets the controller drop the hand animation as
        // soon as use ends.
        if (!isInteracting || usedItem.m_41619_()) return PlayState.STOP;

        if (shouldSkipAnimation(usedItem)) return PlayState.STOP;

        String animationName = getHandAnimationName(player);
        // Checked after the cheaper filters. A name missing from a loaded animation file plays
        // nothing, while an unresolved file allows it.
        if (!AnimationExistenceCache.canPlay(entity, animationName)) return PlayState.STOP;

        // Reuses the cached RawAnimation instead of building a new one on every update.
        state.setAnimation(cachedPlay(animationName));
        return PlayState.CONTINUE;
    }

    /**
     * Returns true for bows, crossbows, shields, tridents and the one item matched through Items,
     * regardless of use action. Any other item is skipped only when its use action is EAT or
     * DRINK.
     */
    private boolean shouldSkipAnimation(ItemStack item) {
        Item itemType = item.m_41720_();
        UseAnim useAction = item.m_41780_();

        boolean isSpecial = itemType instanceof BowItem ||
                itemType instanceof CrossbowItem ||
                itemType instanceof ShieldItem ||
                itemType instanceof TridentItem ||
                item.m_150930_(Items.f_151059_);

        // Special items and standard eating/drinking get no hand animation
        if (isSpecial) {
            return true;
        }

        return useAction == UseAnim.EAT || useAction == UseAnim.DRINK;
    }

    /**
     * Maps the used hand to a physical side: the main hand follows the main arm and the off hand
     * takes the opposite one. For example, a player whose main arm is left and who uses the off
     * hand gets "hand_right_interact".
     */
    private String getHandAnimationName(Player player) {
        InteractionHand usedHand = player.m_7655_();
        HumanoidArm mainArm = player.m_5737_();
        if (usedHand == InteractionHand.MAIN_HAND) {
            return mainArm == HumanoidArm.RIGHT ? "hand_right_interact" : "hand_left_interact";
        } else {
            return mainArm == HumanoidArm.RIGHT ? "hand_left_interact" : "hand_right_interact";
        }
    }

    public AnimationController<?> getController() { return controller; }
}
