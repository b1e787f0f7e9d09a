/*
 * Defines a crop block that keeps its aspect and traits in an InfusedCropEntity. The crop grows
 * only from that entity's server-side ticker, because random ticks do nothing. Its state adds FORM
 * next to the inherited age, and age 7 or more counts as mature throughout. Drops, breaking and
 * pick-block all read the entity at the position. Drops give a seed carrying the entity's aspect,
 * or its offspring's when mature, plus loot-table rolls. A mature crop that is broken calls the
 * entity's fertilize.
 */
package dorririo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public final class InfusedCropBlock extends CropBlock implements EntityBlock
{
    /**
     * Extra state value from 0 to 6, registered in m_7926_ and set to 0 in the default state;
     * nothing in this class reads it.
     */
    public static final IntegerProperty FORM = IntegerProperty.m_61631_("form", 0, 6);

    public InfusedCropBlock()
    {
        super(Properties.m_60926_(Blocks.f_50092_));
        m_49959_(this.f_49792_.m_61090_().m_61124_(f_52244_, 0).m_61124_(FORM, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder)
    {
        super.m_7926_(builder);
        builder.m_61104_(FORM);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state)
    {
        return new InfusedCropEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level,
            BlockState state, BlockEntityType<T> type)
    {
        // Only the server gets a ticker, and only when the requested type is the crop entity type,
        // which is what lets the cast succeed.
        return !level.f_46443_ && type == Tinkerer.INFUSED_CROP_ENTITY.get() ? (world, pos, s, tile) -> ((InfusedCropEntity)tile).tick() : null;
    }

    @Override
    protected boolean m_6266_(BlockState state, BlockGetter world, BlockPos pos)
    {
        // Besides whatever soil CropBlock accepts, this crop may also stand on infused farmland.
        return state.m_60713_(Tinkerer.INFUSED_FARMLAND.get()) || super.m_6266_(state, world, pos);
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel world, BlockPos pos,
            RandomSource random)
    {
        // Growth is driven by the block entity's ticker instead of random ticks.
    }

    @Override
    protected ItemLike m_6404_()
    {
        return Tinkerer.INFUSED_SEEDS.get();
    }

    @Override
    public boolean m_7370_(LevelReader world, BlockPos pos, BlockState state,
            boolean client)
    {
        // Bonemeal works only while the config flag is on, and even then only under CropBlock's
        // own rules.
        return TinkererConfig.CROP_BONEMEAL.get() && super.m_7370_(world, pos, state, client);
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder params)
    {
        if (params.m_287159_(LootContextParams.f_81462_) instanceof InfusedCropEntity crop)
        {
            ServerLevel world = params.m_287258_();
            boolean mature = state.m_61143_(f_52244_) >= 7;
            ArrayList<ItemStack> result = new ArrayList<>();
            // A mature crop drops a seed of the entity's offspring aspect and an immature one a
            // seed of its current aspect; both keep the entity's traits.
            ItemStack seed = InfusedSeedItem.seed(mature ? crop.offspring(world) : crop.aspect(), crop.traits());
            int count = 1;
            // Each extra seed needs a draw below perditio squared out of 10000, with at most 64
            // seeds in total. For example, perditio 50 gives 2500, a 25% chance per extra seed, so
            // at least two seeds a quarter of the time. Perditio 0 always gives one seed, and 100
            // or more always gives 64.
            while (count < 64 && world.f_46441_.m_188503_(10000) < crop.trait("perditio") * crop.trait("perditio"))
                ++count;
            seed.m_41764_(count);
            result.add(seed);
            if (mature) for (int rolls = 0; rolls < 64; ++rolls)
            {
                // The table id is thaumic_tinkerer:crop_loot/ followed by the aspect with ':'
                // turned into '/', so aspect "a:b" reads crop_loot/a/b.
                var table = world.m_7654_().m_278653_().m_278676_(ResourceLocation.fromNamespaceAndPath("thaumic_tinkerer",
                        "crop_loot/" + crop.aspect().replace(':', '/')));
                result.addAll(table.m_287195_(new LootParams.Builder(world)
                        .m_287286_(LootContextParams.f_81460_, crop.m_58899_().m_252807_())
                        .m_287235_(LootContextParamSets.f_81411_)));
                // At least one roll always happens, and another follows while a draw from 0 to 74
                // is below ordo. Ordo 0 stops after one roll, ordo 75 or more runs all 64, and
                // ordo 15 continues with chance 15 in 75, one in five.
                if (world.f_46441_.m_188503_(75) >= crop.trait("ordo")) break;
            }
            return result;
        }
        // Without a crop entity in the loot context, the drop falls back to a plain "aer" seed
        // with no traits.
        return List.of(InfusedSeedItem.seed("aer", Map.of()));
    }

    @Override
    public void m_6240_(Level world, Player player, BlockPos pos, BlockState state,
            BlockEntity entity, ItemStack tool)
    {
        super.m_6240_(world, player, pos, state, entity, tool);
        // After the normal break handling, a mature crop broken on the server calls fertilize on
        // its entity.
        if (world instanceof ServerLevel server && state.m_61143_(f_52244_) >= 7
                && entity instanceof InfusedCropEntity crop) crop.fertilize(server);
    }

    @Override
    public void m_213646_(BlockState state, ServerLevel world, BlockPos pos,
            ItemStack tool, boolean dropXp)
    {
        // Fertilizes through the entity when the crop is mature and an InfusedCropEntity is still
        // found at the position.
        if (state.m_61143_(f_52244_) >= 7 && world.m_7702_(pos) instanceof InfusedCropEntity crop) crop.fertilize(world);
    }

    @Override
    public ItemStack m_7397_(BlockGetter world, BlockPos pos, BlockState state)
    {
        // Pick-block gives a seed matching the entity's aspect and traits, or the plain "aer" seed
        // when no crop entity is there.
        return world.m_7702_(pos) instanceof InfusedCropEntity crop
                ? InfusedSeedItem.seed(crop.aspect(), crop.traits())
                : InfusedSeedItem.seed("aer", Map.of());
    }
}
