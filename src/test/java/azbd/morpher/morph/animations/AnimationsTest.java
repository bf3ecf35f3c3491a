/*
 * Checks which animation each controller of a morphed player plays in a drawn frame, as the test
 * changes the synced state and the client player's items, arm, motion and flight between frames.
 * Together the tests fix the emote's play-once, loop and dead cases, hand interactions, and the
 * order, gates and fallbacks of the special item poses.
 */
package azbd.morpher.morph.animations;

import static azbd.morpher.TestGame.animation;
import static azbd.morpher.TestGame.drawFrame;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import azbd.morpher.TestGame;
import azbd.morpher.morph.MorphData;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ElytraItem;
import net.minecraft.world.item.InstrumentItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SpyglassItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.UseAnim;

import org.junit.jupiter.api.Test;

class AnimationsTest {
    private ServerPlayer player;
    private MorphData.PlayerMorphState state;
    private AbstractClientPlayer client;

    private void morph(String name, String morph) {
        player = TestGame.login(name);
        client = Minecraft.m_91087_().player;
        state = MorphData.get(player);
        state.morph = morph;
        state.sync(player);
    }

    /**
     * Sets the slot that matches the hand before starting the use, so hand and slot always agree.
     */
    private void use(InteractionHand hand, Item item) {
        client.setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, new ItemStack(item));
        client.startUsingItem(hand);
    }

    @Test
    void emotesPlayOnceOrLoopAndIdleWhenDead() {
        morph("Emoter", "fox");
        state.forcedEmote = "wave";
        state.sync(player);
        assertEquals("wave", animation(drawFrame(), "emote"));
        // Twenty ticks later a non-looping emote is over, and the client clears its own
        // forcedEmote to "empty" with no server sync.
        client.f_19797_ += 20;
        drawFrame();
        assertEquals("empty", MorphData.get(client).forcedEmote);
        assertNull(animation(drawFrame(), "emote"));

        state.loopEmote = true;
        state.setForcedEmoteMode(true);
        state.sync(player);
        use(InteractionHand.MAIN_HAND, new InstrumentItem("goat_horn"));
        drawFrame();
        // Forty ticks is past the point where a single play had ended, so a "wave" still playing
        // shows the loop. Forced mode also keeps the horn's hand interaction and the special items
        // silent.
        client.f_19797_ += 40;
        List<String> frame = drawFrame();
        assertEquals("wave", animation(frame, "emote"));
        assertNull(animation(frame, "hand_interaction"));
        assertNull(animation(frame, "special_items"));

        // Death, with no sync, replaces even a forced looping emote with idle.
        player.die();
        assertEquals("idle", animation(drawFrame(), "emote"));
    }

    @Test
    void handInteractionFollowsTheMainArmAndSkipsSpecialUses() {
        morph("Hands", "fox");
        use(InteractionHand.MAIN_HAND, new InstrumentItem("goat_horn"));
        assertEquals("hand_right_interact", animation(drawFrame(), "hand_interaction"));
        // The item stays in the main hand and only the arm changes, so the side in the name
        // follows the main arm, not the InteractionHand.
        client.mainArm = HumanoidArm.LEFT;
        assertEquals("hand_left_interact", animation(drawFrame(), "hand_interaction"));

        // Eating, drinking, drawing a bow and blocking each give no hand interaction; the item's
        // text is the failure message.
        for (Item item : List.of(new Item("bread", UseAnim.EAT), new Item("potion", UseAnim.DRINK), new BowItem("bow"), new ShieldItem("shield"))) {
            use(InteractionHand.MAIN_HAND, item);
            assertNull(animation(drawFrame(), "hand_interaction"), item.toString());
        }
    }

    @Test
    void specialItemsPlayTheirPosesWhileStandingStill() {
        morph("Poser", "fox");
        use(InteractionHand.MAIN_HAND, new SpyglassItem("spyglass"));
        assertEquals("spyglass_rightArm", animation(drawFrame(), "special_items"));

        // Stopping the use leaves the spyglass held in the main hand, so with a torch in the off
        // hand both hands hold.
        client.usingItem = false;
        client.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(new Item("torch")));
        state.useSpecialPose = true;
        state.sync(player);
        assertEquals("special_pose.hold_both", animation(drawFrame(), "special_items"));
        // Walking at 0.5 ends the holding pose: these poses need the player standing still.
        client.walkSpeed = 0.5f;
        assertNull(animation(drawFrame(), "special_items"));
    }

    @Test
    void specialChecksKeepTheirOrderFallThroughGateMotionAndMirror() {
        morph("Prober", "probe");
        client.setItemSlot(EquipmentSlot.CHEST, new ItemStack(new ElytraItem("elytra")));
        client.fallFlying = true;
        use(InteractionHand.MAIN_HAND, new TridentItem("trident"));
        // Elytra flight is checked before the trident use, so it wins while both apply.
        assertEquals("elytras", animation(drawFrame(), "special_items"));
        client.fallFlying = false;
        assertEquals("trident_rightArm", animation(drawFrame(), "special_items"));
        // With 10 ticks of use left the trident pose stops, so it hangs on the use countdown, not
        // only on using.
        client.useItemRemainingTicks = 10;
        assertNull(animation(drawFrame(), "special_items"));

        client.mainArm = HumanoidArm.LEFT;
        // A left main arm mirrors the main-hand spyglass onto the left arm.
        use(InteractionHand.MAIN_HAND, new SpyglassItem("spyglass"));
        assertEquals("spyglass_leftArm", animation(drawFrame(), "special_items"));

        client.mainArm = HumanoidArm.RIGHT;
        state.useSpecialPose = true;
        state.sync(player);
        // Sprinting blocks holding poses but not the pose of an item in active use.
        client.sprinting = true;
        use(InteractionHand.MAIN_HAND, new ShieldItem("shield"));
        assertEquals("special_pose.shield_right", animation(drawFrame(), "special_items"), "active use plays in motion");
        client.usingItem = false;
        assertNull(animation(drawFrame(), "special_items"), "holding does not");
        client.sprinting = false;
        assertEquals("special_pose.hold_right", animation(drawFrame(), "special_items"));

        state.morph = "fox";
        state.sync(player);
        // The fox has no spyglass_leftArm, so the off-hand spyglass falls through to holding both,
        // with the shield in the main hand.
        use(InteractionHand.OFF_HAND, new SpyglassItem("spyglass"));
        assertEquals("special_pose.hold_both", animation(drawFrame(), "special_items"), "spyglass_leftArm is missing");
    }
}
