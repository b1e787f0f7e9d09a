/*
 * Implements a wand focus that lifts a block, together with its block entity data, and sets it
 * down somewhere else. On the server, cast calls take when the focus holds no CarriedBlock
 * compound and place when it does. take checks permissions, the allowed blocks and the aspect
 * price, fires a break event, swaps the block for air and stores its state and entity data in the
 * focus. place rebuilds them beside the clicked face and fires a place event. Each change to the
 * focus is handed back to the wand with attach, and failures after the world changed restore the
 * old block.
 */
package dorririo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.ForgeEventFactory;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;
import tc4revival.config.TCConfig;
import tc4revival.content.AuraNodeBlockEntity;
import tc4revival.content.CastingWandItem;
import tc4revival.content.PortableHoleFocusItem;
import tc4revival.content.TCArcane;
import tc4revival.content.TCSounds;
import tc4revival.network.FocusEffectPacket;

public final class DislocationFocus extends TinkererFocus {
    public DislocationFocus() {
        super("focus_dislocation", "TTDL", 0xFFB200);
    }

    /**
     * Always quotes the plain-block price from payment(null), whatever the focus holds; the dearer
     * block-entity prices apply only when take charges.
     */
    public Map<Aspect, Integer> costs(ItemStack focus) {
        return payment(null);
    }

    private static Map<Aspect, Integer> payment(BlockEntity entity) {
        // Worked prices: a plain block gives factor 5, so 500 ordo, 500 perditio and 100 terra;
        // another block entity gives 25, so 2500, 2500 and 500; a spawner gives 100 with a terra
        // multiplier of 50, so 10000, 10000 and 5000.
        int factor = entity instanceof SpawnerBlockEntity ? 100 : entity != null ? 25 : 5;
        return Map.of(TCAspects.catalog().require("ordo"), 100 * factor, TCAspects.catalog().require("perditio"), 100 * factor,
                TCAspects.catalog().require("terra"), factor * (entity instanceof SpawnerBlockEntity ? 50 : 20));
    }

    public static boolean carrying(ItemStack focus) {
        // A focus counts as carrying only when its tag holds a compound under CarriedBlock; an
        // entry of another type is ignored.
        return focus.m_41782_() && focus.m_41783_().m_128425_("CarriedBlock", 10);
    }

    public static BlockState carried(ItemStack focus) {
        // Reads the State compound through the block registry; a focus carrying nothing yields
        // air, which place refuses.
        return carrying(focus) ? NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(),
                focus.m_41783_().m_128469_("CarriedBlock").m_128469_("State")) : Blocks.f_50016_.m_49966_();
    }

    @Override
    public String sortingKey(ItemStack focus) {
        if (!carrying(focus)) return super.sortingKey(focus);
        try {
            // Appends the hex SHA-256 of the whole CarriedBlock tag text, so focuses holding
            // different blocks or entity data sort apart while identical payloads share a key.
            return super.sortingKey(focus) + HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
                    .digest(focus.m_41783_().m_128469_("CarriedBlock").toString().getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException impossible) {
            // Every Java platform must provide SHA-256, so this path is not expected to run.
            throw new IllegalStateException(impossible);
        }
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {
        super.m_7373_(stack, level, lines, flag);
        if (carrying(stack)) lines.add(carried(stack).m_60734_().m_49954_());
    }

    public InteractionResultHolder<ItemStack> cast(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        // Only the server acts, and only on a block hit; anything else hands the stack back
        // unchanged.
        if (level.f_46443_ || hit == null || hit.m_6662_() != HitResult.Type.BLOCK) return InteractionResultHolder.m_19098_(stack);
        ItemStack focus = attached(stack);
        boolean moved = carrying(focus) ? place(stack, focus, player, hit) : take(stack, focus, player, hit);
        if (moved) {
            FocusEffectPacket.burst(level, hit.m_82450_(), 0.2F);
            level.m_5594_(null, player.m_20183_(), TCSounds.WAND.get(), SoundSource.PLAYERS, 0.5F, 1F);
            player.m_6674_(hand);
        }
        return moved ? InteractionResultHolder.m_19090_(stack) : InteractionResultHolder.m_19098_(stack);
    }

    private static boolean editable(Level level, BlockPos pos, Player player, Direction face, ItemStack stack) {
        // Refuses positions outside build height, in unloaded chunks or beyond the world border,
        // and positions where the player may not interact or use this stack on that face.
        return !level.m_151570_(pos) && level.m_46805_(pos) && level.m_6857_().m_61937_(pos)
                && level.m_7966_(player, pos) && player.m_36204_(pos, face, stack);
    }

    private static boolean allowed(Level level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        String id = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()).toString();
        // Registry ids such as minecraft:stone are checked against both configured lists; also
        // refused are blocks with either tested property, air, blocks without an item form,
        // unbreakable blocks, the two named blocks, the blacklist tag, aura nodes and portable
        // holes.
        return !state.m_61138_(BlockStateProperties.f_61401_) && !state.m_61138_(BlockStateProperties.f_61391_)
                && !state.m_60795_() && state.m_60734_().m_5456_() != Items.f_41852_ && state.m_60800_(level, pos) >= 0
                && !state.m_60713_(Blocks.f_50110_)
                && !state.m_60713_(Blocks.f_50040_)
                && !state.m_204336_(PortableHoleFocusItem.BLACKLIST)
                && !TCConfig.SERVER.portableHoleBlacklist.get().contains(id)
                && !TinkererConfig.DISLOCATION_BLACKLIST.get().contains(id)
                && !(level.m_7702_(pos) instanceof AuraNodeBlockEntity)
                && !state.m_60713_(TCArcane.PORTABLE_HOLE.get());
    }

    // Rebuilds the carried block entity at pos; throws when the stored data does not fit the state.
    private static BlockEntity reconstruct(BlockPos pos, BlockState state, CompoundTag payload) {
        if (!payload.m_128425_("Entity", 10)) return null;
        // The coordinates are overwritten with pos so the entity loads where it will stand, not
        // where it was saved.
        CompoundTag tag = payload.m_128469_("Entity").m_6426_();
        tag.m_128405_("x", pos.m_123341_());
        tag.m_128405_("y", pos.m_123342_());
        tag.m_128405_("z", pos.m_123343_());
        BlockEntity entity = BlockEntity.m_155241_(pos, state, tag);
        // A null result or an entity type that cannot hold this state throws, and both callers
        // turn that into a refused cast.
        if (entity != null && entity.m_58903_().m_155262_(state)) return entity;
        throw new IllegalArgumentException("Invalid carried block entity");
    }

    private boolean take(ItemStack stack, ItemStack focus, Player player, BlockHitResult hit) {
        Level level = player.m_9236_();
        BlockPos pos = hit.m_82425_();
        if (!editable(level, pos, player, hit.m_82434_(), stack) || !allowed(level, pos)) return false;
        BlockState state = level.m_8055_(pos);
        BlockEntity entity = level.m_7702_(pos);
        CastingWandItem wand = (CastingWandItem) stack.m_41720_();
        Map<Aspect, Integer> cost = payment(entity);
        // This first call, with the last flag false, comes before any change; the same cost is
        // passed again with the flag true only after the block is gone.
        if (!wand.consumeForPlayer(stack, player, cost, false, false, false)) return false;
        // A negative return means the break event was cancelled; the cast to ServerPlayer relies
        // on cast running only on the server.
        if (ForgeHooks.onBlockBreakEvent(level, GameType.SURVIVAL, (ServerPlayer) player, pos) < 0)
            return false;
        // The break event may have changed the block; only take it if it is still the same one.
        if (!level.m_8055_(pos).equals(state) || level.m_7702_(pos) != entity) return false;
        CompoundTag payload = new CompoundTag();
        payload.m_128365_("State", NbtUtils.m_129202_(state));
        if (entity != null) payload.m_128365_("Entity", entity.m_187480_());
        BlockEntity restore;
        try {
            // Rebuilding now checks the payload before the world is touched and yields an entity
            // to reinstall if the removal must be undone.
            restore = reconstruct(pos, state, payload);
        } catch (RuntimeException invalid) {
            return false;
        }
        level.m_46747_(pos);
        // If setting air fails, the rebuilt entity is put back, since the original one was already
        // removed.
        if (!level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 18)) {
            if (restore != null) level.m_151523_(restore);
            return false;
        }
        // A failed second charge restores the original state and the rebuilt entity and leaves the
        // focus empty.
        if (!wand.consumeForPlayer(stack, player, cost, false, false, true)) {
            level.m_7731_(pos, state, 18);
            if (restore != null) level.m_151523_(restore);
            return false;
        }
        // The payload enters the focus only after payment succeeded; neighbours are then told the
        // block changed.
        focus.m_41784_().m_128365_("CarriedBlock", payload);
        attach(stack, focus);
        level.m_46672_(pos, state.m_60734_());
        level.m_46717_(pos, state.m_60734_());
        return true;
    }

    private boolean place(ItemStack stack, ItemStack focus, Player player, BlockHitResult hit) {
        Level level = player.m_9236_();
        // Placement targets the block beside the clicked face, e.g. clicking the top of a block at
        // y 64 places at y 65.
        BlockPos pos = hit.m_82425_().m_121945_(hit.m_82434_());
        if (!editable(level, pos, player, hit.m_82434_(), stack)) return false;
        BlockState previous = level.m_8055_(pos);
        BlockState state = carried(focus);
        // The target must be replaceable and hold no block entity, the carried state must survive
        // there, and no entity, judged for this player, may block its shape.
        if (state.m_60795_() || !previous.m_247087_() || level.m_7702_(pos) != null
                || !state.m_60710_(level, pos) || !level.m_45752_(state, pos, CollisionContext.m_82750_(player)))
            return false;
        BlockEntity entity;
        try {
            entity = reconstruct(pos, state, focus.m_41783_().m_128469_("CarriedBlock"));
        } catch (RuntimeException invalid) {
            return false;
        }
        // The snapshot is taken before the change so the place event sees the block that was
        // replaced.
        BlockSnapshot snapshot = BlockSnapshot.create(level.m_46472_(), level, pos);
        if (!level.m_7731_(pos, state, 18)) return false;
        if (entity != null) {
            // Any entity that setBlock created is removed so the carried one, with its saved data,
            // takes its place and is marked changed.
            level.m_46747_(pos);
            level.m_151523_(entity);
            entity.m_6596_();
        }
        // Forge returns true from onBlockPlace when the event is cancelled, so this branch is
        // success: the payload leaves the focus, clients get the update and neighbours are
        // notified.
        if (!ForgeEventFactory.onBlockPlace(player, snapshot, hit.m_82434_())) {
            focus.m_41783_().m_128473_("CarriedBlock");
            attach(stack, focus);
            level.m_7260_(pos, previous, state, 3);
            level.m_46672_(pos, state.m_60734_());
            level.m_46717_(pos, state.m_60734_());
            return true;
        }
        // Placement was cancelled: put the previous block back.
        level.m_46747_(pos);
        level.m_7731_(pos, previous, 18);
        return false;
    }
}
