// Stand-in for Minecraft's ServerPlayerGameMode: the player's game type, block breaking (with BreakEvent) and item use.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.ForgeHooks;

public class ServerPlayerGameMode {
    protected final ServerPlayer f_9246_;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) { f_9246_ = player; }

    public GameType m_9290_() { return gameModeForPlayer; }

    public boolean m_143473_(GameType type) {
        if (type == gameModeForPlayer) return false;
        gameModeForPlayer = type;
        Abilities abilities = f_9246_.m_150110_();
        boolean creative = type == GameType.CREATIVE, spectator = type == GameType.SPECTATOR;
        abilities.f_35936_ = creative || spectator;
        abilities.f_35937_ = creative;
        abilities.f_35934_ = creative || spectator;
        abilities.f_35935_ = spectator || creative && abilities.f_35935_;
        abilities.f_35938_ = type == GameType.SURVIVAL || creative;
        f_9246_.m_6885_();
        return true;
    }

    public boolean m_9280_(BlockPos pos) {
        ServerLevel level = f_9246_.m_284548_();
        BlockState state = level.m_8055_(pos);
        int exp = ForgeHooks.onBlockBreakEvent(level, gameModeForPlayer, f_9246_, pos);
        if (exp == -1 || gameModeForPlayer == GameType.SPECTATOR
                || gameModeForPlayer == GameType.ADVENTURE && !f_9246_.m_36326_()) return false;
        BlockEntity blockEntity = level.m_7702_(pos);
        if (gameModeForPlayer == GameType.CREATIVE) {
            level.m_7471_(pos, false);
            return true;
        }
        ItemStack stack = f_9246_.m_21205_();
        ItemStack tool = stack.m_41777_();
        boolean canHarvest = state.canHarvestBlock(level, pos, f_9246_);
        stack.m_41686_(level, state, pos, f_9246_);
        boolean removed = level.m_7471_(pos, false);
        if (removed && canHarvest) state.m_60734_().m_6240_(level, f_9246_, pos, state, blockEntity, tool);
        // Experience drops as one orb at the block centre, while vanilla's popExperience splits it
        // into several orbs.
        if (removed && exp > 0) level.m_7967_(new ExperienceOrb(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, exp));
        return true;
    }

    public InteractionResult m_6261_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        // Unlike vanilla, no item cooldown check is made before the item is used.
        if (gameModeForPlayer == GameType.SPECTATOR) return InteractionResult.PASS;
        int count = stack.m_41613_(), damage = stack.m_41773_();
        InteractionResultHolder<ItemStack> holder = stack.m_41682_(level, player, hand);
        ItemStack result = holder.m_19095_();
        if (result == stack && result.m_41613_() == count && result.m_41779_() <= 0 && result.m_41773_() == damage)
            return holder.m_19089_();
        if (holder.m_19089_() == InteractionResult.FAIL && result.m_41779_() > 0 && !player.m_6117_()) return holder.m_19089_();
        if (stack != result) player.m_21008_(hand, result);
        // Creative mode restores only the count here, while vanilla also restores a damage value
        // changed by the use.
        if (gameModeForPlayer == GameType.CREATIVE && !result.m_41619_()) result.m_41764_(count);
        if (result.m_41619_()) player.m_21008_(hand, ItemStack.f_41583_);
        return holder.m_19089_();
    }

    public InteractionResult m_7179_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        // A spectator always gets PASS here, while vanilla opens the block's menu when the block
        // has one.
        if (gameModeForPlayer == GameType.SPECTATOR) return InteractionResult.PASS;
        UseOnContext context = new UseOnContext(player, hand, hit);
        InteractionResult first = stack.m_41720_().onItemUseFirst(stack, context);
        if (first != InteractionResult.PASS) return first;
        boolean holding = !player.m_21205_().m_41619_() || !player.m_21206_().m_41619_();
        if (!(player.m_6144_() && holding)) {
            InteractionResult result = level.m_8055_(hit.m_82425_()).m_60664_(level, player, hand, hit);
            if (result.m_19077_()) return result;
        }
        if (stack.m_41619_()) return InteractionResult.PASS;
        int count = stack.m_41613_();
        InteractionResult result = stack.m_41661_(context);
        if (gameModeForPlayer == GameType.CREATIVE) stack.m_41764_(count);
        return result;
    }
}
