// Stand-in for GeckoLib 4.2's AnimationController: each frame its handler picks the animation; the controller
// keeps when that animation started on the animatable's clock, and a play-once animation has finished once
// its baked length has passed. It moves no bones.
package software.bernie.geckolib.core.animation;

import java.util.Map;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoAnimatable> {
    public enum State { RUNNING, STOPPED }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    private final String name;
    private final AnimationStateHandler<T> handler;
    private RawAnimation current;
    private boolean needsReset;
    private double startTick;
    private double tick;
    private Map<String, Animation> animations = Map.of();
    private State animationState = State.STOPPED;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> handler) {
        this.name = name;
        this.handler = handler;
    }

    public String getName() { return name; }
    public State getAnimationState() { return animationState; }
    public String getCurrentAnimationName() { return current == null ? null : current.name(); }

    public void setAnimation(RawAnimation animation) {
        if (needsReset || animation != current) {
            current = animation;
            startTick = tick;
            needsReset = false;
        }
    }

    /** The next setAnimation starts its animation over. */
    public void forceAnimationReset() { needsReset = true; }

    public boolean hasAnimationFinished() {
        if (current == null || current.loops()) return false;
        Animation animation = animations.get(current.name());
        return tick - startTick >= (animation == null ? 0 : animation.length());
    }

    /** One frame: the handler runs with this controller, at the given tick, against the baked animations. */
    public void process(AnimationState<T> state, double tick, Map<String, Animation> animations) {
        this.tick = tick;
        this.animations = animations;
        state.controller = this;
        if (handler.handle(state) == PlayState.STOP) current = null;
        animationState = current == null ? State.STOPPED : State.RUNNING;
    }
}
