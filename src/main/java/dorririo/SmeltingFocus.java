/*
 * A wand focus that, while the use key is held, smelts the block the player looks at in place into
 * the block its smelting recipe yields. Each tick, usingTick ray-casts up to 10 blocks. The client
 * only draws a beam when the target would smelt and the wand passes a charge check with the last
 * flag false. The server runs heat, which counts down per-player Progress. The counter restarts
 * when the target position, its state or the dimension changes, or a tick is skipped. At the end
 * the server fires a break event, swaps the block, then charges the wand with the last flag true,
 * restoring the block if that fails. release drops the player's progress.
 */
package dorririo;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.ForgeHooks;

import tc4revival.aspect.Aspect;
import tc4revival.client.ContinuousFocusBeam;
import tc4revival.content.CastingWandItem;
import tc4revival.content.FocusUpgrade;

import thaumcraft.api.fx.LegacyEffects;

public final class SmeltingFocus extends TinkererFocus {
    /**
     * remaining counts the consecutive ticks still needed, and lastTick is the game time of the
     * last update, used to detect gaps.
     */
    private record Progress(BlockPos pos, BlockState state, ResourceKey<Level> dimension, long lastTick, int remaining) {
    }

    /**
     * Keys are held weakly so entries do not keep players alive, and every access goes through the
     * synchronized wrapper.
     */
    private final Map<Player, Progress> progress = Collections.synchronizedMap(new WeakHashMap<>());

    public SmeltingFocus() {
        super("focus_smelting", "TTEF", 0xFF0000);
    }

    @Override
    public Map<Aspect, Integer> costs(ItemStack focus) {
        // Aspect name and amount pairs, charged through the wand in heat and usingTick.
        return cost("ignis", 45, "perditio", 12);
    }

    @Override
    public InteractionResultHolder<ItemStack> cast(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        // Starting to use the item is what makes usingTick run on later ticks.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void release(ItemStack stack, Level level, Player player, int remaining) {
        progress.remove(player);
        if (level.f_46443_) {
            ContinuousFocusBeam.release(player);
        }
    }

    @Override
    public void usingTick(ItemStack stack, Player player, int remaining) {
        Level level = player.m_9236_();
        // The ray starts at eye height and runs 10 blocks along the look vector, hitting block
        // collision shapes and ignoring fluids.
        BlockHitResult hit = level.m_45547_(new ClipContext(player.m_146892_(), player.m_146892_().m_82549_(player.m_20154_().m_82490_(10.0)), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        if (hit.m_6662_() != HitResult.Type.BLOCK) {
            progress.remove(player);
            return;
        }
        if (level.f_46443_) {
            // Client preview: the beam is shown only if the target block smelts into a block item
            // and the wand can pay. Nothing is changed here.
            SimpleContainer input = new SimpleContainer(new ItemStack(level.m_8055_(hit.m_82425_()).m_60734_()));
            ItemStack smelted = level.m_7465_().m_44015_(RecipeType.f_44108_, input, level).map(recipe -> recipe.m_5874_(input, level.m_9598_())).orElse(ItemStack.f_41583_);
            if (smelted.m_41720_() instanceof BlockItem && ((CastingWandItem) stack.m_41720_()).consumeForPlayer(stack, player, costs(attached(stack)), false, false, false)) {
                ContinuousFocusBeam.update(player, hit.m_82425_().m_252807_(), 2, 0xFF0000, 0.0F, true);
            }
            return;
        }
        heat(stack, player, hit.m_82425_());
    }

    void heat(ItemStack stack, Player player, BlockPos pos) {
        Level level = player.m_9236_();
        // Client calls, unloaded positions, or a player not allowed to interact or build there all
        // drop the progress.
        if (level.f_46443_ || !level.m_46805_(pos) || !level.m_7966_(player, pos) || !player.m_36326_()) {
            progress.remove(player);
            return;
        }
        BlockState state = level.m_8055_(pos);
        CastingWandItem wand = (CastingWandItem) stack.m_41720_();
        // Blocks with a block entity or a negative destroy speed (unbreakable) are refused. The
        // wand must also pass the charge check with the last flag false on every tick.
        if (state.m_155947_() || state.m_60800_(level, pos) < 0.0F || !wand.consumeForPlayer(stack, player, costs(attached(stack)), false, false, false)) {
            progress.remove(player);
            return;
        }
        SimpleContainer input = new SimpleContainer(new ItemStack(state.m_60734_()));
        Optional<SmeltingRecipe> recipe = level.m_7465_().m_44015_(RecipeType.f_44108_, input, level);
        ItemStack output = recipe.map(found -> found.m_5874_(input, level.m_9598_())).orElse(ItemStack.f_41583_);
        // The result must be exactly one block item whose default state has no block entity, so it
        // can replace the block directly.
        if (!(output.m_41720_() instanceof BlockItem block) || output.m_41613_() != 1 || block.m_40614_().m_49966_().m_155947_()) {
            progress.remove(player);
            return;
        }
        Progress before = progress.get(player);
        // Twenty ticks minus five per potency level, capped at three levels: potency 0 gives 20, 2
        // gives 10, and 5 gives 5.
        int ticks = 20 - Math.min(3, wand.focusUpgrade(stack, FocusUpgrade.POTENCY)) * 5;
        // A new target or a gap of more than one tick starts over at the full count. With 20, the
        // counter goes 20, 19 … 1 on consecutive ticks and the block smelts on the 21st.
        if (before == null || !before.pos.equals(pos) || !before.state.equals(state) || !before.dimension.equals(level.m_46472_()) || level.m_46467_() - before.lastTick > 1L) {
            // An immutable copy is stored, so later equality checks compare against a fixed
            // position.
            progress.put(player, new Progress(pos.m_7949_(), state, level.m_46472_(), level.m_46467_(), ticks));
            return;
        }
        if (before.remaining > 1) {
            progress.put(player, new Progress(pos.m_7949_(), state, level.m_46472_(), level.m_46467_(), before.remaining - 1));
            if (level instanceof ServerLevel server) {
                LegacyEffects.wisp(server, pos.m_252807_(), 0xFF3333, 0.25F, 2, 0.4F, -0.05F);
            }
            return;
        }
        progress.remove(player);
        // A cancelled break event (-1) stops here. Progress was already removed, so holding on
        // restarts the countdown.
        if (player instanceof ServerPlayer server && ForgeHooks.onBlockBreakEvent(level, server.f_8941_.m_9290_(), server, pos) == -1) {
            return;
        }
        // The block is rechecked, since the event handler may have changed it. The replacement
        // uses flag 3, which updates neighbours and clients.
        if (!level.m_8055_(pos).equals(state) || !level.m_7731_(pos, block.m_40614_().m_49966_(), 3)) {
            return;
        }
        // Only here is the final flag true. If this charge fails, the original state is put back.
        if (!wand.consumeForPlayer(stack, player, costs(attached(stack)), false, false, true)) {
            level.m_7731_(pos, state, 3);
            return;
        }
        // Plays a block-category sound and, on a server level, a larger wisp burst to mark the
        // finished smelt.
        level.m_5594_(null, pos, SoundEvents.f_11874_, SoundSource.BLOCKS, 0.6F, 1.0F);
        if (level instanceof ServerLevel serverLevel) {
            LegacyEffects.wisp(serverLevel, pos.m_252807_(), 0xFF3333, 0.25F, 25, 0.5F, -0.05F);
        }
    }
}
