/*
 * Defines a directional block with powered and camouflage flags whose block entity does the work.
 * A redstone signal at the block or the block above sets POWERED, and each rising edge schedules a
 * tick one game tick later that sends a pulse to the DislocatorEntity, which also ticks on its own
 * on the server. Right-clicking with a casting wand turns FACING to the clicked face, while an
 * empty hand or a suitable block item clears or sets the entity's camouflage.
 */
package dorririo;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

import tc4revival.content.CastingWandItem;
import tc4revival.content.TCSounds;
import tc4revival.content.WandInteractable;

public final class DislocatorBlock extends BaseEntityBlock implements WandInteractable {
    public static final DirectionProperty FACING = BlockStateProperties.f_61372_;
    public static final BooleanProperty POWERED = BlockStateProperties.f_61448_;
    public static final BooleanProperty CAMOUFLAGED = InterfaceBlock.CAMOUFLAGED;

    public DislocatorBlock() {
        // Copies another vanilla block's properties, then sets hardness 3 and blast resistance 10
        // and turns off occlusion.
        super(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60913_(3F, 10F).m_60955_());
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH)
                .m_61124_(POWERED, false).m_61124_(CAMOUFLAGED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, POWERED, CAMOUFLAGED);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The block faces opposite the player's nearest looking direction, so it points back
        // toward whoever placed it.
        return m_49966_().m_61124_(FACING, context.m_7820_().m_122424_());
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new DislocatorEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Client levels get no ticker; on the server the lambda is used only when the type matches
        // the registered dislocator type.
        return level.f_46443_ ? null : m_152132_(type, Tinkerer.DISLOCATOR_ENTITY.get(),
                (tickLevel, pos, tickState, entity) -> entity.tick());
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos from, boolean moving) {
        if (level.f_46443_) return;
        // A signal into the block above counts as well; when the result equals the stored flag the
        // method returns, so a steady signal never pulses again.
        boolean power = level.m_276867_(pos) || level.m_276867_(pos.m_7494_());
        if (power == state.m_61143_(POWERED)) return;
        level.m_7731_(pos, state.m_61124_(POWERED, power), 2);
        // A rising edge triggers a pulse on the next tick.
        if (power) level.m_186460_(pos, this, 1);
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Runs the scheduled tick; if the block entity is gone by then, nothing happens.
        if (level.m_7702_(pos) instanceof DislocatorEntity entity) entity.receivePulse();
    }

    private InteractionResult orient(Level level, BlockPos pos, Direction face, Player player) {
        // Permission is checked on both sides so client and server give the same answer; only the
        // server changes the state and plays the sound.
        if (!level.m_7966_(player, pos)) return InteractionResult.FAIL;
        if (!level.f_46443_) {
            level.m_7731_(pos, level.m_8055_(pos).m_61124_(FACING, face), 3);
            level.m_5594_(null, pos, TCSounds.TOOL.get(), SoundSource.BLOCKS, 0.6F, 1F);
        }
        // Gives success on the client and consume on the server.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public InteractionResult onWandUseFirst(ItemStack wand, UseOnContext context) {
        // The first-use hook needs a player to check permission; without one the interaction
        // passes on.
        return context.m_43723_() == null ? InteractionResult.PASS : orient(context.m_43725_(), context.m_8083_(),
                context.m_43719_(), context.m_43723_());
    }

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
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!(level.m_7702_(pos) instanceof DislocatorEntity entity)) return InteractionResult.PASS;
        ItemStack stack = player.m_21120_(hand);
        // A wand in hand turns the block instead of touching the camouflage.
        if (stack.m_41720_() instanceof CastingWandItem) return orient(level, pos, hit.m_82434_(), player);
        // An empty hand clears the camouflage; a plain full block sets it.
        BlockState cover = null;
        if (!stack.m_41619_()) {
            if (!(stack.m_41720_() instanceof BlockItem item)) return InteractionResult.PASS;
            // Dislocator and interface blocks cannot serve as cover.
            if (item.m_40614_() instanceof DislocatorBlock || item.m_40614_() instanceof InterfaceBlock)
                return InteractionResult.PASS;
            cover = item.m_40614_().m_49966_();
            // Cover must have no block entity of its own, render as a model and be solid at this
            // position; anything else passes.
            if (cover.m_155947_() || cover.m_60799_() != RenderShape.MODEL
                    || !cover.m_60838_(level, pos)) return InteractionResult.PASS;
            if (cover.m_61138_(RotatedPillarBlock.f_55923_))
                cover = cover.m_61124_(RotatedPillarBlock.f_55923_, hit.m_82434_().m_122434_());
        }
        // Permission is checked only after the item qualified, so unsuitable items pass rather
        // than fail.
        if (!level.m_7966_(player, pos)) return InteractionResult.FAIL;
        if (!level.f_46443_) entity.camouflage(cover);
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
