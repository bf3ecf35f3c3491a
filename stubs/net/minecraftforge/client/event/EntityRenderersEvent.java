// Stand-in for Forge's EntityRenderersEvent: AddLayers is posted on the mod bus after each resource reload.
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraftforge.eventbus.api.Event;

public class EntityRenderersEvent extends Event {
    public static class AddLayers extends EntityRenderersEvent {
        private final EntityRendererProvider.Context context;

        public AddLayers(EntityRendererProvider.Context context) { this.context = context; }

        public EntityRendererProvider.Context getContext() { return context; }
    }
}
