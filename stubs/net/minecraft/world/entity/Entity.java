// Stand-in for the game's Entity: the state the mod reads, set directly by the example and the tests.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public class Entity {
    private final Level level;
    private final UUID uuid;
    /** The entity's clock in ticks; the example and the tests advance it. */
    public int f_19797_;
    public float yRot;
    public Pose pose = Pose.STANDING;
    public boolean sprinting;
    public boolean swimming;

    public Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public UUID m_20148_() { return uuid; }
    public Level m_9236_() { return level; }
    public float m_146908_() { return yRot; }
    public Pose m_20089_() { return pose; }
    public boolean m_20142_() { return sprinting; }
    public boolean m_6069_() { return swimming; }
}
