// Stand-in for the game's Item: a name and how it is used.
package net.minecraft.world.item;

public class Item {
    private final String name;
    private final UseAnim useAnimation;

    public Item(String name) { this(name, UseAnim.NONE); }

    public Item(String name, UseAnim useAnimation) {
        this.name = name;
        this.useAnimation = useAnimation;
    }

    public UseAnim useAnimation() { return useAnimation; }

    @Override
    public String toString() { return name; }
}
