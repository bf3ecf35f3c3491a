// Stand-in for GeckoLib 4.2's GeoBone: a baked bone, put back to its baked pose at the start of each frame.
package software.bernie.geckolib.cache.object;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

public class GeoBone implements CoreGeoBone {
    private final String name;
    private final float[] bakedRotation;
    private float rotX, rotY, rotZ;
    private float scaleX = 1, scaleY = 1, scaleZ = 1;

    public GeoBone(String name, float[] bakedRotation) {
        this.name = name;
        this.bakedRotation = bakedRotation;
        resetToBakedPose();
    }

    public void resetToBakedPose() {
        rotX = bakedRotation[0];
        rotY = bakedRotation[1];
        rotZ = bakedRotation[2];
        scaleX = scaleY = scaleZ = 1;
    }

    public String getName() { return name; }
    @Override public float getRotX() { return rotX; }
    @Override public float getRotY() { return rotY; }
    @Override public float getRotZ() { return rotZ; }
    @Override public void setRotX(float rotation) { rotX = rotation; }
    @Override public void setRotY(float rotation) { rotY = rotation; }
    @Override public void setRotZ(float rotation) { rotZ = rotation; }
    @Override public float getScaleX() { return scaleX; }
    @Override public float getScaleY() { return scaleY; }
    @Override public float getScaleZ() { return scaleZ; }
    @Override public void setScaleX(float scale) { scaleX = scale; }
    @Override public void setScaleY(float scale) { scaleY = scale; }
    @Override public void setScaleZ(float scale) { scaleZ = scale; }
    /**
     * Empty here, while GeckoLib's GeoBone records that its rotation changed.
     */
    @Override public void markRotationAsChanged() {}
}
