// The example: plays the game's part. It loads the mod and its packs, starts the integrated server and logs a
// player in (the asset sync runs), morphs that player as a server-side caller would, then draws a few frames
// of the player and prints what was drawn. The morph files are the user's own, in morpher/ of this folder.
package example;

import azbd.morpher.morph.MorphData;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ExampleGame {
    public static void main(String[] args) {
        if (args.length == 0) {
            System.out.println("usage: ExampleGame <morph> [emote]");
            return;
        }
        Minecraft game = Minecraft.start();
        ServerPlayer player = game.startIntegratedServer("Player");

        MorphData.PlayerMorphState state = MorphData.get(player);
        state.morph = args[0];
        if (args.length > 1) state.forcedEmote = args[1];
        state.sync(player);

        game.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(new Item("iron_sword")));
        game.player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(new Item("iron_chestplate")));
        PlayerRenderer renderer = new PlayerRenderer();
        for (int frame = 1; frame <= 4; frame++) {
            MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
            renderer.render(game.player, 0, new PoseStack(), buffers, 0xF000F0);
            System.out.println("frame " + frame + " (tick " + game.player.f_19797_ + "):");
            buffers.drawn.forEach(line -> System.out.println("  " + line));
            game.player.f_19797_ += 10;
        }
    }
}
