// Stand-in for the game's VertexConsumer: drawing is recorded as lines of text, not rasterised.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexConsumer {
    private final List<String> drawn;

    public VertexConsumer(List<String> drawn) { this.drawn = drawn; }

    public void record(String what) { drawn.add(what); }
}
