// Stand-in for the game's Items: the spyglass.
package net.minecraft.world.item;

public class Items {
    public static final Item f_151059_ = new SpyglassItem("spyglass");
}
