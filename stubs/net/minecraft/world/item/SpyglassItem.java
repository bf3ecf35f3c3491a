// Stand-in for the game's SpyglassItem.
package net.minecraft.world.item;

public class SpyglassItem extends Item {
    public SpyglassItem(String name) { super(name, UseAnim.SPYGLASS); }
}
