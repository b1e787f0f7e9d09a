/*
 * Defines the awakened ichor armor item, each piece distinguished by its armor type. Boot tuning
 * and a per-stack disable flag live in the stack tag and are read by AwakenedArmorEffects through
 * enabled() and its tag keys. Sneak-using the item flips the flag, and the helmet alone acts as
 * goggles.
 */
package dorririo;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import thaumcraft.api.IGoggles;
import thaumcraft.api.aspects.Aspect;

public final class AwakenedArmorItem extends IchorArmorItem implements IGoggles {
    public AwakenedArmorItem(ArmorItem.Type type) { super(type); }

    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new AwakenedArmorClient.Extensions());
    }

    /**
     * Rejects any stack that is not awakened boots. It creates the tag if needed and stores the
     * speed and jump values through BootMotion.multiplier. The effects later clamp these to 0 to
     * 10 when reading them.
     */
    public static void configureBoots(ItemStack stack, double speed, double jump, boolean omni, boolean inertia) {
        if (!(stack.m_41720_() instanceof AwakenedArmorItem armor) || armor.m_266204_() != ArmorItem.Type.BOOTS)
            throw new IllegalArgumentException("Awakened ichorcloth boots required");
        CompoundTag tag = stack.m_41784_();
        tag.m_128347_("speed", BootMotion.multiplier(speed));
        tag.m_128347_("jump", BootMotion.multiplier(jump));
        tag.m_128379_("omni", omni);
        tag.m_128379_("inertiacanceling", inertia);
    }

    public static boolean enabled(ItemStack stack) {
        // A stack without a tag counts as enabled. Only an explicit true AbilityDisabled turns it
        // off.
        return !stack.m_41782_() || !stack.m_41783_().m_128471_("AbilityDisabled");
    }

    /**
     * Gives the same discount of 7 for every aspect, player and piece.
     */
    @Override public int getVisDiscount(ItemStack stack, Player player, Aspect aspect) { return 7; }
    public boolean showNodes(ItemStack stack, LivingEntity wearer) { return m_266204_() == ArmorItem.Type.HELMET; }
    public boolean showIngamePopups(ItemStack stack, LivingEntity wearer) { return m_266204_() == ArmorItem.Type.HELMET; }

    @Override public String getArmorTexture(ItemStack stack, Entity wearer, EquipmentSlot slot, String type) {
        // Leggings use texture layer 2, and every other slot uses layer 1.
        return "thaumic_tinkerer:textures/model/ichor_gem_" + (slot == EquipmentSlot.LEGS ? 2 : 1) + ".png";
    }

    @Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Without sneaking, the normal armor use from the superclass applies.
        if (!player.m_6144_()) return super.m_7203_(level, player, hand);
        if (!level.f_46443_) {
            // Writes the old enabled state as the disabled flag, which inverts it: an enabled
            // stack becomes disabled. The message then reads the new state, using suffix 1 when
            // now disabled and 0 when re-enabled.
            stack.m_41784_().m_128379_("AbilityDisabled", enabled(stack));
            player.m_5661_(Component.m_237115_("ttmisc.awakenedArmor" + (enabled(stack) ? 0 : 1)), true);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11871_, SoundSource.PLAYERS, .3F, .1F);
        }
        // Returns success on the client and consume on the server, following the side check.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override public void m_7373_(ItemStack stack, Level level, List<Component> text, TooltipFlag flag) {
        // Shows a tooltip line only for disabled stacks, reusing the disabled message key.
        if (!enabled(stack)) text.add(Component.m_237115_("ttmisc.awakenedArmor1"));
    }
}
