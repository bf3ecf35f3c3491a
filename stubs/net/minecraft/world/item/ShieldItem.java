// Stand-in for the game's ShieldItem.
package net.minecraft.world.item;

public class ShieldItem extends Item {
    public ShieldItem(String name) { super(name, UseAnim.BLOCK); }
}
