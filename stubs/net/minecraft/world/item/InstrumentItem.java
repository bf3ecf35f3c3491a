// Stand-in for the game's InstrumentItem.
package net.minecraft.world.item;

public class InstrumentItem extends Item {
    public InstrumentItem(String name) { super(name, UseAnim.TOOT_HORN); }
}
