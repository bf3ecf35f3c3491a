// Stand-in for GeckoLib 4.2's AnimationState: what a controller's handler sees of the frame.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationState<T extends GeoAnimatable> {
    private final float limbSwingAmount;
    AnimationController<T> controller;

    /**
     * Keeps only limb swing amount; GeckoLib's state also carries partial tick and movement.
     */
    public AnimationState(T animatable, float limbSwingAmount) {
        this.limbSwingAmount = limbSwingAmount;
    }

    public float getLimbSwingAmount() { return limbSwingAmount; }

    public void setAnimation(RawAnimation animation) { controller.setAnimation(animation); }

    public PlayState setAndContinue(RawAnimation animation) {
        setAnimation(animation);
        return PlayState.CONTINUE;
    }
}
