// Stand-in for the game's PlayerRenderer: posts Forge's RenderPlayerEvent.Pre and, unless it is cancelled,
// records the vanilla drawing of the player.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;

public class PlayerRenderer {
    public void render(AbstractClientPlayer player, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        if (MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player, partialTick, poseStack, bufferSource, packedLight))) return;
        bufferSource.m_6299_(new RenderType("player")).record("vanilla player " + player.m_20148_());
    }
}
