// Stand-in for the game's PathPackResources: a pack over a folder, root files at its top, resources under
// assets/<namespace>/ (or data/), metadata from its pack.mcmeta.
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;
import net.minecraft.server.packs.resources.IoSupplier;

import org.jetbrains.annotations.Nullable;

public class PathPackResources implements PackResources {
    private final String name;
    private final Path root;
    private final boolean isBuiltin;

    public PathPackResources(String name, Path root, boolean isBuiltin) {
        this.name = name;
        this.root = root;
        this.isBuiltin = isBuiltin;
    }

    @Nullable
    private static IoSupplier<InputStream> supplier(Path file) {
        return Files.isRegularFile(file) ? () -> Files.newInputStream(file) : null;
    }

    @Nullable
    @Override
    public IoSupplier<InputStream> m_8017_(String... paths) {
        return supplier(root.resolve(String.join("/", paths)));
    }

    @Nullable
    @Override
    public IoSupplier<InputStream> m_214146_(PackType packType, ResourceLocation location) {
        return supplier(root.resolve(packType.directory).resolve(location.m_135827_()).resolve(location.m_135815_()));
    }

    @Override
    public void m_8031_(PackType packType, String namespace, String path, ResourceOutput resourceOutput) {
        Path base = root.resolve(packType.directory).resolve(namespace);
        if (!Files.isDirectory(base.resolve(path))) return;
        try (Stream<Path> files = Files.walk(base.resolve(path))) {
            // An invalid file name throws ResourceLocationException here; the game's pack logs and
            // skips it.
            files.filter(Files::isRegularFile).forEach(file -> resourceOutput.accept(
                    new ResourceLocation(namespace, base.relativize(file).toString().replace('\\', '/')), supplier(file)));
        } catch (IOException e) {
            // What could not be walked is not listed.
        }
    }

    @Override
    public Set<String> m_5698_(PackType packType) {
        try (Stream<Path> dirs = Files.list(root.resolve(packType.directory))) {
            // Every folder counts as a namespace; the game's pack skips, with a warning, names
            // that aren't valid.
            return dirs.filter(Files::isDirectory).map(dir -> dir.getFileName().toString()).collect(Collectors.toSet());
        } catch (IOException e) {
            return Set.of();
        }
    }

    @Nullable
    @Override
    public <T> T m_5550_(MetadataSectionSerializer<T> deserializer) throws IOException {
        IoSupplier<InputStream> mcmeta = m_8017_("pack.mcmeta");
        if (mcmeta == null) return null;
        try (Reader reader = new InputStreamReader(mcmeta.get(), StandardCharsets.UTF_8)) {
            // Malformed JSON throws here; the game logs it and returns null.
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            String section = deserializer.getMetadataSectionName();
            return json.has(section) ? deserializer.fromJson(json.getAsJsonObject(section)) : null;
        }
    }

    @Override
    public String m_5542_() { return name; }

    @Override
    public boolean m_246538_() { return isBuiltin; }

    @Override
    public void close() {}
}
