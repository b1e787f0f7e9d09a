/*
 * Lets a player holding Tinkerer.AWAKENED_PICK left-click Blocks.f_50752_ to place a
 * Tinkerer.BEDROCK_PORTAL block or to break blocks inside the DIMENSION level, and moves players
 * between DIMENSION and Level.f_46428_. Every block change goes through replace or prepareEntry,
 * which snapshot blocks and post Forge events so a canceled event undoes the change. travel picks
 * the direction from the player's current level: entering builds a chamber at height 249 under the
 * source column, and leaving searches for a standing spot near the source column. Entry is allowed
 * only when both config flags are on and the starting level passes surface.
 */
package dorririo;

import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registers the class on the Forge event bus so that click receives LeftClickBlock events.
 */
@Mod.EventBusSubscriber(modid = "thaumic_tinkerer")
public final class BedrockTravel {
    public static final ResourceKey<Level> DIMENSION = ResourceKey.m_135785_(
        Registries.f_256858_, ResourceLocation.parse("thaumic_tinkerer:bedrock")
    );

    static boolean enabled() {
        return TinkererConfig.KAMI.get() && TinkererConfig.BEDROCK_ENABLED.get();
    }

    static boolean surface(Level world) {
        return world.m_6042_().f_63858_() && world.m_6042_().f_223549_();
    }

    static boolean replace(Player player, BlockPos pos, BlockState state, boolean canonical) {
        Level world = player.m_9236_();
        // Every check must pass before anything is touched; any failure returns false with the
        // world unchanged.
        if (!world.f_46443_ && !player.m_5833_() && world.m_46805_(pos)
            && world.m_6857_().m_61937_(pos) && world.m_7966_(player, pos)
            && player.m_36326_()) {
            BlockState original = world.m_8055_(pos);
            // When canonical, a canceled BreakEvent aborts before the snapshot is taken, so
            // nothing needs restoring.
            if (canonical && MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(world, pos, original, player))) return false;
            // The snapshot is taken before the block is set so that a canceled place event can put
            // the old block back.
            BlockSnapshot snapshot = BlockSnapshot.create(world.m_46472_(), world, pos);
            if (!world.m_7731_(pos, state, 2)) return false;
            if (ForgeEventFactory.onBlockPlace(player, snapshot, Direction.UP)) {
                snapshot.restore(true, false);
                return false;
            }
            // Runs only after the place event has let the change stand.
            world.m_46672_(pos, state.m_60734_());
            return true;
        }
        return false;
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void click(PlayerInteractEvent.LeftClickBlock event) {
        // Acts only at the start of a click, from a server player, with the pick held and
        // Blocks.f_50752_ under the cursor.
        if (event.getAction() != PlayerInteractEvent.LeftClickBlock.Action.START
            || !(event.getEntity() instanceof ServerPlayer player)
            || !(player.m_21205_().m_150930_(Tinkerer.AWAKENED_PICK.get())
                && player.m_9236_().m_8055_(event.getPos()).m_60713_(Blocks.f_50752_))) return;
        BlockPos pos = event.getPos();
        // Compares a squared distance with the square of reach plus one, so a reach of 4.5 allows
        // up to 30.25.
        if (player.m_20238_(pos.m_252807_()) > Math.pow(player.getBlockReach() + 1.0D, 2)) return;
        boolean chamber = player.m_9236_().m_46472_().equals(DIMENSION);
        // Inside DIMENSION, y 254 and up counts as portal height, which is floor 249 plus 5 where
        // prepareEntry places its portal. In Level.f_46428_, portal height is below its m_141937_
        // value plus 5.
        boolean portal = chamber ? pos.m_123342_() >= 254
            : player.m_9236_().m_46472_().equals(Level.f_46428_) && pos.m_123342_() < player.m_9236_().m_141937_() + 5;
        // While disabled, only a click at portal height inside DIMENSION may still go on.
        if (!enabled() && !(chamber && portal)) return;
        if (portal || chamber) {
            // Canceling stops the default click handling. A click inside DIMENSION below y 2 is
            // canceled but changes nothing.
            event.setCanceled(true);
            if (portal) replace(player, pos, Tinkerer.BEDROCK_PORTAL.get().m_49966_(), true);
            else if (breakBedrock(player, pos)) {
                // Mining is passed on to AwakenedMining only after the clicked block has actually
                // been replaced with Blocks.f_50016_.
                AwakenedMining.mine(player, pos, event.getFace(), player.m_21205_(), AwakenedModes.mode(player.m_21205_()),
                    Blocks.f_50752_.m_49966_());
            }
        }
    }

    static boolean breakBedrock(ServerPlayer player, BlockPos pos) {
        // The y range 2 to 253 keeps the lowest two layers and the portal height from being
        // broken.
        return player.m_9236_().m_46472_().equals(DIMENSION) && pos.m_123342_() >= 2 && pos.m_123342_() < 254
            && replace(player, pos, Blocks.f_50016_.m_49966_(), true);
    }

    static InteractionResult usePick(UseOnContext context) {
        Player player = context.m_43723_();
        // A context with no player passes; otherwise the result of AwakenedModes.use is converted
        // to an InteractionResult.
        return player == null ? InteractionResult.PASS : AwakenedModes.use(context.m_43725_(), player, context.m_43724_(), "pick").m_19089_();
    }

    static boolean travel(ServerPlayer player, BlockPos source) {
        if (!player.m_6084_() || player.m_5833_() || player.m_20159_() || player.m_20160_() || player.m_20092_()) return false;
        ServerLevel from = player.m_284548_();
        // The direction comes only from the current level: any level other than DIMENSION means
        // entering it.
        boolean enter = !from.m_46472_().equals(DIMENSION);
        if (enter && (!enabled() || !surface(from))) return false;
        ServerLevel to = player.f_8924_.m_129880_(enter ? DIMENSION : Level.f_46428_);
        if (to == null || !ForgeHooks.onTravelToDimension(player, to.m_46472_())) return false;
        double x;
        double y;
        double z;
        if (enter) {
            BlockPos floor = new BlockPos(source.m_123341_(), 249, source.m_123343_());
            if (!to.m_6857_().m_61937_(floor)) return false;
            to.m_46745_(floor);
            // Every block from floor+1 to floor+5 must be air or one of the three accepted kinds,
            // or the trip is refused before any block changes.
            for (int i = 1; i <= 5; i++) {
                BlockState existing = to.m_8055_(floor.m_6630_(i));
                if (!existing.m_60795_() && !existing.m_60713_(Blocks.f_50069_) && !existing.m_60713_(Blocks.f_50752_)
                    && !existing.m_60713_(Tinkerer.BEDROCK_PORTAL.get())) return false;
            }
            if (!prepareEntry(to, player, floor)) return false;
            x = floor.m_123341_() + 0.5D;
            // 251 is two blocks above the floor at 249, inside the air that prepareEntry clears.
            y = 251.0D;
            z = floor.m_123343_() + 0.5D;
        } else {
            BlockPos destination = returnPosition(to, player, source);
            if (destination == null) return false;
            x = destination.m_123341_() + 0.5D;
            y = destination.m_123342_();
            z = destination.m_123343_() + 0.5D;
        }
        player.m_20091_();
        player.m_8999_(to, x, y, z, player.m_146908_(), player.m_146909_());
        player.f_19789_ = 0.0F;
        // Success is judged by whether the player really ended up in the target level.
        return player.m_9236_() == to;
    }

    // Builds the arrival chamber: a floor block, air above it and a portal block five blocks up.
    static boolean prepareEntry(ServerLevel to, ServerPlayer player, BlockPos floor) {
        if (!to.m_6857_().m_61937_(floor) || to.m_151570_(floor.m_6630_(5))) return false;
        for (int i = 1; i <= 5; i++) {
            BlockState existing = to.m_8055_(floor.m_6630_(i));
            if (!existing.m_60795_() && !existing.m_60713_(Blocks.f_50069_) && !existing.m_60713_(Blocks.f_50752_)
                && !existing.m_60713_(Tinkerer.BEDROCK_PORTAL.get())) return false;
        }
        // The floor must either pass m_46859_ or offer a sturdy upward face.
        if (!to.m_46859_(floor) && !to.m_8055_(floor).m_60783_(to, floor, Direction.UP)) return false;
        ArrayList<BlockSnapshot> snapshots = new ArrayList<>();
        for (int i = 0; i <= 5; i++) {
            BlockPos pos = floor.m_6630_(i);
            // A position the player may not modify aborts before any block has changed.
            if (!to.m_7966_(player, pos)) return false;
            BlockState existing = to.m_8055_(pos);
            // A non-air floor stays as it is, and the top is replaced only when it is
            // Blocks.f_50752_. Positions 1 to 4 are always set to Blocks.f_50016_.
            if ((i == 0 && !existing.m_60795_()) || (i == 5 && !existing.m_60713_(Blocks.f_50752_))) continue;
            snapshots.add(BlockSnapshot.create(to.m_46472_(), to, pos));
        }
        boolean placed = false;
        try {
            for (BlockSnapshot snapshot : snapshots) {
                BlockPos pos = snapshot.getPos();
                BlockState state = pos.equals(floor) ? Blocks.f_50069_.m_49966_()
                    : pos.equals(floor.m_6630_(5)) ? Tinkerer.BEDROCK_PORTAL.get().m_49966_() : Blocks.f_50016_.m_49966_();
                // A failed set is accepted only when the block already holds the wanted state.
                if (!to.m_7731_(pos, state, 2) && !to.m_8055_(pos).equals(state)) return false;
            }
            if (!snapshots.isEmpty() && ForgeEventFactory.onMultiBlockPlace(player, snapshots, Direction.UP)) return false;
            // From here on the blocks are kept, so the finally block must not restore them.
            placed = true;
            for (BlockSnapshot snapshot : snapshots) {
                BlockPos pos = snapshot.getPos();
                to.m_46672_(pos, to.m_8055_(pos).m_60734_());
            }
            return true;
        } finally {
            // Restores in reverse order of capture, so the top block is undone first.
            if (!placed) for (int i = snapshots.size() - 1; i >= 0; i--) snapshots.get(i).restore(true, false);
        }
    }

    static BlockPos returnPosition(ServerLevel to, ServerPlayer player, BlockPos source) {
        for (int attempt = 0; attempt < 32; attempt++) {
            // Offsets range from -50 to 49, so a source x of 10 gives candidates from -40 to 59.
            int x = source.m_123341_() + to.f_46441_.m_188503_(100) - 50;
            int z = source.m_123343_() + to.f_46441_.m_188503_(100) - 50;
            BlockPos column = new BlockPos(x, 0, z);
            if (!to.m_6857_().m_61937_(column)) continue;
            to.m_46745_(column);
            int y = to.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos feet = new BlockPos(x, y, z);
            // Leaves room for a two-block-tall player below the level's upper bound.
            if (y < to.m_141937_() + 1 || y + 2 >= to.m_151558_()) continue;
            // Requires a sturdy block below, no fluid at the feet and no collision for the
            // player's box moved to the column's center at height y.
            if (!to.m_8055_(feet.m_7495_()).m_60783_(to, feet.m_7495_(), Direction.UP)
                || !to.m_6425_(feet).m_76178_()
                || !to.m_45756_(player, player.m_20191_().m_82386_(x + 0.5D - player.m_20185_(), y - player.m_20186_(), z + 0.5D - player.m_20189_()))) continue;
            return feet;
        }
        // After 32 failed attempts the caller cancels the trip.
        return null;
    }
}
