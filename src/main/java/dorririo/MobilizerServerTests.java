/*
 * Game tests for MobilizerTransfer.move and the mobilizer and relay block entities, all run in the
 * level from the test helper. The first two tests use cargo to build a mobilizer carrying a chest
 * with a named stack of 17 items. They then check, through boolean assertions, that failed or
 * blocked moves restore every cell exactly and that a successful move relocates the inventory
 * without drops. The third pairs two relays and checks when a linked mover may advance. Each test
 * clears the cells it placed before the helper's final call.
 */
package dorririo;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * With the prefix flag false, the template name "wand_test_empty" is used as written rather than
 * prefixed with the class name.
 */
@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public final class MobilizerServerTests {
    /**
     * Each call builds a new profile with a random UUID, so every test holds its own actor; the
     * protection listener matches by identity, so the same instance must go to move.
     */
    private static FakePlayer player(GameTestHelper test){
        return new FakePlayer(test.m_177100_(),new GameProfile(UUID.randomUUID(),"TTMove"));
    }
    /**
     * The mobilizer goes at source and the chest at source.m_7494_(); the returned chest lets
     * callers snapshot slot 0 before moving.
     */
    private static ChestBlockEntity cargo(GameTestHelper test,BlockPos source){
        ServerLevel world=test.m_177100_();
        world.m_7731_(source,Tinkerer.MOBILIZER.get().m_49966_(),3);
        world.m_7731_(source.m_7494_(),Blocks.f_50087_.m_49966_(),3);
        ChestBlockEntity chest=(ChestBlockEntity)world.m_7702_(source.m_7494_());
        ItemStack item=new ItemStack(Items.f_42415_,17);item.m_41714_(Component.m_237113_("Cargo"));chest.m_6836_(0,item);
        return chest;
    }

    @GameTest(template="wand_test_empty")
    public static void tinkererMobilizerConservesPassengerAndRollsBack(GameTestHelper test){
        ServerLevel world=test.m_177100_();
        BlockPos source=test.m_177449_(new BlockPos(1,2,2)),target=source.m_122029_();
        ChestBlockEntity chest=cargo(test,source);
        // A copy is taken so later m_41728_ comparisons check against the pre-move state, not the
        // live stack.
        ItemStack item=chest.m_8020_(0).m_41777_();
        var actor=player(test);
        // A one-element array lets the lambda count calls; call 1 writes normally, call 2 returns
        // false, so move must fail and undo the first write.
        var attempts=new int[]{0};
        test.m_246336_(!MobilizerTransfer.move(world,source,target,actor,(pos,state)->{attempts[0]++;if(attempts[0]==2)return false;return world.m_7731_(pos,state,2|16);}),
            "A rejected passenger write rolls back all four cells");
        test.m_246336_(world.m_8055_(source).m_60713_(Tinkerer.MOBILIZER.get())&&world.m_7702_(source.m_7494_()) instanceof ChestBlockEntity original
                        &&ItemStack.m_41728_(original.m_8020_(0),item)&&world.m_46859_(target)&&world.m_46859_(target.m_7494_()),
                "Failed move preserves exact named inventory and both empty targets");
        // This overload uses the default writer, so the injected failure no longer applies.
        test.m_246336_(MobilizerTransfer.move(world,source,target,actor),"Movable chest succeeds");
        test.m_246336_(world.m_46859_(source)&&world.m_46859_(source.m_7494_())
                        &&world.m_7702_(target.m_7494_()) instanceof ChestBlockEntity moved&&ItemStack.m_41728_(moved.m_8020_(0),item)
                        &&moved.m_58899_().equals(target.m_7494_()),
                "Moved chest preserves inventory at new coordinates");
        // The box spans source through the cell past the destination chest; any ItemEntity there
        // would mean items spilled during the move or the rollback.
        test.m_246336_(world.m_45976_(ItemEntity.class,new AABB(source,target.m_7494_().m_122029_())).isEmpty(),
            "Moving or rollback does not spill inventory drops");
        world.m_46747_(target.m_7494_());world.m_7471_(target.m_7494_(),false);world.m_7471_(target,false);
        test.m_177412_();
    }

    @GameTest(template="wand_test_empty")
    public static void tinkererMobilizerDestinationAndProtectionCannotLoseCargo(GameTestHelper test){
        ServerLevel world=test.m_177100_();
        BlockPos source=test.m_177449_(new BlockPos(1,2,2)),target=source.m_122029_();
        cargo(test,source);
        var actor=player(test);
        // Pre-filling the destination chest cell means move must refuse, and the assertion also
        // checks that block is still there.
        world.m_7731_(target.m_7494_(),Blocks.f_50074_.m_49966_(),3);
        test.m_246336_(!MobilizerTransfer.move(world,source,target,actor)&&world.m_8055_(target.m_7494_()).m_60713_(Blocks.f_50074_),
            "Occupied overhead destination cannot be overwritten");
        world.m_7471_(target.m_7494_(),false);
        // The event is cancelled only for this actor, so placements by anything else in the level
        // are untouched.
        var protector=new Object(){@SubscribeEvent public void cancel(BlockEvent.EntityMultiPlaceEvent event){if(event.getEntity()==actor)event.setCanceled(true);}};
        MinecraftForge.EVENT_BUS.register(protector);
        try{
            test.m_246336_(!MobilizerTransfer.move(world,source,target,actor),"Protection cancellation aborts the whole move");
            test.m_246336_(world.m_7702_(source.m_7494_()) instanceof ChestBlockEntity chest&&chest.m_8020_(0).m_41613_()==17&&world.m_46859_(target),
                "Protected move restores cargo exactly");
        }finally{MinecraftForge.EVENT_BUS.unregister(protector);world.m_46747_(source.m_7494_());world.m_7471_(source.m_7494_(),false);world.m_7471_(source,false);}
        test.m_177412_();
    }

    @GameTest(template="wand_test_empty")
    public static void tinkererRelayPairingAndRedstoneStop(GameTestHelper test){
        ServerLevel world=test.m_177100_();
        BlockPos leftRelay=test.m_177449_(new BlockPos(0,2,2)),rightRelay=leftRelay.m_122030_(4),source=leftRelay.m_122029_();
        for(BlockPos relay:List.of(leftRelay,rightRelay))world.m_7731_(relay,Tinkerer.MOBILIZER_RELAY.get().m_49966_(),3);
        world.m_7731_(source,Tinkerer.MOBILIZER.get().m_49966_(),3);
        var left=(MobilizerRelayEntity)world.m_7702_(leftRelay);var right=(MobilizerRelayEntity)world.m_7702_(rightRelay);
        test.m_246336_(left.pair(right)&&left.verify()&&right.verify(),"Relays pair reciprocally");
        var mover=(MobilizerEntity)world.m_7702_(source);mover.link(leftRelay,rightRelay);
        // The block under the mover must make the first move return false; once it is cleared, one
        // move succeeds.
        world.m_7731_(source.m_7495_(),Blocks.f_50330_.m_49966_(),3);
        test.m_246336_(!mover.move(),"Redstone pauses a linked mover");
        world.m_7471_(source.m_7495_(),false);
        test.m_246336_(mover.move(),"Linked mover advances once when unpowered");
        world.m_7471_(rightRelay,false);
        // The mover is looked up again at its new cell, source.m_122029_(), instead of reusing the
        // old reference.
        var moved=(MobilizerEntity)world.m_7702_(source.m_122029_());
        test.m_246336_(!moved.move(),"Breaking endpoint stops movement immediately");
        // Loading "up" must not leave a direction whose axis fails m_122479_.
        var parsed=new CompoundTag();parsed.m_128359_("Direction","up");moved.m_142466_(parsed);
        test.m_246336_(moved.direction().m_122434_().m_122479_(),"Malformed direction cannot move vertically");
        world.m_7471_(source.m_122029_(),false);world.m_7471_(leftRelay,false);
        test.m_177412_();
    }
}
