/*
 * Defines a sword item whose behaviour is split between instance overrides and two static Forge
 * event handlers. Using it without sneaking starts a long block-style use, while sneaking on the
 * server flips an "Activated" boolean in the stack's tag and tells the player the new state. The
 * attack handler charges health to wielders and to blocking players, using a shared identity set
 * so the health cost does not trigger the handler again. The drops handler reads the same flag and
 * replaces a killed mob's loot with essence items built from MobEssenceCatalog.
 */
package dorririo;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import tc4revival.client.LegacySwordPose;

import thaumcraft.api.IRepairable;

/**
 * Sword that can be held up to block; sneak-use toggles essentia harvesting; attacks cost
 * two health; hits received while blocking are cancelled for three health.
 */
@Mod.EventBusSubscriber(modid = "thaumic_tinkerer")
public final class BloodSwordItem extends SwordItem implements IRepairable {
    public BloodSwordItem() {
        // The shared inline tier is passed in with 10 and -2.4, the attack damage and attack speed
        // values that SwordItem takes.
        super(TIER, 10, -2.4F, new Item.Properties());
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new LegacySwordPose());
    }

    public static boolean active(ItemStack stack) {
        // A stack with no tag counts as inactive, so a fresh sword starts with harvesting off.
        return stack.m_41782_() && stack.m_41783_().m_128471_("Activated");
    }

    @Override public UseAnim m_6164_(ItemStack stack) { return UseAnim.BLOCK; }
    /**
     * 72000 ticks is long enough that the block pose in practice lasts until the player lets go.
     */
    @Override public int m_8105_(ItemStack stack) { return 72000; }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (player.m_6144_()) {
            // The toggle runs only on the server, so the client never flips the flag a second
            // time.
            if (!level.f_46443_) {
                stack.m_41784_().m_128379_("Activated", !active(stack));
                // active() is read again after the write, so the message shows the new state; for
                // example, false flips to true and the activate key is sent.
                player.m_5661_(Component.m_237115_(active(stack)
                        ? "ttmisc.bloodSword.activateEssentiaHarvest"
                        : "ttmisc.bloodSword.deactivateEssentiaHarvest"), false);
            }
        } else {
            player.m_6672_(hand);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // The base sword modifiers are copied into a new HashMultimap, so adding the speed entry
        // leaves the superclass result untouched.
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create(super.m_7167_(slot));
        if (slot == EquipmentSlot.MAINHAND) {
            // MULTIPLY_BASE with 0.25 adds a quarter of the attribute's base value; for example, a
            // base of 0.1 becomes 0.125.
            modifiers.put(Attributes.f_22279_, new AttributeModifier(SPEED_ID, "Cursed blade speed", 0.25,
                    AttributeModifier.Operation.MULTIPLY_BASE));
        }
        return modifiers;
    }

    // Entities currently taking the sword's own health cost, so that damage does not trigger it again.
    private static final Set<LivingEntity> SELF_DAMAGE = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * A second call for an entity already in the set returns without damage, and the finally block
     * always removes the entry, even if the damage call throws. This way an entity never stays
     * marked.
     */
    private static void cost(LivingEntity entity, float amount) {
        if (!SELF_DAMAGE.add(entity)) return;
        try { entity.m_6469_(entity.m_269291_().m_269425_(), amount); }
        finally { SELF_DAMAGE.remove(entity); }
    }

    @SubscribeEvent
    public static void attack(LivingAttackEvent event) {
        LivingEntity entity = event.getEntity();
        // Client events, and the damage dealt by cost() itself, stop here, so a cost hit never
        // charges again.
        if (entity.m_9236_().f_46443_ || SELF_DAMAGE.contains(entity)) return;
        // The wielder pays 2 on every attack event that reaches this point, whatever the incoming
        // damage is.
        if (event.getSource().m_7640_() instanceof LivingEntity attacker
                && attacker.m_21205_().m_41720_() instanceof BloodSwordItem) cost(attacker, 2.0F);
        // A player holding the sword up has the whole hit cancelled and always pays a flat 3
        // instead, whether the incoming hit was 1 or 20.
        if (entity instanceof Player && entity.m_6117_() && entity.m_21211_().m_41720_() instanceof BloodSwordItem) {
            event.setCanceled(true);
            cost(entity, 3.0F);
        }
    }

    @SubscribeEvent
    public static void drops(LivingDropsEvent event) {
        // Only server-side deaths of a Mob count, and only when the source's entity is a player.
        if (event.getEntity().m_9236_().f_46443_ || !(event.getEntity() instanceof Mob)
                || !(event.getSource().m_7640_() instanceof Player player)) return;
        ItemStack held = player.m_21205_();
        if (!(held.m_41720_() instanceof BloodSwordItem) || !active(held)) return;
        MobEssenceCatalog.Recipe recipe = MobEssenceCatalog.find(event.getEntity());
        // Mobs with no catalog recipe keep their normal drops.
        if (recipe == null) return;
        // Normal loot is cleared first, so the result is exactly one essence item per aspect; for
        // example, a recipe with two aspects yields two drops.
        event.getDrops().clear();
        for (String aspect : recipe.aspects()) {
            ItemEntity drop = new ItemEntity(event.getEntity().m_9236_(), event.getEntity().m_20185_(), event.getEntity().m_20186_(),
                    event.getEntity().m_20189_(), MobEssenceItem.stack(aspect, 0));
            drop.m_32010_(10);
            event.getDrops().add(drop);
        }
    }

    /**
     * The tier is a single shared constant, so every sword of this class gets the same durability
     * and enchantment numbers.
     */
    private static final Tier TIER = new Tier() {
        @Override public int m_6609_() { return 950; }
        @Override public float m_6624_() { return 0.0F; }
        @Override public float m_6631_() { return 0.0F; }
        @Override public int m_6604_() { return 0; }
        @Override public int m_6601_() { return 22; }
        @Override public Ingredient m_6282_() { return Ingredient.f_43901_; }
    };
    /**
     * A fixed UUID gives the speed modifier the same identity each time m_7167_ builds it.
     */
    private static final UUID SPEED_ID = UUID.fromString("b7a91fa9-6861-4f1f-8dc6-eb113511dadf");
}
