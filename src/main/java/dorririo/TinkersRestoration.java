/*
 * Repairs an item stack, either through the Tinkers' Construct tool helpers, looked up by
 * reflection, or by lowering the value read by m_41773_ directly. init runs lazily from accepts
 * and resolves the reflective handles once; repairedCopy relies on accepts so that the reflective
 * path runs only when the handles exist. Any reflection failure is logged once and treated as
 * unavailable.
 */
package dorririo;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

public final class TinkersRestoration {
    private static Class<?> itemType;
    private static Method from;
    private static Method repair;
    private static boolean initialized;
    private static boolean warned;

    private static void init() {
        if (initialized) return;
        // Set before any lookup, so a missing mod or a failed lookup is never retried; itemType
        // then stays null and accepts returns false.
        initialized = true;
        if (!ModList.get().isLoaded("tconstruct")) return;
        try {
            Class<?> item = Class.forName(
                    "slimeknights.tconstruct.library.tools.item.ModifiableItem");
            Class<?> tool = Class.forName(
                    "slimeknights.tconstruct.library.tools.nbt.ToolStack");
            Class<?> view = Class.forName(
                    "slimeknights.tconstruct.library.tools.nbt.IToolStackView");
            from = tool.getMethod("from", ItemStack.class);
            repair = Class.forName(
                    "slimeknights.tconstruct.library.tools.helper.ToolDamageUtil")
                    .getMethod("repair", view, int.class);
            // Assigned last, so a non-null itemType implies both from and repair were resolved.
            itemType = item;
        } catch (ReflectiveOperationException error) {
            warn(error);
        }
    }

    private static void warn(Exception error) {
        // Logs at most once, whether the failure comes from init or from repairedCopy.
        if (!warned) {
            warned = true;
            LogUtils.getLogger().warn(
                    "Tinkers restoration public API unavailable", error);
        }
    }

    public static boolean accepts(ItemStack stack) {
        init();
        // Because && binds tighter than ||, a stack passes when m_41782_ is false or when its
        // m_41783_ result contains neither the "Energy" nor the "charge" key.
        return TinkererConfig.REPAIR_TINKERS.get() && itemType != null
                && itemType.isInstance(stack.m_41720_())
                && (!stack.m_41782_() || !stack.m_41783_().m_128441_("Energy")
                && !stack.m_41783_().m_128441_("charge"));
    }

    public static ItemStack repairedCopy(ItemStack original, int amount) {
        ItemStack copy = original.m_41777_();
        try {
            if (accepts(original)) {
                // Both methods are static, hence the null receiver.
                repair.invoke(null, from.invoke(null, copy), amount);
            } else {
                // Clamped at zero: value 3 with amount 10 gives 0.
                copy.m_41721_(Math.max(0, copy.m_41773_() - amount));
            }
            // An unchanged value yields the empty stack: value 0 with amount 5 stays 0, which is
            // not less than 0.
            return copy.m_41773_() < original.m_41773_() ? copy : ItemStack.f_41583_;
        } catch (ReflectiveOperationException error) {
            warn(error);
            return ItemStack.f_41583_;
        }
    }

    private TinkersRestoration() {
    }
}
