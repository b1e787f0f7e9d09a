/*
 * Runs an enchanting altar: a player chooses enchantments and ranks for the tool in slot 0, and
 * each choice's catalog cost is broken down into primal aspects in total. start copies the tool
 * into locked and sets working. From then on, each server tick draws one point of vis from the
 * wand in slot 1 into paid while six pillars stand and the tool still matches locked. When paid
 * covers total, the chosen enchantments go onto a copy of locked. Every state change goes through
 * changed(), which saves and syncs selected, total, paid and the run to clients.
 */
package dorririo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;

import tc4revival.aspect.TCAspects;
import tc4revival.content.CastingWandItem;
import tc4revival.content.TCArcane;
import tc4revival.content.TCSounds;
import tc4revival.content.WandParts;

import thaumcraft.api.ThaumcraftApiHelper;
import thaumcraft.api.fx.LegacyEffects;

public final class EnchanterEntity extends BlockEntity {
  /**
   * Enchantment id to chosen rank. Insertion order is kept, and enchantments are applied in that
   * order when the run finishes.
   */
  private final LinkedHashMap<ResourceLocation, Integer> selected = new LinkedHashMap<>();
  /**
   * Primal aspect name to the amount needed. Sorted keys give a fixed order to the candidate list
   * that tick picks from at random.
   */
  private final Map<String, Integer> total = new TreeMap<>();
  private final Map<String, Integer> paid = new TreeMap<>();
  private boolean working;
  private ItemStack locked = ItemStack.f_41583_;
  /**
   * While true, inventory changes skip both the selection reset and the block update.
   */
  private boolean loading;
  public final ItemStackHandler items = new ItemStackHandler(2) {
    @Override
    public int getSlotLimit(int slot) {
      return 1;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
      // Slot 1 takes only casting wands whose rod is not a staff. Slot 0 takes an item with a
      // positive enchantment value, other than the two excluded items, and only when no run is
      // going.
      return slot == 1
          ? stack.m_41720_() instanceof CastingWandItem && !WandParts.rod(stack.m_41783_()).staff()
          : !working && !stack.m_150930_(Items.f_42517_) && !stack.m_150930_(Items.f_42690_)
              && stack.m_41720_().getEnchantmentValue(stack) > 0;
    }

    @Override
    protected void onContentsChanged(int slot) {
      if (loading) {
        return;
      }
      // Swapping the tool outside a run drops the selection and costs, because they were checked
      // against the old tool. During a run, tick catches a change instead by comparing the slot
      // with locked.
      if (slot == 0 && !working) {
        selected.clear();
        total.clear();
        paid.clear();
      }
      changed();
    }
  };

  public EnchanterEntity(BlockPos pos, BlockState state) {
    super(Tinkerer.ENCHANTER_ENTITY.get(), pos, state);
  }

  public boolean working() {
    return working;
  }

  public Map<ResourceLocation, Integer> selected() {
    return Collections.unmodifiableMap(selected);
  }

  public Map<String, Integer> costs() {
    return Collections.unmodifiableMap(total);
  }

  public Map<String, Integer> paid() {
    return Collections.unmodifiableMap(paid);
  }

  /**
   * The block entity must still be the one registered at its position, and the player must be
   * within 8 blocks of the block centre (squared distance 64).
   */
  public boolean usable(Player player) {
    return f_58857_ != null && !m_58901_() && f_58857_.m_7702_(f_58858_) == this
        && player.m_20238_(f_58858_.m_252807_()) <= 64.0D;
  }

  public static boolean unlocked(ServerPlayer player, EnchanterCatalog.Entry entry) {
    // An empty research string means the entry needs no research.
    return entry.research().isEmpty() || ThaumcraftApiHelper.isResearchComplete(player, entry.research());
  }

  public boolean canSelect(ResourceLocation id, ServerPlayer player) {
    var entry = EnchanterCatalog.entries().get(id);
    var enchant = ForgeRegistries.ENCHANTMENTS.getValue(id);
    var tool = items.getStackInSlot(0);
    // A selection fails when the id has no catalog entry or registered enchantment, the slot is
    // empty, the tool fails its stack check, the entry's research is not done, or the enchantment
    // refuses the tool.
    if (entry == null || enchant == null || tool.m_41619_() || tool.m_41793_()
        || !unlocked(player, entry) || !enchant.m_6081_(tool)) {
      return false;
    }
    var existing = EnchantmentHelper.m_44831_(tool);
    if (existing.containsKey(enchant)) {
      return false;
    }
    for (var other : existing.keySet()) {
      if (!enchant.m_44695_(other)) {
        return false;
      }
    }
    // The id itself is skipped, so changing the rank of a selection that is already chosen still
    // passes.
    for (var other : selected.keySet()) {
      if (!other.equals(id) && !enchant.m_44695_(ForgeRegistries.ENCHANTMENTS.getValue(other))) {
        return false;
      }
    }
    return true;
  }

  public boolean choose(ServerPlayer player, ResourceLocation id, int rank) {
    if (working || !usable(player)) {
      return false;
    }
    // Rank 0 removes the id and succeeds even if it was never selected.
    if (rank == 0) {
      selected.remove(id);
      recalculate();
      changed();
      return true;
    }
    var enchant = ForgeRegistries.ENCHANTMENTS.getValue(id);
    // A rank must lie between 1 and the enchantment's maximum level.
    if (enchant == null || rank < 1 || rank > enchant.m_6586_() || !canSelect(id, player)) {
      return false;
    }
    selected.put(id, rank);
    recalculate();
    changed();
    return true;
  }

  /**
   * Rebuilds total from scratch and leaves paid alone. A selection with no catalog entry adds no
   * cost.
   */
  private void recalculate() {
    total.clear();
    for (var selection : selected.entrySet()) {
      var entry = EnchanterCatalog.entries().get(selection.getKey());
      if (entry != null) {
        entry.cost(selection.getValue()).forEach((aspect, amount) -> addPrimal(aspect, amount, total, 0));
      }
    }
  }

  /**
   * Breaks compound aspects down into their primal parts recursively. For example, 3 of an aspect
   * with two primal components adds 3 to each, and a component listed twice adds 6. A depth over
   * 32 is treated as a cycle, and addExact throws on overflow.
   */
  private static void addPrimal(String name, int amount, Map<String, Integer> target, int depth) {
    if (depth > 32) {
      throw new IllegalArgumentException("Cyclic enchantment aspect");
    }
    var aspect = TCAspects.catalog().require(name);
    if (aspect.isPrimal()) {
      target.merge(name, amount, Math::addExact);
    } else {
      for (var component : aspect.components()) {
        addPrimal(component, amount, target, depth + 1);
      }
    }
  }

  public boolean start(ServerPlayer player) {
    if (!usable(player) || working) {
      return false;
    }
    var failure = startFailure();
    if (failure != null) {
      // The failure key is sent to the player as a red translated message.
      player.m_5661_(Component.m_237115_(failure).m_130940_(ChatFormatting.RED), true);
      return false;
    }
    // Every selection is checked again, because the tool or the player's research may have changed
    // since it was chosen.
    if (selected.keySet().stream().anyMatch(id -> !canSelect(id, player))) {
      return false;
    }
    recalculate();
    if (total.isEmpty()) {
      return false;
    }
    // A copy of the tool is stored so that tick can detect any change to the tool in the slot.
    locked = items.getStackInSlot(0).m_41777_();
    paid.clear();
    working = true;
    changed();
    return true;
  }

  /**
   * Returns a translation key describing why the run cannot start, or null when it can.
   */
  public String startFailure() {
    if (selected.isEmpty()) {
      return "dorririo.enchanter.select";
    }
    if (pillars().size() < 6) {
      return "dorririo.enchanter.pillars";
    }
    return null;
  }

  /**
   * Scans the 9x9 columns around the altar at its own height and stops once six pillars are found.
   * For example, totems at heights 0 and 1 with a nitor at height 2 count, and the nitor's
   * position is recorded. A column of 13 totems with nothing on top is not counted.
   */
  public List<BlockPos> pillars() {
    var found = new ArrayList<BlockPos>();
    if (f_58857_ == null) {
      return found;
    }
    for (int x = -4; x <= 4; x++) {
      for (int z = -4; z <= 4; z++) {
        var base = f_58858_.m_7918_(x, 0, z);
        if (!f_58857_.m_46805_(base)) {
          continue;
        }
        // A pillar is a nitor resting on at least two stacked obsidian totems.
        int height = 0;
        while (height <= 12) {
          var at = base.m_6630_(height);
          var state = f_58857_.m_8055_(at);
          if (state.m_60713_(TCArcane.OBSIDIAN_TOTEM.get())) {
            height++;
          } else if (height >= 2 && state.m_60713_(TCArcane.NITOR.get())) {
            found.add(at);
            break;
          } else {
            break;
          }
        }
        if (found.size() == 6) {
          return found;
        }
      }
    }
    return found;
  }

  public void tick() {
    // Runs only on the server and only during a run.
    if (f_58857_ == null || f_58857_.f_46443_ || !working) {
      return;
    }
    var pillars = pillars();
    // Breaking a pillar or changing the tool aborts the run, and all vis paid so far is lost.
    if (!ItemStack.m_41728_(locked, items.getStackInSlot(0)) || pillars.size() < 6) {
      working = false;
      paid.clear();
      locked = ItemStack.f_41583_;
      changed();
      return;
    }
    if (total.entrySet().stream().allMatch(e -> paid.getOrDefault(e.getKey(), 0) >= e.getValue())) {
      // The enchantments go onto the locked copy, not onto the live stack.
      var result = locked.m_41777_();
      for (var e : selected.entrySet()) {
        var enchant = ForgeRegistries.ENCHANTMENTS.getValue(e.getKey());
        // A single unregistered enchantment cancels the whole run, and nothing is applied.
        if (enchant == null) {
          working = false;
          paid.clear();
          locked = ItemStack.f_41583_;
          changed();
          return;
        }
        result.m_41663_(enchant, e.getValue());
      }
      // Because working is already false, setStackInSlot also triggers the reset in
      // onContentsChanged. The explicit clears below do the same work.
      working = false;
      locked = ItemStack.f_41583_;
      items.setStackInSlot(0, result);
      selected.clear();
      total.clear();
      paid.clear();
      changed();
      f_58857_.m_5594_(null, f_58858_, TCSounds.WAND.get(), SoundSource.BLOCKS, 1, 1);
      return;
    }
    var stack = items.getStackInSlot(1);
    // With no usable wand the run waits and does not abort.
    if (!(stack.m_41720_() instanceof CastingWandItem wand) || WandParts.rod(stack.m_41783_()).staff()) {
      return;
    }
    // Candidates are aspects still owed for which the wand reports at least 100 vis. Each tick
    // pays at most one point of one of them, chosen at random.
    var candidates = total.keySet().stream()
        .filter(a -> paid.getOrDefault(a, 0) < total.get(a)
            && wand.vis(stack, TCAspects.catalog().require(a)) >= 100)
        .toList();
    if (candidates.isEmpty()) {
      return;
    }
    var tag = candidates.get(f_58857_.f_46441_.m_188503_(candidates.size()));
    var aspect = TCAspects.catalog().require(tag);
    if (wand.consume(stack, Map.of(aspect, 1), a -> wand.consumptionModifier(stack, null, a, true), true, true, f_58857_)) {
      paid.merge(tag, 1, Integer::sum);
      changed();
      var pillar = pillars.get(f_58857_.f_46441_.m_188503_(pillars.size()));
      // On a successful payment there is a 50% chance of drawing effects from a random pillar to a
      // point 0.3 above the altar centre.
      if (f_58857_.f_46441_.m_188499_()) {
        var origin = pillar.m_252807_();
        var altar = f_58858_.m_252807_().m_82520_(0, 0.3, 0);
        LegacyEffects.emit(f_58857_, "essentia", origin, altar, aspect.color(), 1, 20, 1, 0, 0);
        LegacyEffects.emit(f_58857_, "rune", origin, Vec3.f_82478_, aspect.color(), 1, 20, 2, 0, 0);
        LegacyEffects.emit(f_58857_, "rune", altar, Vec3.f_82478_, aspect.color(), 1, 20, 2, 0, 0);
      }
    }
  }

  private void changed() {
    m_6596_();
    if (f_58857_ != null && !f_58857_.f_46443_) {
      // Flag 3 sends the block update to clients, which then get the update packet below.
      f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
    }
  }

  @Override
  protected void m_183515_(CompoundTag tag) {
    super.m_183515_(tag);
    tag.m_128365_("Items", items.serializeNBT());
    tag.m_128379_("Working", working);
    tag.m_128365_("Locked", locked.m_41739_(new CompoundTag()));
    var choices = new CompoundTag();
    // Ranks are stored keyed by the id string.
    selected.forEach((id, rank) -> choices.m_128405_(id.toString(), rank));
    tag.m_128365_("Choices", choices);
    var costs = new CompoundTag();
    total.forEach(costs::m_128405_);
    tag.m_128365_("Total", costs);
    var charged = new CompoundTag();
    paid.forEach(charged::m_128405_);
    tag.m_128365_("Paid", charged);
  }

  @Override
  public void m_142466_(CompoundTag tag) {
    super.m_142466_(tag);
    // Items are restored first, with loading set so the inventory load cannot trigger the reset.
    loading = true;
    try {
      items.deserializeNBT(tag.m_128469_("Items"));
    } finally {
      loading = false;
    }
    working = tag.m_128471_("Working");
    locked = ItemStack.m_41712_(tag.m_128469_("Locked"));
    selected.clear();
    var choices = tag.m_128469_("Choices");
    for (var id : choices.m_128431_()) {
      var key = ResourceLocation.m_135820_(id);
      var enchant = key == null ? null : ForgeRegistries.ENCHANTMENTS.getValue(key);
      int rank = choices.m_128451_(id);
      // An unknown id or an out-of-range rank is dropped and stops any run in progress.
      if (enchant == null || rank < 1 || rank > enchant.m_6586_()) {
        working = false;
      } else {
        selected.put(key, rank);
      }
    }
    total.clear();
    paid.clear();
    var costs = tag.m_128469_("Total");
    var charge = tag.m_128469_("Paid");
    for (var aspect : costs.m_128431_()) {
      int value = costs.m_128451_(aspect);
      // Non-positive costs are skipped, and paid is clamped to the range 0 to total. For example,
      // total 5 with a saved paid of 9 becomes 5, and a missing paid entry becomes 0.
      if (value > 0) {
        total.put(aspect, value);
        paid.put(aspect, Math.max(0, Math.min(value, charge.m_128451_(aspect))));
      }
    }
    // A run needs both a selection and a cost.
    if (selected.isEmpty() || total.isEmpty()) {
      working = false;
    }
    if (!working) {
      paid.clear();
      locked = ItemStack.f_41583_;
    }
  }

  @Override
  public CompoundTag m_5995_() {
    // The update tag is the full saved data, so clients receive the selection and progress.
    return m_187482_();
  }

  @Override
  public ClientboundBlockEntityDataPacket getUpdatePacket() {
    return ClientboundBlockEntityDataPacket.m_195640_(this);
  }
}
