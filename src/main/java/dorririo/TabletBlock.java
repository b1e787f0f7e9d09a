/*
 * Defines a flat block that keeps a horizontal FACING in its state and owns a TabletEntity that it
 * ticks, opens a menu for and empties on removal. A casting wand, whether held during m_6227_ or
 * reaching the block through onWandUseFirst, goes to rotate, which turns FACING only while the
 * entity reports idle. Any other use by a ServerPlayer opens a TabletMenu bound to the entity at
 * that position.
 */
package dorririo;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

import tc4revival.content.CastingWandItem;
import tc4revival.content.WandInteractable;

/**
 * A flat, horizontally facing tablet that swings its held item at the block or entity in front of it.
 * A casting wand rotates it while it is idle.
 */
public final class TabletBlock extends BaseEntityBlock implements WandInteractable {
    /**
     * Set to NORTH in the constructor's default state and at placement from the context; after
     * that only m_6843_, m_6943_ and rotate write it.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    public TabletBlock() {
        super(Properties.m_60926_(Blocks.f_50075_).m_60913_(3f, 50f).m_60955_());
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The same box, 16 by 2 by 16, is returned for every FACING, so turning the tablet never
        // changes its outline.
        return Block.m_49796_(0.0, 0.0, 0.0, 16.0, 2.0, 16.0);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new TabletEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Applies the rotation to the current FACING and keeps every other property; for example a
        // FACING of NORTH under a quarter turn becomes a new horizontal direction while the entity
        // at this position is untouched.
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // The mirror is converted to a Rotation for the current FACING, and m_6843_ applies it, so
        // both transforms share one code path.
        return m_6843_(state, mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The lambda ignores world, position and state and only calls TabletEntity.tick, and the
        // ticker is tied to Tinkerer.TABLET_ENTITY through m_152132_.
        return m_152132_(type, Tinkerer.TABLET_ENTITY.get(), (world, pos, blockState, entity) -> entity.tick());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!level.m_7966_(player, pos)) return InteractionResult.FAIL;
        // A wand in the using hand is checked before the menu branch, so using the wand rotates
        // the tablet and never opens the screen.
        if (player.m_21120_(hand).m_41720_() instanceof CastingWandItem) return rotate(level, pos, player);
        // NetworkHooks.openScreen with a BlockPos sends that position to the client, where the
        // TabletMenu buffer constructor reads it back to find the same entity.
        if (player instanceof ServerPlayer server && level.m_7702_(pos) instanceof TabletEntity tablet)
            NetworkHooks.openScreen(server,
                    new SimpleMenuProvider((id, inventory, menuPlayer) -> new TabletMenu(id, inventory, tablet),
                            Component.m_237115_("block.thaumic_tinkerer.dynamism_tablet")),
                    pos);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    private InteractionResult rotate(Level level, BlockPos pos, Player player) {
        // Repeated because onWandUseFirst calls rotate directly without going through m_6227_.
        if (!level.m_7966_(player, pos)) {
            return InteractionResult.FAIL;
        }
        // The block state is written only when level.f_46443_ is false and a TabletEntity exists
        // here; otherwise only a result is returned.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof TabletEntity tablet) {
            // A busy tablet is not turned; the player gets the notRotatable message and FACING
            // stays as it was.
            if (tablet.idle()) {
                level.m_7731_(pos, tablet.m_58900_().m_61122_(FACING), 3);
            } else {
                player.m_5661_(Component.m_237115_("ttmisc.animationTablet.notRotatable"), true);
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public InteractionResult onWandUseFirst(ItemStack wand, UseOnContext context) {
        // Without a player there is no one to check m_7966_ against, so the wand use passes on.
        return context.m_43723_() == null ? InteractionResult.PASS
                : rotate(context.m_43725_(), context.m_8083_(), context.m_43723_());
    }

    @Override
    public Optional<ItemStack> onWandUse(Level level, ItemStack wand, Player player) {
        // Only the first contact does anything: later wand use yields no item, and the tick and
        // release callbacks leave the tablet alone.
        return Optional.empty();
    }

    @Override
    public void onWandUseTick(ItemStack wand, Player player, int remaining) {
    }

    @Override
    public void onWandRelease(ItemStack wand, Level level, Player player, int remaining) {
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState replacement, boolean moving) {
        // Runs only when the block is replaced by a different block, so a FACING change from
        // rotate keeps the held item in place.
        if (!state.m_60713_(replacement.m_60734_()) && level.m_7702_(pos) instanceof TabletEntity tablet) {
            // Called on both sides before the item is taken out.
            tablet.stopBreaking();
            if (!level.f_46443_) {
                // extractItem with simulate false removes the whole stack from slot 0, so the item
                // leaves the handler and is given to Containers.m_18992_ at the block's
                // coordinates.
                Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                        tablet.items.extractItem(0, Integer.MAX_VALUE, false));
            }
        }
        // All work on the entity is done before delegating to super.
        super.m_6810_(state, level, pos, replacement, moving);
    }
}
