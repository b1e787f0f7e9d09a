// Stand-in for Minecraft's BlockItem: places its block (state from placement, BlockStateTag/BlockEntityTag applied).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.CollisionContext;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block m_40614_() {
        return block;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        return m_40576_(new BlockPlaceContext(context));
    }

    public InteractionResult m_40576_(BlockPlaceContext context) {
        if (!context.m_7059_()) return InteractionResult.FAIL;
        BlockState state = m_5965_(context);
        if (state == null) return InteractionResult.FAIL;
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        if (!level.m_7731_(pos, state, 11)) return InteractionResult.FAIL;
        Player player = context.m_43723_();
        ItemStack stack = context.m_43722_();
        BlockState placed = level.m_8055_(pos);
        if (placed.m_60713_(state.m_60734_())) {
            placed = applyStateTag(pos, level, stack, placed);
            // The tag is copied on either side and for any block entity; vanilla does it only on
            // the server and refuses blocks that need operator rights when the player lacks them.
            applyBlockEntityTag(level, pos, stack);
            placed.m_60734_().m_6402_(level, pos, placed, player, stack);
        }
        // No placement sound or block-placed game event is emitted here, unlike vanilla.
        if (player == null || !player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    protected BlockState m_5965_(BlockPlaceContext context) {
        BlockState state = block.m_5573_(context);
        if (state == null) return null;
        Player player = context.m_43723_();
        CollisionContext collision = player == null ? CollisionContext.m_82749_() : CollisionContext.m_82750_(player);
        return state.m_60710_(context.m_43725_(), context.m_8083_())
                && context.m_43725_().m_45752_(state, context.m_8083_(), collision) ? state : null;
    }

    private static BlockState applyStateTag(BlockPos pos, Level level, ItemStack stack, BlockState state) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128425_("BlockStateTag", 10)) return state;
        CompoundTag values = tag.m_128469_("BlockStateTag");
        BlockState result = state;
        for (String key : values.m_128431_()) {
            Property<?> property = state.m_60734_().m_49965_().m_61081_(key);
            if (property != null) result = with(result, property, values.m_128461_(key));
        }
        if (result != state) level.m_7731_(pos, result, 2);
        return result;
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String value) {
        return property.m_6215_(value).map(v -> state.m_61124_(property, v)).orElse(state);
    }

    private static void applyBlockEntityTag(Level level, BlockPos pos, ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        BlockEntity entity = level.m_7702_(pos);
        if (tag == null || !tag.m_128425_("BlockEntityTag", 10) || entity == null) return;
        CompoundTag data = entity.m_187482_();
        data.m_128391_(tag.m_128469_("BlockEntityTag"));
        entity.m_142466_(data);
        entity.m_6596_();
    }

    @Override
    public String m_5524_() {
        return block.m_7705_();
    }
}
