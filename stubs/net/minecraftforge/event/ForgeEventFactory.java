// Stand-in for Forge's ForgeEventFactory: block placement hooks returning whether a listener cancelled them, and the item tooltip event.
package net.minecraftforge.event;

import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.level.BlockEvent;

public final class ForgeEventFactory {
    private ForgeEventFactory() {}

    public static boolean onBlockPlace(Entity entity, BlockSnapshot snapshot, Direction direction) {
        BlockState placedAgainst = snapshot.getLevel().m_8055_(snapshot.getPos().m_121945_(direction.m_122424_()));
        return MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(snapshot, placedAgainst, entity));
    }

    public static boolean onMultiBlockPlace(Entity entity, List<BlockSnapshot> snapshots, Direction direction) {
        BlockSnapshot first = snapshots.get(0);
        BlockState placedAgainst = first.getLevel().m_8055_(first.getPos().m_121945_(direction.m_122424_()));
        return MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityMultiPlaceEvent(snapshots, placedAgainst, entity));
    }

    public static ItemTooltipEvent onItemTooltip(ItemStack stack, Player player, List<Component> lines, TooltipFlag flag) {
        ItemTooltipEvent event = new ItemTooltipEvent(stack, player, lines, flag);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }
}
