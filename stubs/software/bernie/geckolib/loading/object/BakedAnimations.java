// Stand-in for GeckoLib 4.2's BakedAnimations: the animations of one file, by name.
package software.bernie.geckolib.loading.object;

import java.util.Map;

import software.bernie.geckolib.core.animation.Animation;

public record BakedAnimations(Map<String, Animation> animations) {
}
