/*
 * Before the game draws a player, draws it as its morph instead and cancels the vanilla drawing.
 * One MorphEntity with its own MorphRenderer is kept per player UUID, so animation state carries
 * over between frames. The Setup listener on the mod bus stores the renderer context the game
 * hands out, which must happen before any morph can be drawn.
 */
package azbd.morpher.render;

import azbd.morpher.model.ResourceExistenceCache;
import azbd.morpher.morph.MorphData;
import azbd.morpher.morph.MorphEntity;
import azbd.morpher.render.handlers.RenderErrorLog;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Draws a morphed player as its morph instead of the vanilla player model.
 */
@Mod.EventBusSubscriber(modid = "morpher", value = Dist.CLIENT)
public class MorphRenderHandler {
    private static final Map<UUID, MorphEntity> entities = new ConcurrentHashMap<>();
    private static EntityRendererProvider.Context context;

    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
        Player player = event.getEntity();
        String morph = MorphData.get(player).morph;
        // Without a morph, or before AddLayers has set the context, the vanilla model is drawn.
        if (morph == null || context == null) return;
        // A morph whose geo file the existence cache doesn't report falls back to the vanilla
        // model.
        if (!ResourceExistenceCache.exists(new ResourceLocation("morpher", "geo/" + morph + ".geo.json"))) return;

        MorphEntity entity = entities.computeIfAbsent(player.m_20148_(), id -> {
            MorphEntity created = new MorphEntity();
            // The constructor links itself into created.renderer, so the stored entity always has
            // a renderer.
            new MorphRenderer(context, created);
            return created;
        });
        try {
            entity.renderer.render(player, player.m_146908_(), event.getPartialTick(), event.getPoseStack(),
                    event.getMultiBufferSource(), event.getPackedLight());
            // Cancelled only after drawing succeeded; if render throws, the event stays
            // uncancelled.
            event.setCanceled(true);
        } catch (Exception e) {
            // The vanilla drawing goes on.
            RenderErrorLog.log("MorphRenderer", player.m_20148_(), e);
        }
    }

    /**
     * The renderers are made with the context the game hands out when it sets up entity layers.
     */
    @Mod.EventBusSubscriber(modid = "morpher", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class Setup {
        @SubscribeEvent
        public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
            context = event.getContext();
        }
    }
}
