package azbd.morpher;

import azbd.morpher.assets.MorphPackFinder;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Morph files in the test game folder, a player who logs in, and frames drawn the way the game draws them.
 */
public final class TestGame {
    private static final String BONES = "{\"format_version\": \"1.8.0\", \"minecraft:geometry\": [{\"bones\": ["
            + "{\"name\": \"body\"}, {\"name\": \"head\"}, {\"name\": \"rightArm\"}, {\"name\": \"leftArm\"}]}]}";

    private static String animations(String... names) {
        StringBuilder json = new StringBuilder("{\"animations\": {\"wave\": {\"animation_length\": 1.0}");
        for (String name : names) json.append(", \"").append(name).append("\": {\"loop\": true}");
        return json.append("}}").toString();
    }

    public static void write(String path, String content) {
        try {
            Path file = MorphPackFinder.MORPH_PACK_DIR.resolve(path);
            Files.createDirectories(file.getParent());
            Files.writeString(file, content, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Writes the morphs "fox" and "probe" and a geo file that isn't JSON ("broken"), then logs a new player in
     * on a new integrated server: the asset sync runs and the client reloads its resources.
     */
    public static ServerPlayer login(String name) {
        write("geo/fox.geo.json", BONES);
        write("textures/fox.png", "png");
        write("animations/fox.animation.json", animations("idle", "hand_right_interact", "hand_left_interact",
                "spyglass_rightArm", "special_pose.hold_both"));
        write("geo/probe.geo.json", BONES);
        write("animations/probe.animation.json", animations("elytras", "trident_rightArm", "eat_rightArm",
                "brush_rightArm", "goat_horn_rightArm", "spyglass_rightArm", "spyglass_leftArm", "special_pose.shield_right",
                "special_pose.hold_right"));
        write("geo/broken.geo.json", "{ not json");
        return Minecraft.start().startIntegratedServer(name);
    }

    public static List<String> drawFrame() {
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        new PlayerRenderer().render(Minecraft.m_91087_().player, 0, new PoseStack(), buffers, 0xF000F0);
        return buffers.drawn;
    }

    /** The line a frame drew for a controller's animation, or null when that controller stopped. */
    public static String animation(List<String> frame, String controller) {
        return frame.stream().filter(line -> line.startsWith("animation " + controller + " ")).findFirst()
                .map(line -> line.substring(("animation " + controller + " ").length())).orElse(null);
    }
}
