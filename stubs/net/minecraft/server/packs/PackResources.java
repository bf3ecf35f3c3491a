// Stand-in for the game's PackResources: one pack's root files, resources, listings and metadata.
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;
import net.minecraft.server.packs.resources.IoSupplier;

import org.jetbrains.annotations.Nullable;

public interface PackResources extends AutoCloseable {
    @Nullable
    IoSupplier<InputStream> m_8017_(String... paths);

    @Nullable
    IoSupplier<InputStream> m_214146_(PackType packType, ResourceLocation location);

    void m_8031_(PackType packType, String namespace, String path, ResourceOutput resourceOutput);

    Set<String> m_5698_(PackType packType);

    @Nullable
    <T> T m_5550_(MetadataSectionSerializer<T> deserializer) throws IOException;

    String m_5542_();

    boolean m_246538_();

    @Override
    void close();

    interface ResourceOutput extends BiConsumer<ResourceLocation, IoSupplier<InputStream>> {}
}
