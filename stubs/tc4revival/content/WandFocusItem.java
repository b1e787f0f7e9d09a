// Stand-in for tc4revival's WandFocusItem: a wand focus (hooks the wand dispatches to, upgrades kept in its NBT).
package tc4revival.content;

import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import tc4revival.aspect.Aspect;

public abstract class WandFocusItem extends Item {
    protected WandFocusItem() { super(new Item.Properties().m_41487_(1)); }

    public int color(ItemStack focus) { return 0xFFFFFF; }
    public String sortingPrefix() { return ""; }
    public String ornamentTexture() { return null; }
    public String depthTexture() { return null; }
    public List<FocusUpgrade> upgradesForRank(ItemStack focus, int rank) { return List.of(); }
    public Map<Aspect, Integer> costs(ItemStack focus) { return Map.of(); }
    public boolean costPerTick(ItemStack focus) { return false; }

    public InteractionResultHolder<ItemStack> cast(ItemStack wand, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResultHolder.m_19098_(wand);
    }

    public void usingTick(ItemStack wand, Player player, int remaining) {}
    public void release(ItemStack wand, Level level, Player player, int remaining) {}

    public String sortingKey(ItemStack focus) {
        StringBuilder key = new StringBuilder(sortingPrefix());
        for (FocusUpgrade upgrade : FocusUpgrade.values()) key.append(upgradeLevel(focus, upgrade.id));
        return key.toString();
    }

    public void applyUpgrade(ItemStack focus, FocusUpgrade upgrade, int level) {
        CompoundTag upgrades = focus.m_41784_().m_128469_("upgrades");
        upgrades.m_128405_(upgrade.id, level);
        focus.m_41784_().m_128365_("upgrades", upgrades);
    }

    public int upgradeLevel(ItemStack focus, String id) {
        return focus.m_41782_() ? focus.m_41783_().m_128469_("upgrades").m_128451_(id) : 0;
    }

    public static void attach(ItemStack wand, ItemStack focus) {
        if (focus.m_41619_()) {
            if (wand.m_41782_()) wand.m_41783_().m_128473_("focus");
        } else {
            wand.m_41784_().m_128365_("focus", focus.m_41739_(new CompoundTag()));
        }
    }

    public static ItemStack attached(ItemStack wand) {
        return wand.m_41782_() && wand.m_41783_().m_128425_("focus", 10)
                ? ItemStack.m_41712_(wand.m_41783_().m_128469_("focus")) : ItemStack.f_41583_;
    }
}
