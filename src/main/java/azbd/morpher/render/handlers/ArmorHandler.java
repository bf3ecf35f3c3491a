/*
 * Draws each non-empty armor piece of the player a MorphEntity stands for, head to feet, with the
 * item renderer of the Minecraft instance and no display transform.
 */
package azbd.morpher.render.handlers;

import azbd.morpher.morph.MorphEntity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Draws the armor a morphed player wears through the game's item drawing.
 */
public class ArmorHandler {
    private static final EquipmentSlot[] ARMOR_SLOTS = { EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET };

    public void renderAllArmor(PoseStack poseStack, MorphEntity entity, MultiBufferSource bufferSource,
                               float partialTick, int packedLight, int packedOverlay) {
        Player player = entity.getCurrentEntity();
        // Before its renderer's first frame the entity has no player, and nothing is drawn.
        if (player == null) return;
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack stack = player.m_6844_(slot);
            // Slots whose stack m_41619_ reports true are skipped.
            if (stack.m_41619_()) continue;
            // Each piece uses the pose stack as given, so the caller decides where it lands.
            Minecraft.m_91087_().m_91291_().m_269128_(stack, ItemDisplayContext.NONE, packedLight, packedOverlay,
                    poseStack, bufferSource, player.m_9236_(), 0);
        }
    }
}
