// Stand-in for Forge's PacketDistributor: which players a message goes to.
package net.minecraftforge.network;

import java.util.UUID;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>((player, id) -> player.get().m_20148_().equals(id));
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>((none, id) -> true);

    private final BiPredicate<Supplier<T>, UUID> reaches;

    private PacketDistributor(BiPredicate<Supplier<T>, UUID> reaches) { this.reaches = reaches; }

    public PacketTarget with(Supplier<T> input) { return new PacketTarget(id -> reaches.test(input, id)); }
    public PacketTarget noArg() { return with(() -> null); }

    /**
     * Forge's target sends packets to connections; this one only tests a player id.
     */
    public record PacketTarget(Predicate<UUID> reaches) {}
}
