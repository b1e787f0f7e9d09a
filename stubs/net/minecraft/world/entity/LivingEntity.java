// Stand-in for Minecraft's LivingEntity: health, the Forge hurt/heal/death pipeline, effects, attributes, equipment, item use, jumping and falling.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes = new AttributeMap();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float lastHurt;
    protected boolean dead;
    protected boolean jumping;
    protected int lastHurtByPlayerTime;
    private LivingEntity lastHurtByMob;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;
    private InteractionHand usingHand = InteractionHand.MAIN_HAND;
    private List<ItemEntity> capturedDrops;
    public int f_20916_;
    public int f_20917_;
    public int f_20919_;
    public float f_20900_;
    public float f_20901_;
    public float f_20902_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        for (Attribute attribute : new Attribute[]{Attributes.f_22276_, Attributes.f_22278_, Attributes.f_22279_,
                Attributes.f_22284_, Attributes.f_22285_, Attributes.f_22281_, Attributes.f_22283_, Attributes.f_22277_,
                Attributes.f_22286_, ForgeMod.STEP_HEIGHT_ADDITION.get()})
            attributes.register(attribute);
        defaultAttributes(attributes);
        health = m_21233_();
    }

    protected void defaultAttributes(AttributeMap map) {}

    public AttributeMap m_21204_() { return attributes; }
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.m_22146_(attribute); }
    public double m_21133_(Attribute attribute) { return attributes.m_22181_(attribute); }
    public int m_21230_() { return (int) Math.floor(m_21133_(Attributes.f_22284_)); }

    public float getStepHeight() {
        return (float) Math.max(0, 0.6F + m_21133_(ForgeMod.STEP_HEIGHT_ADDITION.get()));
    }

    public float m_21223_() { return health; }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    public void m_21153_(float health) { this.health = Math.max(0, Math.min(health, m_21233_())); }
    public boolean m_6162_() { return false; }
    public boolean m_21224_() { return health <= 0; }
    @Override public boolean m_6084_() { return !m_213877_() && health > 0; }
    @Override public boolean m_6087_() { return !m_213877_(); }

    public void m_5634_(float amount) {
        LivingHealEvent event = new LivingHealEvent(this, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        amount = event.getAmount();
        if (amount > 0 && health > 0) m_21153_(health + amount);
    }

    public LivingEntity m_21188_() { return lastHurtByMob; }
    public void m_6703_(LivingEntity mob) { lastHurtByMob = mob; }

    protected boolean postAttackEvent(DamageSource source, float amount) {
        return !MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount));
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Unlike Minecraft, hurt applies no shield blocking, knockback or hurt sound, and the
        // death call below runs without any totem check.
        if (!postAttackEvent(source, amount) || m_6673_(source) || m_9236_().f_46443_ || m_21224_()) return false;
        if (source.isFire() && m_21023_(MobEffects.f_19607_)) return false;
        if (f_19802_ > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            f_19802_ = 20;
            actuallyHurt(source, amount);
            f_20917_ = 10;
            f_20916_ = f_20917_;
            f_19864_ = true;
        }
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living) m_6703_(living);
        if (attacker instanceof Player) lastHurtByPlayerTime = 100;
        if (m_21224_()) m_6667_(source);
        return true;
    }

    protected void actuallyHurt(DamageSource source, float amount) {
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0) return;
        amount = hurt.getAmount();
        if (!source.m_269533_(DamageTypeTags.f_268490_)) {
            hurtArmor(source, amount);
            amount = CombatRules.m_19272_(amount, m_21230_(), (float) m_21133_(Attributes.f_22285_));
        }
        // Resistance is applied here even to damage types that Minecraft lets bypass it, and this
        // stub has no enchantment-protection or absorption-heart step.
        MobEffectInstance resistance = m_21124_(MobEffects.f_19606_);
        if (resistance != null)
            amount = Math.max(amount * (25 - (resistance.m_19564_() + 1) * 5) / 25.0F, 0.0F);
        LivingDamageEvent damage = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(damage)) return;
        if (damage.getAmount() != 0) m_21153_(health - damage.getAmount());
    }

    protected void hurtArmor(DamageSource source, float amount) {}

    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source)) || m_213877_() || dead) return;
        dead = true;
        if (!m_9236_().f_46443_) dropAllDeathLoot(source);
    }

    /**
     * Only equipment is gathered, unlike Minecraft, which also drops loot-table items and
     * experience; the drops event here always gets a looting level of 0.
     */
    protected void dropAllDeathLoot(DamageSource source) {
        capturedDrops = new ArrayList<>();
        dropEquipment();
        List<ItemEntity> drops = capturedDrops;
        capturedDrops = null;
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, 0, lastHurtByPlayerTime > 0)))
            drops.forEach(m_9236_()::m_7967_);
    }

    protected void dropEquipment() {}

    protected void addDrop(ItemEntity item) {
        if (capturedDrops != null) capturedDrops.add(item);
        else m_9236_().m_7967_(item);
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        LivingFallEvent event = new LivingFallEvent(this, distance, multiplier);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        MobEffectInstance jump = m_21124_(MobEffects.f_19603_);
        int damage = (int) Math.ceil((event.getDistance() - 3.0F - (jump == null ? 0 : jump.m_19564_() + 1)) * event.getDamageMultiplier());
        if (damage <= 0) return false;
        m_6469_(source, damage);
        return true;
    }

    public boolean m_6147_() { return m_9236_().m_8055_(m_20183_()).m_204336_(BlockTags.f_13082_); }

    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        if (f_20916_ > 0) f_20916_--;
        if (f_19802_ > 0) f_19802_--;
        if (lastHurtByPlayerTime > 0) lastHurtByPlayerTime--;
        if (m_21224_() && ++f_20919_ >= 20 && !(this instanceof Player)) remove(RemovalReason.KILLED);
        detectEquipmentUpdates();
        tickEffects();
        updatingUsingItem();
        m_8107_();
    }

    // Vanilla's aiStep: a jump from the ground while jumping, then collision-clipped movement and gravity every tick.
    public void m_8107_() {
        if (jumping && m_20096_()) m_6135_();
        move(m_20184_());
        m_20256_(m_20184_().m_82520_(0, -0.08, 0).m_82490_(0.98));
    }

    public void m_6862_(boolean jumping) { this.jumping = jumping; }

    protected void m_6135_() {
        MobEffectInstance boost = m_21124_(MobEffects.f_19603_);
        Vec3 motion = m_20184_();
        // Unlike Minecraft, a sprinting jump gets no forward boost, and the block underfoot does
        // not scale the 0.42 jump power.
        m_20334_(motion.f_82479_, 0.42 + (boost == null ? 0 : 0.1 * (boost.m_19564_() + 1)), motion.f_82481_);
        f_19812_ = true;
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }

    /**
     * Attribute modifiers are swapped when a slot changes, but no LivingEquipmentChangeEvent is
     * posted as Forge does.
     */
    private void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack old = lastEquipment.getOrDefault(slot, ItemStack.f_41583_), now = m_6844_(slot);
            if (ItemStack.m_41728_(old, now)) continue;
            if (!old.m_41619_()) attributes.m_22161_(old.m_41638_(slot));
            if (!now.m_41619_()) attributes.m_22178_(now.m_41638_(slot));
            lastEquipment.put(slot, now.m_41777_());
        }
    }

    private void tickEffects() {
        for (MobEffectInstance effect : new ArrayList<>(activeEffects.values())) {
            // An expiring effect is only dropped from the map, unlike Forge, which posts an expiry
            // event and removes the effect's attribute modifiers.
            if (!effect.tick(this)) activeEffects.remove(effect.m_19544_());
        }
    }

    /**
     * Unlike Minecraft, adding or removing an effect posts no Forge effect event and applies or
     * removes none of the effect's attribute modifiers.
     */
    public boolean m_7292_(MobEffectInstance effect) {
        MobEffectInstance old = activeEffects.get(effect.m_19544_());
        if (old == null) {
            activeEffects.put(effect.m_19544_(), effect);
            return true;
        }
        return old.update(effect);
    }

    public boolean m_21023_(MobEffect effect) { return activeEffects.containsKey(effect); }
    public MobEffectInstance m_21124_(MobEffect effect) { return activeEffects.get(effect); }
    public boolean m_21195_(MobEffect effect) { return activeEffects.remove(effect) != null; }
    public Collection<MobEffectInstance> m_21220_() { return activeEffects.values(); }

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public Iterable<ItemStack> m_6168_() {
        return List.of(m_6844_(EquipmentSlot.FEET), m_6844_(EquipmentSlot.LEGS), m_6844_(EquipmentSlot.CHEST), m_6844_(EquipmentSlot.HEAD));
    }

    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }

    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? m_21205_() : m_21206_();
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /**
     * The body is empty, whereas Minecraft's swing starts the arm-swing animation and sends it to
     * watching clients.
     */
    public void m_6674_(InteractionHand hand) {}

    public boolean m_6117_() { return !useItem.m_41619_(); }
    public ItemStack m_21211_() { return useItem; }

    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        // No Forge use-start event is posted, so handlers cannot change or cancel the use duration
        // as they can in Forge.
        if (stack.m_41619_() || m_6117_() || stack.m_41779_() <= 0) return;
        useItem = stack;
        useItemRemaining = stack.m_41779_();
        usingHand = hand;
    }

    public void m_5810_() {
        useItem = ItemStack.f_41583_;
        useItemRemaining = 0;
    }

    private void updatingUsingItem() {
        if (!m_6117_()) return;
        if (m_21120_(usingHand) != useItem) {
            m_5810_();
            return;
        }
        LivingEntityUseItemEvent.Tick event = new LivingEntityUseItemEvent.Tick(this, useItem, useItemRemaining);
        useItemRemaining = MinecraftForge.EVENT_BUS.post(event) ? -1 : event.getDuration();
        if (useItemRemaining > 0) useItem.m_41731_(m_9236_(), this, useItemRemaining);
        if (--useItemRemaining == 0 && !m_9236_().f_46443_) {
            // Unlike Forge, no use-finish event is posted, so handlers cannot replace the result
            // stack.
            ItemStack result = useItem.m_41671_(m_9236_(), this);
            if (result != useItem) m_21008_(usingHand, result);
            m_5810_();
        } else if (useItemRemaining < 0) m_5810_();
    }
}
