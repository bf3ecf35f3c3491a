// Stand-in for the game's integrated server: its level and its player list.
package net.minecraft.server;

import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    public final Level level = new Level(false);
    private final PlayerList playerList = new PlayerList();

    public PlayerList m_6846_() { return playerList; }
}
