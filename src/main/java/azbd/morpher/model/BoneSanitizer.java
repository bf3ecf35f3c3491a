/*
 * Repairs a GeckoLib bone's transform in place. Each rotation component that is NaN or infinite is
 * reset to 0, and each scale component is pushed into the magnitude range [minVis, maxVis], with
 * non-finite scales becoming 1.
 */
package azbd.morpher.model;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

public class BoneSanitizer {

    public static void sanitize(CoreGeoBone bone, float minVis, float maxVis) {
        if (bone == null) return;

        if (Float.isNaN(bone.getRotX()) || Float.isInfinite(bone.getRotX())) bone.setRotX(0f);
        if (Float.isNaN(bone.getRotY()) || Float.isInfinite(bone.getRotY())) bone.setRotY(0f);
        if (Float.isNaN(bone.getRotZ()) || Float.isInfinite(bone.getRotZ())) bone.setRotZ(0f);

        float sx = clampScale(bone.getScaleX(), minVis, maxVis);
        float sy = clampScale(bone.getScaleY(), minVis, maxVis);
        float sz = clampScale(bone.getScaleZ(), minVis, maxVis);

        bone.setScaleX(sx);
        bone.setScaleY(sy);
        bone.setScaleZ(sz);
    }

    /**
     * Clamps on the absolute value and returns the positive bound when the value falls outside the
     * range. For example, with min 0.01 and max 10, -0.001 becomes 0.01, -20 becomes 10, and -3
     * stays -3.
     */
    private static float clampScale(float val, float min, float max) {
        if (Float.isNaN(val) || Float.isInfinite(val)) return 1.0f;

        float abs = Math.abs(val);
        if (abs < min) return min;
        if (abs > max) return max;

        return val;
    }
}
