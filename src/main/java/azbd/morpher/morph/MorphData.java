/*
 * Keeps one PlayerMorphState per player UUID, in separate maps for the client and the server, and
 * keeps clients up to date. Server code changes a state and calls sync to send it to every player;
 * clients apply each MorphSyncPacket through handleClientSync. Death and respawn flip isDead on
 * the server and broadcast it at once.
 */
package azbd.morpher.morph;

import azbd.morpher.network.NetworkHandler;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Morph state per player. Each side keeps its own, since the integrated server and the client share one JVM.
 */
@Mod.EventBusSubscriber(modid = "morpher")
public class MorphData {
    private static final Map<UUID, PlayerMorphState> serverStates = new ConcurrentHashMap<>();
    private static final Map<UUID, PlayerMorphState> clientStates = new ConcurrentHashMap<>();

    public static PlayerMorphState get(Player player) {
        // The level's f_46443_ flag picks clientStates when true and serverStates otherwise; an
        // empty state is created on first lookup, keyed by m_20148_.
        Map<UUID, PlayerMorphState> states = player.m_9236_().f_46443_ ? clientStates : serverStates;
        return states.computeIfAbsent(player.m_20148_(), id -> new PlayerMorphState());
    }

    public static void handleClientSync(NetworkHandler.MorphSyncPacket packet) {
        // A packet can arrive before the client ever looked up that player; the state is created
        // then and overwritten field by field.
        clientStates.computeIfAbsent(packet.uuid, id -> new PlayerMorphState()).load(packet.nbt);
    }

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        // Only ServerPlayer deaths count, so the server map is the one changed before sync.
        if (event.getEntity() instanceof ServerPlayer player) {
            PlayerMorphState state = get(player);
            state.isDead = true;
            state.sync(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PlayerMorphState state = get(player);
            state.isDead = false;
            state.sync(player);
        }
    }

    public static class PlayerMorphState {
        /**
         * Name of the worn morph, whose files are geo/<morph>.geo.json, textures/<morph>.png and
         * animations/<morph>.animation.json; null for none.
         */
        public String morph;
        public boolean isDead;
        public String forcedEmote = "empty";
        public boolean loopEmote;
        public boolean useSpecialPose;
        private boolean forcedEmoteMode;

        public boolean isForcedEmoteMode() { return forcedEmoteMode; }

        public void setForcedEmoteMode(boolean forcedEmoteMode) { this.forcedEmoteMode = forcedEmoteMode; }

        /**
         * Sends this state of the given player to every player.
         */
        public void sync(ServerPlayer player) {
            // PacketDistributor.ALL reaches every connected player, including the one the state
            // belongs to.
            NetworkHandler.INSTANCE.send(PacketDistributor.ALL.noArg(), toPacket(player));
        }

        public NetworkHandler.MorphSyncPacket toPacket(Player player) {
            CompoundTag nbt = new CompoundTag();
            // A null morph travels as an empty string and load turns it back into null, so an
            // empty morph name can't be told apart from none.
            nbt.m_128359_("morph", morph == null ? "" : morph);
            nbt.m_128379_("isDead", isDead);
            nbt.m_128359_("forcedEmote", forcedEmote);
            nbt.m_128379_("loopEmote", loopEmote);
            nbt.m_128379_("forcedEmoteMode", forcedEmoteMode);
            nbt.m_128379_("useSpecialPose", useSpecialPose);
            return new NetworkHandler.MorphSyncPacket(player.m_20148_(), nbt);
        }

        private void load(CompoundTag nbt) {
            // Every field is overwritten from the tag; nothing from the previous state is kept.
            morph = nbt.m_128461_("morph").isEmpty() ? null : nbt.m_128461_("morph");
            isDead = nbt.m_128471_("isDead");
            forcedEmote = nbt.m_128461_("forcedEmote");
            loopEmote = nbt.m_128471_("loopEmote");
            forcedEmoteMode = nbt.m_128471_("forcedEmoteMode");
            useSpecialPose = nbt.m_128471_("useSpecialPose");
        }
    }
}
