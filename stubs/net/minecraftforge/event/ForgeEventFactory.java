// Stand-in for Forge's ForgeEventFactory: block placement hooks returning whether a listener cancelled them.
package net.minecraftforge.event;

import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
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
}
