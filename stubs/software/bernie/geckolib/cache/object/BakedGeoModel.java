// Stand-in for GeckoLib 4.2's BakedGeoModel: the bones of a geo file.
package software.bernie.geckolib.cache.object;

import java.util.List;
import java.util.Optional;

public record BakedGeoModel(List<GeoBone> bones) {
    public Optional<GeoBone> getBone(String name) {
        return bones.stream().filter(bone -> bone.getName().equals(name)).findFirst();
    }
}
