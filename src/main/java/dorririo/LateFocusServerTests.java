/*
 * Game tests for casting-wand focuses: the ender chest, deflection, healing and dislocation
 * focuses. Each test builds a survival fake player with player(), gives it a silverwood/gold wand
 * carrying one focus with wand(), then calls the focus's cast, usingTick or release methods
 * directly. It checks the world and the wand's per-primal integer tags ("ordo", "aer", "aqua",
 * "terra", "perditio"). A fresh wand reads 10000 per primal in these tests. A focus stack that is
 * changed is written back with WandFocusItem.attach before the next cast, and each test ends
 * through the helper's success call.
 */
package dorririo;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.ThrownExperienceBottle;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import tc4revival.content.FocusUpgrade;
import tc4revival.content.TCItems;
import tc4revival.content.WandFocusItem;
import tc4revival.content.WandParts;

/**
 * With the prefix turned off, every test names the shared "wand_test_empty" structure exactly as
 * written, with no class-name prefix.
 */
@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public final class LateFocusServerTests {
    private static FakePlayer player(GameTestHelper test, BlockPos pos) {
        // A random UUID gives every fake player its own identity, so two players made in one test
        // get separate ender inventories.
        FakePlayer p = new FakePlayer(test.m_177100_(), new GameProfile(UUID.randomUUID(), "LateFocus"));
        // Adding .5 to x and z puts the player in the middle of the block, with zero yaw and
        // pitch.
        p.m_7678_(pos.m_123341_() + .5,pos.m_123342_(),pos.m_123343_() + .5,0,0);
        // Survival mode makes the casts run under normal survival rules, not creative ones.
        p.f_8941_.m_143473_(GameType.SURVIVAL);
        return p;
    }
    private static ItemStack wand(WandFocusItem focus) {
        // The vis assertions treat a new wand as holding 10000 of each primal, so every expected
        // value below is 10000 minus a cost.
        ItemStack w = TCItems.CASTING_WAND.get().create(WandParts.Rod.SILVERWOOD, WandParts.Cap.GOLD, false, true);
        WandFocusItem.attach(w, new ItemStack(focus));
        return w;
    }
    /**
     * Aims at the upper face of pos. Passing a block below a target therefore selects the target
     * as the place to put something.
     */
    private static BlockHitResult hit(BlockPos pos) {
        return new BlockHitResult(pos.m_252807_(), Direction.UP, pos, false);
    }

    /**
     * A sneak-use on obsidian must wipe the optional storage binding but keep the focus upgrades
     * and charge no vis.
     */
    @GameTest(template = "wand_test_empty")
    public static void tinkererEnderFocusResetPreservesUpgradeAndDoesNotCharge(GameTestHelper test) {
        ServerLevel level = test.m_177100_();
        BlockPos pos = test.m_177449_(new BlockPos(2,2,2));
        FakePlayer p = player(test,pos.m_122012_());
        EnderChestFocus focus = Tinkerer.ENDER_CHEST_FOCUS.get();
        ItemStack wand = wand(focus); ItemStack attached = WandFocusItem.attached(wand);
        focus.applyUpgrade(attached, FocusUpgrade.FRUGAL, 1);
        // Marks the focus as bound with an empty Frequency compound, so the reset has both keys to
        // remove.
        attached.m_41784_().m_128379_("EnderStorage", true); attached.m_41784_().m_128365_("Frequency", new CompoundTag());
        WandFocusItem.attach(wand, attached); p.m_21008_(InteractionHand.MAIN_HAND, wand);
        // This branch runs only without the optional storage mod. A plain cast must then leave the
        // player's open menu as its own inventory and keep ordo at 10000.
        if (!EnderStorageBridge.available()) {
            focus.cast(wand, level, p, InteractionHand.MAIN_HAND, null);
            test.m_246336_(p.f_36096_ == p.f_36095_ && wand.m_41783_().m_128451_("ordo") == 10000, "Missing optional mod does not open an unrelated inventory or charge vis");
        }
        level.m_46597_(pos, Blocks.f_50080_.m_49966_());
        // Sneaking is set before the cast, because the reset path is the sneak-use on a block.
        p.m_20260_(true); focus.cast(wand, level, p, InteractionHand.MAIN_HAND, hit(pos));
        ItemStack reset = WandFocusItem.attached(wand);
        test.m_246336_(!EnderChestFocus.bound(reset) && !reset.m_41783_().m_128441_("Frequency"), "Sneak-use obsidian clears optional storage binding");
        test.m_246336_(focus.upgradeLevel(reset, FocusUpgrade.FRUGAL.id) == 1 && wand.m_41783_().m_128451_("ordo") == 10000, "Reset keeps upgrades and does not spend vis");
        // Clears the obsidian before the test reports success.
        level.m_7471_(pos,false); test.m_177412_();
    }

    /**
     * Spawns five projectiles around the player and checks which ones one shield tick moves. Only
     * the arrow in front, fired by no one and flying toward the player, is expected to shift.
     */
    @GameTest(template = "wand_test_empty")
    public static void tinkererDeflectionPaymentOwnersAndExclusions(GameTestHelper test) {
        ServerLevel level = test.m_177100_(); BlockPos pos = test.m_177449_(new BlockPos(2,2,2));
        FakePlayer p = player(test,pos); DeflectionFocus f = Tinkerer.DEFLECTION_FOCUS.get(); ItemStack w = wand(f);
        p.m_21008_(InteractionHand.MAIN_HAND, w);
        Arrow arrow = new Arrow(level,p.m_20185_(),p.m_20186_()+1,p.m_20189_()+2); arrow.m_20334_(0,0,-1); level.m_7967_(arrow);
        // This arrow is owned by the player, so deflection must skip it.
        Arrow own = new Arrow(level,p.m_20185_()+1,p.m_20186_()+1,p.m_20189_()+2); own.m_5602_(p); own.m_20334_(0,0,-1); level.m_7967_(own);
        // The bottle's owner is cleared, so it is left out as an experience bottle and not as the
        // player's own shot.
        ThrownExperienceBottle xp = new ThrownExperienceBottle(level,p); xp.m_6034_(p.m_20185_()-1,p.m_20186_()+1,p.m_20189_()+2); xp.m_5602_(null); xp.m_20334_(0,0,-1); level.m_7967_(xp);
        // With zero velocity there is no direction to push along, so the arrow must stay put.
        Arrow stationary = new Arrow(level,p.m_20185_()+2,p.m_20186_()+1,p.m_20189_()); stationary.m_20256_(Vec3.f_82478_); level.m_7967_(stationary);
        SmallFireball fireball = new SmallFireball(level,p.m_20185_(),p.m_20186_()+1,p.m_20189_()+2,0,0,-1); fireball.m_20334_(0,0,-1); level.m_7967_(fireball); Vec3 firePos = fireball.m_20182_();
        try {
        // Positions and the arrow-to-player distance are taken before the tick so the movement can
        // be measured.
        double z = arrow.m_20189_(), distance = arrow.m_20270_(p), ownZ = own.m_20189_(), xpZ = xp.m_20189_(); Vec3 still = stationary.m_20182_();
        f.usingTick(w,p,100);
        // The arrow moves twice its distance along its own path. With the arrow about 2.24 blocks
        // away, z drops by about 4.47 while the velocity stays at z = -1.
        test.m_246336_(Math.abs(arrow.m_20189_() - (z - distance * 2)) < 1.0E-4 && arrow.m_20184_().f_82481_ == -1, "Projectile advances along original direction without changing velocity");
        test.m_246336_(own.m_20189_() == ownZ && xp.m_20189_() == xpZ && stationary.m_20182_().equals(still), "Own projectiles, XP bottles and zero velocity excluded");
        test.m_246336_(fireball.m_20182_().equals(firePos), "Old non-IProjectile fireballs remain unaffected by modern Projectile superclass");
        // One tick costs 8 ordo and 4 aer, giving 9992 and 9996.
        test.m_246336_(w.m_41783_().m_128451_("ordo") == 9992 && w.m_41783_().m_128451_("aer") == 9996, "Shield tick always pays legacy centivis");
        // The arrow goes back in front and aer is set to 0, so the second tick cannot be paid in
        // full.
        arrow.m_6034_(p.m_20185_(),p.m_20186_()+1,p.m_20189_()+2); w.m_41783_().m_128405_("aer",0); z = arrow.m_20189_(); f.usingTick(w,p,99);
        // Ordo staying at 9992 shows a payment is all or nothing: nothing moves and no primal is
        // taken.
        test.m_246336_(arrow.m_20189_() == z && w.m_41783_().m_128451_("ordo") == 9992, "Incomplete payment cannot deflect or debit other primal");
        // Enlarge is offered at rank 2 but not at rank 1.
        test.m_246336_(f.upgradesForRank(new ItemStack(f),2).contains(FocusUpgrade.ENLARGE) && !f.upgradesForRank(new ItemStack(f),1).contains(FocusUpgrade.ENLARGE),
            "Legacy enlarge ranks 2 and 4");
        test.m_177412_();
        } finally { arrow.m_146870_(); own.m_146870_(); xp.m_146870_(); stationary.m_146870_(); fireball.m_146870_(); }
    }

    /**
     * Opens the player's ender inventory through the focus and checks that payment and the
     * inventory belong to that player only.
     */
    @GameTest(template = "wand_test_empty")
    public static void tinkererEnderFocusInventoryAndPayment(GameTestHelper test) {
        // The second player stands on the same block but has its own UUID, so its stored inventory
        // must stay empty.
        FakePlayer p = player(test,test.m_177449_(new BlockPos(2,2,2))), other = player(test,p.m_20183_());
        EnderChestFocus f = Tinkerer.ENDER_CHEST_FOCUS.get(); ItemStack w = wand(f);
        p.m_21008_(InteractionHand.MAIN_HAND, w); p.m_36327_().m_6836_(0, new ItemStack(Items.f_42415_, 7));
        try {
            f.cast(w,test.m_177100_(),p,InteractionHand.MAIN_HAND,null);
            test.m_246336_(p.f_36096_ instanceof ChestMenu && p.f_36096_.m_38853_(0).m_7993_().m_41613_() == 7, "Focus opens player's own stored ender inventory");
            // A cast costs 100 of ordo and of perditio, which the message counts as one vis each.
            test.m_246336_(other.m_36327_().m_7983_() && w.m_41783_().m_128451_("ordo") == 9900 && w.m_41783_().m_128451_("perditio") == 9900, "Player inventories isolated and one vis per primal paid");
            // The menu is closed first, so a menu seen after the next cast can only come from that
            // cast.
            p.m_6915_(); w.m_41783_().m_128405_("perditio",0); f.cast(w,test.m_177100_(),p,InteractionHand.MAIN_HAND,null);
            // With perditio at 0 the cast must not open anything, and ordo must stay at 9900, with
            // no part paid.
            test.m_246336_(p.f_36096_ == p.f_36095_ && w.m_41783_().m_128451_("ordo") == 9900, "Empty wand neither opens nor partly charges");
            test.m_177412_();
        } finally { p.m_6915_(); p.m_36327_().m_6211_(); }
    }

    /**
     * Healing builds up over held ticks. The first 29 ticks do nothing, and the 30th heals 1
     * health for 45 aqua and 45 terra.
     */
    @GameTest(template = "wand_test_empty")
    public static void tinkererHealingProgressReleaseAndPotency(GameTestHelper test) {
        FakePlayer p = player(test,test.m_177449_(new BlockPos(2,2,2))); HealingFocus f = Tinkerer.HEALING_FOCUS.get(); ItemStack w = wand(f);
        p.m_21008_(InteractionHand.MAIN_HAND, w); p.m_21153_(10);
        for (int i=0;i<29;i++) f.usingTick(w,p,100-i);
        test.m_246336_(p.m_21223_() == 10 && w.m_41783_().m_128451_("aqua") == 10000, "No heal or payment before 30 ticks");
        f.usingTick(w,p,70); test.m_246336_(p.m_21223_() == 11 && w.m_41783_().m_128451_("aqua") == 9955 && w.m_41783_().m_128451_("terra") == 9955, "One health costs .45 water and earth");
        // Holding for 20 ticks and then releasing sets progress to zero. Without the reset, 20 +
        // 10 = 30 ticks would heal on the next ten ticks, and health would not stay at 11.
        for (int i=0;i<20;i++) f.usingTick(w,p,50-i); f.release(w,test.m_177100_(),p,0);
        for (int i=0;i<10;i++) f.usingTick(w,p,30-i); test.m_246336_(p.m_21223_() == 11, "Release resets unfinished healing"); f.release(w,test.m_177100_(),p,0);
        // Adding one Potency level shortens the wait to 27 ticks and raises the heal to 2, so
        // health goes from 11 to 13.
        ItemStack core = WandFocusItem.attached(w); f.applyUpgrade(core, FocusUpgrade.POTENCY,1); WandFocusItem.attach(w,core);
        for (int i=0;i<27;i++) f.usingTick(w,p,30-i); test.m_246336_(p.m_21223_() == 13, "Potency heals two health after 27 ticks");
        // At full health, 40 ticks, more than one full cycle, must leave aqua where it was.
        p.m_21153_(p.m_21233_()); int before = w.m_41783_().m_128451_("aqua"); for (int i=0;i<40;i++) f.usingTick(w,p,100-i);
        test.m_246336_(w.m_41783_().m_128451_("aqua") == before, "Full health costs nothing"); f.release(w,test.m_177100_(),p,0); test.m_177412_();
    }

    /**
     * Picks up a named chest holding 13 items, then tries to put it down at three blocks: one
     * already filled, one where a handler cancels the placement, and finally one that is allowed.
     */
    @GameTest(template = "wand_test_empty")
    public static void tinkererDislocationContainerRollbackAndSelection(GameTestHelper test) {
        ServerLevel level = test.m_177100_(); BlockPos pos = test.m_177449_(new BlockPos(2,2,2)); BlockPos destination = pos.m_122030_(3);
        FakePlayer p = player(test,pos.m_122013_(2)); DislocationFocus f = Tinkerer.DISLOCATION_FOCUS.get(); ItemStack w = wand(f);
        p.m_21008_(InteractionHand.MAIN_HAND, w); level.m_7731_(pos, Blocks.f_50087_.m_49966_(), 3);
        // The custom name and the item count are what the final check uses to prove the block
        // entity data came back.
        ChestBlockEntity chest = (ChestBlockEntity)level.m_7702_(pos); chest.m_58638_(Component.m_237113_("Moved chest")); chest.m_6836_(0,new ItemStack(Items.f_42415_,13));
        // The guard cancels placement events at destination until deny is turned off.
        PlaceGuard guard = new PlaceGuard(destination); MinecraftForge.EVENT_BUS.register(guard);
        try {
            f.cast(w,level,p,InteractionHand.MAIN_HAND,hit(pos)); ItemStack core = WandFocusItem.attached(w);
            test.m_246336_(level.m_46859_(pos) && DislocationFocus.carrying(core), "Container captured in core");
            // Picking up a container costs 2500 ordo, 2500 perditio and 500 terra, written in the
            // message as 25/25/5 vis.
            test.m_246336_(w.m_41783_().m_128451_("ordo") == 7500 && w.m_41783_().m_128451_("perditio") == 7500 && w.m_41783_().m_128451_("terra") == 9500, "Container costs 25/25/5 vis");
            test.m_246336_(level.m_45976_(ItemEntity.class,new AABB(pos).m_82400_(1)).isEmpty(), "Capturing container spills no inventory");
            // Saving the carried focus to a tag and loading it again makes a copy, which must give
            // the same sorting key as the original.
            ItemStack saved = ItemStack.m_41712_(core.m_41739_(new CompoundTag()));
            test.m_246336_(f.sortingKey(saved).equals(f.sortingKey(core)) && !f.sortingKey(core).equals(f.sortingKey(new ItemStack(f))) && f.sortingKey(core).length() <= 128, "Carried focus has stable bounded distinct selection key");
            // Stone on the destination makes it occupied. The cast must keep both the stone and
            // the cargo.
            level.m_7731_(destination, Blocks.f_50069_.m_49966_(), 3); f.cast(w,level,p,InteractionHand.MAIN_HAND,hit(destination.m_7495_()));
            test.m_246336_(level.m_8055_(destination).m_60713_(Blocks.f_50069_) && DislocationFocus.carrying(WandFocusItem.attached(w)), "Occupied destination preserves cargo");
            level.m_7471_(destination,false); f.cast(w,level,p,InteractionHand.MAIN_HAND,hit(destination.m_7495_()));
            // The guard cancels this placement, so the destination stays empty and the focus still
            // carries the chest.
            test.m_246336_(level.m_46859_(destination) && DislocationFocus.carrying(WandFocusItem.attached(w)), "Canceled placement rolls back and retains cargo");
            guard.deny = false; f.cast(w,level,p,InteractionHand.MAIN_HAND,hit(destination.m_7495_())); ChestBlockEntity moved = (ChestBlockEntity)level.m_7702_(destination);
            // The chest comes back with 13 items and its name, and the focus no longer carries it,
            // so the cargo is placed only once.
            test.m_246336_(moved != null && moved.m_8020_(0).m_41613_() == 13 && moved.m_5446_().getString().equals("Moved chest") && !DislocationFocus.carrying(WandFocusItem.attached(w)), "Successful placement restores NBT exactly once");
            // Ordo still at 7500 after placement shows that putting a block down costs nothing.
            test.m_246336_(w.m_41783_().m_128451_("ordo") == 7500, "Placement is free"); test.m_177412_();
        } finally { MinecraftForge.EVENT_BUS.unregister(guard); level.m_46747_(pos); level.m_46747_(destination); level.m_7471_(pos,false); level.m_7471_(destination,false); }
    }

    /**
     * Event-bus listener used by the dislocation test. The deny field is package-private so the
     * test can turn off cancelling.
     */
    public static final class PlaceGuard {
        private final BlockPos target; boolean deny = true; PlaceGuard(BlockPos pos) { target = pos; }
        /**
         * Only events at the exact target position are cancelled, so placements anywhere else are
         * untouched.
         */
        @SubscribeEvent public void place(BlockEvent.EntityPlaceEvent event) { if (deny && event.getPos().equals(target)) event.setCanceled(true); }
    }

    /**
     * Checks refusals, costs by block type, and that a missing primal stops a capture without any
     * charge.
     */
    @GameTest(template = "wand_test_empty")
    public static void tinkererDislocationCostsAndBlacklist(GameTestHelper test) {
        ServerLevel level = test.m_177100_(); BlockPos pos = test.m_177449_(new BlockPos(2,2,2));
        FakePlayer p = player(test,pos.m_122013_(2)); DislocationFocus f = Tinkerer.DISLOCATION_FOCUS.get(); ItemStack w = wand(f); p.m_21008_(InteractionHand.MAIN_HAND,w);
        try {
            level.m_7731_(pos,Blocks.f_50752_.m_49966_(),3); f.cast(w,level,p,InteractionHand.MAIN_HAND,hit(pos));
            // The block must stay, and ordo must stay at 10000, so a refused capture takes no vis.
            test.m_246336_(level.m_8055_(pos).m_60713_(Blocks.f_50752_) && w.m_41783_().m_128451_("ordo") == 10000, "Unbreakable capture rejected without payment");
            // Only terra is emptied, so ordo staying at 10000 proves the other primals are not
            // charged either.
            level.m_7731_(pos,Blocks.f_50069_.m_49966_(),3); w.m_41783_().m_128405_("terra",0); f.cast(w,level,p,InteractionHand.MAIN_HAND,hit(pos));
            test.m_246336_(level.m_8055_(pos).m_60713_(Blocks.f_50069_) && w.m_41783_().m_128451_("ordo") == 10000, "Insufficient one primal leaves block and other vis intact");
            w.m_41783_().m_128405_("terra",10000); f.cast(w,level,p,InteractionHand.MAIN_HAND,hit(pos));
            // A plain block costs 500 ordo, 500 perditio and 100 terra: 9500 and 9900.
            test.m_246336_(level.m_46859_(pos) && w.m_41783_().m_128451_("ordo") == 9500 && w.m_41783_().m_128451_("terra") == 9900, "Plain block costs 5/5/1 vis");
            // A new wand is needed, because the old one now carries the stone and has already paid
            // for it.
            w = wand(f); p.m_21008_(InteractionHand.MAIN_HAND,w); level.m_7731_(pos,Blocks.f_50085_.m_49966_(),3);
            f.cast(w,level,p,InteractionHand.MAIN_HAND,hit(pos));
            // The spawner costs 10000 ordo, 10000 perditio and 5000 terra. That empties ordo to 0
            // and leaves 5000 terra.
            test.m_246336_(level.m_46859_(pos) && DislocationFocus.carrying(WandFocusItem.attached(w)) && w.m_41783_().m_128451_("ordo") == 0 && w.m_41783_().m_128451_("terra") == 5000, "Spawner costs 100/100/50 vis and keeps block entity");
            test.m_177412_();
        } finally { level.m_46747_(pos); level.m_7471_(pos,false); }
    }
 }
