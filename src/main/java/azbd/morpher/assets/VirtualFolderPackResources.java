/*
 * Serves the "morpher" client namespace from files under a folder on disk, falling back to the
 * ordinary path-pack behaviour for other namespaces and for files it can't find. Lookups and
 * listings both map a resource path onto the folder, e.g. morpher:geo/fox.geo.json to
 * <root>/geo/fox.geo.json, and both open files through one helper that rewrites geometry format
 * versions and runs AnimationPatcher on animation files each time a stream is opened. Pack
 * metadata is generated in code, while the icon can be overridden by a pack.png in the folder.
 */
package azbd.morpher.assets;

import azbd.morpher.MorpherMod;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.resources.IoSupplier;

public class VirtualFolderPackResources extends PathPackResources {

    /**
     * Kept here because the lookups below resolve against it directly.
     */
    private final Path root;

    public VirtualFolderPackResources(String name, Path root, boolean isBuiltin) {
        super(name, root, isBuiltin);
        this.root = root;
    }

    @Override
    public IoSupplier<InputStream> m_8017_(String... paths) {
        if (paths.length == 1 && paths[0].equals("pack.mcmeta")) {
            // pack.mcmeta is never read from disk here; format 15 and the description are fixed in
            // code.
            return () -> new ByteArrayInputStream("{\"pack\":{\"pack_format\":15,\"description\":\"Morpher Dynamic Pack\"}}".getBytes(StandardCharsets.UTF_8));
        }
        if (paths.length == 1 && paths[0].equals("pack.png")) {
            Path packPng = root.resolve("pack.png");
            // A pack.png in the folder wins; otherwise the icon bundled on the classpath at
            // /icon.png is used.
            if (Files.exists(packPng) && Files.isRegularFile(packPng)) {
                return () -> Files.newInputStream(packPng);
            } else {
                return () -> VirtualFolderPackResources.class.getResourceAsStream("/icon.png");
            }
        }
        return super.m_8017_(paths);
    }

    @Override
    public Set<String> m_5698_(PackType packType) {
        if (packType == PackType.CLIENT_RESOURCES) {
            // Only "morpher" is advertised for client resources, whatever namespace folders exist
            // on disk.
            return Collections.singleton("morpher");
        }
        return super.m_5698_(packType);
    }

    /**
     * Patched files are read whole into memory, so the returned stream is a copy; other files are
     * streamed straight from disk. For geometry, any non-empty format_version string, say
     * "1.16.0", becomes "1.12.0".
     */
    private InputStream getPatchedInputStream(Path file) throws IOException {
        if (file.getFileName().toString().endsWith(".geo.json")) {
            String content = Files.readString(file);
            content = content.replaceAll("\"format_version\"\\s*:\\s*\"[^\"]+\"", "\"format_version\": \"1.12.0\"");
            return new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
        } else if (file.getFileName().toString().endsWith(".animation.json")) {
            byte[] data = Files.readAllBytes(file);
            data = AnimationPatcher.patchAnimationJson(data);
            return new ByteArrayInputStream(data);
        }
        return Files.newInputStream(file);
    }

    @Override
    public IoSupplier<InputStream> m_214146_(PackType packType, ResourceLocation location) {
        if (packType == PackType.CLIENT_RESOURCES && location.m_135827_().equals("morpher")) {
            Path targetFile = root.resolve(location.m_135815_());
            // The existence check runs at lookup time; the file is opened and patched only when
            // the supplier is called.
            if (Files.exists(targetFile) && Files.isRegularFile(targetFile)) {
                return () -> getPatchedInputStream(targetFile);
            }
        }
        return super.m_214146_(packType, location);
    }

    @Override
    public void m_8031_(PackType packType, String namespace, String path, PackResources.ResourceOutput resourceOutput) {
        if (packType == PackType.CLIENT_RESOURCES && namespace.equals("morpher")) {
            Path targetDir = root.resolve(path);
            if (Files.exists(targetDir) && Files.isDirectory(targetDir)) {
                // Files.walk visits subfolders too, so a file at
                // <root>/animations/mobs/a.animation.json is listed as
                // animations/mobs/a.animation.json; try-with-resources closes the walk stream.
                try (Stream<Path> stream = Files.walk(targetDir)) {
                    stream.filter(p -> Files.isRegularFile(p)).forEach(file -> {
                        // Relative to root, not to the listed folder, so the resource path keeps
                        // its leading folder; backslashes become slashes for Windows paths.
                        String relativePath = root.relativize(file).toString().replace('\\', '/');
                        ResourceLocation location = ResourceLocation.m_214293_("morpher", relativePath);
                        if (location == null) {
                            // A name no resource can have, e.g. with uppercase letters or spaces, is
                            // skipped and the walk goes on.
                            MorpherMod.LOGGER.warn("Skipping morph file {}: not a valid resource name", relativePath);
                            return;
                        }
                        resourceOutput.accept(location, () -> {
                            try {
                                return getPatchedInputStream(file);
                            } catch (Exception e) {
                                // A file that fails to open is reported to the loader, not handed
                                // on as a null stream.
                                throw new IOException("Could not open morph file " + file, e);
                            }
                        });
                    });
                } catch (Exception e) {
                    // Ignore exceptions during walk
                }
            }
        } else {
            // Other namespaces and server data use the stock listing; a missing morpher folder
            // lists nothing and does not reach it.
            super.m_8031_(packType, namespace, path, resourceOutput);
        }
    }
}
