/*
 * Adds item-dependent arm rotations on top of a player's animated arm bones, smoothed separately
 * for each player. applyItemRotations works out which stacks sit in the physical right and left
 * hands and lets calculateTargets pick target angles for the item in use or held. It then eases a
 * per-UUID ArmCache toward those targets and adds the cached offsets to the bones, while
 * blendToZero eases the same cache back to zero. Each call adds onto whatever rotation the bone
 * already holds.
 */
package azbd.morpher.model;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SpyglassItem;
import net.minecraft.world.item.TridentItem;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

public class ItemModel {
    /**
     * All angles are converted to radians once here. Left-arm poses negate the Y and Z components
     * to mirror the right-arm values.
     */
    private static final float ITEM_ROT = (float) Math.toRadians(17.5f);
    private static final float BOW_ROT = (float) Math.toRadians(67.5f);
    private static final float SHIELD_X = (float) Math.toRadians(60f);
    private static final float SHIELD_Y = (float) Math.toRadians(40f);
    private static final float SHIELD_Z = (float) Math.toRadians(12f);
    private static final float CROSSBOW_X = (float) Math.toRadians(90f);
    private static final float CROSSBOW_MAIN_Y = (float) Math.toRadians(10f);
    private static final float CROSSBOW_OFF_Y = (float) Math.toRadians(50f);
    private static final float SPYGLASS_X = (float) Math.toRadians(90f);
    private static final float SPYGLASS_Z = (float) Math.toRadians(20f);
    /**
     * The fraction of the remaining gap covered per call: a cached 0 aimed at 0.3 becomes 0.06,
     * then 0.108.
     */
    private static final float BLEND_SPEED = 0.2f;

    /**
     * Smoothed offsets keyed by player UUID. Entries live until removeCache is called or the
     * size-based clear in applyItemRotations runs.
     */
    private final Map<UUID, ArmCache> cache = new HashMap<>();

    public void applyItemRotations(Player player, CoreGeoBone rightArm, CoreGeoBone leftArm) {
        if (player == null || rightArm == null || leftArm == null) return;

        ArmCache c = cache.computeIfAbsent(player.m_20148_(), k -> new ArmCache());

        boolean leftHanded = (player.m_5737_() == HumanoidArm.LEFT);

        ItemStack mainHand = player.m_21205_();
        ItemStack offHand = player.m_21206_();

        // Hand stacks are remapped to physical sides, so a left-handed player's main-hand item
        // drives the left arm.
        ItemStack physicalRight = leftHanded ? offHand : mainHand;
        ItemStack physicalLeft = leftHanded ? mainHand : offHand;

        ItemStack using = player.m_6117_() ? player.m_21211_() : ItemStack.f_41583_;

        // Targets start at zero, so any axis that calculateTargets leaves untouched eases back to
        // neutral.
        float[] tR = new float[3];
        float[] tL = new float[3];

        calculateTargets(physicalRight, physicalLeft, using, tR, tL);

        c.rX = lerp(c.rX, tR[0], BLEND_SPEED);
        c.rY = lerp(c.rY, tR[1], BLEND_SPEED);
        c.rZ = lerp(c.rZ, tR[2], BLEND_SPEED);
        c.lX = lerp(c.lX, tL[0], BLEND_SPEED);
        c.lY = lerp(c.lY, tL[1], BLEND_SPEED);
        c.lZ = lerp(c.lZ, tL[2], BLEND_SPEED);

        // The smoothed offset is added to the bone's current rotation rather than replacing it, so
        // the animation's pose stays underneath.
        rightArm.setRotX(rightArm.getRotX() + c.rX);
        rightArm.setRotY(rightArm.getRotY() + c.rY);
        rightArm.setRotZ(rightArm.getRotZ() + c.rZ);
        rightArm.markRotationAsChanged();

        leftArm.setRotX(leftArm.getRotX() + c.lX);
        leftArm.setRotY(leftArm.getRotY() + c.lY);
        leftArm.setRotZ(leftArm.getRotZ() + c.lZ);
        leftArm.markRotationAsChanged();

        // Simple cleanup
        if (cache.size() > 100) cache.clear();
    }

    /**
     * Decays the cached offsets toward zero and applies them. A null arm is skipped, but the cache
     * still decays, so smoothing carries on when a bone is missing.
     */
    public void blendToZero(Player player, CoreGeoBone rightArm, CoreGeoBone leftArm) {
        if (player == null) return;

        ArmCache c = cache.computeIfAbsent(player.m_20148_(), k -> new ArmCache());

        c.rX = lerp(c.rX, 0f, BLEND_SPEED);
        c.rY = lerp(c.rY, 0f, BLEND_SPEED);
        c.rZ = lerp(c.rZ, 0f, BLEND_SPEED);
        c.lX = lerp(c.lX, 0f, BLEND_SPEED);
        c.lY = lerp(c.lY, 0f, BLEND_SPEED);
        c.lZ = lerp(c.lZ, 0f, BLEND_SPEED);

        if (rightArm != null) {
            rightArm.setRotX(rightArm.getRotX() + c.rX);
            rightArm.setRotY(rightArm.getRotY() + c.rY);
            rightArm.setRotZ(rightArm.getRotZ() + c.rZ);
            rightArm.markRotationAsChanged();
        }

        if (leftArm != null) {
            leftArm.setRotX(leftArm.getRotX() + c.lX);
            leftArm.setRotY(leftArm.getRotY() + c.lY);
            leftArm.setRotZ(leftArm.getRotZ() + c.lZ);
            leftArm.markRotationAsChanged();
        }
    }

    /**
     * Fills the targets by priority: first an item in active use, then a crossbow in either hand,
     * then a small raise for each ordinary held item. The using == right test compares references,
     * so it depends on the used stack being the same object as the physical-right stack.
     */
    private void calculateTargets(ItemStack right, ItemStack left, ItemStack using, float[] tR, float[] tL) {
        if (!using.m_41619_()) {
            if (isType(using, BowItem.class)) {
                if (using == right) tR[0] = BOW_ROT;
                else tL[0] = BOW_ROT;
                return;
            }
            if (isType(using, ShieldItem.class)) {
                if (using == right) {
                    tR[0] = SHIELD_X; tR[1] = SHIELD_Y; tR[2] = SHIELD_Z;
                } else {
                    tL[0] = SHIELD_X; tL[1] = -SHIELD_Y; tL[2] = -SHIELD_Z;
                }
                return;
            }
            if (isType(using, SpyglassItem.class)) {
                if (using == right) {
                    tR[0] = SPYGLASS_X; tR[2] = SPYGLASS_Z;
                } else {
                    tL[0] = SPYGLASS_X; tL[2] = -SPYGLASS_Z;
                }
                return;
            }
            // A trident in use returns with all targets at zero, which suppresses both the
            // crossbow pose and the held-item raise.
            if (isType(using, TridentItem.class)) return;
        }

        // A crossbow poses both arms: the crossbow side turns 10 degrees on Y and the other arm
        // turns 50 degrees. If both hands hold one, the right-side branch wins.
        if (isType(right, CrossbowItem.class) || isType(left, CrossbowItem.class)) {
            if (isType(right, CrossbowItem.class)) {
                tR[0] = CROSSBOW_X; tR[1] = CROSSBOW_MAIN_Y;
                tL[0] = CROSSBOW_X; tL[1] = -CROSSBOW_OFF_Y;
            } else {
                tL[0] = CROSSBOW_X; tL[1] = -CROSSBOW_MAIN_Y;
                tR[0] = CROSSBOW_X; tR[1] = CROSSBOW_OFF_Y;
            }
            return;
        }

        // Reached only when no special use or crossbow applies. isHoldable also excludes tridents
        // and crossbows here.
        if (isHoldable(right)) tR[0] = ITEM_ROT;
        if (isHoldable(left)) tL[0] = ITEM_ROT;
    }

    private boolean isType(ItemStack stack, Class<? extends Item> type) {
        return !stack.m_41619_() && type.isInstance(stack.m_41720_());
    }

    private boolean isHoldable(ItemStack stack) {
        if (stack.m_41619_()) return false;
        Item item = stack.m_41720_();
        // Don't animate these items
        return !(item instanceof TridentItem) && !(item instanceof CrossbowItem);
    }

    /**
     * Snaps straight to the target when the gap exceeds 0.5 radians. For example, 0 to BOW_ROT
     * (about 1.18) jumps at once, while 0 to ITEM_ROT (about 0.31) eases in.
     */
    private float lerp(float a, float b, float t) {
        if (Math.abs(b - a) > 0.5f) return b;
        return a + (b - a) * t;
    }

    public void removeCache(UUID playerId) {
        cache.remove(playerId);
    }

    /**
     * Six smoothed offsets per player: X, Y and Z for the right arm and for the left arm, all
     * starting at zero.
     */
    private static class ArmCache {
        float rX = 0, rY = 0, rZ = 0;
        float lX = 0, lY = 0, lZ = 0;
    }
}
