// Stand-in for tc4revival's crucible block: an open bowl that a water bucket fills and that hands each item falling into it to its crucible.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class CrucibleBlock extends ArcaneMachineBlock {
    private static final VoxelShape BOWL = Shapes.m_83110_(Shapes.m_83110_(Shapes.m_83048_(0, 0, 0, 1, 0.3125, 1),
            Shapes.m_83110_(Shapes.m_83048_(0, 0, 0, 0.125, 1, 1), Shapes.m_83048_(0.875, 0, 0, 1, 1, 1))),
            Shapes.m_83110_(Shapes.m_83048_(0, 0, 0, 1, 1, 0.125), Shapes.m_83048_(0, 0, 0.875, 1, 1, 1)));

    public CrucibleBlock(Properties properties) { super(properties, CrucibleBlockEntity::new); }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return BOWL; }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!player.m_21120_(hand).m_150930_(Items.get("water_bucket")) || !(level.m_7702_(pos) instanceof CrucibleBlockEntity crucible)
                || !crucible.fill()) return InteractionResult.PASS;
        if (!player.m_150110_().f_35937_) player.m_21008_(hand, new ItemStack(Items.get("bucket")));
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (entity instanceof ItemEntity item && level.m_7702_(pos) instanceof CrucibleBlockEntity crucible) crucible.dissolve(item);
    }
}
