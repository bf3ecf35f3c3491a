// Stand-in for the game's BrushItem.
package net.minecraft.world.item;

public class BrushItem extends Item {
    public BrushItem(String name) { super(name, UseAnim.BRUSH); }
}
