// Stand-in for Minecraft's LivingEntity: attributes, health, equipment (whose modifiers apply), effects;
// a hurt posts LivingHurtEvent, a death posts LivingDeathEvent then LivingDropsEvent and drops what is left.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class LivingEntity extends Entity
{
    public boolean f_20911_;
    public InteractionHand f_20912_;
    public int f_20913_;
    public float f_20920_;
    public float f_20921_;

    private final AttributeMap attributes = new AttributeMap();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health;
    private LivingEntity lastHurtBy;

    public LivingEntity(EntityType<?> type, Level level)
    {
        super(type, level);
        attributes.register(Attributes.f_22276_, 20.0D);
        attributes.register(Attributes.f_22279_, 0.7D);
        attributes.register(Attributes.f_22284_, 0.0D);
        attributes.register(Attributes.f_22285_, 0.0D);
        attributes.register(Attributes.KNOCKBACK_RESISTANCE, 0.0D);
        health = 20.0F;
    }

    public static EquipmentSlot m_147233_(ItemStack stack)
    {
        return stack.m_41720_() instanceof ArmorItem armor ? armor.getEquipmentSlot() : EquipmentSlot.MAINHAND;
    }

    public AttributeMap m_21204_() { return attributes; }

    public AttributeInstance m_21051_(Attribute attribute) { return attributes.getInstance(attribute); }

    public double m_21133_(Attribute attribute) { return attributes.getInstance(attribute).m_22135_(); }

    public float m_21223_() { return health; }

    public void m_21153_(float health) { this.health = Math.max(0.0F, Math.min(health, (float) m_21133_(Attributes.f_22276_))); }

    @Override
    public boolean m_6084_() { return super.m_6084_() && health > 0.0F; }

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    /**
     * Modifiers swap at once, with no LivingEquipmentChangeEvent; Minecraft does this during the
     * entity's tick and posts that event.
     */
    public void setItemSlot(EquipmentSlot slot, ItemStack stack)
    {
        m_6844_(slot).m_41638_(slot).forEach((attribute, modifier) -> {
            AttributeInstance instance = m_21051_(attribute);
            if (instance != null) instance.removeModifier(modifier.getId());
        });
        equipment.put(slot, stack);
        stack.m_41638_(slot).forEach((attribute, modifier) -> {
            AttributeInstance instance = m_21051_(attribute);
            if (instance != null) instance.addTransientModifier(modifier);
        });
    }

    public Collection<MobEffectInstance> m_21220_() { return effects.values(); }

    /**
     * An effect of the same kind is replaced outright; Minecraft merges with it and posts Forge's
     * effect events.
     */
    public void addEffect(MobEffectInstance effect) { effects.put(effect.m_19544_(), effect); }

    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }

    public LivingEntity m_21232_() { return lastHurtBy; }

    /**
     * No armor, absorption, hurt cooldown or LivingAttackEvent here, all of which Minecraft's hurt
     * applies.
     */
    public boolean hurt(DamageSource source, float amount)
    {
        if (!m_6084_()) return false;
        if (source.m_7639_() instanceof LivingEntity attacker) lastHurtBy = attacker;
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        m_21153_(health - event.getAmount());
        if (health <= 0.0F) die(source);
        return true;
    }

    /**
     * Drops start empty, without Minecraft's loot table or equipment drops, so only items that
     * listeners add are spawned.
     */
    public void die(DamageSource source)
    {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        List<ItemEntity> drops = new ArrayList<>();
        if (MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops))) return;
        if (m_9236_() instanceof ServerLevel level) drops.forEach(level::addFreshEntity);
    }

    @Override
    public void tick()
    {
        super.tick();
        // Posted after the base tick and never cancels it; Forge posts it first and skips the tick
        // when it is canceled.
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this));
    }

    public void m_5618_(float yBodyRot) {}
}
