/*
 * Shifts a mover and the block on top of it one cell sideways as an all-or-nothing swap of four
 * cells: the source column and the empty destination column. move checks bounds, permissions and
 * the passenger, and fires break and place events for the actor. It then captures each cell's
 * state and block-entity data and writes the swapped contents, restoring the captured contents if
 * any step throws. On success, scheduled ticks follow the blocks and neighbours are notified.
 */
package dorririo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.ForgeEventFactory;

import tc4revival.content.AuraNodeBlockEntity;

public final class MobilizerTransfer {
    public static final TagKey<Block> IMMOBILE=
        BlockTags.create(ResourceLocation.parse("thaumic_tinkerer:mobilizer_immovable"));
    private MobilizerTransfer(){}
    /**
     * Equality compares both the state and the saved data, which lets move detect changes made by
     * event handlers.
     */
    private record Snapshot(BlockState state,CompoundTag data){
        static Snapshot read(ServerLevel world,BlockPos position){
            var entity=world.m_7702_(position);return new Snapshot(world.m_8055_(position),entity==null?null:entity.m_187480_());
        }
        /**
         * A cell without a block entity returns the same snapshot, since there are no coordinates
         * to rewrite.
         */
        Snapshot at(BlockPos position){if(data==null)return this;CompoundTag copy=data.m_6426_();copy.m_128405_("x",position.m_123341_());copy.m_128405_("y",position.m_123342_());copy.m_128405_("z",position.m_123343_());return new Snapshot(state,copy);}
        BlockEntity prepare(BlockPos position){
            if(data==null)return null;CompoundTag copy=data.m_6426_();copy.m_128405_("x",position.m_123341_());copy.m_128405_("y",position.m_123342_());copy.m_128405_("z",position.m_123343_());
            BlockEntity entity=BlockEntity.m_155241_(position,state,copy);
            // This runs before any write, so a block entity that cannot load at its new cell
            // aborts the move with the world unchanged.
            if(entity==null||!entity.m_58903_().m_155262_(state))throw new IllegalArgumentException("Unmovable block entity");return entity;
        }
    }

    public static boolean move(ServerLevel world,BlockPos source,BlockPos destination,ServerPlayer actor){
        // Flags 2|16 send the change to clients and skip neighbour shape updates. Neighbours are
        // notified only after the whole swap succeeds.
        return move(world,source,destination,actor,(pos,state)->world.m_7731_(pos,state,2|16));
    }

    static boolean move(ServerLevel world,BlockPos source,BlockPos destination,ServerPlayer actor,BiPredicate<BlockPos,BlockState> persistentWrite){
        // Index order is fixed: 0 source, 1 above source, 2 destination, 3 above destination.
        // Every list below follows this order.
        List<BlockPos> cells=List.of(source,source.m_7494_(),destination,destination.m_7494_());
        if(source.m_123342_()!=destination.m_123342_()||source.m_123333_(destination)!=1)return false;
        for(BlockPos position:cells)if(world.m_151570_(position)||!world.m_46805_(position)||!world.m_6857_().m_61937_(position)||
                !world.m_7966_(actor,position))return false;
        if(!world.m_8055_(source).m_60713_(Tinkerer.MOBILIZER.get())||!world.m_46859_(destination)||!world.m_46859_(destination.m_7494_()))return false;
        BlockState passenger=world.m_8055_(source.m_7494_());
        // Unbreakable passengers, tagged blocks, blocks carrying either of these state properties,
        // and aura nodes refuse to move.
        if(passenger.m_60800_(world,source.m_7494_())<0||passenger.m_204336_(IMMOBILE)||passenger.m_61138_(BlockStateProperties.f_61401_)||
                passenger.m_61138_(BlockStateProperties.f_61391_)||world.m_7702_(source.m_7494_()) instanceof AuraNodeBlockEntity)return false;
        List<Snapshot> old=cells.stream().map(pos->Snapshot.read(world,pos)).toList();
        // Only occupied source cells get a break event. The recheck after it rejects the move if
        // any handler altered one of the four cells.
        for(int i=0;i<2;i++)if(!old.get(i).state.m_60795_()&&ForgeHooks.onBlockBreakEvent(world,GameType.SURVIVAL,actor,cells.get(i))<0)return false;
        for(int i=0;i<4;i++)if(!old.get(i).equals(Snapshot.read(world,cells.get(i))))return false;
        // Contents cross over with their coordinates rewritten. The source column takes the
        // destination's air, and the destination takes the mover and its passenger.
        List<Snapshot> replacement=List.of(old.get(2).at(source),old.get(3).at(source.m_7494_()),old.get(0).at(destination),old.get(1).at(destination.m_7494_()));
        List<BlockEntity> prepared=new ArrayList<>();
        try{for(int i=0;i<4;i++)prepared.add(replacement.get(i).prepare(cells.get(i)));}catch(RuntimeException invalid){return false;}
        // Captured before any write, so the place event sees what the destination held beforehand.
        List<BlockSnapshot> placed=List.of(BlockSnapshot.create(world.m_46472_(),world,destination),BlockSnapshot.create(world.m_46472_(),world,destination.m_7494_()));
        try{
            // Removing all four block entities first keeps a stale entity from surviving under a
            // new state.
            cells.forEach(world::m_46747_);
            // destination cells first, then the vacated source cells
            for(int index:new int[]{2,3,1,0})install(world,cells.get(index),replacement.get(index).state,prepared.get(index),persistentWrite);
            if(!passenger.m_60795_()&&!passenger.m_60710_(world,destination.m_7494_()))throw new IllegalStateException("Passenger cannot survive destination");
            if(ForgeEventFactory.onMultiBlockPlace(actor,placed,Direction.UP))throw new IllegalStateException("Protected destination");
            // Throwing here rolls every cell back to its captured snapshot.
            for(int i=0;i<4;i++)if(!replacement.get(i).equals(Snapshot.read(world,cells.get(i))))throw new IllegalStateException("Move hook changed payload");
        }catch(RuntimeException failure){
            cells.forEach(world::m_46747_);
            for(int i=0;i<4;i++)install(world,cells.get(i),old.get(i).state,old.get(i).prepare(cells.get(i)),(pos,state)->world.m_7731_(pos,state,2|16));
            return false;
        }
        BoundingBox bounds=BoundingBox.m_162375_(source,source.m_7494_());
        BlockPos offset=destination.m_121996_(source);
        // Ticks are copied by the offset before the source box is cleared. For example, moving
        // from (0,64,0) to (1,64,0) gives an offset of (1,0,0), and the cleared box covers only
        // x=0, so the copied ticks survive.
        world.m_183326_().m_193242_(bounds,offset);world.m_183324_().m_193242_(bounds,offset);
        world.m_183326_().m_193234_(bounds);world.m_183324_().m_193234_(bounds);
        for(int i=0;i<4;i++){BlockPos cell=cells.get(i);world.m_7260_(cell,old.get(i).state(),replacement.get(i).state(),3);
            world.m_46672_(cell,replacement.get(i).state().m_60734_());world.m_46717_(cell,replacement.get(i).state().m_60734_());}
        return true;
    }

    /**
     * Writes only when the state differs. A refused write throws, which triggers move's rollback.
     */
    private static void install(ServerLevel world,BlockPos pos,BlockState state,BlockEntity entity,BiPredicate<BlockPos,BlockState> persistentWrite){
        if(!world.m_8055_(pos).equals(state)&&!persistentWrite.test(pos,state))throw new IllegalStateException("Move rejected");
        if(entity!=null){world.m_46747_(pos);world.m_151523_(entity);entity.m_6596_();}
    }
}
