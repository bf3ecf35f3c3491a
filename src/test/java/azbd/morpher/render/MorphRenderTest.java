/*
 * Checks how a morphed player is drawn, using the frames TestGame.drawFrame returns as lines of
 * text: the morph's model and texture in place of the vanilla drawing, armor items, and arm
 * rotations that ease or snap toward an item's pose. It also covers the vanilla fallback and calls
 * ItemModel and BoneSanitizer directly.
 */
package azbd.morpher.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import azbd.morpher.TestGame;
import azbd.morpher.model.BoneSanitizer;
import azbd.morpher.model.ItemModel;
import azbd.morpher.morph.MorphData;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SpyglassItem;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

import software.bernie.geckolib.cache.object.GeoBone;

class MorphRenderTest {

    /**
     * Reads the fourth to sixth space-separated fields of the first "bone <name> " line as x, y
     * and z rotation; orElseThrow fails the test if that bone wasn't drawn.
     */
    private static float[] rotation(List<String> frame, String bone) {
        String line = frame.stream().filter(l -> l.startsWith("bone " + bone + " ")).findFirst().orElseThrow();
        String[] parts = line.split(" ");
        return new float[] { Float.parseFloat(parts[3]), Float.parseFloat(parts[4]), Float.parseFloat(parts[5]) };
    }

    private static void morph(ServerPlayer player, String morph) {
        MorphData.get(player).morph = morph;
        MorphData.get(player).sync(player);
    }

    @Test
    void aMorphedPlayerIsDrawnAsItsMorphWithItemArmsAndArmor() {
        ServerPlayer server = TestGame.login("Drawn");
        morph(server, "fox");
        AbstractClientPlayer player = Minecraft.m_91087_().player;
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(new Item("iron_sword")));
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(new Item("iron_chestplate")));
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(new Item("iron_boots")));

        float last = 0;
        // Over five frames with the sword held, the right arm must rise every frame yet stay under
        // 17.5, so it eases rather than jumps; the empty left hand stays at 0.
        for (int i = 0; i < 5; i++) {
            List<String> frame = TestGame.drawFrame();
            assertEquals("model morpher:geo/fox.geo.json texture morpher:textures/fox.png", frame.get(0));
            assertFalse(frame.stream().anyMatch(line -> line.startsWith("vanilla")));
            assertTrue(frame.containsAll(List.of("item iron_chestplate", "item iron_boots")));
            float right = rotation(frame, "rightArm")[0];
            assertTrue(right > last && right < 17.5f, "right arm rises toward 17.5: " + right);
            assertEquals(0f, rotation(frame, "leftArm")[0]);
            last = right;
        }

        // Going from under 17.5 to 90 degrees is a gap of over 72.5 degrees, about 1.27 radians,
        // above 0.5, so both arms reach 90 in one frame.
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(new CrossbowItem("crossbow")));
        List<String> frame = TestGame.drawFrame();
        assertEquals(90f, rotation(frame, "rightArm")[0]);
        assertEquals(90f, rotation(frame, "leftArm")[0]);
    }

    @Test
    void withoutAMorphOrAReadableModelThePlayerIsDrawnTheVanillaWay() {
        ServerPlayer server = TestGame.login("Plain");
        String vanilla = "vanilla player " + server.m_20148_();
        assertEquals(List.of(vanilla), TestGame.drawFrame());
        // Neither no morph nor the "ghost" morph replaces the vanilla drawing.
        morph(server, "ghost");
        assertEquals(List.of(vanilla), TestGame.drawFrame());

        morph(server, "broken");
        // Stderr is captured around two frames of the "broken" morph and restored in finally, so a
        // failed assert can't leave it redirected.
        PrintStream stderr = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            assertEquals(List.of(vanilla), TestGame.drawFrame());
            assertEquals(List.of(vanilla), TestGame.drawFrame());
        } finally {
            System.setErr(stderr);
        }
        // The error must be printed once for both frames; split with limit -1 keeps trailing empty
        // parts, so parts minus one counts the message even when it ends the log.
        assertEquals(1, log.toString().split("Error in MorphRenderer", -1).length - 1, log.toString());
    }

    @Test
    void itemModelMapsHandsToArmsMirrorsTheLeftAndSnapsLargeGaps() {
        Player player = new Player(new Level(true), UUID.randomUUID());
        // A left-handed player's main hand is its left arm: one call moves it a fifth of the way
        // from 0 to 17.5 degrees, about 0.061 radians, and leaves the right arm at 0.
        player.mainArm = HumanoidArm.LEFT;
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(new Item("stick")));
        GeoBone right = new GeoBone("rightArm", new float[3]);
        GeoBone left = new GeoBone("leftArm", new float[3]);
        ItemModel model = new ItemModel();
        model.applyItemRotations(player, right, left);
        assertEquals(0f, right.getRotX());
        assertEquals(Math.toRadians(17.5) * 0.2, left.getRotX(), 1e-6, "left-handed: the main hand is the left arm, eased 20%");

        Player shield = new Player(new Level(true), UUID.randomUUID());
        shield.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(new ShieldItem("shield")));
        shield.startUsingItem(InteractionHand.OFF_HAND);
        left = new GeoBone("leftArm", new float[3]);
        model.applyItemRotations(shield, new GeoBone("rightArm", new float[3]), left);
        // Each axis is judged on its own: X's 60 degrees (1.047 rad) and Y's 40 (0.698 rad) exceed
        // 0.5 and snap, while Z's 12 (0.209 rad) is eased and negated for the left arm.
        assertEquals(Math.toRadians(60), left.getRotX(), 1e-6, "a gap over 0.5 snaps");
        assertEquals(-Math.toRadians(40), left.getRotY(), 1e-6);
        assertEquals(-Math.toRadians(12) * 0.2, left.getRotZ(), 1e-6, "mirrored, and eased as its gap is small");

        Player spyglass = new Player(new Level(true), UUID.randomUUID());
        spyglass.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(new SpyglassItem("spyglass")));
        spyglass.startUsingItem(InteractionHand.OFF_HAND);
        left = new GeoBone("leftArm", new float[3]);
        model.applyItemRotations(spyglass, new GeoBone("rightArm", new float[3]), left);
        // The spyglass's 20 degrees, 0.349 rad, is also under 0.5, so Z is eased to a fifth.
        assertEquals(-Math.toRadians(20) * 0.2, left.getRotZ(), 1e-6);
    }

    @Test
    void boneSanitizerResetsNonFiniteValuesAndClampsScaleByMagnitude() {
        GeoBone bone = new GeoBone("arm", new float[3]);
        bone.setRotX(Float.NaN);
        bone.setRotY(Float.POSITIVE_INFINITY);
        bone.setScaleX(Float.NaN);
        bone.setScaleY(-0.001f);
        bone.setScaleZ(-0.5f);
        // NaN and infinite rotations become 0 and a NaN scale becomes 1; scale -0.001 is under
        // 0.01 in magnitude and becomes +0.01, losing its sign, while -0.5 is in range and kept.
        BoneSanitizer.sanitize(bone, 0.01f, 10f);
        assertEquals(List.of(0f, 0f, 1f, 0.01f, -0.5f), List.of(bone.getRotX(), bone.getRotY(), bone.getScaleX(), bone.getScaleY(), bone.getScaleZ()));
        // Magnitude 50 is above 10, so the scale clamps to +10, again losing the sign.
        bone.setScaleX(-50f);
        BoneSanitizer.sanitize(bone, 0.01f, 10f);
        assertEquals(10f, bone.getScaleX());
    }
}
