/*
 * Summons a mob from three mob essences sitting on nearby arcane pedestals. On the server, tick
 * calls attempt every 300 game ticks while the tablet is unpowered. attempt gathers pedestals ring
 * by ring out to radius 5, tests each triple against MobEssenceCatalog recipes, spawns the
 * recipe's entity above the tablet, and then consumes the essences or marks them. A triple made
 * only of grade 2 essences is kept and stamped with the summon time, dimension and tablet
 * position; cooldown reads that time to block reuse for 1200 ticks.
 */
package dorririo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

import tc4revival.aspect.TCAspects;
import tc4revival.content.ArcanePedestalBlockEntity;

import thaumcraft.api.fx.LegacyEffects;

public final class SummoningTabletEntity extends BlockEntity {
    public SummoningTabletEntity(BlockPos pos, BlockState state) {
        super(Tinkerer.SUMMONING_TABLET_ENTITY.get(), pos, state);
    }

    // Tries a summon every 300 ticks while not powered by redstone
    public void tick() {
        // Returns early whenever game time is not a multiple of 300: at time 600 the attempt runs,
        // at 601 it does not.
        if (!(f_58857_ instanceof ServerLevel server) || server.m_46467_() % 300L != 0L || server.m_276867_(f_58858_)) return;
        attempt(server);
    }

    public boolean attempt(ServerLevel server) {
        // attempt is public, so it repeats the checks that this entity is still the one at its
        // position and that no redstone powers it.
        if (server.m_7702_(f_58858_) != this || server.m_276867_(f_58858_)) return false;
        ArrayList<ArcanePedestalBlockEntity> found = new ArrayList<>();
        // Pedestals found at smaller radii stay in the list, so after each ring the triple search
        // covers every pedestal within that radius, and nearer triples are tried before farther
        // rings are scanned.
        for (int radius = 1; radius <= 5; radius++) {
            // Scan only the outer ring of each radius so pedestals are collected once
            for (int x = -radius; x <= radius; x++) for (int z = -radius; z <= radius; z++) {
                // At radius 1 the full 3x3 square is scanned. For larger radii only cells with |x|
                // or |z| equal to the radius pass: radius 2 keeps 16 of its 25 cells.
                if (radius > 1 && Math.abs(x) < radius && Math.abs(z) < radius) continue;
                BlockPos pos = f_58858_.m_7918_(x, 0, z);
                // Only loaded positions are read, and a pedestal counts only if slot 0 holds a
                // MobEssenceItem.
                if (server.m_46805_(pos) && server.m_7702_(pos) instanceof ArcanePedestalBlockEntity pedestal
                        && pedestal.m_8020_(0).m_41720_() instanceof MobEssenceItem) found.add(pedestal);
            }
            // The index order first < second < third picks each unordered triple once; with 4
            // pedestals that gives 4 triples.
            for (int first = 0; first < found.size(); first++) for (int second = first + 1; second < found.size(); second++)
                for (int third = second + 1; third < found.size(); third++) {
                    List<ArcanePedestalBlockEntity> pedestals = List.of(found.get(first), found.get(second), found.get(third));
                    // Copies of the slot stacks are kept so the pedestals can be checked against
                    // them after the spawn.
                    List<ItemStack> stacks = pedestals.stream().map(p -> p.m_8020_(0).m_41777_()).toList();
                    List<String> types = stacks.stream().map(s -> ((MobEssenceItem) s.m_41720_()).aspect()).toList();
                    // The first recipe whose matches accepts the three aspects, in pedestal order,
                    // is used.
                    MobEssenceCatalog.Recipe recipe = MobEssenceCatalog.recipes().stream()
                            .filter(r -> r.matches(types)).findFirst().orElse(null);
                    if (recipe == null) continue;
                    // Grade 2 essences are not consumed but limited by a cooldown
                    boolean permanent = stacks.stream()
                            .allMatch(s -> ((MobEssenceItem) s.m_41720_()).grade() == 2);
                    // An all-grade-2 triple fires only when game time is also a multiple of 1200,
                    // such as 1200 or 2400, and no stack in it is still within its cooldown.
                    if (permanent && (server.m_46467_() % 1200L != 0L
                            || stacks.stream().anyMatch(s -> cooldown(s, server.m_46467_())))) continue;
                    EntityType<?> entityType = ForgeRegistries.ENTITY_TYPES.getValue(recipe.entity());
                    Entity created = entityType.m_20615_(server);
                    // A non-Mob entity type ends the whole attempt with false instead of trying
                    // another triple.
                    if (!(created instanceof Mob mob)) return false;
                    mob.m_7678_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 1,
                            f_58858_.m_123343_() + 0.5, 0.0F, 0.0F);
                    // The mob is centred on the block one above the tablet, then finalized with
                    // the local difficulty at the tablet as MOB_SUMMONED.
                    mob.m_6518_(server, server.m_6436_(f_58858_), MobSpawnType.MOB_SUMMONED, null, null);
                    if (mob instanceof Slime slime) slime.m_7839_(1, true);
                    if (mob instanceof WitherSkeleton)
                        mob.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42425_));
                    if (!server.m_7967_(mob)) return false;
                    // Once the mob is in the world, each pedestal must still be the block entity
                    // at its position and still match its saved copy under ItemStack.m_41728_;
                    // otherwise the mob is removed and nothing is consumed.
                    for (int i = 0; i < 3; i++) if (server.m_7702_(pedestals.get(i).m_58899_()) != pedestals.get(i)
                            || !ItemStack.m_41728_(stacks.get(i), pedestals.get(i).m_8020_(0))) {
                        mob.m_146870_();
                        return false;
                    }
                    for (ArcanePedestalBlockEntity pedestal : pedestals) {
                        ItemStack stack = pedestal.m_8020_(0);
                        // Permanent essences receive SummonedAt, SummonDimension and the tablet
                        // position packed as a long, and the pedestal is then marked changed and
                        // synced. Other essences lose one item from slot 0.
                        if (permanent) {
                            CompoundTag tag = stack.m_41784_();
                            tag.m_128356_("SummonedAt", server.m_46467_());
                            tag.m_128359_("SummonDimension", server.m_46472_().m_135782_().toString());
                            tag.m_128356_("SummonTablet", f_58858_.m_121878_());
                            pedestal.m_6596_();
                            pedestal.sync();
                        } else pedestal.m_7407_(0, 1);
                    }
                    // One essentia effect per pedestal runs from half a block above the pedestal's
                    // centre to the tablet's centre, coloured by that pedestal's aspect.
                    for (int i = 0; i < pedestals.size(); i++)
                        LegacyEffects.emit(f_58857_, "essentia",
                                pedestals.get(i).m_58899_().m_252807_().m_82520_(0.0, 0.5, 0.0), f_58858_.m_252807_(),
                                TCAspects.catalog().require(types.get(i)).color(), 2.0F, 20, 1, 0.0F, 0.0F);
                    mob.m_8032_();
                    return true;
                }
        }
        // False when no triple within radius 5 matches a recipe, or when every matching permanent
        // triple is blocked by time or cooldown.
        return false;
    }

    private static boolean cooldown(ItemStack stack, long now) {
        // True only when the stack has a SummonedAt stamp less than 1200 ticks old: a stack
        // stamped at 2400 blocks at 3599 and is free at 3600.
        return stack.m_41782_() && stack.m_41783_().m_128441_("SummonedAt")
                && now - stack.m_41783_().m_128454_("SummonedAt") < 1200L;
    }

}
