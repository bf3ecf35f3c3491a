/*
 * Draws a floating name label, with a score line beneath it, above the player currently being
 * rendered in a morph form. render takes that player from the MorphRenderer and lets canShow apply
 * the local-player, distance, invisibility and team-visibility checks. It then calls drawLabel up
 * to twice: once for the optional score line and once for the name. The score text comes from
 * getScoreObjective and buildScoreText, which both read the player's scoreboard, and getNameColor
 * picks the name's tint.
 */
package azbd.morpher.render;

import azbd.morpher.morph.MorphEntity;

import net.minecraft.class_1657;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_8646;
import net.minecraft.class_9013;
import net.minecraft.class_9015;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

// overhead nametag + scoreboard under morph renders
public class NametagLayer extends GeoRenderLayer<MorphEntity> {

    /**
     * Source of the player being drawn; render reads it on every call instead of using the
     * MorphEntity argument.
     */
    private final MorphRenderer renderer;
    private final class_327 font;

    /**
     * Limits are squared so they compare directly with the squared camera distance; 64 blocks
     * gives 4096.
     */
    private static final double MAX_DIST_SQ       = 64.0 * 64.0;   // regular cap
    private static final double MAX_DIST_SNEAK_SQ = 32.0 * 32.0;   // sneak cap
    private static final double SCORE_DIST_SQ     = 100.0 * 100.0;  // scoreboard cap

    public NametagLayer(MorphRenderer renderer, class_327 font) {
        super(renderer);
        this.renderer = renderer;
        this.font = font;
    }

    @Override
    public void render(class_4587 mat, MorphEntity entity, BakedGeoModel model,
            class_1921 layer, class_4597 buf, class_4588 buffer,
            float tick, int light, int overlay) {

        class_1657 player = this.renderer.getCurrentEntity();
        // Returning here, before any pose push, leaves the matrix stack untouched when the tag is
        // hidden.
        if (player == null || !canShow(player)) return;

        class_310 mc = class_310.method_1551();
        double distSq = mc.method_1561().method_23168(player);

        // floating just above the player's hitbox height
        float nameHeight = player.method_17682() + 0.5f;

        // scoreboard line below the name - skip if too far
        if (distSq < SCORE_DIST_SQ) {
            class_266 obj = getScoreObjective(player);
            if (obj != null) {
                class_2561 scoreText = buildScoreText(player, obj);
                if (scoreText != null) {
                    // The offset is applied before drawLabel scales the pose, so the score sits a
                    // quarter block below the name in world units.
                    drawLabel(mat, buf, light, player, scoreText, nameHeight - 0.25f, 0xFFFFFFFF);
                }
            }
        }

        // display name
        class_2561 name = player.method_5476();
        drawLabel(mat, buf, light, player, name, nameHeight, getNameColor(player));
    }

    // too far / local player / invisible / scoreboard-team nametag rules
    private boolean canShow(class_1657 player) {
        class_310 mc = class_310.method_1551();

        if (mc.field_1724 == null) return false;
        if (player.method_5667().equals(mc.field_1724.method_5667())) return false; // never for the local player

        double distSq = mc.method_1561().method_23168(player);
        // Sneaking halves the range: a 32-block cap, 1024 squared, against 4096 otherwise.
        double limit = player.method_5715() ? MAX_DIST_SNEAK_SQ : MAX_DIST_SQ;
        if (distSq > limit) return false;

        // invisible players only show their tag to teammates
        boolean visible = !player.method_5767();
        if (!visible) {
            class_268 targetTeam = player.method_5781();
            class_268 viewerTeam = mc.field_1724.method_5781();
            // An invisible player with no team, or whose team differs from the viewer's, is
            // rejected before the switch, so any invisible player reaching the switch is the
            // viewer's teammate.
            if (targetTeam == null || viewerTeam == null || !viewerTeam.method_1206(targetTeam)) return false;
        }

        class_268 team = player.method_5781();
        // A teamless invisible player was already rejected above, so this branch only ever returns
        // true.
        if (team == null) return visible;

        class_268 viewerTeam = mc.field_1724.method_5781();
        var vis = team.method_1201();
        return switch (vis) {
            case field_1443 -> false;                 // NEVER: hidden from all
            // ALWAYS: shown unless invisible; an invisible teammate shows if team.method_1199() is set.
            case field_1442  -> visible || team.method_1199();
            case field_1444 -> // HIDE_FOR_OTHER_TEAMS
                viewerTeam != null && viewerTeam.method_1206(team) && (team.method_1199() || visible);
            case field_1446 -> // HIDE_FOR_OWN_TEAM
                !(viewerTeam != null && viewerTeam.method_1206(team)) && visible;
        };
    }

    private void drawLabel(class_4587 mat, class_4597 buf, int light, class_1657 player,
            class_2561 text, float yOffset, int color) {
        class_310 mc = class_310.method_1551();

        mat.method_22903();
        mat.method_46416(0.0f, yOffset, 0.0f);
        mat.method_22907(mc.method_1561().method_24197());   // face the camera
        mat.method_22905(-0.025f, -0.025f, 0.025f);

        // The options value is multiplied by 255, truncated and moved into the alpha byte; a value
        // of 0.25 gives 63 << 24.
        int bgAlpha = (int) (mc.field_1690.method_19343(0.25f) * 255.0F) << 24;
        // The negated half width centers the label over the player.
        float x = (float) (-font.method_27525(text) / 2);

        // The first pass runs only when the background alpha is nonzero and passes that alpha; the
        // second pass uses another display mode with a background of 0.
        if (bgAlpha != 0) {
            font.method_30882(text, x, 0.0f, color, false,
                    mat.method_23760().method_23761(), buf,
                    class_327.class_6415.field_33994, bgAlpha, light);
        }
        font.method_30882(text, x, 0.0f, color, false,
                mat.method_23760().method_23761(), buf,
                class_327.class_6415.field_33993, 0, light);

        // Pops the push made at the start, so later layers see the original pose.
        mat.method_22909();
    }

    private class_266 getScoreObjective(class_1657 player) {
        class_269 board = player.method_7327();
        if (board == null) return null;
        return board.method_1189(class_8646.field_45158);
    }

    private class_2561 buildScoreText(class_1657 player, class_266 obj) {
        class_269 board = player.method_7327();
        // Scores are looked up by the player's plain name string.
        class_9015 holder = class_9015.method_55422(player.method_5477().getString());
        class_9013 score = board.method_55430(holder, obj);
        // A player with no score on the objective gets no score line.
        if (score == null) return null;
        class_2561 scorePart = class_2561.method_43470(String.valueOf(score.method_55397()));
        class_2561 displayName = obj.method_1114();
        // The result reads as the number, a space, then the objective's display name, for example
        // "12 Kills".
        return scorePart.method_27661().method_27693(" ").method_10852(displayName);
    }

    private int getNameColor(class_1657 player) {
        // The checks run in order, so invisibility overrides sneaking and team color; alpha 0x20
        // is about 12 percent.
        if (player.method_5767()) return 0x20FFFFFF;    // invisible = faint
        if (player.method_5715()) return 0xC0FFFFFF;    // sneaking = faded
        class_268 team = player.method_5781();
        if (team != null) {
            Integer color = team.method_1202().method_532();
            // A team color, when present, is made fully opaque by OR-ing in an 0xFF alpha byte.
            return color != null ? (0xFF000000 | color) : 0xFFFFFFFF;
        }
        return 0xFFFFFFFF;
    }
}
