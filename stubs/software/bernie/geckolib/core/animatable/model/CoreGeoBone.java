// Stand-in for GeckoLib 4.2's CoreGeoBone: a bone's rotation (radians) and scale.
package software.bernie.geckolib.core.animatable.model;

public interface CoreGeoBone {
    float getRotX();
    float getRotY();
    float getRotZ();
    void setRotX(float rotation);
    void setRotY(float rotation);
    void setRotZ(float rotation);

    float getScaleX();
    float getScaleY();
    float getScaleZ();
    void setScaleX(float scale);
    void setScaleY(float scale);
    void setScaleZ(float scale);

    void markRotationAsChanged();
}
