// Stand-in for Minecraft's Player: inventory (ticked each tick), abilities, food, experience, menus, ender chest, attack and interaction.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stat;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private final PlayerEnderChestContainer enderChestInventory = new PlayerEnderChestContainer();
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    public int f_36078_;
    public int f_36079_;
    public float f_36080_;
    private int containerCounter;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.PLAYER, level);
        gameProfile = profile;
        uuid = profile.getId();
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0.0F);
        f_36095_ = new InventoryMenu(inventory, !level.f_46443_, this);
        f_36096_ = f_36095_;
    }

    @Override
    protected void defaultAttributes(AttributeMap map) {
        map.m_22146_(Attributes.f_22281_).m_22100_(1.0);
        map.m_22146_(Attributes.f_22279_).m_22100_(0.1);
    }

    public abstract boolean m_5833_();
    public abstract boolean m_7500_();

    public GameProfile m_36316_() { return gameProfile; }
    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public FoodData m_36324_() { return foodData; }
    public PlayerEnderChestContainer m_36327_() { return enderChestInventory; }
    @Override public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); }

    /**
     * Fixed reach here; Forge reads it from a reach attribute, so modifiers that change reach have
     * no effect in this stub.
     */
    public double getBlockReach() { return m_7500_() ? 5.0 : 4.5; }
    public boolean m_36326_() { return abilities.f_35938_; }
    @Override public boolean m_6087_() { return !m_5833_() && super.m_6087_(); }

    /**
     * Ignores position, face and stack; Minecraft also lets an item with an adventure-mode place
     * tag be used there.
     */
    public boolean m_36204_(BlockPos pos, Direction face, ItemStack stack) { return abilities.f_35938_; }

    public void m_6885_() {}
    public void m_5661_(Component message, boolean actionBar) {}
    public void m_36246_(Stat<?> stat) {}
    /**
     * Always 1, so every attack is at full strength; Minecraft scales this by ticks since the last
     * swing.
     */
    public float m_36403_(float partial) { return 1.0F; }
    public boolean m_7099_(Player other) { return true; }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.m_20749_());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.m_20749_(), stack);
        }
    }

    @Override
    protected boolean postAttackEvent(DamageSource source, float amount) {
        return super.postAttackEvent(source, amount) && !(abilities.f_35934_ && !source.bypassesInvulnerability());
    }

    @Override
    protected void hurtArmor(DamageSource source, float amount) {
        // Unlike Minecraft, fire damage still wears down fire-resistant armour here.
        if (amount <= 0) return;
        int damage = Math.max(1, (int) (amount / 4.0F));
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD}) {
            ItemStack stack = m_6844_(slot);
            if (stack.m_41720_() instanceof ArmorItem) stack.m_41622_(damage, this, player -> {});
        }
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return !abilities.f_35936_ && super.m_142535_(distance, multiplier, source);
    }

    @Override
    protected void dropEquipment() { inventory.m_36071_(); }

    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        if (!m_9236_().f_46443_ && f_36096_ != f_36095_ && !f_36096_.m_6875_(this)) m_6915_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    @Override
    public void m_8107_() {
        inventory.m_36068_();
        super.m_8107_();
    }

    public ItemEntity m_36176_(ItemStack stack, boolean includeThrower) { return m_7197_(stack, false, includeThrower); }

    public ItemEntity m_7197_(ItemStack stack, boolean dropAround, boolean includeThrower) {
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        item.m_32010_(40);
        if (includeThrower) item.m_32052_(m_20148_());
        // Minecraft adds random spread to a throw, and a wider random push when dropping around;
        // this stub does neither.
        if (!dropAround) item.m_20256_(m_20154_().m_82490_(0.3).m_82520_(0, 0.1, 0));
        addDrop(item);
        return item;
    }

    public OptionalInt m_5893_(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (f_36096_ != f_36095_) m_6915_();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, inventory, this);
        if (menu == null) return OptionalInt.empty();
        f_36096_ = menu;
        return OptionalInt.of(containerCounter);
    }

    public void m_6915_() {
        f_36096_.m_6877_(this);
        f_36096_ = f_36095_;
    }

    public void m_6756_(int levels) {
        f_36078_ += levels;
        if (f_36078_ < 0) {
            f_36078_ = 0;
            f_36080_ = 0.0F;
            f_36079_ = 0;
        }
    }

    public boolean m_36298_(BlockState state) {
        return !state.m_60834_() || inventory.m_36056_().m_41735_(state);
    }

    public float getDigSpeed(BlockState state, BlockPos pos) {
        ItemStack tool = inventory.m_36056_();
        float speed = tool.m_41691_(state);
        int efficiency = EnchantmentHelper.m_44843_(Enchantments.f_44984_, tool);
        if (speed > 1.0F && efficiency > 0) speed += efficiency * efficiency + 1;
        // Mining fatigue and conduit power are not applied here, unlike Minecraft.
        MobEffectInstance haste = m_21124_(MobEffects.f_19598_);
        if (haste != null) speed *= 1.0F + (haste.m_19564_() + 1) * 0.2F;
        if (m_204029_(FluidTags.f_13131_) && EnchantmentHelper.m_44843_(Enchantments.f_44971_, m_6844_(EquipmentSlot.HEAD)) == 0) speed /= 5.0F;
        if (!m_20096_()) speed /= 5.0F;
        PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(this, state, speed, pos);
        return MinecraftForge.EVENT_BUS.post(event) ? -1 : event.getNewSpeed();
    }

    public InteractionResult m_36157_(Entity target, InteractionHand hand) {
        if (m_5833_()) return InteractionResult.PASS;
        ItemStack stack = m_21120_(hand);
        // Skips Forge's interact event and the target's own interaction, which Minecraft tries
        // before the held item.
        if (target instanceof LivingEntity living) {
            InteractionResult result = stack.m_41647_(this, living, hand);
            if (result.m_19077_()) return result;
        }
        return InteractionResult.PASS;
    }

    public void m_5706_(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return;
        // Only the base hit; Minecraft also adds enchantment damage, critical hits, knockback and
        // sweeping.
        float damage = (float) m_21133_(Attributes.f_22281_) * (0.2F + m_36403_(0.5F) * m_36403_(0.5F) * 0.8F);
        if (damage > 0 && target.m_6469_(m_269291_().m_269075_(this), damage) && target instanceof LivingEntity living)
            m_21205_().m_41640_(living, this);
    }
}
