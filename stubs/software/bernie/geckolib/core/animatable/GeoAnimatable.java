// Stand-in for GeckoLib 4.2's GeoAnimatable: something with animation controllers and a clock.
package software.bernie.geckolib.core.animatable;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;

public interface GeoAnimatable {
    void registerControllers(AnimatableManager.ControllerRegistrar controllers);

    AnimatableInstanceCache getAnimatableInstanceCache();

    /** The clock in ticks that the animations run on. */
    double getTick(Object object);
}
