// Stand-in for GeckoLib 4.2's AnimationState: what a controller's handler sees of the frame.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationState<T extends GeoAnimatable> {
    private final T animatable;
    private final float limbSwingAmount;
    private final float partialTick;
    AnimationController<T> controller;

    public AnimationState(T animatable, float limbSwingAmount, float partialTick) {
        this.animatable = animatable;
        this.limbSwingAmount = limbSwingAmount;
        this.partialTick = partialTick;
    }

    public T getAnimatable() { return animatable; }
    public float getLimbSwingAmount() { return limbSwingAmount; }
    public float getPartialTick() { return partialTick; }

    public void setAnimation(RawAnimation animation) { controller.setAnimation(animation); }

    public PlayState setAndContinue(RawAnimation animation) {
        setAnimation(animation);
        return PlayState.CONTINUE;
    }
}
