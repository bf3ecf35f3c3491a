// Stand-in for GeckoLib 4.2's RawAnimation; the mod builds one stage each, so the last stage is the animation.
package software.bernie.geckolib.core.animation;

public final class RawAnimation {
    private String name;
    private boolean loop;

    private RawAnimation() {}

    public static RawAnimation begin() { return new RawAnimation(); }

    public RawAnimation thenPlay(String animationName) { return then(animationName, false); }

    public RawAnimation thenLoop(String animationName) { return then(animationName, true); }

    private RawAnimation then(String animationName, boolean loops) {
        name = animationName;
        loop = loops;
        return this;
    }

    public String name() { return name; }
    public boolean loops() { return loop; }
}
