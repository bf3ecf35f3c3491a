// Stand-in for GeckoLib 4.2's baked Animation: its name and its length in ticks.
package software.bernie.geckolib.core.animation;

public record Animation(String name, double length) {
}
