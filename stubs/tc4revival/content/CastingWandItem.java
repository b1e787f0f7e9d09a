// Stand-in for tc4revival's CastingWandItem: vis (centivis per primal at the tag root), costs, and focus/block dispatch.
package tc4revival.content;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;

import thaumcraft.api.IVisDiscountGear;

public class CastingWandItem extends Item {
    private static final Map<Player, BlockPos> TARGETS = new WeakHashMap<>();

    public CastingWandItem() { super(new Item.Properties().m_41487_(1)); }

    public ItemStack create(WandParts.Rod rod, WandParts.Cap cap, boolean sceptre, boolean charged) {
        ItemStack stack = new ItemStack(this);
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_("rod", rod.id);
        tag.m_128359_("cap", cap.id);
        if (sceptre) tag.m_128379_("sceptre", true);
        int capacity = capacity(stack);
        for (Aspect primal : TCAspects.catalog().primals()) tag.m_128405_(primal.tag(), charged ? capacity : 0);
        return stack;
    }

    public int capacity(ItemStack wand) {
        int capacity = WandParts.rod(wand.m_41783_()).capacity * 100;
        return wand.m_41782_() && wand.m_41783_().m_128471_("sceptre") ? capacity * 3 / 2 : capacity;
    }

    public int vis(ItemStack wand, Aspect aspect) { return wand.m_41782_() ? wand.m_41783_().m_128451_(aspect.tag()) : 0; }

    public int focusUpgrade(ItemStack wand, FocusUpgrade upgrade) {
        ItemStack focus = WandFocusItem.attached(wand);
        return focus.m_41720_() instanceof WandFocusItem item ? item.upgradeLevel(focus, upgrade.id) : 0;
    }

    public float consumptionModifier(ItemStack wand, Player player, Aspect aspect, boolean crafting) {
        int percent = Math.round(WandParts.cap(wand.m_41783_()).cost * 100);
        if (!crafting) percent -= 10 * focusUpgrade(wand, FocusUpgrade.FRUGAL);
        if (player != null) for (ItemStack gear : player.m_6168_())
            if (gear.m_41720_() instanceof IVisDiscountGear discount)
                percent -= discount.getVisDiscount(gear, player, thaumcraft.api.aspects.Aspect.of(aspect));
        return Math.max(10, percent) / 100F;
    }

    public boolean consumeForPlayer(ItemStack wand, Player player, Map<Aspect, Integer> costs, boolean crafting, boolean whole, boolean doit) {
        return consume(wand, costs, aspect -> consumptionModifier(wand, player, aspect, crafting), whole, doit,
                player == null ? null : player.m_9236_());
    }

    public boolean consume(ItemStack wand, Map<Aspect, Integer> costs, Function<Aspect, Float> modifier, boolean whole, boolean doit, Level level) {
        Map<Aspect, Integer> bill = new LinkedHashMap<>();
        for (Map.Entry<Aspect, Integer> cost : costs.entrySet()) {
            long amount = (long) cost.getValue() * (whole ? 100 : 1);
            int due = (int) (amount * Math.round(modifier.apply(cost.getKey()) * 100) / 100);
            if (vis(wand, cost.getKey()) < due) return false;
            bill.put(cost.getKey(), due);
        }
        if (doit) bill.forEach((aspect, due) -> wand.m_41784_().m_128405_(aspect.tag(), vis(wand, aspect) - due));
        return true;
    }

    @Override public int m_8105_(ItemStack stack) { return Integer.MAX_VALUE; }
    @Override public UseAnim m_6164_(ItemStack stack) { return UseAnim.BOW; }
    @Override public boolean m_6777_(BlockState state, Level level, BlockPos pos, Player player) { return true; }

    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        if (context.m_43725_().m_8055_(context.m_8083_()).m_60734_() instanceof WandInteractable target)
            return target.onWandUseFirst(stack, context);
        return InteractionResult.PASS;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        BlockHitResult hit = level.m_45547_(new ClipContext(player.m_146892_(),
                player.m_146892_().m_82549_(player.m_20154_().m_82490_(player.getBlockReach())),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        if (hit.m_6662_() == HitResult.Type.BLOCK && level.m_8055_(hit.m_82425_()).m_60734_() instanceof WandInteractable target) {
            var result = target.onWandUse(level, stack, player);
            if (result.isPresent()) {
                TARGETS.put(player, hit.m_82425_());
                player.m_6672_(hand);
                return InteractionResultHolder.m_19096_(result.get());
            }
        }
        TARGETS.remove(player);
        ItemStack focus = WandFocusItem.attached(stack);
        return focus.m_41720_() instanceof WandFocusItem item ? item.cast(stack, level, player, hand, hit)
                : InteractionResultHolder.m_19098_(stack);
    }

    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remaining) {
        if (!(entity instanceof Player player)) return;
        WandInteractable target = target(level, player);
        ItemStack focus = WandFocusItem.attached(stack);
        if (target != null) target.onWandUseTick(stack, player, remaining);
        else if (focus.m_41720_() instanceof WandFocusItem item) item.usingTick(stack, player, remaining);
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int remaining) {
        if (!(entity instanceof Player player)) return;
        WandInteractable target = target(level, player);
        TARGETS.remove(player);
        ItemStack focus = WandFocusItem.attached(stack);
        if (target != null) target.onWandRelease(stack, level, player, remaining);
        else if (focus.m_41720_() instanceof WandFocusItem item) item.release(stack, level, player, remaining);
    }

    private static WandInteractable target(Level level, Player player) {
        BlockPos pos = TARGETS.get(player);
        return pos != null && level.m_8055_(pos).m_60734_() instanceof WandInteractable target ? target : null;
    }
}
