/*
 * A GeckoLib replaced-entity renderer that draws a Player with a PlayerModel and an armor layer,
 * tied one-to-one to its MorphEntity.
 */
package azbd.morpher.render;

import azbd.morpher.model.PlayerModel;
import azbd.morpher.morph.MorphEntity;
import azbd.morpher.render.handlers.ArmorHandler;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoReplacedEntityRenderer;

/**
 * Draws one player as the MorphEntity that stands for it.
 */
public class MorphRenderer extends GeoReplacedEntityRenderer<Player, MorphEntity> {
    /**
     * One ArmorHandler per renderer, and so per drawn player.
     */
    private final ArmorHandler armorHandler = new ArmorHandler();

    public MorphRenderer(EntityRendererProvider.Context context, MorphEntity entity) {
        super(context, new PlayerModel(), entity);
        // Linking here lets MorphEntity.getCurrentEntity reach the player this renderer is
        // drawing.
        entity.renderer = this;
        addRenderLayer(new ArmorLayer(this));
    }

    public GeoModel<MorphEntity> getPlayerModel() {
        return getGeoModel();
    }

    public ArmorHandler getArmorHandler() {
        return armorHandler;
    }
}
