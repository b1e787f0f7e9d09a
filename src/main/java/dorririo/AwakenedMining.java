/*
 * Turns one block broken with an Awakened tool into an area or whole-tree harvest on the server,
 * and makes generated ore in the bedrock dimension break at maximum speed with the Awakened pick.
 * The break event stores a Pending snapshot per player. That player's end-of-tick handler consumes
 * it and calls mine only if the break really happened. mine gets positions from
 * AwakenedArea.select or the tree flood fill, breaks each one that passes its checks and pulls the
 * drops to the player. ACTIVE marks players inside mine, so the break events mine itself fires do
 * not queue another area break.
 */
package dorririo;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Server side area and tree harvesting for the Awakened tools. */
@Mod.EventBusSubscriber(modid = "thaumic_tinkerer")
public final class AwakenedMining {
    /**
     * Snapshot taken when the break event fires: tick is the level's game time then, before is the
     * origin state to compare against later, and tool is the exact stack object, compared by
     * identity.
     */
    private record Pending(ResourceKey<Level> dimension, BlockPos origin, BlockState before,
            Direction face, ItemStack tool, int mode, long tick) {}

    /**
     * One entry per player UUID; a second break before the tick handler runs replaces the first,
     * and entries leave on consumption or logout.
     */
    private static final Map<UUID, Pending> PENDING = new HashMap<>();
    /**
     * Players currently inside mine; breaking ignores them and mine refuses a nested call for
     * them, returning 0.
     */
    private static final Set<UUID> ACTIVE = new HashSet<>();

    private AwakenedMining() {}

    /** Ore generated in the bedrock dimension breaks instantly with the Awakened pick. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void speed(PlayerEvent.BreakSpeed event) {
        Player player = event.getEntity();
        // Runs at LOWEST priority so cancellation by other handlers is already visible; every
        // condition must hold before the speed is raised.
        if (!event.isCanceled()
                && TinkererConfig.KAMI.get() && TinkererConfig.BEDROCK_ENABLED.get()
                && player.m_9236_().m_46472_().equals(BedrockTravel.DIMENSION)
                && player.m_21205_().m_150930_(Tinkerer.AWAKENED_PICK.get())
                && BedrockOreFeature.generatedOre(player.m_9236_(), event.getState())) {
            event.setNewSpeed(Float.MAX_VALUE);
        }
    }

    /**
     * Capture the raycast face before the vanilla break changes the world. The extra blocks are
     * mined at the end of the player's tick, once the origin block is confirmed gone.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void breaking(BlockEvent.BreakEvent event) {
        // Canceled breaks never queue, and breaks fired by mine itself are ignored through ACTIVE.
        if (!(event.getPlayer() instanceof ServerPlayer player)
                || ACTIVE.contains(player.m_20148_()) || event.isCanceled()) return;

        ItemStack stack = player.m_21205_();
        if (!(stack.m_41720_() instanceof AwakenedMiningItem tool)
                || !tool.effective(event.getState())) return;
        int mode = AwakenedModes.mode(stack);
        // Mode 0 is plain single-block mining; the pick also stays single-block while
        // player.m_6144_() is true.
        if (mode == 0 || (tool.kind().equals("pick") && player.m_6144_())) return;

        // The ray is cast one block past getBlockReach(), so a block at the edge of reach is still
        // hit.
        Vec3 end = player.m_146892_().m_82549_(player.m_20154_().m_82490_(player.getBlockReach() + 1.0D));
        BlockHitResult hit = player.m_9236_().m_45547_(new ClipContext(player.m_146892_(), end,
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        // The ray's face counts only when it hit the broken position; otherwise the face comes
        // from the negated look vector.
        Direction face = hit.m_6662_() == HitResult.Type.BLOCK && hit.m_82425_().equals(event.getPos())
                ? hit.m_82434_()
                : Direction.m_122366_(-player.m_20154_().f_82479_, -player.m_20154_().f_82480_, -player.m_20154_().f_82481_);
        // The stack is stored by reference because tick later requires the very same object to
        // still be held.
        PENDING.put(player.m_20148_(), new Pending(player.m_9236_().m_46472_(), event.getPos().m_7949_(),
                event.getState(), face, stack, mode, player.m_9236_().m_46467_()));
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        // END phase runs after the break in this tick has been applied to the world.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        // Removed before checking, so a rejected entry never lingers.
        Pending pending = PENDING.remove(player.m_20148_());
        // Abandoned if another dimension, more than one tick old (captured at 100, checked at 102
        // gives 2 > 1), tool swapped, or the origin still has its old state, meaning the break did
        // not happen.
        if (pending == null || !pending.dimension().equals(player.m_9236_().m_46472_())
                || player.m_9236_().m_46467_() - pending.tick() > 1L
                || player.m_21205_() != pending.tool()
                || player.m_9236_().m_8055_(pending.origin()).equals(pending.before())) return;
        mine(player, pending.origin(), pending.face(), pending.tool(), pending.mode(), pending.before());
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Both collections are static, so entries are dropped here rather than outliving the
        // player.
        PENDING.remove(event.getEntity().m_20148_());
        ACTIVE.remove(event.getEntity().m_20148_());
    }

    /**
     * Returns how many extra blocks were broken; the origin is not counted. A nested call for the
     * same player returns 0 before the try, and finally clears ACTIVE even when breaking throws.
     */
    static int mine(ServerPlayer player, BlockPos origin, Direction face, ItemStack stack,
            int mode, BlockState original) {
        if (!(stack.m_41720_() instanceof AwakenedMiningItem tool)
                || !ACTIVE.add(player.m_20148_())) return 0;
        try {
            ServerLevel world = player.m_284548_();
            // Axe mode 2 harvests a tree only when the original block carries BlockTags.f_13106_,
            // else nothing; every other kind and mode uses AwakenedArea.select.
            List<BlockPos> positions = tool.kind().equals("axe") && mode == 2
                    ? original.m_204336_(BlockTags.f_13106_) ? tree(player, origin, original) : List.of()
                    : AwakenedArea.select(tool.kind(), mode, origin, face);
            int broken = 0;
            for (BlockPos pos : positions) {
                // Checked per block, so swapping or losing the held stack mid-loop stops all
                // further breaking.
                if (player.m_21205_() != stack || !world.m_46805_(pos)
                        || !world.m_6857_().m_61937_(pos)
                        || !world.m_7966_(player, pos)) continue;
                BlockState state = world.m_8055_(pos);
                // The pick on Blocks.f_50752_ in the bedrock dimension goes through
                // BedrockTravel.breakBedrock instead and counts only when that returns true.
                if (tool.kind().equals("pick") && state.m_60713_(Blocks.f_50752_)
                        && world.m_46472_().equals(BedrockTravel.DIMENSION)) {
                    if (BedrockTravel.breakBedrock(player, pos)) broken++;
                    continue;
                }
                // The harvest check is waived when player.m_7500_() is true; m_9280_ performs the
                // break, so a canceled or failed break returns false and is skipped uncounted.
                if (state.m_60795_() || state.m_60800_(world, pos) < 0
                        || !tool.effective(state)
                        || !player.m_7500_() && !state.canHarvestBlock(world, pos, player)
                        || !player.f_8941_.m_9280_(pos)) continue;
                broken++;
            }
            if (broken > 0) {
                // Pull the drops of the mined area to the player.
                AABB box = new AABB(origin);
                // The box spans every candidate position, including skipped ones.
                for (BlockPos pos : positions) box = box.m_82367_(new AABB(pos));
                if (tool.kind().equals("axe") && mode == 2) {
                    // Tree mode widens the box; origin (0,64,0) gives corners (-5,63,-5) and
                    // (6,129,6).
                    box = box.m_82367_(new AABB(origin.m_7918_(-5, -1, -5), origin.m_7918_(6, 65, 6)));
                }
                for (ItemEntity drop : world.m_45976_(ItemEntity.class, box)) {
                    // Each drop is placed one block above the player's position.
                    drop.m_6021_(player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_());
                }
            }
            return broken;
        } finally {
            ACTIVE.remove(player.m_20148_());
        }
    }

    /**
     * Breadth-first flood fill over the 26 neighbours of each block, keeping loaded blocks of the
     * same block type as the original, within 16 blocks of the origin horizontally and from one
     * below to 64 above it.
     */
    private static List<BlockPos> tree(ServerPlayer player, BlockPos origin, BlockState original) {
        ServerLevel world = player.m_284548_();
        LinkedHashSet<BlockPos> positions = new LinkedHashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(origin);
        positions.add(origin);
        // The cap is tested only between queue items, so the final expansion can push the set up
        // to 26 past 4096.
        while (!queue.isEmpty() && positions.size() < 4096) {
            BlockPos pos = queue.remove();
            for (int x = -1; x <= 1; x++) for (int y = -1; y <= 1; y++) for (int z = -1; z <= 1; z++) {
                BlockPos next = pos.m_7918_(x, y, z);
                if (!positions.contains(next)
                        && Math.abs(next.m_123341_() - origin.m_123341_()) <= 16
                        && Math.abs(next.m_123343_() - origin.m_123343_()) <= 16
                        && next.m_123342_() >= origin.m_123342_() - 1 && next.m_123342_() <= origin.m_123342_() + 64
                        && world.m_46805_(next)
                        && world.m_8055_(next).m_60713_(original.m_60734_())) {
                    positions.add(next);
                    queue.add(next);
                }
            }
        }
        // The origin was already broken by the vanilla break before mine runs.
        positions.remove(origin);
        List<BlockPos> ordered = new ArrayList<>(positions);
        // Highest first, for example y 70 before y 65; the sort is stable, so equal heights keep
        // breadth-first order.
        ordered.sort(Comparator.comparingInt(BlockPos::m_123342_).reversed());
        return ordered;
    }
}
