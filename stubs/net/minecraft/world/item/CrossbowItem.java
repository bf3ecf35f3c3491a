// Stand-in for the game's CrossbowItem.
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    public CrossbowItem(String name) { super(name, UseAnim.CROSSBOW); }
}
