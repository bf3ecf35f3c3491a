// Stand-in for the game's Player.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    /**
     * A plain field; the game syncs it.
     */
    public HumanoidArm mainArm = HumanoidArm.RIGHT;

    public Player(Level level, UUID uuid) { super(level, uuid); }

    public HumanoidArm m_5737_() { return mainArm; }
}
