/*
 * Builds the list of enchantment options a player has unlocked and sends it to the client with
 * writeOptions. The client constructor reads a value that locates the block entity, then the
 * option list, in that order, so the sender must write them in the same order. Both sides keep the
 * options in the same order, so a button id decodes to the same entry on each side. The menu holds
 * the enchanter's two item slots, then 27 main and 9 hotbar player slots. Button presses turn into
 * a start request or a rank change for the entity, and shift-moves carry stacks between the
 * entity's slots and the player's.
 */
package dorririo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.SlotItemHandler;
import net.minecraftforge.registries.ForgeRegistries;

public final class EnchanterMenu extends AbstractContainerMenu {
  public final EnchanterEntity entity;
  public final List<EnchanterCatalog.Entry> options;

  /**
   * Sorting by the enchantment id's string gives both sides one order, and button ids index into
   * that order.
   */
  public static List<EnchanterCatalog.Entry> options(ServerPlayer player) {
    return EnchanterCatalog.entries().values().stream()
        .filter(e -> EnchanterEntity.unlocked(player, e))
        .sorted(Comparator.comparing(e -> e.enchantment().toString()))
        .toList();
  }

  /**
   * Each entry is written as two ids, a cost count, then pairs of aspect name (bounded to 64) and
   * amount; readOptions must read this same sequence.
   */
  public static void writeOptions(FriendlyByteBuf buffer, List<EnchanterCatalog.Entry> options) {
    buffer.m_130130_(options.size());
    for (var entry : options) {
      buffer.m_130085_(entry.enchantment());
      buffer.m_130085_(entry.icon());
      buffer.m_130130_(entry.base().size());
      entry.base().forEach((aspect, amount) -> {
        buffer.m_130072_(aspect, 64);
        buffer.m_130130_(amount);
      });
    }
  }

  private static List<EnchanterCatalog.Entry> readOptions(FriendlyByteBuf buffer) {
    int count = buffer.m_130242_();
    // The caps stop a malformed buffer from forcing a huge allocation: a negative or over-cap
    // count throws instead of looping.
    if (count < 0 || count > 4096) {
      throw new IllegalArgumentException("Too many enchantments");
    }
    var list = new ArrayList<EnchanterCatalog.Entry>();
    for (int i = 0; i < count; i++) {
      var id = buffer.m_130281_();
      var icon = buffer.m_130281_();
      int n = buffer.m_130242_();
      if (n < 0 || n > 256) {
        throw new IllegalArgumentException("Invalid costs");
      }
      // If an aspect name is repeated, the amount read last wins.
      var costs = new TreeMap<String, Integer>();
      for (int j = 0; j < n; j++) {
        costs.put(buffer.m_130136_(64), buffer.m_130242_());
      }
      list.add(new EnchanterCatalog.Entry(id, "", icon, Map.copyOf(costs)));
    }
    return List.copyOf(list);
  }

  public EnchanterMenu(int id, Inventory inventory, FriendlyByteBuf data) {
    // Arguments are evaluated left to right, so the block entity's position is read before the
    // options. A missing block entity fails in requireNonNull, and one of another type fails at
    // the cast.
    this(id, inventory, (EnchanterEntity) inventory.f_35978_.m_9236_().m_7702_(data.m_130135_()),
        readOptions(data));
  }

  public EnchanterMenu(int id, Inventory inventory, EnchanterEntity entity, List<EnchanterCatalog.Entry> options) {
    super(Tinkerer.ENCHANTER_MENU.get(), id);
    this.entity = Objects.requireNonNull(entity);
    this.options = List.copyOf(options);
    // Menu index 0. Its override returns false while the entity is working, which also makes
    // m_7648_ refuse to move this slot's stack.
    m_38897_(new SlotItemHandler(entity.items, 0, 6, 6) {
      @Override
      public boolean m_8010_(Player player) {
        return !entity.working();
      }
    });
    m_38897_(new SlotItemHandler(entity.items, 1, 6, 31));
    // Menu indexes 2–28 map to player inventory 9–35 (for example row 1, col 4 gives 4 + 9 + 9 =
    // 22). Indexes 29–37 then map to hotbar 0–8.
    for (int row = 0; row < 3; row++) {
      for (int col = 0; col < 9; col++) {
        m_38897_(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
      }
    }
    for (int col = 0; col < 9; col++) {
      m_38897_(new Slot(inventory, col, 8 + col * 18, 142));
    }
  }

  @Override
  public boolean m_6875_(Player player) {
    return entity.usable(player);
  }

  @Override
  public boolean m_6366_(Player player, int id) {
    if (!m_6875_(player) || !(player instanceof ServerPlayer server)) {
      return false;
    }
    if (id == 0) {
      return entity.start(server);
    }
    if (id < 1) {
      return false;
    }
    // Other buttons encode the option index and one of four actions.
    int index = (id - 1) / 4;
    int action = (id - 1) % 4;
    if (index >= options.size()) {
      return false;
    }
    var key = options.get(index).enchantment();
    var enchant = ForgeRegistries.ENCHANTMENTS.getValue(key);
    if (enchant == null) {
      return false;
    }
    int current = entity.selected().getOrDefault(key, 0);
    // Action 0 keeps the current rank, or sets 1 when none is chosen. Action 1 clears the rank to
    // 0, action 2 lowers it but not below 0, and action 3 raises it up to enchant.m_6586_().
    int rank = switch (action) {
      case 0 -> current == 0 ? 1 : current;
      case 1 -> 0;
      case 2 -> Math.max(0, current - 1);
      default -> Math.min(enchant.m_6586_(), current + 1);
    };
    return entity.choose(server, key, rank);
  }

  @Override
  public ItemStack m_7648_(Player player, int index) {
    if (!m_6875_(player) || index < 0 || index >= f_38839_.size()) {
      return ItemStack.f_41583_;
    }
    var slot = f_38839_.get(index);
    if (!slot.m_8010_(player)) {
      return ItemStack.f_41583_;
    }
    var stack = slot.m_7993_();
    if (stack.m_41619_()) {
      return ItemStack.f_41583_;
    }
    var copy = stack.m_41777_();
    // Stacks in the entity's slots (indexes 0 and 1) go to player slots 2–37, since the end index
    // 38 is exclusive. A player stack goes to slot 1 if that slot accepts it, otherwise to slot 0
    // if that one is valid.
    boolean moved = index < 2
        ? m_38903_(stack, 2, 38, false)
        : entity.items.isItemValid(1, stack)
            ? m_38903_(stack, 1, 2, false)
            : entity.items.isItemValid(0, stack) && m_38903_(stack, 0, 1, false);
    if (!moved) {
      return ItemStack.f_41583_;
    }
    if (stack.m_41619_()) {
      slot.m_5852_(ItemStack.f_41583_);
    } else {
      slot.m_6654_();
    }
    slot.m_142406_(player, stack);
    // Returns empty when nothing moved, or else the copy taken before the move.
    return copy;
  }
}
