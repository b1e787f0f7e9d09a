/*
 * Defines the mobilizer block, whose constructor flag chooses whether it creates a controller
 * entity or a relay entity. The same flag selects which block entity type receives a server-side
 * ticker. Placing the block records the placing player as owner when the block entity is a
 * MobilizerEntity.
 */
package dorririo;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** Mobilizer controller block, or its relay variant. */
public final class MobilizerBlock extends BaseEntityBlock {
	private final boolean relay;

	public MobilizerBlock(final boolean relay) {
		// Copies the properties of an existing block and sets hardness 3 and blast resistance 10.
		super(Properties.m_60926_(Blocks.f_50075_).m_60913_(3f, 10f));
		this.relay = relay;
	}

	@Override
	public RenderShape m_7514_(final BlockState state) {
		return RenderShape.MODEL;
	}

	@Override
	public BlockEntity m_142194_(final BlockPos pos, final BlockState state) {
		return relay ? new MobilizerRelayEntity(pos, state) : new MobilizerEntity(pos, state);
	}

	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(final Level world,
			final BlockState state, final BlockEntityType<T> type) {
		// No ticker is returned on the client side, so tick logic runs only on the server.
		if (world.f_46443_)
			return null;
		// The helper yields a ticker only when the requested type matches this variant's expected
		// type, and null otherwise.
		return relay
				? BaseEntityBlock.m_152132_(type, Tinkerer.MOBILIZER_RELAY_ENTITY.get(),
						(level, pos, block, entity) -> entity.tick())
				: BaseEntityBlock.m_152132_(type, Tinkerer.MOBILIZER_ENTITY.get(),
						(level, pos, block, entity) -> entity.tick());
	}

	@Override
	public void m_6402_(final Level world, final BlockPos pos, final BlockState state,
			final LivingEntity placer, final ItemStack stack) {
		// An owner is set only for a player placer and a MobilizerEntity at the spot; any other
		// placer leaves it unset.
		if (placer instanceof final Player player
				&& world.m_7702_(pos) instanceof final MobilizerEntity mover)
			mover.owner(player.m_20148_());
	}
}
