/*
 * Tablet block entity that holds one tool stack and drives a fake player to swing it at whatever
 * lies in front of the tablet. On the server, tick picks a target, advances any block being mined
 * and runs the swing animation. At the top of each swing it calls perform, which attacks or starts
 * mining in left-click mode, or uses the item in right-click mode. The fake player borrows the
 * tool for each action, and storeInventory copies it back into the one-slot handler. Modes and
 * swing are saved and sent to clients, which only animate; mining fields are never written to NBT,
 * so they start empty after a load.
 */
package dorririo;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

/** One tablet's complete state: tool, modes, fake-player breaking/use behavior, and menu state. */
public final class TabletEntity extends BlockEntity {
    /**
     * True attacks or mines and false uses the item; a missing "Left" tag on load also yields
     * true.
     */
    private boolean leftClick = true;
    /**
     * When set, tick starts no new swing unless powered() is true or a block is already being
     * mined.
     */
    private boolean redstone;
    /**
     * Swing angle, kept within 0..45; together with breaking == null, a zero value means idle.
     */
    private int swing;
    /**
     * Per-tick change to swing: 3 while rising, -3 while returning, 0 at rest.
     */
    private int step;
    /**
     * Created lazily by actor() on the server, reused across ticks and dropped when the entity is
     * removed.
     */
    private FakePlayer actor;
    /**
     * The mining fields (position, state at start, tool copy, progress) are set together by
     * startBreaking and cleared together by stopBreaking.
     */
    private BlockPos breaking;
    private BlockState breakingState;
    private ItemStack breakingTool = ItemStack.f_41583_;
    private float progress;

    /**
     * Every slot change marks the entity dirty and, on the server, pushes a block update so
     * clients see the new tool.
     */
    public final ItemStackHandler items = new ItemStackHandler(1) {
        @Override protected void onContentsChanged(int slot) {
            changed();
        }
    };
    /**
     * Invalidated by invalidateCaps and rebuilt by reviveCaps.
     */
    private LazyOptional<IItemHandler> capability = LazyOptional.of(() -> items);

    public TabletEntity(BlockPos pos, BlockState state) {
        super(Tinkerer.TABLET_ENTITY.get(), pos, state);
    }

    public boolean leftClick() {
        return leftClick;
    }

    public boolean redstone() {
        return redstone;
    }

    /** Sets the click and redstone modes; switching the click mode abandons any block being broken. */
    public void configure(boolean left, boolean power) {
        if (leftClick != left) {
            stopBreaking();
        }
        leftClick = left;
        redstone = power;
        changed();
    }

    public boolean idle() {
        return swing == 0 && breaking == null;
    }

    /**
     * Server-side manual start, accepted only when idle and holding a tool; sets the same start
     * values that tick uses and reports whether a swing began.
     */
    public boolean trigger() {
        if (f_58857_ != null && !f_58857_.f_46443_ && idle() && !items.getStackInSlot(0).m_41619_()) {
            swing = 3;
            step = 3;
            changed();
            return true;
        }
        return false;
    }

    /** Turns the tablet to the given horizontal direction, abandoning any block being broken. */
    public void rotation(Direction direction) {
        if (!direction.m_122434_().m_122479_()) {
            throw new IllegalArgumentException("Horizontal direction required");
        }
        stopBreaking();
        if (f_58857_ != null) {
            f_58857_.m_7731_(f_58858_, m_58900_().m_61124_(TabletBlock.FACING, direction), 3);
        }
    }

    /**
     * Interpolated angle for rendering, e.g. swing 42, step 3, partial 0.5 gives 43.5, while swing
     * 45, step 3, partial 1 would give 48 and is clamped to 45.
     */
    public float swing(float partial) {
        return Math.max(0f, Math.min(45f, swing + step * partial));
    }

    /** Menus remain valid only while their entity does; square-distance matches vanilla containers. */
    public boolean usable(Player player) {
        // 64 is the square of an 8-block reach.
        return f_58857_ != null && !m_58901_()
                && f_58857_.m_7702_(f_58858_) == this
                && player.m_20238_(f_58858_.m_252807_()) <= 64;
    }

    private boolean powered() {
        return f_58857_.m_276867_(f_58858_) || f_58857_.m_276867_(f_58858_.m_7494_());
    }

    /**
     * Reconfigures the actor on every call: centred in the tablet, yaw taken from FACING, pitch
     * -15, hotbar slot 0 selected and the tablet's tool placed in the main hand; the overridden
     * method reports 1f for any partial value.
     */
    private FakePlayer actor() {
        if (actor == null) {
            actor = new FakePlayer((ServerLevel) f_58857_, new GameProfile(
                    UUID.fromString("a8f026a0-135b-11e4-9191-0800200c9a66"), "[ThaumcraftTablet]")) {
                @Override public float m_36403_(float partial) {
                    return 1f;
                }
            };
            actor.m_143403_(GameType.SURVIVAL);
        }
        actor.m_7678_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5,
                m_58900_().m_61143_(TabletBlock.FACING).m_122435_(), -15f);
        actor.m_6853_(true);
        actor.m_150109_().f_35977_ = 0;
        actor.m_21008_(InteractionHand.MAIN_HAND, items.getStackInSlot(0));
        return actor;
    }

    /**
     * Casts from the tablet centre toward the centre of the front block's shape bounds; an entity
     * in the front cell whose box is hit closer than the block replaces it. The actor is never a
     * candidate, and null means nothing to act on.
     */
    private HitResult target() {
        Direction face = m_58900_().m_61143_(TabletBlock.FACING);
        BlockPos front = f_58858_.m_121945_(face);
        // Nothing is targeted in an unloaded chunk.
        if (!f_58857_.m_46805_(front)) {
            return null;
        }
        Vec3 start = f_58858_.m_252807_();
        VoxelShape blockShape = f_58857_.m_8055_(front).m_60808_(f_58857_, front);
        HitResult selected = blockShape.m_83281_() ? null : blockShape.m_83220_(start,
                blockShape.m_83215_().m_82399_().m_82520_(front.m_123341_(), front.m_123342_(), front.m_123343_()),
                front);
        // With no block hit, the maximum distance lets any entity intersection win; distances are
        // squared on both sides, so the comparison stays consistent.
        double distance = selected == null ? Double.MAX_VALUE : start.m_82557_(selected.m_82450_());

        for (Entity candidate : f_58857_.m_6249_(null, new AABB(front), found ->
                found.m_6084_() && found.m_6087_() && found != actor)) {
            var entityShape = candidate.m_20191_().m_82400_(candidate.m_6143_());
            var hit = entityShape.m_82371_(start, candidate.m_20191_().m_82399_());
            if (hit.isPresent() && start.m_82557_(hit.get()) < distance) {
                selected = new EntityHitResult(candidate, hit.get());
                distance = start.m_82557_(hit.get());
            }
        }
        // In right-click mode, fall back to the top of the block below the front position.
        if (selected == null && !leftClick
                && !f_58857_.m_8055_(front.m_7495_()).m_60808_(f_58857_, front.m_7495_()).m_83281_()) {
            // For example, a full block below gives y = front.y - 1 + 1, i.e. the top face of that
            // block.
            selected = new BlockHitResult(new Vec3(front.m_123341_() + 0.5, front.m_123342_() - 1
                    + f_58857_.m_8055_(front.m_7495_()).m_60808_(f_58857_, front.m_7495_()).m_83215_().f_82292_,
                    front.m_123343_() + 0.5), Direction.UP, front.m_7495_(), false);
        }
        return selected;
    }

    /** Clients only animate; the server mines, finishes swings and starts new ones. */
    public void tick() {
        if (f_58857_ == null) {
            return;
        }
        if (f_58857_.f_46443_) {
            animate();
            return;
        }
        // With no tool, mining is dropped and the swing snaps to rest instead of finishing.
        if (items.getStackInSlot(0).m_41619_()) {
            stopBreaking();
            if (swing != 0) {
                step = 0;
                swing = 0;
                changed();
            }
            return;
        }

        HitResult hit = target();
        if (breaking != null) {
            // Keep mining only while the same block, state and tool are still targeted.
            if (!(hit instanceof BlockHitResult block && block.m_82425_().equals(breaking)
                    && f_58857_.m_8055_(breaking).equals(breakingState)
                    && ItemStack.m_150942_(items.getStackInSlot(0), breakingTool))) {
                stopBreaking();
            } else {
                advanceBreaking();
            }
        }
        // The peak is reached on the tick where animate clamps swing to 45 and flips step to -3,
        // so perform fires once per swing; the next tick already returns swing to 42.
        if (swing > 0) {
            animate();
            if (swing == 45 && step < 0) {
                perform(hit);
            }
            return;
        }

        // Redstone gating is skipped while a block is being mined, so swinging continues until
        // that block breaks or is abandoned.
        if (redstone && !powered() && breaking == null) {
            return;
        }
        if (hit == null) {
            return;
        }
        // Starting at 3 means the rise takes 14 more ticks (6, 9, ... 42, 45) before perform runs.
        swing = 3;
        step = 3;
        changed();
    }

    /**
     * Example: swing 42 with step 3 becomes 45 and step -3; swing 3 with step -3 becomes 0 and
     * step 0, ending the swing.
     */
    private void animate() {
        if (step == 0) {
            return;
        }
        swing += step;
        if (swing >= 45) {
            swing = 45;
            // Swing back once the peak is reached.
            step = -3;
        } else if (swing <= 0) {
            step = 0;
            swing = 0;
        }
    }

    /**
     * The held item's main-hand modifiers are applied to the actor only for this action and
     * removed in finally, even if an interaction throws. In left-click mode a block hit while
     * already mining does nothing, so repeated swings do not restart progress.
     */
    private void perform(HitResult hit) {
        FakePlayer player = actor();
        ItemStack held = player.m_21205_();
        var modifiers = held.m_41638_(EquipmentSlot.MAINHAND);
        player.m_21204_().m_22178_(modifiers);
        try {
            if (leftClick) {
                if (hit instanceof EntityHitResult entityHit) {
                    player.m_5706_(entityHit.m_82443_());
                } else if (hit instanceof BlockHitResult blockHit && breaking == null) {
                    startBreaking(player, blockHit);
                }
            } else {
                InteractionResult result = InteractionResult.PASS;
                if (hit instanceof EntityHitResult entityHit) {
                    result = player.m_36157_(entityHit.m_82443_(), InteractionHand.MAIN_HAND);
                } else if (hit instanceof BlockHitResult blockHit) {
                    result = player.f_8941_.m_7179_(player, (ServerLevel) f_58857_, player.m_21205_(),
                            InteractionHand.MAIN_HAND, blockHit);
                }
                // PASS from both the entity and the block path falls back to using the item
                // without a target.
                if (result == InteractionResult.PASS) {
                    player.f_8941_.m_6261_(player, f_58857_, player.m_21205_(), InteractionHand.MAIN_HAND);
                }
            }
        } finally {
            player.m_21204_().m_22161_(modifiers);
            storeInventory();
        }
    }

    /**
     * Copies the actor's main hand back into the slot, so damage or consumption done by the action
     * sticks, then empties the hand so the stack is not held between actions.
     */
    private void storeInventory() {
        if (actor == null) {
            return;
        }
        items.setStackInSlot(0, actor.m_21205_());
        actor.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // Drop whatever ended up in the actor's other inventory slots.
        for (int i = 1; i < actor.m_150109_().m_6643_(); i++) {
            ItemStack stack = actor.m_150109_().m_8016_(i);
            if (!stack.m_41619_()) {
                Containers.m_18992_(f_58857_, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5,
                        f_58858_.m_123343_() + 0.5, stack);
            }
        }
        if (actor.f_36096_ != actor.f_36095_) {
            actor.m_6915_();
        }
    }

    /**
     * Rejects the block when the m_60795_ check is true, when m_60800_ is negative, or when either
     * permission check on the actor fails; then it fires the Forge left-click event, which can
     * cancel or deny use of the item.
     */
    private void startBreaking(FakePlayer player, BlockHitResult hit) {
        BlockPos pos = hit.m_82425_();
        BlockState state = f_58857_.m_8055_(pos);
        if (state.m_60795_() || state.m_60800_(f_58857_, pos) < 0f
                || !f_58857_.m_7966_(player, pos)
                || !player.m_36204_(pos, hit.m_82434_(), player.m_21205_())) {
            return;
        }
        var event = ForgeHooks.onLeftClickBlock(player, pos, hit.m_82434_(),
                ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK);
        if (event.isCanceled() || event.getUseItem() == Event.Result.DENY) {
            return;
        }

        // Attacking may already break or change the block; only track it if it is unchanged.
        if (event.getUseBlock() != Event.Result.DENY) {
            state.m_60686_(f_58857_, pos, player);
        }
        BlockState changed = f_58857_.m_8055_(pos);
        // If the attack already altered the block, nothing is tracked and the next swing targets
        // it afresh.
        if (!changed.equals(state)) {
            return;
        }
        breaking = pos.m_7949_();
        breakingState = state;
        // The tool is copied so tick can compare it with the slot and abandon mining when the tool
        // changes.
        breakingTool = player.m_21205_().m_41777_();
        progress = 0f;
    }

    /** Adds one tick of mining progress and breaks the block once it is complete. */
    private void advanceBreaking() {
        FakePlayer player = actor();
        try {
            progress += breakingState.m_60625_(player, f_58857_, breaking);
            if (progress >= 1f) {
                BlockPos pos = breaking;
                // Clearing the mining fields first removes the crack overlay and leaves nothing
                // tracked while the block is broken.
                stopBreaking();
                player.f_8941_.m_9280_(pos);
            } else {
                f_58857_.m_6801_(player.m_19879_(), breaking, Math.min(9, (int) (progress * 10f)));
            }
        } finally {
            storeInventory();
        }
    }

    /**
     * Safe to call when nothing is being mined; the -1 stage that clears the overlay is sent only
     * when a world and the actor whose id owns it exist.
     */
    public void stopBreaking() {
        if (breaking != null && f_58857_ != null && actor != null) {
            f_58857_.m_6801_(actor.m_19879_(), breaking, -1);
        }
        breaking = null;
        breakingState = null;
        breakingTool = ItemStack.f_41583_;
        progress = 0f;
    }

    /**
     * Flag 3 on the server pushes the update packet, which carries the full saved tag.
     */
    private void changed() {
        m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Items", items.serializeNBT());
        tag.m_128379_("Left", leftClick);
        tag.m_128379_("Redstone", redstone);
        tag.m_128405_("Swing", swing);
        tag.m_128405_("Step", step);
    }

    /**
     * Swing is clamped and step is normalised, e.g. saved swing 50 and step 2 load as 45 and 3,
     * and swing 0 forces step 0.
     */
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        items.deserializeNBT(tag.m_128469_("Items"));
        leftClick = !tag.m_128441_("Left") || tag.m_128471_("Left");
        redstone = tag.m_128471_("Redstone");
        swing = Math.max(0, Math.min(45, tag.m_128451_("Swing")));
        step = swing == 0 ? 0 : tag.m_128451_("Step") < 0 ? -3 : 3;
    }

    /**
     * Clients receive the same data as a save: items, modes, swing and step.
     */
    @Override
    public CompoundTag m_5995_() {
        return m_187482_();
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        // The item handler is exposed on every side, but only while the entity is not removed.
        return cap == ForgeCapabilities.ITEM_HANDLER && !m_58901_() ? capability.cast() : super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        capability.invalidate();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        capability = LazyOptional.of(() -> items);
    }

    @Override
    public void m_7651_() {
        stopBreaking();
        actor = null;
        super.m_7651_();
    }

    @Override
    public Packet m_58483_() {
        return getUpdatePacket();
    }
}
