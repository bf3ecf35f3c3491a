// Stand-in for the game's PoseStack; the recorded drawing uses no transforms.
package com.mojang.blaze3d.vertex;

public class PoseStack {
}
