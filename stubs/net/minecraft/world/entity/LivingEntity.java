// Stand-in for the game's LivingEntity: equipment, the item in use and the walk, set directly by the example
// and the tests.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    public InteractionHand usedHand = InteractionHand.MAIN_HAND;
    public boolean usingItem;
    public int useItemRemainingTicks;
    public boolean sleeping;
    public boolean fallFlying;
    /** How fast the limbs swing; 0 when standing still. */
    public float walkSpeed;

    public LivingEntity(Level level, UUID uuid) { super(level, uuid); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public void startUsingItem(InteractionHand hand) {
        usingItem = true;
        usedHand = hand;
        // The game takes this count from the item's use duration; this stub always sets 72000,
        // whatever the item.
        useItemRemainingTicks = 72000;
    }

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }
    public boolean m_6117_() { return usingItem; }
    public ItemStack m_21211_() {
        if (!usingItem) return ItemStack.f_41583_;
        return usedHand == InteractionHand.MAIN_HAND ? m_21205_() : m_21206_();
    }
    public InteractionHand m_7655_() { return usedHand; }
    public int m_21212_() { return useItemRemainingTicks; }
    public boolean m_5803_() { return sleeping; }
    public boolean m_21255_() { return fallFlying; }
}
