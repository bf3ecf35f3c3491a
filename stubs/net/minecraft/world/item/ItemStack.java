// Stand-in for the game's ItemStack: one item, or the empty stack.
package net.minecraft.world.item;

public class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null);

    private final Item item;

    public ItemStack(Item item) { this.item = item; }

    /**
     * The game also treats air or a zero count as empty.
     */
    public boolean m_41619_() { return item == null; }
    public Item m_41720_() { return item; }
    public boolean m_150930_(Item other) { return item == other; }
    public UseAnim m_41780_() { return item == null ? UseAnim.NONE : item.useAnimation(); }

    @Override
    public String toString() { return item == null ? "empty" : item.toString(); }
}
