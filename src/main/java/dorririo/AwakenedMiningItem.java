/*
 * Provides a digging tool whose behaviour is chosen by a kind string: "axe", "shovel", or anything
 * else, which acts as a pickaxe. The kind sets the base attack damage, one of three vanilla block
 * tags, and the tool actions offered. A per-kind "awakened_<kind>_mineable" tag then decides where
 * the tool gets its boosted speed and drops. Right-click mode cycling and the tooltip go to
 * AwakenedModes, and using a "pick" on a block goes to BedrockTravel.usePick.
 */
package dorririo;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.TierSortingRegistry;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;

public final class AwakenedMiningItem extends DiggerItem {
    private final String kind;

    public AwakenedMiningItem(String kind) {
        // Kinds other than "axe" and "shovel" take 1.0 damage and the third tag. For example,
        // "pick" uses f_144282_.
        super(kind.equals("axe") ? 3.0F : 1.0F, -2.8F, IchorTools.TIER,
                kind.equals("axe") ? BlockTags.f_144280_
                        : kind.equals("shovel") ? BlockTags.f_144283_
                        : BlockTags.f_144282_,
                new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC));
        this.kind = kind;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        // Only the "pick" kind overrides block use; axe and shovel keep the inherited behaviour.
        return kind.equals("pick") ? BedrockTravel.usePick(context) : super.m_6225_(context);
    }

    public String kind() { return kind; }

    public boolean effective(BlockState state) {
        // The tag is rebuilt from kind on every call. For example, kind "shovel" checks
        // "thaumic_tinkerer:awakened_shovel_mineable".
        return state.m_204336_(BlockTags.create(ResourceLocation.parse(
                "thaumic_tinkerer:awakened_" + kind + "_mineable")));
    }

    @Override public float m_8102_(ItemStack stack, BlockState state) {
        // On effective blocks the speed is at least 10. An axe instead takes the larger of 10 and
        // what Items.f_42574_ reports for the same state. Blocks outside the awakened tag fall
        // back to the inherited speed.
        return effective(state) ? Math.max(10.0F, kind.equals("axe")
                ? Items.f_42574_.m_8102_(stack, state) : 10.0F) : super.m_8102_(stack, state);
    }

    @Override public boolean m_8096_(BlockState state) {
        // Both the awakened tag and the tier check must pass, so a block only in the vanilla tag
        // yields false.
        return effective(state) && TierSortingRegistry.isCorrectTierForDrops(IchorTools.TIER, state);
    }

    @Override public boolean canPerformAction(ItemStack stack, ToolAction action) {
        // This uses the same kind branching as the constructor, so an unrecognised kind gets the
        // pickaxe actions.
        return (kind.equals("axe") ? ToolActions.DEFAULT_AXE_ACTIONS
                : kind.equals("shovel") ? ToolActions.DEFAULT_SHOVEL_ACTIONS
                : ToolActions.DEFAULT_PICKAXE_ACTIONS).contains(action);
    }

    @Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player,
            InteractionHand hand) {
        return AwakenedModes.use(level, player, hand, kind);
    }

    @Override public void m_7373_(ItemStack stack, Level level, List<Component> lines,
            TooltipFlag flags) {
        lines.add(AwakenedModes.label(stack, kind).m_130940_(ChatFormatting.DARK_AQUA));
    }
}
