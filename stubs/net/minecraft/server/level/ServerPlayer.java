// Stand-in for the game's ServerPlayer: dying posts Forge's LivingDeathEvent.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

public class ServerPlayer extends Player {
    private final MinecraftServer server;

    public ServerPlayer(MinecraftServer server, UUID uuid) {
        super(server.level, uuid);
        this.server = server;
    }

    public MinecraftServer m_20194_() { return server; }

    /**
     * Takes no DamageSource and only posts the event, unlike the game's.
     */
    public void die() {
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this));
    }
}
