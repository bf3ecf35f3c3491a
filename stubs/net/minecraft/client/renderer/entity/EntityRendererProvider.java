// Stand-in for the game's EntityRendererProvider.Context, which the renderers are made with.
package net.minecraft.client.renderer.entity;

public interface EntityRendererProvider {
    class Context {
    }
}
