/*
 * Defines a thin plate block with a MagnetEntity. A plain right-click flips its PULLING state, and
 * the filter item is dropped when the block is replaced by a different block. A wand, whether by
 * right-click or through the WandInteractable first-use hook, goes to open instead. open shows a
 * MagnetMenu only for the mob variant and only to a ServerPlayer. The ticker calls the entity's
 * tick only where f_46443_ is false.
 */
package dorririo;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

import tc4revival.content.CastingWandItem;
import tc4revival.content.TCSounds;
import tc4revival.content.WandInteractable;

public final class MagnetBlock extends BaseEntityBlock implements WandInteractable {
    /**
     * Starts true in the default state set by the constructor; a right-click without a wand flips
     * it.
     */
    public static final BooleanProperty PULLING = BooleanProperty.m_61465_("pulling");

    /**
     * Fixed per constructed instance; only when true does a wand open the filter menu.
     */
    public final boolean mob;

    public MagnetBlock(boolean mob) {
        super(Properties.m_60926_(Blocks.f_50705_).m_60913_(1.7f, 1).m_60955_());
        this.mob = mob;
        m_49959_(f_49792_.m_61090_().m_61124_(PULLING, true));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(PULLING);
    }

    @Override
    @SuppressWarnings("deprecation")
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // A 14 by 14 pixel plate two pixels high, inset one pixel from each side, for every state.
        return Block.m_49796_(1, 0, 1, 15, 2, 15);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new MagnetEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // There is no ticker where f_46443_ is true, so tick runs on one side only; m_152132_
        // gives a ticker only when type matches MAGNET_ENTITY.
        return level.f_46443_ ? null : m_152132_(type, Tinkerer.MAGNET_ENTITY.get(), (world, pos, s, entity) -> entity.tick());
    }

    private InteractionResult open(Level level, BlockPos pos, Player player) {
        if (!level.m_7966_(player, pos)) return InteractionResult.FAIL;
        // For a non-mob magnet, a non-server player or a missing entity, nothing opens, yet the
        // method still returns the same result as when a menu opens.
        if (mob && player instanceof ServerPlayer server && level.m_7702_(pos) instanceof MagnetEntity entity) {
            NetworkHooks.openScreen(server,
                    new SimpleMenuProvider((id, inventory, p) -> new MagnetMenu(id, inventory, entity),
                            Component.m_237115_("block.thaumic_tinkerer.mob_magnet")), pos);
            level.m_5594_(null, pos, TCSounds.KEY.get(), SoundSource.BLOCKS, 1.0f, 0.5f);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    @SuppressWarnings("deprecation")
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!level.m_7966_(player, pos)) return InteractionResult.FAIL;
        // A held wand opens the menu instead of toggling, so wand use never flips PULLING.
        if (player.m_21120_(hand).m_41720_() instanceof CastingWandItem) return open(level, pos, player);
        // The toggle and its sound happen only where f_46443_ is false; flag 3 both updates
        // neighbours and sends the change to clients.
        if (!level.f_46443_) {
            level.m_7731_(pos, state.m_61122_(PULLING), 3);
            level.m_5594_(null, pos, SoundEvents.f_12490_.get(), SoundSource.BLOCKS, 1.0f, 0.5f);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public InteractionResult onWandUseFirst(ItemStack wand, UseOnContext context) {
        // With no player in the context there is nobody to show a menu to, so the wand falls
        // through with PASS.
        return context.m_43723_() == null
                ? InteractionResult.PASS
                : open(context.m_43725_(), context.m_8083_(), context.m_43723_());
    }

    /**
     * Wand use, its ticks and its release do nothing here; the menu opens only through
     * onWandUseFirst or a right-click.
     */
    @Override
    public Optional<ItemStack> onWandUse(Level level, ItemStack wand, Player player) {
        return Optional.empty();
    }

    @Override
    public void onWandUseTick(ItemStack wand, Player player, int remaining) {
    }

    @Override
    public void onWandRelease(ItemStack wand, Level level, Player player, int remaining) {
    }

    @Override
    @SuppressWarnings("deprecation")
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // The block-type check skips same-block state changes, such as a PULLING toggle, so the
        // filter item drops only when the block becomes something else.
        if (!level.f_46443_ && !state.m_60713_(next.m_60734_())
                && level.m_7702_(pos) instanceof MagnetEntity entity) {
            // Integer.MAX_VALUE takes the whole stack from slot 0 in one call; an empty slot gives
            // an empty stack, which is not spawned.
            ItemStack stack = entity.filter.extractItem(0, Integer.MAX_VALUE, false);
            if (!stack.m_41619_()) Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), stack);
        }
        // Runs after the drop so the entity is still in place for the lookup above.
        super.m_6810_(state, level, pos, next, moving);
    }
}
