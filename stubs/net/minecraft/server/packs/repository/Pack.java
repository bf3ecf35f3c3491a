// Stand-in for the game's Pack: a named pack whose metadata is read from its resources when it is made.
package net.minecraft.server.packs.repository;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.pack.PackMetadataSection;

import org.jetbrains.annotations.Nullable;

public class Pack {
    public enum Position { TOP, BOTTOM }

    @FunctionalInterface
    public interface ResourcesSupplier {
        PackResources open(String id);
    }

    private final String id;
    private final ResourcesSupplier resources;
    private final PackMetadataSection metadata;
    private final Position position;

    private Pack(String id, ResourcesSupplier resources, PackMetadataSection metadata, Position position) {
        this.id = id;
        this.resources = resources;
        this.metadata = metadata;
        this.position = position;
    }

    /** Null when the pack gives no readable metadata. */
    @Nullable
    public static Pack m_245429_(String id, Component title, boolean required, ResourcesSupplier resources,
                                 PackType packType, Position position, PackSource source) {
        try (PackResources pack = resources.open(id)) {
            PackMetadataSection metadata = pack.m_5550_(PackMetadataSection.f_243696_);
            // Title, required, packType and source are ignored here, though the game's Pack keeps
            // them, and any exception, not only an IOException, gives null.
            return metadata == null ? null : new Pack(id, resources, metadata, position);
        } catch (Exception e) {
            return null;
        }
    }

    public String getId() { return id; }
    public PackMetadataSection getMetadata() { return metadata; }
    public Position getDefaultPosition() { return position; }
    public PackResources open() { return resources.open(id); }
}
