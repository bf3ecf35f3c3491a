// Stand-in for the game's client: loads the mods, keeps the packs they add, reloads resources (GeckoLib's
// cache and the renderers' layers with them), starts the integrated server and holds the local player.
package net.minecraft.client;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.fml.ModLoader;

import software.bernie.geckolib.cache.GeckoLibCache;

public class Minecraft {
    private static Minecraft instance;

    /** In the order they were added; a reload stacks the TOP ones above the others, later above earlier. */
    public final List<Pack> packs = new ArrayList<>();
    public final Level level = new Level(true);
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private ResourceManager resourceManager = new ResourceManager(List.of());
    public AbstractClientPlayer player;
    public MinecraftServer server;

    public static Minecraft m_91087_() { return instance; }

    /** Starts the game once: loads the mods, gathers the client packs they add and loads resources. */
    public static synchronized Minecraft start() {
        if (instance == null) {
            instance = new Minecraft();
            ModLoader.loadMods();
            ModLoader.MOD_BUS.post(new AddPackFindersEvent(PackType.CLIENT_RESOURCES, source -> source.loadPacks(instance.packs::add)));
            instance.m_91391_();
        }
        return instance;
    }

    public ResourceManager m_91098_() { return resourceManager; }

    public ItemRenderer m_91291_() { return itemRenderer; }

    public CompletableFuture<Void> m_91391_() {
        resourceManager.close();
        resourceManager = new ResourceManager(packs.stream()
                .sorted(Comparator.comparing(pack -> pack.getDefaultPosition() == Pack.Position.TOP))
                .map(Pack::open).toList());
        GeckoLibCache.reload(resourceManager);
        ModLoader.MOD_BUS.post(new EntityRenderersEvent.AddLayers(new EntityRendererProvider.Context()));
        return CompletableFuture.completedFuture(null);
    }

    /** Starts a new integrated server and logs the local player of that name in. */
    public ServerPlayer startIntegratedServer(String playerName) {
        server = new MinecraftServer();
        UUID uuid = UUID.nameUUIDFromBytes(playerName.getBytes(StandardCharsets.UTF_8));
        player = new AbstractClientPlayer(level, uuid);
        ServerPlayer serverPlayer = new ServerPlayer(server, uuid);
        server.m_6846_().login(serverPlayer);
        return serverPlayer;
    }
}
