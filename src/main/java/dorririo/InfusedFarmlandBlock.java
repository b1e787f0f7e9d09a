/*
 * Farmland that carries infused farmland data, never dries or reverts on its own, is not trampled,
 * and supports only infused crops from above.
 */
package dorririo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.IPlantable;

public final class InfusedFarmlandBlock extends FarmBlock implements EntityBlock {
	public InfusedFarmlandBlock() {
		// Copies the properties of a vanilla block and sets strength to 0.6.
		super(BlockBehaviour.Properties.m_60926_(Blocks.f_50093_).m_60978_(.6F));
	}

	@Override public BlockEntity m_142194_(final BlockPos pos, final BlockState state) { return new InfusedFarmlandEntity(pos, state); }
	/**
	 * Both tick overrides are left empty, so FarmBlock's moisture and reversion logic never runs.
	 */
	@Override public void m_213897_(final BlockState state, final ServerLevel world, final BlockPos pos, final RandomSource random) { }
	@Override public void m_213898_(final BlockState state, final ServerLevel world, final BlockPos pos, final RandomSource random) { }
	/**
	 * Applies normal fall damage without calling super, so landing on the block does not turn it
	 * back into dirt.
	 */
	@Override public void m_142072_(final Level world, final BlockState state, final BlockPos pos, final Entity entity, final float distance) {
		entity.m_142535_(distance, 1F, world.m_269111_().m_268989_());
	}
	@Override public boolean canSustainPlant(final BlockState state, final BlockGetter world, final BlockPos pos, final Direction face, final IPlantable plant) {
		// Accepts only infused crops, and only on the top face.
		return face == Direction.UP && plant instanceof InfusedCropBlock;
	}
}
