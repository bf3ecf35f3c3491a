// Stand-in for the game's TridentItem.
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(String name) { super(name, UseAnim.SPEAR); }
}
